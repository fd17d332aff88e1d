/*
 * Shows a page that fills its container and displays a 3D tileset model on the main activity's
 * map, with a title bar, a closable tip card, and buttons for switching map layers, locating and
 * focusing. showLayout(Media, String) first attaches the layout through showLayout and addLayout,
 * then stores the shape and builds an M3D_MapHelper over the activity's map view, loading
 * tileset.json from a folder named by the media id. The root view and the helper are shared state:
 * destroyLayout removes the view and destroys the helper, and backBtnClick runs it before the base
 * class handles back. The layer button opens a popup whose entries switch the activity's base map.
 */
package com.garralin.cloudquery_leader.dailytask;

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

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.M3D_MapHelper;
import com.garralin.cloudquery_leader.util.ViewUtil;

import java.io.File;

public class _3DTitleShowMgr extends BaseLayout {
    /**
     * Null until initUI inflates it, and reset to null by destroyLayout, so the next addLayout
     * inflates again and rewires every listener.
     */
    private ViewGroup rootView;

    private LinearLayout titleBack;
    private TextView title_tv;
    private CardView _3dTip;
    private ImageView newCloudTipCloseIv;

    private ImageView _3dIvLayer;
    private ImageView _3dIvLocate;
    private ImageView _3dIvFoucs;

    /**
     * Created anew by each showLayout(Media, String) call and set to null again by destroyLayout
     * after onDestroy.
     */
    private M3D_MapHelper m3DMapHelper;
    /**
     * The shape string from showLayout; it is passed to the helper when the 3D layer is set up and
     * again to zoom when the focus button is clicked.
     */
    private String shape;

    public _3DTitleShowMgr(Context context, ViewGroup parent, ManagerHub managerHub) {
        super(context, parent, managerHub);
    }

    /**
     * The selected state of the five popup entries is set from the activity's map type: 2 marks
     * online_map, 1 online_map_image, 4 tdt_offline_map, 6 google_map_image and 7
     * google_map_streetview. Any other value leaves the states as the layout inflated them.
     */
    private void initLayerSwitch(PopupWindow popWindow, View v) {
        RelativeLayout onlineMap = v.findViewById(R.id.online_map);
        RelativeLayout onlineMapImage = v.findViewById(R.id.online_map_image);
        RelativeLayout tdtOfflineMap = v.findViewById(R.id.tdt_offline_map);
        RelativeLayout googleMapImage = v.findViewById(R.id.google_map_image);
        RelativeLayout googleMapStreetView = v.findViewById(R.id.google_map_streetview);
        ImageView layerIcon = (ImageView) v.findViewById(R.id.map_layer_icon);

        // 根据当前地图类型设置选中项
        if (((MainActivity) mContext).getMapType() == 2) {
            onlineMap.setSelected(true);
            onlineMapImage.setSelected(false);
            tdtOfflineMap.setSelected(false);
            googleMapImage.setSelected(false);
            googleMapStreetView.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 1) {
            onlineMap.setSelected(false);
            onlineMapImage.setSelected(true);
            tdtOfflineMap.setSelected(false);
            googleMapImage.setSelected(false);
            googleMapStreetView.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 4) {
            onlineMap.setSelected(false);
            onlineMapImage.setSelected(false);
            tdtOfflineMap.setSelected(true);
            googleMapImage.setSelected(false);
            googleMapStreetView.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 6) {
            onlineMap.setSelected(false);
            onlineMapImage.setSelected(false);
            tdtOfflineMap.setSelected(false);
            googleMapImage.setSelected(true);
            googleMapStreetView.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 7) {
            onlineMap.setSelected(false);
            onlineMapImage.setSelected(false);
            tdtOfflineMap.setSelected(false);
            googleMapImage.setSelected(false);
            googleMapStreetView.setSelected(true);
        }

        // Each entry's listener clears the other four, selects itself, calls the matching
        // MainActivity show method and then dismisses the popup. Because the popup is inflated
        // fresh on every layer click, the next opening reads its selection from getMapType again,
        // not from these states.
        onlineMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMapImage.isSelected() || googleMapStreetView.isSelected()) {
                }
                //设置图标选中
                onlineMap.setSelected(true);
                onlineMapImage.setSelected(false);
                tdtOfflineMap.setSelected(false);
                googleMapImage.setSelected(false);
                googleMapStreetView.setSelected(false);

