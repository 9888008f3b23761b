package fractal.tunnels.contexts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fractal.tunnels.R;
import fractal.tunnels.animation.SettingsHandlerAFX;
import fractal.tunnels.audio.MusicHandlerRadio;
import fractal.tunnels.radio.RadioFragmentActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Launcher screen: opens the radio, the visual (screen 9) and the visual to the microphone
 * (screen 11), and shows the hint of the current walkthrough step.
 */
public class MainMenuActivity extends AppCompatActivity implements IBaseActivity {
    /**
     * No purchase flow exists, so both stay false in the app.
     */
    public static boolean paid = false, adMic = false;
    public static MusicHandlerRadio musicHandlerRadio;
    public static IBaseActivity g_BaseActivity;
    public static String currentFtueState;
    /**
     * The walkthrough steps still ahead, the current one at the head.
     */
    public static Queue<FTUEStates> statesQueue;
    public static SharedPreferences.Editor editor;

    public enum FTUEStates {RADIO_ACTIVITY, FINISHED}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        g_BaseActivity = this;
        SharedPreferences preferences = getSharedPreferences(SettingsHandlerAFX.PREFERENCES, MODE_PRIVATE);
        editor = preferences.edit();
        FTUEStates saved = FTUEStates.valueOf(preferences.getString("sLcccgZ", FTUEStates.RADIO_ACTIVITY.name()));
        FTUEStates[] states = FTUEStates.values();
        statesQueue = new LinkedList<>(Arrays.asList(states).subList(saved.ordinal(), states.length));
        currentFtueState = saved.name();
        if (musicHandlerRadio == null) musicHandlerRadio = new MusicHandlerRadio();

        findViewById(R.id.btnRadio).setOnClickListener(view -> startActivity(new Intent(this, RadioFragmentActivity.class)));
        findViewById(R.id.btnVisual).setOnClickListener(view -> startActivity(new Intent(this, GLActivity.class).putExtra(GLActivity.SCREEN, 9)));
        findViewById(R.id.btnMic).setOnClickListener(view -> startActivity(new Intent(this, GLActivity.class).putExtra(GLActivity.SCREEN, 11)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the radio can have moved the walkthrough on.
        String[] hints = getResources().getStringArray(R.array.ftue_hints);
        ((TextView) findViewById(R.id.tvHint)).setText(hints[FTUEStates.valueOf(currentFtueState).ordinal()]);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
