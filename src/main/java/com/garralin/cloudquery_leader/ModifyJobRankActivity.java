/*
 * Lets the user pick a job rank from a list loaded from the server, or type a custom one, and
 * submits the choice. initData loads the ranks on a worker thread and marks the previously chosen
 * rank on the UI thread. Each row click resets the selection and either submits at once or, for
 * 其他, shows the input box and finish button. submitRank shows the progress dialog and hands a
 * SubmitRankTask to a worker thread. The saved flag and errorMsg are left for
 * ApplyRankResultRunnable to read.
 */
package com.garralin.cloudquery_leader;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.entity.JobRank;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

public class ModifyJobRankActivity extends BaseActivity {

    private TextView finishView;
    private View customInputLayout;
    private EditText inputEdit;
    private RecyclerView recyclerView;
    private SingleTypeAdapter<JobRank> adapter;
    private List<JobRank> jobRanks = new ArrayList<>();
    /**
     * Package-private, like saved below, so ApplyRankResultRunnable can read them through the
     * task's activity. It also holds the rank-loading error.
     */
    StringBuffer errorMsg = new StringBuffer();
    /**
     * Written on the worker thread in initData and read in the UI-thread callback that it posts.
     */
    private boolean loaded;
    /**
     * Rank passed in as last_jobrank; used once the list loads to choose the preselected row.
     */
    private String lastJobRank;
    boolean saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_rank);
        lastJobRank = getIntent().getStringExtra("last_jobrank");
        initUI();
        initClick();
        initData();
    }

    /**
     * The dialog is shown only if the base class created it; ApplyRankResultRunnable dismisses it
     * when it is showing.
     */
    private void submitRank(final String selectedRank){
        if(progressDialog != null)
            progressDialog.show();
        ThreadUtil.runOnSubThreadC(new SubmitRankTask(this, selectedRank));
    }

    private void initClick(){
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed text is checked and submitted, so input made only of spaces is
                // rejected.
                if (TextUtils.isEmpty(inputEdit.getText().toString().trim()) || "".equals(inputEdit.getText().toString().trim())) {
                    ToastUtil.showMsgInCenterShort(mContext, "请输入职级");
                } else {
                    submitRank(inputEdit.getText().toString().trim());
                }
            }
        });
    }

    private void initData(){
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker thread into a local list, then copied into jobRanks on the
                // UI thread, so jobRanks is only changed on the main thread.
                final List<JobRank> ranks = new ArrayList<JobRank>();
                loaded = app.getSurveyLogic().getJobRank(ranks, errorMsg);
                ThreadUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(loaded){
                            jobRanks.clear();
                            jobRanks.addAll(ranks);

                            // 选中默认职级
                            if (TextUtils.isEmpty(lastJobRank)) {
                                for (JobRank rank : jobRanks){
                                    rank.setSel(false);
                                }
                            } else {
                                boolean isIn = false;
                                for (JobRank rank : jobRanks){
                                    if (rank.getName().equals(lastJobRank)){
                                        rank.setSel(true);
                                        isIn = true;
                                    } else {
                                        rank.setSel(false);
                                    }
                                }
                                if (!isIn){ // 不在已有选项里
                                    for (JobRank rank : jobRanks){
                                        if (rank.getName().equals("其他")){
                                            rank.setSel(true);
                                            break;
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            // On failure jobRanks keeps its previous contents and only the error
                            // toast is shown.
                            ToastUtil.showMsgInCenterLong(mContext,"获取职级信息失败："+ errorMsg.toString());
                        }
                    }
                });
            }
        });

    }

    private void initUI(){
        setTitle("职级");
        finishView = (TextView)findViewById(R.id.tv_finish);
        finishView.setText("完成");
        customInputLayout = findViewById(R.id.layout_custom_input);
        inputEdit = (EditText) findViewById(R.id.edittext_jobrank);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_jobrank);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Binds each rank's name and selected state. The row click listener is rebuilt on every
        // bind and captures that row's rank.
        adapter = new SingleTypeAdapter<JobRank>(this, JobRank.class, R.layout.item_job_rank) {
            @Override
            protected void convert(ItemViewHolder holder, final JobRank rank, int position) {
                LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
                TextView textView = (TextView) holder.getView(R.id.tv_jobrank);
                TextView jobinRankView = (TextView) holder.getView(R.id.tv_jobin_rank);
                textView.setText(rank.getName());
                ImageView imageView = (ImageView) holder.getView(R.id.iv_select);
                imageView.setSelected(rank.isSel());
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single selection: every rank is cleared before the clicked one is set,
                        // then all rows redraw.
                        for (JobRank pe : jobRanks){
                            pe.setSel(false);
                        }
                        rank.setSel(true);
                        notifyDataSetChanged();
                        if (rank.getName().equals("其他")){ // 自定义职级，显示输入框
                            finishView.setVisibility(View.VISIBLE);
                            customInputLayout.setVisibility(View.VISIBLE);
                            inputEdit.requestFocus();
                            InputMethodManager imm = (InputMethodManager)ModifyJobRankActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(inputEdit, 0);
                        } else {
                            // Any other rank submits immediately and hides the custom input and
                            // finish button again.
                            customInputLayout.setVisibility(View.GONE);
                            finishView.setVisibility(View.GONE);
                            submitRank(rank.getName());
                        }
                    }
                });
            }
        };

        recyclerView.setAdapter(adapter);
        adapter.setItems(jobRanks);
    }

}
