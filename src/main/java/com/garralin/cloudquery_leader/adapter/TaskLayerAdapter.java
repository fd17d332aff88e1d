/*
 * Lists task layers with on/off toggles that add or remove each task's vector, line and text
 * layers on the MapView the item carries. When a task is switched on, its layers are placed under
 * the interest point layer, which is moved back to the top. Only the line layer or the vector and
 * text layers are shown, depending on the current zoom against the item's switch level. The map is
 * then centred at zoom 11, first on the first gallery's centre point, and if there are no
 * galleries, on the centre of the first tuban. Switching a task off removes its three layers and
 * leaves the interest point layer in place.
 */
package com.garralin.cloudquery_leader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.entity.TaskLayerBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;
import com.garralin.cloudquery_leader.util.CloudMapUtil;
import com.garralin.mobile.ui.MapView;

import garralin.tdtlibrary.util.GeoPoint;

public class TaskLayerAdapter extends SimpleAdapter<TaskLayerBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_task_layer;
    }

    @Override
    public int getItemCount() {
        // Only delegates to the base count.
        return super.getItemCount();
    }

    @Override
    public void bindData(TaskLayerBean item, SimpleHolder holder, final int position) {
        ImageView task_layer_img = holder.findCachedView(R.id.task_layer_img);
        TextView task_layer_name = holder.findCachedView(R.id.task_layer_name);
        ImageView task_layer_isopen = holder.findCachedView(R.id.task_layer_isopen);
        ImageView iv_sel = holder.findCachedView(R.id.task_layer_chose);
        // The shared item layout's selection icon is not used in this list.
        iv_sel.setVisibility(View.GONE);

        task_layer_name.setText(item.getTaskLayerName());
        item.getMapView();

        task_layer_isopen.setImageResource(item.isOpen() ? R.drawable.toggle_on : R.drawable.toggle_off);
        task_layer_isopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first, so the isOpen check below reads the new state.
                item.setOpen(!item.isOpen());
                notifyItemChanged(position);

                MapView mapView_inner = item.getMapView();

                if (item.isOpen()) {
                    // 先移除顶层图层，添加任务图层后再放回最上方
                    mapView_inner.getLayers().remove(MapMgr.m_layerIntPoints);
                    // Added in the order vector, line, text, so each later layer sits above the
                    // earlier ones.
                    mapView_inner.getLayers().add(item.getVectorLayer());
                    mapView_inner.getLayers().add(item.getLineLayer());
                    mapView_inner.getLayers().add(item.getTextLayer());
                    mapView_inner.getLayers().add(MapMgr.m_layerIntPoints);

                    //两种切换显示
                    if (mapView_inner.getZoom() < item.swithLevel) {
                        item.getLineLayer().setVisible(true);
                        item.getVectorLayer().setVisible(false);
                        item.getTextLayer().setVisible(false);
                    } else {
                        item.getLineLayer().setVisible(false);
                        item.getVectorLayer().setVisible(true);
                        item.getTextLayer().setVisible(true);
                    }

                    // Galleries take priority over tubans, and only the first entry of either list
                    // is used.
                    if (CollectionUtils2.isNotEmpty(item.getTaskGallerys())) {
                        Gallery gallery = item.getTaskGallerys().get(0);
                        if (gallery != null && gallery.getTaskCenterPoint() != null) {
                            GeoPoint geoPoint = gallery.getTaskCenterPoint();
                            mapView_inner.setFocusPos(AreaUtil.geoPointToMapPos(mapView_inner.getOptions().getBaseProjection(), geoPoint), 0);
                            mapView_inner.setZoom(11f, 0.1f);
                        } else {
                            // The layers are already added at this point, so returning here only
                            // skips moving the map.
                            return;
                        }
                    } else {
                        //跳转中心
                        if (CollectionUtils2.isNotEmpty(item.getTuben())) {
                            ConfigTaskTuban task = item.getTuben().get(0);
                            if (task == null) return;
                            GeoPoint geoPoint = CloudMapUtil.getCenterPoint(task);
                            // With no centre point, the layers stay added but the map is not
                            // moved.
                            if (geoPoint == null) return;
                            mapView_inner.setFocusPos(AreaUtil.geoPointToMapPos(mapView_inner.getOptions().getBaseProjection(), geoPoint), 0);
                            mapView_inner.setZoom(11f, 0.1f);
                        } else {
                            return;
                        }

                    }

                } else {
                    // The interest point layer is not touched on this path, so it stays on the
                    // map.
                    mapView_inner.getLayers().remove(item.getVectorLayer());
                    mapView_inner.getLayers().remove(item.getLineLayer());
                    mapView_inner.getLayers().remove(item.getTextLayer());
                }

            }
        });
    }
}
