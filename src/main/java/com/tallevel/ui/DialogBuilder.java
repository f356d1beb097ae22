package com.tallevel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Dialog builder that applies a default icon and title
 */
public class DialogBuilder extends AlertDialog.Builder {
    /**
     * These are applied by create() to every builder made after setDefaults. A null value means no
     * icon or title is set.
     */
    public static Integer defaultIconRes = null;
    public static Integer defaultTitleRes = null;

    @Override
    public AlertDialog.Builder setView(View view) {
        return super.setView(view);
    }

    @Override
    public AlertDialog.Builder setMessage(int resId) {
        return super.setMessage(resId);
    }

    @Override
    public AlertDialog.Builder setIconAttribute(int attrId) {
        return super.setIconAttribute(attrId);
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        return super.setTitle(titleId);
    }

    @Override
    public AlertDialog.Builder setIcon(int iconId) {
        return super.setIcon(iconId);
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        // This routes through the named setter so both ways of setting the message run the same
        // code.
        return setMessageText(message);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        // This shares one path with setNegativeButtonRes.
        return setNegativeButtonRes(textId, listener);
    }

    @Override
    public AlertDialog.Builder setCustomTitle(View view) {
        return super.setCustomTitle(view);
    }

    @Override
    public AlertDialog.Builder setCancelable(boolean cancelable) {
        return super.setCancelable(cancelable);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // This shares one path with setPositiveButtonRes.
        return setPositiveButtonRes(textId, listener);
    }

    @Override
    public AlertDialog.Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        return super.setAdapter(adapter, listener);
    }

    @Override
    public AlertDialog.Builder setIcon(Drawable icon) {
        return super.setIcon(icon);
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return super.setTitle(title);
    }

    @Override
    public AlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        return super.setOnKeyListener(onKeyListener);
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
            dialogBuilder.setIcon(defaultIconRes);
        }
        if (defaultTitleRes != null){
            dialogBuilder.setTitle(defaultTitleRes);
        }
        return dialogBuilder;
    }

    public DialogBuilder setMessageText(CharSequence message){
        // This calls super directly; calling setMessage(message) would route back here through the
        // override and recurse forever.
        return (DialogBuilder)super.setMessage(message);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return super.setPositiveButton(text, listener);
    }

    public DialogBuilder setPositiveButtonRes(int textResId, DialogInterface.OnClickListener listener) {
        // This uses super for the same reason, since setPositiveButton(int, listener) delegates
        // here.
        return (DialogBuilder)super.setPositiveButton(textResId, listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return super.setNegativeButton(text, listener);
    }

    public DialogBuilder setNegativeButtonRes(int textResId, DialogInterface.OnClickListener listener) {
        // This uses super because setNegativeButton(int, listener) delegates here.
        return (DialogBuilder)super.setNegativeButton(textResId, listener);
    }
}
