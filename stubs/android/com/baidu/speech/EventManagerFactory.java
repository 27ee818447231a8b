// Stand-in for EventManagerFactory of Baidu's speech SDK (not served here; no served package
// does speech recognition). Own plain code: the "asr" manager does not listen to audio; it
// "hears" the text in the system property sprc.asr.text (read at asr.start) and plays the
// recogniser's events for it on the main thread. It never invents text.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    public static final String TEXT_PROPERTY = "sprc.asr.text";

    /**
     * Context and name are ignored, so every name gives this recogniser; the Baidu SDK picks the
     * manager by name, such as "asr" or "wp".
     */
    public static EventManager create(Context context, String name) {
        return new Asr();
    }

    private static final class Asr implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int session;

        @Override public synchronized void registerListener(EventListener l) {
            if (l != null && !listeners.contains(l)) listeners.add(l);
        }

        @Override public synchronized void unregisterListener(EventListener l) {
            listeners.remove(l);
        }

        /**
         * Params and data are ignored, and other commands, asr.stop among them, do nothing here,
         * unlike the SDK, which reads asr.start's JSON params and stops on asr.stop.
         */
        @Override public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                cancel();
                start(System.getProperty(TEXT_PROPERTY));
            } else if ("asr.cancel".equals(name)) {
                cancel();
            }
        }

        private synchronized void cancel() {
            session++;
            handler.removeCallbacksAndMessages(null);
        }

        /** Delays are from asr.start, in ms. */
        private void start(String text) {
            post(100, "asr.ready", "{}");
            try {
                if (text == null || text.isEmpty()) {
                    post(1000, "asr.finish", "{}");
                    return;
                }
                int half = text.offsetByCodePoints(0, (text.codePointCount(0, text.length()) + 1) / 2);
                post(300, "asr.volume", new JSONObject().put("volume-percent", 60).toString());
                post(500, "asr.partial", result("partial_result", text.substring(0, half)));
                post(800, "asr.partial", result("final_result", text));
                post(1000, "asr.finish", "{}");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String result(String type, String best) throws JSONException {
            return new JSONObject().put("result_type", type).put("best_result", best).toString();
        }

        private synchronized void post(long delayMs, final String name, final String params) {
            final int mine = session;
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    List<EventListener> now;
                    synchronized (Asr.this) {
                        now = new ArrayList<>(listeners);
                    }
                    for (EventListener l : now) {
                        synchronized (Asr.this) {
                            if (session != mine) return;
                            if (!listeners.contains(l)) continue;
                        }
                        l.onEvent(name, params, null, 0, 0);
                    }
                }
            }, delayMs);
        }
    }
}
