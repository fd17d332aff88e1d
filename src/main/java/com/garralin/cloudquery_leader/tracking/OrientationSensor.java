/*
 * Listens to one sensor type, chosen by the caller, at the normal delay rate. It keeps the first
 * event value plus 90 degrees for each display rotation step as the current heading, and forwards
 * events to one listener. Events are forwarded only while registered, and only when the
 * whole-degree part of the heading changes. The context must be an Activity, because the rotation
 * is read from its window manager.
 */
package com.garralin.cloudquery_leader.tracking;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {
	//用于监听方向传感器事件
	private Context context = null;
	private int sensorType = 0;
	private Sensor sensor = null;
	private boolean registered = false;
	private SensorEventListener listener = null;
	//当前方向角
	private float lastOrientation = 0;

	public OrientationSensor(Context context, int type,
			SensorEventListener listener) {
		this.context = context;
		this.sensorType = type;
		this.listener = listener;
	}
	//取消监听传感器变化情况
	public void stop() {
		// The flag is cleared before unregistering, so any event that arrives late is not
		// forwarded.
		registered = false;
		if (sensor != null) {
			SensorManager sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(this, sensor);
		}

	}
	/** The last heading in degrees, screen rotation included. */
	public float getOrientation() {
		return lastOrientation;
	}

	//监听传感器变化情况
	public boolean start() {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is looked up only once. If the device has none, start returns false each time
		// and the lookup is tried again.
		if (sensor == null) {
			sensor = sensorManager.getDefaultSensor(sensorType);
			if (sensor !=null){
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
				registered = true;
			}else {
			    return false;
            }
		} else if (!registered) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		registered = true;
		return true;
	}

	// 精度
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (!registered) {
			return;
		}
		if (listener != null) {
			listener.onAccuracyChanged(sensor, accuracy);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType()!=sensorType){
			return;
		}
		// Rotation steps 0 to 3 add 0 to 270 degrees, and the sum is not wrapped. For example, 350
		// plus one step gives 440.
		float o = event.values[0];
		//加上屏幕旋转角度
		int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getOrientation();
		o=o+rotation*90;
		// Compares whole degrees: 12.3 after 12.9 counts as no change, and the event is dropped.
		if ((int)o==(int)lastOrientation){
			return;
		}
		// The heading is stored even while unregistered, so getOrientation can change while the
		// listener hears nothing.
		lastOrientation = o;
		if (!registered) {
			return;
		}
		if (listener != null) {
			listener.onSensorChanged(event);
		}
	}
}
