/*
 * Button listener that dismisses the dialog it is attached to, whichever button was pressed.
 */
package com.tallevel.permission;

import android.content.DialogInterface;

/**
 * The settings dialog's cancel: closes the dialog.
 */
class CancelListener implements DialogInterface.OnClickListener {
    CancelListener(PermissionHelper helper) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
