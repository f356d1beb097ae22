/*
 * Robolectric tests of the launcher's five drawer items and of NavDrawerAdapter's row reuse. Each
 * test opens MainActivity afresh and taps rows by position through the list's own item click. It
 * then drains the main looper so that dialogs and started activities are in place before
 * asserting. Started activities come from a queue that each read consumes, so a null read means
 * nothing new was started.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.buddy.voicechanger.R;
import com.tallevel.voicechanger.NavDrawerAdapter;
import com.tallevel.voicechanger.NavDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private MainActivity activity;
    private ListView list;

    @Before
    public void openLauncher() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
    }

    private void tap(int position) {
        // The row view is built from the adapter because performItemClick needs one; the position
        // also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs work that click handlers posted, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertShareChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out this app", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only this prefix is fixed; the link after it is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out this app: \"Voice Changer\" https://"));
    }

    @Test
    public void pianoOpensAndRecommendShares() {
        // Every tap below depends on this order: 0 piano, 1 invite, 2 recommend, 3 feedback, 4
        // about.
        assertEquals(5, list.getAdapter().getCount());
        tap(0);
        assertEquals(PianoActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(2);
        assertShareChooser(nextStarted());
    }

    @Test
    public void inviteDialogSendsTheInvitation() {
        tap(1);
        AlertDialog dialog = latestDialog();
        assertEquals("Voice Changer", shadowOf(dialog).getTitle());
        assertEquals("Invite your friends and get 10 more seconds of recording time.", shadowOf(dialog).getMessage());
        assertEquals("Send invitation", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertShareChooser(nextStarted());

        // A second invite dialog: declining closes it and starts nothing.
        tap(1);
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(latestDialog().isShowing());
        // The positive click's chooser was already read above, so null shows that the negative
        // button started nothing.
        assertEquals(null, nextStarted());
    }

    @Test
    public void feedbackMailsThenFallsBackToStorePageThenToast() {
        tap(3);
        // By default Robolectric does not check that any activity handles an intent, so the mail
        // intent is just recorded.
        Intent mail = nextStarted();
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        assertEquals("Voice Changer", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // From here a start fails when no activity matches. Neither mail nor the store page
        // resolves, so a toast appears and nothing starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(3);
        assertEquals(null, nextStarted());
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());

        // Registering an activity for https views lets the store-page fallback resolve while mail
        // still does not.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        tap(3);
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void aboutShowsVersionAndCloses() {
        tap(4);
        AlertDialog dialog = latestDialog();
        assertEquals("Voice Changer v1.0", shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());
        TextView text = (TextView) dialog.findViewById(R.id.text);
        // Only the developer line is checked here; the more-games section stays hidden.
        assertEquals("Developed by\nSample Studio\n", text.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.moreGamesLayout).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adapterShowsSubtitleAndSeparatorAndHidesDisabledItems() {
        NavDrawerItem full = new NavDrawerItem(R.string.piano, R.string.piano_subtitle, R.drawable.ic_piano, true);
        NavDrawerItem plain = new NavDrawerItem(R.string.invite, R.drawable.ic_invite);
        NavDrawerItem disabled = new NavDrawerItem(R.string.about, R.drawable.ic_about);
        disabled.setEnabled(false);
        // Three items: one with a subtitle and a separator, one plain and one disabled.
        NavDrawerAdapter adapter = new NavDrawerAdapter(activity, Arrays.asList(full, plain, disabled));

        View row = adapter.getView(0, null, list);
        TextView subtitle = (TextView) row.findViewById(R.id.subtitleTextView);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("Play your sound on a keyboard", subtitle.getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.separatorView).getVisibility());

        // Passing the first row back as convertView reuses it, and binding the plain item hides
        // the subtitle and separator on it.
        assertSame(row, adapter.getView(1, row, list));
        assertEquals(View.GONE, subtitle.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.separatorView).getVisibility());
        assertEquals("Invite friends", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());

        // A disabled item gets its own placeholder tagged hidden instead of the reused row.
        View hidden = adapter.getView(2, row, list);
        assertNotSame(row, hidden);
        assertEquals("hidden", hidden.getTag());
        // The placeholder is reused only for a disabled item; an enabled item gets a real row
        // instead.
        assertSame(hidden, adapter.getView(2, hidden, list));
        assertNotSame(hidden, adapter.getView(0, hidden, list));
    }
}
