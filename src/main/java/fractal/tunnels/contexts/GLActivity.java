/*
 * Hosts the tunnel in a GLSurfaceView and, when a presentation display exists, mirrors it through
 * FirstScreenPresentation. The screen extra picks the input: 11 follows the mic setting and hands
 * an AudioRecord to the visualizer, while any other value follows enableGyroscope with the shared
 * sensor listener. Every preference change, plus one forced call at startup, goes through
 * onSharedPreferenceChanged into one of those two paths. Menu items act on both visualizers, and
 * the lifecycle callbacks pause the renderer and release the sensor, recorder and presentation.
 */
package fractal.tunnels.contexts;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import fractal.tunnels.animation.AstralRenderer;
import fractal.tunnels.animation.FSTVisualizer;
import fractal.tunnels.animation.SettingsHandlerAFX;
import fractal.tunnels.animation.ThreeDVisual;
import fractal.tunnels.chromecast.FirstScreenPresentation;
import fractal.tunnels.graphics.GLFrameBuffer;
import fractal.tunnels.utilities.SensorHandlerGL2;

/**
 * The visual's screen: the fractal tunnel in a GLSurfaceView, turned by the gyroscope (screen 9)
 * or driven by the microphone (screen 11), and shown on a second display when there is one.
 */
public class GLActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String SCREEN = "screen";
    /**
     * Microphone sample rate in Hz, recorded as mono 16-bit PCM.
     */
    private static final int SAMPLE_RATE = 8000;
    /**
     * Static so that FirstScreenPresentation.gyroChange reads the same switch.
     */
    public static boolean enableGyroscope = false;
    /**
     * One listener for the whole app; this screen's visualizer and the presentation's visualizer
     * are both given it.
     */
    public static final SensorHandlerGL2 sensorHandlerGL2 = new SensorHandlerGL2();
    GLSurfaceView glSurfaceView;
    public AstralRenderer astralRenderer;
    public FSTVisualizer fstVisualizer;
    public FirstScreenPresentation presentation;
    AudioRecord audioRecord;
    private SettingsHandlerAFX settingsHandler;
    private SensorManager sensorManager;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the settings pass at the end of onCreate, which picks mic or gyroscope
        // from it; a missing extra counts as 9.
        SettingsHandlerAFX.currentActivity = getIntent().getIntExtra(SCREEN, 9);
        settingsHandler = new SettingsHandlerAFX(this, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // savePixels writes captured images into this folder.
        GLFrameBuffer.directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        Display[] displays = ((DisplayManager) getSystemService(DISPLAY_SERVICE)).getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // Any presentation display turns casting on, but only the first one is used.
        SettingsHandlerAFX.cast = displays.length > 0;
        fstVisualizer = new FSTVisualizer(this);
        fstVisualizer.initialize();
        astralRenderer = new AstralRenderer(fstVisualizer);
        glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(astralRenderer);
        setContentView(glSurfaceView);
        if (SettingsHandlerAFX.cast) {
            presentation = new FirstScreenPresentation(this, displays[0]);
            presentation.show();
        }
        preferences.registerOnSharedPreferenceChangeListener(this);
        // A null key forces one pass, so the saved settings apply before the first change arrives.
        onSharedPreferenceChanged(preferences, null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        settingsHandler.valuesOnChange(sharedPreferences);
        // Screen 11 only manages the mic and every other screen only the gyroscope, so on screen
        // 11 the sensor listener is never registered here.
        if (SettingsHandlerAFX.currentActivity == 11) listenToMic();
        else applyGyroscope();
    }

    private void applyGyroscope() {
        if (enableGyroscope) {
            sensorManager.registerListener(sensorHandlerGL2, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.unregisterListener(sensorHandlerGL2);
        }
        // With the setting off, the visual is handed null instead of the listener.
        fstVisualizer.setSensorHandlerGL2(enableGyroscope ? sensorHandlerGL2 : null);
    }

    /**
     * Starts or stops the microphone to follow the mic setting, asking for the permission first.
     */
    private void listenToMic() {
        // Nothing is done when the state already matches: mic on with a recorder, or mic off with
        // none.
        if (SettingsHandlerAFX.mic == (audioRecord != null)) return;
        if (audioRecord != null) {
            // The visual drops the recorder before it is released, so FST.listen, which returns
            // early on null, stops reading from it.
            fstVisualizer.setAudioRecord(null);
            audioRecord.release();
            audioRecord = null;
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the answer arrives in onRequestPermissionsResult, which calls this
            // method again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            // This is the smallest buffer the device accepts for 8000 Hz mono 16-bit input;
            // setAudioRecord then starts recording.
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            fstVisualizer.setAudioRecord(audioRecord);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result as when the request is interrupted, leaves the mic off.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) listenToMic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also picks up what the settings screen changed.
        settingsHandler.valuesOnCreate();
        // The flag is cleared before the surface resumes; in onPause it is raised before the
        // surface pauses.
        astralRenderer.mPaused = false;
        glSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        astralRenderer.mPaused = true;
        glSurfaceView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        sensorManager.unregisterListener(sensorHandlerGL2);
        if (audioRecord != null) audioRecord.release();
        if (presentation != null) presentation.dismiss();
        // Clears the shared casting flag once this screen and its presentation are gone.
        SettingsHandlerAFX.cast = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] titles = {"Faster", "Slower", "Calibrate", "Capture", "Settings"};
        // Each item's id and order equal its index: 0 Faster, 1 Slower, 2 Calibrate, 3 Capture, 4
        // Settings.
        for (int i = 0; i < titles.length; i++) menu.add(Menu.NONE, i, i, titles[i]);
        return true;
    }

    /**
     * Speed and calibration reach the visual here and, while casting, the one on the second display.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While casting, both visualizers get the speed and calibration actions, so the two
        // displays stay in step.
        ThreeDVisual[] visuals = presentation == null ? new ThreeDVisual[]{fstVisualizer}
                : new ThreeDVisual[]{fstVisualizer, presentation.fstVisualizer};
        for (ThreeDVisual visual : visuals) {
            if (item.getItemId() == 0) visual.increaseSpeed();
            else if (item.getItemId() == 1) visual.decreaseSpeed();
            else if (item.getItemId() == 2) visual.calibrate();
        }
        // Capture and Settings act once, outside the loop; Capture only raises the renderer's
        // static flag.
        if (item.getItemId() == 3) AstralRenderer.mCanCaptureScreen = true;
        else if (item.getItemId() == 4) startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }
}
