/*
 * Pairs a banner layout with the container it goes in and the click listener it gets; show
 * rebuilds the container's contents on every call.
 */
package com.tallevel.voicechanger.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner layout and the wrapper it is shown in.
 */
public class AdBannerItem {
    private final int layoutRes;
    private final ViewGroup wrapper;
    private final View.OnClickListener listener;

    public AdBannerItem(int layoutRes, ViewGroup wrapper, View.OnClickListener listener) {
        this.layoutRes = layoutRes;
        this.wrapper = wrapper;
        this.listener = listener;
    }

    /** Inflates the banner into the wrapper when shown, empties the wrapper otherwise. */
    public void show(boolean visible) {
        // Cleared first so that repeated show calls never stack banners; anything else in the
        // wrapper is removed too.
        wrapper.removeAllViews();
        if (visible) {
            View banner = LayoutInflater.from(wrapper.getContext()).inflate(layoutRes, wrapper, false);
            banner.setOnClickListener(listener);
            wrapper.addView(banner);
        }
    }
}
