// Stands in for the permission library's result callback.
package com.brabevel.yypermissionlibrary.SDK;

/**
 * Reports whether the asked runtime permissions are granted.
 */
public interface OnPerListener {
    void result(boolean isAgree, String msg);
}
