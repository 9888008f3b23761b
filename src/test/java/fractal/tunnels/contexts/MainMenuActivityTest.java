/*
 * Opens the launcher as the system would, through the package's launch intent, and checks its hint
 * text. It saves a picture of the screen and checks where each of its three buttons leads. NATIVE
 * graphics mode makes drawing the decor view produce real pixels, written as a PNG under target
 * with its path printed.
 */
package fractal.tunnels.contexts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;


import fractal.tunnels.R;
import fractal.tunnels.radio.RadioFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherOpensAndLeadsToEachScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("fractal.tunnels");
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();
        assertEquals("Start with the radio: pick a channel", ((TextView) activity.findViewById(R.id.tvHint)).getText().toString());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen: " + png);

        activity.findViewById(R.id.btnRadio).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity started by the click just before it.
        assertEquals(RadioFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnVisual).performClick();
        Intent visual = shadowOf(activity).getNextStartedActivity();
        assertEquals(GLActivity.class.getName(), visual.getComponent().getClassName());
        // The default of 0 makes a missing SCREEN extra fail; the visual button asks for screen 9
        // and the microphone button for 11.
        assertEquals(9, visual.getIntExtra(GLActivity.SCREEN, 0));
        activity.findViewById(R.id.btnMic).performClick();
        assertEquals(11, shadowOf(activity).getNextStartedActivity().getIntExtra(GLActivity.SCREEN, 0));
    }
}
