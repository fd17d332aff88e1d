package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.configtask.adapter.autoui.ConfigTuBanChildListAdapter;
import com.garralin.cloudquery_leader.configtask.databus.RxBus;
import com.garralin.cloudquery_leader.configtask.databus.RegisterRxBus;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.dailytask.fragment.base.ConfigTaskFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import config.PathConstants;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * List tab of child records, read from the child task's table inside the parent task's database
 * file. Row taps and the reset action go to the ClickListener.
 */
public class ConfigTaskChildListTabFragment extends ConfigTaskFragment {

    public ViewGroup rootView;
    private final ConfigTaskInfo parentTaskInfo;
    private final ConfigTaskInfo childTaskInfo;
    private final ConfigTaskGroupHelper dbHelper;
    private final List<TaskGroupInfo> listGroupInfos;
    private final List<TaskGroupInfo> tabGroupInfos;
    private List<ConfigTaskTuban> tubans;
    private RecyclerView recyclerView;
    private ConfigTuBanChildListAdapter adapter;

    private RelativeLayout parentLayout;
    private RelativeLayout parentLayout2;
    private TextView resetTextView;
    private ScrollView scrollView;
    private final ScrollLayout scrollLayout;

    private ClickListener clickListener;
    /** The parent task's DB file, holding the child table. */
    private ConfigTaskDao2 taskDbManager;
    private String bizId;
    /** Rows can be ticked for a merge or split. */
    private boolean selectable;

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskChildListTabFragment(ConfigTaskInfo parentTaskInfo, ConfigTaskInfo childTaskInfo, List<TaskField> fields, List<ConfigTaskTuban> childTubans, ScrollLayout scrollLayout) {
        super();

        this.parentTaskInfo = parentTaskInfo;
        this.childTaskInfo = childTaskInfo;
        this.tubans = childTubans;
        this.scrollLayout = scrollLayout;
        taskDbManager = ConfigTaskDbFactory.create(getActivity(), PathConstants.CONFIG_TASK_DB_DIR + File.separator + parentTaskInfo.f_tablename + ".db", childTaskInfo.f_tablename, fields);
        bizId = childTaskInfo.f_bizid;
        dbHelper = new ConfigTaskGroupHelper(PathConstants.CONFIG_TASK_DB_DIR + File.separator + parentTaskInfo.f_tablename + ".db", childTaskInfo.f_tablename);
        // Group definitions are read once here. The adapter gets the LIST groups, so later
        // database changes are not picked up by this instance.
        listGroupInfos = dbHelper.getTaskGroupInfosByGroupCode(GroupCode.LIST);
        tabGroupInfos = dbHelper.getTaskGroupInfosByGroupCode(GroupCode.TAB);
        ConfigDbHelper.init(PathConstants.CONFIG_DB_PATH);
        // The registration here is matched by unregister in onDestroy, not in onDestroyView, so
        // the fragment keeps receiving bus events while its view is gone.
        RxBus.getInstance().register(this);
    }

    /**
     * Changes the given list in place and returns that same list. A null or empty list, a null
     * group or an empty domain string returns the input unchanged.
     */
    private List<EnumDomain> filterDomains(List<EnumDomain> enumDomains, TaskGroupInfo taskGroupInfo) {
        if (CollectionUtils2.isEmpty(enumDomains)
                || taskGroupInfo == null
                || TextUtils.isEmpty(taskGroupInfo.domain)
        ) {
            return enumDomains;
        }
        // Codes are split on commas and compared exactly, with no trimming. For example, domain
        // "01,02" keeps f_code "01" and "02", but "01, 02" drops "02", because the split gives "
        // 02".
        String[] domains = taskGroupInfo.domain.split(",");
        Iterator<EnumDomain> ite = enumDomains.iterator();
        while (ite.hasNext()) {
            boolean found = false;
            EnumDomain enumDomain = ite.next();
            for (String domain : domains) {
                if (domain.equals(enumDomain.f_code)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Removal goes through the iterator, because removing from the list inside this
                // loop would throw ConcurrentModificationException.
                ite.remove();
            }
        }
        return enumDomains;
    }

    private void initPlaceholder() {
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Adds 8 dp of spacing between the vertical list rows.
        recyclerView.addItemDecoration(new ItemDecorationPowerful(RecyclerView.VERTICAL, 0, DensityUtil.dp2px(getContext(), 8.0F)));
        adapter = new ConfigTuBanChildListAdapter(listGroupInfos);
        adapter.setOnItemClickListener(new ConfigTuBanChildListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ConfigTaskTuban tuban, int position) {
                if (clickListener != null) {
                    // Passes on the row's record and its adapter position unchanged.
                    clickListener.onChildClick(tuban, position);
                }
            }
        });
        // The data is set before the adapter is attached, so the first layout already shows the
        // rows.
        adapter.setDatas(tubans);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        parentLayout = rootView.findViewById(R.id.view_parent);
        parentLayout2 = rootView.findViewById(R.id.view_parent2);
        scrollView = rootView.findViewById(R.id.scroll);
        resetTextView = rootView.findViewById(R.id.tv_reset_to_origin_shape);
        recyclerView = rootView.findViewById(R.id.child_list_recycler);

        resetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.resetToOriginShape();
                }
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                StringBuilder builder = new StringBuilder();
                builder.append("onScrollChange scrollX=").append(scrollX).append(", ")
                        .append("scrollY=").append(scrollY).append(", ")
                        .append("oldScrollX=").append(oldScrollX).append(", ")
                        .append("oldScrollY=").append(oldScrollY);

                // the outer scroll layout may only take over while the list is scrolled to the top
                scrollLayout.setEnabled(scrollY == 0);
            }
        });
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void onMediaSelected(Media media) {

    }

    @Override
    public boolean canAddMedia() {
        return false;
    }

    @Override
    public boolean canSelectGallery(Gallery gallery) {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_config_task_child_tblist_layout, container, false);

        // initViews must come first, because initAdapter uses the recyclerView it finds.
        initViews();

        initAdapter();

        initPlaceholder();

        // The list tab never allows selection. isSelectable reports this flag.
        selectable = false;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unRegister(this);
    }

    /**
     * Listens for the "refreshAdapter" bus event, which is received but ignored.
     */
    @RegisterRxBus(method = "refreshAdapter")
    public void refreshAdapter(String tag) {
        // do nothing
    }

    /**
     * May be called before onCreateView. In that case only the list is stored, and initAdapter
     * shows it once the view exists.
     */
    public void updateTubans(List<ConfigTaskTuban> tubans) {
        this.tubans = tubans;
        if (adapter != null) {
            adapter.setDatas(this.tubans);
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyTubanChanged(ConfigTaskTuban tuban) {
        if (tuban == null || CollectionUtils2.isEmpty(this.tubans)) {
            return;
        }
        int position = -1;
        for (int i = 0; i < tubans.size(); i++) {
            // Records are matched by fid. The given record's fid must not be null, and only the
            // first match is refreshed.
            if (tuban.getFid().equals(tubans.get(i).getFid())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            // The position refers to this.tubans, which assumes the adapter holds the same list in
            // the same order.
            adapter.notifyItemChanged(position);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void resetToOriginShape();

        void onChildClick(ConfigTaskTuban tuban, int position);
    }
}
