/*
 * Adds gyroscope-driven model rotation to visuals. One sensor handler is kept in a static field
 * shared by all instances and is set and read through synchronized methods.
 * handleGyroscopeRotation passes this visual's 4x4 model matrix to that handler and does nothing
 * until a handler has been set.
 */
package fractal.tunnels.animation;

import fractal.tunnels.utilities.SensorHandlerGL2;

public abstract class GL2Visual extends ThreeDVisual {

    private static SensorHandlerGL2 sensorHandlerGL2;
    final float[] mModelMatrix = new float[16];

    public synchronized void setSensorHandlerGL2(SensorHandlerGL2 sensorHandlerGL2) {
        GL2Visual.sensorHandlerGL2 = sensorHandlerGL2;
    }

    private synchronized SensorHandlerGL2 getSensorHandlerGL2() {
        return sensorHandlerGL2;
    }

    void handleGyroscopeRotation() {
        if (getSensorHandlerGL2() != null) {
            getSensorHandlerGL2().handleGyroscopeRotation(0, 0, 0.08f, null, mModelMatrix);
        }
    }

}
