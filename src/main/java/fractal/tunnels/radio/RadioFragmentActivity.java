/*
 * Runs the radio screen: a horizontal strip of nine genre tabs above the frame_radio container,
 * which holds one genre fragment at a time. onCreate builds the strip and adds the starting
 * fragment, chosen from currentPlayingFragment when it is non-negative and otherwise from the last
 * tapped tab in selectedFragment. Tab taps come back through recyclerviewOnClick, which replaces
 * the fragment in the frame. While the activity is in the foreground it listens to the shared
 * player, and each playback event refreshes the current fragment's commonAdapter. Its static
 * fields carry state across instances of this activity and are read by other classes.
 */
package fractal.tunnels.radio;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import fractal.tunnels.R;
import fractal.tunnels.animation.SettingsHandlerAFX;
import fractal.tunnels.audio.ExoPlayerHandler;
import fractal.tunnels.contexts.IBaseActivity;
import fractal.tunnels.contexts.MainMenuActivity;
import fractal.tunnels.contexts.MyService;
import fractal.tunnels.radio.adapter.HorizontalTabAdapter;
import fractal.tunnels.utilities.StatisticsHandler;

import java.util.ArrayList;

public class RadioFragmentActivity extends AppCompatActivity implements IBaseActivity, Player.EventListener, HorizontalTabAdapter.ClickInterface {
    /**
     * Horizontal genre strip, looked up in showRecyclerviewList rather than in onCreate.
     */
    RecyclerView rvHeadrs;
    TextView tvSetText;
    ImageView ivSettingBack;
    private ArrayList<String> headersArray;
    private RadioFragment currentRadioFragment;
    private SettingsHandlerAFX settingshandler;
    /**
     * Static, so the last tapped tab index (0 to 8, in headersArray order) survives the activity
     * being recreated and decides which genre opens next time.
     */
    private static int selectedFragment;
    private boolean backChosen = false;
    /**
     * Shared playback state; currentPlayingFragment of -1 means no genre is recorded as playing,
     * so showRecyclerviewList falls back to selectedFragment.
     */
    public static int exoplayerState, currentPlayingFragment = -1, currentlyPlayingChannel;
    /**
     * stateChanged is set on every player event and resumed on every onResume; neither is cleared
     * in this class.
     */
    public static boolean newAdapter, stateChanged, radioChosen, resumed;
    private StatisticsHandler statisticsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Immersive sticky mode with the navigation bar hidden; onResume applies the same flags
        // again each time the screen returns.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must follow setContentView, because it looks up rvHeadrs and adds a fragment into
        // frame_radio from that layout.
        showRecyclerviewList();

