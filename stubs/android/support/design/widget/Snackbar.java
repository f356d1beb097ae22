/* Stand-in for the design library's Snackbar: a bar of text and one action button added to the
 * nearest FrameLayout (the CoordinatorLayout) at its bottom, shown until dismissed or its action
 * is pressed. The code only uses LENGTH_INDEFINITE. */
package android.support.design.widget;

import android.graphics.Color;
import android.support.design.R;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup parent;
    private final LinearLayout view;

    private Snackbar(View anchor, CharSequence text) {
        View v = anchor;
        while (!(v instanceof FrameLayout) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        parent = (ViewGroup) v;
        view = new LinearLayout(anchor.getContext());
        view.setBackgroundColor(0xFF323232);
        TextView textView = new TextView(anchor.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(2);
        textView.setText(text);
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The duration is ignored, so every bar stays until dismissed, unlike the library's timed
     * lengths.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        return setAction(view.getContext().getText(resId), listener);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        Button button = new Button(view.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        view.addView(button);
        return this;
    }

    public View getView() {
        return view;
    }

    /**
     * This adds the bar at once, with no queue or slide-in animation as in the library.
     */
    public void show() {
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /**
     * This removes the bar immediately, with no slide-out animation.
     */
    public void dismiss() {
        parent.removeView(view);
    }
}
