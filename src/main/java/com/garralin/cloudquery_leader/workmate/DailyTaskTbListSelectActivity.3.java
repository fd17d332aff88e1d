package com.garralin.cloudquery_leader.workmate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {
    private SingleTypeAdapter commonAdapter;
    private AddBroadcastReceiver mAddBroadcastReceiver;
    private TaskBiz mTaskBiz;
    private UploadBroadcastReceiver mUploadBroadcastReceiver;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private BizRoot mBizRoot;
    private List<BizRoot> bizList = new ArrayList<>(); //所有业务列表
    private List<ConfigTaskTuban> tuben = new ArrayList<>();//土编数据
    private FilterBean mFilterBean;

    private SortType timeSortType = DEF_TIME_SORTTYPE;

    private TextView titleRightTv;
    private StringBuffer strErr = new StringBuffer();

    class AddBroadcastReceiver extends BroadcastReceiver {
        AddBroadcastReceiver() {

        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Reloads only when the "bizid" extra equals the current task biz id; a missing extra
            // or an unset biz is ignored.
            String bizId = arg1.getStringExtra("bizid");
            if (bizId != null && mTaskBiz != null && mTaskBiz.getId() != null) {
                if (mTaskBiz.getId().equals(bizId)) {
                    initDatas();
                }
            }
        }
    }

    class UploadBroadcastReceiver extends BroadcastReceiver {
        UploadBroadcastReceiver() {

        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Reads the same "bizid" key as the add receiver and applies the same match rule.
            String taskId = arg1.getStringExtra("bizid");
            if (taskId != null && mTaskBiz != null && mTaskBiz.getId() != null) {
                if (mTaskBiz.getId().equals(taskId)) {
                    initDatas();
                }
            }
        }
    }

    private void adapterConvert(ItemViewHolder holder, final TaskPrj item, int position) {
        final View mRootView = holder.getView(R.id.root);
        final ImageView image_task_status = (ImageView) mRootView.findViewById(R.id.image_task_status);
        final TextView label_task_status = (TextView) mRootView.findViewById(R.id.label_task_status);
        image_task_status.setVisibility(View.GONE);
        label_task_status.setVisibility(View.GONE);

        //序号
        ImageView index_bg = (ImageView) mRootView.findViewById(R.id.index_bg);
        TextView index = (TextView) mRootView.findViewById(R.id.index);
        // Font size shrinks with digit count: 1 to 3 digits use 22, 4 digits 16, 5 digits 13. Six
        // or more digits fall back to 22.
        String indexStr = String.valueOf(position + 1);
        if (indexStr.length() == 4) {
            index.setTextSize(16);
        } else if (indexStr.length() == 5) {
            index.setTextSize(13);
        } else {
            index.setTextSize(22);
        }
        index.setText(indexStr);
        final ImageView selectImage = (ImageView) holder.getView(R.id.img_select);

        final TextView itemTitleTv = (TextView) mRootView.findViewById(R.id.items_main_tv);
        TextView itemTimeTv = (TextView) mRootView.findViewById(R.id.items_time_tv);
        TextView itemAreaTv = (TextView) mRootView.findViewById(R.id.main_area_tv);
        TextView itemTypeTv = (TextView) mRootView.findViewById(R.id.main_type_tv);
        TextView itemDCTypeTv = (TextView) mRootView.findViewById(R.id.main_dc_type_tv);

        itemTypeTv.setText(Gallery.getStrState(item.getState()));
        // Colours by state: 1 is blue, 2 is green, 0 and any other value red.
        switch (item.getState()) {
            case 0:
                itemTypeTv.setTextColor(0xFFFF5858);
                break;
            case 1:
                itemTypeTv.setTextColor(0xFF4287FF);
                break;
            case 2:
                itemTypeTv.setTextColor(0xFF2AA300);
                break;
            default:
                itemTypeTv.setTextColor(0xFFFF5858);
                break;
        }

        if (item != null) {
            String showTitle = "";
            // Items under biz id "5" must be TaskXfjbPrj and, when the name is empty, items under
            // "6" must be TaskDczfPrj, or these casts throw ClassCastException.
            if ("5".equals(mTaskBiz.getId())) {
                TaskXfjbPrj xfjb = (TaskXfjbPrj) item;
                showTitle = StringUtil.getString(xfjb.getCode(), "编号（提交后生成）");
            } else if ("6".equals(mTaskBiz.getId())) {
                if (!TextUtils.isEmpty(item.getPrjName())) {
                    showTitle = item.getPrjName();
                } else {
                    String dcfzTitle = ((TaskDczfPrj) item).getAddress();
                    showTitle = StringUtil.getString(dcfzTitle, "");
                }
            } else {
                String title = item.getPrjName();
                showTitle = StringUtil.getString(title, "");
            }

            itemTitleTv.setText(showTitle);

            if (item.isSelect()) {
                selectImage.setImageResource(R.drawable.asset_list_select);
                selectImage.setSelected(true);
            } else {
                selectImage.setImageResource(R.drawable.asset_list_unselect);
                selectImage.setSelected(false);
            }

            // createTime is parsed as epoch milliseconds; an unparseable value becomes 0 and shows
            // as blank text.
            long time = StringUtil.getLong(item.getCreateTime(), 0);

            if ("6".equals(mTaskBiz.getId())) {
                if (item instanceof TaskDczfPrj) {
                    TaskDczfPrj dczf = (TaskDczfPrj) item;
                    long assigntime = StringUtil.getLong(item.getAssignTime(), 0);
                    // Source type 1 always shows the creation time. Other types prefer the assign
                    // time and fall back to the creation time; a time of 0 or less shows blank.
                    if (1 == dczf.getSourceType()) {
                        if (time == 0) {
                            itemTimeTv.setText("");
                        } else {
                            Date date = new Date(time);
                            itemTimeTv.setText(sdf.format(date));
                        }
                    } else {
                        if (assigntime > 0) {
                            Date date = new Date(assigntime);
                            itemTimeTv.setText(sdf.format(date));
                        } else {
                            if (time <= 0) {
                                itemTimeTv.setText("");
                            } else {
                                Date date = new Date(time);
                                itemTimeTv.setText(sdf.format(date));
                            }
                        }
                    }

                }
                itemDCTypeTv.setVisibility(View.VISIBLE);
                // For biz "6" this row shows the submit state in place of the text set above, and
                // the state moves to itemDCTypeTv with its own colours: 1 is green, 4 is blue,
                // anything else red.
                itemTypeTv.setText(Gallery.getStrTjState(item.getTjState()));

                itemDCTypeTv.setText(Gallery.getStrDcState(item.getState()));
                switch (item.getState()) {
                    case 0:
                        itemDCTypeTv.setTextColor(0xFFFF5858);
                        break;
                    case 1:
                        itemDCTypeTv.setTextColor(0xFF2AA300);
                        break;
                    case 4:
                        itemDCTypeTv.setTextColor(0xFF4287FF);
                        break;
                    default:
                        itemDCTypeTv.setTextColor(0xFFFF5858);
                        break;
                }

                // Overrides the colour chosen by the earlier state switch, because this view now
                // shows the submit state.
                if (item.getTjState() == 0) {
                    itemTypeTv.setTextColor(0xFFFF5858);
                } else {
                    itemTypeTv.setTextColor(0xFF2AA300);
                }
            } else {
                if (time == 0) {
                    itemTimeTv.setText("");
                } else {
                    Date date = new Date(time);
                    itemTimeTv.setText(sdf.format(date));
                }
                // Hidden explicitly because row views are reused, and a row previously bound for
                // biz "6" would still show it.
                itemDCTypeTv.setVisibility(View.GONE);
            }

            Gallery gallery = new Gallery();
            GalleryDbManager.getInstance(mContext.getApplicationContext()).loadTaskPrjGallery(item.getId(), item.getBizId(), gallery, strErr);

            // An empty last picture path uses the default icon. Otherwise Glide shows the default
            // icon while loading and an error icon if the load fails.
            if (TextUtils.isEmpty(gallery.getLastPicPath())) {
                image_task_status.setImageResource(R.drawable.gallery_default_icon);
            } else {
                String picFilePath = gallery.getLastPicPath();
                Glide.with(mContext)
                        .load(picFilePath)
                        .apply(new RequestOptions().centerCrop()
                                .placeholder(R.drawable.gallery_default_icon)
                                .error(R.drawable.ic_gallery_backup_err))
                        .into(image_task_status);
            }

            // An empty area is shown in red as "未勾绘"; otherwise the value is shown in grey with
            // the 亩 unit.
            if (TextUtils.isEmpty(item.getArea())) {
                itemAreaTv.setTextColor(0xFFFF5858);
                itemAreaTv.setText("未勾绘");
            } else {
                itemAreaTv.setTextColor(0xFF999999);
                itemAreaTv.setText(StringUtil.getString(item.getArea(),"0") + "亩");
            }
        }

        mRootView.setOnClickListener(new ClickDebounceListener() {

            @Override
            public void onDebouncedClick(View v) {
                // Updates the flag and icon in place without notifying the adapter, then
                // recomputes the send button state from all items.
                item.setSelect(!item.isSelect());
                if (item.isSelect()) {
                    selectImage.setImageResource(R.drawable.asset_list_select);
                } else {
                    selectImage.setImageResource(R.drawable.asset_list_unselect);
                }
                checkSendBt();
            }
        });

        // Same toggle as the row click, but without debouncing.
        selectImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                item.setSelect(!item.isSelect());
                if (item.isSelect()) {
                    selectImage.setImageResource(R.drawable.asset_list_select);
                } else {
                    selectImage.setImageResource(R.drawable.asset_list_unselect);
                }
                checkSendBt();
            }
        });
    }

    private void changeTimeSortType() {
        // DESC is preset so that a timeSortType that is neither Asc nor Desc still leaves the
        // filter on DESC; in that case timeSortType itself is not changed.
        mFilterBean.setSort(FilterBean.SortInfo.DESC);
        if (timeSortType == SortType.Desc) {
            timeSortType = SortType.Asc;
            mFilterBean.setSort(FilterBean.SortInfo.ASC);
        } else if (timeSortType == SortType.Asc) {
            timeSortType = SortType.Desc;
            mFilterBean.setSort(FilterBean.SortInfo.DESC);
        }
        refreshTimeSortView();
        initDatas();
    }

    /**
     * The title button is selected when at least one item is chosen. Task bizs read the adapter
     * items, while config bizs read the tuben list instead.
     */
    private void checkSendBt() {
        boolean hasSelected = false;
        if (mBizRoot != null) {
            if (mBizRoot instanceof TaskBiz) {
                if (commonAdapter != null) {
                    List datas = commonAdapter.getItems();
                    if (CollectionUtil.isNotEmpty(datas)) {
                        // Only the first element decides the element type, so the adapter list
                        // must hold a single type; a mixed list would fail on the cast in the
                        // loop.
                        Object item = datas.get(0);
                        if (item instanceof Gallery) {
                            for (Object obj : datas) {
                                Gallery tb = (Gallery) obj;
                                if (tb.isSelected()) {
                                    hasSelected = true;
                                    break;
                                }
                            }
                        } else if (item instanceof TaskPrj) {
                            for (Object obj : datas) {
                                TaskPrj tb = (TaskPrj) obj;
                                if (tb.isSelect()) {
                                    hasSelected = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (mBizRoot instanceof LownerConfigInfo) {
                if (CollectionUtil.isNotEmpty(tuben)) {
                    for (ConfigTaskTuban tb : tuben) {
                        if (tb.isChose()) {
                            hasSelected = true;
                            break;
                        }
                    }
                }
            }
        }
        if (hasSelected) {
            titleRightTv.setSelected(true);
        } else {
            titleRightTv.setSelected(false);
        }
    }

    /**
     * Rebuilds bizList from the biz with id "6" plus each config task that has a local db file,
     * then picks the first entry as mBizRoot. If the list ends up empty, mBizRoot keeps its
     * previous value. The order values set here do not affect this sort.
     */
    private void getBizsFromDb() {
        bizList.clear();
        BizRoot dczf = GalleryDbManager.getInstance(this.getApplicationContext()).getBizById("6", strErr);
        if (dczf != null) {
            // Missing settings default to 999, and negative stored orders are also reset to 999.
            Integer order = (Integer) SharedPrefrencesUtil.getData(mContext, "SP_BIZ_SETTING", "6",
                    999);
            dczf.setOrder(order);
            if (dczf.getOrder() < 0) {
                dczf.setOrder(999);
            }
            bizList.add(dczf);
        }

        //配置业务
        List<LownerConfigInfo> lowners = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        if (CollectionUtil.isNotEmpty(lowners)) {
            for (LownerConfigInfo lown : lowners) {
                // Config tasks are listed only when their local database file exists.
                if (!TextUtils.isEmpty(lown.locaDbpath)) {
                    File file = new File(lown.locaDbpath);
                    if (file.exists()) {
                        Integer order = (Integer) SharedPrefrencesUtil.getData(mContext, "SP_BIZ_SETTING", lown.lowerId,
                                999);
                        lown.setOrder(order);
                        if (lown.getOrder() < 0) {
                            lown.setOrder(999);
                        }
                        bizList.add(lown);
                    }
                }
            }
        }
        //排序
        Collections.sort(bizList, new Comparator<BizRoot>() {

            @Override
            public int compare(BizRoot o1, BizRoot o2) {
                String time1 = "";
                if (o1 instanceof LownerConfigInfo) {
                    time1 = ((LownerConfigInfo) o1).createTime;
                }
                String time2 = "";
                if (o2 instanceof LownerConfigInfo) {
                    time2 = ((LownerConfigInfo) o2).createTime;
                }
                // Descending lexical order on createTime, which matches time order only when all
                // values share one fixed-width format. Entries without createTime compare as ""
                // and so sort last; the stable sort keeps their insertion order.
                return StringUtil.getString(time2, "").compareTo(StringUtil.getString(time1, ""));
            }
        });
        if (bizList.size() > 0) {
            mBizRoot = bizList.get(0);
        }
    }

    /**
     * Joins the non-empty aliases with "或", so aliases "A", "", "B" give "请输入A或B". Returns null
     * for a null or empty list, or when every alias is empty.
     */
    private String getSearchHint(List<TaskGroupInfo> groupList) {
        if (groupList == null || groupList.size() == 0)
            return null;

        String name = "";
        for (TaskGroupInfo group : groupList) {
            if (TextUtils.isEmpty(group.f_alias))
                continue;
            if (!TextUtils.isEmpty(name)) {
                name += "或";
            }
            name += group.f_alias;
        }
        if (!TextUtils.isEmpty(name)) {
            return "请输入" + name;
        }

        return null;
    }

    private void initBroadcast() {
        // The null checks keep each receiver from being registered twice. Both are registered on
        // mContext, so they must be unregistered on that same context.
        if (mUploadBroadcastReceiver == null) {
            mUploadBroadcastReceiver = new UploadBroadcastReceiver();
            mContext.registerReceiver(mUploadBroadcastReceiver, new IntentFilter("task.uploaded"));
        }
        if (mAddBroadcastReceiver == null) {
            mAddBroadcastReceiver = new AddBroadcastReceiver();
            mContext.registerReceiver(mAddBroadcastReceiver, new IntentFilter("task.change"));
        }
    }
}
