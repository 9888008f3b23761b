/*
 * Robolectric tests of the fractal tunnel screen: they open GLActivity on a screen number, drive
 * the renderer by hand and check frame pacing, capture, speed, gyroscope turning, microphone
 * level, settings and a second display. setUp clears the paid, ad-microphone and microphone flags,
 * which are static and would carry over between tests. It also holds the default preferences so a
 * test can change settings while the activity runs.
 */
package fractal.tunnels.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceManager;

import fractal.tunnels.contexts.GLActivity;
import fractal.tunnels.contexts.MainMenuActivity;
import fractal.tunnels.contexts.SettingsActivity;
import fractal.tunnels.graphics.GLFrameBuffer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class VisualTest {
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        MainMenuActivity.paid = false;
        MainMenuActivity.adMic = false;
        SettingsHandlerAFX.mic = false;
    }

    /**
     * The surface callbacks are called directly with a null GL and an 8 by 6 surface, so a test
     * can call onDrawFrame at once.
     */
    private static ActivityController<GLActivity> open(int screen) {
        ActivityController<GLActivity> controller = Robolectric.buildActivity(GLActivity.class,
                new Intent().putExtra(GLActivity.SCREEN, screen)).setup();
        controller.get().astralRenderer.onSurfaceCreated(null, null);
        controller.get().astralRenderer.onSurfaceChanged(null, 8, 6);
        return controller;
    }

    /** Lets valuesOnChange take the next change: it drops those within 100 ms of the last. */
    private void change(String key, Object value) throws InterruptedException {
        Thread.sleep(120);
        // Booleans go to putBoolean; any other value is cast to String, so other types throw
        // ClassCastException.
        if (value instanceof Boolean) preferences.edit().putBoolean(key, (Boolean) value).apply();
        else preferences.edit().putString(key, (String) value).apply();
    }

    @Test
    public void framesDrawThrottledCaptureOnceAndNotWhilePaused() {
        ActivityController<GLActivity> controller = open(9);
        AstralRenderer renderer = controller.get().astralRenderer;
        FST tunnel = controller.get().fstVisualizer.fractaltunnels;
        long start = System.currentTimeMillis();
        renderer.onDrawFrame(null);
        // One frame lasting at least 20 ms shows the draw waits out its frame budget, and the
        // tunnel must have moved.
        assertTrue(System.currentTimeMillis() - start >= 20);
        assertTrue(tunnel.travel > 0);

        // Menu item 3 asks for a capture; the next frame is expected to take it, clear the flag
        // and leave one file in the capture directory.
        shadowOf(controller.get()).clickMenuItem(3);
        renderer.onDrawFrame(null);
        assertFalse(AstralRenderer.mCanCaptureScreen);
        assertEquals(1, GLFrameBuffer.directory.list().length);

        // After pause a frame must leave the tunnel's travel exactly as it was.
        controller.pause();
        float travel = tunnel.travel;
        renderer.onDrawFrame(null);
        assertEquals(travel, tunnel.travel, 0);
    }

    @Test
    public void fasterAndSlowerChangeSpeedAndFrameBudget() {
        GLActivity activity = open(9).get();
        FSTVisualizer visual = activity.fstVisualizer;
        // Menu item 0 is expected to raise the speed to 2 at a 20 ms delay; two presses of item 1
        // bring it to 1 at 33 ms.
        shadowOf(activity).clickMenuItem(0);
        assertEquals(2, visual.fractaltunnels.absoluteSpeed);
        assertEquals(20, visual.loopDelay, 0);
        shadowOf(activity).clickMenuItem(1);
        shadowOf(activity).clickMenuItem(1);
        assertEquals(1, visual.fractaltunnels.absoluteSpeed);
        assertEquals(33, visual.loopDelay, 0);
        shadowOf(activity).clickMenuItem(0);
        // 26.4 is 33 times 0.8: one faster step from 33 ms cuts the delay to four fifths.
        assertEquals(26.4f, visual.loopDelay, 0.01f);
    }

    @Test
    public void gyroscopeTurnsTheTunnelAndCalibrateMakesThatNeutral() throws Exception {
        SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensorManager).addSensor(gyroscope);
        preferences.edit().putBoolean(SettingsHandlerAFX.PREFERENCE_GYROSCOPE, true).apply();
        GLActivity activity = open(9).get();
        // The first event, at timestamp 1 rather than 0, only sets the start time. The second
        // comes 1e9 ns later, so 1 rad/s about y adds one radian, about 57.3 degrees. That turn
        // puts cos(1), about 0.54, in the model matrix's first entry.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[]{0, 1, 0}).setTimestamp(1).build());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[]{0, 1, 0}).setTimestamp(1_000_000_001).build());
        activity.astralRenderer.onDrawFrame(null);
        FSTVisualizer visual = activity.fstVisualizer;
        assertEquals(Math.cos(1), visual.mModelMatrix[0], 0.01);

        // Menu item 2 calibrates: afterwards the tunnel's view is expected to start with 1, so the
        // present turn counts as neutral.
        shadowOf(activity).clickMenuItem(2);
        activity.astralRenderer.onDrawFrame(null);
        assertEquals(1, visual.fractaltunnels.view[0], 0.01);

        change(SettingsHandlerAFX.PREFERENCE_GYROSCOPE, false);
        activity.astralRenderer.onDrawFrame(null);
        // With the gyroscope off the model matrix must be the identity, checked with no tolerance.
        assertEquals(1, visual.mModelMatrix[0], 0);
    }

    @Test
    public void microphoneDrivesTheTunnelOnlyWhenAllowedAndOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // A square wave at plus and minus 20000, four samples high then four low, so every
                // read is loud.
                for (int i = 0; i < sizeInShorts; i++) audioData[offsetInShorts + i] = (short) (i % 8 < 4 ? 20000 : -20000);
                return sizeInShorts;
            }
        });
        preferences.edit().putBoolean(SettingsHandlerAFX.PREFERENCE_MIC, true).apply();
        // The preference and permission alone are not enough: with adMic false no recorder is
        // made.
        assertNull(open(11).get().fstVisualizer.audioRecord);

        MainMenuActivity.adMic = true;
        GLActivity activity = open(11).get();
        activity.astralRenderer.onDrawFrame(null);
        FST tunnel = activity.fstVisualizer.fractaltunnels;
        assertTrue(tunnel.level > 0);
        float level = tunnel.level;
        // change waits out the throttle so 800 is taken; the 1200 written straight after falls
        // within 100 ms of it and is dropped.
        change("micsens", "800");
        preferences.edit().putString("micsens", "1200").apply();
        assertEquals(800, SettingsHandlerAFX.micsens);
        activity.astralRenderer.onDrawFrame(null);
        // The same input at sensitivity 800 must give exactly twice the earlier level.
        assertEquals(2 * level, tunnel.level, 0.001);

        change(SettingsHandlerAFX.PREFERENCE_MIC, false);
        // Turning the microphone preference off must leave audioRecord null.
        assertNull(activity.fstVisualizer.audioRecord);
    }

    @Test
    public void settingsScreenChangesWhatTheVisualUses() {
        preferences.edit().putString("fog_ft", "100").apply();
        ActivityController<GLActivity> controller = open(9);
        // A stored fog of 100 is expected to be read as 3, and the radius to start at 1000.
        assertEquals(3, SettingsHandlerAFX.fog_ft);
        assertEquals(1000, SettingsHandlerAFX.radius_ft);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        EditTextPreference radius = fragment.findPreference("radius_ft");
        // The radius preference's change listener refuses a value that is not a number.
        assertFalse(radius.callChangeListener("wide"));
        radius.setText("2000");
        // Pausing and resuming makes the open tunnel screen read the new radius of 2000.
        controller.pause().resume();
        assertEquals(2000, SettingsHandlerAFX.radius_ft);
    }

    @Test
    public void secondDisplayShowsThePresentationWhichFollowsTheGyroscopeSetting() throws Exception {
        ShadowDisplayManager.addDisplay("w640dp-h480dp", 2); // an external (HDMI) display
        GLActivity activity = open(9).get();
        // Idling the main looper delivers the pending display work, so the presentation is showing
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsHandlerAFX.cast);
        assertTrue(activity.presentation.isShowing());
        // The presentation has its own visualizer, expected at a 50 ms frame delay.
        assertEquals(50, activity.presentation.fstVisualizer.loopDelay, 0);

        change(SettingsHandlerAFX.PREFERENCE_GYROSCOPE, true);
        activity.presentation.fstVisualizer.drawVisual();
        // Switching the gyroscope on must turn the presentation's model away from the identity
        // after one draw.
        assertNotEquals(1, activity.presentation.fstVisualizer.mModelMatrix[0], 0);
    }
}
