package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;
import multitype.loadmore.LoadMoreAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTuBanSelectAdapter;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapMgr;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图斑列表页
 */
public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    /**
     * Wraps either commonAdapter or configTubanAdapter, depending on the branch taken in
     * initRecycler.
     */
    private    LoadMoreAdapter  loadMoreAdapter;
    private    SingleTypeAdapter    commonAdapter;

    private   ConfigTuBanSelectAdapter   configTubanAdapter;

    /**
     * Backing list for configTubanAdapter, used when the root is a LownerConfigInfo.
     */
    private List<ConfigTaskTuban> tuben = new ArrayList();

    private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
    /**
     * Backing list for TaskBiz id "3". taskJgPrjs below serves id "4" with the same item class.
     */
    private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();
    private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();
    private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();

    /**
     * Backing list for TaskBiz id "1".
     */
    private List<Gallery>     galleries = new ArrayList<>();//图斑列表

    private TaskBiz     mTaskBiz;

    private BizRoot     mBizRoot;

    private TaskState     currentState;

    private List<TaskState>     stateList                       = new ArrayList<>();

    private List<TaskGroupInfo> listGroupInfos;

    private ConfigTaskInfo  taskInfo;

    /**
     * Builds the list adapter for the current business root and attaches it to recyclerView.
     * Nothing is attached when mBizRoot is null, or when a TaskBiz id is not one of "1" to "6".
     */
    private void initRecycler() {
        if (mBizRoot == null) {
            return;
        }
        // For a TaskBiz root, the item type and backing list are chosen by mTaskBiz's id, not by
        // mBizRoot itself.
        if (mBizRoot instanceof TaskBiz) {
            if ("1".equals(mTaskBiz.getId())) {
                // Id "1" binds Gallery items inline. Ids "2" to "6" share adapterConvert for their
                // project types.
                commonAdapter = new SingleTypeAdapter<Gallery>(mContext,Gallery.class, R.layout.item_daily_task_tb_select) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final Gallery item, int position) {
                        View   viewItem = holder.getView(R.id.item_task_tb_info);

                        ImageView     ivCheck = holder.getView(R.id.iv_select);
                        final ImageView imageView = viewItem.findViewById(R.id.iv_preview);
                        final TextView  tvBm      = viewItem.findViewById(R.id.tv_bm);
                        final TextView  tvBs      = viewItem.findViewById(R.id.tv_bs);
                        final TextView  tvTime    = viewItem.findViewById(R.id.tv_time);
                        final TextView  tvMj      = viewItem.findViewById(R.id.tv_mj);
                        TextView  tvName    = viewItem.findViewById(R.id.tv_name);
                        final TextView  tvState   = viewItem.findViewById(R.id.tv_state);
                        tvName.setVisibility(View.GONE);
                        tvBs.setVisibility(View.GONE);
                        tvState.setVisibility(View.VISIBLE);
                        if (item != null) {
                            if (TextUtils.isEmpty(item.getLastPicPath())) {
                                imageView.setImageResource(R.drawable.map_nopicture);
                            } else {
                                Glide.with((Context) DailyTaskTbListSelectActivity.this.mContext)
                                        .load(item.getLastPicPath())
                                        .apply(new RequestOptions().centerCrop()
                                                .placeholder(R.drawable.map_nopicture)
                                                .error(R.drawable.img_error))
                                        .into(imageView);
                            }
                            tvBm.setText(item.getTbbh());
                            // An empty area shows "0亩"; otherwise the unit is appended, e.g.
                            // "12.5" becomes "12.5亩".
                            tvMj.setText(TextUtils.isEmpty(item.getMj()) ? "0亩" : (item.getMj() + "亩"));
                            try {
                                // getLastModifyTime is read as epoch milliseconds. A null or
                                // non-numeric value throws, and the catch leaves the time blank
                                // instead of failing the bind.
                                tvTime.setText(QuickSnapMgr.formatter.format(new Date(Long.parseLong(item.getLastModifyTime()))));
                            } catch (Exception e) {
                                e.printStackTrace();
                                tvTime.setText("");
                            }
                            String   strTaskState = Gallery.getStrState(item.getTaskState());
                            // Only this one label is shortened. Every other state text from
                            // Gallery.getStrState is shown as is.
                            tvState.setText("补充待提交".equals(strTaskState) ? "补充待交" : strTaskState);

                            // State 0 and any state not listed share the default tag background.
                            // Only 1 and 2 get their own.
                            switch (item.getTaskState()) {
                                case 0:
                                default:
                                    tvState.setBackgroundResource(R.drawable.layer_item_task_tag_bg);
                                    break;
                                case 1:
                                    tvState.setBackgroundResource(R.drawable.layer_item_task_tag_bg_yiyue);
                                    break;
                                case 2:
                                    tvState.setBackgroundResource(R.drawable.layer_item_task_tag_bg_daishenhe);
                                    break;
                            }

                        }

                        ivCheck.setImageResource(item.isSelected() ? R.drawable.pic_checked : R.drawable.pic_unchecked);
                        ivCheck.setSelected(item.isSelected());
                        // Tapping the row or the check icon both flip the same flag. Only the row
                        // tap is debounced.
                        viewItem.setOnClickListener(new ClickDebounceListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                item.setSelected(!item.isSelected());
                                // The whole list is rebound so every check icon matches its item's
                                // selected flag. The send button is then rechecked against the new
                                // selection.
                                notifyDataSetChanged();
                                checkSendBt();
                            }
                        });
                        ivCheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                item.setSelected(!item.isSelected());
                                notifyDataSetChanged();
                                checkSendBt();
                            }
                        });
                    }
                };

                // The load-more wrapper is what goes into recyclerView, so commonAdapter is only
                // reached through it.
                loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
                commonAdapter.setItems(galleries);

            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            recyclerView.setAdapter(loadMoreAdapter);
            // Load-more stays off for TaskBiz lists, though the listener below is still
            // registered.
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            } else if("2".equals(mTaskBiz.getId())) {
                commonAdapter = new SingleTypeAdapter<TaskWjbsPrj>(mContext,TaskWjbsPrj.class, R.layout.item_daily_task_tb_select) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final TaskWjbsPrj item, int position) {
                        adapterConvert(holder, item, position);
                    }
                };
                loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
                commonAdapter.setItems(taskWjbsPrjs);

            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            } else if ("3".equals(mTaskBiz.getId()) || "4".equals(mTaskBiz.getId())) {
                //3、4 共用 TaskXcJgPrj
                commonAdapter = new SingleTypeAdapter<TaskXcJgPrj>(mContext,TaskXcJgPrj.class, R.layout.item_daily_task_tb_select) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final TaskXcJgPrj item, int position) {
                        adapterConvert(holder, item, position);
                    }
                };
                loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
                // Ids "3" and "4" use the same item class and adapter. Only the backing list
                // differs: taskXcPrjs for "3" and taskJgPrjs for "4".
                if ("3".equals(mTaskBiz.getId())) {
                    commonAdapter.setItems(taskXcPrjs);
                } else if ("4".equals(mTaskBiz.getId())) {
                    commonAdapter.setItems(taskJgPrjs);
                }

            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            } else if ("5".equals(mTaskBiz.getId())) {
                commonAdapter = new SingleTypeAdapter<TaskXfjbPrj>(mContext,TaskXfjbPrj.class, R.layout.item_daily_task_tb_select) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final TaskXfjbPrj item, int position) {
                        adapterConvert(holder, item, position);
                    }
                };
                loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
                commonAdapter.setItems(taskXfjbPrjs);

            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            } else if ("6".equals(mTaskBiz.getId())) {
                commonAdapter = new SingleTypeAdapter<TaskDczfPrj>(mContext,TaskDczfPrj.class, R.layout.item_daily_task_tb_select) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final TaskDczfPrj item, int position) {
                        adapterConvert(holder, item, position);
                    }
                };
                loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
                commonAdapter.setItems(taskDczfPrjs);

            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            } else {
                // An unrecognised id leaves any earlier adapter in place and attaches nothing new.
                return;
            }
        } else if (mBizRoot instanceof LownerConfigInfo) {
            // Order matters: a "zjd" remark selects mode 1 even when group infos exist. Groups are
            // used only when the list is non-empty; otherwise mode 0 is used.
            if(taskInfo != null && "zjd".equals(taskInfo.f_remark)){
                configTubanAdapter = new ConfigTuBanSelectAdapter(taskInfo, 1);
            }else if(listGroupInfos != null && listGroupInfos.size() > 0){
                configTubanAdapter = new ConfigTuBanSelectAdapter(taskInfo, listGroupInfos);
            }else{
                configTubanAdapter = new ConfigTuBanSelectAdapter(taskInfo, 0);
            }

            loadMoreAdapter = new LoadMoreAdapter(configTubanAdapter);
            configTubanAdapter.setDatas(tuben);

            // The adapter toggles the selection itself; this listener only has to refresh the send
            // button.
            configTubanAdapter.setOnItemClickListener(new ConfigTuBanSelectAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(ConfigTaskTuban entity, int position) {
                    checkSendBt();
                }
            });
            loadMoreAdapter.setLoadMoreView(R.layout.load_more_view);
            // Only this branch turns load-more on. All TaskBiz branches create it switched off.
            loadMoreAdapter.setLoadMore(true);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreDatas();
                }
            });
            recyclerView.setAdapter(loadMoreAdapter);
        }
    }

    /**
     * Rebuilds the state filter list in a fixed order: "全部" first, then states 0 to 3. Labels come
     * from Gallery.getStrState, so they match the tags shown on list items.
     */
    private void initStateData(){
        if(stateList == null){
            stateList = new ArrayList<>();
        }else{
            // The existing list is cleared rather than replaced, so anything holding this list
            // sees the new entries.
            stateList.clear();
        }

        // State 9 is the value given to the "全部" entry, separate from states 0 to 3.
        TaskState state = new TaskState(9, "全部", false);
        stateList.add(state);
        //未约
        TaskState state1 = new TaskState();
        state1.setState(0);
        state1.setStrState(Gallery.getStrState(state1.getState()));
        stateList.add(state1);
        //已约
        TaskState state2 = new TaskState();
        state2.setState(1);
        state2.setStrState(Gallery.getStrState(state2.getState()));
        stateList.add(state2);
        //待审核
        TaskState state3 = new TaskState();
        state3.setState(2);
        state3.setStrState(Gallery.getStrState(state3.getState()));
        stateList.add(state3);
        //已驳回
        TaskState state4 = new TaskState();
        state4.setState(3);
        state4.setStrState(Gallery.getStrState(state4.getState()));
        stateList.add(state4);
        // Clearing currentState means no filter entry is chosen after a rebuild.
        currentState = null;
    }


}
