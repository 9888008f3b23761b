/*
 * Connects the GLSurfaceView render thread to whichever ThreeDVisual is installed, passing surface
 * creation, size changes and per-frame drawing to it. The visual can be swapped at any time
 * through setCurrentVisual, so each callback reads the field once into a local and skips the call
 * when it is null. After each frame it flushes GL and, if the static capture flag was raised,
 * saves the full surface once and then clears the flag.
 */
package fractal.tunnels.animation;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import fractal.tunnels.graphics.GLFrameBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AstralRenderer implements GLSurfaceView.Renderer {

    private ThreeDVisual currentVisual = null;
    /**
     * One-shot capture request that onDrawFrame checks; because it is static, every renderer
     * instance shares it.
     */
    public static boolean mCanCaptureScreen = false;
    public boolean mPaused = false;
    /**
     * Last size from onSurfaceChanged, used as the capture region; it stays zero until the first
     * size callback.
     */
    private int mWidth, mHeight;

    public AstralRenderer() {
        super();
    }

    public AstralRenderer(ThreeDVisual currentVisual) {
        super();
        this.currentVisual = currentVisual;
    }

    public void setCurrentVisual(ThreeDVisual currentVisual) {

        this.currentVisual = currentVisual;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // local copy: the visual may be swapped from another thread
        ThreeDVisual currentVisual = this.currentVisual;
        // While paused the visual does not draw, but the flush and any pending capture still run.
        if (currentVisual != null && !mPaused) {
            currentVisual.drawVisual();
        }

        GLES20.glFlush();
        if (AstralRenderer.mCanCaptureScreen) {
            GLFrameBuffer.savePixels(0, 0, mWidth, mHeight);
            AstralRenderer.mCanCaptureScreen = false;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        ThreeDVisual currentVisual = this.currentVisual;
        if (currentVisual != null) {
            currentVisual.surfaceChanged(width, height);
        }
        mHeight = height;
        mWidth = width;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ThreeDVisual currentVisual = this.currentVisual;
        if (currentVisual != null) {
            currentVisual.surfaceCreated();
        }
    }

}
