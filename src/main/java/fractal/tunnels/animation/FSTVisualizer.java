/*
 * Adapts an FST instance to the ThreeDVisual contract, passing lifecycle, audio and speed calls on
 * to it while adding frame pacing of its own. drawVisual clears the buffers, lets the FST draw,
 * then sleeps off whatever is left of loopDelay, so a frame takes at least that many milliseconds.
 * initialize must run before drawing, since it picks the delay (50 ms when casting, 20 otherwise)
 * and sets inited.
 */
package fractal.tunnels.animation;

import android.content.Context;
import android.media.AudioRecord;
import android.opengl.GLES20;

public class FSTVisualizer extends GL2Visual {
    public final FST fractaltunnels;

    public FSTVisualizer(Context context) {
        super();
        fractaltunnels = new FST(context, this);
    }

    @Override
    public void calibrate() {
        if (fractaltunnels != null) {
            fractaltunnels.calibrate();
        }
    }

    @Override
    public void initialize() {
        if (SettingsHandlerAFX.cast) {
            loopDelay = 50;
        } else {
            loopDelay = 20;
        }
        loopDelayIncr = 1.3f;
        loopDelayDec = 0.8f;

        fractaltunnels.initialize();
        inited = true;
    }

    @Override
    public void drawVisual() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        loopStartTime = System.currentTimeMillis();

        fractaltunnels.drawVisual();

        loopEndTime = System.currentTimeMillis();
        loopTime = (int) (loopEndTime - loopStartTime);
        // Example: with loopDelay 20 and a 7 ms draw, the thread sleeps 13 ms; a draw that takes
        // longer than the delay gets no sleep.
        if (loopTime < loopDelay) {
            try {
                Thread.sleep((long) (loopDelay - loopTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void increaseSpeed() {
        fractaltunnels.increaseSpeed();
    }

    @Override
    public void decreaseSpeed() {
        fractaltunnels.decreaseSpeed();

        // Slowing acts on the FST itself and also lowers absoluteSpeed by one, never below 1.
        if (fractaltunnels.absoluteSpeed > 1) {
            fractaltunnels.absoluteSpeed--;
        }
        // The frame delay grows by 1.3x while it is under 100 and is truncated to a whole number,
        // e.g. 20 -> 26 -> 33, so the last step can land at or just above 100.
        if (loopDelay < 100) {
            loopDelay = (long) (loopDelay * loopDelayIncr);
        }
    }

    @Override
    public void surfaceChanged(int width, int height) {
        fractaltunnels.surfaceChanged(width, height);
    }

    @Override
    public void surfaceCreated() {
        fractaltunnels.surfaceCreated();
    }

    @Override
    public void setAudioRecord(AudioRecord audioRecord) {
        fractaltunnels.setAudioRecord(audioRecord);
    }
}
