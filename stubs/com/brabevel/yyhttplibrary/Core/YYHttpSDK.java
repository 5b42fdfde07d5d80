// Stands in for the ad-config server client: there is no such server in this build, so every
// lookup fails at once without touching the network.
package com.brabevel.yyhttplibrary.Core;

import com.brabevel.yyhttplibrary.Bean.AppInfoBean;

/**
 * Ad-config lookups; always reports failure.
 */
public class YYHttpSDK {
    private static final YYHttpSDK sInstance = new YYHttpSDK();

    public static YYHttpSDK getInstance() {
        return sInstance;
    }

    public void getAPPInfo(String packageName, OnAppInfoBeanListener listener) {
        listener.result(false, "本版本没有广告配置服务器", null);
    }

    /**
     * Receives the ad config of an app.
     */
    public interface OnAppInfoBeanListener {
        void result(boolean isSucess, String msg, AppInfoBean bean);
    }
}
