/*
 * Detects shakes from the accelerometer. The constructor registers this object as a listener at
 * game rate when the device has that sensor. Each reading at least 50 ms after the last accepted
 * one is compared with that one, through the last values and time stored in fields. When the
 * computed speed reaches 3000, the OnShakeListener is told.
 */
package com.seldatix.busdock2c.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：监听加速度传感器，速度变化超过阈值时回调 onShake
 */
public class SensorManagerHelper implements SensorEventListener {

	// 速度阈值，两次检测的时间间隔
	private static final int SPEED_SHRESHOLD = 3000;
	private static final int UPTATE_INTERVAL_TIME = 50;

	public interface OnShakeListener {
		void onShake();
	}

	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public SensorManagerHelper(Context context) {
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		// On the first event lastUpdateTime is 0, so the interval is the whole clock value and the
		// speed is near zero; that event only seeds the stored values.
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// A reading closer than 50 ms to the last accepted one is dropped without touching the
		// stored values.
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float deltaX = x - lastX, deltaY = y - lastY, deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Speed is the change between readings divided by the elapsed milliseconds, times 10000. A
		// change of 15 over 50 ms gives 15/50*10000 = 3000, just enough to fire.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
				/ timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
