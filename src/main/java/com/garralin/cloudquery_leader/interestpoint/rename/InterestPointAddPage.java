/*
 * Lets the user pick a location for a new interest point by tapping the map, then passes it on to
 * the detail manager. initLayer adds a vector layer and sends single map taps through a
 * TapDispatcher to clickMap. clickMap places or moves one marker and stores the tapped coordinates
 * in the point bean, converted back to WGS84 when the map runs in GCJ-02. Save passes the bean on
 * only once a marker exists, and switching the base map in the popup drops the marker so the point
 * must be picked again. hiddenLayout and showLayoutFromStack detach and reattach the layer and
 * restore the saved camera, while destroyLayout releases the view, dispatcher and layer.
 */
package com.garralin.cloudquery_leader.interestpoint.rename;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Marker;

public class InterestPointAddPage extends BaseLayout {
    private ViewGroup rootView;

    private ImageView backButton;

    private CardView cardView;

    private TextView tipText;

    private ImageView closeButton;

    private ImageView layerButton;

    private TextView saveButton;

    // 选择帮助类
    private TapDispatcher pickHelper = null;
    /**
     * Each initLayer call creates this anew and destroyLayout sets it to null; clear() empties it
     * when the base map changes.
     */
    public LocalVectorDataSource dataSource = null;
    public VectorLayer layer = null;

    /**
     * hiddenLayout saves the camera focus and zoom here so showLayoutFromStack can put the map
     * back where it was; focusPos stays null until the page has been hidden once.
     */
    private MapPos  focusPos;
    private float zoom;

    // 地图
    private Projection projection;

    /**
     * The marker showing the picked spot; null means nothing is picked, which the save button
     * checks.
     */
    private Marker marker;

    /**
     * clickMap fills this bean and save passes it to the detail manager; lat is taken from the
     * position's X and lon from its Y.
     */
    private InterestBean.InterestPointBean point = new InterestBean.InterestPointBean();

    public InterestPointAddPage(Context context, ViewGroup container, ManagerHub mgr) {
        super(context, container, mgr);

        MainActivity act = (MainActivity) context;

       act.getMapView();

            // Used to turn WGS84 positions into map coordinates and back, for taps and for the
            // marker.
            projection = act.getBaseProjection2();
    }


    /**
     * Called with a WGS84 position from the tap dispatcher. While marker is null a tap creates it
     * and adds it to the data source; later taps only move it, so this method keeps at most one
     * marker.
     */
    private void clickMap(MapPos pos) {
        if (marker == null) {
            marker = new Marker(projection.fromWgs84(pos), getNomalMSB().buildStyle());
            dataSource.add(marker);
        } else {
            marker.setPos(projection.fromWgs84(pos));
        }
        // The marker uses the position as shown on the map; in GCJ-02 mode only the stored
        // coordinates are converted back, so the bean holds WGS84.
        if (mApp.is_gcj02) {//转回WGS84
          pos = GCJ02Util.gcj02ToGps84(pos);
        }


        // X becomes latitude and Y longitude, the same order the detail page uses when it builds a
        // MapPos from lat then lon.
        point.setLon(pos.getY());
        point.setLat(pos.getX());
    }

