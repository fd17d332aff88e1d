/*
 * Draws the device position on a map as a shaded accuracy circle plus a rotated marker, fed by a
 * LocationSensorManager. The constructor registers an inner LocationForwarder for location
 * callbacks and a SensorListener for orientation events with the tracker. Location callbacks flow
 * through onGpsLocation, which decides whether to redraw and calls drawPosition, and then on to an
 * optional OnLocationChangedListener. Sensor events flow through onSensorChanged2, which rotates
 * the existing marker. The static fixCount and lastGarralinFixTime are shared by all instances and
 * throttle GPS redraws.
 */
package com.garralin.cloudquery_leader.tracking;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;

import garralin.tdtlibrary.util.GeoPoint;

import java.text.SimpleDateFormat;

public class MyLocationOverlay {
	
    private Projection projection = null;
    private Marker marker = null;
    private LocationSensorManager gpsTracker = null;
    private LocalVectorDataSource dataSource = null; 
    private LocationForwarder gpsListener;
    private SensorListener sensorListener; 
    private Polygon accuracyCircle;
    private float lastHeading = 0;
    private float bearing;
	private GeoPoint lastPoint;
    private Runnable pendingAction;
    /**
     * Static, so every instance shares it. GPS redraws from the third refresh on need this to be
     * more than 1000 ms old, and onGarralinLocation also stamps it.
     */
    public static long lastGarralinFixTime = 0;
    /**
     * Counts GPS fixes that needed a refresh; logRefresh increments it and resetFixCount zeroes
     * it.
     */
    public static int fixCount = 0;
	private OnLocationChangedListener locationListener;
	private long lastSensorTime = 0;
	public Context context = null;
	private boolean overlayVisible = true;
	private static final SimpleDateFormat DEBUG_TIME_FMT =
	        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SurveyApp surveyApp;

    /**
     * The listeners are registered here already, so registerListeners is only needed after
     * unregisterListeners.
     */
    public MyLocationOverlay(Context context, MapView mapView, LocationSensorManager gpsTracker, LocalVectorDataSource dataSource) {
    	this.context = context;
    	surveyApp = (SurveyApp)context.getApplicationContext();
		projection = mapView.getOptions().getBaseProjection();
		this.gpsTracker = gpsTracker;
		this.dataSource = dataSource; 
		gpsListener = new LocationForwarder();
		this.gpsTracker.addLocationListener(gpsListener);
		sensorListener = new SensorListener();
		this.gpsTracker.addSensorListener(sensorListener);        
    }
    
    public void registerListeners() { 
    	if (gpsListener != null) {
            gpsTracker.addLocationListener(gpsListener);
    	}
        if (sensorListener != null) {
            gpsTracker.addSensorListener(sensorListener);
        }
    }
    
    public void unregisterListeners() { 
    	if (gpsListener != null) {
            gpsTracker.removeLocationListener(gpsListener);
    	}
        if (sensorListener != null) {
            gpsTracker.removeSensorListener(sensorListener);
        }
    }

    public void resume() {
    	gpsTracker.stopOrientation();
        lastSensorTime = 0;
        markSensorActivity();
    }

    public void pause() {
    	gpsTracker.stopLocating();
    }

    private void markSensorActivity() {
        long currentTime = System.currentTimeMillis();
    }

    
    /**
     * Only a fix whose provider is exactly "garralin" stamps lastGarralinFixTime. A null provider
     * throws here.
     */
    public void onGarralinLocation(Location loc) {
        if (gpsTracker != null) {
        	gpsTracker.updateLocation(loc);
            if (loc.getProvider().equals("garralin")) {
                lastGarralinFixTime = System.currentTimeMillis();
            }
        }
    }
    

    public void onProviderEnabled2(String provider) {
        lastSensorTime = 0;
    }

