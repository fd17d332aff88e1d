/*
 * Sits between one LocationTracker and any number of location and sensor listeners. It is the
 * tracker's only callback, and it passes each location, provider, status and enable-change event
 * it gets on to the registered location listeners; sensor events that reach it go to the sensor
 * listeners. It also serves the LocationClient interface by mapping those calls onto the tracker
 * and an optional OrientationSensor, and GpsLocation listeners are wrapped so they ride on the
 * location list. Fixes from outside go through the tracker's filter before any listener sees them.
 */
package com.garralin.cloudquery_leader.tracking;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.garralin.base.location.GpsLocation;
import com.garralin.base.location.LocationClient;

import garralin.tdtlibrary.offline.GeoPointEx;
import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;

public class LocationSensorManager  implements LocationTracker.LocationEnableListener, SensorEventListener, LocationClient {
	private ArrayList<LocationTracker.LocationEnableListener> locationListeners;
	private ArrayList<SensorEventListener> sensorListeners;
	private LocationTracker locationTracker;
	private OrientationSensor orientationSensor;
	private boolean running;
	
	/**
	 * The tracker gets this object as its listener. No orientation sensor exists until
	 * setOrientationSensor is called, so startOrientation returns false before that.
	 */
	public LocationSensorManager(Context context)
	{			
		running = false;
		this.locationListeners = new ArrayList<LocationTracker.LocationEnableListener>();
		this.sensorListeners = new ArrayList<SensorEventListener>();
		this.locationTracker = new LocationTracker(context, this);		
	}
	public void stopLocating()
	{
		// The tracker removes its updates and then reports an enable change, which reaches every
		// location listener. The last fix is kept.
		locationTracker.disable();
	}
	public void addSensorListener(SensorEventListener listener){
		// Membership uses equals, so adding the same listener twice keeps one entry.
		if (!sensorListeners.contains(listener)){
			sensorListeners.add(listener);
		}
	}
	/**
	 * 更新位置
	 * **/
	public void updateLocation(Location location)
	{
		// The tracker keeps a GPS fix only if it is at least 0.1 m from the previous accepted GPS
		// fix, and a network or garralin fix only by its provider name. Any other provider is
		// dropped. Accepted fixes come back through onLocationChanged.
		locationTracker.dispatchLocation(location);
	}
	
	public void setOrientationSensor(OrientationSensor orientationSensor)
	{
		this.orientationSensor = orientationSensor;
	}
	
	public void addLocationListener(LocationTracker.LocationEnableListener listener)
	{
		// Also uses equals. Because of this, a GpsListenerAdapter for a listener that is already
		// wrapped is not added again.
		if (!locationListeners.contains(listener))
			locationListeners.add(listener);
	}
	
	public void stopOrientation()
	{
		if (orientationSensor == null)
			return;	
		orientationSensor.stop();
	}
	
	public void removeSensorListener(SensorEventListener listener){
		if (sensorListeners.contains(listener)){
			sensorListeners.remove(listener);
		}
	}
	
	public void removeLocationListener(LocationTracker.LocationEnableListener listener)
	{
		if (locationListeners.contains(listener))
			locationListeners.remove(listener);
	}
	
	public boolean startLocating()
	{
		return locationTracker.enable();	
	}
	
	public boolean startOrientation()
	{
		if (orientationSensor == null)
			return false;

		// Returns false when the sensor type has no default sensor on the device.
		return orientationSensor.start();
	}
	
	public boolean isRunning()
	{
		return this.running;
	}
	
	/**
	 * Returns 0 both when there is no fix yet and when the fix carries no accuracy.
	 */
	public float getAccuracy()
	{
		Location location = locationTracker.getLastLocation();
		if (location == null || !location.hasAccuracy())
			return 0;
		return location.getAccuracy();
	}
	
	public Location getLocation() {
		return locationTracker.getLastLocation();
	}
	
	/**
	 * Returns null until a fix has been accepted. Longitude is passed before latitude to the
	 * conversion.
	 */
	public GeoPoint getGeoPoint() {
		Location location = locationTracker.getLastLocation();
		if (location == null)
			return null;

		return  GeoPointEx.Double2GeoPoint(location.getLongitude(), location.getLatitude());
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Walks backwards so a listener that removes itself during the callback does not cause the
		// next one to be skipped.
		for (int i = sensorListeners.size()-1; i>=0;i--){
			SensorEventListener listener = sensorListeners.get(i);
			if (listener != null){
				listener.onAccuracyChanged(sensor, accuracy);
			}
		}
	}

