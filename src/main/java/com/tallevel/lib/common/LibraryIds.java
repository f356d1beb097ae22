/*
 * Exposes the design support library's snackbar text view id as a local constant.
 */
package com.tallevel.lib.common;

public class LibraryIds {
    /** The id of the text view inside a snackbar's view. */
    public static final int snackbar_text = android.support.design.R.id.snackbar_text;
}
