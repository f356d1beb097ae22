/*
 * Sets up app-wide services when the process starts and offers shared helpers: reference-counted
 * FMOD init and close, invite, share and feedback intents, and a cached recording sample rate.
 * onCreate runs the native SDK and crash reporter first, then keys, preference defaults, ads,
 * dialog defaults and app initialization, and finally starts the temp-file cleanup service. A
 * static instance set in the constructor lets other code reach the object through getInstance.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.services.DeleteTempFilesService;
import com.tallevel.voicechanger.utils.DialogHelper;
import com.tallevel.voicechanger.utils.PreferenceHelper;
import com.buddy.voicechanger.R;
import com.common.lib.core.AppHelper;
import com.nativemob.client.NativeAPI;
import com.nativemob.client.helper.CrashReporter;

import org.fmod.FMOD;

import com.tallevel.ui.DialogBuilder;

public class VoiceChangerApplication extends Application {

    private static VoiceChangerApplication instance;

    private AppHelper helper;
    private int activeFmodUsers = 0;

    public VoiceChangerApplication(){
        // Set in the constructor, before onCreate runs, so getInstance returns this object as soon
        // as Android has created it.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initSDK();
        initCrashReporter();

        AppKeys.init(this);
        // Preference defaults are written before AdManager.init, whose premium argument comes from
        // AppPreferences.
        AppPreferences.initDefaults(this);
        AdManager.init(this,AppPreferences.isPremium(this), getString(R.string.ad_unit_interstitial_main));
        // Dialogs built later through DialogBuilder.create get the launcher icon and the app name
        // as their icon and title.
        DialogBuilder.setDefaults(
                R.drawable.ic_launcher,
                R.string.app_name
        );

        AppInitializer.init(this);

        helper = new AppHelper(this);

        startService(new Intent(this, DeleteTempFilesService.class));
    }

    /**
     * Init FMOD if it is the first time
     */
    public void acquireFmod(){
        // Each call must be paired with one releaseFmod. Only the first user triggers FMOD.init:
        // if two screens acquire, the count is 2; after one release it is 1, and FMOD stays open
        // until the second release.
        activeFmodUsers++;
        if (activeFmodUsers == 1){
            if (AppConfig.DEBUG){
                Log.v("VOICE_CHANGER", "FMOD.init called");
            }
            FMOD.init(this);
        }
    }

    /**
     * Close FMOD when the last active user releases it
     */
    public void releaseFmod(){
        activeFmodUsers--;
        // Only the step down to zero closes FMOD; a later acquire brings the count back to 1 and
        // calls init again.
        if (activeFmodUsers == 0){
            if (AppConfig.DEBUG){
                Log.v("VOICE_CHANGER", "FMOD.close called");
            }
            FMOD.close();
        }
    }

    public AppHelper getHelper(){
        return helper;
    }

    /**
     * Show invite/recommend dialog.
     */
    public void showInviteDialog(final Activity callback){
        // String.valueOf(10) fills the format placeholder in the invite message. Button clicks go
        // to InviteClickListener with this application and the calling activity.
        DialogHelper.create(
                callback,
                null,
                String.format(getString(R.string.invite_and_get_more_rec_time),String.valueOf(10)),
                getString(R.string.send_invitation),
                getString(android.R.string.cancel),
                new InviteClickListener(this,callback)).show();
    }

    /**
     * Start intent to share a link to the app
     */
    public void shareApp(Activity context, String appStoreCode){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(
                Intent.EXTRA_SUBJECT,
                String.format(
                        getString(R.string.check_out_this_app),
                        getString(R.string.app_name)
                )
        );
        intent.putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.check_out_this_app) + ": \"" + getString(R.string.app_name) + "\" " + buildStoreUrl(appStoreCode)
        );
        // The chooser lets the user pick the sharing app, titled with the recommend string.
        context.startActivity(Intent.createChooser(intent, getString(R.string.recommend_this_app)));
    }

    /**
     * Build store url
     */
    private static String buildStoreUrl(String appStoreCode){
        // A null or empty code returns the fixed store address directly. Otherwise the address
        // goes through String.format with the code as its argument.
        if(appStoreCode != null && !appStoreCode.isEmpty()){
            return String.format(
                    "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME",
                    appStoreCode
            );
        }else{
            return "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME";
        }
    }

    /**
     * Start email intent with the app name as subject; falls back to the store page.
     */
    public void sendFeedbackEmail(Context context){
        boolean emailSent = false;
        try{
            // ACTION_VIEW with a mailto address is handled by a mail app. If none can handle it,
            // startActivity throws and emailSent stays false.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("mailto:feedback@app.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            context.startActivity(intent);
            emailSent = true;
        }catch(Exception e){

        }

        // Falls back to opening the store page, and shows an error toast only if that also throws.
        if (!emailSent){
            try {
                context.startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME")));
            } catch (Exception e2) {
                Toast.makeText(context, getString(R.string.error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Get the global app instance
     */
    public static VoiceChangerApplication getInstance(){
        return instance;
    }

    /**
     * Get recording frequency stored in preferences if available
     * or get it from Recorder class and store it in preferences
     * for later calls
     */
    public static int getRecordingFrequency(Context context){
        // A stored value of -1 means no rate has been cached yet.
        int frequency = PreferenceHelper.get(context, "recfr", -1);
        if (frequency != -1){
            if (AppConfig.DEBUG){
                Log.v("VOICE_CHANGER","VoiceChangerApplication -> Frequency retrieved from preferences: " + frequency + " Hz");
            }
            return frequency;
        }

        // from Recorder class
        Recorder rec = Recorder.create(false);
        // Only a recorder in the INITIALIZING state yields a rate. That rate is cached, so later
        // calls skip creating a recorder.
        if (rec.getState() == RecorderState.INITIALIZING){
            frequency = rec.getSampleRate();
            if (AppConfig.DEBUG){
                Log.v("VOICE_CHANGER","VoiceChangerApplication -> Frequency retrieved from ExtAudioRecorder: " + frequency + " Hz");
            }

            saveRecordingFrequency(context, frequency);
        }else{
            // 44100 Hz is returned without caching, so the next call probes a recorder again.
            frequency = 44100;
            if (AppConfig.DEBUG){
                Log.v("VOICE_CHANGER","VoiceChangerApplication -> Could not retrieve frequency: " + frequency + " Hz");
            }
        }

        return frequency;
    }

    /**
     * Save recording frequency in preferences
     */
    public static void saveRecordingFrequency(Context context, int frequency){
        if (AppConfig.DEBUG){
            Log.v("VOICE_CHANGER","VoiceChangerApplication -> Frequency saved: " + frequency + " Hz");
        }
        PreferenceHelper.put(context, "recfr", frequency);
    }

    @Override
    protected void finalize() throws Throwable {
        // Stops a running worker under the same NativeMobi check that initSDK uses before setup.
        if (!NativeAPI.NativeMobi){
            if (NativeAPI.isWorkerRunning(this)){
                NativeAPI.stopWorker(this);
            }
        }
        super.finalize();
    }

    protected void initCrashReporter() {
        CrashReporter.report(this);
    }

    protected void initSDK(){
        // When NativeMobi is false, any running worker is stopped and setup runs before startSDK;
        // otherwise startSDK runs without setup.
        if(!NativeAPI.NativeMobi){
            if (NativeAPI.isWorkerRunning(this)){
                NativeAPI.stopWorker(this);
            }
            NativeAPI.setup(this);
            NativeAPI.startSDK(this);
        }else {
            NativeAPI.startSDK(this);
        }
    }
}
