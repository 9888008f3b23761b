package fractal.tunnels.utilities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.Matrix;

/**
 * Gathers the gyroscope's turning into angles, and turns a visual's model matrix by them.
 */
public class SensorHandlerGL2 implements SensorEventListener {
    private final float[] angles = new float[3];
    private long lastTimestamp;

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        // The gyroscope gives rad/s; the time between two events turns that into degrees.
        if (lastTimestamp != 0) {
            float seconds = (event.timestamp - lastTimestamp) * 1e-9f;
            for (int i = 0; i < 3; i++) angles[i] += (float) Math.toDegrees(event.values[i] * seconds);
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Adds the given degrees to the gathered angles (a steady spin on every call), then sets
     * modelMatrix to startMatrix, or the identity when it is null, turned by them.
     */
    public synchronized void handleGyroscopeRotation(float spinX, float spinY, float spinZ, float[] startMatrix, float[] modelMatrix) {
        angles[0] += spinX;
        angles[1] += spinY;
        angles[2] += spinZ;
        if (startMatrix == null) Matrix.setIdentityM(modelMatrix, 0);
        else System.arraycopy(startMatrix, 0, modelMatrix, 0, 16);
        Matrix.rotateM(modelMatrix, 0, angles[0], 1, 0, 0);
        Matrix.rotateM(modelMatrix, 0, angles[1], 0, 1, 0);
        Matrix.rotateM(modelMatrix, 0, angles[2], 0, 0, 1);
    }
}
