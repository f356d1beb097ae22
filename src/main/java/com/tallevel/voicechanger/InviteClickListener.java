/*
 * Invite dialog listener: the positive button shares the app, passing the value of
 * AppPreferences.getBuid, and any button then closes the dialog.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The invite dialog's buttons: "send invitation" shares the app, cancel closes the dialog.
 */
class InviteClickListener implements DialogInterface.OnClickListener {
    private final VoiceChangerApplication app;
    private final Activity activity;

    InviteClickListener(VoiceChangerApplication app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            app.shareApp(activity, AppPreferences.getBuid(app));
        }
        // Reached for every button, positive included, so the negative button needs no listener of
        // its own.
        dialog.dismiss();
    }
}
