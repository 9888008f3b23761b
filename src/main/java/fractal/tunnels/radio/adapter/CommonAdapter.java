/*
 * Binds a genre page's channel cards from two parallel arrays, icons and names. Each card's state
 * icon comes from the static playing page, playing position and player state on
 * RadioFragmentActivity. A tap writes the page index and position into those static fields, passes
 * the tap to the page through AddButtonInterface, and rebinds every card so only the new card can
 * show loading or pause. playWhenReady is seeded from the shared player and read on each bind.
 */
package fractal.tunnels.radio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import fractal.tunnels.R;
import fractal.tunnels.audio.ExoPlayerHandler;
import fractal.tunnels.radio.RadioFragmentActivity;

/**
 * The channel grid of one genre page: icon, name and a state button each. The item that plays
 * shows buffering or playing; the others show play.
 */
public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.ChannelHolder> {

    /**
     * Implemented by the page; gets the tapped card view, its adapter position and its state icon
     * view.
     */
    public interface AddButtonInterface {
        void addButton(View v, int position, ImageView buttonImageView);
    }

    private final Context context;
    private final AddButtonInterface addButtonInterface;
    private final String[] songArray;
    private final int[] drawablesArray;
    /**
     * Position of this page in the tab strip, compared with
     * RadioFragmentActivity.currentPlayingFragment.
     */
    private final int fragmentIndex;
    public boolean playWhenReady;

    public CommonAdapter(Context context, AddButtonInterface addButtonInterface, String[] songArray, int[] drawablesArray, Activity activity, int fragmentIndex) {
        this.context = context;
        this.addButtonInterface = addButtonInterface;
        this.songArray = songArray;
        this.drawablesArray = drawablesArray;
        this.fragmentIndex = fragmentIndex;
        // A page built while the radio already plays starts from the player's own request.
        ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        // False when no player exists yet, so no card shows pause in that case.
        playWhenReady = exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        // drawablesArray must be at least as long as songArray, which sets the item count, or
        // binding throws ArrayIndexOutOfBoundsException.
        holder.ivChannel.setImageResource(drawablesArray[position]);
        holder.tvChannel.setText(songArray[position]);
        int state = R.drawable.ic_play;
        // Only the card whose page and position match both static fields can leave play. Buffering
        // shows loading whatever playWhenReady is. STATE_READY with playWhenReady false still
        // shows play, and STATE_ENDED shows play.
        if (fragmentIndex == RadioFragmentActivity.currentPlayingFragment && position == RadioFragmentActivity.currentlyPlayingChannel) {
            if (RadioFragmentActivity.exoplayerState == Player.STATE_BUFFERING) state = R.drawable.ic_loading;
            else if (RadioFragmentActivity.exoplayerState == Player.STATE_READY && playWhenReady) state = R.drawable.ic_pause;
        }
        holder.ivState.setImageResource(state);
        holder.itemView.setOnClickListener(view -> {
            RadioFragmentActivity.currentPlayingFragment = fragmentIndex;
            // The holder's position is read at tap time, because the holder may have been rebound
            // to another position since this listener was set.
            RadioFragmentActivity.currentlyPlayingChannel = holder.getAdapterPosition();
            addButtonInterface.addButton(view, holder.getAdapterPosition(), holder.ivState);
            // The static fields are written before the callback, and all cards rebind after it, so
            // the card that played before goes back to play.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return songArray.length;
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView ivChannel, ivState;
        final TextView tvChannel;

        ChannelHolder(View itemView) {
            super(itemView);
            ivChannel = itemView.findViewById(R.id.ivChannel);
            ivState = itemView.findViewById(R.id.ivState);
            tvChannel = itemView.findViewById(R.id.tvChannel);
        }
    }
}
