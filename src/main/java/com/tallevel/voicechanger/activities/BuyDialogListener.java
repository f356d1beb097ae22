/*
 * Dialog listener that, on the positive button only, opens this package's Play Store details page
 * through an ACTION_VIEW intent; any other button does nothing here.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The buy dialog's yes opens the app's store page.
 */
class BuyDialogListener implements DialogInterface.OnClickListener {
    private final PianoActivity activity;

    BuyDialogListener(PianoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
