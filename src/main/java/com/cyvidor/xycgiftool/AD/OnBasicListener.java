/*
 * Callback contract reporting success or failure together with a message.
 */
package com.cyvidor.xycgiftool.AD;

public interface OnBasicListener {
    void result(boolean result, String message);
}
