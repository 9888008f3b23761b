package fractal.tunnels.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;

import fractal.tunnels.animation.SettingsHandlerAFX;
import fractal.tunnels.audio.ExoPlayerHandler;
import fractal.tunnels.radio.adapter.CommonAdapter;
import fractal.tunnels.utilities.StatisticsHandler;

/**
 * Base of the genre pages shown in RadioFragmentActivity's frame_radio. A page inflates its view
 * into v and sets commonAdapter on its channel grid.
 */
public class RadioFragment extends Fragment {
    View v;
    public CommonAdapter commonAdapter;
    SharedPreferences.Editor editor;
    StatisticsHandler statisticsHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editor = requireActivity().getSharedPreferences(SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE).edit();
        statisticsHandler = new StatisticsHandler(requireActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Stores the channel and that a radio was chosen, starts it on the radio handler and records
     * its name.
     */
    void startRadioWithStats(SharedPreferences.Editor editor, int channel, StatisticsHandler statisticsHandler, String name) {
        editor.putInt(SettingsHandlerAFX.PREFERENCE_channelint, channel);
        editor.putBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_CHOSEN, true);
        editor.apply();
        new SettingsHandlerAFX(requireActivity(), true).setchannel(channel);
        // The screen listens to the player from onResume; a player made by this first play is
        // new, so the screen starts listening here.
        ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (exoPlayer != null) exoPlayer.addListener((RadioFragmentActivity) requireActivity());
        statisticsHandler.channelStarted(name);
    }
}
