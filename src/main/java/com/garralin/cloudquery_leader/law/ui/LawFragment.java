/*
 * Shows a searchable, filterable, paged list of laws fetched from the server, and opens a chosen
 * law's PDF in a full-screen popup viewer. onCreateView wires the views, fills the type and level
 * filter options from a local enum database, then fetches the business-source (ywly) options on a
 * worker thread and, once they arrive, loads the first page. Each filter category keeps two lists:
 * the applied groups, which the load task and row rendering read, and a working copy bound to the
 * panel's adapter. Opening the panel copies applied into working, and confirm copies working back
 * and reloads. Loads run on a worker thread through LawLoadTask, and their results are merged on
 * the UI thread; one errorMsg buffer is passed to every background call and shown in failure
 * toasts.
 */
package com.garralin.cloudquery_leader.law.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;
import multitype.loadmore.LoadMoreAdapter;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.EnumDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskFilterYwlyAdapter;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.cloudquery_leader.law.bean.LawBean;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.EditAfterTextChangedListenter;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LawFragment extends Fragment {


    /**
     * Inflated fragment layout; every view is looked up from it, and it is also the parent view
     * the PDF popup is shown against.
     */
    private ViewGroup rootView;
    private View filterButton;
    private View emptyView;
    private GwEditText searchEdit;
    private RecyclerView lawList;
    /**
     * Wraps lawAdapter to add the load-more footer; it stays null until initRecycler runs, which
     * is why LawLoadDone checks it before use.
     */
    LoadMoreAdapter loadMoreAdapter;
    private SingleTypeAdapter<LawBean> lawAdapter;
    /**
     * Backing list shared with lawAdapter through setItems, so changing it changes what the
     * adapter shows; it is mutated only in LawLoadDone on the UI thread, and its size decides the
     * next page number.
     */
    List<LawBean> laws = new ArrayList<>();
    /**
     * Current search text sent with every load; it becomes null when the clear button is used.
     */
    String keyword;
    Context context;
    SurveyApp app;

    /**
     * Shared buffer handed to the server and download calls to receive failure text, which the
     * toasts then display.
     */
    StringBuffer errorMsg = new StringBuffer();

    /**
     * Splits text into chunks of lineSize characters joined by newlines, e.g. "ABCDE" with
     * lineSize 2 gives "AB\nCD\nE"; null, empty or short text comes back unchanged, and lineSize
     * must be positive because index advances by it each pass.
     */
    private String wrapText(String text, int lineSize) {
        String res = text;
        if (!TextUtils.isEmpty(text) && text.length() > lineSize) {
            int index = 0;
            StringBuilder builder = new StringBuilder();
            while (index < res.length()) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                // end may run past the text; Math.min clamps the final chunk, so the loop then
                // exits on index >= length.
                int end = index + lineSize;
                builder.append(res.substring(index, Math.min(end, res.length())));
                index = end;
            }
            res = builder.toString();
        }
        return res;
    }

    /**
     * Linear search for the group whose id equals the given id string; it returns null for an
     * empty list, an empty id or no match, and callers turn null into their own placeholder.
     */
    private String findGroupName(String id, List<TaskGroup> groups) {
        if (!CollectionUtil.isEmpty(groups) && !TextUtils.isEmpty(id)) {
            for (TaskGroup g : groups) {
                if (g.id.equals(id)) {
                    return g.name;
                }
            }
        }
        return null;
    }

    /**
     * Returns parsed ids of the selected groups only when some but not all are ticked; with three
     * groups and two ticked it returns those two ids, while zero or all three ticked returns an
     * empty list, so ticking everything sends the same request as ticking nothing.
     */
    private List<Integer> collectSelectedIds(List<TaskGroup> groups) {
        boolean isSelectPart = false;
        if (groups != null) {
            int idx = 0;
            for (TaskGroup p : groups) {
                if (p.isSelected) {
                    idx++;
                }
            }
            if (idx > 0 && idx < groups.size()) {
                isSelectPart = true;
            }
        }
        List<Integer> ids = new ArrayList<>();
        if (isSelectPart) {
            for (TaskGroup g : groups) {
                if (g.isSelected) {
                    // Ids that do not parse fall back to -1 and are dropped by the check below, as
                    // are negative ids.
                    Integer id = StringUtil.getInt(g.id, -1);
                    if (id >= 0) {
                        ids.add(id);
                    }
                }
            }
        }
        return ids;
    }

    /**
     * Worker-thread job that reads the applied filter groups, keyword and current law count from
     * the fragment, requests one page of 20, and posts the outcome back to the UI thread.
     */
    class LawLoadTask implements Runnable {
        final LawFragment fragment;
        final boolean loadMore;

        LawLoadTask(LawFragment fragment, boolean loadMore) {
            this.fragment = fragment;
            this.loadMore = loadMore;
        }

        @Override
        public void run() {
            ArrayList<LawBean> lawBeans = new ArrayList<>();
            List<Integer> ywlyIds = fragment.collectSelectedIds(fragment.ywlyGroups);
            List<Integer> typeIds = fragment.collectSelectedIds(fragment.typeGroups);
            List<Integer> levelIds = fragment.collectSelectedIds(fragment.levelGroups);

            int page = 1;
            if (loadMore) {
                // Page is derived from how many laws are held: 40 gives page 3, while 25 gives
                // 25/20+1 = 2, re-requesting page 2, whose already-held rows are then skipped by
                // the id check in LawLoadDone.
                page = fragment.laws.size() / 20 + 1;
            }
            // The page size 20 here must match the divisor above and the full-page test in
            // LawLoadDone, or paging and the load-more switch drift apart.
            boolean rs = fragment.app.getSurveyLogic2().getLawList(page, 20, fragment.keyword, ywlyIds, typeIds, levelIds,
                    lawBeans, fragment.errorMsg);
            // Results are handed to the UI thread because laws is shared with the adapter and must
            // change only where the adapter is notified.
            ThreadUtil.runOnUiThread(new LawLoadDone(this, rs, lawBeans));
        }

        /**
         * Applies one page result on the UI thread: a refresh replaces the list, a load-more
         * appends new rows, and either way the load-more footer is switched on or off.
         */
        class LawLoadDone implements Runnable {
            final LawLoadTask loadTask;
            final boolean success;
            final List lawBeans;

            LawLoadDone(LawLoadTask loadTask, boolean success, List lawBeans) {
                this.loadTask = loadTask;
                this.success = success;
                this.lawBeans = lawBeans;
            }

            @Override
            public void run() {
                if (success) {
                    if (!loadTask.loadMore) {
                        // A refresh starts from page 1, so old rows are dropped before merging; on
                        // load-more they stay and the new page is appended.
                        loadTask.fragment.laws.clear();//刷新清空原有数据
                    }
                    // Ids already held are collected first so a row arriving again, for example
                    // from a re-requested partial page, is not added twice.
                    List<String> ids = new ArrayList<>();
                    for (LawBean lawBean : loadTask.fragment.laws) {
                        ids.add(lawBean.getId());
                    }
                    // The cast holds because LawLoadTask always builds this list as an ArrayList
                    // of LawBean.
                    for (LawBean lawBean : (List<LawBean>) lawBeans) {
                        if (!ids.contains(lawBean.getId())) {
                            loadTask.fragment.laws.add(lawBean);//添加不重复数据
                        }
                    }
                    if (null != loadTask.fragment.loadMoreAdapter) {
                        // A full page of 20 is taken to mean more may follow; any shorter page
                        // turns the footer off, and when the total is an exact multiple of 20 the
                        // next request simply returns nothing and switches it off then.
                        if (lawBeans.size() == 20) {
                            //设置是否需要加载更多
                            loadTask.fragment.loadMoreAdapter.loadingComplete();
                            loadTask.fragment.loadMoreAdapter.setLoadMore(true);
                        } else {
                            loadTask.fragment.loadMoreAdapter.setLoadMore(false);
                        }
                        // The adapter reads laws directly, so notifying after the merge is what
                        // makes the new rows appear.
                        loadTask.fragment.loadMoreAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On failure the existing rows are kept as they are; only a toast is shown and
                    // further load-more is stopped until the next refresh.
                    ToastUtil.showMsg(loadTask.fragment.context, "数据获取失败：" + loadTask.fragment.errorMsg);
                    if (null != loadTask.fragment.loadMoreAdapter) {
                        loadTask.fragment.loadMoreAdapter.setLoadMore(false);
                    }
                }
            }
        }
    }

    /**
     * Looks up the main views; filterPanel is assigned here, and onCreateView relies on that
     * because bindViews receives it next.
     */
    private void initView() {
        emptyView = rootView.findViewById(R.id.ll_emptyView);
        emptyView.setVisibility(View.GONE);

        View headerView = rootView.findViewById(R.id.rl_searchBar);
        searchEdit = rootView.findViewById(R.id.edit_filter);
        filterButton = rootView.findViewById(R.id.id_btnSearch);

        searchEdit.setHint("请输入关键字");

        lawList = rootView.findViewById(R.id.list_laws);
        lawList.setLayoutManager(new LinearLayoutManager(context));
        lawList.addItemDecoration(new ItemDecorationPowerful(1, ContextCompat.getColor(context, R.color.appColor), DensityUtil.dip2px(context, 7)));

        filterPanel = rootView.findViewById(R.id.layout_filterPanel);

    }

    private void initClick() {

        // Opening the panel refreshes each working list from the applied groups, so ticks left
        // unconfirmed last time are discarded.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPanel.getVisibility() == View.GONE) {
                    filterPanel.setVisibility(View.VISIBLE);
                }
                // Reloads the working copies from the applied choices, discarding unconfirmed
                // ticks.
                copyGroups(ywlyGroups, ywlyFiltered);
                ywlyAdapter.notifyDataSetChanged();
                copyGroups(typeGroups, typeFiltered);
                typeAdapter.notifyDataSetChanged();
                copyGroups(levelGroups, levelFiltered);
                levelAdapter.notifyDataSetChanged();
            }
        });
        // Each edit stores the new keyword and starts a fresh page-1 load with it.
        searchEdit.addTextChangedListener(new EditAfterTextChangedListenter() {
            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();
                loadLaws(false);
            }
        });
        // Clearing sets the keyword to null rather than an empty string before reloading page 1.
        searchEdit.setOnClearListener(new GwEditText.OnClearListener() {
            @Override
            public void OnClear() {
                keyword = null;
                loadLaws(false);
            }
        });
    }

    /**
     * Builds the row adapter over laws and wraps it in the load-more adapter; load-more starts off
     * and is first switched on by a full page in LawLoadDone.
     */
    private void initRecycler() {
        lawAdapter = new SingleTypeAdapter<LawBean>(context, LawBean.class, R.layout.item_law) {
            @Override
            protected void convert(ItemViewHolder holder, final LawBean item, int pos) {
                TextView nameTv = (TextView) holder.getView(R.id.tv_law_name);
                TextView typeTv = (TextView) holder.getView(R.id.tv_law_type);
                TextView levelTv = (TextView) holder.getView(R.id.tv_law_level);
                TextView ywTv = (TextView) holder.getView(R.id.tv_law_yw);
                TextView pubTime = (TextView) holder.getView(R.id.tv_law_publish_time);

                View downBtn = holder.getView(R.id.btn_down);
                // 标题
                nameTv.setText(item.getTitle() == null ? "" : item.getTitle());
                //法规类型
                String type = findGroupName(String.valueOf(item.getType()), typeGroups);
                type = wrapText(type, 2);
                typeTv.setText(type == null ? "其他\n类型" : type);
                //法规层级
                String level = findGroupName(String.valueOf(item.getLevel()), levelGroups);
                levelTv.setText(level == null ? "" : level);
                //业务来源
                String yw = "";
                // The business source is already a string id, so it is matched against ywlyGroups
                // directly; no match leaves the cell empty.
                if (!TextUtils.isEmpty(item.getYwly()) && CollectionUtil.isNotEmpty(ywlyGroups)) {
                    for (TaskGroup group : ywlyGroups) {
                        if (item.getYwly().equals(group.id)) {
                            yw = group.name;
                            break;
                        }
                    }
                }
                ywTv.setText(yw);
                // 发布时间
                String publishTime = null;
                // Keeps only the text before the first space of the publish time, so a "date time"
                // value shows just its date part.
                if (item.getPublishTime() != null) {
                    String[] strings = item.getPublishTime().split(" ");
                    if (strings.length > 0)
                        publishTime = strings[0];
                }
                pubTime.setText(publishTime == null ? "" : publishTime);

                // Tapping a row fetches and shows that law's PDF by id, with the title in the
                // popup header.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLawPdf(item.getId(), item.getTitle());
                    }
                });
                downBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

        };

        lawAdapter.setItems(laws);
        // 显示加载更多
        loadMoreAdapter = new LoadMoreAdapter(lawAdapter);
        loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadLaws(true);
            }
        });
        // Off until the first load returns a full page, so the footer cannot request page 2 before
        // page 1 has loaded.
        loadMoreAdapter.setLoadMore(false);
        lawList.setAdapter(loadMoreAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        // The call order matters: initView sets filterPanel before bindViews uses it, bindViews
        // finds the option lists before loadFilterOptions gives them adapters, and loadYwlyGroups
        // comes last because it triggers the first law load.
        context = getActivity();
        app = (SurveyApp) getActivity().getApplication();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_law, container, false);
        initView();
        initClick();
        bindViews(filterPanel);
        bindListeners();
        loadFilterOptions();
        initRecycler();
        loadYwlyGroups();
        return rootView;
    }

    //过滤器项
    private View filterPanel;
    private View ywlyToggle;
    private ImageView ywlyArrow;
    private RecyclerView ywlyList;
    private View typeToggle;
    private ImageView typeArrow;
    private RecyclerView typeList;
    private View levelToggle;
    private ImageView levelArrow;
    private RecyclerView levelList;
    private TextView resetButton;
    private TextView confirmButton;

    /**
     * One adapter per filter category, each bound to that category's working copy rather than the
     * applied list.
     */
    private TaskFilterYwlyAdapter ywlyAdapter;
    /**
     * Applied ywly choices read by LawLoadTask and by row rendering; each category below follows
     * the same applied-list and working-copy pattern.
     */
    List<TaskGroup> ywlyGroups = new ArrayList<>();
    /**
     * Working copy the panel edits; it reaches the applied list only when confirm is pressed.
     */
    private List<TaskGroup> ywlyFiltered = new ArrayList<>();
    private TaskFilterYwlyAdapter typeAdapter;
    List<TaskGroup> typeGroups = new ArrayList<>();
    private List<TaskGroup> typeFiltered = new ArrayList<>();
    private TaskFilterYwlyAdapter levelAdapter;
    List<TaskGroup> levelGroups = new ArrayList<>();
    private List<TaskGroup> levelFiltered = new ArrayList<>();


    /**
     * Gives each option list a two-column grid; one transparent 5dp spacing decoration instance is
     * shared by all three lists.
     */
    private void bindViews(View panel) {
        ywlyToggle = panel.findViewById(R.id.layout_ywlyTitle);
        ywlyArrow = panel.findViewById(R.id.iv_arrow_ywly);
        ywlyList = panel.findViewById(R.id.list_filter_ywly);
        ywlyList.setLayoutManager(new GridLayoutManager(context, 2));
        ItemDecorationPowerful decorationPowerful = new ItemDecorationPowerful(2,
                Color.parseColor("#00ffffff"), DensityUtil.dip2px(context, 5));
        ywlyList.addItemDecoration(decorationPowerful);

        typeToggle = panel.findViewById(R.id.layout_typeTitle);
        typeArrow = panel.findViewById(R.id.iv_arrow_type);
        typeList = panel.findViewById(R.id.list_filter_type);
        typeList.setLayoutManager(new GridLayoutManager(context, 2));
        typeList.addItemDecoration(decorationPowerful);

        levelToggle = panel.findViewById(R.id.layout_levelTitle);
        levelArrow = panel.findViewById(R.id.iv_arrow_level);
        levelList = panel.findViewById(R.id.list_filter_level);
        levelList.setLayoutManager(new GridLayoutManager(context, 2));
        levelList.addItemDecoration(decorationPowerful);

        resetButton = panel.findViewById(R.id.btn_reset);
        confirmButton = panel.findViewById(R.id.btn_confirm);
    }

    private void bindListeners() {
        // Tapping the panel background hides it without applying the working selections.
        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPanel.setVisibility(View.GONE);
            }
        });
        // 业务来源展开收起
        ywlyToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible list is collapsed with the gray arrow and a hidden one expanded with
                // the blue arrow; the type and level toggles below follow the same rule.
                if (ywlyList.getVisibility() == View.VISIBLE) {
                    ywlyList.setVisibility(View.GONE);
                    ywlyArrow.setImageResource(R.drawable.baseline_expand_up_24dp_gray);
                } else {
                    ywlyList.setVisibility(View.VISIBLE);
                    ywlyArrow.setImageResource(R.drawable.baseline_expand_up_blue_24dp);
                }
            }
        });
        // 法规类型展开收起
        typeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeList.getVisibility() == View.VISIBLE) {
                    typeList.setVisibility(View.GONE);
                    typeArrow.setImageResource(R.drawable.baseline_expand_up_24dp_gray);
                } else {
                    typeList.setVisibility(View.VISIBLE);
                    typeArrow.setImageResource(R.drawable.baseline_expand_up_blue_24dp);
                }
            }
        });
        // 法规层级展开收起
        levelToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (levelList.getVisibility() == View.VISIBLE) {
                    levelList.setVisibility(View.GONE);
                    levelArrow.setImageResource(R.drawable.baseline_expand_up_24dp_gray);
                } else {
                    levelList.setVisibility(View.VISIBLE);
                    levelArrow.setImageResource(R.drawable.baseline_expand_up_blue_24dp);
                }
            }
        });
        //重置
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置业务
                for (TaskGroup g : ywlyFiltered) {
                    // Reset clears only the working copies, so the applied filters and the shown
                    // laws stay unchanged until confirm is pressed.
                    g.isSelected = false;
                }
                ywlyAdapter.notifyDataSetChanged();
                //重置类型
                for (TaskGroup g : typeFiltered) {
                    g.isSelected = false;
                }
                typeAdapter.notifyDataSetChanged();
                //重置层级
                for (TaskGroup g : levelFiltered) {
                    g.isSelected = false;
                }
                levelAdapter.notifyDataSetChanged();
            }
        });
        //确定
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm copies the working lists into the applied ones as fresh objects, so
                // later ticks in the panel do not alter them, then reloads page 1 and hides the
                // panel.
                copyGroups(ywlyFiltered, ywlyGroups);
                copyGroups(typeFiltered, typeGroups);
                copyGroups(levelFiltered, levelGroups);
                loadLaws(false);
                filterPanel.setVisibility(View.GONE);
            }
        });
    }

    //法规pdf
    private ProgressDialog progressDialog;

    /**
     * Shows a focusable full-screen popup whose WebView loads the viewer page bundled in the app
     * assets, passing the downloaded file's path as its file parameter.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showPdfPopup(View parentView, String pdfAsset, String title) {
        View content = LayoutInflater.from(context).inflate(R.layout.law_dialog_pdf, null, false);
        final PopupWindow popupWindow = new PopupWindow(content,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View closeBtn = content.findViewById(R.id.dialog_close);
        TextView titleTv = content.findViewById(R.id.dialog_title);
        WebView webView = content.findViewById(R.id.dialog_web01);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        titleTv.setText(title);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);           // 设置支持js
        settings.setAllowFileAccess(true);
        // File-URL access lets the viewer page, itself loaded from a file URL, read the local PDF,
        // while universal access from file URLs stays off.
        settings.setAllowFileAccessFromFileURLs(true); // 设置运行加载本地文件
        settings.setAllowUniversalAccessFromFileURLs(false);
        // pdfAsset is the absolute path of the downloaded file built by openLawPdf, not an asset
        // name.
        String strUrl = "file:///android_asset/pdfjs/web/viewer.html?file=" + pdfAsset;
        webView.loadUrl(strUrl);
        popupWindow.showAtLocation(parentView, Gravity.START, 0, 0);
    }

    /**
     * Shows a progress dialog, then on a worker thread resolves the law's download URL and saves
     * the file as the law id plus .pdf in the app's law folder, and finally on the UI thread
     * dismisses the dialog and either opens the popup or shows a toast; the dialog object is
     * created once and reused.
     */
    private void openLawPdf(final String lawId, final String fileName) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        Common.SetProgressDialog(progressDialog, 0);
        progressDialog.show();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                final String lawPdfUrl = app.getSurveyLogic2().getLawObsUrlById(lawId, errorMsg);
                final boolean downRs;
                // Without a URL no download is attempted and the result counts as failed.
                if (!TextUtils.isEmpty(lawPdfUrl)) {
                    downRs = HttpDownloader.getInstance().downloadResumable(lawPdfUrl, PubDef.APP_PATH + File.separator + "law"
                            , lawId + ".pdf", errorMsg);
                } else {
                    downRs = false;
                }
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        // Three outcomes: a URL and a finished download open the popup, a URL with
                        // a failed download shows the file error, and no URL shows the path error
                        // only when errorMsg holds text, otherwise nothing is shown.
                        if (!TextUtils.isEmpty(lawPdfUrl)) {
                            if (downRs) {
                                // This path must match the folder and file name given to the
                                // downloader above.
                                String path = PubDef.APP_PATH + File.separator + "law"
                                        + File.separator + lawId + ".pdf";
                                showPdfPopup(rootView, path, fileName);
                            } else {
                                ToastUtil.showMsgInCenterLong(context, "获取文件失败：" + errorMsg.toString());

                            }
                        } else if (errorMsg.length() > 0) {
                            ToastUtil.showMsgInCenterLong(context, "获取在线路径失败：" + errorMsg.toString());
                        }
                    }
                });
            }
        });

    }

    /**
     * Clears dst in place and fills it with copies of every src entry, so the two lists never
     * share group objects and the adapters holding dst keep the same list instance; a null src
     * leaves dst empty.
     */
    private void copyGroups(List<TaskGroup> src, List<TaskGroup> dst) {
        if (dst == null) {
            dst = new ArrayList<>();
        } else {
            dst.clear();
        }
        if (src == null) {
            return;
        }
        for (TaskGroup g : src) {
            dst.add(g.copy());
        }
    }

    /**
     * 加载法规
     */
    private void loadLaws(boolean loadMore) {
        // Loading is skipped with no message when the user is not logged in online or there is no
        // network, leaving the current list as it is.
        if (!app.isOnlineLogin() || !ConnectUtil.isNetworkConnected(context)) {
            return;
        }
        // Each call queues its own task, which captures whether it appends or refreshes.
        ThreadUtil.runOnSubThreadC(new LawLoadTask(this, loadMore));
    }


    /**
     * Binds the ywly adapter to a working copy that may still be empty, since loadYwlyGroups fills
     * it later, and builds the type and level groups from enum database entries, mapping code to
     * id and name to name before copying each into its working list and adapter.
     */
    private void loadFilterOptions() {
        if (ywlyGroups == null) {
            ywlyGroups = new ArrayList<TaskGroup>();
        }
        copyGroups(ywlyGroups, ywlyFiltered);
        ywlyAdapter = new TaskFilterYwlyAdapter(ywlyFiltered);
        ywlyList.setAdapter(ywlyAdapter);

        // The enum database is opened from the app folder here, before getInstance is used below.
        EnumDataManager.init(context, PubDef.APP_PATH + File.separator + "EUMN.DB");
        // 法规层级：DIC_GZPT3_FGCJ 法规类型:DIC_GZPT3_FGLX
        List<EnumDomain> domains = EnumDataManager.getInstance().getEnumDomainsByKey("DIC_GZPT3_FGCJ", 1);
        List<EnumDomain> typeDomains = EnumDataManager.getInstance().getEnumDomainsByKey("DIC_GZPT3_FGLX", 1);
        if (typeGroups == null) {
            typeGroups = new ArrayList<>();
        } else {
            typeGroups.clear();
        }
        if (CollectionUtil.isNotEmpty(typeDomains)) {
            for (EnumDomain type : typeDomains) {
                TaskGroup typeGroup = new TaskGroup();
                typeGroup.id = type.f_code;
                typeGroup.name = type.f_name;
                typeGroups.add(typeGroup);
            }
        }
        // The working copy is taken only after the type groups are filled, so the panel starts
        // with the same options as the applied list.
        copyGroups(typeGroups, typeFiltered);
        //法规类型
        typeAdapter = new TaskFilterYwlyAdapter(typeFiltered);
        typeList.setAdapter(typeAdapter);

        if (levelGroups == null) {
            levelGroups = new ArrayList<>();
        } else {
            levelGroups.clear();
        }
        if (CollectionUtil.isNotEmpty(domains)) {
            for (EnumDomain type : domains) {
                TaskGroup typeGroup = new TaskGroup();
                typeGroup.id = type.f_code;
                typeGroup.name = type.f_name;
                levelGroups.add(typeGroup);
            }
        }
        copyGroups(levelGroups, levelFiltered);
        //法规层级
        levelAdapter = new TaskFilterYwlyAdapter(levelFiltered);
        levelList.setAdapter(levelAdapter);
    }

    /**
     * Fetches the two ywly option lists one after the other on a worker thread, merges them on the
     * UI thread, then loads page 1; when offline it returns early, so no law load happens from
     * here either.
     */
    private void loadYwlyGroups() {
        if (!app.isOnlineLogin() || !ConnectUtil.isNetworkConnected(context)) {
            return;
        }
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TaskGroup> ywlyData = new ArrayList<>();
                final ArrayList<TaskGroup> jcjcData = new ArrayList<>();
                final boolean ywlyRs = app.getSurveyLogic3().getYwList(false, ywlyData, errorMsg);
                final boolean jcjcRs = app.getSurveyLogic3().getYwList(true, jcjcData, errorMsg);
                // The groups and the adapter are updated on the UI thread below.

                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared even if both fetches fail, leaving the ywly options empty; a
                        // failed or empty fetch just adds nothing, and the false-flag results
                        // always come before the true-flag ones.
                        ywlyGroups.clear();
                        if (ywlyRs && CollectionUtil.isNotEmpty(ywlyData)) {
                            ywlyGroups.addAll(ywlyData);
                        }
                        if (jcjcRs && CollectionUtil.isNotEmpty(jcjcData)) {
                            ywlyGroups.addAll(jcjcData);
                        }
                        // The working copy is rebuilt from the new options, so any ticks already
                        // made in the panel are lost.
                        copyGroups(ywlyGroups, ywlyFiltered);
                        // The adapter normally exists from loadFilterOptions; the else branch only
                        // covers it being absent.
                        if (ywlyAdapter != null) {
                            ywlyAdapter.notifyDataSetChanged();
                        } else {
                            ywlyAdapter = new TaskFilterYwlyAdapter(ywlyFiltered);
                            ywlyList.setAdapter(ywlyAdapter);
                        }

                        // The first law load runs after the ywly options are set, so rows can
                        // resolve their business-source names when rendered.
                        loadLaws(false);
                    }
                });

            }
        });
    }

}
