/*
 * Base contract for a visual driven by the renderer: subclasses implement setup, calibration,
 * drawing, surface callbacks, audio input and speed control. The base holds audio-analysis state
 * and the frame-pacing timing that subclasses such as FSTVisualizer use. inited starts false, and
 * subclasses set it once initialize has run.
 */
package fractal.tunnels.animation;

import android.media.AudioRecord;

import fractal.tunnels.fft.RealDoubleFFT;

public abstract class ThreeDVisual {
    protected int blockSize = 240;

    protected short[] buffer;
    protected int bufferReadResult;
    protected RealDoubleFFT transformer;
    protected double[] toTransform;
    protected AudioRecord audioRecord;
    protected boolean visualizeMusicMic, visualizeMusicPlayersOrRadio;

    /**
     * Frame timing: loopDelay is the minimum frame time in ms, 0 until a subclass sets it, and the
     * two factors scale it when speed changes.
     */
    long loopStartTime, loopEndTime;
    int loopTime;
    float loopDelay = 0, loopDelayIncr = 1.3f, loopDelayDec = 0.8f;

    /**
     * The constructor is package-private, so only classes in this package can extend this type.
     */
    ThreeDVisual() {}

    public abstract void initialize();

    public abstract void calibrate();

    public abstract void drawVisual();

    public abstract void surfaceCreated();

    public abstract void surfaceChanged(int width, int height);

    public abstract void setAudioRecord(AudioRecord audioRecord);

    public abstract void increaseSpeed();

    public abstract void decreaseSpeed();

    public boolean inited = false;

    boolean alwaysLandscape = false;

    public void setAlwaysLandscape(boolean alwaysLandscape) {
        this.alwaysLandscape = alwaysLandscape;
    }
}
