package com.seltanex.timehut.views.im.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the phone's orientation from its rotation sensor and reports each angle, in degrees,
 * when it changed by at least one degree: azimuth (0 = north, clockwise), pitch and roll.
 */
public abstract class OrientationListener implements SensorEventListener {
    private static final float MIN_CHANGE = 1f;

    private final SensorManager sensorManager;
    private final float[] rotation = new float[9];
    private final float[] angles = new float[3];
    private float azimuth = Float.NaN;
    private float pitch = Float.NaN;
    private float roll = Float.NaN;

    public OrientationListener(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Starts listening; a phone without a rotation sensor reports nothing. */
    public void register() {
        if (sensorManager == null)
            return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void unregister() {
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, angles);
        float newAzimuth = ((float) Math.toDegrees(angles[0]) + 360) % 360;
        float newPitch = (float) Math.toDegrees(angles[1]);
        float newRoll = (float) Math.toDegrees(angles[2]);
        if (changed(azimuth, newAzimuth)) {
            azimuth = newAzimuth;
            onAzimuthChanged(newAzimuth);
        }
        if (changed(pitch, newPitch)) {
            pitch = newPitch;
            onPitchChanged(newPitch);
        }
        if (changed(roll, newRoll)) {
            roll = newRoll;
            onRollChanged(newRoll);
        }
    }

    private static boolean changed(float old, float now) {
        return Float.isNaN(old) || Math.abs(now - old) >= MIN_CHANGE;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Screens that only need the roll leave the other two as they are. */
    public void onAzimuthChanged(float azimuthChangedTo) {
    }

    public void onPitchChanged(float pitchChangedTo) {
    }

    public abstract void onRollChanged(float rollChangedTo);
}
