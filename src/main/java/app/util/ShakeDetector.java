/*
 * Turns accelerometer readings into a running shake count for a ShakeListener. Each reading's
 * magnitude is measured in multiples of Earth gravity, and readings above a threshold count as
 * shakes, subject to timing rules.
 */
package app.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

public class ShakeDetector implements SensorEventListener {

    private final static float GRAVITY_SMARTPHONE = SensorManager.GRAVITY_EARTH;

    /**
     * Static, so a change made in setShakeListener applies to every ShakeDetector in the process.
     */
    private static float THRESHOLD_GRAVITY = 2.9f;

    private int shakeCount;

    private long lastShakeTime;

    private ShakeListener listener;

    public interface ShakeListener {
        void onShake(int count);
    }

    public void setShakeListener(ShakeListener shakeListener) {
        listener = shakeListener;
        // For one specific device model the threshold is lowered to 1.7 g.
        if(android.os.Build.MODEL.equals("SM-G998B")){
            Log.i("setOnShakeListener *** ", Build.MODEL);
            Log.i("THRESHOLD_GRAVITY cambiado con exito", String.valueOf(1.7f));
            THRESHOLD_GRAVITY = 1.7f;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            Float gravityX = x / GRAVITY_SMARTPHONE;
            Float gravityY = y / GRAVITY_SMARTPHONE;
            Float gravityZ = z / GRAVITY_SMARTPHONE;

            // A phone at rest reads about 1 g, so only sharp movements pass the 2.9 g default.
            float gravityG = new Float(Math.sqrt(gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ));

            if (gravityG > THRESHOLD_GRAVITY) {
                long now = System.currentTimeMillis();
                // Readings within 500 ms of the last counted shake are ignored, so one jolt is not
                // counted twice.
                if (lastShakeTime + 500 > now) {
                    return;
                }

                // A gap of more than 2000 ms restarts the count. Shakes at 0, 700 and 1500 ms give
                // 1, 2 and 3, and one at 4000 ms gives 1 again.
                if (lastShakeTime + 2000 < now) {
                    shakeCount = 0;
                }

                lastShakeTime = now;
                shakeCount++;
                listener.onShake(shakeCount);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //Do nothing
    }

}
