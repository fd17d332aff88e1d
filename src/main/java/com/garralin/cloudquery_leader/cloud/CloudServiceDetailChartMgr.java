package com.garralin.cloudquery_leader.cloud;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.base.cloud.bean.ValueEntity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.adapter.CloudServiceChartDetailAdapter;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chart of one analysis of a result: the areas of its classes (the rows of the analysis
 * table, by their name and 面积 fields), each with its colour.
 */
public class CloudServiceDetailChartMgr extends BaseLayout {
    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFD54F, 0xFFBA68C8, 0xFF4DB6AC, 0xFFFF8A65, 0xFF90A4AE};

    private ViewGroup contentView;
    private TextView titleText;
    private String title;
    private CloudServiceChartDetailAdapter adapter;
    private final List<ValueEntity> values = new ArrayList<>();

    public CloudServiceDetailChartMgr(Context context, ViewGroup uiContainer, ManagerHub uiMgr) {
        super(context, uiContainer, uiMgr);
    }

    /** Shows the analysis analyseName of the result service. */
    public void setData(CloudService service, String analyseName) {
        title = analyseName;
        values.clear();
        List<Map<String, String>> rows = new ArrayList<>();
        CloudDbManager.getInstance(mContext).queryAnalyseRows(service.id, analyseName, null, rows, new StringBuffer());
        for (Map<String, String> row : rows) {
            ValueEntity value = new ValueEntity();
            value.cloudId = service.id;
            for (Map.Entry<String, String> field : row.entrySet()) {
                if (field.getKey().contains("面积")) {
                    value.value = StringUtil.getDouble(field.getValue(), 0);
                } else if (TextUtils.isEmpty(value.name)) {
                    value.name = field.getValue();
                }
            }
            value.colorResId = COLORS[values.size() % COLORS.length];
            values.add(value);
        }
        if (contentView != null) {
            titleText.setText(analyseName);
            adapter.updateData(values);
        }
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, contentView)) {
            if (contentView == null) {
                contentView = (ViewGroup) mInflater.inflate(R.layout.layout_cloud_panel_list, null);
                titleText = contentView.findViewById(R.id.tv_cloud_panel_title);
                titleText.setText(title);
                ListView list = contentView.findViewById(R.id.lv_cloud_panel);
                list.setVisibility(View.VISIBLE);
                adapter = new CloudServiceChartDetailAdapter(values);
                list.setAdapter(adapter);
                contentView.setBackgroundColor(Color.WHITE);
                contentView.findViewById(R.id.tv_cloud_panel_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backBtnClick();
                    }
                });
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
