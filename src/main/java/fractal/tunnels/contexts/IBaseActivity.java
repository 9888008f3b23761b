package fractal.tunnels.contexts;

import android.content.Context;

/**
 * A screen that hands out its Context, so code outside it (the radio handler) can reach the app.
 */
public interface IBaseActivity {
    Context getContext();
}
