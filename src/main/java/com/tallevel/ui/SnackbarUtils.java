package com.tallevel.ui;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.tallevel.lib.common.LibraryIds;

/**
 * Snackbar utilities class
 */
public class SnackbarUtils {
    private static long lastId = 0;

    /**
     * Create a snackbar whose text may span up to five lines
     */
    public static Snackbar createMultilineSnackbar(View view, String text, int duration){
        Snackbar snackbar = Snackbar.make(view,text,duration);
        View tv = snackbar.getView().findViewById(LibraryIds.snackbar_text);
        // If the text view isn't found or isn't a TextView, the default line limit stays.
        if(tv != null && tv instanceof TextView ) {
            ((TextView)tv).setMaxLines(5);
        }
        return snackbar;
    }
}
