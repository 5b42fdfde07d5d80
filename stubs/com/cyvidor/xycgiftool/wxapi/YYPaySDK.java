// Stands in for the sign-in and billing SDK: no login or payment is made. The state lives in the
// SharedPreferences "YYPaySDK" (keys sessionID, vip, loginByWx, wxNickName, wxImg, offTime), which
// nothing in the app writes, so the user stays logged out and unpaid.
package com.cyvidor.xycgiftool.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvidor.xycgiftool.AD.MyApp;
import com.cyvidor.xycgiftool.Util.LayoutDialogUtil;

/**
 * Reads the stored login and VIP state and routes to the login and VIP screens.
 */
public class YYPaySDK {
    private static final YYPaySDK sInstance = new YYPaySDK();

    public static YYPaySDK getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("YYPaySDK", Context.MODE_PRIVATE);
    }

    public static String getSessionID(Context context) {
        return prefs(context).getString("sessionID", "");
    }

    public static boolean getVip(Context context) {
        return prefs(context).getBoolean("vip", false);
    }

    public static boolean getLoginByWx(Context context) {
        return prefs(context).getBoolean("loginByWx", false);
    }

    public static String getWxNickName(Context context) {
        return prefs(context).getString("wxNickName", "");
    }

    public static String getWxImg(Context context) {
        return prefs(context).getString("wxImg", "");
    }

    public static String getOffTime(Context context) {
        return prefs(context).getString("offTime", "");
    }

    /**
     * Opens the login screen and returns true when logged out; returns false when logged in.
     */
    public boolean checkLogin(Activity activity) {
        if (TextUtils.isEmpty(getSessionID(activity))) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Clears the stored login and VIP state.
     */
    public void loginOut() {
        prefs(MyApp.getContext()).edit().clear().apply();
    }

    /**
     * Asks the user to become a member; 开通会员 opens the login screen when logged out, else the
     * VIP screen.
     */
    public static void checkVIP(final Activity activity, String message) {
        LayoutDialogUtil.showSureDialog(activity, "温馨提示", message, true, true, "取消", "开通会员",
                new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        if (isSure) {
                            boolean loggedOut = TextUtils.isEmpty(getSessionID(activity));
                            activity.startActivity(new Intent(activity,
                                    loggedOut ? LoginActivity.class : PayVIPActivity.class));
                        }
                    }
                });
    }

    /**
     * Shows LayoutDialogUtil's sure dialog. The first boolean is kept for the callers' signature
     * and not used.
     */
    public void showSureDialog(Activity activity, boolean unused, String title, String content,
                               boolean cancelable, boolean showCancel, String cancelText,
                               String sureText, final OnResultClickListener listener) {
        LayoutDialogUtil.showSureDialog(activity, title, content, cancelable, showCancel, cancelText,
                sureText, new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        listener.result(isSure);
                    }
                });
    }

    /**
     * Receives true for the sure button, false for cancel.
     */
    public interface OnResultClickListener {
        void result(boolean b);
    }
}
