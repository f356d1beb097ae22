/*
 * Builds two-button message dialogs through DialogBuilder; buildConfirmDialog only forwards to
 * create.
 */
package com.tallevel.voicechanger.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tallevel.ui.DialogBuilder;

/**
 * Dialogs built on DialogBuilder.create, so they carry the defaults set at application start.
 */
public class DialogHelper {
    /**
     * A message dialog with two buttons that both report to the listener; a null title keeps the
     * default one.
     */
    public static AlertDialog create(Context context, String title, String message, String positive,
                                     String negative, DialogInterface.OnClickListener listener) {
        DialogBuilder builder = DialogBuilder.create(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessageText(message);
        // Both buttons share one listener, which must tell them apart by its which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        builder.setPositiveButton(positive, listener);
        builder.setNegativeButton(negative, listener);
        return builder.create();
    }

    /**
     * Same arguments under confirmation names: yes becomes the positive button and no the negative
     * one.
     */
    public static AlertDialog buildConfirmDialog(Context context, String title, String message,
                                                 String yes, String no, DialogInterface.OnClickListener listener) {
        return create(context, title, message, yes, no, listener);
    }
}
