/*
 * Activity base that keeps the banners added to it and, on refresh, re-applies the ad setting to
 * all of them, so a change of the premium flag shows only after refresh is called. updateUi only
 * rebuilds the options menu.
 */
package com.tallevel.voicechanger.activities.base;

import android.support.v7.app.AppCompatActivity;

import com.tallevel.voicechanger.ads.AdBannerItem;
import com.tallevel.voicechanger.ads.AdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps the screen's ad banners and refreshes its menu.
 */
public class BaseActivity extends AppCompatActivity {
    private final List<AdBannerItem> adBanners = new ArrayList<>();

    /** The screen's banners; the screen itself keeps them. */
    public BaseActivity getAdBanners() {
        return this;
    }

    public void addBanner(AdBannerItem banner) {
        adBanners.add(banner);
        // Applied at once, so a banner added after the flag changed still shows the current state.
        banner.show(shouldShowBanner());
    }

    /** No banner for a premium user. */
    public boolean shouldShowBanner() {
        return AdManager.isAdsEnabled();
    }

    public void refresh() {
        for (AdBannerItem banner : adBanners) {
            banner.show(shouldShowBanner());
        }
    }

    /** Rebuilds the options menu so its items follow the screen's state. */
    protected void updateUi() {
        invalidateOptionsMenu();
    }
}