        statisticsHandler = new StatisticsHandler(this);
        // Publishes this activity as the global base activity held by MainMenuActivity.
        MainMenuActivity.g_BaseActivity = this;
        settingshandler = new SettingsHandlerAFX(this,true);
        settingshandler.valuesOnCreate();
        SettingsHandlerAFX.currentActivity = 3;
        final ActionBar ab = getSupportActionBar();
        // Shows only the custom toolbar layout, then clears the parent Toolbar's content insets
        // and padding so the custom view spans the full bar.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.settings_toolbar);
        Toolbar parent =(Toolbar) ab.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0,0);
        parent.setPadding(0, 0, 0, 0);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        tvSetText = findViewById(R.id.tvSetText);
        ivSettingBack= findViewById(R.id.ivSettingBack);
        // The toolbar back arrow goes through onBackPressed, so the first-run step and the flags
        // set there also apply to it.
        ivSettingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvSetText.setText("Moon Mission Radio");
        // Only a short toast is shown when offline; the rest of the screen is still built.
        if(!isNetworkAvailable(this)){
            Toast.makeText(this, R.string.rnii,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Added here and removed in onPause, so player events reach this activity only while it is
        // in the foreground.
        ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (exoPlayer != null) exoPlayer.addListener(this);
        // Read again on each resume, defaulting to true when the preference was never written.
        radioChosen = getSharedPreferences(SettingsHandlerAFX.PREFERENCES, MODE_PRIVATE).
                getBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_CHOSEN, true);
        resumed = true;
        // Rebinds the tiles so their play state reflects any player changes that happened while
        // the screen was paused.
        if (currentRadioFragment != null && currentRadioFragment.commonAdapter != null)
            currentRadioFragment.commonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (exoPlayer != null) exoPlayer.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Flags the service before leaving.
        MyService.activityChanging = true;
        // For users who have not paid, the first-run queue advances before the normal back
        // handling runs; paid users go back directly, and backChosen ends up true in both cases.
        if(!MainMenuActivity.paid) {
            anotherStep();
            super.onBackPressed();
        }
        else
            super.onBackPressed();
        backChosen = true;
    }

    /**
     * Acts only while the stored first-run state is RADIO_ACTIVITY: it drops the head of
     * statesQueue, saves the next state's name under the preference key and applies it. Example:
     * with a queue of [RADIO_ACTIVITY, X], the head is removed, "X" is stored, and
     * currentFtueState becomes "X". If the queue is then empty, nothing is stored, the editor is
     * applied anyway, and currentFtueState stays RADIO_ACTIVITY.
     */
    private void anotherStep() {
        if (MainMenuActivity.currentFtueState != null && MainMenuActivity.currentFtueState.equals(MainMenuActivity.FTUEStates.RADIO_ACTIVITY.name())) {
            MainMenuActivity.FTUEStates currentState = MainMenuActivity.statesQueue.peek();
            MainMenuActivity.statesQueue.remove(currentState);
            String state = "";
            MainMenuActivity.FTUEStates nextState = MainMenuActivity.statesQueue.peek();
            if (nextState != null) {
                state = nextState.name();
                MainMenuActivity.editor.putString("sLcccgZ", state);
            }
            MainMenuActivity.editor.apply();
            if (nextState != null)
                MainMenuActivity.currentFtueState = state;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // stateChanged is set even when no fragment is showing, but exoplayerState and
        // playWhenReady are updated only when the current fragment has an adapter.
        stateChanged = true;
        if (currentRadioFragment != null && currentRadioFragment.commonAdapter != null) {
            currentRadioFragment.commonAdapter.notifyDataSetChanged();
            exoplayerState = playbackState;
            currentRadioFragment.commonAdapter.playWhenReady = playWhenReady;
        }
    }

    /**
     * The drawables and titles are parallel: index i of each belongs to tab i, and the same i
     * picks the fragment in the switch below.
     */
    public void showRecyclerviewList() {
        int[] drawablesArray = {R.drawable.album_techno, R.drawable.album_ambient, R.drawable.album_rock,
                R.drawable.album_trance, R.drawable.album_eighty_ninty, R.drawable.album_reggae, R.drawable.album_funk,
                R.drawable.album_country, R.drawable.album_classical};
        headersArray = new ArrayList<>();
        headersArray.add("House & Techno");
        headersArray.add("Ambient");
        headersArray.add("Rock");
        headersArray.add("Trance");
        headersArray.add("80s & 90s");
        headersArray.add("Reggae");
        headersArray.add("Funk");
        headersArray.add("Country");
        headersArray.add("Classical");
        rvHeadrs = findViewById(R.id.rvHeadrs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvHeadrs.setLayoutManager(linearLayoutManager);
        // Example: with selectedFragment 1 and currentPlayingFragment 3, the Trance fragment loads
        // and 3 is passed to the tab adapter as the starting index.
        int whichFragmentToLoad = selectedFragment;
        if (currentPlayingFragment >= 0)
            whichFragmentToLoad = currentPlayingFragment;
        switch (whichFragmentToLoad) {
            case 0:
                currentRadioFragment = new HouseFragment();
                break;

            case 1:
                currentRadioFragment = new AmbientFragment();
                break;

            case 2:
                currentRadioFragment = new RockFragment();
                break;

            case 3:
                currentRadioFragment = new TranceFragment();
                break;

            case 4:
                currentRadioFragment = new EightiesFragment();
                break;

            case 5:
                currentRadioFragment = new ReggaeFragment();
                break;

            case 6:
                currentRadioFragment = new FunkFragment();
                break;

            case 7:
                currentRadioFragment = new CountryFragment();
                break;

            case 8:
                currentRadioFragment = new ClassicalFragment();
                break;
        }
        // Uses add rather than replace, because the frame holds no fragment when the strip is
        // first built.
        addFragment(currentRadioFragment);
        HorizontalTabAdapter horizontalTabAdapter = new HorizontalTabAdapter(this, this, headersArray, drawablesArray, whichFragmentToLoad);
        rvHeadrs.setAdapter(horizontalTabAdapter);
    }

    @Override
    public void recyclerviewOnClick(int selectedFragment) {
        RadioFragmentActivity.selectedFragment = selectedFragment;
        switch (selectedFragment) {
            case 0:
                currentRadioFragment = new HouseFragment();
                break;

            case 1:
                currentRadioFragment = new AmbientFragment();
                break;

            case 2:
                currentRadioFragment = new RockFragment();
                break;

            case 3:
                currentRadioFragment = new TranceFragment();
                break;

            case 4:
                currentRadioFragment = new EightiesFragment();
                break;

            case 5:
                currentRadioFragment = new ReggaeFragment();
                break;

            case 6:
                currentRadioFragment = new FunkFragment();
                break;

            case 7:
                currentRadioFragment = new CountryFragment();
                break;

            case 8:
                currentRadioFragment = new ClassicalFragment();
                break;
        }
        // Replace removes whichever genre fragment was in frame_radio before.
        replaceFragment(currentRadioFragment);
    }

    public void addFragment(Fragment fragment) {
        // commit schedules the transaction instead of running it at once, so the fragment's views
        // are not yet available when this method returns.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_radio, fragment);
        fragmentTransaction.commit();
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_radio, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
