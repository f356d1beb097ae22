/*
 * Launcher screen that fills a list with five navigation items and dispatches clicks by each
 * item's title resource, so the title id, not the row position, decides the action. Piano opens
 * PianoActivity, invite and feedback go through the application object, recommend shares the app,
 * and anything else shows the about dialog.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.buddy.voicechanger.R;
import com.tallevel.voicechanger.AboutDialog;
import com.tallevel.voicechanger.NavDrawerAdapter;
import com.tallevel.voicechanger.NavDrawerItem;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.activities.base.BaseActivity;

import java.util.Arrays;

/**
 * Launcher screen: the navigation list, each item running its job.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ListView listView = (ListView) findViewById(R.id.listView);
        // The order here sets only the row order, because dispatch ignores positions.
        listView.setAdapter(new NavDrawerAdapter(this, Arrays.asList(
                new NavDrawerItem(R.string.piano, R.string.piano_subtitle, R.drawable.ic_piano, true),
                new NavDrawerItem(R.string.invite, R.drawable.ic_invite),
                new NavDrawerItem(R.string.recommend_this_app, R.drawable.ic_share),
                new NavDrawerItem(R.string.feedback, R.drawable.ic_feedback, true),
                new NavDrawerItem(R.string.about, R.drawable.ic_about))));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast throws ClassCastException unless the application object is a
        // VoiceChangerApplication.
        VoiceChangerApplication app = (VoiceChangerApplication) getApplication();
        int title = ((NavDrawerItem) parent.getItemAtPosition(position)).getTitleResId();
        if (title == R.string.piano) {
            startActivity(new Intent(this, PianoActivity.class));
        } else if (title == R.string.invite) {
            app.showInviteDialog(this);
        } else if (title == R.string.recommend_this_app) {
            // Passes null where the invite dialog passes the value from AppPreferences.getBuid.
            app.shareApp(this, null);
        } else if (title == R.string.feedback) {
            app.sendFeedbackEmail(this);
        } else {
            // Catch-all branch: an item added without its own case above opens the about dialog.
            AboutDialog.show(this);
        }
    }
}
