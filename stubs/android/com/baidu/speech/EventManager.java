// Stand-in for the EventManager interface of Baidu's speech SDK (not served here).
// Own minimal code, written from its caller: listeners plus commands sent by name.
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
