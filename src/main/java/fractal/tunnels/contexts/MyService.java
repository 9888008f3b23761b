package fractal.tunnels.contexts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service of the app. activityChanging is raised when a screen leaves for another one.
 */
public class MyService extends Service {
    public static boolean activityChanging = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
