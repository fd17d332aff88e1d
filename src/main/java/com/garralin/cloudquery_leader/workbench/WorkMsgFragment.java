/*
 * Shows a paged notice list in one of two modes picked by a segment control. It fetches pages from
 * WorkMsgInterface on a background thread and applies the results on the UI thread. Each filter
 * keeps two lists: the applied list (ywlyGroups, readStateGroups, levelGroups, timeOptions), which
 * requestMessages reads, and its "Copy" twin, which the filter panel adapters edit. Opening the
 * panel copies applied into edit lists, and OK copies them back and reloads, so edits without OK
 * are lost. Pull-to-refresh and a local "new.msg" broadcast reload page one, and tapping a row
 * marks it read and opens its detail through the host.
 */
package com.garralin.cloudquery_leader.workbench;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CollectionUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.app.net.interf.WorkMsgInterface;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskFilterTimeAdapter;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskFilterYwlyAdapter;
import com.garralin.cloudquery_leader.dailytask.bean.StringSelEntity;
import com.garralin.cloudquery_leader.entity.TaskLevel;
import com.garralin.cloudquery_leader.entity.WorkMsg;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.SegmentControl;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;
import com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2;

import java.util.ArrayList;
import java.util.List;

public class WorkMsgFragment extends BaseLogFragment {
    /**
     * Sent to the server as the page size and also used to work out the next page number and to
     * detect the last page: a reply with fewer than 20 items turns load-more off.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Label of one of the two time-limit options built in initFilterAdapters; requestMessages
     * passes a copy of the selected option to getWorkNotices.
     */
    public static final String EXPIRED_LABEL = "已到期";
    public static final String UNEXPIRED_LABEL = "未到期";
    private RecyclerView sourceList;
    private View timeLimitHeader;
    private ImageView timeLimitArrow;
    Context context;
    private View rootView;
    private SegmentControl segmentControl;
    private View filterToggle;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView msgList;
    private CommonAdapter<WorkMsg> msgAdapter;
    LoadMoreWrapper2 loadMoreWrapper;
    /**
     * Backing list handed to msgAdapter through setItems, so the adapter reads it directly; it is
     * only changed inside the UI-thread callback of requestMessages.
     */
    final List<WorkMsg> msgs = new ArrayList<>();
    private View filterPanel;
    private View searchView;
    private GwEditText searchInput;
    private View sourceHeader;
    private ImageView sourceArrow;
    private RecyclerView ywlyList;
    private View readStateHeader;
    private ImageView readStateArrow;
    private RecyclerView readStateList;
    private View ywlyHeader;
    private ImageView ywlyArrow;
    /**
     * Applied business-group selections read by requestMessages; the matching Copy list below is
     * what the panel adapter shows and toggles, and the two are synced only by copyTaskGroups.
     */
    List<TaskGroup> ywlyGroups = new ArrayList<>();
    private final List<TaskGroup> ywlyGroupsCopy = new ArrayList<>();
    List<TaskGroup> readStateGroups = new ArrayList<>();
    private final List<TaskGroup> readStateGroupsCopy = new ArrayList<>();
    List<TaskGroup> levelGroups = new ArrayList<>();
    private final List<TaskGroup> levelGroupsCopy = new ArrayList<>();
    List<StringSelEntity> timeOptions = new ArrayList<>();
    private final List<StringSelEntity> timeOptionsCopy = new ArrayList<>();
    private RecyclerView timeLimitList;
    private TaskFilterYwlyAdapter ywlyAdapter;
    private TaskFilterYwlyAdapter readStateAdapter;
    private TaskFilterYwlyAdapter sourceAdapter;
    private TaskFilterTimeAdapter timeAdapter;
    private TextView resetButton;
    private TextView okButton;
    String keyword;
    private SysTaskBroadcastReceiver sysReceiver;
    /**
     * Must be set through setHost before any row is tapped, because the row click handler calls
     * host.hiddenLayout and host.getUiMgr.
     */
    private BaseLayoutMgr host;
    private SurveyApp app;
    /**
     * Segment 0 maps to msgType 3 and segment 1 to msgType 2, both in initSegmentAndList and
     * switchSegment.
     */
    private int segmentIndex = 0;
    // 3: work notices, 2: system notices
    int msgType = 0;
    /**
     * Shared by every interface call in this class to collect server error text; its content is
     * shown in the failure toast of requestMessages.
     */
    final StringBuffer errorBuffer = new StringBuffer();

