/*
 * A fragment holding a map with a single vector layer, centered on lon 120, lat 30 at zoom 14.
 * Each map click adds a semi-transparent red text label to the layer and sends an empty message to
 * a handler. The button hides this fragment and shows the parent set through setParentFrg, and
 * onHiddenChanged keeps the MapView's visibility matching the fragment's.
 */
package com.garralin.mobile;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Text;

public class BlankFragment1 extends Fragment {
    MapView mapview = null;
    LocalVectorDataSource   m_vds = null;
    VectorLayer             m_layer = null;
    MapPos                  pos = null;
    TextView                tvTest = null;
    Button                  btTest = null;
    Fragment                m_fragment = null;
    Fragment                m_fragmentParent = null;
    /**
     * Keeps a reference to this fragment so the anonymous click listener can hide it; inside the
     * listener, this would mean the listener.
     */
    public BlankFragment1() {
       m_fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank1, container, false);
        btTest = (Button)view.findViewById(R.id.frg_test1);
        btTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // m_fragmentParent must already be set through setParentFrg; the button has no null
               // check.
               FragmentTransaction fts = getFragmentManager().beginTransaction();
                fts.hide(m_fragment);
                fts.show(m_fragmentParent);
                fts.commit();

            }
        });

        mapview = (MapView)view.findViewById(R.id.map_view_test1);
        tvTest = (TextView)view.findViewById(R.id.textView_test1);
        //得到本地点集合
        m_vds = new LocalVectorDataSource(mapview.getOptions().getBaseProjection(), LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        //图层
        m_layer = new VectorLayer(m_vds);
        mapview.getLayers().add(m_layer);

        // Converts lon 120, lat 30 from WGS84 into the map's projection; pos is reused as the
        // anchor for every label.
        pos = mapview.getOptions().getBaseProjection().fromWgs84(new MapPos(120,30));
        mapview.setFocusPos(pos, 0);
        mapview.setZoom(14,0);

        mapview.setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {
                Log.i("test", "clickpos=" + mapClickInfo.getClickPos());

                TextStyleBuilder builder = new TextStyleBuilder();

                builder.setHideIfOverlapped(false);
                builder.setFontSize(30);
                // 0x88FF0000 is ARGB: alpha 0x88 over pure red, so the label is semi-transparent.
                builder.setColor(new Color((int)0x88FF0000));

                // Each label is placed at the fixed pos, not at the click position, so repeated
                // clicks stack labels at the same spot.
                Text l = new Text(pos, builder.buildStyle(), "12312312312");

                m_vds.add(l);

                // The message has no what code or payload, and the handler only calls its
                // superclass.
                Message msg = Message.obtain();
                m_hander.sendMessage(msg);
                super.onMapClicked(mapClickInfo);
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // The MapView is hidden as well, so it goes when the fragment is hidden by the transaction
        // above.
        mapview.setVisibility(hidden ? View.GONE : View.VISIBLE);
        super.onHiddenChanged(hidden);
    }

    /**
     * Made without a Looper argument, so the handler is bound to the looper of the thread that
     * creates the fragment.
     */
    Handler m_hander = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            super.handleMessage(msg);

        }
    };

    public void setParentFrg(Fragment parent)
    {
        m_fragmentParent = parent;
    }

}
