package fractal.tunnels.audio;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import fractal.tunnels.animation.SettingsHandlerAFX;
import fractal.tunnels.contexts.MainMenuActivity;

/**
 * Plays the radio: the stream of the chosen channel on the shared ExoPlayer.
 */
public class MusicHandlerRadio {

    /**
     * Called once SettingsHandlerAFX.radioLink points at the new channel.
     */
    public void changeChannel() {
        ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance(MainMenuActivity.g_BaseActivity.getContext());
        exoPlayer.setMediaItem(MediaItem.fromUri(SettingsHandlerAFX.radioLink));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }
}
