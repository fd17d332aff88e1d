/*
 * Lets the user pick quick-snap galleries from the local gallery database and share them into a
 * one-to-one or work-group chat. onCreate reads the chat target from the intent extras and builds
 * the UI. initDatas then loads the first 20-row page for the current tab, filters and sort, and
 * loadMoreDatas appends further pages as the list scrolls. Picked galleries are kept in
 * gallerySelectedList by id across reloads. The send button shares them one at a time on worker
 * threads, and mHandler moves the chain along on the main thread: share request, then chat
 * message, then the next gallery, finishing once all have succeeded.
 */
package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import multitype.core.ItemViewHolder;
import multitype.SingleTypeAdapter;
import multitype.loadmore.LoadMoreAdapter;

import cn.udesk.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.gallery.adapter.TaskNameAdapter;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.GalleryShareHelper;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:随手拍选择
 */
public class QuickSnapSelectActivity extends BaseActivity implements View.OnClickListener {


    //消息发送成功
    public static final int SEND_SUCCESS = 5;
    //消息发送失败
    public static final int SEND_FAIL = 6;
    //新消息保存数据库失败
    public static final int SEND_SAVE_FAIL = 7;
    //发送异常
    public static final int SEND_EXCEPTION = 8;

    /**
     * Internal handler codes for the result of the gallery share request itself. They differ from
     * the SEND_* codes 5–8, which the switch in mHandler treats as the outcome of the chat message
     * sent afterwards.
     */
    private final static int POST_SUCCESS = 3;
    private final static int POST_FAIL = 4;

    /**
     * Extras keys written by start and read back in onCreate.
     */
    public static final String BUNDLE_CHAT_TYPE = "BUNDLE_CHAT_TYPE";
    public static final String BUNDLE_PERSON = "BUNDLE_PERSON";
    public static final String BUNDLE_WORKGROUP = "BUNDLE_WORKGROUP";

    private TextView titleTv;
    private LinearLayout titleBack;
    private TextView titleRightTv;

    /**
     * The four second-level tabs. secondTitles holds them so that a tab click can mark exactly one
     * of them as selected.
     */
    private RelativeLayout snapTaskAllRl, snapTaskShareRl, snapMyRl, taskRl;
    private List<View> secondTitles = new ArrayList<>();

    private TextView ytjTv, wtjTv, ytjTvAll, wtjTvAll, ytjTvTask, wtjTvTask, ytjTvShare, wtjTvShare, ssp_my, ssp_share,
            sddyTv, jcjdTv, nfspTv, phjgTv, gdbhTv, zzxmgzTv, tdwfxcTv, kswfxcTv, dzzhyhxcTv, clbzxcTv, qtTv;

    private LinearLayout snapName, snapTime, snapFilter, snapKplxP, kplx, snapTypeLl, collectStatuLl, updateStatuLl, updateStatuLlAll, updateStatuLlTask, updateStatuLlShare, filterAllLl, filterTaskLl, filterShareLl, snapTjztPAll, snapTjztPTask, snapTjztPShare, tjzt;

    private ImageView sortImgName, sortImgTime, filterImg, levelZkImg, levelKtImgAll, levelKtImgTask, levelKtImgShare, img_snap_type, kplx_img, collect_img, tjzt_img;
    private View title_snap_type;
    private View content_snap_type;
    private TextView snapTimeTv;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView snapRecycler;
    private LoadMoreAdapter loadMoreAdapter;
    private SingleTypeAdapter snapAdapter;

    private FrameLayout filterFrame;
    private LinearLayout filterParentLl;

    /**
     * Chooses the source that queryGalleries reads, the saved filter list swapped into filterBean
     * and the filter panel that is shown. It starts at TYPE_ALL to match the tab that initUI
     * preselects.
     */
    private int CURRENT_TYPE = TYPE_ALL;

    /**
     * Type codes passed straight to GalleryDbManager.queryGalleries as the CURRENT_TYPE argument.
     */
    public static final int TYPE_MY = 1008;//我的随手拍
    public static final int TYPE_SHARE = 1006;//与我分享
    public static final int TYPE_TASK = 1007;  //任务
    public static final int TYPE_ALL = 1009;  //我的+任务+分享
    private RecyclerView loc_recylcer_task;
    /**
     * Task-name chips for the task filter panel. The list is filled once in initUI, and only new
     * names are appended to it when the panel is opened on the task tab. TaskNameAdapter is given
     * this same list.
     */
    private List<TaskNameBean> taskNames = new ArrayList<>();
    private TaskNameAdapter taskLocAdapter;
    /**
     * Carries the sort field, the sort direction and the active filter strings into every
     * queryGalleries call, for both the first page and later pages.
     */
    private FilterBean filterBean = new FilterBean();

    //筛选
    private TextView reset, ok;
    /**
     * Filter chips for the panel shared by the my and all tabs. A chip's trimmed label text is the
     * filter value itself, both when applying and when restoring the panel.
     */
    private List<View> views = new ArrayList<>();

    private List<View> allFilterViews = new ArrayList<>();
    private List<View> taskFilterViews = new ArrayList<>();
    private List<View> shareFilterViews = new ArrayList<>();

    /**
     * Saved filter strings, one list per tab. A tab switch hands its own list to filterBean, so
     * each tab keeps its own applied filters.
     */
    private List<String> allFilterStr = new ArrayList<>();
    private List<String> myFilterStr = new ArrayList<>();
    private List<String> taskFilterStr = new ArrayList<>();
    private List<String> shareFilterStr = new ArrayList<>();

    private ImageView snapCheck;
    private ImageView collectZtImg;
    private LinearLayout snapFavorite;
    /**
     * isCollect is the favorites-only switch passed to every query. organCollect records the value
     * used by the last query and is used to reset the favorite chip when the filter panel is
     * reopened, so a toggle that was never applied is discarded.
     */
    private Boolean isCollect = false;
    private boolean organCollect = false;

    /**
     * Backing list of snapAdapter. initDatas refills it with page 0, loadMoreDatas appends to it,
     * and its size decides the next page index.
     */
    private List<Gallery> galleries = new ArrayList<>();

    /**
     * Out-parameters that the database and network calls fill with an error message. Their text is
     * shown in toasts.
     */
    private StringBuffer error = new StringBuffer();
    private StringBuffer strErr = new StringBuffer();

    /**
     * Options listed by showPopupWindow. The single selected option decides the time sort
     * direction when the popup closes.
     */
    private List<SortOption> sortBeans = new ArrayList<>();
    private LinearLayout bottomLayout;

    private SingleTypeAdapter popAdapter;
    private PopupWindow popupWindow;

    // 分享聊天相关
    private Personal person;
    /**
     * onCreate builds exactly one of personalList or workGroupList, depending on the chat type.
     * Both are passed to sendShareMessage, so the other one stays null.
     */
    private List<Personal> personalList; //单人聊天
    private WorkGroup workGroup;
    private List<WorkGroup> workGroupList; //工作组聊天