    public void onProviderDisabled2(String provider) {
        lastSensorTime = 0;
    }
    
    
    public void onGpsLocation(Location loc) {

    	// busy is true only inside a LocationForwarder callback. A direct call just pushes the fix
    	// into the tracker and returns without drawing.
    	if (!gpsListener.busy) {
    		gpsTracker.updateLocation(loc);
    		return;
    	}
    	
        // GPS fixes redraw only when the tracker's accuracy value changed or the point moved more
        // than 0.2 m. On the very first fix lastPoint is set to the current point, so the distance
        // is 0 and only an accuracy change triggers a refresh.
        if (loc.getProvider().toUpperCase().equals("GPS")) {
        	GeoPoint currPoint = gpsTracker.getGeoPoint();
			float currHeading = gpsTracker.getAccuracy();
			boolean needRefresh = false;
			if (currHeading != lastHeading) {
				lastHeading = currHeading;
				needRefresh = true;
			}
			double dist = 0;
			if (lastPoint == null)
				lastPoint = currPoint;
			if (currPoint != null && lastPoint != null)
				dist = Spatialcalculate.toMeters(currPoint, lastPoint);
			if (currPoint != null && !currPoint.equals(lastPoint) && dist>0.2) {
				lastPoint = currPoint;
				needRefresh = true;
			}
        	
			gpsTracker.isRunning();
			if (!needRefresh) {
				return;
			}

            logRefresh();
            
            
            long currentTimeMillis = System.currentTimeMillis();
            // logRefresh has already incremented fixCount. The first refresh (count 1) draws, the
            // second does not, and from the third on a draw happens only if more than 1000 ms have
            // passed since the last stamp, which caps GPS redraws at about one per second.
            boolean shouldShowTrack3 = fixCount >= 3 && currentTimeMillis - lastGarralinFixTime > 1000;
            if (shouldShowTrack3) {
                lastGarralinFixTime = currentTimeMillis;
            }
            if (fixCount == 1 || shouldShowTrack3) {
                Log.i("MyLocationOverlay", "onLocationChanged: "+fixCount+", "+shouldShowTrack3);
                
                if (overlayVisible) {
                	drawPosition(loc);
                }
            }
        } else {
            // Fixes from any other provider redraw on every callback, with no throttling.
            if (overlayVisible) {
            	drawPosition(loc);
            }
        }
        
        // Runs once after a forwarded fix and is then cleared.
        if (pendingAction != null) { 
        	pendingAction.run();
        	pendingAction = null;
        }
    }
    
