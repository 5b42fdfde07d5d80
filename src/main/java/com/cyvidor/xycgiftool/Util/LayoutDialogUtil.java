package com.cyvidor.xycgiftool.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvidor.xycgiftool.R;

/**
 * Builds and shows dialogs from layouts.
 */
public class LayoutDialogUtil {

    /**
     * Reports which button of a sure dialog was pressed.
     */
    public interface OnResultClickListener {
        /**
         * True for the sure button, false for cancel.
         */
        void result(boolean isSure);
    }

    /**
     * Builds, shows and returns a title-less dialog of the given layout.
     */
    public static Dialog createDailog(Context context, int layout) {
        Dialog dialog = build(context, layout);
        // Shown before returning, so callers get a live dialog.
        dialog.show();
        return dialog;
    }

    /**
     * The same as createDailog, as a system overlay so an application context can show it.
     */
    public static Dialog createSysDailog(Context context, int layout) {
        Dialog dialog = build(context, layout);
        // The type must be set before show(); from API 26 only TYPE_APPLICATION_OVERLAY is
        // allowed, and show() fails without the draw-over-other-apps permission.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        return dialog;
    }

    private static Dialog build(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Shows a title/content dialog with cancel and sure buttons; each button dismisses it and
     * reports to the listener (sure true, cancel false). showCancel false hides the cancel button.
     */
    public static void showSureDialog(Context context, String title, String content, boolean cancelable,
                                      boolean showCancel, String cancelText, String sureText,
                                      final OnResultClickListener listener) {
        final Dialog dialog = createDailog(context, R.layout.dialog_sure);
        // When cancelable, back or an outside tap closes the dialog without calling the listener;
        // false leaves only the buttons.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(content);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
        tvCancel.setText(cancelText);
        tvSure.setText(sureText);
        // GONE, not INVISIBLE, so the hidden button takes no room.
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null listener is allowed; the buttons then only close the dialog.
                if (listener != null) {
                    listener.result(false);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.result(true);
                }
            }
        });
    }
}
