/*
 * Walks the user down a region tree one level at a time and returns one chosen region along with
 * the breadcrumb regions above it. Tapping a row's name, below maxLevel, adds a breadcrumb and
 * calls loadChildRegions. That method fetches the region's children on a new thread and posts them
 * to the main-thread handler, and tapping a row's check icon makes it the single selection.
 * Tapping a breadcrumb or pressing back removes crumbs and reloads the level reached. Each load
 * raises loadGeneration and tags its message with it, so only the newest load's result is applied.
 */
package com.garralin.cloudquery_leader.regist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.regist.RegionComparator;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 说明:选择行政区
 */
public class RegionAcrossSelectActivity extends Activity {
    private View backButton;//返回按钮
    private TextView titleView;//标题栏
    private TextView confirmButton;//确定按钮
    private LinearLayout breadcrumbLayout;//面包屑区域
    private RecyclerView recyclerView;
    private SurveyApp app;
    private BaseRecyclerAdapter<RegionBean> regionAdapter;

    private RegionBean selectedRegion;//临时选中行政区
    /**
     * Rows whose level is below this open their children when their name is tapped. It comes from
     * the "maxLevel" extra with a default of 1, so by default only level-0 rows, such as the
     * nation row, drill down.
     */
    private int maxLevel;
    /**
     * Holds the same crumb views as crumbViews; its values form the ancestor path copied when a
     * row is checked.
     */
    private Map<View, RegionBean> viewRegionMap = new Hashtable<>();//面包屑存储结构：面包屑视图map
    /**
     * Kept in the same order as the views in breadcrumbLayout; the last entry is the level now
     * listed.
     */
    private List<View> crumbViews = new ArrayList<>();//面包屑存储结构：面包屑顺序列表
    private List<RegionBean> regionList = new ArrayList<>();//列表展示行政区顺序列表
    private List<RegionBean> selectedRegions = new ArrayList<>();//所有临时选中行政区列表
    private boolean needShowNation = false;//添加全国选项
    /**
     * Filled by getRegionByPid on loader threads and read by the handler for what 2 messages;
     * every load shares this one buffer.
     */
    private StringBuffer errorMessage = new StringBuffer();
    /**
     * Changed only on the main thread (by each load, the back key's return to the nation row and
     * onDestroy), while each loader thread carries its own copy in msg.arg1.
     */
    private int loadGeneration;//最新一次加载的序号
    /**
     * Snapshot of the crumb regions taken when a row is checked; the confirm button copies it into
     * selectedRegions.
     */
    private List<RegionBean> selectedAncestors = new ArrayList<>();//选中时的面包屑行政区

    /**
     * Created on the main thread, so handleMessage runs there and may touch views and the fields
     * shared with loaders. A what 1 message carries the child list under "list"; what 2 means the
     * load failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Example: tapping row A starts generation 3, then a crumb tap starts 4. If
                    // generation 3 finishes last, its arg1 of 3 differs from 4 and A's children
                    // are dropped.
                    if (msg.arg1 != loadGeneration) {
                        break;
                    }
                    Bundle b = msg.getData();
                    List<RegionBean> regionList = (List<RegionBean>) b.getSerializable("list");
                    // The field is pointed at the received list before it goes to the adapter, so
                    // later row taps and clears work on this same list.
                    RegionAcrossSelectActivity.this.regionList = regionList;
                    RegionAcrossSelectActivity.this.regionAdapter.setDatas(RegionAcrossSelectActivity.this.regionList);
                    break;
                case 2:
                    if (msg.arg1 == loadGeneration) {
                        // The error text comes from the shared errorMessage buffer and is shown
                        // only for the newest load.
                        ToastUtil.showMsgInCenterLong(RegionAcrossSelectActivity.this, errorMessage.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Fills the first level. With needShowNation it shows only a locally built nation row, level 0
     * with id "-1", and starts no load; otherwise it loads the children of parent id "-1".
     */
    private void loadInitialRegions() {
        if (!needShowNation) {
            loadChildRegions("-1");
        } else {
            RegionBean region = new RegionBean();
            region.setLevel(0);
            region.setName("全国");
            region.setId("-1");
            regionList.clear();
            regionList.add(region);
            regionAdapter.setDatas(regionList);
        }
    }

    /**
     * Launch helper: count becomes maxLevel and bool becomes needShowNation; the result reaches
     * the caller's onActivityResult under requestCode.
     */
    public static void start2(Activity activity, int count, boolean bool, int requestCode) {
        Intent intent = new Intent(activity, RegionAcrossSelectActivity.class);
        intent.putExtra("maxLevel", count);
        intent.putExtra("needShowNation", bool);
        activity.startActivityForResult(intent, requestCode);
    }