    /**
     * The circle is centred on the tracker's current point, while the marker uses the passed
     * Location's coordinates. Both go through GCJ-02 conversion when the app flag is set.
     */
    private void drawPosition(Location loc) {

    	GeoPoint currPoint = gpsTracker.getGeoPoint();
		if (currPoint == null)
			return;
    	
    	float acc = gpsTracker.getAccuracy();
    	
        MapPosVector myLocCir = new MapPosVector();
        MapPos WorPos;
        if(surveyApp.is_gcj02)
        {
        	WorPos = PubDef.getPosOnMapFrom84(projection,
    				GCJ02Util.gps84ToGcj02(currPoint));        	
        }
        else
        {
	        WorPos = PubDef.getPosOnMapFromGeoPoint(projection,currPoint);
        }

        // The accuracy value is added directly to the map coordinates, so the radius is in the
        // units of the map's base projection.
        double a = (double) acc;
        System.out.println("--myLoc-x->"+projection.fromWgs84(WorPos).getX()+"--myLoc-y->"+projection.fromWgs84(WorPos).getY()+"--->"+acc);
        System.out.println("--myLoc-x->"+WorPos.getX()+"--myLoc-y->"+WorPos.getY()+"--->"+acc);
        double angle = Math.PI / 60;// 每隔3度取一个点
        // Steps of pi/60 give 120 vertices, from 3 degrees up to a full turn.
        for (double theta = angle; theta <= 2 * Math.PI; theta += angle) {
        	myLocCir.add(new MapPos(
				WorPos.getX() + a * Math.cos(theta), 
				WorPos.getY() + a * Math.sin(theta)));
        }
        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();         
        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(0.5f);
        lineStyleBuilder.setColor(new Color(0xff5cacee));
        polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
        polygonStyleBuilder.setColor(new Color(0x775cacee));
		if (accuracyCircle == null) {
			accuracyCircle = new Polygon(myLocCir, polygonStyleBuilder.buildStyle());
		} else {
			// The previous circle is removed before the new one is added, so the data source never
			// holds more than one circle.
			dataSource.remove(accuracyCircle);
			accuracyCircle = new Polygon(myLocCir, polygonStyleBuilder.buildStyle());
		}
		dataSource.add(accuracyCircle);
		
		// The marker is rebuilt on every draw and takes the current bearing, so a sensor rotation
		// survives the redraw.
		if(null != marker){
			dataSource.remove(marker);
			marker = null;
		}
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context,R.drawable.map_location_ba));
        markerStyleBuilder.setAnchorPointY(-0.5f);
        markerStyleBuilder.setSize(16f);
		if(surveyApp.is_gcj02)
		{
			marker = new Marker(PubDef.getPosOnMapFrom84(projection,
						GCJ02Util.gps84ToGcj02(loc.getLatitude(), loc.getLongitude()))
							, markerStyleBuilder.buildStyle());
		}
		else
		{
			marker = new Marker(PubDef.getPosOnMapFrom84(projection,new MapPos(loc.getLongitude(), loc.getLatitude()))
							, markerStyleBuilder.buildStyle());
		}
		
		marker.setRotation(bearing);
		dataSource.add(marker);
    }

    public GeoPoint getPoint() {
    	return gpsTracker.getGeoPoint();
    }

    /** Time of the tracker's last fix, 0 without one. */
    public long getLocationTime() {
        Location location = gpsTracker.getLocation();
        return location == null ? 0 : location.getTime();
    }

	/**
	 * Draws only when the tracker has a point and the overlay is visible; unlike onGpsLocation, it
	 * ignores the fix throttling.
	 */
	public void refresh() { 
        if (getPoint() != null) {
            if (overlayVisible) {
            	drawPosition(gpsTracker.getLocation());
            }
        }
    }
	
    private void logRefresh() {
    	Log.i("MyLocationOverlay", "onRefreshLocation: "+fixCount+", "+lastGarralinFixTime);
        fixCount++;
    }
    
    /**
     * LocationForwarder calls this after onGpsLocation has handled each fix.
     */
    public interface OnLocationChangedListener {

        // 位置变化的时候回调
        void onLocationChanged(Location location);

    }
    
    public void setLocationListener(OnLocationChangedListener locationListener) { 
    	this.locationListener = locationListener;
    }
    
    private class LocationForwarder implements LocationTracker.LocationEnableListener {
        
        /**
         * Set around each forwarded callback so onGpsLocation can tell a tracker callback from a
         * direct call.
         */
        boolean busy = false;
        
        @Override
        public void onLocationChanged(Location location) {
            busy = true;
            onGpsLocation(location);
            if (locationListener != null) { 
            	locationListener.onLocationChanged(location);
            }
            busy = false;
        }
        
        @Override
        public void onProviderDisabled(String provider) {
            busy = true;
            onProviderDisabled2(provider);
            busy = false;
        }

        @Override
        public void onProviderEnabled(String provider) {
            busy = true;
            onProviderEnabled2(provider);
            busy = false;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        	onStatusChanged2(provider,status,extras);
        }

		@Override
		public void onLocationEnableChange() {

		}
    }
    
	private class SensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        	onSensorAccuracyChanged(sensor,accuracy);
        }

        @Override
        public void onSensorChanged(SensorEvent event) { 
        	onSensorChanged2(event);
        }

    }
	
	public void onStatusChanged2(String provider, int status, Bundle extras) {
    }
	
	public void onSensorAccuracyChanged(Sensor sensor, int acurracy) {
		markSensorActivity();
	}
	
	public void onSensorChanged2(SensorEvent event) {

        markSensorActivity();
        long currTime = System.currentTimeMillis();
        // Sensor events closer than 100 ms apart are dropped. Resetting lastSensorTime to 0 lets
        // the next event through immediately.
        if (currTime - lastSensorTime > 100) {
            lastSensorTime = currTime;
        } else {
            return;
        }

        // Rotation only updates an existing marker, so it does nothing before the first draw.
        if (marker != null && event != null) {

            // 有速度的时候使用GPS 确定，没有速度的时候采用方向传感器确定
            Location location = getLastLocation();
            if (location != null) {
                Log.i("MyLocationOverlay", "speed: " + location.getSpeed() + ", bearing: " + location.getBearing()+", value: "+bearing+", lon: "+location.getLongitude()+", lat: "+location.getLatitude()); // m/s
                float angle = location.getBearing();
                // Above 4 m/s the GPS bearing is used and the sensor value is ignored. The marker
                // is rotated by 360 - the GPS bearing, which is kept as bearing for redraws.
                if (location.getSpeed() > 4) {
                    if (bearing != 360 - angle) {
                    	bearing = 360 - angle;
                    	marker.setRotation(bearing);
                    }
                    return;
                }
            }

            // Both branches give 360 minus the reading: 90 becomes 270, and 270 becomes 270 - 180
            // = 90. Readings of exactly 0, 180 or 360 pass through unchanged.
            float angle = event.values[0];
            if(angle<180&&angle>0)
            	angle = 360-angle;
            else if(angle<360&&angle>180)
            {
            	angle= angle -(angle-180)*2;
            }
            
            System.out.println("当前的GPS角度---->"+angle);
           if (bearing != angle) {
				bearing = angle;
				marker.setRotation(angle);
			}  
        }

    }

	/**
	 * Returns whether the tracker started orientation updates. On success the sensor throttle is
	 * cleared so the first event rotates the marker at once.
	 */
	public boolean startTracking() {

        if (gpsTracker.startOrientation()) {
            lastSensorTime = 0;
            markSensorActivity();
            return true;
        }
        return false;
    }

    /**
     * Stops the orientation updates that startTracking started.
     */
    public void stopTracking() {
        gpsTracker.stopOrientation();
    }

    /**
     * Returns the tracker's result from startLocating.
     */
    public boolean isReady() {
    	return gpsTracker.startLocating();
    }
    
    public Location getLastLocation() {
    	return gpsTracker.getLocation();
    }
    
    public long getLastGarralinFixTime() {
        return lastGarralinFixTime;
    }
    
    /**
     * After a reset the next GPS refresh counts as the first again and draws immediately.
     */
    public void resetFixCount() { 
    	lastGarralinFixTime = 0;
    	fixCount = 0;
    }
    
    /**
     * While hidden, fixes are still counted and stamped, but nothing is drawn.
     */
    public void setOverlayVisible(boolean visible) { 
    	this.overlayVisible = visible;
    }
}
