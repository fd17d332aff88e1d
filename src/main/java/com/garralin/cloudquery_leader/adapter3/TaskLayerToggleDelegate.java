/*
 * Binds each TaskLayerBean row to an on/off icon; a tap flips the bean's open flag, redraws the
 * row, and adds or removes the bean's vector, line and text layers on the bean's own MapView. When
 * a layer is opened, the shared submit-point layer is taken out and added back after the three
 * task layers, so it stays last in the layer list. Which task layers are visible depends on the
 * current zoom compared with the bean's swithLevel. The camera then moves to the center of the
 * first gallery or, if there are no galleries, the first tuban, at zoom 11.
 */
package com.garralin.cloudquery_leader.adapter3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.entity.TaskLayerBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.ui.MapView;

import garralin.tdtlibrary.util.GeoPoint;

public class TaskLayerToggleDelegate extends BaseRecyclerAdapter<TaskLayerBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_layer_toggle;
    }

    @Override
    public void bindData(final TaskLayerBean layer,  CommonViewHolder viewHolder, final int position) {
        ImageView iv_geometry_icon = viewHolder.getView(R.id.iv_geometry_icon);
        TextView tv_task_name = viewHolder.getView(R.id.tv_task_name);
        ImageView iv_layer_toggle = viewHolder.getView(R.id.iv_layer_toggle);
        ImageView iv_layer_no_data = viewHolder.getView(R.id.iv_layer_no_data);
        // The no-data icon is hidden on every bind, so a recycled row never keeps it visible from
        // an earlier item.
        iv_layer_no_data.setVisibility(View.GONE);
        tv_task_name.setText(layer.getTaskLayerName());
        layer.getMapView();
        // The icon only reflects isOpen at bind time; after a tap, notifyItemChanged below makes
        // the adapter bind again and pick the new image.
        iv_layer_toggle.setImageResource(layer.isOpen() ? R.mipmap.type_geometry_on : R.mipmap.type_geometry_off);
        iv_layer_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新当前数据
                layer.setOpen(!layer.isOpen());
                // The position is the one captured at bind time, and the bean is already flipped,
                // so rebinding this row shows the new state.
                notifyItemChanged(position);
                MapView mapView = layer.getMapView();
                if (layer.isOpen()) {
                    //原图有提交点图层，让提交点始终在上层
                    mapView.getLayers().remove(MapMgr.m_layerIntPoints);

                    //添加到当前地图
                    mapView.getLayers().add(layer.getVectorLayer());
                    mapView.getLayers().add(layer.getLineLayer());
                    mapView.getLayers().add(layer.getTextLayer());
                    //原图有提交点图层，让提交点始终在上层
                    mapView.getLayers().add(MapMgr.m_layerIntPoints);
                    ConfigTaskTuban configTaskTuban = null;
                    //更新当前图层显隐
                    float level = mapView.getZoom();
                    // Below swithLevel only the line layer shows; at or above it the vector and
                    // text layers show instead. With swithLevel 12 and zoom 9, only the lines are
                    // visible.
                    if (level < layer.swithLevel) {
                        layer.getLineLayer().setVisible(true);
                        layer.getVectorLayer().setVisible(false);
                        layer.getTextLayer().setVisible(false);
                    } else {
                        layer.getLineLayer().setVisible(false);
                        layer.getVectorLayer().setVisible(true);
                        layer.getTextLayer().setVisible(true);
                    }
                    //定位当前打开的图层到第一个任务范围内
                    GeoPoint targetPos = null;
                    // Galleries take precedence: when the list is non-empty, the tuban list is
                    // never consulted, even if the first gallery has no center point.
                    if(CollectionUtil.isNotEmpty(layer.getTaskGallerys())) {
                        Gallery gallery = layer.getTaskGallerys().get(0);
                        if (gallery != null && gallery.getTaskCenterPoint() != null) {
                            targetPos = gallery.getTaskCenterPoint();

                        }
                        // Returning here leaves the layers added but the camera where it was.
                        if (targetPos == null) {
                            return;
                        }
                        MapPos mapPos = PubDef.getPosOnMapFromGeoPoint(mapView.getOptions().getBaseProjection(), targetPos);
                        // The focus moves with duration 0, then the zoom goes to level 11 with a
                        // duration argument of 0.1.
                        mapView.setFocusPos(mapPos, 0);
                        mapView.setZoom(11f, 1f/10);
                    }else if(CollectionUtil.isNotEmpty(layer.getTuben())){
                        configTaskTuban = layer.getTuben().get(0);
                        if(configTaskTuban == null){
                            return;
                        }
                        GeoPoint geoPoint = MapUtil.getCenterPoint(configTaskTuban);
                        if(geoPoint == null){
                            return;
                        }
                        MapPos mapPos = PubDef.getPosOnMapFromGeoPoint(mapView.getOptions().getBaseProjection(), geoPoint);
                        mapView.setFocusPos(mapPos, 0);
                        mapView.setZoom(11f, 1f/10);
                    }

                } else {
                    // Closing removes only the three task layers; the shared submit-point layer
                    // stays on the map.
                    mapView.getLayers().remove(layer.getVectorLayer());
                    mapView.getLayers().remove(layer.getLineLayer());
                    mapView.getLayers().remove(layer.getTextLayer());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
