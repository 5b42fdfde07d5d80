/*
 * Fetches remote ad settings for this package through YYHttpSDK, saves them in the "DataUtil_1"
 * SharedPreferences file, and decides whether an ad step runs, reporting the outcome through
 * OnADFinishListener. showAD and freshAD make the same request, copy every returned ad ID into
 * preferences, join five update tags from the response, and look for the manifest CHANNEL value in
 * that string. A match sets the static mIsGDT flag and reports false; a mismatch, an empty tag
 * string or a failed request clears the flag. After that, showAD goes through admethod and adNow,
 * while freshAD reports true. showADWith24HourCheck gates a caller's action on the time since the
 * last ad watch, stored in the same preferences, and asks through a dialog held in a static field.
 * Each getter falls back to the matching static default when nothing has been saved.
 */
package com.cyvidor.xycgiftool.AD;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brabevel.yyhttplibrary.Bean.AppInfoBean;
import com.brabevel.yyhttplibrary.Core.YYHttpSDK;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.Util.DataUtil;
import com.cyvidor.xycgiftool.Util.DebugUtli;
import com.cyvidor.xycgiftool.Util.LayoutDialogUtil;
import com.cyvidor.xycgiftool.Util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ADSDK {
    /**
     * Log tag used by every LogUtil.d call in this class.
     */
    private static final String TAG = "ADSDK00";
    /**
     * HOST is built from appFlag once, during static initialisation, so assigning appFlag later
     * does not change HOST.
     */
    public static String appFlag = "xycgiftool";
    public static OnADResultListener mOnADResultListener;
    public static String HOST = "https://www.download-host.example/download/" + appFlag;
    /**
     * Read once, when the class loads, from the "CHANNEL" manifest meta-data. getMetaDataValue
     * yields "BG" if the lookup fails, and that includes a null context. The value is then matched
     * as a substring of the server's update tags in showAD and freshAD.
     */
    public static String nowCheckVersion = getMetaDataValue(MyApp.getContext(), "CHANNEL");
    /**
     * These static values are only the fallbacks returned by the getG_* getters. The setters write
     * to preferences and never to these fields.
     */
    public static String G_APPID = "YOUR_GDT_APP_ID";//应用ID
    public static String G_SPLASH_ID = "YOUR_GDT_SPLASH_ID";//开屏广告代码
    public static String G_REWARD_VIDEO_ID1 = "YOUR_GDT_REWARD_VIDEO_ID1";//激励视频广告代码
    public static String G_REWARD_VIDEO_ID2 = "YOUR_GDT_REWARD_VIDEO_ID2";
    public static String G_REWARD_VIDEO_ID3 = "YOUR_GDT_REWARD_VIDEO_ID3";
    public static String G_REWARD_VIDEO_ID4 = "YOUR_GDT_REWARD_VIDEO_ID4";
    public static String G_REWARD_VIDEO_ID5 = "YOUR_GDT_REWARD_VIDEO_ID5";

    //TT广告
    public static String T_APPID = "YOUR_TT_APP_ID";//应用ID
    public static String T_SPLASH_ID = "YOUR_TT_SPLASH_ID";//开屏广告代码
    public static String T_REWARD_VIDEO_ID1 = "YOUR_TT_REWARD_VIDEO_ID";
    public static String T_REWARD_VIDEO_ID2 = "YOUR_TT_REWARD_VIDEO_ID";
    public static String T_REWARD_VIDEO_ID3 = "YOUR_TT_REWARD_VIDEO_ID";
    public static String T_REWARD_VIDEO_ID4 = "YOUR_TT_REWARD_VIDEO_ID";
    public static String T_REWARD_VIDEO_ID5_HW = "YOUR_TT_REWARD_VIDEO_ID";

    /**
     * Set only by init, and only while mIsGDT is false. Once true it stays true for the life of
     * the singleton.
     */
    private boolean mHasInitAD;
    /**
     * The ad type itself comes from the server through setADType. ADTYPE_TT (1) is the value
     * getADType returns when nothing is stored.
     */
    private static final int ADTYPE_GDT = 0;
    private static final int ADTYPE_TT = 1;
    private static final int ADTYPE_TTAndGDT = 2;
    private Intent mIntent;
    /**
     * Becomes true only when the joined update tags contain nowCheckVersion. Every other server
     * outcome in showAD and freshAD sets it back to false. The offline branches leave it
     * unchanged, and init reads it.
     */
    public static boolean mIsGDT = false;
    /**
     * Holds the last joined update-tag string, overwritten on each successful response.
     */
    private static String mUploadVersion = "";

    /**
     * Eagerly created singleton, so the static field initialisers above, including the meta-data
     * read, run before the first getInstance returns.
     */
    private static final ADSDK ourInstance = new ADSDK();

    public static ADSDK getInstance() {
        return ourInstance;
    }

    /**
     * Looks up metaKey in the application's manifest meta-data Bundle and returns "BG" when the
     * Bundle is missing, the value is empty or any exception is thrown. Bundle.getString returns
     * null for a non-string entry, so a numeric value also falls back to "BG". Example: CHANNEL
     * declared as "XM" returns "XM"; with no such key it returns "BG".
     */
    public static String getMetaDataValue(Context context, String metaKey) {
        String metaValue = "BG";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String value = appInfo.metaData.getString(metaKey);
                if (!TextUtils.isEmpty(value)) {
                    metaValue = value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "BG";
        }
        return metaValue;
    }

    private ADSDK() {
    }

    /**
     * Only records that initialisation happened. A second call, or any call after mIsGDT became
     * true, changes nothing.
     */
    public void init(Context context) {
        if (!mIsGDT && !mHasInitAD) {
            mHasInitAD = true;
        }
    }

    /**
     * The result reaches onADFinishListener from inside the YYHttpSDK callback, not before this
     * method returns. When isSpash is true, MyApp.initAD runs before admethod on every path except
     * a channel match.
     */
    public void showAD(Context context, boolean isSpash, OnADFinishListener onADFinishListener) {
        // With no usable network the server check is skipped: initAD runs whatever isSpash is, and
        // the listener is called with false.
        if (isNetworkConnected(MyApp.getContext())) {
            YYHttpSDK.getInstance().getAPPInfo(MyApp.getContext().getPackageName(), new YYHttpSDK.OnAppInfoBeanListener() {
                @Override
                public void result(boolean isSucess, String msg, AppInfoBean nowNoicBean) {
                    if (isSucess) {
                        if (nowNoicBean != null) {
                            // The bean is cached in DataUtil and every ID is saved, so later
                            // getters return the server values even if a later request fails.
                            DataUtil.nowNoicBean = nowNoicBean;
                            ADSDK.setADType(MyApp.getContext(), nowNoicBean.getAdtype());
                            ADSDK.setT_APPID(MyApp.getContext(), nowNoicBean.getT_app_id());
                            ADSDK.setT_SPLASH_ID(MyApp.getContext(), nowNoicBean.getT_splash_id());
                            ADSDK.setT_REWARD_VIDEO_ID1(MyApp.getContext(), nowNoicBean.getT_reward_id01());
                            ADSDK.setT_REWARD_VIDEO_ID2(MyApp.getContext(), nowNoicBean.getT_reward_id02());
                            ADSDK.setT_REWARD_VIDEO_ID3(MyApp.getContext(), nowNoicBean.getT_reward_id03());
                            ADSDK.setT_REWARD_VIDEO_ID4(MyApp.getContext(), nowNoicBean.getT_reward_id04());
                            ADSDK.setT_REWARD_VIDEO_ID5(MyApp.getContext(), nowNoicBean.getT_reward_id05());


                            ADSDK.setG_APPID(MyApp.getContext(), nowNoicBean.getG_app_id());
                            ADSDK.setG_SPLASH_ID(MyApp.getContext(), nowNoicBean.getG_splash_id());
                            ADSDK.setG_REWARD_VIDEO_ID1(MyApp.getContext(), nowNoicBean.getG_reward_id01());
                            ADSDK.setG_REWARD_VIDEO_ID2(MyApp.getContext(), nowNoicBean.getG_reward_id02());
                            ADSDK.setG_REWARD_VIDEO_ID3(MyApp.getContext(), nowNoicBean.getG_reward_id03());
                            ADSDK.setG_REWARD_VIDEO_ID4(MyApp.getContext(), nowNoicBean.getG_reward_id04());
                            ADSDK.setG_REWARD_VIDEO_ID5(MyApp.getContext(), nowNoicBean.getG_reward_id05());

                            // Joins five tags with no separator. Example: tags "", "XM", "", "",
                            // "" give "XM". A channel of "XM" then matches and no ad step runs,
                            // while the default "BG" does not match. Because Java string
                            // concatenation writes null as "null", five null tags produce
                            // "nullnullnullnullnull", which is not empty.
                            String uploadVersion = nowNoicBean.getUpdate_tag_hw() + nowNoicBean.getUpdate_tag_mi() +
                                    nowNoicBean.getUpdate_tag_vv() + nowNoicBean.getUpdate_tag_op() + nowNoicBean.getUpdate_tag_tt();
                            LogUtil.d(TAG, "AD版本：" + uploadVersion);

                            mUploadVersion = uploadVersion;

                            try {
                                // An empty tag string is treated like a non-matching one: mIsGDT
                                // is cleared and the ad path continues.
                                if (TextUtils.isEmpty(uploadVersion)) {
                                    mIsGDT = false;
                                    if (isSpash) {
                                        MyApp.getInstance().initAD();
                                    }
                                    admethod(context, isSpash, onADFinishListener);
                                } else {
                                    // contains is a substring test, so the channel "X" would also
                                    // match the tags "XM".
                                    if (uploadVersion.contains(nowCheckVersion)) {
                                        mIsGDT = true;
                                        // On a match, initAD and admethod are both skipped and the
                                        // listener only hears false.
                                        if (onADFinishListener != null) {
                                            onADFinishListener.result(false);
                                        }
                                    } else {
                                        mIsGDT = false;
                                        if (isSpash) {
                                            MyApp.getInstance().initAD();
                                        }
                                        admethod(context, isSpash, onADFinishListener);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.d(TAG, "应用查找错误：" + msg);
                            mIsGDT = false;
                            if (isSpash) {
                                MyApp.getInstance().initAD();
                            }
                            admethod(context, isSpash, onADFinishListener);
                        }
                    } else {
                        LogUtil.d(TAG, "应用查找错误：" + msg);
                        mIsGDT = false;
                        if (isSpash) {
                            MyApp.getInstance().initAD();
                        }
                        admethod(context, isSpash, onADFinishListener);
                    }
                }
            });
        } else {
            MyApp.getInstance().initAD();
            onADFinishListener.result(false);
        }
    }

    /**
     * 获取当前应用安装至今的分钟数
     * 获取失败时，默认返回0
     */
    public int getInstallMin(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long appInstallTime = packageInfo.firstInstallTime;
            //将毫秒数转换成日期，
            Date date = new Date(appInstallTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            String format = sdf.format(date);
            //得到安装distanceTime 毫秒
            long distanceTime = System.currentTimeMillis() - appInstallTime;
            //转换成分钟。
            long i = distanceTime / 60 / 1000;
            return (int) i;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Calls onActionExecute(true) at once on the very first call, when no watch time is stored,
     * and records now as the watch time. Afterwards, an elapsed time of at least 3,600,000 ms (one
     * hour) shows the reward dialog; anything shorter lets the action through without it. Example:
     * last watch at 10:00 and a call at 10:30 gives 1,800,000, so the action proceeds directly; at
     * 11:05 the dialog is shown.
     */
    public void showADWith24HourCheck(Context context, OnADActionListener onActionListener) {
        long lastAdWatchTime = getLastAdWatchTime(MyApp.getContext());
        if (lastAdWatchTime == 0) {
            setLastAdWatchTime(MyApp.getContext(), System.currentTimeMillis());
            if (onActionListener != null) {
                onActionListener.onActionExecute(true);
            }
        } else {
            long nowTime = System.currentTimeMillis();
            long closeTime = nowTime - lastAdWatchTime;
            LogUtil.d(TAG, "时间差：" + closeTime);
            if (closeTime >= 1 * 60 * 60 * 1000) {
                showAdRewardDialog(context, new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        if (isSure) {
                            // getRandomNum(0, 1) is 0 or 1, and showAD gets !isGDT as its isSpash
                            // flag. So on about half of the confirms, showAD also runs
                            // MyApp.initAD.
                            boolean isGDT = (getRandomNum(0, 1) == 1);
                            ADSDK.getInstance().showAD(context, !isGDT, new OnADFinishListener() {
                                @Override
                                public void result(boolean adSucess) {
                                    // The watch time is refreshed and the action allowed whatever
                                    // adSucess is, so the next dialog appears no sooner than one
                                    // hour later.
                                    ADSDK.setLastAdWatchTime(MyApp.getContext(), System.currentTimeMillis());
                                    if (onActionListener != null) {
                                        onActionListener.onActionExecute(true);
                                    }
                                }
                            });
                        } else {
                            // Declining leaves the stored time unchanged, so the dialog is shown
                            // again on the next call.
                            if (onActionListener != null) {
                                onActionListener.onActionExecute(false);
                            }
                        }
                    }
                });
            } else {
                if (onActionListener != null) {
                    onActionListener.onActionExecute(true);
                }
            }
        }
    }

    /**
     * One dialog is shared by all callers; each showAdRewardDialog call dismisses the previous one
     * if it is still showing.
     */
    private static Dialog dialog;

    /**
     * Builds the reward prompt from R.layout.dialog_ad_reward. The "watch" button reports true and
     * the "later" button reports false, each after dismissing the dialog.
     */
    public static void showAdRewardDialog(Context context, LayoutDialogUtil.OnResultClickListener onResultClickListener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // An application context (MyApp) gets the dialog from createSysDailog; any other
            // context, such as an Activity, uses createDailog.
            if (context instanceof MyApp) {
                dialog = LayoutDialogUtil.createSysDailog(context, R.layout.dialog_ad_reward);
            } else {
                dialog = LayoutDialogUtil.createDailog(context, R.layout.dialog_ad_reward);
            }
            // With cancelling disabled, the back key and outside touches do not close the dialog,
            // so the user has to pick one of the two buttons.
            dialog.setCancelable(false);
            TextView tv_watch_ad = dialog.findViewById(R.id.tv_watch_ad);
            TextView tv_later = dialog.findViewById(R.id.tv_later);
            tv_watch_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(true);
                    }
                }
            });
            tv_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a value in the inclusive range from min to max. Example: (0, 1) calls nextInt(2) and
     * gives 0 or 1. If max is less than min, the bound passed to nextInt is zero or negative and
     * Random throws IllegalArgumentException.
     */
    public static int getRandomNum(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * commit writes synchronously before returning, so showADWith24HourCheck sees the new time on
     * its very next call.
     */
    public static void setLastAdWatchTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putLong("setLastAdWatchTime", time).commit();
    }

    /**
     * 0 means no watch has been recorded yet, and showADWith24HourCheck treats that as a first
     * run.
     */
    public static long getLastAdWatchTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getLong("setLastAdWatchTime", 0);
    }

    /**
     * Makes the same server request and saves the same settings as showAD, but never calls initAD
     * or admethod. Here true means ads may run and false means the channel matched or the device
     * is offline.
     */
    public void freshAD(OnADFinishListener onADFinishListener) {
        if (isNetworkConnected(MyApp.getContext())) {
            YYHttpSDK.getInstance().getAPPInfo(MyApp.getContext().getPackageName(), new YYHttpSDK.OnAppInfoBeanListener() {
                @Override
                public void result(boolean isSucess, String msg, AppInfoBean nowNoicBean) {
                    if (isSucess) {
                        if (nowNoicBean != null) {
                            DataUtil.nowNoicBean = nowNoicBean;
                            ADSDK.setADType(MyApp.getContext(), nowNoicBean.getAdtype());
                            ADSDK.setT_APPID(MyApp.getContext(), nowNoicBean.getT_app_id());
                            ADSDK.setT_SPLASH_ID(MyApp.getContext(), nowNoicBean.getT_splash_id());
                            ADSDK.setT_REWARD_VIDEO_ID1(MyApp.getContext(), nowNoicBean.getT_reward_id01());
                            ADSDK.setT_REWARD_VIDEO_ID2(MyApp.getContext(), nowNoicBean.getT_reward_id02());
                            ADSDK.setT_REWARD_VIDEO_ID3(MyApp.getContext(), nowNoicBean.getT_reward_id03());
                            ADSDK.setT_REWARD_VIDEO_ID4(MyApp.getContext(), nowNoicBean.getT_reward_id04());
                            ADSDK.setT_REWARD_VIDEO_ID5(MyApp.getContext(), nowNoicBean.getT_reward_id05());


                            ADSDK.setG_APPID(MyApp.getContext(), nowNoicBean.getG_app_id());
                            ADSDK.setG_SPLASH_ID(MyApp.getContext(), nowNoicBean.getG_splash_id());
                            ADSDK.setG_REWARD_VIDEO_ID1(MyApp.getContext(), nowNoicBean.getG_reward_id01());
                            ADSDK.setG_REWARD_VIDEO_ID2(MyApp.getContext(), nowNoicBean.getG_reward_id02());
                            ADSDK.setG_REWARD_VIDEO_ID3(MyApp.getContext(), nowNoicBean.getG_reward_id03());
                            ADSDK.setG_REWARD_VIDEO_ID4(MyApp.getContext(), nowNoicBean.getG_reward_id04());
                            ADSDK.setG_REWARD_VIDEO_ID5(MyApp.getContext(), nowNoicBean.getG_reward_id05());


                            String uploadVersion = nowNoicBean.getUpdate_tag_hw() + nowNoicBean.getUpdate_tag_mi() +
                                    nowNoicBean.getUpdate_tag_vv() + nowNoicBean.getUpdate_tag_op() + nowNoicBean.getUpdate_tag_tt();
                            LogUtil.d(TAG, "AD版本：" + uploadVersion);

                            mUploadVersion = uploadVersion;
                            try {
                                // An empty or non-matching tag string reports true, mirroring the
                                // cases where showAD continues to admethod.
                                if (TextUtils.isEmpty(uploadVersion)) {
                                    mIsGDT = false;
                                    if (onADFinishListener != null) {
                                        onADFinishListener.result(true);
                                    }
                                } else {
                                    if (uploadVersion.contains(nowCheckVersion)) {
                                        mIsGDT = true;
                                        if (onADFinishListener != null) {
                                            onADFinishListener.result(false);
                                        }
                                    } else {
                                        mIsGDT = false;
                                        if (onADFinishListener != null) {
                                            onADFinishListener.result(true);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.d(TAG, "应用查找错误：" + msg);
                            mIsGDT = false;
                            if (onADFinishListener != null) {
                                onADFinishListener.result(true);
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "应用查找错误：" + msg);
                        mIsGDT = false;
                        if (onADFinishListener != null) {
                            onADFinishListener.result(true);
                        }
                    }
                }
            });
        } else {
            // Offline, the listener gets false and mIsGDT keeps its previous value.
            onADFinishListener.result(false);
        }
    }

    /**
     * hasAD is false when the ad step was skipped (offline, a channel match or a debug build) and
     * true when adNow or freshAD allowed it.
     */
    public interface OnADFinishListener {
        void result(boolean hasAD);
    }

    public interface OnADResultListener {
        void result(boolean isSucess, String reason);
    }


    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * NetworkInfo.isAvailable for the active network.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * In debug builds, as judged by DebugUtli.isDebugVersion, the listener gets false and adNow is
     * never reached.
     */
    private void admethod(Context context, boolean isSpash, OnADFinishListener onADFinishListener) {
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            LogUtil.d(TAG, "测试结果：调试版本，不展示广告");
            if (onADFinishListener != null) {
                onADFinishListener.result(false);
            }
        } else {
            // Logs the isSpash flag and the saved T app ID, which is the server value once a
            // response has been saved.
            LogUtil.d(TAG, "开始展示广告：" + isSpash + "：" + getT_APPID(MyApp.getContext()));
            adNow(context, isSpash, onADFinishListener);
        }
    }

    /**
     * Shows nothing itself; it only reports true to a non-null listener.
     */
    private void adNow(Context context, boolean isSpash, OnADFinishListener onADFinishListener) {
        if (onADFinishListener != null) {
            onADFinishListener.result(true);
        }
    }

    /**
     * The reward counters default to 1 when nothing has been saved.
     */
    public static void setGDTRewardNum(Context context, int num) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putInt("setGDTRewardNum", num).commit();
    }

    public static int getGDTRewardNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getInt("setGDTRewardNum", 1);
    }

    public static void setTTRewardNum(Context context, int num) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putInt("setTTRewardNum", num).commit();
    }

    public static int getTTRewardNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getInt("setTTRewardNum", 1);
    }

    /**
     * Both show flags default to true until a false value is saved.
     */
    public static void setShowGDT(Context context, boolean isShowGDT) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putBoolean("setShowGDT", isShowGDT).commit();
    }

    public static boolean getShowGDT(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getBoolean("setShowGDT", true);
    }

    public static void setShowGDTReword(Context context, boolean isShowGDTReword) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putBoolean("setShowGDTReword", isShowGDTReword).commit();
    }

    public static boolean getShowGDTReword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getBoolean("setShowGDTReword", true);
    }

    /**
     * Each ID is stored under its setter's name as the key. The getters use the same key and fall
     * back to the static field of the same name.
     */
    public static void setT_APPID(Context context, String T_APPID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setT_APPID", T_APPID).commit();
    }

    public static String getT_APPID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setT_APPID", T_APPID);
    }

    public static void setT_SPLASH_ID(Context context, String T_SPLASH_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setT_SPLASH_ID", T_SPLASH_ID).commit();
    }

    public static String getT_SPLASH_ID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setT_SPLASH_ID", T_SPLASH_ID);
    }

    public static void setT_REWARD_VIDEO_ID1(Context context, String T_REWARD_VIDEO_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setT_REWARD_VIDEO_ID1", T_REWARD_VIDEO_ID).commit();
    }

    public static String getT_REWARD_VIDEO_ID1(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setT_REWARD_VIDEO_ID1", T_REWARD_VIDEO_ID1);
    }

    public static void setT_REWARD_VIDEO_ID2(Context context, String T_REWARD_VIDEO_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setT_REWARD_VIDEO_ID2", T_REWARD_VIDEO_ID).commit();
    }

    public static String getT_REWARD_VIDEO_ID2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setT_REWARD_VIDEO_ID2", T_REWARD_VIDEO_ID2);
    }

    public static void setT_REWARD_VIDEO_ID3(Context context, String T_REWARD_VIDEO_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setT_REWARD_VIDEO_ID3", T_REWARD_VIDEO_ID).commit();
    }

    public static String getT_REWARD_VIDEO_ID3(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setT_REWARD_VIDEO_ID3", T_REWARD_VIDEO_ID3);
    }

    public static void setT_REWARD_VIDEO_ID4(Context context, String T_REWARD_VIDEO_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setT_REWARD_VIDEO_ID4", T_REWARD_VIDEO_ID).commit();
    }

    public static String getT_REWARD_VIDEO_ID4(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setT_REWARD_VIDEO_ID4", T_REWARD_VIDEO_ID4);
    }

    public static void setT_REWARD_VIDEO_ID5(Context context, String T_REWARD_VIDEO_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setT_REWARD_VIDEO_ID5", T_REWARD_VIDEO_ID).commit();
    }

    /**
     * The key omits the _HW suffix, but the fallback is T_REWARD_VIDEO_ID5_HW.
     */
    public static String getT_REWARD_VIDEO_ID5(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setT_REWARD_VIDEO_ID5", T_REWARD_VIDEO_ID5_HW);
    }

    public static void setG_APPID(Context context, String G_APPID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setG_APPID", G_APPID).commit();
    }

    public static String getG_APPID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setG_APPID", ADSDK.G_APPID);
    }

    public static void setG_SPLASH_ID(Context context, String G_SPLASH_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setG_SPLASH_ID", G_SPLASH_ID).commit();
    }

    public static String getG_SPLASH_ID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setG_SPLASH_ID", G_SPLASH_ID);
    }

    public static void setG_REWARD_VIDEO_ID1(Context context, String G_REWARD_VIDEO_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setG_REWARD_VIDEO_ID1", G_REWARD_VIDEO_ID).commit();
    }

    public static String getG_REWARD_VIDEO_ID1(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setG_REWARD_VIDEO_ID1", G_REWARD_VIDEO_ID1);
    }

    public static void setG_REWARD_VIDEO_ID2(Context context, String G_REWARD_VIDEO_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setG_REWARD_VIDEO_ID2", G_REWARD_VIDEO_ID).commit();
    }

    public static String getG_REWARD_VIDEO_ID2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setG_REWARD_VIDEO_ID2", G_REWARD_VIDEO_ID2);
    }

    public static void setG_REWARD_VIDEO_ID3(Context context, String G_REWARD_VIDEO_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setG_REWARD_VIDEO_ID3", G_REWARD_VIDEO_ID).commit();
    }

    public static String getG_REWARD_VIDEO_ID3(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setG_REWARD_VIDEO_ID3", G_REWARD_VIDEO_ID3);
    }

    public static void setG_REWARD_VIDEO_ID4(Context context, String G_REWARD_VIDEO_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setG_REWARD_VIDEO_ID4", G_REWARD_VIDEO_ID).commit();
    }

    public static String getG_REWARD_VIDEO_ID4(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setG_REWARD_VIDEO_ID4", G_REWARD_VIDEO_ID4);
    }

    public static void setG_REWARD_VIDEO_ID5(Context context, String G_REWARD_VIDEO_ID) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putString("setG_REWARD_VIDEO_ID5", G_REWARD_VIDEO_ID).commit();
    }

    public static String getG_REWARD_VIDEO_ID5(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setG_REWARD_VIDEO_ID5", G_REWARD_VIDEO_ID5);
    }

    /**
     * Stores the ad type sent by the server in nowNoicBean.getAdtype().
     */
    public static void setADType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        sp.edit().putInt("setADType", type).commit();
    }

    /**
     * The default type is ADTYPE_TT.
     */
    public static int getADType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getInt("setADType", ADTYPE_TT);
    }

    /**
     * Joins all lines with their line breaks removed. Example: a file holding "a\nb\n" gives "ab".
     * Returns null when the file does not exist. If reading fails partway, it returns whatever was
     * read up to that point.
     */
    public static String readFileToString(File file) {
        if (file.exists()) {
            String results = "";
            InputStream in = null;
            BufferedReader reader = null;
            try {
                in = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(in));
                String tempString = null;
                // readLine strips line terminators, so neighbouring lines run together in the
                // result.
                while ((tempString = reader.readLine()) != null) {
                    results += tempString;
                }
                reader.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                    in.close();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            return results;
        }
        return null;
    }

    /**
     * canGo is true when the guarded action may run: on the first call, within the hour, or after
     * the ad flow finishes. It is false only when the user declines the dialog.
     */
    public interface OnADActionListener {
        void onActionExecute(boolean canGo);
    }
}