    /**
     * Holds the single id of the target person or work group and is passed to every share request.
     */
    private List<String> targetUserIds;
    /**
     * 1 means a one-to-one chat and 2 a work group. With any other value neither share call runs,
     * result stays false and each share ends in POST_FAIL.
     */
    private int m_ChatType;
    /**
     * Galleries picked for sending, in the order they were checked. That order is also the send
     * order, because shareSuccessNum indexes into this list.
     */
    private List<Gallery> gallerySelectedList = new ArrayList<>();
    /**
     * shareNum is the number of galleries to send, fixed when sending starts. shareSuccessNum
     * counts the galleries whose chat message succeeded and is also the index of the next one to
     * share.
     */
    private int shareNum;
    private int shareSuccessNum;

    /**
     * Holds the load-more subscriptions so that onDestroy can cancel a page query that is still
     * pending.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Reloads page 0 for the current tab, filters, sort and favorites flag, and re-marks picked
     * items. It also decides whether paging stays on and refreshes the send button. The query runs
     * on the calling thread, so every caller is a UI callback.
     */
    private void initDatas() {

        // The send button shows as active only while at least one gallery is picked.
        if (gallerySelectedList.size() > 0 ) {
            titleRightTv.setSelected(true);
        }else {
            titleRightTv.setSelected(false);
        }

        // Fills galleries with page 0. A return value of -1 is treated as failure, and the message
        // left in error is toasted below.
        int size = GalleryDbManager.getInstance(mContext).queryGalleries(CURRENT_TYPE, galleries, filterBean, "", isCollect, 0, error);

        // The reload creates new Gallery objects, so their check marks are restored by matching
        // ids against gallerySelectedList. For example, gallery id A picked on the all tab shows
        // as checked again after switching to the my tab, if A is listed there.
        if (gallerySelectedList.size() > 0){
            for (int i = 0; i < gallerySelectedList.size(); i++) {
                for (int j = 0; j < galleries.size(); j++) {
                    if (gallerySelectedList.get(i).getId().equals(galleries.get(j).getId())){
                        galleries.get(j).setSelected(true);
                        break;
                    }
                }
            }
        }

        // Records the favorites flag actually used for this list, so the filter panel can restore
        // it on its next opening.
        organCollect = isCollect;
        if (size != -1) {
            if (loadMoreAdapter != null) {
                // 本地查询得到的图集数量达到20,判断有更多，可开放上拉加载更多
                if (galleries.size() == 20)
                {
                    loadMoreAdapter.loadingComplete();
                    loadMoreAdapter.setLoadMore(true);
                }
                else
                    loadMoreAdapter.setLoadMore(false);

                // The RecyclerView's adapter is the LoadMoreAdapter wrapper, so the change is
                // announced through it rather than through snapAdapter.
                snapAdapter.setItems(galleries);
                loadMoreAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up a vertical list in which SingleTypeAdapter binds each Gallery row. LoadMoreAdapter
     * wraps it and calls loadMoreDatas when its footer is reached. Paging starts switched off, and
     * only initDatas or loadMoreDatas turn it on after a full page.
     */
    private void initRecycler() {
        snapRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        snapAdapter = new SingleTypeAdapter<Gallery>(mContext, Gallery.class, R.layout.workmate_item_snap) {
            @Override
            protected void convert(ItemViewHolder holder, final Gallery gallery, int position) {

                // Root of the row. A tap anywhere on it is forwarded to the check box below.
                View linearLayout = holder.getView(R.id.linear);

                ImageView thumbnailImg = holder.getView(R.id.thumbnailImg);
                ImageView snapType = holder.getView(R.id.snap_image_type);
                TextView nameTv = holder.getView(R.id.nameTv);
                TextView labelTv = holder.getView(R.id.text1Tv);
                TextView locTv = holder.getView(R.id.locTv);
                TextView timeTv = holder.getView(R.id.time);
                TextView statusTv = holder.getView(R.id.statusTv);
                ImageView infoImg = holder.getView(R.id.infoImg);
                TextView infoTv = holder.getView(R.id.infoTv);
                // The row layout carries info and favorite views as well. This screen is only for
                // picking, so the info views are hidden and the check box is shown.
                infoImg.setVisibility(View.GONE);
                infoTv.setVisibility(View.GONE);
                ImageView collectImg = holder.getView(R.id.collectImg);
                final ImageView checkImg = holder.getView(R.id.snap_check);
                checkImg.setVisibility(View.VISIBLE);
                collectImg.setVisibility(View.GONE);

                // The gallery type codes 909, 907 and 908 choose the badge icon. For 909 the icon
                // depends on whether fromId is null or empty. Other type codes set no icon here.
                if (gallery.getGalleryType() == 909) {
                    if (gallery.getFromId() == null || gallery.getFromId().equals("")) {
                        snapType.setImageResource(R.mipmap.wps_icon1);
                    } else {
                        snapType.setImageResource(R.mipmap.wps_icon);
                    }
                } else if (gallery.getGalleryType() == 907) {
                    snapType.setImageResource(R.mipmap.wps_icon);
                } else if (gallery.getGalleryType() == 908) {
                    snapType.setImageResource(R.mipmap.task_icon);
                }

                // For type 908 the share time from the database takes priority. This flag makes
                // the last-modify time the fallback when no share time was shown.
                boolean shareTimeShown = false;
                if (gallery != null) {

                    Glide.with(mContext).load(gallery.getLastPicPath()).apply(new RequestOptions().centerCrop()
                            .error(R.drawable.loadingerror)).into(thumbnailImg);
                    nameTv.setText(gallery.getGalleryName());
                    locTv.setText(gallery.getName());

                    // Type 908 rows reuse the name and location slots: they show the tbbh value
                    // and the task type under a task-name label, instead of the gallery name and
                    // place.
                    if (gallery.getGalleryType() == 908) {
                        labelTv.setText("任务名称：");
                        nameTv.setText(gallery.getTbbh());
                        locTv.setText(gallery.getTaskType());

                        //设置随手拍发送时间
                        StringBuffer galleryTime = new StringBuffer();
                        // getShareTime writes the share time into galleryTime as a string of epoch
                        // milliseconds, which Long.parseLong reads back. If the text cannot be
                        // parsed, the time field is blanked rather than failing the bind.
                        boolean getShareTime = GalleryDbManager.getInstance(mContext).getShareTime(gallery.getId(), galleryTime, error);
                        if (getShareTime) {
                            try {
                                timeTv.setText(formatter.format(new Date(Long.parseLong(galleryTime.toString()))));
                                shareTimeShown = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                timeTv.setText("");
                            }
                        }

                    } else {
                        labelTv.setText("地点：");
                    }

                    // Fallback to the last-modify time, stored as the same epoch-millisecond
                    // string. A null or non-numeric value throws inside the try block and leaves
                    // the field blank.
                    if (!shareTimeShown) {
                        try {
                            timeTv.setText(formatter.format(new Date(Long.parseLong(gallery.getLastModifyTime()))));
                        } catch (Exception e) {
                            e.printStackTrace();
                            timeTv.setText("");
                        }
                    }

                    if (gallery.isApply()) {
                        statusTv.setVisibility(View.GONE);
                        statusTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_green));
                        statusTv.setText("已提交");
                    } else {
                        statusTv.setVisibility(View.GONE);
                        statusTv.setTextColor(Color.RED);
                        statusTv.setText("未提交");
                    }

                    if (gallery.isCollect()) {
                        collectImg.setSelected(true);
                    } else {
                        collectImg.setSelected(false);
                    }
                    if (gallery.isSelected()){
                        checkImg.setSelected(true);
                    }else {
                        checkImg.setSelected(false);
                    }
                }

                // Flips the favorite flag on screen and in memory, then stores it with
                // updateCollect. When the list shows favorites only and the gallery was just
                // unmarked, it is removed from galleries so that it disappears from the list.
                collectImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collectImg.setSelected(!collectImg.isSelected());
                        gallery.setCollect(!gallery.isCollect());
                        if (!GalleryDbManager.getInstance(mContext).updateCollect(gallery.getId(), gallery.isCollect(), error)) {
                            Toast.makeText(mContext, "error:" + error, Toast.LENGTH_SHORT).show();
                        } else {
                            if (isCollect) {
                                if (!gallery.isCollect()) {
                                    galleries.remove(gallery);
                                }
                            }
                            if (loadMoreAdapter != null) {
                                loadMoreAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                // Keeps gallerySelectedList in step with the check box. Unchecking removes the
                // first entry with the same id; ids are compared because the stored object may
                // come from an earlier load. Checking appends the bound object.
                checkImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkImg.setSelected(!checkImg.isSelected());
                        gallery.setSelected(!gallery.isSelected());
                        if (!gallery.isSelected()){
                            for (int i = 0; i <gallerySelectedList.size() ; i++) {
                                if (gallerySelectedList.get(i).getId().equals(gallery.getId())){
                                    gallerySelectedList.remove(i);
                                    break;
                                }
                            }
                        }else {
                            gallerySelectedList.add(gallery);
                        }

                        // Same send-button rule as in initDatas, reapplied after every toggle.
                        if (gallerySelectedList.size() > 0) {
                            titleRightTv.setSelected(true);
                        }else {
                            titleRightTv.setSelected(false);
                        }

                    }
                });

                // Makes the whole row a tap target by reusing the check box's click handler, so
                // both paths keep the selection list consistent.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkImg.callOnClick();
                    }
                });

            }
        };

        // The wrapper becomes the RecyclerView's adapter and adds the load-more footer. That is
        // why every notify call elsewhere goes through loadMoreAdapter.
        loadMoreAdapter = new LoadMoreAdapter(snapAdapter);
        snapAdapter.setItems(galleries);

        loadMoreAdapter.setLoadMoreView(R.layout.native_loadmore);
        snapRecycler.setAdapter(loadMoreAdapter);

        // Paging is off until a full first page has been seen, so an empty or short list never
        // shows a loading footer.
        loadMoreAdapter.setLoadMore(false);

        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreDatas();
            }
        });

    }

    /**
     * Binds the title bar, the four tabs, the sort headers, the three filter panels and the
     * pull-to-refresh view. Click handling is routed to onClick. initRecycler runs last, because
     * it needs snapRecycler to have been found first.
     */
    private void initUI() {
        titleBack = findViewById(R.id.title_back);
        titleTv = findViewById(R.id.title_tv);
        titleTv.setText("随手拍");
        titleRightTv = findViewById(R.id.right_tv);
        titleRightTv.setVisibility(View.VISIBLE);
        titleRightTv.setText("发送");

        snapTaskAllRl = findViewById(R.id.rl_all);
        snapMyRl = findViewById(R.id.rl_my);
        taskRl = findViewById(R.id.task);
        snapTaskShareRl = findViewById(R.id.rl_share);

        // The all tab starts selected, matching the initial CURRENT_TYPE of TYPE_ALL.
        secondTitles.clear();
        secondTitles.add(snapTaskAllRl);
        secondTitles.add(snapMyRl);
        secondTitles.add(taskRl);
        secondTitles.add(snapTaskShareRl);

        for (View v : secondTitles) {
            v.setOnClickListener(this);
            if (v.equals(snapTaskAllRl)) {
                v.setSelected(true);
            }
        }

        snapName = findViewById(R.id.mainInfoLayout);
        sortImgName = findViewById(R.id.sort);
        snapTime = findViewById(R.id.updateTimeLayout);
        snapTimeTv = findViewById(R.id.updateTimeTv);
        sortImgTime = findViewById(R.id.sortUpdateTime);
        snapFilter = findViewById(R.id.filter);
        filterImg = findViewById(R.id.filterImg);
        snapTimeTv.setText("时间");

        swipeRefreshLayout = findViewById(R.id.swipe);
        snapRecycler = findViewById(R.id.recycler);

        filterFrame = findViewById(R.id.filterFrame);
        filterParentLl = findViewById(R.id.filterParentLl);

        levelZkImg = findViewById(R.id.levelZkImg);
        updateStatuLl = findViewById(R.id.updateStatuLl);
        tjzt = findViewById(R.id.tjzt);
        tjzt_img = findViewById(R.id.tjzt_img);

        title_snap_type = findViewById(R.id.title_snap_type);
        img_snap_type = findViewById(R.id.img_snap_type);
        content_snap_type = findViewById(R.id.content_snap_type);
        // kplx_img is looked up with the same id as levelZkImg, so both fields refer to one
        // ImageView. That view's icon is swapped by the snapTypeLl header.
        kplx_img = findViewById(R.id.levelZkImg);
        collect_img = findViewById(R.id.collect_img);

        snapTypeLl = findViewById(R.id.snapTypeLl);
        kplx = findViewById(R.id.kplx);
        collectStatuLl = findViewById(R.id.collectStatuLl);

        filterAllLl = findViewById(R.id.filterAllLl);
        updateStatuLlAll = findViewById(R.id.updateStatuLlAll);
        levelKtImgAll = findViewById(R.id.levelKtImgAll);
        snapTjztPAll = findViewById(R.id.snapTjztPAll);
        ytjTvAll = findViewById(R.id.ytjTvAll);
        allFilterViews.add(ytjTvAll);
        wtjTvAll = findViewById(R.id.wtjTvAll);
        allFilterViews.add(wtjTvAll);

        filterTaskLl = findViewById(R.id.filterTaskLl);
        updateStatuLlTask = findViewById(R.id.updateStatuLlTask);
        levelKtImgTask = findViewById(R.id.levelKtImgTask);
        snapTjztPTask = findViewById(R.id.snapTjztPTask);
        loc_recylcer_task = findViewById(R.id.loc_recylcer_task);
        // Task names appear in a two-column grid. They are loaded from the database once here, and
        // later additions are appended when the task filter panel opens.
        loc_recylcer_task.setLayoutManager(new GridLayoutManager(mContext,2));
        GalleryDbManager.getInstance(mContext).queryTaskNames(taskNames,error);
        taskLocAdapter = new TaskNameAdapter(mContext, taskNames);
        loc_recylcer_task.setAdapter(taskLocAdapter);

        ytjTvTask = findViewById(R.id.ytjTvTask);
        taskFilterViews.add(ytjTvTask);
        wtjTvTask = findViewById(R.id.wtjTvTask);
        taskFilterViews.add(wtjTvTask);

        filterShareLl = findViewById(R.id.filterShareLl);
        updateStatuLlShare = findViewById(R.id.updateStatuLlShare);
        levelKtImgShare = findViewById(R.id.levelKtImgShare);
        snapTjztPShare = findViewById(R.id.snapTjztPShare);
        ytjTvShare = findViewById(R.id.ytjTvShare);
        shareFilterViews.add(ytjTvShare);
        wtjTvShare = findViewById(R.id.wtjTvShare);
        shareFilterViews.add(wtjTvShare);

        bottomLayout = findViewById(R.id.bottom);

        // Each collapsible section header toggles its content between VISIBLE and GONE and swaps
        // between the two level icons.
        updateStatuLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tjzt.getVisibility() == View.VISIBLE) {
                    tjzt.setVisibility(View.GONE);
                    tjzt_img.setImageResource(R.mipmap.level_zk_icon);
                } else {
                    tjzt.setVisibility(View.VISIBLE);
                    tjzt_img.setImageResource(R.mipmap.level_kt_icon);
                }
            }
        });

        title_snap_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content_snap_type.getVisibility() == View.VISIBLE) {
                    content_snap_type.setVisibility(View.GONE);
                    img_snap_type.setImageResource(R.mipmap.level_zk_icon);
                } else {
                    content_snap_type.setVisibility(View.VISIBLE);
                    img_snap_type.setImageResource(R.mipmap.level_kt_icon);
                }
            }
        });

        snapTypeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kplx.getVisibility() == View.VISIBLE) {
                    kplx.setVisibility(View.GONE);
                    kplx_img.setImageResource(R.mipmap.level_zk_icon);
                } else {
                    kplx.setVisibility(View.VISIBLE);
                    kplx_img.setImageResource(R.mipmap.level_kt_icon);
                }
            }
        });

        // snapFavorite is looked up further down in this method. The listener reads it only at
        // click time, after initUI has finished.
        collectStatuLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snapFavorite.getVisibility() == View.VISIBLE) {
                    snapFavorite.setVisibility(View.GONE);
                    collect_img.setImageResource(R.mipmap.level_zk_icon);
                } else {
                    snapFavorite.setVisibility(View.VISIBLE);
                    collect_img.setImageResource(R.mipmap.level_kt_icon);
                }
            }
        });

        // Chips for the shared my/all panel. Their order in views does not matter, because restore
        // and apply both match chips by label text.
        ytjTv = findViewById(R.id.ytjTv);
        views.add(ytjTv);
        wtjTv = findViewById(R.id.wtjTv);
        views.add(wtjTv);
        ssp_my = findViewById(R.id.ssp_my);
        views.add(ssp_my);
        ssp_share = findViewById(R.id.ssp_share);
        views.add(ssp_share);

        snapKplxP = findViewById(R.id.kplx);
        sddyTv = findViewById(R.id.mainInfoTv);
        views.add(sddyTv);
        jcjdTv = findViewById(R.id.jcjdTv);
        views.add(jcjdTv);
        nfspTv = findViewById(R.id.nfspTv);
        views.add(nfspTv);
        phjgTv = findViewById(R.id.phjgTv);
        views.add(phjgTv);
        gdbhTv = findViewById(R.id.gdbhTv);
        views.add(gdbhTv);
        zzxmgzTv = findViewById(R.id.zzxmgzTv);
        views.add(zzxmgzTv);
        tdwfxcTv = findViewById(R.id.tdwfxcTv);
        views.add(tdwfxcTv);
        kswfxcTv = findViewById(R.id.kswfxcTv);
        views.add(kswfxcTv);
        dzzhyhxcTv = findViewById(R.id.dzzhyhxcTv);
        views.add(dzzhyhxcTv);
        clbzxcTv = findViewById(R.id.clbzxcTv);
        views.add(clbzxcTv);
        qtTv = findViewById(R.id.qtTv);
        views.add(qtTv);

        // collectZtImg resolves the same id as collect_img, so both fields point to the favorite
        // section's arrow icon.
        collectZtImg = findViewById(R.id.collect_img);
        snapFavorite = findViewById(R.id.snapFavorite);

        snapCheck = findViewById(R.id.snap_check_7f080aee);

        reset = findViewById(R.id.reset);
        ok = findViewById(R.id.ok);

        titleRightTv.setOnClickListener(this);
        snapName.setOnClickListener(this);
        snapTime.setOnClickListener(this);
        snapFilter.setOnClickListener(this);
        filterFrame.setOnClickListener(this);
        // Consumes every touch inside the panel. Without it, taps inside the panel would reach
        // filterFrame, whose click closes the panel without applying anything.
        filterParentLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ytjTv.setOnClickListener(this);
        ssp_my.setOnClickListener(this);
        ssp_share.setOnClickListener(this);
        wtjTv.setOnClickListener(this);
        sddyTv.setOnClickListener(this);
        jcjdTv.setOnClickListener(this);
        nfspTv.setOnClickListener(this);
        phjgTv.setOnClickListener(this);
        gdbhTv.setOnClickListener(this);
        zzxmgzTv.setOnClickListener(this);
        tdwfxcTv.setOnClickListener(this);
        kswfxcTv.setOnClickListener(this);
        dzzhyhxcTv.setOnClickListener(this);
        clbzxcTv.setOnClickListener(this);
        qtTv.setOnClickListener(this);
        snapFavorite.setOnClickListener(this);

        for (View v : allFilterViews) {
            v.setOnClickListener(this);
        }

        for (View v : taskFilterViews) {
            v.setOnClickListener(this);
        }

        for (View v : shareFilterViews) {
            v.setOnClickListener(this);
        }

        reset.setOnClickListener(this);
        ok.setOnClickListener(this);

        // Waits one second on a timer, then reloads page 0 and stops the spinner inside the
        // subscriber. This runs through RxJavaUtil.transformerToMain, because both steps touch
        // views.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Observable.timer(1, TimeUnit.SECONDS).compose(RxJavaUtil.transformerToMain())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                initDatas();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
            }
        });

        // Colors that the refresh spinner cycles through.
        swipeRefreshLayout.setColorSchemeColors(mContext.getResources().getColor(R.color.textcolor_green),
                mContext.getResources().getColor(R.color.light_blue),
                mContext.getResources().getColor(R.color.orange)
        );

        //recycler
        initRecycler();
    }

    /**
     * Loads the next 20-row page and appends it. The page index is the number of rows loaded
     * divided by 20: with 20 rows loaded it asks for page 1, with 40 rows for page 2. The query
     * runs inside Observable.create, and the subscriber's adapter updates depend on
     * RxJavaUtil.transformerToMain delivering the result on the main thread.
     */
    private void loadMoreDatas() {
        final int page = (galleries.size()) / 20;
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<Gallery>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Gallery>> emitter) {
                // The page is read into a fresh list, so a failed query leaves galleries
                // untouched. A return value of -1 is turned into onError carrying the text in
                // error, which is then toasted.
                List<Gallery> gs = new ArrayList<>();
                int size = GalleryDbManager.getInstance(mContext).queryGalleries(CURRENT_TYPE, gs, filterBean, "", isCollect, page, error);
                organCollect = isCollect;
                if (size != -1) {
                    emitter.onNext(gs);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable(error.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<List<Gallery>>() {
                    @Override
                    public void accept(List<Gallery> gs) {
                        // The footer is cleared first. Paging stays on only if this page was full:
                        // 20 rows keeps it on, and 7 rows ends it.
                        loadMoreAdapter.loadingComplete();
                        if (gs.size() != 20)
                            loadMoreAdapter.setLoadMore(false);
                        else
                            loadMoreAdapter.setLoadMore(true);
                        // Restores check marks on the new page by id, in the same way as
                        // initDatas.
                        if (gallerySelectedList.size() > 0) {
                            for (int i = 0; i < gallerySelectedList.size(); i++) {
                                for (int j = 0; j < gs.size(); j++) {
                                    if (gallerySelectedList.get(i).getId().equals(gs.get(j).getId())) {
                                        gs.get(j).setSelected(true);
                                        break;
                                    }
                                }
                            }
                        }

                        galleries.addAll(gs);
                        updateUI();
                    }

                    private void updateUI() {
                        snapAdapter.setItems(galleries);
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        // Registered so that onDestroy can dispose a query still running when the screen closes.
        compositeDisposable.add(disposable);

    }

    /**
     * Refuses to send when the login is offline, the network is down or nothing is picked.
     * Otherwise it resets the counters, shows the progress dialog and shares the first gallery on
     * a new thread. Each later gallery is started from the SEND_SUCCESS case in mHandler, so only
     * one gallery is in flight at a time.
     */
    private void sendGalleries() {
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (gallerySelectedList.size() == 0) {
            Toast.makeText(mContext, "请选择要分享的条目", Toast.LENGTH_SHORT).show();
            return;
        }
        // shareNum is fixed at the number picked now. shareSuccessNum starts at 0, which is also
        // the index of the first gallery to share.
        shareNum = gallerySelectedList.size();
        shareSuccessNum = 0;
        // The dialog is created on first use and reused by later sends, so a repeat send only
        // shows it again.
        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
            progressDialog.setTitle("请稍等");
        }
        progressDialog.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendSingleShare(gallerySelectedList.get(shareSuccessNum));
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Builds the JSON chat card (id, heading, location, type, sender user name, image url) and
     * sends it to the chat target with sendShareMessage. mHandler is passed along, and its SEND_*
     * cases handle the outcome. This is called on the main thread from the POST_SUCCESS case.
     */
    private void sendGalleryMsg(Gallery msgGallery, String shareId, String imgUrl) {
        String content;
        JSONObject personJson = new JSONObject();

        try {
            personJson.put("id", msgGallery.getId());
            personJson.put("heading", msgGallery.getGalleryName());
            personJson.put("loc", msgGallery.getName());
            personJson.put("type", msgGallery.getType());
            personJson.put("username_from", app.getUserName());
            personJson.put("image_url", imgUrl);

            content = personJson.toString();
        } catch (JSONException e) {
            ToastUtil.showMsgInCenterLong(mContext, "json创建失败: " + e.toString());
            return;
        }

        boolean result = app.getSurveyLogic().
                sendShareMessage(mHandler, personalList, workGroupList,
                        content, 1, shareId, "", strErr);
        // A false return is reported at once with the text in strErr.
        if (!result) {
            ToastUtil.showMsgInCenterShort(mContext, strErr.toString());
        }
    }

    /**
     * Runs on a worker thread. Galleries without media are shared immediately with an empty "list"
     * array, through the call that matches the chat type. Galleries with media are handed to
     * GalleryShareHelper, and mHandler's cases 11 and 12 pick up from there. The direct path
     * reports here as POST_SUCCESS or POST_FAIL.
     */
    private void sendSingleShare(Gallery gallery) {
        final StringBuffer shareId = new StringBuffer();
        final StringBuffer lastPicUrl = new StringBuffer();
        boolean result = false;
        boolean isDirect = true;
        List<Media> medias = new ArrayList<>();
        // If the media query returns false, result stays false and isDirect stays true, so the
        // share ends in POST_FAIL with the text in strErr.
        if (GalleryDbManager.getInstance(QuickSnapSelectActivity.this.mContext).queryMedia(gallery.getId(), medias, strErr)) {
            if (CollectionUtil.isEmpty(medias)) {
                try {
                    JSONObject object = gallery.getShareJson();
                    object.put("list", new JSONArray());
                    if (m_ChatType == 1) {
                        result = app.getSurveyLogic().shareGallery(shareId, gallery.getId(), object.toString(),
                                0, targetUserIds, lastPicUrl, strErr);
                    } else if (m_ChatType == 2) {
                        result = app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, gallery.getId(), object.toString(), 0,
                                targetUserIds, lastPicUrl, strErr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // media must be uploaded first; the helper reports back through mHandler
                isDirect = false;
                GalleryShareHelper.getInstance(QuickSnapSelectActivity.this.mContext).share(app, medias, gallery, mHandler, strErr);
            }
        }
        // Only the direct path posts from here. The media path is reported through the helper's
        // own messages to mHandler.
        if (isDirect) {
            if (result) {
                // The bundle carries the share id, the last picture url and the gallery across to
                // the main thread, where POST_SUCCESS turns them into a chat message.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("shareId", shareId.toString());
                bundle.putString("imageUrl", lastPicUrl.toString());
                bundle.putSerializable("gallery", gallery);
                msg.setData(bundle);
                msg.what = POST_SUCCESS;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(POST_FAIL);
            }

        }

    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, so
     * every case runs on the main thread. It drives the send chain: POST_SUCCESS sends the chat
     * card, and SEND_SUCCESS counts it and starts the next gallery or finishes. Case 11 completes
     * a media share, and every failure code dismisses the dialog without starting further
     * galleries.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_SUCCESS:
                    // Counts one gallery as fully sent. With 3 picked, the first two successes
                    // start indexes 1 and 2. The third makes 3 >= 3, so the screen dismisses the
                    // dialog, broadcasts a refresh and closes.
                    shareSuccessNum++;
                    if (shareSuccessNum >= shareNum) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        ToastUtil.showMsgInCenterLong(mContext, "分享成功！");
                        Intent intent = new Intent();
                        // The broadcast action is defined by ChatActivity, so the open chat can
                        // reload and show the new messages.
                        intent.setAction(ChatActivity.BROADCAST_REFRESH_MSG);
                        mContext.sendBroadcast(intent);
                        finish();
                    } else {
                        // Guards the next index before starting the next share on a sub-thread.
                        if (shareSuccessNum < gallerySelectedList.size()){
                            ThreadUtil.runOnSubThreadC(new Runnable() {
                                @Override
                                public void run() {
                                    sendSingleShare(gallerySelectedList.get(shareSuccessNum));
                                }
                            });
                        }
                    }
                    break;

                case SEND_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The numeric error code comes from the "INT" extra of the message bundle.
                    int code1 = msg.getData().getInt("INT");
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败,错误码：" + code1);

                    break;
                case SEND_EXCEPTION:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String err1 = msg.getData().getString("STR");
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败,发送异常：" + err1);

                    break;
                case SEND_SAVE_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String err2 = msg.getData().getString("STR");
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败,保存到本地数据库失败：" + err2);
                    break;
                // Both the direct path and case 11 arrive here after a successful share request.
                // The chat card is sent on the main thread.
                case POST_SUCCESS:
                    Bundle bundle = msg.getData();
                    Gallery msgGallery = ((Gallery) bundle.getSerializable("gallery"));
                    sendGalleryMsg(msgGallery, bundle.getString("shareId"), bundle.getString("imageUrl"));
                    break;
                case POST_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Errors containing this phrase are shown as they are, rather than behind the
                    // network-failure prefix.
                    if (strErr.toString().contains("提交到单位云的随手拍")) {
                        ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                        return;
                    }

                    ToastUtil.showMsgInCenterLong(mContext, "分享失败，网络请求失败：" + strErr.toString());
                    break;
                // Media upload has finished. msg.obj holds the uploaded Media list and the bundle
                // holds the gallery. The share JSON is built and sent on a sub-thread, because the
                // share call is a blocking network request.
                case 11: //多媒体上传成功，继续分享
                    List<Media> medias = (List<Media>) msg.obj;
                    final Gallery gallery = (Gallery) msg.getData().getSerializable("gallery");
                    final List<Media> finalMedia = medias;
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = false;
                            StringBuffer shareId = new StringBuffer();
                            StringBuffer lastPicUrl = new StringBuffer();
                            try {
                                JSONObject object = gallery.getShareJson();
                                JSONArray list = new JSONArray();
                                for (Media medi : finalMedia) {
                                    if (!TextUtils.isEmpty(medi.getServerpath()) && !medi.getServerpath().startsWith("http")
                                            && app.getApplyOss() != null && !TextUtils.isEmpty(app.getApplyOss().bucket)
                                            && !TextUtils.isEmpty(app.getApplyOss().endpoint)) {
                                        medi.setServerpath(String.format(Locale.getDefault(), "http://%s.%s/%s", app.getApplyOss().bucket, app.getApplyOss().endpoint, medi.getServerpath()));
                                    }
                                    list.put(medi.getShareJson());
                                }
                                object.put("list", list);
                                Log.i("haha", "run: " + object.toString());
                                if (m_ChatType == 1) {
                                    result = app.getSurveyLogic().shareGallery(shareId, gallery.getId(), object.toString(),
                                            0, targetUserIds, lastPicUrl, strErr);
                                } else if (m_ChatType == 2) {
                                    result = app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, gallery.getId(), object.toString(), 0,
                                            targetUserIds, lastPicUrl, strErr);

                                }
                                // Posts the same POST_SUCCESS and POST_FAIL messages as the direct
                                // path in sendSingleShare, so both paths join at the chat-message
                                // step.
                                if (result) {
                                    Message msg = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("shareId", shareId.toString());
                                    bundle.putString("imageUrl", lastPicUrl.toString());
                                    bundle.putSerializable("gallery", gallery);
                                    msg.setData(bundle);
                                    msg.what = POST_SUCCESS;
                                    mHandler.sendMessage(msg);
                                } else {
                                    mHandler.sendEmptyMessage(POST_FAIL);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(POST_FAIL);
                            }

                        }
                    });

                    break;
                // Upload failure. msg.obj carries the error text, and the chain stops here.
                case 12: //多媒体上传失败
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String result = (String) msg.obj;
                        ToastUtil.showMsgInCenterLong(mContext, "分享失败，多媒体上传异常: " + result);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Date-only formatter for the row time. SimpleDateFormat is not thread-safe, and here it is
     * used only while binding rows.
     */
    public static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Shows sortBeans in a full-screen popup below clickView. Tapping an option makes it the only
     * one selected and closes the popup after a short delay, so the new mark is seen. On dismissal
     * the selected option sets the time header label and the sort direction, then reloads the
     * list.
     */
    private void showPopupWindow(View clickView) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.workmate_pop_location, null);
        RecyclerView recyclerView = view.findViewById(R.id.popLocationLv);
        LinearLayout linearLayout = view.findViewById(R.id.view_hide);


        // Tapping the area outside the list closes the popup, and the dismiss listener then
        // applies whichever option is selected.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        popAdapter = new SingleTypeAdapter<SortOption>(mContext, SortOption.class, R.layout.workmate_pop_item_location) {
            @Override
            protected void convert(ItemViewHolder holder, final SortOption sort, int position) {
                ImageView imageView = holder.getView(R.id.imageView);
                TextView text = holder.getView(R.id.textView);
                imageView.setSelected(sort.selected);
                text.setText(sort.label);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (SortOption option : sortBeans) {
                            // Single-select by label: only the option whose label equals the
                            // tapped one remains selected.
                            option.selected = option.label.equals(sort.label);
                        }
                        popAdapter.notifyDataSetChanged();
                        Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxJavaUtil.transformerToMain())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        popupWindow.dismiss();
                                    }
                                });
                    }
                });
            }
        };
        // Created focusable so that outside taps and the back key dismiss it, which triggers the
        // dismiss listener.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        recyclerView.setAdapter(popAdapter);
        popAdapter.setItems(sortBeans);
        popupWindow.setFocusable(true);
        PopupWindowUtil.showAsDropDown(popupWindow, clickView, 0, 2, Gravity.BOTTOM);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (sortBeans != null) {
                    for (SortOption sortOption : sortBeans) {
                        if (sortOption.selected) {
                            snapTimeTv.setText(sortOption.label);
                            sortImgTime.setImageResource(2131166949);
                            // Only this exact label gives ascending order; every other selected
                            // label sorts descending. Only the first selected option is applied
                            // before the loop stops.
                            if (sortOption.label.equals("时间从远到近")) {
                                filterBean.setSort(FilterBean.SortInfo.ASC);
                            } else {
                                filterBean.setSort(FilterBean.SortInfo.DESC);
                            }
                            initDatas();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * An entry of the sort popup. The label also serves as its identity for single selection and
     * for choosing the sort direction.
     */
    private static class SortOption {
        public String label;
        public boolean selected;
    }

    /**
     * Starts the picker for a chat. Both targets are stored, but onCreate reads person only for
     * chatType 1 and workGroup only for chatType 2, so the matching one must be non-null.
     */
    public static void start(Context mContext, int chatType, Personal person, WorkGroup workGroup) {
        Intent intent = new Intent(mContext, QuickSnapSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_CHAT_TYPE, chatType);
        bundle.putSerializable(BUNDLE_PERSON, person);
        bundle.putSerializable(BUNDLE_WORKGROUP, workGroup);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Routes every registered click by view id: send, tab switches, the two sort headers, opening
     * and closing the filter panel, chip toggles, favorites, reset and ok. The default branch
     * toggles chips from the all, task and share panels, whose ids have no case of their own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                sendGalleries();
                break;
            // A tab switch selects only that tab, swaps in the tab's saved filters and reloads.
            // Picked galleries are kept, because they are matched by id.
            case R.id.rl_all:
                for (View v1 : secondTitles) {
                    v1.setSelected(v1.equals(snapTaskAllRl));
                }
                CURRENT_TYPE = TYPE_ALL;
                filterBean.setFilters(allFilterStr);
                initDatas();
                break;
            case R.id.rl_my:
                for (View v1 : secondTitles) {
                    v1.setSelected(v1.equals(snapMyRl));

                }
                CURRENT_TYPE = TYPE_MY;
                filterBean.setFilters(myFilterStr);
                initDatas();
                break;
            case R.id.task:
                for (View v1 : secondTitles) {
                    v1.setSelected(v1.equals(taskRl));

                }
                CURRENT_TYPE = TYPE_TASK;
                filterBean.setFilters(taskFilterStr);
                initDatas();
                break;
            case R.id.rl_share:
                for (View v1 : secondTitles) {
                    v1.setSelected(v1.equals(snapTaskShareRl));

                }
                CURRENT_TYPE = TYPE_SHARE;
                filterBean.setFilters(shareFilterStr);
                initDatas();
                break;
            // Name sort: when the list is already sorted by name, each tap flips the direction
            // (ASC, then DESC, then ASC). Coming from time sort or no sort, it starts at ASC. The
            // time header icon is reset to neutral.
            case R.id.mainInfoLayout:
                if (filterBean.getSortField() != null) {
                    if (filterBean.getSortField() == FilterBean.SortField.f_name) {
                        if (filterBean.getSort() == FilterBean.SortInfo.ASC) {
                            filterBean.setSort(FilterBean.SortInfo.DESC);
                            sortImgName.setImageResource(R.mipmap.sort_desc);
                        } else {
                            filterBean.setSort(FilterBean.SortInfo.ASC);
                            sortImgName.setImageResource(R.mipmap.sort_asc);
                        }
                    } else if (filterBean.getSortField() == FilterBean.SortField.f_lastmodifytime) {
                        sortImgName.setImageResource(R.mipmap.sort_asc);
                        filterBean.setSort(FilterBean.SortInfo.ASC);
                    }
                } else {
                    sortImgName.setImageResource(R.mipmap.sort_asc);
                    filterBean.setSort(FilterBean.SortInfo.ASC);
                }
                filterBean.setSortField(FilterBean.SortField.f_name);
                sortImgTime.setImageResource(R.mipmap.snap_sort_default);
                initDatas();
                break;
            // Mirror of the name header for the last-modify time: a repeat tap flips the
            // direction, a first tap starts ascending, and the name icon is reset.
            case R.id.updateTimeLayout:
                if (filterBean.getSortField() != null) {
                    if (filterBean.getSortField() == FilterBean.SortField.f_lastmodifytime) {
                        if (filterBean.getSort() == FilterBean.SortInfo.ASC) {
                            filterBean.setSort(FilterBean.SortInfo.DESC);
                            sortImgTime.setImageResource(R.mipmap.sort_desc);
                        } else {
                            filterBean.setSort(FilterBean.SortInfo.ASC);
                            sortImgTime.setImageResource(R.mipmap.sort_asc);
                        }
                    } else if (filterBean.getSortField() == FilterBean.SortField.f_name) {
                        sortImgTime.setImageResource(R.mipmap.sort_asc);
                        filterBean.setSort(FilterBean.SortInfo.ASC);
                    }
                } else {
                    sortImgTime.setImageResource(R.mipmap.sort_asc);
                    filterBean.setSort(FilterBean.SortInfo.ASC);
                }
                filterBean.setSortField(FilterBean.SortField.f_lastmodifytime);
                sortImgName.setImageResource(R.mipmap.snap_sort_default);

                initDatas();
                break;
            // Opening the panel first clears every chip, then restores the chips named in
            // filterBean's current filters and the favorite chip from organCollect. Toggles that
            // were not confirmed with ok are therefore discarded. It then shows the panel that
            // matches the tab.
            case R.id.filter:
                if (filterFrame.getVisibility() == View.GONE) {
                    if (filterBean != null) {
                        for (View v1 : views) {
                            v1.setSelected(false);
                        }

                        for (View v2 : allFilterViews) {
                            v2.setSelected(false);
                        }
                        for (View v3 : taskFilterViews) {
                            v3.setSelected(false);
                        }
                        for (View v4 : shareFilterViews) {
                            v4.setSelected(false);
                        }

                        snapFavorite.setSelected(organCollect);
                        List<String> filters = filterBean.getFilters();
                        if (filters != null) {
                            for (String s : filters) {
                                if (CURRENT_TYPE == TYPE_MY) {
                                    for (View v1 : views) {
                                        // Restore matches a filter string against each chip's
                                        // trimmed label, and the first match is marked.
                                        if (s.equals(((TextView) v1).getText().toString().trim())) {
                                            v1.setSelected(true);
                                            break;
                                        }
                                    }
                                } else if (CURRENT_TYPE == TYPE_ALL) {
                                    for (View v1 : views) {
                                        if (s.equals(((TextView) v1).getText().toString().trim())) {
                                            v1.setSelected(true);
                                            break;
                                        }
                                    }
                                } else if (CURRENT_TYPE == TYPE_TASK) {
                                    for (View v1 : taskFilterViews) {
                                        if (s.equals(((TextView) v1).getText().toString().trim())) {
                                            v1.setSelected(true);
                                            break;
                                        }
                                    }
                                } else if (CURRENT_TYPE == TYPE_SHARE) {
                                    for (View v1 : shareFilterViews) {
                                        if (s.equals(((TextView) v1).getText().toString().trim())) {
                                            v1.setSelected(true);
                                            break;
                                        }
                                    }
                                }

                            }
                        }


                    }

                    filterFrame.setVisibility(View.VISIBLE);
                    // The my and all tabs share filterParentLl and its chip list.
                    if (CURRENT_TYPE == TYPE_ALL || CURRENT_TYPE == TYPE_MY) {
                        filterAllLl.setVisibility(View.GONE);
                        filterParentLl.setVisibility(View.VISIBLE);
                        filterTaskLl.setVisibility(View.GONE);
                        filterShareLl.setVisibility(View.GONE);
                    } else if (CURRENT_TYPE == TYPE_TASK) {
                        filterAllLl.setVisibility(View.GONE);
                        filterParentLl.setVisibility(View.GONE);
                        filterTaskLl.setVisibility(View.VISIBLE);
                        filterShareLl.setVisibility(View.GONE);

                        // Re-reads task names and appends any new ones, unselected, keeping the
                        // existing selections. If the list holds A and B and the database now has
                        // A, B and C, only C is added. Nothing is appended unless the count grew.
                        List<TaskNameBean> newNames = new ArrayList<>();
                        GalleryDbManager.getInstance(mContext).queryTaskNames(newNames,error);
                        if (newNames.size() > taskNames.size()) {
                            List<TaskNameBean> addedNames = new ArrayList<>();
                            for (int i = 0; i < newNames.size(); i++) {
                                TaskNameBean newName = newNames.get(i);
                                boolean isInclude = false;
                                for (int j = 0; j < taskNames.size(); j++) {
                                    if (newName.getTaskName().equals(taskNames.get(j).getTaskName())){
                                        isInclude = true;
                                    }
                                }
                                if (isInclude == false){
                                    addedNames.add(new TaskNameBean(false,newName.getTaskName()));
                                }

                            }
                            taskNames.addAll(addedNames);
                        }
                        taskLocAdapter.notifyDataSetChanged();
                    } else if (CURRENT_TYPE == TYPE_SHARE) {
                        filterAllLl.setVisibility(View.GONE);
                        filterParentLl.setVisibility(View.GONE);
                        filterTaskLl.setVisibility(View.GONE);
                        filterShareLl.setVisibility(View.VISIBLE);
                    }
                }

                break;
            // A tap on the backdrop outside the panel closes it without applying changes.
            case R.id.filterFrame:
                if (filterFrame.getVisibility() == View.VISIBLE) {
                    filterFrame.setVisibility(View.GONE);
                }
                break;
            // Chip taps only toggle selection. Nothing is applied until ok.
            case R.id.ytjTv:
            case R.id.wtjTv:
            case R.id.ssp_my:
            case R.id.ssp_share:
            case R.id.mainInfoTv:
            case R.id.jcjdTv:
            case R.id.phjgTv:
            case R.id.gdbhTv:
            case R.id.zzxmgzTv:
            case R.id.tdwfxcTv:
            case R.id.kswfxcTv:
            case R.id.dzzhyhxcTv:
            case R.id.clbzxcTv:
            case R.id.qtTv:
            case R.id.nfspTv:
                v.setSelected(!v.isSelected());
                break;
            // Sets isCollect immediately, but the list is not requeried until ok.
            case R.id.snapFavorite:
                snapFavorite.setSelected(!snapFavorite.isSelected());
                isCollect = snapFavorite.isSelected();
                break;
            // Clears only the current tab's chips, and clears the favorite flag only on the my
            // tab. Nothing is saved or reloaded until ok.
            case R.id.reset:

                if (CURRENT_TYPE == TYPE_MY) {
                    for (View v1 : views) {
                        v1.setSelected(false);
                    }
                    snapFavorite.setSelected(false);
                    isCollect = false;
                } else if (CURRENT_TYPE == TYPE_ALL) {
                    for (View v1 : views) {
                        v1.setSelected(false);
                    }
                } else if (CURRENT_TYPE == TYPE_TASK) {
                    for (View v1 : taskFilterViews) {
                        v1.setSelected(false);
                    }
                    for (TaskNameBean name : taskNames) {
                        name.setSelect(false);
                    }
                    if (taskLocAdapter != null) taskLocAdapter.notifyDataSetChanged();
                } else if (CURRENT_TYPE == TYPE_SHARE) {
                    for (View v1 : shareFilterViews) {
                        v1.setSelected(false);
                    }

                }

                break;
            // Rebuilds the current tab's saved list from the selected chip labels; the task tab
            // also adds the checked task names. That list becomes filterBean's filters, the panel
            // is hidden and page 0 is reloaded.
            case R.id.ok:
                if (CURRENT_TYPE == TYPE_MY) {
                    myFilterStr.clear();
                    for (View v1 : views) {
                        if (v1.isSelected()) {
                            myFilterStr.add(((TextView) v1).getText().toString().trim());
                        }
                    }
                    filterBean.setFilters(myFilterStr);
                } else if (CURRENT_TYPE == TYPE_ALL) {
                    allFilterStr.clear();
                    for (View v1 : views) {
                        if (v1.isSelected()) {
                            allFilterStr.add(((TextView) v1).getText().toString().trim());
                        }
                    }
                    filterBean.setFilters(allFilterStr);
                } else if (CURRENT_TYPE == TYPE_TASK) {
                    taskFilterStr.clear();

                    for (View v1 : taskFilterViews) {
                        if (v1.isSelected()) {
                            taskFilterStr.add(((TextView) v1).getText().toString().trim());
                        }
                    }
                    for (int i = 0; i < taskNames.size(); i++) {
                        if (taskNames.get(i).isSelect()) {
                            taskFilterStr.add(taskNames.get(i).getTaskName());
                        }
                    }
                    filterBean.setFilters(taskFilterStr);
                } else if (CURRENT_TYPE == TYPE_SHARE) {
                    shareFilterStr.clear();
                    for (View v1 : shareFilterViews) {
                        if (v1.isSelected()) {
                            shareFilterStr.add(((TextView) v1).getText().toString().trim());
                        }
                    }
                    filterBean.setFilters(shareFilterStr);
                }
                filterFrame.setVisibility(View.GONE);
                initDatas();

                break;
            default:
                for (View v1 : allFilterViews) {
                    if (v1.equals(v)) {
                        v1.setSelected(!v1.isSelected());
                    }
                }
                for (View v1 : taskFilterViews) {
                    if (v1.equals(v)) {
                        v1.setSelected(!v1.isSelected());
                    }
                }
                for (View v1 : shareFilterViews) {
                    if (v1.equals(v)) {
                        v1.setSelected(!v1.isSelected());
                    }
                }
                break;
        }
    }

    /**
     * Reads the chat type and target from the extras. Type 1 needs a non-null person and type 2 a
     * non-null workGroup, since their ids are read directly. initUI must run before initDatas,
     * because the first load fills views that initUI looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workmate_activity_snap_select);

        Bundle bundle = getIntent().getExtras();

        targetUserIds = new ArrayList<>();
        m_ChatType = bundle.getInt(BUNDLE_CHAT_TYPE);
        if (m_ChatType == 1) {  //个人聊天
            person = (Personal) bundle.getSerializable(BUNDLE_PERSON);
            personalList = new ArrayList<>();
            personalList.add(person);
            targetUserIds.add(person.getId());
        } else if (m_ChatType == 2) { //群聊
            workGroup = (WorkGroup) bundle.getSerializable(BUNDLE_WORKGROUP);
            workGroupList = new ArrayList<>();
            workGroupList.add(workGroup);
            targetUserIds.add(workGroup.getWorkId());
        }

        initUI();
        initDatas();


        // Created after the first load. Only loadMoreDatas uses it, and that runs once the list
        // has scrolled to its footer.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }

    }

    /**
     * Cancels any page query still pending, so it cannot update views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }


}
