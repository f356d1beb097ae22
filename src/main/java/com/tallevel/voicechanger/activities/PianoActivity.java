/*
 * Turns one loaded sound into a 19-key piano: each key replays the sound through native FMOD calls
 * at a pitch-shifted frequency, starting from the waveform view's cursor. onStart acquires FMOD,
 * opens a native session and derives the key frequencies from the sound's own rate, and onStop
 * tears all of that down in reverse order. Every native call goes through a wrapper that checks
 * nativeActive, so calls made outside a session do nothing. Recording writes the mixed output to a
 * WAV file under a countdown timer, and stopping hands that file to an export task; recordingState
 * drives the toolbar colours, the menu and the progress bar.
 */
package com.tallevel.voicechanger.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tallevel.permission.PermissionHelper;
import com.tallevel.permission.PermissionRequest;
import com.tallevel.voicechanger.AppKeys;
import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.BuildConfig;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.ads.AdBannerItem;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.utils.DialogHelper;
import com.tallevel.voicechanger.utils.PreferenceHelper;
import com.tallevel.voicechanger.views.OnKeyDownListener;
import com.tallevel.voicechanger.views.OnKeyUpListener;
import com.tallevel.voicechanger.views.OnTouchEventListener;
import com.tallevel.voicechanger.views.PianoView;
import com.tallevel.voicechanger.views.WaveformView;
import com.tallevel.voicechanger.widgets.LoadingDialog;
import com.buddy.voicechanger.R;
import com.nativemob.client.NativeAPI;

public class PianoActivity extends BaseActivity implements OnKeyDownListener,OnKeyUpListener,OnTouchEventListener{

    /**
     * e^(ln 2 / 12) equals 2^(1/12), about 1.0595, the frequency ratio of one equal-tempered
     * semitone; twelve steps double the frequency.
     */
    private static final float SEMITONE_RATIO = (float) Math.pow(Math.E,Math.log(2.0)/12.0);

    static {
        // Cargar librerías nativas
        System.loadLibrary("fmod");
        System.loadLibrary("fmod_piano");
    }

    // Native functions
    private native void		cBegin					(String filename, int outputFrequency);
    private native void		cEnd					();
    /**
     * Returns a channel id. onKeyDown keeps it in activeChannels, and it is later passed as the
     * int argument of the per-channel calls such as cIsPlaying and cFadeOut.
     */
    private native int      cPlay                   (int frequency, int numberOfSamplesToPlay);
    private native void		cPause					(boolean isPaused, int i);
    private native void		cStop					(int i);
    private native void		cSetVolume				(float volume, int i);
    private native boolean	cStartWavWriting		(String filename);
    private native void		cStopWavWriting			();
    private native boolean	cIsWavWriting			();
    private native boolean	cIsPlaying              (int i);
    private native void		cFadeOut				(float duration, float volumeValue, int i);
    private native int		cGetPosition            (int i);
    private native void		cUpdate                 ();
    private native float    cGetSoundFrequency      ();
    private native int      cGetSoundLength         ();

    // Controller flags
    protected boolean nativeActive = false;

    protected LinearLayout progressBarLayout;
    protected View completedProgressView,remainingProgressView,adBannerMarginView;
    protected WaveformView waveformView;
    protected PianoView pianoView;
    protected Toolbar toolbar;
    protected AsyncTask exportTask;
	
	protected int effectColor,defaultEffectColor;
	protected String soundPath, title;
    protected PermissionHelper permissionHelper;
    protected CoordinatorLayout contentLayout;

    // Data:
    protected String wavPath,tempPath;
    protected EncodeTask encodeTask;
    protected LoadingDialog progressDialog;
	
	protected RecordCountdownTimer recordTimer;
    protected AlertDialog recordingDialog,confirmDialog;

    // Channels of the keys being played
    protected SparseArray<Integer> activeChannels = new SparseArray<>();
    protected int effectIndex = 0;

    protected boolean shownForResult;

