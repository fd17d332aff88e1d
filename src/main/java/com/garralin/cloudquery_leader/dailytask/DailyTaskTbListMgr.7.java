package com.garralin.cloudquery_leader.dailytask;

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
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLoadRecord;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapMgr;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 日常工作列表界面
 * 适配不同的业务
 */
public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private SingleTypeAdapter commonAdapter;//任务适配
    private LoadMoreAdapter loadMoreAdapter;
    private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();
    private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();
    private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();
    private List<TaskLzgdBean> taskLzgdBeans = new ArrayList<>();
    private List<TaskJflzBean> taskJflzBeans = new ArrayList<>();
    private View view_new_msg;
    private long lastServerDczfMsgTime;
    private List<Gallery> galleries = new ArrayList<>();
    private TaskBiz mTaskBiz;
    private List<TaskState> stateList = new ArrayList<>();
    private TaskState currentState;
    StringBuffer strErr = new StringBuffer();
    /**
     * 加载DCZF消息数据
     * */
    private void initDczfMsgData() {
        // Biz "6" is the same id that selects the TaskDczfPrj list in initRecycler. With no record
        // the load time stays 0, so any message with a positive time counts as new.
        TaskLoadRecord lastRecord = GalleryDbManager.getInstance(mContext).getRecord("6", strErr);
        long lastLoadTime = 0;
        if(lastRecord != null) {
            lastLoadTime = lastRecord.getTime();
        }

        //从Db中读取最新消息时间
        PubDef.GwMessage lastMsg = UserDbManager.getInstance(mContext).getLastDczfMessage(strErr);
        long lastMsgTime = 0;
        if(lastMsg != null) {
            lastMsgTime = StringUtil.getLong(lastMsg.time, 0);
        }
        // A stored message newer than the last load already proves there is something unread, so
        // the badge is shown and the server round trip is skipped.
        if(lastMsgTime > lastLoadTime) {
            view_new_msg.setVisibility(View.VISIBLE);
            return;
        }

        // Offline or not logged in online, fall back to the local check, which compares against
        // stored messages only.
        if(!mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
            initLocalDczfMsgData();
            return;
        }
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                List<PubDef.GwMessage> msgList = new ArrayList<>();
                //加载服务器消息
                if(mApp.getSurveyLogic().getBizTaskMessages("6", 0, System.currentTimeMillis(), msgList, strErr) && CollectionUtil.isNotEmpty(msgList)) {
                    //保存系统文本消息
                    UserDbManager.getInstance(mContext).saveTextMessage(msgList, strErr);
                    // Sorts newest first, so index 0 holds the newest server message. Times that
                    // fail to parse count as 0 and sort to the end.
                    Collections.sort(msgList, new Comparator<PubDef.GwMessage>() {
                        @Override
                        public int compare(PubDef.GwMessage o1, PubDef.GwMessage o2) {
                            long time1 = StringUtil.getLong(o1.time, 0);
                            long time2 = StringUtil.getLong(o2.time, 0);
                            if(time1 > time2) {
                                return -1;
                            }else if(time1 < time2) {
                                return 1;
                            }else {
                                return 0;
                            }
                        }
                    });
                    // Written on the worker thread before the UI runnable is posted, so
                    // initLocalDczfMsgData below sees the value.
                    lastServerDczfMsgTime = StringUtil.getLong(msgList.get(0).time, 0);
                }
                // Runs whether or not the server call succeeded, so the badge check always happens
                // on the UI thread.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        initLocalDczfMsgData();
                    }
                });

            }
        });

    }
    /**
     * 加载本地DCZF消息数据
     * */
    private void initLocalDczfMsgData() {
        TaskLoadRecord lastRecord = GalleryDbManager.getInstance(mContext).getRecord("6", strErr);
        long lastLoadTime = 0;
        if(lastRecord != null) {
            lastLoadTime = lastRecord.getTime();
        }

        long lastMsgTime = 0;
        // A server time above 0 wins over the local database. For example, server 1700000000000
        // against a load record of 1690000000000 shows the badge even if the local table is older.
        if(lastServerDczfMsgTime > 0) {
            lastMsgTime = lastServerDczfMsgTime;
        }else {
            //从Db中读取最新消息时间
            PubDef.GwMessage lastMsg = UserDbManager.getInstance(mContext).getLastDczfMessage(strErr);
            if(lastMsg != null) {
                lastMsgTime = StringUtil.getLong(lastMsg.time, 0);
            }
        }
        // Only ever makes the badge visible; nothing in this method hides it again when the times
        // are equal or older.
        if(lastMsgTime > lastLoadTime) {
            view_new_msg.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Picks the item type, source list and row binding from the biz id. Every branch wraps the
     * typed adapter in a LoadMoreAdapter with load-more turned off at first. An unknown id returns
     * without setting any adapter on the RecyclerView.
     */
    private void initRecycler() {
        if("1".equals(mTaskBiz.getId())) {
            commonAdapter = new SingleTypeAdapter<Gallery>(mContext, Gallery.class, R.layout.item_daily_task_cover_ruye) {
                @Override
                protected void convert(ItemViewHolder holder, Gallery gallery, int position) {
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
                    View view_bg = holder.getView(R.id.view_bg);
                    View view_double = view_bg.findViewById(R.id.view_double);
                    ImageView iv_cover_img = view_bg.findViewById(R.id.iv_cover_img);
                    TextView tv_double = view_bg.findViewById(R.id.tv_double);
                    tv_double.setVisibility(View.GONE);


                    TextView tv_tb_no = view_bg.findViewById(R.id.tv_tb_no);
                    TextView tv_time = view_bg.findViewById(R.id.tv_time);
                    TextView tv_mj = view_bg.findViewById(R.id.tv_mj);
                    TextView tv_check = view_bg.findViewById(R.id.tv_check);
                    TextView tv_state = view_bg.findViewById(R.id.tv_state);


                    holder.getView(R.id.tv_delete).setVisibility(View.GONE);
                    tv_check.setVisibility(View.GONE);
                    tv_state.setVisibility(View.VISIBLE);

                    if (gallery != null) {
                        if (TextUtils.isEmpty(gallery.getLastPicPath())) {
                            iv_cover_img.setImageResource(R.drawable.tianjiazhaopian_zhanweitu);
                        } else {
                            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.tianjiazhaopian_zhanweitu).error(R.drawable.tianjiazhaopian_jiazaishibai);
                            Glide.with(mContext)
                                    .load(gallery.getLastPicPath())
                                    .apply(options)
                                    .into(iv_cover_img);
                        }

                        tv_tb_no.setText(gallery.getTbbh());
                        // Empty area shows "0亩" rather than a bare unit.
                        tv_mj.setText(TextUtils.isEmpty(gallery.getMj()) ? "0亩" : gallery.getMj() + "亩");
                        // lastModifyTime is expected as epoch milliseconds in a string. A missing
                        // or non-numeric value ends in the catch and leaves the time blank.
                        try {
                            tv_time.setText(QuickSnapMgr.formatter.format(new Date(Long.parseLong(gallery.getLastModifyTime()))));
                        } catch (Exception e) {
                            e.printStackTrace();
                            tv_time.setText("");
                        }
                        // Swipe is turned off, so the hidden delete menu in this row cannot be
                        // reached.
                        swipeMenuLayout.setSwipeEnable(false);
                        String stateName = Gallery.getStrState(gallery.getTaskState());
                        // Only this one state name is shortened, to fit the label; all others are
                        // shown as returned.
                        tv_state.setText("补充待提交".equals(stateName) ? "补充待交" : stateName);
                        // 状态1、2各有背景，其余状态共用一个背景
                        switch (gallery.getTaskState()) {
                            case 1:
                                tv_state.setBackgroundResource(2131165456);
                                break;
                            case 2:
                                tv_state.setBackgroundResource(2131165457);
                                break;
                            default:
                                tv_state.setBackgroundResource(2131165458);
                        }
                    }

                    view_bg.setOnClickListener(new ClickDebounceListener() {
                        @Override
                        public void onDebouncedClick(View view) {
                            // The gallery's own folder, GALLERY_DIR_PATH/<gallery id>, is created
                            // if needed and registered as the record directory before the gallery
                            // screen opens.
                            File galleryFile = new File(SurveyApp.GALLERY_DIR_PATH);
                            File dirFile = new File(galleryFile.getAbsolutePath() + File.separator + gallery.getId());
                            if(!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            GalleryRecordUtil.setRecordDir(dirFile.getAbsolutePath());
                            // This list hides itself before the gallery layout is shown, and the
                            // gallery layout is handed a TaskPrj tagged with biz "1".
                            hiddenLayout();
                            TaskPrj taskprj = new TaskPrj();
                            taskprj.setBizId("1");
                            mUiMgr.getDailyTaskGalleryMgr().showLayout(taskprj, gallery);
                        }
                    });
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            // The adapter is given the field list itself, so whatever fills galleries later is
            // what the rows show.
            commonAdapter.setItems(galleries);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("2".equals(mTaskBiz.getId())) {
            commonAdapter = new SingleTypeAdapter<TaskWjbsPrj>(mContext, TaskWjbsPrj.class, R.layout.item_daily_task_cover_ruye) {
                @Override
                protected void convert(ItemViewHolder holder, TaskWjbsPrj entity, int position) {
                    adapterConvert(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(taskWjbsPrjs);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("3".equals(mTaskBiz.getId())
                || "4".equals(mTaskBiz.getId())) {
            commonAdapter = new SingleTypeAdapter<TaskXcJgPrj>(mContext, TaskXcJgPrj.class, R.layout.item_daily_task_cover_ruye) {
                @Override
                protected void convert(ItemViewHolder holder, TaskXcJgPrj entity, int position) {
                    adapterConvert(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            if("3".equals(mTaskBiz.getId())) {
                commonAdapter.setItems(taskXcPrjs);
            }else if("4".equals(mTaskBiz.getId())) {
                commonAdapter.setItems(taskJgPrjs);
            }
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("5".equals(mTaskBiz.getId())) {
            commonAdapter = new SingleTypeAdapter<TaskXfjbPrj>(mContext, TaskXfjbPrj.class, R.layout.item_daily_task_cover_ruye) {
                @Override
                protected void convert(ItemViewHolder holder, TaskXfjbPrj entity, int position) {
                    adapterConvert(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(taskXfjbPrjs);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("6".equals(mTaskBiz.getId())) {
            commonAdapter = new SingleTypeAdapter<TaskDczfPrj>(mContext, TaskDczfPrj.class, R.layout.item_daily_task_cover_ruye) {
                @Override
                protected void convert(ItemViewHolder holder, TaskDczfPrj entity, int position) {
                    adapterConvert(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(taskDczfPrjs);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("-7".equals(mTaskBiz.getId())) {
            // Biz "-7" and "7" use the lzgd row layout instead of the cover layout; "7" binds
            // through adapterConvertJflz.
            commonAdapter = new SingleTypeAdapter<TaskLzgdBean>(mContext, TaskLzgdBean.class, R.layout.item_lzgd_task) {
                @Override
                protected void convert(ItemViewHolder holder, TaskLzgdBean entity, int position) {
                    adapterConvert(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(taskLzgdBeans);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("7".equals(mTaskBiz.getId())) {
            commonAdapter = new SingleTypeAdapter<TaskJflzBean>(mContext, TaskJflzBean.class, R.layout.item_lzgd_task) {
                @Override
                protected void convert(ItemViewHolder holder, TaskJflzBean entity, int position) {
                    adapterConvertJflz(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(taskJflzBeans);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else {
            // Leaves commonAdapter and loadMoreAdapter as they were, so later code must not assume
            // they belong to this biz.
            return;
        }

    }
    /**
     * Rebuilds the filter list in a fixed order: "全部" first, then states 0 to 3. Labels come from
     * Gallery.getStrState, so they match what the rows show.
     */
    private void initStateData() {
        if(stateList == null) {
            stateList = new ArrayList<>();
        }else{
            stateList.clear();
        }
        // State 9 marks "all" here; it sits outside the 0 to 3 task states listed after it.
        TaskState all = new TaskState(9, "全部", false);
        stateList.add(all);
        TaskState daikaishi = new TaskState();
        daikaishi.setState(0);
        daikaishi.setStrState(Gallery.getStrState(daikaishi.getState()));
        stateList.add(daikaishi);
        TaskState daitijiao = new TaskState();
        daitijiao.setState(1);
        daitijiao.setStrState(Gallery.getStrState(daitijiao.getState()));
        stateList.add(daitijiao);
        TaskState daishenpi = new TaskState();
        daishenpi.setState(2);
        daishenpi.setStrState(Gallery.getStrState(daishenpi.getState()));
        stateList.add(daishenpi);
        TaskState tongguo = new TaskState();
        tongguo.setState(3);
        tongguo.setStrState(Gallery.getStrState(tongguo.getState()));
        stateList.add(tongguo);
        // Clearing the selection after a rebuild means no filter is chosen until one is picked
        // again.
        currentState = null;
    }

}
