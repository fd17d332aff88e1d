/*
 * Registers with the system LocationManager for GPS and network updates every second or 2 m, and
 * below Android 12 also for GPS status events. Every position, whether live, last-known or handed
 * in, goes through dispatchLocation. That method stores accepted fixes as the current location and
 * passes them to the single listener given at construction. enable and disable switch the updates
 * on or off, then tell the listener that the enabled state changed.
 */
package com.garralin.cloudquery_leader.tracking;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.garralin.cloudquery_leader.app.Spatialcalculate;

public class LocationTracker implements LocationListener, GpsStatus.Listener {
	// 位置跟踪器：实现到位置变更时回调
	private LocationManager locationManager = null;
	/**
	 * The last accepted fix from any provider, which callers read through getLastLocation.
	 */
	private Location lastLocation;
	private boolean enabled = false;
	private LocationEnableListener listener = null;

	/**
	 * The last accepted GPS fix, kept apart so the distance filter only compares GPS with GPS.
	 */
	private Location lastGpsLocation = null;
	/**
	 * Counts GPS fixes seen, including those dropped by the distance filter. Only its first
	 * increment matters, because that is when the filter is skipped.
	 */
	private int gpsFixCount;

	public interface LocationEnableListener extends LocationListener {
		void onLocationEnableChange();
	}

	public LocationTracker(Context context, LocationEnableListener listener) {
		Context ctx =context.getApplicationContext();
		locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}
	//请求位置更新
	private void requestUpdates() {
		Location location = null;

		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Log.i("gps", "enableMyLocation requestLocationUpdates GPS_PROVIDER");
		}

		// A failed request, such as one lacking location permission, is only printed. The network
		// request below is still attempted.
		try {
			//gps API 请求接收位置改变信号
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							1000, 2.0f, this);	//每2m或每秒更新一次
			// The GpsStatus API throws from Android 12 on for apps that target it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && isGpsEnabled()) {
				locationManager.addGpsStatusListener(this);
			}
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Log.i("gps", "enableMyLocation requestLocationUpdates NETWORK_PROVIDER");
		}
		try {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 2.0f,
					this);
			// The network last-known position is used only when GPS had none.
			if (location == null) {
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Hands the last-known position out at once, so listeners get a position before the first
		// live update. A GPS one still has to pass the distance filter.
		if (location != null) {
			dispatchLocation(location);
		}
	}
	//移除位置更新信号
	private void stopUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				locationManager.removeGpsStatusListener(this);
			}
		}

		// dispatchLocation ignores null, so the last position stays available after disabling.
		// Only forgetLocation clears it.
		dispatchLocation(null);
	}

	/**
	 * 取消前台位置更新
	 * */
	public void disable() {
		Log.i("gps", "disableMyLocation");

		// The flag is cleared before the updates are removed, so the listener sees enabled as
		// false when it is told of the change.
		enabled = false;
		stopUpdates();

		if (listener != null) {
			listener.onLocationEnableChange();
		}
	}
	//分配位置更新
	public void dispatchLocation(Location location) {
		//当监听到位置改变/模拟位置设置时
		//更新当前位置
		if (location != null) {
			// The provider name is upper-cased, so "gps" matches. Providers other than gps,
			// garralin and network match neither branch, and their fixes are dropped.
			if (location.getProvider().toUpperCase().equals("GPS")) {
				//如果是gps信号
				if ((++gpsFixCount) > 1) {
					// On the first GPS fix the count becomes 1, so the fix is taken without a
					// distance check. After that, a fix 0.05 m from the last accepted one is
					// dropped and lastGpsLocation does not move, so slow drift builds up until it
					// reaches 0.1 m. A NaN distance also fails this test and is dropped.
					double result = Spatialcalculate
							.toMeters(lastGpsLocation, location);
					if (!(result >= 0.1)) {
						//如果距离小于0.1m不更新当前定位
						return;
					}
				}
				//更新定位
				lastLocation = location;
				lastGpsLocation = location;
				if (listener == null) {
					//没有监听回调事件
					return;
				}
				//通知监听
				listener.onLocationChanged(location);
			} else if (location.getProvider().toUpperCase().equals("GARRALIN")
					|| location.getProvider().toUpperCase().equals("NETWORK")) {
				//GEOWAY位置直接更新
				lastLocation = location;
				// Network and garralin fixes skip the distance filter and do not touch
				// lastGpsLocation.
				if (listener == null) {
					return;
				}
				listener.onLocationChanged(location);
			}
		}
	}

	/**
	 * 启动前台位置更新
	 * **/
	public boolean enable() {
		// Calling it again while enabled does nothing and still returns true. No second
		// registration and no second notice are made.
		if (enabled) {
			return true;
		}
		Log.i("gps", "enableMyLocation");
		//初始为false
		enabled = true;
		// Requesting updates may already dispatch a last-known fix, so the listener can get a
		// location before the enable-change notice.
		requestUpdates();
		//通知监听
		if (listener != null) {
			listener.onLocationEnableChange();
		}
		return true;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Forgets the current position; the next GPS fix is taken whatever its distance. */
	public void forgetLocation() {
		// Clearing the count and the GPS fix together resets the filter, so the next GPS fix is
		// always accepted.
		lastLocation = null;
		lastGpsLocation = null;
		gpsFixCount = 0;
	}

	/**
	 * 返回GPS是否可用，GPS可用返回true
	 */
	public boolean isGpsEnabled() {
		 // Checks the system provider on each call and logs the result each time.
		 boolean gpsStatus= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.i("gps", "isSystemGpsOpen = "+gpsStatus);
		return gpsStatus;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		//GPS状态改变时触发
		switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX: {
				//第一次定位
				Log.i("gps", "onGpsStatusChanged GPS_EVENT_FIRST_FIX");
			}
			break;
			// Reads the last-known GPS position, or the network one if GPS gives none, and
			// dispatches it. The GPS distance filter stops repeated positions from reaching the
			// listener.
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS: //获取当前状态
			{
				Log.i("gps", "onGpsStatusChanged GPS_EVENT_SATELLITE_STATUS");

				Location location = null;
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					Log.i("gps", "onGpsStatusChanged GPS_PROVIDER");
				}
				if (location == null&& locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					Log.i("gps", "onGpsStatusChanged NETWORK_PROVIDER");
				}
				if (location != null) {
					dispatchLocation(location);
				}

			}
			break;
		}
	}

	/**
	 * 位置改变事件，
	 * **/
	@Override
	public void onLocationChanged(Location location) {
		Log.i("gps", "onLocationChanged location = "+location);
		// Null fixes never reach dispatchLocation from here.
		if(location==null)
			return;
		dispatchLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.i("gps", "onProviderDisabled = "+provider);
		if (listener != null) {
			listener.onProviderDisabled(provider);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.i("gps", "onProviderEnabled = "+provider);
		// Registers the GPS status listener again when GPS is switched back on while tracking is
		// enabled, but only below Android 12, where that API is still allowed.
		if (enabled && provider.equalsIgnoreCase("gps") && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			locationManager.addGpsStatusListener(this);
		}
		if (enabled && provider.equalsIgnoreCase("gps") || enabled
				&& provider.equalsIgnoreCase("network")) {
			enable();
		}
		if (listener != null) {
			listener.onProviderEnabled(provider);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.i("gps", "onStatusChanged provider = "+provider+", status ="+status);
		if (listener != null) {
			listener.onStatusChanged(provider, status, extras);
		}
	}
}