    //获取普通marker的样式
    private MarkerStyleBuilder getNomalMSB() {
        MarkerStyleBuilder mb = new MarkerStyleBuilder();

        mb.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.interest_point_icon));
        // 图片是否随屏幕DPI缩放
        mb.setScaleWithDPI(true);
        // 图片大小
        mb.setSize(32);
        return mb;
    }

    // ui绑定事件
    private void initClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 返回
                backBtnClick();
            }
        });
        layerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopLayer(view);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the tip card; picking and saving stay active.
                cardView.setVisibility(View.GONE);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null marker means nothing was picked, which is also the case after clear() on
                // a base map switch; a coordinate of exactly 0 is treated the same way.
                if(marker==null||point.getLat()==0||point.getLon()==0){
                    Toast.makeText(mContext, "请先点击收藏点!", Toast.LENGTH_SHORT).show();
                    return;
                }
                mUiMgr.getInterestPointDetailMgr().showPage(InterestPointEditMgr.TYPE_ADD,point);
            }
        });
    }


    /**
     * Removes every element from the layer and forgets the marker, so the next tap creates a new
     * one; the bean keeps its old coordinates, but save refuses while the marker is null.
     */
    private void clear() {
        dataSource.clear();
        marker = null;

    }

    private void initLayer() {
        // Each call builds a new data source and layer and adds the layer to the map;
        // destroyLayout removes it again.
        dataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);

        layer = new VectorLayer(dataSource);

        ((MainActivity) mContext).getMapView().getLayers().add(layer);



        // Element clicks go to ElementClickListener, which does not consume them.
        layer.setVectorElementEventListener(new ElementClickListener());
        // The dispatcher receives WGS84 positions and forwards each tap it accepts to clickMap.
        pickHelper = new TapDispatcher();
        pickHelper.setEnabled(true);
        pickHelper.setListener(new TapDispatcher.OnPositionClickListener() {
            @Override
            public void onPositionClick(MapPos pos) {
                clickMap(pos);
            }
        });

        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {
                if (pickHelper != null) {
                    if (mapClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE) {
                        // 捕获单点事件
                        if (pickHelper.onTap(projection.toWgs84(mapClickInfo.getClickPos()))) {
                            return;
                        }
                    }
                }
                // Clicks that are not single, and single taps for which onTap returns false, fall
                // through to the base handling.
                super.onMapClicked(mapClickInfo);
            }
        });
    }

    /**
     * Wires the five base-map options in the popup. The current map type decides which option
     * starts selected: 2 gives opt2, 1 gives opt1, 4 gives opt4, 6 gives opt6 and 7 gives opt7;
     * any other type leaves the options as inflated.
     */
    private void initLayerSwitch(PopupWindow pop, View layout) {
        final RelativeLayout opt2 = (RelativeLayout) layout.findViewById(R.id.layer2);
        final RelativeLayout opt1 = (RelativeLayout) layout.findViewById(R.id.layer1);

        final RelativeLayout opt4 = (RelativeLayout) layout.findViewById(R.id.layer4);
        final RelativeLayout opt6 = (RelativeLayout) layout.findViewById(R.id.layer6);
        final RelativeLayout opt7 = (RelativeLayout) layout.findViewById(R.id.layer7);

        ImageView layerContourSwitch = (ImageView) layout.findViewById(R.id.layer_contour_switch);

        if (((MainActivity) mContext).getMapType() == 2) {
            opt2.setSelected(true);
            opt1.setSelected(false);
            opt4.setSelected(false);

            opt6.setSelected(false);
            opt7.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 1) {
            opt2.setSelected(false);
            opt1.setSelected(true);
            opt4.setSelected(false);

            opt6.setSelected(false);
            opt7.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 4) {
            opt2.setSelected(false);
            opt1.setSelected(false);
            opt4.setSelected(true);

            opt6.setSelected(false);
            opt7.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 6) {
            opt2.setSelected(false);
            opt1.setSelected(false);
            opt4.setSelected(false);

            opt6.setSelected(true);
            opt7.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 7) {
            opt2.setSelected(false);
            opt1.setSelected(false);
            opt4.setSelected(false);

            opt6.setSelected(false);
            opt7.setSelected(true);
        }


        opt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern for every option: picking a map other than the selected one drops
                // the picked marker, while tapping the selected option keeps it; then the map is
                // switched and the popup closed.
                if (!opt2.isSelected()) {
                    clear();
                }
                opt2.setSelected(true);
                opt1.setSelected(false);
                opt4.setSelected(false);

                opt6.setSelected(false);
                opt7.setSelected(false);


                ((MainActivity) mContext).showOnlineMap();
                pop.dismiss();
            }
        });
        opt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!opt1.isSelected()) {
                    clear();
                }
                opt2.setSelected(false);
                opt1.setSelected(true);
                opt4.setSelected(false);
                opt6.setSelected(false);
                opt7.setSelected(false);

                ((MainActivity) mContext).showOnlineMapImage();
                pop.dismiss();
            }
        });


        opt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!opt4.isSelected()) {
                    clear();
                }
                opt2.setSelected(false);
                opt1.setSelected(false);
                opt4.setSelected(true);
                opt6.setSelected(false);
                opt7.setSelected(false);


                ((MainActivity) mContext).showTdtOfflineMap();
                pop.dismiss();
            }
        });

        opt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!opt6.isSelected()) {
                    clear();
                }
                opt2.setSelected(false);
                opt1.setSelected(false);
                opt4.setSelected(false);
                opt6.setSelected(true);
                opt7.setSelected(false);


                ((MainActivity) mContext).showGoogleMapImage();
                pop.dismiss();
            }
        });


        opt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!opt7.isSelected()) {
                    clear();
                }
                opt2.setSelected(false);
                opt1.setSelected(false);
                opt4.setSelected(false);
                opt6.setSelected(false);
                opt7.setSelected(true);


                ((MainActivity) mContext).showGoogleMapStreetView();
                pop.dismiss();
            }
        });




    }

    /**
     * addLayout calls this only while rootView is null, so views are found and clicks bound once
     * per inflation.
     */
    private void initUI() {
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.interest_point_map_page, null);
        }
        backButton = (ImageView) rootView.findViewById(R.id.map_back_btn);
        cardView = (CardView) rootView.findViewById(R.id.tip_layout);
        tipText = (TextView) rootView.findViewById(R.id.tip_text);

        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);

        layerButton = (ImageView) rootView.findViewById(R.id.switch_btn);

        saveButton = (TextView) rootView.findViewById(R.id.save_btn);


        tipText.setText("请点击地图确定收藏点的位置");

        initClick();
    }


    /**
     * A new popup is built on every tap of the layer button; it is focusable and sized to its
     * content.
     */
    private void showPopLayer(View view) {
        final View popLoginView = LayoutInflater.from(mContext).inflate(R.layout.layer_switch_window, null);

        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow pop = new PopupWindow(popLoginView, width, height, true);

        // 调用初始化
        initLayerSwitch(pop, popLoginView);


        pop.setTouchable(true);
        // The background together with outside touch lets a tap outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setTouchInterceptor(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false consumes no touch, so the popup handles every event normally.
                return false;
            }
        });

        // 设置动画
        pop.setAnimationStyle(R.style.AnimTools);
        // 显示popWindow
        int offX = DensityUtil.dip2px(mContext, -136);
        // Anchored below the layer button with the -136 dp x offset computed above, so the popup
        // extends to the left of it.
        pop.showAsDropDown(view, offX, 0);
    }


    @Override
    protected void addLayout() {
        // A view already in the container is only made visible again; otherwise it is inflated if
        // needed and added to fill the container.
        if (ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            if (rootView == null) {
                initUI();
            }

            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            mUiContainer.addView(rootView, param);
        }
    }

    @Override
    public void backBtnClick() {
       // Tear-down runs first, then the map's layers are restored and the base class handles
       // navigation.
       destroyLayout();

            // 通知界面切换
            ((MainActivity) mContext).showAllLayers();


        super.backBtnClick();
    }

    @Override
    public void destroyLayout() {
        // Each resource is set to null after release, so a repeated call does nothing and
        // showLayout must run again to rebuild them.
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }

        if (pickHelper!= null) {
            pickHelper.setEnabled(false);
            // Once this is null, the map listener set in initLayer finds no dispatcher and passes
            // every click to the base handling.
            pickHelper= null;

        }

        if (layer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(layer);
            layer = null;
            dataSource = null;
        }

        if (marker != null) {
            marker = null;
        }


    }

    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            // The view and layer objects are kept so showLayoutFromStack can show them again, and
            // the camera is saved for that return.
            rootView.setVisibility(View.GONE);
        }
        if (layer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(layer);
        }
        focusPos =  ((MainActivity) mContext).getMapView().getFocusPos();
        zoom = ((MainActivity) mContext).getMapView().getZoom();


    }

    @Override
    protected boolean isVisible() {

        // True only when the view exists and is VISIBLE; GONE or INVISIBLE count as hidden.
        boolean isVisible = !(rootView == null || rootView.getVisibility() != View.VISIBLE);
        return isVisible;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();

        // 设置地图可见性
        ((MainActivity) mContext).showMap(false, false, false, false, false, false, true, false, false, false);
        // Every showLayout builds a new data source and layer through initLayer, after the view is
        // added and the map visibility set.
        initLayer();

    }

    @Override
    public void showLayoutFromStack() {
        addLayout();

         // 设置地图可见性
        ((MainActivity) mContext).showMap(false, false, false, false, false, false, true, false, false, false);
        // Re-adds the layer that hiddenLayout removed; after destroyLayout it is null and nothing
        // is added.
        if (layer != null)
            ((MainActivity) mContext).getMapView().getLayers().add(layer);

        // The camera jumps back with zero duration, but only if hiddenLayout has saved it.
        if (focusPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos( focusPos, 0f);
            ((MainActivity) mContext).getMapView().setZoom(zoom, 0f);

        }

    }

    // 地图上要素单击
    private class ElementClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
            // Returning false leaves element clicks unconsumed.
            return false;
        }
    }
}