    public void setHost(BaseLayoutMgr host) {
        this.host = host;
    }
    /**
     * Needs onCreateView to have run, since initSegmentAndList reads rootView and switchSegment
     * writes searchInput; the first call moves the control to index 1, the second clears filters
     * and reloads.
     */
    public void showSysMessages(){
        this.segmentIndex = 1;
        initSegmentAndList();
        switchSegment(segmentIndex);
    }
    /**
     * Fills cache with a copy() of each source entry, so toggling an entry in one list never
     * changes the other; cache is cleared first, and a null source leaves it empty.
     */
    private void copyStringSels(List<StringSelEntity> source,List<StringSelEntity> cache){

        if (cache==null){
            cache = new ArrayList<>();
        }else {
            cache.clear();
        }

        if (source==null){
            return ;
        }

        for (StringSelEntity taskGroup : source) {
            cache.add(taskGroup.copy());
        }

    }
    /**
     * Same deep copy for TaskGroup lists; the cache list instance is refilled in place, which
     * keeps adapters bound to it pointing at the new contents.
     */
    private void copyTaskGroups(List<TaskGroup> source, List<TaskGroup> cache){

        if (cache==null){
            cache = new ArrayList<>();
        }else {
            cache.clear();
        }

        if (source==null){
            return ;
        }

        for (TaskGroup taskGroup : source) {
            cache.add(taskGroup.copy());
        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(com.garralin.cloudquery_leader.R.layout.notice_list_layout, container, false);

        // The activity serves as context for views, resources and interface singletons, including
        // from background runnables.
        context = getActivity();
        app = (SurveyApp)getActivity().getApplication();

        // Must come before bindFilterToggle and findFilterViews, because it assigns filterToggle
        // and filterPanel, which those steps dereference.
        initSegmentAndList();

        bindFilterToggle();

        // Finds the headers, lists and buttons that bindFilterButtons and initFilterAdapters then
        // use, so this order is required.
        findFilterViews(filterPanel);

        bindFilterButtons();

        initFilterAdapters();

        initMsgAdapter();

        // The first page of messages is requested only from this load's callback; if not logged in
        // online or not connected, nothing is fetched at start.
        loadTaskGroups();
        registerSysReceiver();
        return rootView;
    }
    /**
     * Linear search by id returning the group name; returns null for an empty list, an empty id or
     * no match.
     */
    private String findGroupName(String id,final List<TaskGroup> groups){

        if (CollectionUtils.isEmpty(groups)||TextUtils.isEmpty(id)){
            return null;
        }

        for (TaskGroup group : groups) {
            if (group.id.equals(id)){
                return group.name;
            }
        }

        return null;

    }
    /**
     * Returns the first selected entry only when the selection is partial; none selected and all
     * selected both mean no filter and give null. Example: [selected, unselected] returns the
     * first entry, [selected, selected] returns null.
     */
    final StringSelEntity findSelectedEntity(final List<StringSelEntity> groups){

        if (CollectionUtils.isEmpty(groups)){
            return null;
        }

        int countSelected = 0;
        for (StringSelEntity group : groups) {
            if (group.isSel()){
                countSelected++;
            }
        }
        if (countSelected==0||countSelected==groups.size()){
            return null;
        }
        for (StringSelEntity group : groups) {
            if (group.isSel()){
                return group;
            }
        }

        return null;

    }
    /**
     * countSelected is reused as a flag: it ends as 1 only for a partial selection. Ids are then
     * parsed to ints, with unparsable ids mapped to -1 and dropped. Example: level ids 0 to 3 with
     * 0 and 2 selected give [0, 2]; all four selected give an empty list, which means no level
     * filter.
     */
    final List<Integer> collectSelectedIds(final List<TaskGroup> groups){

        int countSelected = 0;

        if (groups!=null){
            for (TaskGroup group : groups) {
                if (group.isSelected){
                    countSelected++;
                }
            }
            if (countSelected<=0||countSelected>=groups.size()){
                countSelected = 0;
            }else{
                countSelected = 1;
            }
        }

        final List<Integer> datas = new ArrayList<>();
        if (countSelected!=0&&groups!=null){
            for (TaskGroup group : groups) {
                if (group.isSelected){
                    Integer v = NumberUtils.parseInt( group.id,-1);
                    if (v>=0){
                        datas.add(v);
                    }
                }
            }

        }

        return datas;

    }
    // Inserts a line break every "step" characters.
    private String wrapText(String value,int step){

        // Null, empty, or not longer than step: returned as is.
        if (TextUtils.isEmpty(value) || value.length()<=step){
            return value;
        }

        final StringBuilder result = new StringBuilder();
        int i = 0;
        // Example: "abcdefg" with step 3 gives "abc\ndef\ng"; Math.min trims the last chunk to the
        // string's end.
        do{
            if (result.length()>0){
                result.append("\n");
            }
            result.append(value.substring(i, Math.min(i+step, value.length())));
            i += step;
        }while (i<value.length());

        return result.toString();

    }


    private void bindFilterToggle(){

        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click only opens the panel; if it is already visible it stays open, but the
                // copies below still run and drop any unsaved edits.
                if (filterPanel.getVisibility() == View.GONE) {
                    filterPanel.setVisibility(View.VISIBLE);

                    // Business-source and time-limit sections apply only to msgType 3, since only
                    // getWorkNotices takes ywly ids and a time option.
                    if (msgType == 3) {
                        sourceHeader.setVisibility(View.VISIBLE);
                        ywlyList.setVisibility(View.VISIBLE);

                        timeLimitHeader.setVisibility(View.VISIBLE);
                        timeLimitList.setVisibility(View.VISIBLE);
                    } else {
                        sourceHeader.setVisibility(View.GONE);
                        ywlyList.setVisibility(View.GONE);

                        timeLimitHeader.setVisibility(View.GONE);
                        timeLimitList.setVisibility(View.GONE);
                    }
                }

                // Reloads each edit list from the applied list so the panel starts from what is
                // currently in effect.
                copyTaskGroups(ywlyGroups,ywlyGroupsCopy);
                ywlyAdapter.notifyDataSetChanged();

                copyTaskGroups(readStateGroups,readStateGroupsCopy);
                readStateAdapter.notifyDataSetChanged();

                copyTaskGroups(levelGroups, levelGroupsCopy);
                sourceAdapter.notifyDataSetChanged();

                copyStringSels(timeOptions, timeOptionsCopy);
                timeAdapter.notifyDataSetChanged();

            }
        });

    }
    private void requestMessages(final boolean isLoadMore){

        // Returns without a request or message when offline or not logged in online; the list
        // keeps its current items.
        if (!app.isOnlineLogin()||!NetworkUtil2.isConnected(context)){
            return;
        }

        // Filters, keyword and type are read here on the UI thread into final locals, so the
        // background call uses one consistent snapshot even if the user changes them meanwhile.
        final List<Integer> levelIds = collectSelectedIds(levelGroups);
        final List<Integer> readStates = collectSelectedIds(readStateGroups);
        final List<Integer> ywlyIds = collectSelectedIds(ywlyGroups);
        final StringSelEntity selectedTime = findSelectedEntity(timeOptions);
        final StringSelEntity timeOption = selectedTime==null?null:selectedTime.copy();
        final String searchKey = keyword;
        final int type = msgType;
        // Next page is derived from the loaded count: 40 items give page 3, and 45 give page 3
        // too, because of integer division; the id check below keeps repeated items out.
        final int pageIndex = isLoadMore?(msgs.size()/ PAGE_SIZE)+1:1;

        ThreadUtil2.runOnBackground(new Runnable() {
            @Override
            public void run() {

                final ArrayList<WorkMsg> data = new ArrayList<>();


                // Mode 3 asks for work notices with business and time filters; any other type asks
                // for system notices with only keyword, read state and level. Both fill data and
                // return success.
                final boolean success = type == 3 ?
                        WorkMsgInterface.getInstance(context).getWorkNotices(pageIndex, PAGE_SIZE, searchKey, ywlyIds, readStates, levelIds,timeOption,data,errorBuffer) :
                        WorkMsgInterface.getInstance(context).getSysNotices(pageIndex, PAGE_SIZE, searchKey, readStates, levelIds,data,errorBuffer);

                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (success) {

                            // A refresh replaces the list and a load-more appends to it.
                            if (!isLoadMore){
                                msgs.clear();
                            }
                            // Items already listed are skipped by id, for example when a later
                            // page overlaps the last one.
                            final List<String> ids = new ArrayList<>();
                            for (WorkMsg msg : msgs) {
                                ids.add(msg.getId());
                            }
                            for (WorkMsg m : data) {
                                if (!ids.contains(m.getId())){
                                    msgs.add(m);
                                }
                            }

                            if (loadMoreWrapper!=null) {
                                // Only a full page of 20 leaves load-more on; reset is called on
                                // the wrapper before re-enabling it.
                                boolean hasMore = data.size()==PAGE_SIZE;
                                if (hasMore){
                                    loadMoreWrapper.reset();
                                }
                                loadMoreWrapper.setHasMore(hasMore);
                                loadMoreWrapper.notifyDataSetChanged();
                            }
                        }else{

                            // On failure the list stays as it was and load-more is switched off
                            // until a later full page turns it back on.
                            ToastUtil.showMsg(context,"数据获取失败："+errorBuffer);
                            if(loadMoreWrapper!=null) {
                                loadMoreWrapper.setHasMore(false);
                            }

                        }

                    }
                });

            }
        });

    }
    private void bindFilterButtons(){

        // A click on the panel view itself closes it without applying the edit copies.
        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterPanel.setVisibility(View.GONE);

            }
        });

        // sourceHeader expands and collapses ywlyList and swaps its arrow between up and down.
        sourceHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ywlyList.getVisibility()==View.VISIBLE){
                    ywlyList.setVisibility(View.GONE);
                    sourceArrow.setImageResource(com.garralin.cloudquery_leader.R.drawable.arror_down);
                }else{
                    ywlyList.setVisibility(View.VISIBLE);
                    sourceArrow.setImageResource(com.garralin.cloudquery_leader.R.drawable.arror_up);
                }

            }
        });

        readStateHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (readStateList.getVisibility()==View.VISIBLE){
                    readStateList.setVisibility(View.GONE);
                    readStateArrow.setImageResource(com.garralin.cloudquery_leader.R.drawable.arror_down);
                }else{
                    readStateList.setVisibility(View.VISIBLE);
                    readStateArrow.setImageResource(com.garralin.cloudquery_leader.R.drawable.arror_up);
                }

            }
        });

        // ywlyHeader expands and collapses sourceList, the level list, with its own arrow.
        ywlyHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sourceList.getVisibility()==View.VISIBLE){
                    sourceList.setVisibility(View.GONE);
                    ywlyArrow.setImageResource(com.garralin.cloudquery_leader.R.drawable.arror_down);
                }else{
                    sourceList.setVisibility(View.VISIBLE);
                    ywlyArrow.setImageResource(com.garralin.cloudquery_leader.R.drawable.arror_up);
                }

            }
        });

        timeLimitHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (timeLimitList.getVisibility()==View.VISIBLE){
                    timeLimitList.setVisibility(View.GONE);
                    timeLimitArrow.setImageResource(com.garralin.cloudquery_leader.R.drawable.arror_down);
                }else{
                    timeLimitList.setVisibility(View.VISIBLE);
                    timeLimitArrow.setImageResource(com.garralin.cloudquery_leader.R.drawable.arror_up);
                }

            }
        });

        // Clears only the search text and the edit copies; the applied selections and keyword stay
        // unchanged until OK.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchInput.setText("");

                for (TaskGroup taskGroup : ywlyGroupsCopy) {
                    taskGroup.isSelected = false;
                }
                ywlyAdapter.notifyDataSetChanged();

                for (TaskGroup group : readStateGroupsCopy) {
                    group.isSelected = false;
                }
                readStateAdapter.notifyDataSetChanged();

                for (TaskGroup group : levelGroupsCopy) {
                    group.isSelected = false;
                }
                sourceAdapter.notifyDataSetChanged();

                for (StringSelEntity timeOption : timeOptionsCopy) {
                    timeOption.setSel(false);
                }
                timeAdapter.notifyDataSetChanged();

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyword becomes the trimmed text, so an empty field sends an empty string rather
                // than null.
                keyword = searchInput.getText().toString().trim();

                // Edit copies are written back into the applied lists that requestMessages reads.
                copyTaskGroups(readStateGroupsCopy,readStateGroups);
                copyTaskGroups(levelGroupsCopy,levelGroups);
                // Business and time selections are applied only in mode 3, where their sections
                // are visible; in mode 2 the applied values keep their earlier state.
                if (msgType == 3) {
                    copyTaskGroups(ywlyGroupsCopy, ywlyGroups);
                    copyStringSels(timeOptionsCopy, timeOptions);
                }
                requestMessages(false);
                filterPanel.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Each adapter is bound to a Copy list, and those lists are only refilled in place, so
     * notifyDataSetChanged is enough after each copy.
     */
    private void initFilterAdapters(){

        if (ywlyGroups == null){
            ywlyGroups = new ArrayList<>();
        }
        copyTaskGroups(ywlyGroups,ywlyGroupsCopy);
        ywlyAdapter = new TaskFilterYwlyAdapter(ywlyGroupsCopy);
        ywlyList.setAdapter(ywlyAdapter);


        // Read-state options are rebuilt each time with ids 2 and 1; collectSelectedIds parses
        // these ids to the ints sent to the server.
        if (this.readStateGroups == null){
            this.readStateGroups = new ArrayList<>();
        }else{
            this.readStateGroups.clear();
        }
        TaskGroup stateGroup = new TaskGroup();
        stateGroup.id = String.valueOf(2);
        stateGroup.name = "已阅";
        this.readStateGroups.add(stateGroup);
        stateGroup = new TaskGroup();
        stateGroup.id = String.valueOf(1);
        stateGroup.name = "未阅";
        this.readStateGroups.add(stateGroup);

        copyTaskGroups(this.readStateGroups,this.readStateGroupsCopy);
        readStateAdapter = new TaskFilterYwlyAdapter(readStateGroupsCopy);
        readStateList.setAdapter(readStateAdapter);


        // Four level options with ids 0 to 3, each named from TaskLevel.getLevelStr plus a suffix.
        if (this.levelGroups == null){
            this.levelGroups = new ArrayList<>();
        }else{
            this.levelGroups.clear();
        }
        TaskGroup group = new TaskGroup();
        group.id = String.valueOf(0);
        group.name = TaskLevel.getLevelStr(0)+"通知";
        this.levelGroups.add(group);
        group = new TaskGroup();
        group.id = String.valueOf(1);
        group.name = TaskLevel.getLevelStr(1)+"通知";
        this.levelGroups.add(group);
        group = new TaskGroup();
        group.id = String.valueOf(2);
        group.name = TaskLevel.getLevelStr(2)+"通知";
        this.levelGroups.add(group);
        group = new TaskGroup();
        group.id = String.valueOf(3);
        group.name = TaskLevel.getLevelStr(3)+"通知";
        this.levelGroups.add(group);
        copyTaskGroups(this.levelGroups, this.levelGroupsCopy);
        sourceAdapter = new TaskFilterYwlyAdapter(this.levelGroupsCopy);
        sourceList.setAdapter(sourceAdapter);

        // Two time options, neither selected, which findSelectedEntity reads as no time filter.
        if (this.timeOptions == null){
            this.timeOptions = new ArrayList<>();
        }else{
            this.timeOptions.clear();
        }
        this.timeOptions.add(new StringSelEntity(EXPIRED_LABEL,false));
        this.timeOptions.add(new StringSelEntity(UNEXPIRED_LABEL,false));
        copyStringSels(this.timeOptions, this.timeOptionsCopy);

        timeAdapter = new TaskFilterTimeAdapter(this.timeOptionsCopy,true);
        timeLimitList.setAdapter(timeAdapter);

    }

    private void findFilterViews(View view){

        searchView = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_search);
        searchInput = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_searchkey);


        sourceHeader = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_ywly);
        sourceArrow = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_ywly_iv);
        ywlyList = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_ywly_rv);
        // Each filter list is a two-column grid.
        ywlyList.setLayoutManager(new GridLayoutManager(context, 2));
        // One decoration instance with transparent 5dp spacing is shared by all four filter lists.
        ItemDecorationPowerful decoration = new ItemDecorationPowerful(
                2,
                Color.parseColor("#00ffffff"),
                DensityUtil.dip2px(context, 5));
        ywlyList.addItemDecoration(decoration);

        readStateHeader = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_readstate);
        readStateArrow = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_readstate_iv);
        readStateList = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_readstate_rv);
        readStateList.setLayoutManager(new GridLayoutManager(context, 2));
        readStateList.addItemDecoration(decoration);


        ywlyHeader = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_source);
        ywlyArrow = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_source_iv);
        sourceList = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_source_rv);
        sourceList.setLayoutManager(new GridLayoutManager(context, 2));
        sourceList.addItemDecoration(decoration);
        timeLimitHeader = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_timelimit);
        timeLimitArrow = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_timelimit_iv);
        timeLimitList = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_timelimit_rv);
        timeLimitList.setLayoutManager(new GridLayoutManager(context, 2));
        timeLimitList.addItemDecoration(decoration);

        resetButton = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_reset);
        okButton = view.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter_ok);

    }

    private void initMsgAdapter(){

        // Binds one notice row: source label and icon, level badge, title, org name, date and read
        // state, plus the tap behaviour.
        msgAdapter = new CommonAdapter<WorkMsg>(context,WorkMsg.class,com.garralin.cloudquery_leader.R.layout.item_workmsg) {
            @Override
            protected void convert(final ViewHolder holder, final WorkMsg msg, final int position) {

                View divView = holder.getView(com.garralin.cloudquery_leader.R.id.item_workmsg_level_div);

                ImageView ywlyImgView = (ImageView) holder.getView(com.garralin.cloudquery_leader.R.id.item_workmsg_ywly_iv);
                TextView ywlyTextView = (TextView)holder.getView(com.garralin.cloudquery_leader.R.id.item_workmsg_ywly_tv);

                TextView levelTextView = (TextView)holder.getView(com.garralin.cloudquery_leader.R.id.item_workmsg_level_tv);
                ImageView levelBgImgView = (ImageView)holder.getView(com.garralin.cloudquery_leader.R.id.item_workmsg_level_bg);

                TextView titleTextView = (TextView)holder.getView(com.garralin.cloudquery_leader.R.id.item_workmsg_title_tv);
                TextView orgnameTextView = (TextView)holder.getView(com.garralin.cloudquery_leader.R.id.item_workmsg_orgname_tv);
                TextView timeTextView = (TextView)holder.getView(com.garralin.cloudquery_leader.R.id.item_workmsg_time_tv);
                TextView readStateTv = (TextView)holder.getView(com.garralin.cloudquery_leader.R.id.item_workmsg_readstate_tv);

                String typeName = "";
                // Mode 3 looks up the business group by the message's ywly id, falls back to the
                // group with the fallback name, and if neither exists shows that name with a blank
                // image.
                if (msgType == 3) {
                    TaskGroup group = null;
                    if (!TextUtils.isEmpty(msg.getYwly())) {
                        group = AllConfigTaskInfoHelper.getHelper().getTaskGroupById(msg.getYwly());
                    }
                    if (null == group) {
                        final String none = "其他";
                        group = AllConfigTaskInfoHelper.getHelper().getTaskGroupByName(none);
                        if (null== group) {
                            ywlyTextView.setText(none);
                            ywlyImgView.setImageDrawable(new BitmapDrawable());
                            typeName = none;
                        }
                    }
                    if (group!=null){
                        typeName = !TextUtils.isEmpty(group.name) ? group.name : "其他";
                        ywlyTextView.setText(typeName);
                        if (!TextUtils.isEmpty(group.imgUrl)){
                            // Glide is skipped once the context is destroyed; otherwise it shows a
                            // placeholder while loading and an error drawable on failure.
                            if (!ContextUtil.isDestroyed(context)) {
                                Glide.with(holder.itemView).asBitmap().load(group.imgUrl).listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        LogUtil2.log("haha", "onLoadFailed: " + e.getMessage());
                                        // Returning false lets Glide continue its normal handling,
                                        // so the error drawable is still applied.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                }).apply(new RequestOptions().error(com.garralin.cloudquery_leader.R.drawable.icon_share_without_text).placeholder(com.garralin.cloudquery_leader.R.drawable.icon_download_share)).into(ywlyImgView);
                            }
                        }else{
                            ywlyImgView.setImageDrawable(new BitmapDrawable());
                        }
                    }
                } else {
                    // System mode uses a fixed label and icon and passes an empty type name to the
                    // detail view.
                    ywlyTextView.setText("系统消息");
                    ywlyImgView.setImageResource(com.garralin.cloudquery_leader.R.drawable.icon_message_gray);
                    typeName = "";
                }

                // A null level is replaced by -1 in the message itself, so later reads, including
                // the detail view, see -1.
                if (msg.getLevel()==null){
                    msg.setLevel(-1);
                }
                String level = TaskLevel.getLevelMsgStr(msg.getLevel());
                // Level text is cut to its first two characters for the badge.
                if (level.length()>=2){
                    level = level.substring(0,2);
                }
                levelTextView.setTextColor(TaskLevel.getLevelColor(context, msg.getLevel()));
                levelBgImgView.setImageResource(TaskLevel.getLevelBg(msg.getLevel()));

                levelTextView.setText(level);
                divView.setBackgroundColor(TaskLevel.getLevelColor(context, msg.getLevel()));


                titleTextView.setText( NumberUtils.valueOrDefault(msg.getName(),"") );


                orgnameTextView.setText(NumberUtils.valueOrDefault(msg.getOrgName(),""));


                // Keeps only the text before the first space of createtime; without a space the
                // whole value is shown.
                String time = null;
                if (msg.getCreatetime()!=null){
                    String[] tmp = msg.getCreatetime().split(" ");
                    if (tmp.length>0){
                        time = tmp[0];
                    }
                }
                timeTextView.setText(time==null?"":time);


                if (msg.isRead()){
                    readStateTv.setText("已阅");
                    readStateTv.setTextColor(context.getResources().getColor(com.garralin.cloudquery_leader.R.color.color_green_07C160));
                }else{
                    readStateTv.setText("未阅");
                    readStateTv.setTextColor(context.getResources().getColor(com.garralin.cloudquery_leader.R.color.red));
                }

                // Final copy of typeName so the click listener can capture it.
                final String typeNameC = typeName;

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unread messages are marked read on the server in the background; only on
                        // success is the model updated and the row redrawn on the UI thread.
                        if (!msg.isRead()){
                            ThreadUtil2.runOnBackground(new Runnable() {
                                @Override
                                public void run() {
                                    if (WorkMsgInterface.getInstance(context).updateReadState(msg.getId(),errorBuffer)){
                                        ThreadUtil2.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                msg.setRead(true);
                                                // Uses the position captured at bind time and
                                                // notifies the wrapper, since the wrapper is the
                                                // adapter attached to msgList.
                                                loadMoreWrapper.notifyItemChanged(position);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        // Navigation happens at once and does not wait for the read update.
                        host.hiddenLayout();
                        host.getUiMgr().getWorkMsgDetailMgr().showWorkMsg(msg,typeNameC);

                    }
                });


            }

        };

        ((CommonAdapter)msgAdapter).setItems(msgs);

        // msgList shows the wrapper rather than msgAdapter, so changes are notified through
        // loadMoreWrapper.
        loadMoreWrapper = new LoadMoreWrapper2(msgAdapter);
        loadMoreWrapper.setLoadingLayout(com.garralin.cloudquery_leader.R.layout.item_loading);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper2.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                requestMessages(true);

            }
        });
        // Load-more stays off until a response brings a full page.
        loadMoreWrapper.setHasMore(false);
        msgList.setAdapter(loadMoreWrapper);

    }

    /**
     * Clears the field after unregistering so registerSysReceiver can register again later.
     */
    private void unregisterSysReceiver(){
        if (sysReceiver!=null){
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
            localBroadcastManager.unregisterReceiver(sysReceiver);
            sysReceiver  = null;
        }
    }
    /**
     * Runs from onCreateView and again from showSysMessages, so listeners are simply replaced and
     * the list decoration is added only when none exists.
     */
    private void initSegmentAndList(){

        segmentControl = rootView.findViewById(com.garralin.cloudquery_leader.R.id.segment_filter_title_segmentcontrol);
        segmentControl.setSelectedIndex(segmentIndex);
        if (segmentIndex == 0) {
            msgType = 3;
        } else if (segmentIndex == 1) {
            msgType = 2;
        }
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Tapping the segment that is already selected does nothing.
                if (segmentIndex == index) {
                    return;
                }
                switchSegment(index);
            }
        });

        filterToggle = rootView.findViewById(com.garralin.cloudquery_leader.R.id.segment_filter_title_filter);

        refreshLayout =  rootView.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_refresh);
        refreshLayout.setColorSchemeColors(
                context.getResources().getColor(com.garralin.cloudquery_leader.R.color.blue),
                context.getResources().getColor(com.garralin.cloudquery_leader.R.color.camera_progress_three),
                context.getResources().getColor(com.garralin.cloudquery_leader.R.color.red));

        msgList = rootView.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_recyclerview);
        msgList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        if (msgList.getItemDecorationCount()==0) {
            msgList.addItemDecoration(new ItemDecorationPowerful(
                    1,
                    ContextCompat.getColor(context,com.garralin.cloudquery_leader.R.color.system_bg),
                    DensityUtil.dip2px(context,0.5f)));
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Sends a local "new.msg.push" broadcast before reloading; this fragment itself
                // listens only for "new.msg".
                Intent intent = new Intent("new.msg.push");
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);

                requestMessages(false);
                // The spinner is stopped right away instead of when the request finishes.
                refreshLayout.setRefreshing(false);

            }
        });

        filterPanel = rootView.findViewById(com.garralin.cloudquery_leader.R.id.notice_list_filter);

    }
    /**
     * Fetches the business groups for the source filter, then requests the first page of messages.
     */
    private void loadTaskGroups(){

        if (!app.isOnlineLogin()||!NetworkUtil2.isConnected(context)){
            return;
        }

        ThreadUtil2.runOnBackground(new Runnable() {
            @Override
            public void run() {

                   final ArrayList<TaskGroup> list = new ArrayList<>();
                   final boolean success = TaskInterface.getInstance(context).getYwList(false,list,errorBuffer);


                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared even when the fetch fails, which leaves the source
                        // filter empty. Both lists change here on the UI thread, where the adapter
                        // reads them.
                        ywlyGroups.clear();
                        if (success && CollectionUtils.isNotEmpty(list)) {
                            ywlyGroups.addAll(list);
                        }
                        copyTaskGroups(ywlyGroups, ywlyGroupsCopy);

                        if (ywlyAdapter!=null) {
                            ywlyAdapter.notifyDataSetChanged();
                        }else{
                            ywlyAdapter = new TaskFilterYwlyAdapter(ywlyGroupsCopy);
                            ywlyList.setAdapter(ywlyAdapter);
                        }

                        requestMessages(false);
                    }
                });

            }
        });

    }
    /**
     * Registers only once, for the local "new.msg" action; onDestroyView unregisters it.
     */
    private void registerSysReceiver(){

        if(sysReceiver==null){
            sysReceiver = new SysTaskBroadcastReceiver();
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .registerReceiver(sysReceiver, new IntentFilter("new.msg"));
        }

    }

    /**
     * Switches mode, clears the keyword, search text and every applied selection, then reloads
     * page one; the edit copies refresh on the next panel open.
     */
    private void switchSegment(int index){

        segmentIndex = index;
        if (index == 0) {
            msgType = 3;
        } else if (index == 1) {
            msgType = 2;
        }

        // Resets the search so the new mode's first page is unfiltered.
        keyword = null;
        searchInput.setText("");

        if (ywlyGroups != null) {
            for (TaskGroup group : ywlyGroups) {
                group.isSelected = false;
            }
        }
        if (this.readStateGroups != null) {
            for (TaskGroup group : this.readStateGroups) {
                group.isSelected = false;
            }
        }
        if (this.levelGroups != null) {
            for (TaskGroup group : this.levelGroups) {
                group.isSelected = false;
            }
        }
        if (this.timeOptions != null) {
            for (StringSelEntity group : this.timeOptions) {
                group.setSel(false);
            }
        }

        requestMessages(false);

    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView, so broadcasts no longer trigger
        // requests after the view is gone.
        super.onDestroyView();

        unregisterSysReceiver();

    }
    /**
     * Inner class so onReceive can call requestMessages; every "new.msg" broadcast reloads page
     * one with the current filters.
     */
    public class SysTaskBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            requestMessages(false);

        }
    }

}
