/*
 * Lets the user choose which cloud analysis types a query runs, and stores the choice in the app
 * object as one string joined by "、". onCreate calls initUI before initData because initData
 * attaches the adapter to the RecyclerView that initUI looks up. initData builds one entry for
 * each type in Constant.CLOUD_ANALYZE_TYPE that CloudUtil can map to a query item from the app's
 * cloud node list, and pre-selects the stored types. Taps toggle entries, and the save button
 * rebuilds the string from the selected entries.
 */
package com.garralin.cloudquery_leader.cloud.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.adapter3.CloudAnalyseAdapter;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyseEntity;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 查询配置
 */
public class QueryConfigActivity extends BaseActivity {
    /**
     * Holds the entries shown in the list. The adapter, the tap toggle and the save handler all
     * read this list, so an isSel flipped by a tap is what save later reads.
     */
    private List<CloudAnalyseEntity> typeList = new ArrayList<>();

    private RecyclerView recyclerView;
    private Button btn;
    private CloudAnalyseAdapter adapter;

    private void initData() {
        String analyzeTypes = app.getAnalyzeTypes();
        String[] types;

        // When nothing is stored, the four default types are written back to the app before
        // splitting, so a later save compares against this default and not an empty value.
        if (TextUtils.isEmpty(analyzeTypes)) {
            app.setAnalyzeTypes("地类分析、权属分析、基本农田分析、规划分析");
            analyzeTypes = "地类分析、权属分析、基本农田分析、规划分析";
        }
        // For example, "A、B" splits into ["A","B"], and a type is pre-selected only on an exact
        // string match with one of these parts.
        types = analyzeTypes.split("、");

        for (int i = 0; i < Constant.CLOUD_ANALYZE_TYPE.length; i++) {

            CloudQueryItem cloudQueryItem = CloudUtil.getCloudQueryItemFromAnalyzeType(Constant.CLOUD_ANALYZE_TYPE[i], app.getCloudNodeList());
            // A type that CloudUtil cannot map to a query item gets no entry, so it can be neither
            // shown nor saved.
            if (cloudQueryItem != null) {
                CloudAnalyseEntity entity = new CloudAnalyseEntity(cloudQueryItem);
                if (null != types && types.length > 0) {
                    for (int j = 0; j < types.length; j++) {
                        if (Constant.CLOUD_ANALYZE_TYPE[i].equals(types[j])) {
                            entity.isSel = true;
                        }
                    }
                }
                typeList.add(entity);
            }
        }

        adapter = new CloudAnalyseAdapter(typeList);
        adapter.setListener(new CloudAnalyseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Flips the flag in the shared list and redraws only the tapped row.
                typeList.get(pos).isSel = !typeList.get(pos).isSel;
                adapter.notifyItemChanged(pos);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initUI() {
        recyclerView = (RecyclerView) findViewById(R.id.analyse_recycler);
        btn = (Button) findViewById(R.id.analyse_show_save);
        recyclerView.setLayoutManager(new LinearLayoutManager(m_Activity, LinearLayoutManager.VERTICAL, false));
        // 保存
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are joined in list order, which is the order of the constant array, not
                // the order of taps. For example, selecting the first and third types gives
                // "first、third、" before the trailing separator is removed.
                StringBuffer sb = new StringBuffer();
                for (CloudAnalyseEntity entity : typeList) {
                    if (entity.isSel) {
                        sb.append(entity.analyseName).append("、");
                    }
                }
                // An empty buffer means no entry is selected; the screen stays open and nothing is
                // stored.
                if (sb.length() == 0) {
                    ToastUtil.showMsg(m_Activity, "请至少选择一种分析类型！");
                    return;
                }

                // Removes the trailing "、" left by the loop; at this point the buffer holds at
                // least one name followed by a separator.
                sb.deleteCharAt(sb.length() - 1);

                // This is an exact string comparison, so an identical selection leaves the stored
                // value and the preference flag untouched.
                if (sb.toString().equals(app.getAnalyzeTypes())) {
                    ToastUtil.showMsg(m_Activity, "查询配置未修改！");
                } else {
                    app.setAnalyzeTypes(sb.toString());
                    ToastUtil.showMsg(m_Activity, "查询配置修改成功！");
                    // Sets the "isZrbhqConfigModify" flag in the "user" preferences, and only when
                    // the stored string actually changed.
                    SharedPrefrencesUtil.saveData(mContext, "user", "isZrbhqConfigModify", true);
                }

                // The screen closes after either branch of the comparison.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_config);
        setTitle("查询配置");

        initUI();
        initData();
    }

}
