/*
 * Static helpers shared by the client's screens: a short vibration gated on DM.isVibrateOn, a
 * reused toast, a reconnect dialog that leads to SearchDeviceActivity, and a converter from
 * Chinese numeral words to digit strings. The UI objects live in static fields and are built from
 * the first Context that needs them, except the dialog, which is rebuilt whenever the context
 * changes.
 */
package com.welrirel.fxc.sprc.client.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.activity.SearchDeviceActivity;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * Built lazily and then reused, so it stays tied to the Context of the first call.
     */
    private static Vibrator mVibrator = null;
    private static Toast mToast = null;
    private static AlertDialog mAlert = null;
    /**
     * Context that built mAlert; showReconn compares it by identity to decide whether to rebuild.
     */
    private static Context mAlertContext = null;

    public static void callVibrator(Context mContext) {
        if (DM.isVibrateOn) {
            if (mVibrator == null)
                mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            mVibrator.cancel();
            mVibrator.vibrate(100);
        }
    }

    /**
     * Keeps one reconnect dialog per context. Later calls from the same context show it again only
     * when it is hidden, so repeated drops never stack dialogs; a call from another context (a
     * new or recreated activity) builds a new dialog bound to it.
     */
    public static void showReconn(Context mContext) {
        if (mAlert == null || mAlertContext != mContext) {
            mAlertContext = mContext;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog);
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Only the positive button acts; any other way of closing just
                            // dismisses the dialog.
                            mContext.startActivity(new Intent(mContext, SearchDeviceActivity.class));
                            break;
                    }
                }
            };
            mAlert = builder.setTitle("连线中断")
                    .setMessage("将返回连接装置页面")
                    .setPositiveButton(R.string.dialog_yes, dialogClickListener)
                    .show();
        } else {
            if (!mAlert.isShowing())
                mAlert.show();
        }
    }

    /**
     * One Toast is reused, so later calls only swap its text and show it again instead of creating
     * a new Toast each time.
     */
    public static void showToast(Context mContext, String strMsg) {
        if (mToast == null)
            mToast = Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT);
        else
            mToast.setText(strMsg);

        mToast.show();
    }

    public final static Map<Character, Integer> digit = new HashMap<>();
    public final static Map<Character, Integer> position = new HashMap<>();

    static {
        digit.put('零', 0);
        digit.put('一', 1);
        digit.put('二', 2);
        digit.put('两', 2);
        digit.put('三', 3);
        digit.put('四', 4);
        digit.put('五', 5);
        digit.put('六', 6);
        digit.put('七', 7);
        digit.put('八', 8);
        digit.put('九', 9);
        // position gives each unit's offset to the left of its group's ones slot, which
        // chineseToNum subtracts from p.
        position.put('十', 1);
        position.put('百', 2);
        position.put('千', 3);
    }

    /**
     * Fills an eight-slot digit buffer from right to left. p is the current group's ones slot,
     * which is 7, or 3 once a 万 has been passed. A unit moves the write slot to p minus its
     * offset, and the next digit lands there. Any other character returns the input unchanged.
     * Example: 三百零五 writes 5 at slot 7, skips 零, moves to slot 5 for 百 and writes 3 there, giving
     * 00000305 and then 305.
     */
    public static String chineseToNum(String num) {
        char[] nums = new char[8];
        int p = 7;
        int now = p;
        char[] c = num.toCharArray();
        for (int i = c.length - 1; i >= 0; i--) {
            if (c[i] == '万') {
                now = p = 3;
                continue;
            }
            if (digit.containsKey(c[i])) {
                int d = digit.get(c[i]);
                // Zero is never written because unwritten slots already hold 0.
                if (d != 0)
                    nums[now] = (char) d;
                continue;
            }
            if (position.containsKey(c[i])) {
                int pp = position.get(c[i]);
                now = p - pp;
                // A bare 十 at the head of a group means one ten, so 十五 is 15 and 十万 is 100000.
                // A digit to its left overwrites this 1.
                if (now == p - 1)
                    nums[now] = 1;
                continue;
            }
            return num;
        }
        for (int i = 0; i < nums.length; i++)
            nums[i] += 0x30;
        // parseInt drops the leading zeros, and an empty input yields 0.
        return String.valueOf(Integer.parseInt(new String(nums)));
    }

}
