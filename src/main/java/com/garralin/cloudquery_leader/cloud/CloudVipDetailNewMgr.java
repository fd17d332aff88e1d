package com.garralin.cloudquery_leader.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.cloud.adapter.CloudVipImageDataAdapter;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.bean.ImageEntity;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;
import com.garralin.mobile.core.ScreenPos;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a multi-year (多年) query: for each year of data, the land-use picture and the land
 * types with their areas, newest analysis items first, under the request's tags; the result can be
 * shared, and a shared one accepted or cancelled.
 */
public class CloudVipDetailNewMgr extends BaseCloudMgr {

    private TextView titleText;
    private TextView mjText;
    private CloudVipImageDataAdapter imageAdapter;
    private final List<ImageEntity> images = new ArrayList<>();

    public CloudVipDetailNewMgr(Context context, ViewGroup parent, UiManager uiMgr) {
        super(context, parent, uiMgr);
    }

    private void initUI() {
        contentView = (ViewGroup) mInflater.inflate(R.layout.layout_cloud_vip_detail, null);
        titleText = contentView.findViewById(R.id.tv_vip_detail_title);
        mjText = contentView.findViewById(R.id.tv_vip_detail_mj);
        tagOperRecycler = contentView.findViewById(R.id.rv_vip_detail_tags);
        backButton = contentView.findViewById(R.id.btn_vip_detail_oper);
        contentView.findViewById(R.id.tv_vip_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        contentView.findViewById(R.id.tv_vip_detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(contentView);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiving) {
                    acceptShare(sharerName, ownerId);
                } else {
                    cancelShare(sharerName, ownerId);
                }
            }
        });
        RecyclerView imageList = contentView.findViewById(R.id.rv_vip_detail_images);
        imageList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        imageAdapter = new CloudVipImageDataAdapter(mContext, images);
        imageList.setAdapter(imageAdapter);
        initCommonView();
        initLayer();
    }

    @Override
    public void setData(CloudServiceRoot root, CloudService service, CloudMod cloudMod, String galleryName,
                        boolean receiving, boolean share, String sharerName, String ownerId) {
        this.currentRoot = root;
        this.currentService = service;
        this.cloudMod = cloudMod;
        this.galleryName = galleryName;
        this.receiving = receiving;
        this.shared = share;
        this.sharerName = sharerName;
        this.ownerId = ownerId;
        if (contentView == null) {
            return;
        }
        titleText.setText(TextUtils.isEmpty(service.bh) ? (galleryName == null ? "" : galleryName) : service.bh);
        mjText.setText("面积（亩）：" + Constant.DF_CLOUD_RESULT_DISPLAY.format(service.mj));
        backButton.setVisibility(receiving || share ? View.VISIBLE : View.GONE);
        backButton.setText(receiving ? R.string.share_cloud_accept_oper : R.string.share_cloud_cancel_oper);

        images.clear();
        List<CloudQueryItem> items = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(service.analyzeType_exchange, service.tag,
                mApp.getCloudNodeList());
        List<ImageEntity> itemImages = new ArrayList<>();
        for (CloudQueryItem item : items) {
            if (!CloudDbManager.getInstance(mContext).queryAnalyseImages(service.id, CloudAnalyseTextFormatter.getAnalyseName(item),
                    itemImages, errorBuffer)) {
                ToastUtil.showMessage(mContext, "获取结果截图失败：" + errorBuffer);
            }
            for (ImageEntity image : itemImages) {
                if (image.imageType == ImageEntity.TYPE_LAYER && !TextUtils.isEmpty(image.date)) {
                    images.add(image);
                }
            }
        }
        imageAdapter.updateData(images);
        onServiceBound();
        showServiceOnMap();
    }

    @Override
    protected void refreshCloudRoot() {
        CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(currentRoot, errorBuffer);
        onServiceBound();
    }

    @Override
    protected void retryAnalyse(CloudServiceRoot root, String tagName) {
        ToastUtil.showMessage(mContext, "请在云查询列表中重新查询");
    }

    @Override
    protected long getAnimDelay() {
        return 0;
    }

    @Override
    protected ScreenPos getVisibleRightTop() {
        return new ScreenPos(DensityUtil.getScreenWidth(mContext), 0);
    }

    @Override
    protected ScreenPos getVisibleRightBottom() {
        return new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext));
    }

    @Override
    protected ScreenPos getVisibleLeftTop() {
        return new ScreenPos(0, 0);
    }

    @Override
    protected ScreenPos getTitleBottom() {
        return new ScreenPos(0, DensityUtil.dp2px(mContext, 48f));
    }

    @Override
    protected String getPdfFileName(ArchiveTemplateBean bean) {
        String name = currentService == null || TextUtils.isEmpty(currentService.bh) ? "国土调查云云查询结果" : currentService.bh;
        return name + ".pdf";
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, contentView)) {
            if (contentView == null) {
                initUI();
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
    public void showLayoutFromStack() {
        addLayout();
        showServiceOnMap();
    }

    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
    }
}
