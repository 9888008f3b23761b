/*
 * Shows the tunnel on a presentation display, using its own FSTVisualizer and AstralRenderer in an
 * OpenGL ES 2 GLSurfaceView. The static shown points at the live presentation from onCreate to
 * onStop, so the static gyroChange can reach its visualizer. GLActivity sends menu actions to
 * fstVisualizer.
 */
package fractal.tunnels.chromecast;

import android.app.Presentation;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Display;

import fractal.tunnels.animation.AstralRenderer;
import fractal.tunnels.animation.FSTVisualizer;
import fractal.tunnels.contexts.GLActivity;

/**
 * The visual on a second (cast) display, drawn by its own renderer and tunnel.
 */
public class FirstScreenPresentation extends Presentation {
    private static FirstScreenPresentation shown;
    public FSTVisualizer fstVisualizer;

    public FirstScreenPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fstVisualizer = new FSTVisualizer(getContext());
        fstVisualizer.initialize();
        GLSurfaceView glSurfaceView = new GLSurfaceView(getContext());
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(new AstralRenderer(fstVisualizer));
        setContentView(glSurfaceView);
        // This is set before gyroChange is called, because gyroChange does nothing while shown is
        // null.
        shown = this;
        gyroChange();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After stop, gyroChange leaves this visualizer alone.
        shown = null;
    }

    /**
     * Turns the shown visual by the gyroscope while that setting is on.
     */
    public static void gyroChange() {
        if (shown != null) shown.fstVisualizer.setSensorHandlerGL2(GLActivity.enableGyroscope ? GLActivity.sensorHandlerGL2 : null);
    }
}