                //显示在线地图
                ((MainActivity) mContext).showOnlineMap();
                popWindow.dismiss();
            }
        });

        onlineMapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMapImage.isSelected() || googleMapStreetView.isSelected()) {
                }
                //设置图标选中
                onlineMap.setSelected(false);
                onlineMapImage.setSelected(true);
                tdtOfflineMap.setSelected(false);
                googleMapImage.setSelected(false);
                googleMapStreetView.setSelected(false);

                //显示在线影像地图
                ((MainActivity) mContext).showOnlineMapImage();
                popWindow.dismiss();
            }
        });

        tdtOfflineMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMapImage.isSelected() || googleMapStreetView.isSelected()) {
                }
                //设置图标选中
                onlineMap.setSelected(false);
                onlineMapImage.setSelected(false);
                tdtOfflineMap.setSelected(true);
                googleMapImage.setSelected(false);
                googleMapStreetView.setSelected(false);

                //显示离线天地图
                ((MainActivity) mContext).showTdtOfflineMap();
                popWindow.dismiss();
            }
        });

        googleMapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMapImage.isSelected() || googleMapStreetView.isSelected()) {
                }
                //设置图标选中
                onlineMap.setSelected(false);
                onlineMapImage.setSelected(false);
                tdtOfflineMap.setSelected(false);
                googleMapImage.setSelected(true);
                googleMapStreetView.setSelected(false);
                //显示Google地图
                ((MainActivity) mContext).showGoogleMapImage();
                popWindow.dismiss();
            }
        });

        googleMapStreetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMapImage.isSelected() || googleMapStreetView.isSelected()) {
                }
                //设置图标选中
                onlineMap.setSelected(false);
                onlineMapImage.setSelected(false);
                tdtOfflineMap.setSelected(false);
                googleMapImage.setSelected(false);
                googleMapStreetView.setSelected(true);
                //显示Google街景
                ((MainActivity) mContext).showGoogleMapStreetView();
                popWindow.dismiss();
            }
        });
    }

    /**
     * Inflates with a null parent, so the view gets no layout params here; addLayout supplies
     * MATCH_PARENT ones when it adds the view. Only addLayout calls this, and only while rootView
     * is null.
     */
    private void initUI() {
        if (rootView == null) {
            rootView = (ViewGroup) mInflater.inflate(R.layout.dailytask_3dtitle_show_layout, null);
        }

        titleBack = rootView.findViewById(R.id.title_back);
        title_tv = rootView.findViewById(R.id.title_tv);
        title_tv.setText("3D地图模型展示");
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        _3dTip = rootView.findViewById(R.id.crd_3d_tip);
        newCloudTipCloseIv = rootView.findViewById(R.id.iv_new_cloud_tip_close);

        _3dIvLayer = rootView.findViewById(R.id.iv_3d_layer);
        _3dIvLocate = rootView.findViewById(R.id.iv_3d_locate);
        _3dIvFoucs = rootView.findViewById(R.id.iv_3d_focus);

        _3dIvLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopLayer(view);
            }
        });

        // Asks the activity's map manager to locate with argument 1; this page keeps no location
        // state of its own.
        _3dIvLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).getMapMgr().setLocate(1);
            }
        });

        // Zooms the 3D map to the stored shape through the helper built in showLayout(Media,
        // String).
        _3dIvFoucs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m3DMapHelper.zoom(shape);
            }
        });

        newCloudTipCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the tip. A destroyed page inflates a new root view, so the tip shows
                // again the next time the page opens.
                _3dTip.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void addLayout() {
        // When checkViewAdded reports that the root view is not in mUiContainer, the view is built
        // if needed and added to fill the container. Otherwise it is already attached, for example
        // after hiddenLayout, and is only made visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUI();
            }

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, lp);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void backBtnClick() {
        // Destroying first releases the view and the 3D helper before the base class goes on with
        // its back handling.
        destroyLayout();
        super.backBtnClick();
    }

    @Override
    public void destroyLayout() {
        // Both null checks let this run more than once, such as from backBtnClick and again from
        // the base class, without failing.
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }

        if (m3DMapHelper != null) {
            m3DMapHelper.onDestroy();
            m3DMapHelper = null;
        }
    }

    @Override
    public void hiddenLayout() {
        // Hiding keeps the view and the helper alive, so addLayout can show the same page again
        // with the 3D layer still loaded.
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        // Reports false both when the view is hidden and when it was never built or was destroyed.
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    /**
     * The layout is attached before the helper is created, so the map view is already on screen
     * when the 3D layer loads. For a media whose id is 12, the path becomes _3DTITLE_PATH, then
     * 12, then tileset.json, joined by the platform separator.
     */
    public void showLayout(Media media, String shape) {
        showLayout();
        this.shape = shape;
        m3DMapHelper = new M3D_MapHelper(mContext, ((MainActivity) mContext).getMapView());
        String path = SurveyApp._3DTITLE_PATH + File.separator + media.getId() + File.separator + "tileset.json";
        m3DMapHelper.initShapeAnd3dLayer(shape, path);
    }

    /**
     * Re-attaches or re-shows the existing view only. It skips super.showLayout and does not
     * create a helper, so whatever helper the page already holds stays in use.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    /**
     * Builds a new popup on each click, anchored below the layer button. It is focusable, because
     * of the true argument, so it takes key and touch focus while open.
     */
    private void showPopLayer(View view) {
        //加载弹出框的布局
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.settings_layout_pop_item, null);
        //设置宽高，使其包裹内容
        PopupWindow popWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The entries are wired before the popup is shown, so the first frame already marks the
        // current map type.
        initLayerSwitch(popWindow, popupView);
        //设置控件属性
        //1.用于查询其内容项并允许与内容项进行交互
        popWindow.setTouchable(true);
        //2.用于确定触摸点是否在窗口之外,点击外部可以消失
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        //3.默认
        popWindow.setOutsideTouchable(true);
        //4.不拦截触摸事件
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置弹出或退出动画
        popWindow.setAnimationStyle(R.style.open_in_out_dql);
        //show
        popWindow.showAsDropDown(view, DensityUtil.dip2px(mContext, -136.0F), 0);


    }
}
