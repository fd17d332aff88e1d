package com.garralin.cloudquery_leader.cloud;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.adapter.CloudTagAdapter;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Further queries of a request: the tags the request has not queried yet are offered, and the
 * chosen ones are requested over the request's shape and saved as its items.
 */
public class CloudAdvQueryMgr extends BaseLayout {
    private ViewGroup contentView;
    private CloudServiceRoot root;
    private final List<CloudTag> tags = new ArrayList<>();
    private final StringBuffer errorBuffer = new StringBuffer();

    public CloudAdvQueryMgr(Context context, ViewGroup uiContainer, ManagerHub uiMgr) {
        super(context, uiContainer, uiMgr);
    }

    /** Offers the tags that root has no item of. */
    public void setData(CloudServiceRoot root) {
        this.root = root;
        tags.clear();
        for (CloudTag tag : CloudAnalyseTextFormatter.getShowNodes(CloudUtil.getCloudTagsFromNodes(mApp.getCloudNodeList()))) {
            boolean queried = false;
            for (CloudService service : root.getCloudServices()) {
                queried |= tag.getTag().equals(service.tag);
            }
            if (!queried) {
                tags.add(tag);
            }
        }
        if (contentView != null) {
            ((RecyclerView) contentView.findViewById(R.id.rv_cloud_panel)).getAdapter().notifyDataSetChanged();
        }
    }

    private void send() {
        final List<CloudService> services = new ArrayList<>();
        final CloudService template = root.getCloudServices().isEmpty() ? null : root.getCloudServices().get(0);
        for (CloudTag tag : tags) {
            if (tag.isSel() && template != null) {
                CloudService service = CloudUtil.getCloudServiceFromTag(tag);
                service.id = UUID.randomUUID().toString();
                service.requestId = template.requestId;
                service.bh = template.bh;
                service.type = template.type;
                service.mod = template.mod;
                service.shape = template.shape;
                service.wkt = template.wkt;
                service.mj = template.mj;
                service.radius = template.radius;
                service.centerLat = template.centerLat;
                service.centerLon = template.centerLon;
                services.add(service);
            }
        }
        if (services.isEmpty()) {
            ToastUtil.showMessage(mContext, "请选择查询项");
            return;
        }
        ThreadUtil2.runOnPool(new Runnable() {
            @Override
            public void run() {
                errorBuffer.setLength(0);
                boolean sent = true;
                for (CloudService service : services) {
                    StringBuffer code = new StringBuffer(), name = new StringBuffer(), id = new StringBuffer();
                    sent = mApp.getSurveyLogic().addNewCloudQuery(service.id, service.nodeId, service.requestId, service.tag,
                            service.typeMark, service.bh, CloudUtil.changeNotArrayDateToJson(service), service.centerLon,
                            service.centerLat, CloudMod.valueOf(service.mod), code, name, id, errorBuffer);
                    if (!sent) {
                        break;
                    }
                    service.id = id.toString();
                    service.regionCode = code.toString();
                    service.locationName = name.toString();
                    service.state = 0;
                    service.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                    CloudDbManager.getInstance(mContext).addNewCloudToDb(service, errorBuffer);
                }
                final boolean done = sent;
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!done) {
                            ToastUtil.showMessage(mContext, "请求失败：" + errorBuffer);
                            return;
                        }
                        mContext.sendBroadcast(new Intent("basic.cloud.add"));
                        backBtnClick();
                    }
                });
            }
        });
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, contentView)) {
            if (contentView == null) {
                contentView = (ViewGroup) mInflater.inflate(R.layout.layout_cloud_panel_list, null);
                ((TextView) contentView.findViewById(R.id.tv_cloud_panel_title)).setText("高级查询");
                TextView action = contentView.findViewById(R.id.tv_cloud_panel_action);
                action.setText("查询");
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        send();
                    }
                });
                contentView.findViewById(R.id.tv_cloud_panel_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backBtnClick();
                    }
                });
                RecyclerView list = contentView.findViewById(R.id.rv_cloud_panel);
                list.setVisibility(View.VISIBLE);
                list.setLayoutManager(new LinearLayoutManager(mContext));
                list.setAdapter(new CloudTagAdapter(tags));
            }
            mUiContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    protected boolean isVisible() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroyLayout() {
        if (contentView != null) {
            mUiContainer.removeView(contentView);
            contentView = null;
        }
    }

    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
    }
}
