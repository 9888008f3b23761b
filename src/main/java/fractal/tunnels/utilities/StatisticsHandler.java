/*
 * Logs radio use to Firebase Analytics: each channelStarted call sends one radio_channel_started
 * event carrying the channel name as its item name.
 */
package fractal.tunnels.utilities;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Usage statistics, kept as Firebase Analytics events.
 */
public class StatisticsHandler {
    private final FirebaseAnalytics firebaseAnalytics;

    public StatisticsHandler(Context context) {
        // FirebaseAnalytics.getInstance hands back the shared instance for the app.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void channelStarted(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        firebaseAnalytics.logEvent("radio_channel_started", bundle);
    }
}