    private void loadChildRegions(final String pid) {
        // The generation is taken on the calling thread before the loader starts, so any later
        // call gets a larger number.
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When offline only a message is shown and no handler message is sent, so the list
                // keeps what it held; after a row tap that list is empty.
                boolean network = ConnectUtil.isNetworkConnected(RegionAcrossSelectActivity.this);
                if (!network) {
                    ToastUtil.showMsg(RegionAcrossSelectActivity.this, "当前网络连接不可用，请打开网络后再重试！");
                } else {
                    ArrayList<RegionBean> list = new ArrayList<>();
                    // The list is filled in place; the boolean result decides between a what 1 and
                    // a what 2 message.
                    boolean success = app.getSurveyLogic().getRegionByPid(pid, list, errorMessage);
                    if (success) {
                        Bundle b = new Bundle();
                        b.putSerializable("list", list);
                        Message msg = new Message();
                        msg.setData(b);
                        msg.what = 1;
                        // Tags the result with this load's generation so the handler can discard
                        // it if a newer load has started.
                        msg.arg1 = generation;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, generation, 0));
                    }
                }
            }
        }).start();
    }

    private void initViews() {
        backButton = this.findViewById(R.id.back_button_7f080c09);
        titleView = this.findViewById(R.id.title_view);
        titleView.setVisibility(View.GONE);//隐藏标题
        confirmButton = this.findViewById(R.id.confirm_button_7f080c39);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no row is checked the activity closes without setting a result, so the caller
                // gets RESULT_CANCELED.
                if (selectedRegion != null) {
                    selectedRegions.clear();
                    // Rebuilt from the snapshot on each confirm, so regions from an earlier tap do
                    // not pile up.
                    for (RegionBean rb : selectedAncestors) {
                        selectedRegions.add(rb);
                    }
                    if (selectedRegions.size() > 0) {
                        // Hashtable values come in no defined order, so the ancestors are sorted
                        // with RegionComparator and the chosen region is added after them.
                        Collections.sort(selectedRegions, new RegionComparator());
                    }
                    selectedRegions.add(selectedRegion);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    //全国以id 1返回
                    if (selectedRegion != null) {
                        // The nation row's "-1" id is rewritten to "1" on the bean itself before
                        // it is returned.
                        if ("-1".equalsIgnoreCase(selectedRegion.getId())) {
                            selectedRegion.setId("1");
                        }
                    }
                    bundle.putSerializable("region", selectedRegion);
                    // Holds the sorted ancestors and then the checked region; for example, two
                    // open crumbs plus the checked row give three entries with the checked row
                    // last.
                    bundle.putSerializable("regionList", (Serializable) selectedRegions);
                    intent.putExtras(bundle);
                    RegionAcrossSelectActivity.this.setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        breadcrumbLayout = findViewById(R.id.breadcrumb_field);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(RegionAcrossSelectActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(RegionAcrossSelectActivity.this,
                DividerItemDecoration.VERTICAL));

        regionAdapter = new BaseRecyclerAdapter<RegionBean>() {

            @Override
            public int getLayoutId() {
                return R.layout.item_changetip_for_organization;
            }

            @Override
            public void bindData(final RegionBean bean, final CommonViewHolder holder, final int pos) {
                final ImageView info = holder.getView(R.id.cb_item);
                info.setVisibility(View.VISIBLE);
                TextView tipView = holder.getView(R.id.tv);
                tipView.setText(bean.getName());
                tipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With maxLevel 2, a level-1 row loads its children and a level-2 row
                        // ignores the tap. The list is cleared first so the old level is not shown
                        // while the new one loads.
                        if (bean.getLevel() < maxLevel) {//小于maxLevel才进行查询
                            regionList.clear();
                            regionAdapter.notifyDataSetChanged();
                            addCrumb(bean);
                            loadChildRegions(bean.getId());
                        }
                    }
                });
                info.setSelected(bean.isSelected());
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checking a row unchecks every other row in the current list by id, so
                        // only one stays checked. Unchecking redraws that row and clears the
                        // remembered selection.
                        bean.setSelected(!bean.isSelected());
                        if (bean.isSelected()) {
                            selectedRegion = bean;
                            // Takes the crumb path as it stands now, so the ancestors returned are
                            // those open when the row was checked, not when confirm is tapped.
                            selectedAncestors = new ArrayList<>(viewRegionMap.values());
                            for (int i = 0; i < regionList.size(); i++) {
                                if (!regionList.get(i).getId().equals(bean.getId())) {
                                    regionList.get(i).setSelected(false);
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            if (selectedRegion == bean) {
                                selectedRegion = null;
                            }
                            notifyItemChanged(pos);
                        }
                    }
                });
            }
        };
        regionAdapter.setDatas(regionList);
        recyclerView.setAdapter(regionAdapter);
    }

    /**
     * 说明:添加面包屑
     * 操作：
     * 1、根据当前选择行政区生产面包屑
     * 2、删除当前面包屑之后面包屑及其存储
     * 3、更新面包屑及其存储
     * @param region
     */
    public void addCrumb(RegionBean region) {
        if (breadcrumbLayout != null) {
            final View crumbView = LayoutInflater.from(this).inflate(R.layout.crumb_view, null);
            // Each crumb is 40 dp tall, converted to pixels by DensityUtil.
            crumbView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            DensityUtil.dip2px(RegionAcrossSelectActivity.this, 40)));
            View dividerView = crumbView.findViewById(R.id.left_divider_view);
            ImageView arrowView = crumbView.findViewById(R.id.arrow_view);
            View tagView = crumbView.findViewById(R.id.active_tag_view);
            TextView tipView = crumbView.findViewById(R.id.name_view);
            tipView.setText(region.getName());
            tagView.setVisibility(View.INVISIBLE);
            // The first crumb has no left divider because nothing comes before it.
            if (viewRegionMap.size() == 0) {
                dividerView.setVisibility(View.INVISIBLE);
            }
            // Before the new crumb is added, each existing crumb shows its active tag and each one
            // after the first shows its left divider. The new, deepest crumb keeps its tag hidden.
            if (crumbViews.size() != 0) {
                for (int i = 0; i < crumbViews.size(); i++) {
                    crumbViews.get(i).findViewById(R.id.active_tag_view).setVisibility(View.VISIBLE);
                    if (i != 0) {
                        crumbViews.get(i).findViewById(R.id.left_divider_view).setVisibility(View.VISIBLE);
                    }
                }
            }
            // The layout, the map and the ordered list are updated together so they always hold
            // the same crumbs.
            breadcrumbLayout.addView(crumbView);
            viewRegionMap.put(crumbView, region);
            crumbViews.add(crumbView);
            crumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The region is read before any removal; this crumb itself stays in the map.
                    RegionBean parentRegion = viewRegionMap.get(crumbView);
                    int position = crumbViews.indexOf(crumbView);
                    // Later views are removed from the layout and the map while the list indices
                    // are still stable; the list itself is trimmed by index afterwards. Example:
                    // with crumbs P, C and D, tapping P removes C and D, leaves [P] and loads P's
                    // children.
                    for (int i = position + 1; i < crumbViews.size(); i++) {
                        if (i < crumbViews.size()) {
                            breadcrumbLayout.removeView(crumbViews.get(i));
                            viewRegionMap.remove(crumbViews.get(i));
                        }
                    }
                    position = crumbViews.indexOf(crumbView);
                    while (crumbViews.size() > position + 1) {
                        crumbViews.remove(position + 1);
                    }
                    // This crumb is the deepest again, so its tag is hidden like a newly added
                    // one.
                    View v1 = crumbView.findViewById(R.id.active_tag_view);
                    v1.setVisibility(View.INVISIBLE);
                    if (parentRegion != null) {
                        // The rows on screen stay until the new load's message replaces them.
                        loadChildRegions(parentRegion.getId());
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While crumbs exist, the back key goes up one level instead of leaving the activity.
        if (viewRegionMap.size() != 0 && crumbViews.size() != 0) {
            View v = crumbViews.get(crumbViews.size() - 1);
            breadcrumbLayout.removeView(v);
            viewRegionMap.remove(v);
            crumbViews.remove(v);
            if (crumbViews.size() > 0) {
                View lastView = crumbViews.get(crumbViews.size() - 1);
                RegionBean parentRegion = viewRegionMap.get(lastView);
                View tagView = lastView.findViewById(R.id.active_tag_view);
                tagView.setVisibility(View.INVISIBLE);
                // Reloads the children of the crumb that is now deepest.
                loadChildRegions(parentRegion.getId());
            } else {
                if (!needShowNation) {
                    loadChildRegions("-1");
                } else {
                    // Raising the generation makes any load still running ignore its result, so it
                    // cannot overwrite the nation row.
                    loadGeneration++;
                    RegionBean region = new RegionBean();
                    region.setLevel(0);
                    region.setName("全国");
                    region.setId("-1");
                    regionList.clear();
                    regionList.add(region);
                    regionAdapter.setDatas(regionList);
                }
            }
        } else {
            // With no crumbs left the default back handling closes the activity without setting a
            // result.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_regionselect);
        app = (SurveyApp) this.getApplication();
        Intent intent = getIntent();
        // maxLevel and needShowNation are read before initViews and the first load, which both
        // depend on them. initViews must run before loadInitialRegions because that uses
        // regionAdapter.
        maxLevel = intent.getIntExtra("maxLevel", 1);
        needShowNation = intent.getBooleanExtra("needShowNation", false);
        //1.初始化界面
        initViews();
        //2.请求从全国开始的初始数据
        loadInitialRegions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The generation increase makes handleMessage ignore results from loader threads still
        // running, and removeCallbacksAndMessages drops messages already queued.
        loadGeneration++;
        handler.removeCallbacksAndMessages(null);
        viewRegionMap.clear();
        selectedRegions.clear();
        // Undoes the addActivity call made in onCreate.
        ActivityCollector.removeActivity(this);
    }
}
