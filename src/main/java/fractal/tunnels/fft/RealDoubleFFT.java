package fractal.tunnels.fft;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Forward FFT of real samples, of a fixed length, done in place by JTransforms.
 */
public class RealDoubleFFT {
    private final DoubleFFT_1D fft;

    public RealDoubleFFT(int n) {
        fft = new DoubleFFT_1D(n);
    }

    /**
     * Replaces the samples by their spectrum: x[0] the mean, then the real and imaginary parts of
     * each frequency in turn.
     */
    public void ft(double[] x) {
        fft.realForward(x);
    }
}
