/*
 * Dialog button listener that dismisses the dialog on any button.
 */
package com.tallevel.voicechanger;

import android.content.DialogInterface;

class AboutOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
