/*
 * Robolectric tests of application start: the launcher activity resumes, defaults are stored, and
 * the temp-file service is started and deletes its files. Further tests cover empty download dirs,
 * the banner flag, locale tags and the recording-rate probe. Robolectric creates the application
 * before each test, so its startup work has already run when a test body begins.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.tallevel.voicechanger.services.DeleteTempFilesService;
import com.tallevel.voicechanger.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final VoiceChangerApplication app = (VoiceChangerApplication) RuntimeEnvironment.getApplication();

    /** The start command: the manifest's Application, then the activity of its launcher filter. */
    @Test
    public void launcherActivityResumes() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving the launcher intent finds the activity that the manifest names.
        String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        // setup takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        assertSame(app, VoiceChangerApplication.getInstance());
        assertTrue(activity.isResumed());
    }

    @Test
    public void startStoresDefaultsAndDeletesTempFiles() throws Exception {
        assertTrue(PreferenceHelper.getBoolean(app, "nsarpbd", false));
        assertEquals(AppKeys.DEFAULT_DOWNLOAD_DIR, PreferenceHelper.get(app, "downloads", null));
        assertTrue(new File(AppKeys.DEFAULT_DOWNLOAD_DIR).isDirectory());

        // Takes the service that startup started; it does not run until the buildService call
        // below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DeleteTempFilesService.class.getName(), started.getComponent().getClassName());
        // The files are made after startup, so only the service run below can remove them.
        assertTrue(new File(AppKeys.wavFilePath).createNewFile());
        assertTrue(new File(AppKeys.tempFilePath).createNewFile());
        Robolectric.buildService(DeleteTempFilesService.class, started).create().startCommand(0, 1);
        assertFalse(new File(AppKeys.wavFilePath).exists());
        assertFalse(new File(AppKeys.tempFilePath).exists());
    }

    @Test
    public void emptyDownloadDirMeansTheDefault() {
        // An empty stored directory must still give the default, not an empty path.
        PreferenceHelper.put(app, "downloads", "");
        assertEquals(AppKeys.DEFAULT_DOWNLOAD_DIR, AppPreferences.getDownloadDir(app));
    }

    @Test
    public void encryptedFlagIsReadBack() throws Exception {
        // The getter is private, so reflection reaches it, and invoke passes null because it is
        // static.
        Method isBannerAdsEnabled = AppPreferences.class.getDeclaredMethod("isBannerAdsEnabled", Context.class);
        isBannerAdsEnabled.setAccessible(true);
        assertEquals(false, isBannerAdsEnabled.invoke(null, app));
        AppPreferences.setBannerAdsEnabled(app, true);
        assertEquals(true, isBannerAdsEnabled.invoke(null, app));
        // After the flag is set, the default preferences hold neither the key arb nor the plain
        // value true, so the flag is stored in another form.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsKey("arb"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue("true"));
    }

    @Test
    public void localeTagsParseAndFormatWithFallbacks() {
        // Tags are language-country-variant, with the text null for a missing part.
        assertEquals("en-US-null", AppPreferences.formatLocale(Locale.US));
        assertEquals(Locale.US, AppPreferences.parseLocale("en-US-null"));
        assertEquals(new Locale("fr"), AppPreferences.parseLocale("fr-null-null"));
        assertEquals(new Locale("es", "ES", "x"), AppPreferences.parseLocale(AppPreferences.formatLocale(new Locale("es", "ES", "x"))));
        // A variant with no country falls back to the default locale, as does an unset TTS locale.
        assertEquals(Locale.getDefault(), AppPreferences.parseLocale("en-null-x"));
        assertEquals(Locale.getDefault(), AppPreferences.getTtsLocale(app));
    }

    @Test
    public void recordingFrequencyIsStoredOnlyAfterASuccessfulProbe() {
        // Every probed rate is refused. The static flag is reset in finally so that later tests
        // get a microphone.
        MicrophoneShadow.absent = true;
        try {
            // A failed probe still returns 44100 but stores nothing under recfr.
            assertEquals(44100, VoiceChangerApplication.getRecordingFrequency(app));
            assertEquals(-1, PreferenceHelper.get(app, "recfr", -1));
        } finally {
            MicrophoneShadow.absent = false;
        }
        // With the microphone back, the probe succeeds and its rate is stored.
        assertEquals(44100, VoiceChangerApplication.getRecordingFrequency(app));
        assertEquals(44100, PreferenceHelper.get(app, "recfr", -1));
    }
}
