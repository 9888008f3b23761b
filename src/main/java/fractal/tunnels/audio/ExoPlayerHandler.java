package fractal.tunnels.audio;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Holds the one ExoPlayer that the whole app shares. It is created when first needed.
 */
public class ExoPlayerHandler {
    private static final ExoPlayerHandler exoPlayerHandler = new ExoPlayerHandler();
    private ExoPlayer exoPlayer;

    public static ExoPlayerHandler GetExoplayerhandler() {
        return exoPlayerHandler;
    }

    /**
     * The shared player, or null while none has been created.
     */
    public ExoPlayer exoPlayerInstance() {
        return exoPlayer;
    }

    public ExoPlayer exoPlayerInstance(Context context) {
        if (exoPlayer == null) exoPlayer = new SimpleExoPlayer.Builder(context.getApplicationContext()).build();
        return exoPlayer;
    }
}
