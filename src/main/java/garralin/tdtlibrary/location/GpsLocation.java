/*
 * Wraps LocationManager to follow the device position from the GPS and network providers, keeps
 * the latest fix in mLocation, and passes positions and provider events on to one
 * OnGpsLocationListener. enableMyLocation registers for updates and seeds the position from a last
 * known fix; disableMyLocation unregisters and clears it. Every new position goes through
 * setLocationChange, which stores it and then notifies the listener. mEnable stops a second
 * registration and decides whether a provider coming back on re-registers.
 */
package garralin.tdtlibrary.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

public class GpsLocation implements LocationListener, GpsStatus.Listener {
	/**
	 * Extends LocationListener so the same object receives forwarded fixes and provider events,
	 * plus a call each time tracking is switched on or off.
	 */
	public interface OnGpsLocationListener extends LocationListener {
		void onLocationEnableChange();
	}

	private Location mLocation;

	private OnGpsLocationListener mListener = null;

	private LocationManager mManager = null;
	/**
	 * True between enableMyLocation and disableMyLocation; also checked in onProviderEnabled.
	 */
	private boolean mEnable = false;

	public GpsLocation(Context context, OnGpsLocationListener listener) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mListener = listener;
	}

	private void addGpsListener() {
		Location location = null;
		mManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		try {
			// Asks for updates at most every 1000 ms and after 2 metres of movement; exceptions
			// such as a SecurityException for a missing permission are caught so the network
			// provider is still tried.
			mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 2.0f, this);
			// The status listener is registered only if GPS is on at this moment. The GpsStatus
			// API throws from Android 12 on for apps that target it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && isSystemGpsOpen()) {
				mManager.addGpsStatusListener(this);
			}
			location = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		try {
			mManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 2.0f, this);
			// The network fix is only used when GPS gave no last known location, so a GPS fix wins
			// when seeding.
			if (location == null)
				location = mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		if (location != null)
			setLocationChange(location);
	}

	private void removeGpsListener() {
		if (mManager != null) {
			mManager.removeUpdates(this);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				mManager.removeGpsStatusListener(this);
			}
		}
		// Clears the stored position and passes null to the listener.
		setLocationChange(null);
	}

	public void disableMyLocation() {
		mEnable = false;
		removeGpsListener();
		if (mListener != null)
			mListener.onLocationEnableChange();
	}

	public boolean enableMyLocation() {
		// A repeated call returns early, so the providers are not registered a second time.
		if (mEnable)
			return true;
		mEnable = true;
		addGpsListener();
		if (mListener != null)
			mListener.onLocationEnableChange();
		return true;
	}

	public Location getLocation() {
		return mLocation;
	}

	public boolean isMyLocationEnable() {
		return mEnable;
	}

	public boolean isSystemGpsOpen() {
		boolean flag = mManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		new StringBuilder().append("isSystemGpsOpen = ").append(flag);
		return flag;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		boolean flag = false;
		boolean flag1 = false;
		Location location = null;
		Location location1 = null;
		// 4 is GpsStatus.GPS_EVENT_SATELLITE_STATUS; every other status event is ignored.
		if (event != 4)
			return;
		flag = mManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		location = null;
		if (flag) {
			location1 = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			location = location1;
		}
		// Falls back to the network provider's last fix when GPS is off or has none.
		if (location == null) {
			flag1 = mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			location = null;
			if (flag1)
				location1 = mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			location = location1;
		}
		if (location == null)
			return;
		setLocationChange(location);
	}

	@Override
	public void onLocationChanged(Location location) {
		new StringBuilder().append("onLocationChanged location = ").append(location);
		if (location == null) {
			return;
		} else {
			setLocationChange(location);
			return;
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		new StringBuilder().append("onProviderDisabled = ").append(provider);
		if (mListener == null) {
			return;
		} else {
			mListener.onProviderDisabled(provider);
			return;
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		new StringBuilder().append("onProviderEnabled = ").append(provider);
		// Only while tracking is on, a GPS or network provider coming back re-runs the
		// registration, which also seeds the position again from a last known fix.
		if (mEnable && provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER) || mEnable && provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
			addGpsListener();
		if (mListener == null) {
			return;
		} else {
			mListener.onProviderEnabled(provider);
			return;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		new StringBuilder().append("onStatusChanged provider = ").append(provider).append(", status =").append(status);
		if (mListener == null) {
			return;
		} else {
			mListener.onStatusChanged(provider, status, extras);
			return;
		}
	}

	/**
	 * Public, so callers can push a position as well; a null position is passed to the listener as
	 * is.
	 */
	public void setLocationChange(Location location) {
		mLocation = location;
		if (mListener != null)
			mListener.onLocationChanged(location);
	}

}
