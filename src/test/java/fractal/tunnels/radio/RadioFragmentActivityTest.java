/*
 * Robolectric tests of the radio screen: tabs and page swapping, channel taps driving the shared
 * player and the state icons, the channels each entry starts, and back's effect on the
 * walkthrough. Each test starts with paid off, no playing page and the launcher created. The
 * helpers open the screen and run its posted work, lay a list out so its holders exist, fetch the
 * page in frame_radio, and read which drawable a card's state icon came from.
 */
package fractal.tunnels.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import fractal.tunnels.R;
import fractal.tunnels.animation.SettingsHandlerAFX;
import fractal.tunnels.audio.ExoPlayerHandler;
import fractal.tunnels.contexts.MainMenuActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class RadioFragmentActivityTest {

    @Before
    public void openLauncher() {
        MainMenuActivity.paid = false;
        RadioFragmentActivity.currentPlayingFragment = -1;
        Robolectric.buildActivity(MainMenuActivity.class).setup();
    }

    private static RadioFragmentActivity open() {
        RadioFragmentActivity activity = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        // Runs posted work such as the page's fragment transaction, so the page exists before the
        // test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        // Measuring and laying out on a 4000 by 4000 area makes the list create holders;
        // findViewHolderForAdapterPosition returns null for a position with none.
        list.measure(0, 0);
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static RadioFragment page(RadioFragmentActivity activity) {
        return (RadioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_radio);
    }

    private static int state(RadioFragmentActivity activity, int position) {
        ImageView state = item(page(activity).v.findViewById(R.id.rvSongsList), position).itemView.findViewById(R.id.ivState);
        return shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithNineTabsAndTabClickReplacesPageForNextOpeningToo() {
        // With no active network the screen is expected to show the rnii toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RadioFragmentActivity activity = open();
        assertEquals(activity.getString(R.string.rnii), ShadowToast.getTextOfLatestToast());
        assertEquals("Moon Mission Radio", ((TextView) activity.findViewById(R.id.tvSetText)).getText().toString());
        assertEquals(9, activity.rvHeadrs.getAdapter().getItemCount());

        // Tab 5 holds the reggae page; a newly opened screen is expected to show it too.
        item(activity.rvHeadrs, 5).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof ReggaeFragment);
        assertTrue(page(open()) instanceof ReggaeFragment);
    }

    @Test
    public void channelTapPlaysItsStreamAndShowsItsState() throws Exception {
        RadioServer.start(8306);
        RadioFragmentActivity activity = open();
        item(activity.rvHeadrs, 2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 2's page at position 1 must start channel 23, both in SettingsHandlerAFX and in the
        // stored preference.
        item(page(activity).v.findViewById(R.id.rvSongsList), 1).itemView.performClick();

        assertEquals(23, SettingsHandlerAFX.channel);
        assertEquals(23, activity.getSharedPreferences(SettingsHandlerAFX.PREFERENCES, 0).getInt(SettingsHandlerAFX.PREFERENCE_channelint, 0));
        ExoPlayer player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        assertEquals(SettingsHandlerAFX.radioLink, player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());

        // Under Robolectric the stand-in's stream plays through as fast as it loads.
        long end = System.currentTimeMillis() + 20000;
        // Idles in 10 ms steps until the stream ends, giving up after 20 s.
        while (player.getPlaybackState() != Player.STATE_ENDED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(RadioServer.served > 0);
        assertEquals(Player.STATE_ENDED, RadioFragmentActivity.exoplayerState);
        assertEquals(R.drawable.ic_play, state(activity, 1));
        // Calling the listener by hand walks the card through buffering to loading, then ready
        // with play requested to pause, while card 0 keeps play.
        activity.onPlayerStateChanged(true, Player.STATE_BUFFERING);
        assertEquals(R.drawable.ic_loading, state(activity, 1));
        activity.onPlayerStateChanged(true, Player.STATE_READY);
        assertEquals(R.drawable.ic_pause, state(activity, 1));
        assertEquals(R.drawable.ic_play, state(activity, 0));
        // A screen opened again shows the same.
        assertEquals(R.drawable.ic_pause, state(open(), 1));
        // Stops the shared player so later tests do not begin with it playing.
        player.stop();
    }

    @Test
    public void entriesStartDistinctChannelsPlayingTabOpensOverLastClickedAndPositionsWithoutChannelStartNothing() {
        RadioFragmentActivity activity = open();
        item(activity.rvHeadrs, 5).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ReggaeFragment) page(activity)).addButton(null, 0, null);
        Set<Integer> channels = new HashSet<>(List.of(SettingsHandlerAFX.channel));
        item(activity.rvHeadrs, 3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each trance entry starts a channel of its own, none the reggae page's.
        for (int position = 0; position < 22; position++) {
            ((TranceFragment) page(activity)).addButton(null, position, null);
            channels.add(SettingsHandlerAFX.channel);
        }
        // Reggae entry 0 plus 22 trance entries, each a new channel, make 23 distinct values.
        assertEquals(23, channels.size());
        ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance().stop();
        // With playing page 8 set, a new screen opens on the classical page instead of the reggae
        // tab clicked last.
        RadioFragmentActivity.currentPlayingFragment = 8;
        assertTrue(page(open()) instanceof ClassicalFragment);

        SettingsHandlerAFX.channel = -1;
        RockFragment rock = new RockFragment();
        // A rock page never attached, tapped at position 4, must leave the channel at -1, so that
        // position starts nothing.
        rock.addButton(null, 4, null);
        assertEquals(-1, SettingsHandlerAFX.channel);
    }

    @Test
    public void backLeavesAndMovesAnUnpaidWalkthroughOn() {
        RadioFragmentActivity activity = open();
        // The back icon must finish the screen and move an unpaid walkthrough to FINISHED, stored
        // in preferences as well.
        activity.findViewById(R.id.ivSettingBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("FINISHED", MainMenuActivity.currentFtueState);
        assertEquals("FINISHED", activity.getSharedPreferences(SettingsHandlerAFX.PREFERENCES, 0).getString("sLcccgZ", ""));

        // Past RADIO_ACTIVITY, or paid, the walkthrough stays.
        open().onBackPressed();
        assertEquals("FINISHED", MainMenuActivity.currentFtueState);
        MainMenuActivity.currentFtueState = "RADIO_ACTIVITY";
        MainMenuActivity.paid = true;
        // Paid, back must keep RADIO_ACTIVITY as it is.
        open().onBackPressed();
        assertEquals("RADIO_ACTIVITY", MainMenuActivity.currentFtueState);
    }
}
