// Stands in for the account server client: there is no account server in this build, so the user
// lookup fails at once and never reports the session as offline.
package com.cyvidor.xycgiftool.wxapi;

import com.cyvidor.xycgiftool.AD.OnBasicListener;

/**
 * Account lookups; always reports failure.
 */
public class HttpUtilXYPro {
    private static final HttpUtilXYPro sInstance = new HttpUtilXYPro();

    public static HttpUtilXYPro getInstance() {
        return sInstance;
    }

    public void findUserBean(OnBasicListener listener, OnOffLine offLine) {
        listener.result(false, "本版本没有账号服务器");
        offLine.result(false);
    }

    /**
     * Receives whether the server dropped the session.
     */
    public interface OnOffLine {
        void result(boolean offLine);
    }
}
