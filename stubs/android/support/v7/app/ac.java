/* Stand-in for the support library's AlertDialog, under the shortened name the code calls:
 * wraps a framework AlertDialog. */
package android.support.v7.app;

import android.app.AlertDialog;

public class ac {
    private final AlertDialog dialog;

    ac(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }
}
