/* Stand-in for the support library's AlertDialog.Builder, under the shortened names the code
 * calls (b() = create, a/b/c/d = the setters noted below): hands on to the framework builder. */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

public class ad {
    private final AlertDialog.Builder builder;

    public ad(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** setView */
    public ad b(View view) {
        builder.setView(view);
        return this;
    }

    /** setMessage */
    public ad b(int resId) {
        builder.setMessage(resId);
        return this;
    }

    /** setIconAttribute */
    public ad d(int attrId) {
        builder.setIconAttribute(attrId);
        return this;
    }

    /** setTitle */
    public ad a(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    /** setIcon */
    public ad c(int iconId) {
        builder.setIcon(iconId);
        return this;
    }

    /** setMessage */
    public ad b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** setNegativeButton */
    public ad b(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    /** setCustomTitle */
    public ad a(View view) {
        builder.setCustomTitle(view);
        return this;
    }

    /** setCancelable */
    public ad a(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /** setPositiveButton */
    public ad a(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    /** setAdapter */
    public ad a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        builder.setAdapter(adapter, listener);
        return this;
    }

    /** setIcon */
    public ad a(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    /** setTitle */
    public ad a(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /** setOnKeyListener */
    public ad a(DialogInterface.OnKeyListener onKeyListener) {
        builder.setOnKeyListener(onKeyListener);
        return this;
    }

    /** setPositiveButton */
    public ad a(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** setNegativeButton */
    public ad b(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** create */
    public ac b() {
        return new ac(builder.create());
    }
}
