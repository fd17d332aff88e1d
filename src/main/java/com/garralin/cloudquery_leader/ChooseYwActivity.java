/*
 * Shows a vertical list of TaskGroup entries fetched in the background and hands the tapped one
 * back to the caller. onCreate builds the adapter over the shared taskGroups list, then initData
 * fetches off the UI thread and switches back to it to either hand the adapter the data or show
 * the collected error text. A tap packs the item as a Serializable extra under "selYw", sets
 * RESULT_OK and finishes, so a caller reads the choice from the result of this activity.
 */
package com.garralin.cloudquery_leader;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseYwActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;

    /**
     * The same instance is passed to getYwList on the worker thread and given to the adapter, both
     * at setup and again after a successful fetch.
     */
    private List<TaskGroup> taskGroups = new ArrayList<>();
    /**
     * getYwList writes its failure text here; it is appended to the toast only when the fetch
     * returns false.
     */
    private StringBuffer errorMessage = new StringBuffer();

    private void initData() {
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                final boolean success = app.getSurveyLogic3().getYwList(false,taskGroups,errorMessage);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(success){
                            adapter.setDatas(taskGroups);
                        }else{
                            ToastUtil.showMsg(mContext,"获取数据失败：" + errorMessage);
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_yw_layout);
        setTitle("所属业务");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerAdapter<TaskGroup>() {
            @Override
            public int getLayoutId() {
                return R.layout.yw_item_layout;
            }

            @Override
            public void bindData(final TaskGroup item, CommonViewHolder holder, int position) {
                TextView yw_name = (TextView) holder.getView(R.id.yw_name);
                yw_name.setText(item.name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("selYw", item);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        // Bound before the fetch starts so the RecyclerView has an adapter from its first layout;
        // initData gives the adapter the list again once the fetch succeeds.
        adapter.setDatas(taskGroups);
        recyclerView.setAdapter(adapter);

        initData();
    }
}
