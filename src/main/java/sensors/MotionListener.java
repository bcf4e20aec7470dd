/*
 * Turns accelerometer readings into a shake trigger by comparing each reading with the one before
 * and then overwriting the stored values. When a shake is found, it wakes BackgroundService's
 * waiting worker and opens the call screen. Whoever registers the listener must set context to a
 * BackgroundService, or the cast below throws.
 */
package sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.drarilia.fakecallpro.incomingcallsimulator.service.BackgroundService;

/**
 * Watches the accelerometer for BackgroundService and starts the call when the phone is shaken:
 * a change of at least {@link #SHAKE_DELTA} m/s² (summed over the three axes) between two
 * readings at most {@link #SHAKE_INTERVAL} ns apart (sensor time).
 */
public final class MotionListener implements SensorEventListener
{
    public static final float SHAKE_DELTA = 15f;
    public static final long SHAKE_INTERVAL = 300_000_000L;

    /** The service that registered this listener; its call is started on a shake. */
    public Context context;
    /** Set while registered, null otherwise. */
    public SensorManager sensorManager;
    /** Sensor time of the last reading in ns; Long.MIN_VALUE before the first one. */
    public long lastUpdate;
    public float lastX;
    public float lastY;
    public float lastZ;

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // With lastUpdate at Long.MIN_VALUE, the subtraction wraps to a negative number for any
        // positive timestamp, so the first reading never counts as a shake.
        long interval = event.timestamp - lastUpdate;
        // Example: going from (0, 9.8, 0) to (10, 0, 0) in 200_000_000 ns gives 10 + 9.8 + 0 =
        // 19.8, which reaches 15 and fires.
        boolean shaken = interval >= 0 && interval <= SHAKE_INTERVAL
                && Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ) >= SHAKE_DELTA;
        // The reading is stored whether or not it fired, so each reading is judged only against
        // the one just before it.
        lastUpdate = event.timestamp;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (shaken)
        {
            // As the alarm start does: wake the waiting worker, then open the call screen.
            BackgroundService service = (BackgroundService) context;
            // notifyAll needs the lock's monitor held, or it throws IllegalMonitorStateException.
            synchronized (service.lock)
            {
                service.lock.notifyAll();
            }
            service.openCallScreen();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
}