	/**
	 * A fix that is not the tracker's own (handed in as a LocationClient) goes through the tracker
	 * first, which keeps it as the current position and calls back here to fan it out.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// The tracker's own fixes are the same object as its last location. A different object
		// therefore came from outside and is routed through the tracker first. If the tracker
		// drops it, no listener hears about it. A null location skips this check and is passed on
		// to the listeners as is.
		if (location != null && location != locationTracker.getLastLocation()) {
			updateLocation(location);
			return;
		}
		// Listeners are typed as plain LocationListener here, so only the LocationListener methods
		// are called.
		for (int i = locationListeners.size()-1; i>=0;i--){
			LocationListener listener = locationListeners.get(i);
			if (listener != null){
				listener.onLocationChanged(location);
			}
		}
	}

	@Override
	public void onLocationEnableChange() {
		for (int i = locationListeners.size()-1; i>=0;i--){
			LocationTracker.LocationEnableListener listener = locationListeners.get(i);
			if (listener != null){
				listener.onLocationEnableChange();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		for (int i = locationListeners.size()-1; i>=0;i--){
			LocationListener listener = locationListeners.get(i);
			if (listener != null){
				listener.onProviderDisabled(provider);
			}
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		for (int i = locationListeners.size()-1; i>=0;i--){
			LocationListener listener = locationListeners.get(i);
			if (listener != null){
				listener.onProviderEnabled(provider);
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		for (int i = sensorListeners.size()-1; i>=0;i--){
			SensorEventListener listener = sensorListeners.get(i);
			if (listener != null){
				listener.onSensorChanged(event);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		for (int i = locationListeners.size()-1; i>=0;i--){
			LocationListener listener = locationListeners.get(i);
			if (listener != null){
				listener.onStatusChanged(provider, status, extras);
			}
		}
	}

	/** GpsLocation listeners ride on the location listeners; equal while they wrap the same one. */
	private static class GpsListenerAdapter implements LocationTracker.LocationEnableListener {
		private final GpsLocation.OnGpsLocationListener listener;

		GpsListenerAdapter(GpsLocation.OnGpsLocationListener listener) {
			this.listener = listener;
		}

		/**
		 * Two adapters are equal when they wrap the very same listener object. This lets a new
		 * adapter built on removal find the one that was stored when the listener was added.
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof GpsListenerAdapter && ((GpsListenerAdapter) o).listener == listener;
		}

		@Override
		public int hashCode() {
			// Uses the identity hash of the wrapped listener, which matches equals.
			return System.identityHashCode(listener);
		}

		@Override
		public void onLocationEnableChange() {
			listener.onLocationEnableChange();
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}

	@Override
	public void addGpsLocationListener(GpsLocation.OnGpsLocationListener listener) {
		// A new wrapper is made on each call. The contains check in addLocationListener stops
		// duplicates.
		addLocationListener(new GpsListenerAdapter(listener));
	}

	@Override
	public void removeGpsLocationListener(GpsLocation.OnGpsLocationListener listener) {
		removeLocationListener(new GpsListenerAdapter(listener));
	}

	@Override
	public void onLocationHandled() {
		// Nothing is kept per drawn fix.
	}

	@Override
	public boolean requestLocation() {
		// Always true, because enable returns true on every path, including when it is already
		// enabled.
		return startLocating();
	}

	@Override
	public void setLocationEnabled(boolean enable) {
		if (enable)
			startLocating();
		else
			stopLocating();
	}

	@Override
	public void pause() {
		// Stops updates completely. They resume only through requestLocation or
		// setLocationEnabled(true).
		stopLocating();
	}

	@Override
	public void resetLocation() {
		// After this, isFixed and isTrackingReady are false until the next accepted fix, and the
		// next GPS fix is taken at any distance.
		locationTracker.forgetLocation();
	}

	@Override
	public boolean isTrackingReady() {
		// Needs both a running tracker and a fix. The last fix survives a stop, so isFixed can be
		// true while this is false.
		return locationTracker.isEnabled() && getLocation() != null;
	}

	@Override
	public boolean isGpsOpen() {
		return locationTracker.isGpsEnabled();
	}

	@Override
	public boolean isFixed() {
		return getLocation() != null;
	}

	@Override
	public Location getLastLocation() {
		return getLocation();
	}

	@Override
	public float getOrientation() {
		// Returns 0 when no orientation sensor has been set.
		return orientationSensor == null ? 0 : orientationSensor.getOrientation();
	}
}
