// Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary), which is not available.
package com.brabevel.yyviewsdklibrary.Dialog.core;

import android.app.Dialog;

/** A popup backed by a plain Dialog. */
public class BasePopupView {

    private final Dialog mDialog;

    public BasePopupView(Dialog dialog) {
        mDialog = dialog;
    }

    public void show() {
        mDialog.show();
    }

    /** Closes the popup; callable from any thread (Dialog posts it to its own thread). */
    public void dismiss() {
        mDialog.dismiss();
    }
}
