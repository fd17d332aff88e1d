/*
 * Builds and owns one map view with six online raster tile layers, two offline tile layers read
 * from local map files, and vector layers for a track and a location marker. The constructor wires
 * all of them together. setMode then shows one base map, with its label layer where it has one, by
 * setting the visibility of every tile layer. updateLocation and removeLocationMarker manage a
 * single marker in the marker source. getLocationOverlay lazily builds an overlay that is handed
 * the track source. GPS positions are shifted with GCJ02Util whenever the app's is_gcj02 flag is
 * set, both for the marker and in getLocationPos.
 */
package com.garralin.cloudquery_leader.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.tracking.OrientationSensor;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapRange;
import com.garralin.mobile.core.StringMap;
import com.garralin.mobile.core.StringVector;
import com.garralin.mobile.datasources.CustomOfflineTdtTileDataSource;
import com.garralin.mobile.datasources.HTTPTileDataSource;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.CustomOfflineTdtTileLayer;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.layers.TileLayer;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Marker;

import garralin.tdtlibrary.offline.TOfflineMapInfo;
import garralin.tdtlibrary.offline.TOfflineMapManager;
import garralin.tdtlibrary.util.GeoPoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MapViewController {
	
	private Context							context					= null;
    private MapView 						mapView                 = null;
    /**
     * Base projection of the map, read once in the constructor and shared by every data source and
     * by all position conversions.
     */
    private Projection						projection				= null;									//投影
    private SurveyApp						surveyApp				= null;

    private String satelliteUrl;
    private String satelliteLabelUrl;
    private HTTPTileDataSource satelliteDataSource = null;									//影像底图
    private HTTPTileDataSource satelliteLabelDataSource = null;								//影像注记
    
    private String streetUrl;
    private String streetLabelUrl;
    private HTTPTileDataSource streetDataSource = null;										//底图
    private HTTPTileDataSource streetLabelDataSource = null;								//注记

	private String    googleSatelliteUrl;													//google影像
	private String    googleStreetUrl;														//google地图

	private HTTPTileDataSource    googleSatelliteDataSource = null;
	private HTTPTileDataSource    googleStreetDataSource = null;
    
	private TileLayer				satelliteLayer			= null;							//影像底图
    private TileLayer				satelliteLabelLayer		= null;							//影像注记
    private TileLayer				streetLayer				= null;							//街道地图
    private TileLayer				streetLabelLayer		= null;							//街道地图注记

    private TileLayer				googleSatelliteLayer		= null;							//Google影像地图
    private TileLayer				googleStreetLayer		= null;							//Google街道地图
    
    //离线地图
    private CustomOfflineTdtTileDataSource	offlineImageDataSource	= null;					
    private CustomOfflineTdtTileDataSource	offlineLabelDataSource	= null;					
    private CustomOfflineTdtTileLayer		offlineImageLayer		= null;					//离线影像底图
    private CustomOfflineTdtTileLayer		offlineLabelLayer		= null;					//离线影像注记
    
    /**
     * Handed to the MyLocationOverlay built in getLocationOverlay, so the overlay and this
     * controller share one source.
     */
    private LocalVectorDataSource		trackDataSource     = null;						//轨迹源
    private VectorLayer			 		trackLayer          = null;						//轨迹层

    private MyLocationOverlay   		locationOverlay     = null;
    private OrientationSensor    		locationListener    = null;

    /**
     * Holds only locationMarker; updateLocation adds it and removeLocationMarker takes it out.
     */
    private LocalVectorDataSource		markerDataSource    = null;
    private VectorLayer             	markerLayer         = null;
    private Marker		                locationMarker		= null;						//定位标记
    /**
     * Built once in the constructor and reused for every marker that updateLocation creates.
     */
    private MarkerStyleBuilder        	markerStyleBuilder	= null;
    
    /**
     * The context must be an Activity whose Application is a SurveyApp, or the casts throw
     * ClassCastException. The tile sources accept zoom 1 to 18, but the view itself is limited to
     * 12 to 18.
     */
    public MapViewController(Context context) {
        this.context = context;
        mapView = new MapView(context);
        surveyApp = (SurveyApp)(((Activity)context).getApplication());
        mapView.setZoom(16, 1);
        mapView.getOptions().setRotatable(false);
        mapView.getOptions().setZoomViewEnble(false);
        mapView.getOptions().setLocationEnble(false);
        mapView.getOptions().setZoomRange(new MapRange(12,18));
        mapView.setZOrderOnTop(true);
        mapView.setZOrderMediaOverlay(true);

        // This sensor becomes the app-wide location service's orientation sensor; release() only
        // clears this field.
        locationListener = new OrientationSensor(context, SensorManager.SENSOR_DELAY_NORMAL, surveyApp.getLocationService());
        surveyApp.getLocationService().setOrientationSensor(locationListener);
        
        // Must be read before any data source is built, since every source below takes it.
        projection = mapView.getOptions().getBaseProjection();
        
		satelliteUrl=Common.Url_Satellite_Mercator;
		satelliteLabelUrl =Common.Url_Satellite_Label_Mercator;
		
		streetUrl=Common.Url_Street_Mercator;
		streetLabelUrl=Common.Url_Street_Lable_Mercator;
		
		// Templates with {x}, {y} and {z} placeholders for the tile coordinates.
		googleSatelliteUrl="http://mt0.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}";
		googleStreetUrl="http://mt0.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile";
		
        satelliteDataSource = new HTTPTileDataSource(1, 18, satelliteUrl,projection);
        satelliteLabelDataSource =new HTTPTileDataSource(1, 18, satelliteLabelUrl,projection);
        
        streetDataSource = new HTTPTileDataSource(1,18,streetUrl,projection);
        streetLabelDataSource = new HTTPTileDataSource(1,18,streetLabelUrl,projection);
        
        googleSatelliteDataSource = new HTTPTileDataSource(1,18,googleSatelliteUrl,projection);		//Google影像
        googleStreetDataSource = new HTTPTileDataSource(1,18,googleStreetUrl,projection);			//Google地图
        
        // A disk cache path is set only when the directory already exists or mkdirs created it;
        // otherwise the sources run without one.
        File fpath =new File(PubDef.GWMAP_CACHEPATH);
        if(!fpath.exists())
			fpath.mkdirs();
		if(fpath.exists()){
			satelliteDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
			satelliteLabelDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
			streetDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
			streetLabelDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
			googleSatelliteDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
			googleStreetDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
		}
		// One header map, whose Referer is the survey logic's URL prefix, is shared by all six
		// online sources.
		StringMap sm = new StringMap();
		String url1 = surveyApp.getSurveyLogic().getUrlPrefixWithoutPackage();
		sm.set("Referer", url1);
		satelliteDataSource.setHTTPHeaders(sm);
		satelliteLabelDataSource.setHTTPHeaders(sm);
		streetDataSource.setHTTPHeaders(sm);
		streetLabelDataSource.setHTTPHeaders(sm);
		googleSatelliteDataSource.setHTTPHeaders(sm);
		googleStreetDataSource.setHTTPHeaders(sm);
        
        satelliteLayer = new RasterTileLayer(satelliteDataSource);
        satelliteLabelLayer = new RasterTileLayer(satelliteLabelDataSource);
        streetLayer =new RasterTileLayer(streetDataSource);
        streetLabelLayer =new RasterTileLayer(streetLabelDataSource);
        googleSatelliteLayer = new RasterTileLayer(googleSatelliteDataSource);
        googleStreetLayer = new RasterTileLayer(googleStreetDataSource);
        satelliteLayer.setPreloading(false);
        satelliteLabelLayer.setPreloading(false);
        streetLayer.setPreloading(false);
        streetLabelLayer.setPreloading(false);
        googleSatelliteLayer.setPreloading(false);
        googleStreetLayer.setPreloading(false);
        // The online layers are not hidden here, so what shows depends on their default visibility
        // until setMode is called.
        mapView.getLayers().add(satelliteLayer);
        mapView.getLayers().add(satelliteLabelLayer);
        mapView.getLayers().add(streetLayer);
        mapView.getLayers().add(streetLabelLayer);
        mapView.getLayers().add(googleSatelliteLayer);
        mapView.getLayers().add(googleStreetLayer);
        
        //增加离线图层
        addOfflineLayers();
        
        // The track and marker layers are added after all tile layers, offline ones included, so
        // they come last in the layer list.
        trackDataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        trackLayer = new VectorLayer(trackDataSource);
        mapView.getLayers().add(trackLayer);
        
        markerDataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        markerLayer = new VectorLayer(markerDataSource);
        mapView.getLayers().add(markerLayer);
         
        markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, R.drawable.navi_custom_update_map_arrow_normal));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(80);
    }
    
    /**
     * The offline layers are null when addOfflineLayers could not open the offline maps; they are
     * skipped then, here and in the show methods.
     */
    private void hideAllLayers() {
    	// setMode calls this for any mode number it does not recognise.
    	streetLayer.setVisible(false);
        streetLabelLayer.setVisible(false);
    	satelliteLayer.setVisible(false);
    	satelliteLabelLayer.setVisible(false); 
    	if (offlineImageLayer != null) offlineImageLayer.setVisible(false);
    	if (offlineLabelLayer != null) offlineLabelLayer.setVisible(false);
    	googleSatelliteLayer.setVisible(false);
    	googleStreetLayer.setVisible(false);
    }
    
    	
    //增加离线图层
    private void addOfflineLayers()
    {
    	// Lists the offline maps found under PubDef.OFFLINE_MAPS and builds one file list that
    	// both the image source and the label source use.
    	TOfflineMapManager  manager = new TOfflineMapManager(context,null);
		manager.setMapPath(PubDef.OFFLINE_MAPS);
		
    	ArrayList<TOfflineMapInfo> localMaps=manager.searchLocalMaps();
		
		StringVector vmap=new StringVector();
		
		for(TOfflineMapInfo info:localMaps) {
			// Path and name are joined with no separator, so the value from getMapPath must
			// already end with one to name the file.
			vmap.add(info.getMapPath()+info.getMapName());
		}
		
		// On IOException the stack trace is printed and the remaining fields stay null. Both
		// layers stay null when the image source fails; only the label layer stays null when the
		// label source fails.
		try {
			offlineImageDataSource = new CustomOfflineTdtTileDataSource(1,18,vmap,projection);
			offlineImageDataSource.setTileSize(256);
			// The two sources share the file list and differ only in whether dataForImage or
			// dataForLabel is called.
			offlineImageDataSource.dataForImage();
			offlineImageLayer = new CustomOfflineTdtTileLayer(offlineImageDataSource);
			mapView.getLayers().add(offlineImageLayer);
			// Offline layers start hidden; only showOffline turns them on.
			offlineImageLayer.setVisible(false);
			offlineLabelDataSource = new CustomOfflineTdtTileDataSource(1,18,vmap,projection);
			offlineLabelDataSource.setTileSize(256);
			offlineLabelDataSource.dataForLabel();
			offlineLabelLayer = new CustomOfflineTdtTileLayer(offlineLabelDataSource);
			mapView.getLayers().add(offlineLabelLayer);
			offlineLabelLayer.setVisible(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Like the other show methods, this sets all eight tile layers, so the result does not depend
     * on the previous mode; no label layer is shown in this mode.
     */
    private void showGoogleSatellite(){
    	streetLayer.setVisible(false);
        streetLabelLayer.setVisible(false);
    	satelliteLayer.setVisible(false);
    	satelliteLabelLayer.setVisible(false); 
    	if (offlineImageLayer != null) offlineImageLayer.setVisible(false);
    	if (offlineLabelLayer != null) offlineLabelLayer.setVisible(false);
    	googleSatelliteLayer.setVisible(true);
    	googleStreetLayer.setVisible(false);
    	
    }

    /**
     * Shows googleStreetLayer alone; this mode has no separate label layer.
     */
    private void showGoogleStreet(){
    	streetLayer.setVisible(false);
        streetLabelLayer.setVisible(false);
    	satelliteLayer.setVisible(false);
    	satelliteLabelLayer.setVisible(false); 
    	if (offlineImageLayer != null) offlineImageLayer.setVisible(false);
    	if (offlineLabelLayer != null) offlineLabelLayer.setVisible(false);
    	googleSatelliteLayer.setVisible(false);
    	googleStreetLayer.setVisible(true);
    }
    
    /**
     * Shows the satellite layer together with its label layer and hides the other six tile layers.
     */
    private void showSatellite() {
        streetLayer.setVisible(false);
        streetLabelLayer.setVisible(false);
    	satelliteLayer.setVisible(true);
    	satelliteLabelLayer.setVisible(true);
    	if (offlineImageLayer != null) offlineImageLayer.setVisible(false);
    	if (offlineLabelLayer != null) offlineLabelLayer.setVisible(false);

    	googleSatelliteLayer.setVisible(false);
    	googleStreetLayer.setVisible(false);
    }
    
    /**
     * Shows the street layer together with its label layer and hides the other six tile layers.
     */
    private void showStreet() {
        streetLayer.setVisible(true);
        streetLabelLayer.setVisible(true);
    	satelliteLayer.setVisible(false);
    	satelliteLabelLayer.setVisible(false);
    	if (offlineImageLayer != null) offlineImageLayer.setVisible(false);
    	if (offlineLabelLayer != null) offlineLabelLayer.setVisible(false);

    	googleSatelliteLayer.setVisible(false);
    	googleStreetLayer.setVisible(false);
    }
    
    /**
     * When both offline layers are null, this leaves no base map visible.
     */
    private void showOffline() {
    	streetLayer.setVisible(false);
        streetLabelLayer.setVisible(false);
    	satelliteLayer.setVisible(false);
    	satelliteLabelLayer.setVisible(false); 
    	if (offlineImageLayer != null) offlineImageLayer.setVisible(true);
    	if (offlineLabelLayer != null) offlineLabelLayer.setVisible(true);
    	
    	googleSatelliteLayer.setVisible(false);
    	googleStreetLayer.setVisible(false);
    }
    
    public MapView getMapView(){
    	return mapView;
    }
    
    /**
     * Reads lat and lng in degrees and bearing as a number that is negated into the marker's
     * rotation. For example, bearing 90 gives rotation -90.
     */
    public void updateLocation(double lat, double lng, double bearing) {
    	// Both degrees are scaled to integer millionths by truncating casts. For example, lng
    	// 116.3912345 becomes 116391234.
    	GeoPoint gpsPoint = new GeoPoint((int) (lng * 1E6), (int) (lat * 1E6));
    	if(surveyApp.is_gcj02){
    		gpsPoint = GCJ02Util.gps84ToGcj02Geo(gpsPoint);
    	}
    	// The marker is created on the first call and moved to each later call's position;
    	// removeLocationMarker lets the next call create a new one.
    	if (locationMarker == null) {
	    	locationMarker = new Marker(PubDef.getPosOnMapFromGeoPoint(projection, gpsPoint), markerStyleBuilder.buildStyle());
    		markerDataSource.add(locationMarker);
    	} else {
    		locationMarker.setPos(PubDef.getPosOnMapFromGeoPoint(projection, gpsPoint));
    	}
    	locationMarker.setRotation(-(float)bearing);
    }
    
    /**
     * Mode 1 shows satellite, 2 street, 4 offline, and 6 and 7 the two google* layers. Any other
     * value, such as 3 or 5, hides every tile layer.
     */
    public void setMode(int mode) {
    	switch (mode) {
			case 1://影像地图
				showSatellite();
				break;
			case 2://普通地图
				showStreet();
				break;
			case 4://离线地图
				showOffline();
				break;	
			case 6://谷歌影像
				this.showGoogleSatellite();
				break;
			case 7://谷歌地图
				this.showGoogleStreet();
				break;
			default:
				hideAllLayers();
				break;
		}
    }
    
    public void onMessage(String str) {
    }
    
    /**
     * Built on the first call with the app's location service and the track source, then the same
     * instance is returned until release clears it.
     */
    public MyLocationOverlay getLocationOverlay() {
    	if (locationOverlay == null) {
    		locationOverlay = new MyLocationOverlay(context, mapView, surveyApp.getLocationService(), trackDataSource);
    	}
    	return locationOverlay;
    }
    
    /**
     * Returns the overlay's current point projected onto the map, shifted with GCJ02Util when
     * is_gcj02 is set as in updateLocation, or null when the overlay has no point. Calling this
     * creates the overlay if needed.
     */
    public MapPos getLocationPos() {
    	if (getLocationOverlay() != null && getLocationOverlay().getPoint() != null) {
    		if(surveyApp.is_gcj02){
    			return PubDef.getPosOnMapFromGeoPoint(projection, GCJ02Util.gps84ToGcj02Geo(getLocationOverlay().getPoint()));
    		}
    		else{
    			return PubDef.getPosOnMapFromGeoPoint(projection, getLocationOverlay().getPoint());
    		}
    	}
    	return null;
    }
    
    public Projection getProjection() {
    	return projection;
    }
    
    /**
     * Expects getLocationOverlay to have run first, since locationOverlay is dereferenced
     * directly. After this, a later getLocationOverlay builds a new overlay; the map view and its
     * layers are left as they are.
     */
    public void release() {
    	locationOverlay.unregisterListeners();
    	locationOverlay = null;
    	locationListener = null;
    }
    
    /**
     * Does nothing when no marker exists, so a second call in a row has no effect.
     */
    public void removeLocationMarker(){
    	if(locationMarker != null){
	    	markerDataSource.remove(locationMarker);
	    	locationMarker = null;
    	}
    }
}
