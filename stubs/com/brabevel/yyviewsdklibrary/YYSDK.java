// Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary), which is not available.
package com.brabevel.yyviewsdklibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevel.yyviewsdklibrary.Dialog.core.BasePopupView;

/** Entry point of the view library: toasts, loading and preview dialogs, sharing. */
public class YYSDK {

    /** Kinds of toast; all are shown as a plain short toast. */
    public enum YToastEnum {
        success, warn, err, info
    }

    private static final YYSDK sInstance = new YYSDK();
    private Context mContext;

    public static YYSDK getInstance() {
        return sInstance;
    }

    /** Keeps the application context, used for toasts. */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Shows a short toast on the main thread; callable from any thread. */
    public static void toast(YToastEnum type, final String msg) {
        final Context context = sInstance.mContext;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    /** Builds (does not show) a non-cancelable dialog with a progress bar and the text. */
    public BasePopupView showLoading(Activity activity, String text) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        int pad = dp(activity, 20);
        layout.setPadding(pad, pad, pad, pad);
        layout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(activity));
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(Color.DKGRAY);
        tv.setPadding(pad, 0, 0, 0);
        layout.addView(tv);
        dialog.setContentView(layout);
        return new BasePopupView(dialog);
    }

    /** Shows the image file full screen; a tap closes it. The view and the flag are unused. */
    public void showBigImg(Activity activity, ImageView view, String path, boolean flag) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView img = new ImageView(activity);
        img.setImageBitmap(BitmapFactory.decodeFile(path));
        img.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(img);
        dialog.show();
    }

    /** Opens a chooser to share the app's name as text. */
    public void jumpShareList(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** Same as jumpShareList. */
    public void jumpShareSDK(Activity activity) {
        jumpShareList(activity);
    }

    /**
     * Stand-in for the APK signature (licence) check. There is no signer key here and no bypass:
     * it ALWAYS returns false.
     */
    public boolean isRightSign(SignEnum sign) {
        return false;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