    /**
     * 0 means idle and 1 means recording, as read by onPrepareOptionsMenu, onOptionsItemSelected
     * and setRecordingState.
     */
    protected int recordingState = 0;
    protected float soundFrequency,outputFrequency;
	protected int soundLength;
    /**
     * Allocated once and refilled on each onStart, because the sound's frequency is only known
     * after a native session has begun.
     */
    protected int[] keyFrequencies;

    protected Handler handler;

    /**
     * onStart runs it once and onStop removes it from handler, which stops any repeats it has
     * posted there.
     */
    protected Runnable updateRunnable = new UpdateRunnable(this);

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	if (BuildConfig.DEBUG) Log.v("VOICE_CHANGER", "PianoActivity -> onCreate");

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_piano);

        NativeAPI.showAdaptiveInterstitial(this);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        title = getString(R.string.app_name) + " - " + getString(R.string.piano);
        setTitle(title);
		
		//Ruta al fichero que se va a usar como fuente de datos
        soundPath = AppKeys.soundFilePath;
        wavPath = AppKeys.wavFilePath;
		tempPath = AppKeys.tempFilePath;

        //Dialogos
        progressDialog = LoadingDialog.create(this, null, getString(R.string.loading) + "...", true);

		//Gui
        contentLayout = (CoordinatorLayout)findViewById(R.id.contentLayout);
        pianoView = (PianoView)findViewById(R.id.pianoView);
		waveformView = (WaveformView)findViewById(R.id.waveformView);
        completedProgressView = findViewById(R.id.completedProgressView);
        remainingProgressView = findViewById(R.id.remainingProgressView);
        progressBarLayout = (LinearLayout)findViewById(R.id.progressBarLayout);
        adBannerMarginView = findViewById(R.id.adBannerMarginView);
		
		pianoView.setOnKeyDownListener(this);
        pianoView.setOnKeyUpListener(this);
		waveformView.setOnTouchEvent(this);

		effectColor = ContextCompat.getColor(this, R.color.colorEffectBg);
		defaultEffectColor = ContextCompat.getColor(this, R.color.colorEffectBg);
		shownForResult = getIntent().getBooleanExtra("extra.PianoActivity.ShownForResult", false);
		
		//Flag para no dormir la pantalla
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        handler = new Handler();

        //Ad banner
        getAdBanners().addBanner(
                new AdBannerItem(
                        R.layout.ad_banner_piano,
                        (ViewGroup) findViewById(R.id.adBannerWrapper),
                        null));

        //Permisos
        permissionHelper = new PermissionHelper(contentLayout, R.string.settings);
    }
    
    @Override
    protected void onStart() {
    	if (BuildConfig.DEBUG) Log.v("VOICE_CHANGER", "PianoActivity -> onStart");
    	
    	super.onStart();

        //Banners
        adBannerMarginView
                .setVisibility(
                        getAdBanners().shouldShowBanner() ? View.VISIBLE : View.GONE);

        // On a first start the state is already 0, so this does nothing; after a stop during a
        // recording it resets the toolbar, timer and progress bar to idle.
        setRecordingState(0);
        
        outputFrequency = VoiceChangerApplication.getRecordingFrequency(this);

        //Necesario para poder empezar a usar Fmod
        ((VoiceChangerApplication)getApplication()).acquireFmod();
		
        //Se arranca Fmod
        beginSession(soundPath,(int)outputFrequency);

        // Read only after beginSession, because both getters return 0 while nativeActive is false.
        soundLength = getSoundLength();
        soundFrequency = getSoundFrequency();

        //Calcular las frecuencias de la escala
        if (keyFrequencies == null) keyFrequencies = new int[19];
        for (int i = 0; i < 19; i++) {
            // Key 8 plays at the sound's own frequency, lower keys fall and higher keys rise by
            // semitones. With a 44100 Hz sound, key 0 gets 44100 * 2^(-8/12), about 27781, and key
            // 18 gets 44100 * 2^(10/12), about 78578, truncated by the int cast.
            keyFrequencies[i] = (int)(soundFrequency * Math.pow(SEMITONE_RATIO, i - 8));
            waveformView.addChannel(i);
        }
		
		waveformView.loadWaveform(soundPath, soundLength);
		waveformView.setEffect(-1, effectColor, effectIndex, 1);
        waveformView.startRendering();

        updateRunnable.run();
    }

	/* Modo dormido */
    @Override
	protected void onStop() {
		if (BuildConfig.DEBUG) Log.v("VOICE_CHANGER", "PianoActivity -> onStop");
		
		//Recording stop
		if (recordTimer != null) recordTimer.cancel();

        // Background work is cancelled before endSession, so the native session is closed only
        // after the encoder and export have been told to stop.
        stopEncoder();
        cancelExport();

        //Dialogos
        progressDialog.dismiss();
        if (confirmDialog != null) confirmDialog.dismiss();

        //Motor de audio
        endSession();

        ((VoiceChangerApplication)getApplication()).releaseFmod();

        //Runnables
        handler.removeCallbacks(updateRunnable);

        //Views
        pianoView.releaseKeys();
        // Releasing the keys and stopping rendering come after endSession, so any key-up this
        // triggers reaches the wrappers with nativeActive already false and makes no native call.
        waveformView.stopRendering();

        //Eliminar wav
		deleteFileAsync(wavPath);

        super.onStop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.piano_menu, menu);
		return true;
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While recording (state 1), only Stop is shown; Record, Saved recordings and Buy are
        // hidden.
        menu.findItem(R.id.recordMenu).setVisible(recordingState == 0);
        menu.findItem(R.id.savedRecordingsMenu).setVisible(recordingState == 0);
		menu.findItem(R.id.stopMenu).setVisible(recordingState == 1);

        menu.findItem(R.id.buyMenu)
                .setVisible(recordingState == 0
                        && "google".equals("google")
                        && AppPreferences.isFreeVersion(this)
                        && PreferenceHelper.getBoolean(this, "nsarpbd", false));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        PermissionRequest p = new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (item.getItemId() == R.id.recordMenu) {
            // A new permission request goes out only when idle and no recording or confirm dialog
            // is visible. A repeated tap is still reported as handled, so it never reaches the
            // superclass.
            if (recordingState == 0 && (recordingDialog == null || !recordingDialog.isShowing()) && (confirmDialog == null || !confirmDialog.isShowing())){
                p.addRationale(
                        String.format(
                                getString(R.string.permission_storage_save_recordings),
                                getString(R.string.allow_permission_storage)));
                p.setCallback(new RecordPermissionCallback(this));
                permissionHelper.requestPermissions(this, p);

                result = true;
            }
            else{
                if (BuildConfig.DEBUG) Log.v("VOICE_CHANGER", "Double recording button press avoided");
                result = true;
            }
        } else if (item.getItemId() == R.id.stopMenu || (item.getItemId() == android.R.id.home && recordingState == 1)) {

            if (recordingState == 1 && (recordingDialog == null || !recordingDialog.isShowing()) && (confirmDialog == null || !confirmDialog.isShowing())) {//Detener grabación
                // Passes 0 as appendRecording to the export task.
                startExport(0);

                result = true;
            } else {
                if (BuildConfig.DEBUG) Log.v("VOICE_CHANGER", "Double stop button press avoided");
                result = true;
            }
        } else if (item.getItemId() == R.id.buyMenu) {
            // The format string is filled with the fixed values 20 and 10; 20 matches the
            // free-version recording limit set in setRecordingState.
            String message = String.format(getString(R.string.record_limit_message), 20, 10);
            message += "\n\n" + getString(R.string.upgrade_adfree_question);


            DialogHelper.buildConfirmDialog(
                    this,
                    null, message,
                    getString(R.string.yes),
                    getString(R.string.no),
                    new BuyDialogListener(this))
                    .show();

            result = true;
        } else if (item.getItemId() == R.id.savedRecordingsMenu){
            p.addRationale(
                    String.format(
                            getString(R.string.permission_storage_saved_recordings),
                            getString(R.string.allow_permission_storage)));
            p.setCallback(new SavedRecordingsPermissionCallback(this));
            permissionHelper.requestPermissions(this, p);

            result = true;
        } else if (android.R.id.home == item.getItemId()){
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 300:

                // For request code 300, an OK result is passed back to this activity's caller with
                // the same data, but only when it was opened with the ShownForResult extra. Any
                // other outcome stays here and refreshes the ad banners.
                if (shownForResult && resultCode == RESULT_OK) {
                    setResult(RESULT_OK,data);
                    finish();
                }
                else {
                    getAdBanners().refresh();
                }

                break;
            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gives the permission helper a look at every touch before normal dispatch, so a touch
        // outside its prompt can dismiss it.
        permissionHelper.dismissOnOutsideTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
	public void onKeyDown(int i) {
        // A cursor at or past the end of the sound wraps to 0, so a key pressed after the cursor
        // has run off the end plays from the start. The position is passed as cPlay's second
        // argument.
        int position = waveformView.getCursorPosition(-1);
        int channel = playNote(keyFrequencies[i], position >= soundLength ? 0 : position);
        activeChannels.put(i, channel);
        if (BuildConfig.DEBUG)
            Log.v("VOICE_CHANGER", "PianoActivity -> onKeyDown. key: " + i + ", channel: " + channel);
	}

    @Override
	public void onKeyUp(int i) {
        Integer channel = activeChannels.get(i);
        // The entry is removed only when the channel is still playing; a note that already ended
        // keeps its entry until the key is pressed again and overwrites it. The fade takes 1.0 and
        // 0.1 as duration and volume.
        if (channel != null && isNotePlaying(channel)) {
            fadeOutNote(1.0f, 0.1f, channel);
            activeChannels.remove(i);
        }
        if (BuildConfig.DEBUG)
            Log.v("VOICE_CHANGER", "PianoActivity -> onKeyUp. key: " + i + ", channel: " + channel);
	}

    @Override
    public void onEffectChanged(int effectIndex) {
        this.effectIndex = effectIndex;
        waveformView.setEffect(-1, effectColor, this.effectIndex, 1);
    }

    protected void startRecording() {
        // Returns false both when the native writer fails and when no session is active. In that
        // case a toast is shown and the state stays idle.
        if (startWavWriting(wavPath)) {
            setRecordingState(1);
        } else {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    protected void startExport(int appendRecording) {
        //Recording stop
        if (recordTimer != null) recordTimer.cancel();

        // WAV writing is stopped before the export task starts, so no more audio is added to the
        // file while the task runs.
        stopWavWriting();

        exportTask = new ExportTask(this, appendRecording, new ExportCallback(this));
        exportTask.execute(new Void[0]);
    }

    protected void deleteFileAsync(String filePath) {
        if (BuildConfig.DEBUG) Log.v("VOICE_CHANGER", "Deleting file async: " + filePath);
        // Deletion runs on its own thread, keeping file I/O off the main thread during onStop.
        new DeleteFileThread(this, filePath).start();
    }

    protected void setRecordingState(int recordingState) {
        // Only a real change does anything, so repeated calls with the same state leave the
        // running timer alone. Any existing timer is cancelled before a new one can be created.
        if (recordingState != this.recordingState) {
            if (recordTimer != null) recordTimer.cancel();

            // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
            // status bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(
                        ContextCompat.getColor(this,
                                (recordingState == 0) ? R.color.colorPrimaryDark : R.color.colorRecordingPrimaryDark
                        )
                );

            toolbar.setBackgroundColor(
                    ContextCompat.getColor(this,
                            (recordingState == 0) ? R.color.colorPrimary : R.color.colorRecordingPrimary
                    )
            );
            progressBarLayout.setVisibility((recordingState == 0) ? View.INVISIBLE : View.VISIBLE);

            if (recordingState == 1) {
                // The title starts at 00:00 before the timer's first tick.
                updateRecordingTime(0);

                // The limit is 20 seconds for the free version and 600 otherwise; it is converted
                // to milliseconds, with a 200 ms tick interval.
                long limit =  AppPreferences.isFreeVersion(this) ? 20L : 600L;
                this.recordTimer = new RecordCountdownTimer(
                        this,
                        limit * 1000,
                        200);
                recordTimer.start();
            }

            if (recordingState == 0){
                getSupportActionBar().setTitle(title);
            }

            // The new state is stored before updateUi runs, so anything that reads recordingState
            // during that call, such as onPrepareOptionsMenu, sees the new value.
            this.recordingState = recordingState;

            updateUi();
        }

    }

    protected void updateProgressBar(long numerator, long denominator) {
        // The ratio is scaled to 0 to 1000 and split between the two views' layout weights, so
        // their widths always sum to 1000 parts. For example, 5000 of 20000 gives weights 250 and
        // 750.
        int value = (int) (numerator / (float) denominator * 1000);

        LinearLayout.LayoutParams completedParams =
                (LinearLayout.LayoutParams) completedProgressView.getLayoutParams();
        completedParams.weight = value;
        completedProgressView.setLayoutParams(completedParams);

        LinearLayout.LayoutParams remainingParams =
                (LinearLayout.LayoutParams) remainingProgressView.getLayoutParams();
        remainingParams.weight = 1000 - value;
        remainingProgressView.setLayoutParams(remainingParams);
    }

    protected void updateRecordingTime(int elapsedSeconds) {
        getSupportActionBar().setTitle(
                getString(R.string.recording) + " "
                        + String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
    }

    protected void cancelExport() {
        //Exportación
        if (exportTask != null && !exportTask.isCancelled()) {
            // cancel(true) may interrupt the export's worker thread; a task that was already
            // cancelled is not cancelled again.
            exportTask.cancel(true);
        }
    }

    protected void showLoadingDialog() {
        progressDialog.setCancelListener(new LoadingCancelListener(this));
        progressDialog.show();
    }

    protected void stopEncoder(){
        if (encodeTask != null && !encodeTask.isCancelled()) {
            // cancel(false) leaves a running background step uninterrupted, and cancelling the
            // encoder singleton as well stops the encoding it is doing.
            encodeTask.cancel(false);
            LameMp3Encoder.getInstance().cancel();
        }
    }

	/* Calls to native code */
	private void beginSession(String filename, int outputFrequency) {
        // Repeated calls within one session are ignored, so a second onStart without an onStop
        // cannot call cBegin twice.
        if (!nativeActive){
            nativeActive = true;
            cBegin(filename, outputFrequency);
        }
	}
	
	private void endSession() {
        if (nativeActive){
            nativeActive = false;
            cEnd();
        }
	}
	
	private int playNote(int frequency,int numberOfSamplesToPlay) {
        if (nativeActive){
            return cPlay(frequency, numberOfSamplesToPlay);
        }
        // -1 is returned without a session, and onKeyDown stores it as that key's channel.
        return -1;
	}
	
	private void fadeOutNote(float duration,float volumeValue,int channel) {
        if (nativeActive){
            cFadeOut(duration, volumeValue,channel);
        }
	}
	
	private boolean startWavWriting(String filename) {
        // Short-circuits, so cStartWavWriting is never reached without an active session.
        return nativeActive && cStartWavWriting(filename);
    }
	
	private void stopWavWriting(){
        if (nativeActive){
            cStopWavWriting();
        }
	}

	
	final boolean isWavWriting() {
		return nativeActive && cIsWavWriting();
	}
	
	final boolean isNotePlaying(int i) {
		return nativeActive && cIsPlaying(i);
    }

    private float getSoundFrequency() {
        // Returns 0 without a session, which would make every key frequency 0 in onStart.
        return nativeActive ? cGetSoundFrequency() : 0;
    }

	private int getSoundLength() {
		return nativeActive ? cGetSoundLength() : 0;
    }

    final int getPosition(int i) {
        return nativeActive ? cGetPosition(i) : 0;
    }

    final void update() {
        // Forwards only while a session is open, so an update that arrives after onStop does
        // nothing.
        if (nativeActive){
            cUpdate();
        }
    }
}
