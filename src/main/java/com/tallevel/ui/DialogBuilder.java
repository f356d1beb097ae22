package com.tallevel.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ad;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Dialog builder that applies a default icon and title
 */
public class DialogBuilder extends ad  {
    /**
     * These are applied by create() to every builder made after setDefaults. A null value means no
     * icon or title is set.
     */
    public static Integer defaultIconRes = null;
    public static Integer defaultTitleRes = null;

    @Override
    public ad b(View view) {
        // Each cast throws ClassCastException unless the superclass call returns this same
        // builder.
        return (DialogBuilder)super.b(view);
    }

    @Override
    public ad b(int resId) {
        return (DialogBuilder)super.b(resId);
    }

    @Override
    public ad d(int attrId) {
        return (DialogBuilder)super.d(attrId);
    }

    @Override
    public ad a(int titleId) {
        return (DialogBuilder)super.a(titleId);
    }

    @Override
    public ad c(int iconId) {
        return (DialogBuilder)super.c(iconId);
    }

    @Override
    public ad b(CharSequence message) {
        // This routes through the named setter so both ways of setting the message run the same
        // code.
        return setMessageText(message);
    }

    @Override
    public ad b(int textId, DialogInterface.OnClickListener listener) {
        // This shares one path with setNegativeButtonRes.
        return setNegativeButtonRes(textId, listener);
    }

    @Override
    public ad a(View view) {
        return (DialogBuilder)super.a(view);
    }

    @Override
    public ad a(boolean cancelable) {
        return (DialogBuilder)super.a(cancelable);
    }

    @Override
    public ad a(int textId, DialogInterface.OnClickListener listener) {
        // This shares one path with setPositiveButtonRes.
        return setPositiveButtonRes(textId, listener);
    }

    @Override
    public ad a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        return (DialogBuilder)super.a(adapter, listener);
    }

    @Override
    public ad a(Drawable icon) {
        return (DialogBuilder)super.a(icon);
    }

    @Override
    public ad a(CharSequence title) {
        return (DialogBuilder)super.a(title);
    }

    @Override
    public ad a(DialogInterface.OnKeyListener onKeyListener) {
        return (DialogBuilder)super.a(onKeyListener);
    }

    /**
     * Set default icon and title resource id for all dialogs created afterwards.
     * For example, you could set icon and title on the application onCreate() method
     */
    public static void setDefaults(Integer iconResId, Integer titleResId){
        defaultIconRes = iconResId;
        defaultTitleRes = titleResId;
    }

    /**
     * The constructor is private so instances come only from create(), which applies the defaults.
     */
    private DialogBuilder(Context context) {
        super(context);
    }

    /**
     * Static create method. Sets icon and title resource id if were set previously by setDefaults()
     */
    public static DialogBuilder create(Context context){
        // Defaults are read here once; changing them later doesn't affect builders already made.
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        if (defaultIconRes != null){
            dialogBuilder.c(defaultIconRes);
        }
        if (defaultTitleRes != null){
            dialogBuilder.a(defaultTitleRes);
        }
        return dialogBuilder;
    }

    public DialogBuilder setMessageText(CharSequence message){
        // This calls super directly; calling b(message) would route back here through the override
        // and recurse forever.
        return (DialogBuilder)super.b(message);
    }

    @Override
    public ad a(CharSequence text, DialogInterface.OnClickListener listener) {
        return (DialogBuilder)super.a(text, listener);
    }

    public DialogBuilder setPositiveButtonRes(int textResId, DialogInterface.OnClickListener listener) {
        // This uses super for the same reason, since a(int, listener) delegates here.
        return (DialogBuilder)super.a(textResId, listener);
    }

    @Override
    public ad b(CharSequence text, DialogInterface.OnClickListener listener) {
        return (DialogBuilder)super.b(text, listener);
    }

    public DialogBuilder setNegativeButtonRes(int textResId, DialogInterface.OnClickListener listener) {
        // This uses super because b(int, listener) delegates here.
        return (DialogBuilder)super.b(textResId, listener);
    }
}
