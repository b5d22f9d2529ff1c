/*
 * Detects a shake from accelerometer events. Readings are truncated to whole units per axis, and a
 * jump above 1.4 between consecutive readings counts as movement. The listener fires once when the
 * device has been still for more than 500 ms after moving. getInstance() hands out a single shared
 * instance. register() resets the state and starts listening, unregister() stops it, and release()
 * also clears the instance so the next getInstance() builds a new one.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public class ShakeDetector implements SensorEventListener {
    public static ShakeDetector instance;

    public OnShakeListener listener;
    public SensorManager sensorManager;
    public Sensor sensor;
    public int lastX, lastY, lastZ;
    public Calendar c;
    public long lastMoveTime = 0;
    public boolean paused = false;
    public boolean isShaking = false;
    public boolean isOpen = false;
    /**
     * state 0 means no reading yet, 1 means still, 2 means moving.
     */
    public int state = 0, activeState = 1;

    public ShakeDetector(Context context) {
        if (context != null) {
            sensorManager = (SensorManager) context.getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * The context is used only on first creation. It must be non-null then, or sensorManager stays
     * null and register() cannot work.
     */
    public static ShakeDetector getInstance(Context context) {
        if (instance == null)
            instance = new ShakeDetector(context);
        return instance;
    }

    private void reset() {
        state = 0;
        isShaking = false;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    public void unregister() {
        sensorManager.unregisterListener(this, sensor);
        isOpen = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor == null)
            return;
        // While paused, each reading resets the state, so resuming starts again from the
        // first-reading case.
        if (paused) {
            reset();
            return;
        }
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int x = (int) event.values[0];
            int y = (int) event.values[1];
            int z = (int) event.values[2];
            long time;

            c = Calendar.getInstance();
            time = c.getTimeInMillis();
            c.get(Calendar.SECOND);

            if(ShakeDetector.this.state == 0) {
                //Init time.
                ShakeDetector.this.lastMoveTime = time;
                ShakeDetector.this.state = 1;
            }else {
                int dx = Math.abs(lastX - x);
                int dy = Math.abs(lastY - y);
                int dz = Math.abs(lastZ - z);

                // Because deltas are whole numbers, one axis changing by 1 gives 1.0 (still), but
                // two axes changing by 1 give 1.414 (moving).
                double offset = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (offset > 1.4) {
                    state = 2;//运动状态
                } else {
                    // The first still reading after movement starts the 500 ms timer; any later
                    // movement restarts it the same way.
                    if (state == 2) {//从运动状态 变为 静止状态
                        lastMoveTime = time;
                        isShaking = true;
                    }
                    // Needs another still reading after the 500 ms, so the listener fires only
                    // while still events keep arriving. Clearing isShaking makes it fire once per
                    // shake.
                    if (isShaking && time - lastMoveTime > 500 && !paused) {
                        isShaking = false;
                        if (listener != null) {
                            listener.onShake();
                        }
                    }
                    state = 1;
                }
            }

            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void register() {
        reset();
        isOpen = true;

        sensorManager.registerListener(this, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void release() {
        if (sensorManager != null) {
            unregister();
        }
        sensor = null;
        sensorManager = null;
        instance = null;
    }

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public interface OnShakeListener {
        void onShake();
    }
}
