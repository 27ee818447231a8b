// Stand-in for the EventListener interface of Baidu's speech SDK (not served here).
// Own minimal code, written from its caller: receives recogniser events by name.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
