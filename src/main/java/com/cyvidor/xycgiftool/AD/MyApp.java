package com.cyvidor.xycgiftool.AD;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brabevel.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The application: holds the global context and the list of open screens.
 */
public class MyApp extends Application {
    /**
     * Null until onCreate runs.
     */
    private static MyApp mInstance;

    /**
     * Screen width in pixels, set in onCreate.
     */
    public static int mWidth;

    /**
     * Plain ArrayList: addActivity and exit must not run at the same time.
     */
    private final List<Activity> mActivityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since ADSDK reads getContext() in a static field initializer.
        mInstance = this;
        mWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public static Context getContext() {
        return mInstance;
    }

    public static MyApp getInstance() {
        return mInstance;
    }

    /**
     * Registers a screen so exit() can close it; screens already finished are dropped first.
     */
    public void addActivity(Activity activity) {
        // Pruning on every add drops screens closed without exit().
        for (Iterator<Activity> it = mActivityList.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        mActivityList.add(activity);
    }

    /**
     * Finishes every registered screen.
     */
    public void exit() {
        for (Activity activity : mActivityList) {
            // Screens already finishing are skipped; the list is cleared afterwards so later adds
            // start empty.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityList.clear();
    }

    /**
     * Opens the GIF database and initialises the view SDK; runs once the user has agreed.
     */
    public void startInit() {
        GifBeanSqlUtil.getInstance().initDbHelp(this);
        YYSDK.getInstance().init(this);
    }

    /**
     * startInit does not call this; the ads start only when this is called.
     */
    public void initAD() {
        ADSDK.getInstance().init(this);
    }
}
