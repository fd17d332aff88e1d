package com.garralin.cloudquery_leader.cloud;

import static com.garralin.cloudquery_leader.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.adapter.CloudVipMultiPlanFarmAdapter;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CommonValue;
import com.garralin.cloudquery_leader.cloud.bean.ImageEntity;
import com.garralin.cloudquery_leader.cloud.bean.MultiPlanFarmDataEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The VIP entry stays hidden for a user who is neither from Jilin nor an expert; a multi-year query shows each year; a summarised table sums its int field. */
@RunWith(RobolectricTestRunner.class)
public class CloudVipTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void multiYearQueryShowsEachYear_vipEntryHiddenForPlainUser() throws Exception {
        SurveyApp app = login();
        sendQuery(app, "时序", SQUARE, "F7", "REQ-F7");
        MainActivity main = openMain();
        CloudServicesMgr list = main.pageManager.getCloudServicesMgr();
        list.showLayout(false);
        assertEquals(View.GONE, main.findViewById(R.id.ll_cloud_vip).getVisibility());
        sync(list, main, 1);
        RecyclerView rows = main.findViewById(R.id.rlv_cloud_service);
        layout(rows);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_area).performClick();

        CloudVipDetailNewMgr vip = main.pageManager.getCloudVipDetailMgr();
        layout(vip.contentView);
        List<String> shown = texts(vip.contentView);
        for (String year : new String[]{"2019", "2020", "2021"}) {
            assertTrue(shown.toString(), shown.contains(year + "年度土地利用现状"));
        }
    }

    @Test
    public void summarisedIntTable_sumShowsTheIntegerTotalAtBind() {
        CloudQueryItem.TableContentBean.VectorTableBean table = new CloudQueryItem.TableContentBean.VectorTableBean();
        table.setSummery(true);
        table.setFields(Arrays.asList(field("string", "类型"), field("int", "数量")));
        CloudQueryItem.TableContentBean content = new CloudQueryItem.TableContentBean();
        content.setVectorTable(table);
        MultiPlanFarmDataEntity data = new MultiPlanFarmDataEntity();
        data.cloudQueryItem = new CloudQueryItem();
        data.cloudQueryItem.setTableContentApp(content);
        data.imageEntity = new ImageEntity();
        data.imageEntity.date = "2020-01-01";
        data.commonValueList.add(new CommonValue(field("string", "耕地"), field("int", "3"), null));
        data.commonValueList.add(new CommonValue(field("string", "林地"), field("int", "4"), null));
        RecyclerView.Adapter adapter = new CloudVipMultiPlanFarmAdapter(Arrays.asList(data), 12.5, "多年规划", false, false);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("7", ((TextView) holder.itemView.findViewById(R.id.textView_sum)).getText().toString());
    }

    private static CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean field(String type, String value) {
        CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean f = new CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean();
        f.setType(type);
        f.setValue(value);
        return f;
    }
}
