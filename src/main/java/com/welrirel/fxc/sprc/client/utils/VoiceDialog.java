/*
 * Runs one voice-command round. show() sends the open-mic command through the TCPClient, opens a
 * full-screen dialog and starts Baidu speech recognition. Recognizer events then drive the dialog:
 * partial results update the prompt, volume events pulse the microphone image, a final result is
 * normalized by preFixCmd and sent as a mic-voice command ending in '#', and the finish event
 * cancels the dialog after a short delay. Closing goes through onCancel, which sends close-mic
 * only when no result was sent, cancels recognition and removes the listener registered in the
 * constructor.
 */
package com.welrirel.fxc.sprc.client.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.connection.ISPRCConnection;
import com.welrirel.fxc.sprc.client.connection.ISPRCMessage;
import com.welrirel.fxc.sprc.client.connection.SPRCCommand;
import com.welrirel.fxc.sprc.client.connection.TCPClient;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceDialog implements DialogInterface.OnCancelListener, ISPRCConnection, ISPRCMessage {

    private static String TAG = VoiceDialog.class.getSimpleName();
    private Context mContext;
    private Dialog mDialog;
    private TCPClient mTcpClient;
    /**
     * Set once a final result has been sent; onCancel then skips the close-mic command.
     */
    private boolean receiveCallback = false;
    private ImageView imgVoice;
    private ImageView btnCloseVoice;
    private TextView tvStartVoice;

    /**
     * Recognizer from the Baidu speech SDK, driven by named events such as asr.start and
     * asr.cancel that carry JSON parameters.
     */
    private EventManager asr;

    public VoiceDialog(Context context) {
        mContext = context;
        mTcpClient = TCPClient.getInstance(DM.CON_HOST, DM.CON_PORT, this);
        asr = EventManagerFactory.create(context, "asr");
        asr.registerListener(eventListener);
        if (mTcpClient == null) {
            mDialog.cancel();
        }
    }

    public VoiceDialog show() {
        mTcpClient.send(SPRCCommand.getCommand(SPRCCommand.CmdCode.TCP_OPENMIC), this);
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.dialog_voice_input);
        // The dialog fills the screen.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // Back presses, outside touches and every mDialog.cancel() call in this class reach
        // onCancel through this listener.
        mDialog.setOnCancelListener(this);
        mDialog.show();

        imgVoice = mDialog.findViewById(R.id.imgVoice);
        btnCloseVoice = mDialog.findViewById(R.id.btnCloseVoice);
        tvStartVoice = mDialog.findViewById(R.id.tvStartVoice);
        // The close button cancels on any touch event it receives; returning false lets the view
        // still handle that event.
        btnCloseVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDialog.cancel();
                return false;
            }
        });
        // Recognition starts last, once tvStartVoice and imgVoice are assigned for the listener to
        // update.
        initSpeech();
        return this;
    }

    /**
     * 回调方法
     *
     * @param dialog dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Close-mic is sent only if no recognized text went out; the recognizer is then cancelled
        // and unhooked before the dialog is dismissed.
        if (mTcpClient != null && !receiveCallback)
            mTcpClient.send(SPRCCommand.getCommand(SPRCCommand.CmdCode.TCP_CLOSEMIC), this);
        asr.send("asr.cancel", "{}", null, 0, 0);
        asr.unregisterListener(eventListener);
        mDialog.dismiss();
    }

    /**
     * 百度语音接口初始化
     */
    private void initSpeech() {
        Map<String, Object> params = new LinkedHashMap<>();
        // Asks the recognizer for volume events, which the listener below turns into the scaling
        // of imgVoice.
        params.put("accept-audio-volume", true);
        asr.send("asr.start", new JSONObject(params).toString(), null, 0, 0);
    }

    /**
     * 百度语音接口回调定义
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            Log.d(TAG, "event: " + name + "/" + params);
            if (name.equals("asr.ready")) {
                tvStartVoice.setText(R.string.txt_start_voice);
            } else if (name.equals("asr.partial")) {
                try {
                    JSONObject json = new JSONObject(params);
                    String resultType = json.optString("result_type");
                    // A final result is rewritten by preFixCmd and sent as the mic-voice command
                    // code, then the text, then a closing '#'. The prompt still shows the text
                    // when it is empty and nothing was sent.
                    if (resultType.equals("final_result")) {
                        String result = json.optString("best_result");
                        if (mTcpClient != null && !TextUtils.isEmpty(result)) {
                            result = preFixCmd(result);
                            mTcpClient.send(SPRCCommand.getCommand(SPRCCommand.CmdCode.TCP_MIC_VOICE) + result + "#", VoiceDialog.this);
                            receiveCallback = true;
                        }
                        tvStartVoice.setText(result);
                    } else if (resultType.equals("partial_result")) {
                        tvStartVoice.setText(json.optString("best_result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (name.equals("asr.finish")) {
                // Shrinks the microphone image to half size, then cancels the dialog 300 ms later
                // through a Handler on the thread that received the event.
                aniScale(imgVoice, 0.5f, 0.5f, 100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.cancel();
                    }
                }, 300);
            } else if (name.equals("asr.volume")) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    // Example: a volume-percent of 50 gives 0.75 + 0.5 = 1.25 as the target scale,
                    // and 0 gives 0.75.
                    double volPercent = jsonObject.optDouble("volume-percent") / 100;
                    float size = (float) (0.75 + volPercent);
                    if (imgVoice != null) {
                        aniScale(imgVoice, 0.5f, size, 200);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Order matters: a phrase ending in 个频道 also ends in 频道, and 音量调整为 also starts with 音量, so the
     * longer patterns are tested first. Example: 第十五个频道 becomes 第15个频道. Text that matches no
     * pattern comes back unchanged. The last two branches swap in fixed text.
     */
    private String preFixCmd(String result) {
        if (result.startsWith("第") && result.endsWith("个频道")) {
            result = parseCmd(result, "第", "个频道");
        } else if (result.startsWith("第") && result.endsWith("频道")) {
            result = parseCmd(result, "第", "频道");
        } else if (result.startsWith("第") && result.endsWith("台")) {
            result = parseCmd(result, "第", "台");
        } else if (result.endsWith("频道")) {
            result = parseCmd(result, "", "频道");
        } else if (result.startsWith("频道")) {
            result = parseCmd(result, "频道", "");
        } else if (result.startsWith("音量调整为")) {
            result = parseCmd(result, "音量调整为", "");
        } else if (result.startsWith("音量调整到")) {
            result = parseCmd(result, "音量调整到", "");
        } else if (result.startsWith("设置音量为")) {
            result = parseCmd(result, "设置音量为", "");
        } else if (result.startsWith("声音调到")) {
            result = parseCmd(result, "声音调到", "");
        } else if (result.startsWith("音量调节至")) {
            result = parseCmd(result, "音量调节至", "");
        } else if (result.startsWith("音量设为")) {
            result = parseCmd(result, "音量设为", "");
        } else if (result.startsWith("调节音量到")) {
            result = parseCmd(result, "调节音量到", "");
        } else if (result.startsWith("增大音量到")) {
            result = parseCmd(result, "增大音量到", "");
        } else if (result.startsWith("减小音量到")) {
            result = parseCmd(result, "减小音量到", "");
        } else if (result.startsWith("音量到")) {
            result = parseCmd(result, "音量到", "");
        } else if (result.startsWith("音量")) {
            result = parseCmd(result, "音量", "");
        } else if (result.startsWith("声音")) {
            result = parseCmd(result, "声音", "");
        } else if (result.endsWith("伊份")) {
            result = result.replace("伊份", "一份");
        } else if (result.equals("今天去公司的路旷如何")) {
            result = "今天去公司的路况如何";
        }
        return result;
    }

    /**
     * replaceAll removes every occurrence of start and end, not only at the ends, before the
     * middle is converted. The patterns hold no regex metacharacters, so they match literally, and
     * an empty pattern removes nothing. Example: 音量大一点 keeps its middle 大一点 because 大 is not a
     * numeral.
     */
    private String parseCmd(String result, String start, String end) {
        return start + Utils.chineseToNum(result.replaceAll(start, "").replaceAll(end, "")) + end;
    }

    /**
     * Scales both axes together from `from` to `mid`. after(duration) also delays the start by the
     * same amount, so a 200 ms volume pulse begins 200 ms after the call.
     */
    private void aniScale(View view, float from, float mid, long duration) {
        ObjectAnimator animationX1 = ObjectAnimator.ofFloat(view, "scaleX", from, mid);
        ObjectAnimator animationY1 = ObjectAnimator.ofFloat(view, "scaleY", from, mid);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.play(animationX1).with(animationY1).after(duration);
        mAnimatorSet.start();
    }

    @Override
    public void udpFinish() {

    }

    @Override
    public void onConnection(boolean isConnected) {

    }

    @Override
    public void receiveData(String data, String host, int port) {

    }
}
