/*
 * Robolectric tests of the piano screen. Each test writes a half-second sine WAV as the sound and
 * opens PianoActivity on it. The tests check key tuning, playback from the waveform cursor,
 * teardown, recording with its time limit and MP3 export, the menu, passing a picked recording
 * back and the buy prompt. Export runs in AsyncTasks on real threads, so tests sleep and pump the
 * main looper by hand. The After hook waits for any export so that it cannot finish inside the
 * next test.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.buddy.voicechanger.R;
import com.tallevel.voicechanger.AppKeys;
import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.utils.PreferenceHelper;

import org.fmod.FMOD;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.sciss.jump3r.lowlevel.LameDecoder;

@RunWith(RobolectricTestRunner.class)
public class PianoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PianoActivity> controller;
    private PianoActivity piano;

    /** Writes half a second of a 16-bit mono tone at 44100 Hz as the piano's sound. */
    @Before
    public void openPianoOnASound() throws IOException {
        // 22050 frames at 44100 Hz is half a second, the soundLength asserted below.
        int frames = 22050;
        ByteBuffer wav = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header: RIFF size 36 plus the data bytes, fmt size 16, PCM format 1, one
        // channel, 44100 Hz, byte rate 44100 * 2 = 88200, block align 2, 16 bits, then the data
        // size.
        wav.put("RIFF".getBytes()).putInt(36 + frames * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(frames * 2);
        for (int i = 0; i < frames; i++) wav.putShort((short) (8000 * Math.sin(i * 0.06)));
        Files.write(new File(AppKeys.soundFilePath).toPath(), wav.array());
        controller = Robolectric.buildActivity(PianoActivity.class).setup();
        piano = controller.get();
    }

    /** Lets an export that the test began end here, not inside the next test. */
    @After
    public void awaitTheExport() throws InterruptedException {
        // Gives up without failing once idleUntil runs out.
        idleUntil(() -> !running(piano.exportTask) && !running(piano.encodeTask));
    }

    private static boolean running(AsyncTask task) {
        // A task never created counts as not running.
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Touches the first (leftmost, white) key. */
    private void key(int action) {
        touch(piano.pianoView, action, piano.pianoView.getWidth() / 22f, piano.pianoView.getHeight() * 0.9f);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Menu menu() {
        idle();
        return piano.toolbar.getMenu();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper while background work goes on, for up to 20 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms make the 20 s limit. On timeout it returns without failing, and the
        // asserts that follow fail instead.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // The real sleep lets background threads progress, and the idle then runs whatever
            // they posted.
            Thread.sleep(50);
            idle();
        }
    }

    private ShadowActivity.IntentForResult awaitSavedRecordings() throws InterruptedException {
        // Peeks first so the wait does not consume the intent it is waiting for.
        idleUntil(() -> shadowOf(piano).peekNextStartedActivityForResult() != null);
        return shadowOf(piano).getNextStartedActivityForResult();
    }

    @Test
    public void opensOnTheSoundWithItsKeyFrequencies() {
        // Key 8 plays the sound at its own 44100 Hz, and the other keys scale by semitone steps.
        // For key 9, 46722 / 44100 ≈ 1.0595. For key 18, ten steps up, 78577 / 44100 ≈ 1.782. For
        // key 0, eight steps down, 27781 / 44100 ≈ 0.630.
        assertEquals(27781, piano.keyFrequencies[0]);
        assertEquals(44100, piano.keyFrequencies[8]);
        assertEquals(46722, piano.keyFrequencies[9]);
        assertEquals(78577, piano.keyFrequencies[18]);
        assertEquals(22050, piano.soundLength);
        assertTrue(FMOD.checkInit());
        assertEquals("Voice Changer - Piano", piano.getActionBar().getTitle());
        // The free version keeps its banner margin visible and holds exactly one banner.
        assertEquals(View.VISIBLE, piano.adBannerMarginView.getVisibility());
        assertEquals(1, ((ViewGroup) piano.findViewById(R.id.adBannerWrapper)).getChildCount());
    }

    @Test
    public void keysPlayFromTheCursorAndFadeOutOnRelease() throws InterruptedException {
        View waveform = piano.waveformView;
        // A touch at half the width puts the cursor at 22050 / 2 = 11025 frames.
        touch(waveform, MotionEvent.ACTION_DOWN, waveform.getWidth() / 2f, 1);
        key(MotionEvent.ACTION_DOWN);
        // Pointer 0 maps to the channel that its key started.
        int channel = piano.activeChannels.get(0);
        assertTrue(piano.isNotePlaying(channel));
        assertEquals(11025, piano.getPosition(channel));
        key(MotionEvent.ACTION_UP);
        // Release unmaps the pointer at once, while the note goes on fading.
        assertNull(piano.activeChannels.get(0));
        // About 1.5 s of real time, with update calls in between, lets the fade finish.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(500);
            piano.update();
        }
        assertFalse(piano.isNotePlaying(channel));

        // A touch at the full width clamps the cursor to 22050, the very end, and the key then
        // plays from 0.
        touch(waveform, MotionEvent.ACTION_DOWN, waveform.getWidth(), 1);
        key(MotionEvent.ACTION_DOWN);
        assertEquals(0, piano.getPosition(piano.activeChannels.get(0)));
    }

    @Test
    public void leavingEndsTheSessionAndDeletesTheTemporaryWav() throws Exception {
        File wav = new File(AppKeys.wavFilePath);
        assertTrue(wav.createNewFile());
        // Pausing and stopping must shut down the native session and FMOD.
        controller.pause().stop();
        assertFalse(piano.nativeActive);
        assertFalse(FMOD.checkInit());
        // Deletion may lag behind the stop, so the check polls for up to about 1 s.
        for (int i = 0; i < 100 && wav.exists(); i++) Thread.sleep(10);
        assertFalse(wav.exists());
    }

    @Test
    public void aMissingSoundOpensSilent() {
        controller.pause().stop();
        new File(AppKeys.soundFilePath).delete();
        controller.start();
        assertEquals(0, piano.soundLength);
        assertEquals(0, piano.keyFrequencies[8]);
        key(MotionEvent.ACTION_DOWN);
        // With no sound loaded, no channel starts and pointer 0 maps to -1.
        assertEquals(-1, (int) piano.activeChannels.get(0));
    }

    @Test
    public void aRecordingBecomesAnMp3AndTheScreenIdle() throws Exception {
        grantStorage();
        shadowOf(piano).clickMenuItem(R.id.recordMenu);
        // Storage is already held, so recording starts without a request.
        assertNull(shadowOf(piano).getLastRequestedPermission());
        assertEquals(1, piano.recordingState);
        assertEquals("Recording 00:00", piano.getActionBar().getTitle());
        assertEquals(View.VISIBLE, piano.progressBarLayout.getVisibility());
        key(MotionEvent.ACTION_DOWN);
        // Gives the recording about 250 ms of both real time and looper time before Stop.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(piano).clickMenuItem(R.id.stopMenu);
        assertEquals(0, piano.recordingState);
        // Stopping hands over to the export, which shows the progress dialog.
        assertTrue(piano.progressDialog.isShowing());

        ShadowActivity.IntentForResult saved = awaitSavedRecordings();
        // 300 is the request code used to open the saved recordings, here and from the menu.
        assertEquals(300, saved.requestCode);
        assertEquals(SavedRecordingsActivity.class.getName(), saved.intent.getComponent().getClassName());
        assertFalse(piano.progressDialog.isShowing());
        assertEquals("Voice Changer - Piano", piano.getActionBar().getTitle());
        File[] mp3s = new File(AppPreferences.getDownloadDir(app)).listFiles();
        assertEquals(1, mp3s.length);
        LameDecoder decoder = new LameDecoder(mp3s[0].getPath());
        // Room for one frame of 1152 samples at 4 bytes each; the check is that decoding succeeds.
        ByteBuffer pcm = ByteBuffer.allocate(1152 * 4);
        decoder.decode(pcm, false);
        decoder.close();
        assertFalse(new File(AppKeys.tempFilePath).exists());
    }

    @Test
    public void theTimeLimitStopsTheRecordingLikeStop() {
        grantStorage();
        shadowOf(piano).clickMenuItem(R.id.recordMenu);
        // 10.1 s of looper time passes the timer's 10 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
        assertEquals("Recording 00:10", piano.getActionBar().getTitle());
        // Halfway through the 20 s free limit, the progress weight reads 500, within 10.
        assertEquals(500, ((LinearLayout.LayoutParams) piano.completedProgressView.getLayoutParams()).weight, 10);
        // Ten more seconds reach the limit, which stops and exports just as Stop does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, piano.recordingState);
        assertNotNull(piano.exportTask);
    }

    @Test
    public void theMenuFollowsTheRecordingStateAndIgnoresDoublePresses() {
        assertTrue(menu().findItem(R.id.recordMenu).isVisible());
        assertFalse(menu().findItem(R.id.stopMenu).isVisible());
        grantStorage();
        shadowOf(piano).clickMenuItem(R.id.recordMenu);
        Menu menu = menu();
        assertTrue(menu.findItem(R.id.stopMenu).isVisible());
        assertFalse(menu.findItem(R.id.recordMenu).isVisible());
        assertFalse(menu.findItem(R.id.savedRecordingsMenu).isVisible());
        assertFalse(menu.findItem(R.id.buyMenu).isVisible());

        // With storage revoked, a second Record press would need a request, so its absence shows
        // the press is ignored.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(piano).clickMenuItem(R.id.recordMenu);
        assertNull(shadowOf(piano).getLastRequestedPermission());

        // Home while recording stops the recording instead of leaving.
        shadowOf(piano).clickMenuItem(android.R.id.home);
        assertEquals(0, piano.recordingState);
        assertFalse(piano.isFinishing());
        Object export = piano.exportTask;
        // Stop when already stopped starts no second export.
        shadowOf(piano).clickMenuItem(R.id.stopMenu);
        assertSame(export, piano.exportTask);
        // Home when not recording finishes the activity.
        shadowOf(piano).clickMenuItem(android.R.id.home);
        assertTrue(piano.isFinishing());
    }

    @Test
    public void aPickedRecordingIsPassedBackOnlyWhenShownForResult() throws IOException {
        grantStorage();
        File mp3 = new File(AppPreferences.getDownloadDir(app), "a.mp3");
        assertTrue(mp3.createNewFile());
        shadowOf(piano).clickMenuItem(R.id.savedRecordingsMenu);
        ShadowActivity.IntentForResult opened = shadowOf(piano).getNextStartedActivityForResult();
        assertEquals(300, opened.requestCode);
        SavedRecordingsActivity saved = Robolectric.buildActivity(SavedRecordingsActivity.class, opened.intent).setup().get();
        // Clicking the only entry picks it and returns its file URI.
        saved.getListView().performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
        Intent picked = shadowOf(saved).getResultIntent();
        assertEquals(Uri.fromFile(mp3), picked.getData());

        // A normal launch ignores the picked recording and stays open.
        shadowOf(piano).receiveResult(opened.intent, Activity.RESULT_OK, picked);
        assertFalse(piano.isFinishing());
        controller.pause().stop();

        // This extra marks a launch made for a result; only then is a pick passed back.
        Intent forResult = new Intent(app, PianoActivity.class).putExtra("extra.PianoActivity.ShownForResult", true);
        PianoActivity shown = Robolectric.buildActivity(PianoActivity.class, forResult).setup().get();
        // A cancelled pick leaves it open.
        shadowOf(shown).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertFalse(shown.isFinishing());
        shadowOf(shown).receiveResult(opened.intent, Activity.RESULT_OK, picked);
        assertTrue(shown.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
        assertSame(picked, shadowOf(shown).getResultIntent());
    }

    @Test
    public void buyShowsOnlyWhenFreeAndFlaggedAndOpensTheStore() {
        // Shown at first because the app starts free and the stored flag starts true.
        assertTrue(menu().findItem(R.id.buyMenu).isVisible());
        PreferenceHelper.put(app, "nsarpbd", false);
        piano.invalidateOptionsMenu();
        assertFalse(menu().findItem(R.id.buyMenu).isVisible());

        // Clicking the hidden item still runs its handler, so the prompt can be tested.
        shadowOf(piano).clickMenuItem(R.id.buyMenu);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The free version records up to 20 seconds; each invitation adds 10 more.\n\n"
                + "Upgrade to the ad-free version with no recording limit?", shadowOf(dialog).getMessage());
        // Accepting opens this package's store page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.buddy.voicechanger",
                shadowOf(piano).getNextStartedActivity().getDataString());
        // Opening the store changes nothing locally, and the app is still the free version.
        assertTrue(AppPreferences.isFreeVersion(app));
    }
}
