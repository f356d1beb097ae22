/*
 * Builds an indeterminate ProgressDialog through create, which sets its title, message and
 * cancelability; setCancelListener only forwards to setOnCancelListener.
 */
package com.tallevel.voicechanger.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An indeterminate progress dialog.
 */
public class LoadingDialog extends ProgressDialog {
    /**
     * Private, so instances come only from create.
     */
    private LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog create(Context context, String title, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }
}
