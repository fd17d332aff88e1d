/*
 * A test screen that builds a MapView in code using EPSG4326. It adds two vector layers: one holds
 * a dashed line and later a moving polygon, the other a fixed rectangle. The first button press
 * starts a background thread that redraws the moving polygon every 500 ms for up to 300 ticks.
 * Every press moves the map between the main and small containers. While the map is in the small
 * container, the thread also recenters the map on the polygon.
 */
package com.garralin.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garralin.mobile.core.FloatVector;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.EPSG4326;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineEndType;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Polygon;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity {
    Button btSwitch = null;
    /**
     * first makes sure the animation thread starts only once; _tick counts its iterations;
     * m_isMainMap tracks which container holds mapView; m_polygon is the polygon currently drawn
     * by the thread.
     */
    boolean first = true;
    MapView mapView = null;
    int _tick = 0;
    boolean m_isMainMap = true;
    Polygon m_polygon = null;
    RelativeLayout m_rlSmall = null;
    RelativeLayout m_rlMain = null;

    LocalVectorDataSource _localVectorDataSource = null;
    LocalVectorDataSource _localVectorDataSource1 = null;

    VectorLayer m_vectorLayer = null;
    VectorLayer m_vectorLayer1 = null;



    /**
     * The start and end points are used as given, already in map coordinates; unlike addPolygon,
     * they are not converted here.
     */
    private Line addLine(LocalVectorDataSource localVectorDataSource, MapPos start, MapPos end ) {
        mapView.getOptions().getBaseProjection();
        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();

        lineStyleBuilder.setColor(new Color((int)0xFFFF0000));
        lineStyleBuilder.setWidth(2);
        lineStyleBuilder.setLineEndType(LineEndType.LINE_END_TYPE_NONE);



        // The dash pattern values 3 and 5 are set on the built LineStyle, not on the builder.
        FloatVector vector = new FloatVector();
        vector.add((float)3);
        vector.add((float)5);

        LineStyle lstyle = lineStyleBuilder.buildStyle();

        lstyle.setLineDasharray(vector);

        MapPosVector poses = new MapPosVector();
        poses.add(start);
        poses.add(end);

        Line line = new Line(poses, lstyle);
        localVectorDataSource.add(line);

        return line;
    }

    /**
     * Each input point goes through fromWgs84, so callers pass it WGS84 lon/lat points. The
     * polygon has no holes and carries "Polygon" as its ClickText metadata.
     */
    private Polygon addPolygon(LocalVectorDataSource localVectorDataSource, List<MapPos> positions) {
        Projection proj = mapView.getOptions().getBaseProjection();
        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
        polygonStyleBuilder.setColor(new Color((int)0xFFFF0000));

        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setColor(new Color((int)0xFF0000FF));

        lineStyleBuilder.setWidth(1.0f);
        polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
        MapPosVector poses = new MapPosVector();

        for(int index = 0; index < positions.size(); ++index) {
            MapPos pos = proj.fromWgs84(positions.get(index));
            poses.add(pos);
        }

        MapPosVectorVector vthis = new MapPosVectorVector();
        Polygon pl = new Polygon(poses, vthis, polygonStyleBuilder.buildStyle());
        pl.setMetaDataElement("ClickText", new Variant("Polygon"));
        pl.autoNotifyElementChanged(false);
        localVectorDataSource.add(pl);
        return pl;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        mapView = new MapView(this);

        // The projection is set before the data sources are created, because each data source
        // takes the base projection at construction.
        mapView.getOptions().setBaseProjection(new EPSG4326());
        MapPos pos = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.2,30.2));
        _localVectorDataSource = new LocalVectorDataSource(mapView.getOptions().getBaseProjection(), LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vectorLayer = new VectorLayer(_localVectorDataSource);
        mapView.getLayers().add(m_vectorLayer);


        _localVectorDataSource1 = new LocalVectorDataSource(mapView.getOptions().getBaseProjection(), LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vectorLayer1 = new VectorLayer(_localVectorDataSource1);
        mapView.getLayers().add(m_vectorLayer1);


        // The fixed rectangle covers lon 120.2–120.21 and lat 30.21–30.225 and goes into the
        // second data source.
        MapPos pos1 = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.2,30.225));
        MapPos pos2 = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.21,30.225));
        MapPos pos3 = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.21,30.21));
        MapPos pos4 = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.2,30.21));
        List<MapPos> poss = new ArrayList<MapPos>();
        poss.add(pos1);
        poss.add(pos2);
        poss.add(pos3);
        poss.add(pos4);
        addPolygon(_localVectorDataSource1, poss);

        // A horizontal dashed line at lat 30.22, from lon 120.2 to 120.24, in the first data
        // source.
        MapPos pos5 = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.2,30.22));
        MapPos pos6 = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.24,30.22));
        addLine(_localVectorDataSource, pos5, pos6);


        m_rlMain = (RelativeLayout)findViewById(R.id.activity_test_rl_main);
        m_rlSmall = (RelativeLayout)findViewById(R.id.activity_test_rl_small);

        // The map starts in the main container, which matches m_isMainMap being true.
        m_rlMain.addView(mapView);

        mapView.setZoom(11, 0);
        mapView.setFocusPos(pos, 0);
        btSwitch = (Button)findViewById(R.id.activity_test_bt_switch);
        btSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first press starts the thread; every press, the first included, then
                // swaps the containers below.
                if(first) {

                    first = false;
                    final Thread t1 = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            while(true) {
                                try {
                                    Thread.sleep(500);
                                }
                                catch (Exception e) {

                                }

                                ++_tick;
                                // index cycles from -20 to 19. Tick 1 gives -19, a shift of
                                // -0.057° lon; tick 39 gives 19 and tick 40 gives -20. The
                                // rectangle steps 0.003° east per tick and jumps back every 40
                                // ticks.
                                int index = _tick % 40 - 20;
                                // Tick 301 leaves before drawing, so 300 polygons are drawn, about
                                // 150 s of 500 ms sleeps.
                                if(_tick > 300) {
                                    break;
                                }

                                // The moving rectangle is 0.01° wide, spans lat 30.2–30.21, and is
                                // shifted east by 0.003 × index.
                                MapPos pos1 = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.2 + 0.003 * index, 30.2));
                                MapPos pos2 = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.21 + 0.003 * index, 30.2));
                                MapPos pos3 = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.21  + 0.003 * index, 30.21));
                                MapPos pos4 = mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(120.2  + 0.003 * index, 30.21));

                                MapPosVector poses = new MapPosVector();
                                List<MapPos> posesList = new ArrayList<MapPos>();
                                poses.add(pos1);
                                poses.add(pos2);
                                poses.add(pos3);
                                poses.add(pos4);
                                posesList.add(pos1);
                                posesList.add(pos2);
                                posesList.add(pos3);
                                posesList.add(pos4);

                                // Removes the previous polygon before adding the new one, so only
                                // one moving polygon is ever in the data source.
                                if(m_polygon != null) {
                                    _localVectorDataSource.remove(m_polygon);
                                }

                                m_polygon = addPolygon(_localVectorDataSource, posesList);

                                // This reads the flag the UI thread flips below, so recentering
                                // starts or stops as soon as the map changes container.
                                if(!m_isMainMap) {
                                    mapView.setFocusPos(m_polygon.getGeometry().getCenterPos(), 0);
                                }

                                // Logs the x coordinate of the first projected corner, to show how
                                // far it has moved.
                                Log.i("thread", "index=" + index + " X=" + m_polygon.getPoses().get(0).getX());



                            }
                        }
                    };
                    t1.start();


                }

                // The flip happens before the moves, so the flag's new value names the container
                // the map is moving into.
                m_isMainMap = !m_isMainMap;
                if(m_isMainMap) {

                    // The view is removed from its current parent before being added to the other;
                    // Android throws an IllegalStateException when a child that already has a
                    // parent is added again.
                    m_rlSmall.removeView(mapView);
                    m_rlMain.addView(mapView);

                }
                else {
                    m_rlMain.removeView(mapView);
                    m_rlSmall.addView(mapView);

                }


            }
        });

    }
}
