/*
 * Shows the photos of one record in titled groups and lets the user delete the selected ones. Each
 * refresh calls the subclass's loadMedia() and then fills one kind of group. In repeat mode that
 * is a single group of photos that match another photo. Otherwise it is one group below 20%
 * coverage and one from 20% to 50%. The groups live in one list that the group adapter reads by
 * reference. Deleting collects the selected photos from every group, asks for confirmation, calls
 * the subclass's deleteMedia() and reloads on success. Counts reach the listener during each
 * refresh, so it must be set before the view is created to get the first counts.
 */
package com.garralin.cloudquery_leader.configtask.mediacheck;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses supply only the data source, loadMedia() to read and deleteMedia() to remove;
 * grouping, selection and the confirm flow are shared here.
 */
public abstract class BaseMediaCheckFragment extends Fragment {
    protected static final String TAG = "BaseMediaCheckFragment";

    /**
     * Titles double as keys: findGroup() matches by exact title, so a refresh reuses an existing
     * group instead of appending a second one.
     */
    private static final String repeatGroupTitle = "疑似重复照片";
    // 覆盖率<20%
    private static final String lowCoverageGroupTitle = "覆盖率低于20%";
    // 覆盖率20%-50%
    private static final String midCoverageGroupTitle = "覆盖率在20%~50%";

    /**
     * Leaves repeatMode false and scrollLayout null, so an instance built this way shows the
     * coverage groups and never toggles an outer layout.
     */
    public BaseMediaCheckFragment() {}

    @SuppressLint({"NewApi", "ValidFragment"})
    public BaseMediaCheckFragment(boolean repeatMode, ScrollLayout scrollLayout) {
        super();
        this.repeatMode = repeatMode;
        this.scrollLayout = scrollLayout;
    }

    protected ScrollLayout scrollLayout;

    protected ViewGroup rootView;
    protected ScrollView scrollView;
    protected RecyclerView recyclerView;
    protected MediaCheckGroupAdapter groupAdapter;

    // 是否是重复照片模式
    protected boolean repeatMode;
    /**
     * Shared by reference with MediaCheckGroupAdapter; it is only changed in place so the adapter
     * keeps seeing the same list.
     */
    protected final List<MediaGroup> groups = new ArrayList<>();
    /**
     * Replaced by the loadMedia() result on every refresh; the fill methods read it from here.
     */
    protected List<Media> mediaList = new ArrayList<>();

    /**
     * Handed to each subclass query on every load; this class never reads or resets it.
     */
    protected final StringBuffer queryBuffer = new StringBuffer();

    protected ProgressDialog progressDialog;
    /**
     * Disposed in onDestroy when a subclass has set it.
     */
    protected Disposable disposable;

    /**
     * Called on every refresh; a null or empty result simply leaves every group empty.
     */
    protected abstract List<Media> loadMedia();

    /**
     * Must return true only when the delete succeeded, because only then does handleDeleted reload
     * and notify.
     */
    protected abstract boolean deleteMedia(List<Media> medias);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before initRecyclerView, which uses the recycler it finds;
        // refreshData(true) then fills the groups and sets their first expanded state.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_config_detail_media_check_layout, container, false);
        bindViews();
        initRecyclerView();
        refreshData(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (groups != null)
            groups.clear();
        // With the adapter dropped, a later refreshData skips its notify call.
        groupAdapter = null;

        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * On a failed delete nothing changes: no reload and no listener call.
     */
    private void handleDeleted(@NotNull List<Media> mediaList) {
        boolean result = deleteMedia(mediaList);
        if (result) {
            reloadMedia();
            if (listener != null)
                listener.onMediaDeled();
        }
    }

    /**
     * Both coverage groups are created on the first call, low then mid, and afterwards emptied and
     * refilled in place. Expanded is set only on init, open when the group has photos, so a reload
     * keeps what the user toggled. The error count is the sum of both sizes: photos at 0.1, 0.35
     * and 0.6 give 1 + 1 = 2.
     */
    private void fillCoverageGroups(boolean isInit) {
        MediaGroup coverageGroup = findLowCoverageGroup();
        if (coverageGroup == null) {
            coverageGroup = new MediaGroup();
            coverageGroup.title = lowCoverageGroupTitle;
            coverageGroup.showCoverage = true;
            coverageGroup.medias = new ArrayList<>();
            groups.add(coverageGroup);
        } else {
            coverageGroup.medias.clear();
        }

        // 计算覆盖率低的照片，只留下覆盖率低于20%的
        List<Media> lowerCoverage = filterLowCoverage(mediaList);
        if (lowerCoverage != null)
            coverageGroup.medias.addAll(lowerCoverage);

        if (isInit) {
            if (CollectionUtils2.isEmpty(coverageGroup.medias)) {
                coverageGroup.expanded = false;
            } else {
                coverageGroup.expanded = true;
            }
        }

        MediaGroup coverageGroup1 = findMidCoverageGroup();
        if (coverageGroup1 == null) {
            coverageGroup1 = new MediaGroup();
            coverageGroup1.title = midCoverageGroupTitle;
            coverageGroup1.showCoverage = true;
            coverageGroup1.medias = new ArrayList<>();
            groups.add(coverageGroup1);
        } else {
            coverageGroup1.medias.clear();
        }
        // 计算覆盖率一般的照片，只留下覆盖率处于20%~50%之间的
        List<Media> midCoverage = filterMidCoverage(mediaList);
        if (midCoverage != null)
            coverageGroup1.medias.addAll(midCoverage);

        if (isInit) {
            if (CollectionUtils2.isEmpty(coverageGroup1.medias)) {
                coverageGroup1.expanded = false;
            } else {
                coverageGroup1.expanded = true;
            }
        }

        if (listener != null)
            listener.onGetErrorCount(coverageGroup.medias.size() + coverageGroup1.medias.size());
    }

    /**
     * Linear search by exact title; null when groups is empty or nothing matches, which the fill
     * methods treat as a cue to create the group.
     */
    private MediaGroup findGroup(@NotNull String title) {
        if (CollectionUtils2.isEmpty(groups))
            return null;

        for (MediaGroup g : groups) {
            if (title.equals(g.title))
                return g;
        }
        return null;
    }

    private MediaGroup findLowCoverageGroup() {
        return findGroup(lowCoverageGroupTitle);
    }

    /**
     * Coverage is a fraction; a value NumberUtils cannot convert takes the -1 default and lands in
     * neither group. Example: 0.15 is kept, 0.2 goes to the mid group.
     */
    private List<Media> filterLowCoverage(List<Media> mediaList) {
        if (CollectionUtils2.isEmpty(mediaList))
            return null;
        List<Media> lowerCoverage = new ArrayList<>();
        for (Media m : mediaList) {
            double coverage = NumberUtils.toDouble(m.getCoverage(), -1d);
            if (coverage >= 0 && coverage < 0.20)
                lowerCoverage.add(m);
        }
        return lowerCoverage;
    }

    private MediaGroup findMidCoverageGroup() {
        return findGroup(midCoverageGroupTitle);
    }

    /**
     * Half-open range from 0.20 up to but not including 0.50, so 0.50 and above appear in neither
     * coverage group.
     */
    private List<Media> filterMidCoverage(List<Media> mediaList) {
        if (CollectionUtils2.isEmpty(mediaList))
            return null;
        List<Media> midCoverage = new ArrayList<>();
        for (Media m : mediaList) {
            double coverage = NumberUtils.toDouble(m.getCoverage(), -1d);
            if (coverage >= 0.20 && coverage < 0.50)
                midCoverage.add(m);
        }
        return midCoverage;
    }

    private MediaGroup findRepeatGroup() {
        return findGroup(repeatGroupTitle);
    }

    /**
     * Same create-or-clear reuse as the coverage groups; the count sent is the number of distinct
     * photos that match at least one other.
     */
    private void fillRepeatGroup(boolean isInit) {
        MediaGroup repeatGroup = findRepeatGroup();
        if (repeatGroup == null) {
            repeatGroup = new MediaGroup();
            repeatGroup.title = repeatGroupTitle;
            repeatGroup.showCoverage = false;
            repeatGroup.medias = new ArrayList<>();
            groups.add(repeatGroup);
        } else {
            repeatGroup.medias.clear();
        }

        List<Media> duplicates = findDuplicates(mediaList);
        if (duplicates != null)
            repeatGroup.medias.addAll(duplicates);

        if (listener != null)
            listener.onGetRepeatCount(repeatGroup.medias.size());
    }

    /**
     * Compares each pair once with j > i, so n photos take n(n-1)/2 isSameMedia calls. contains()
     * keeps a photo from being added twice, in first-seen order: if A matches C and B matches C,
     * the result is A, C, B. Fewer than two photos return null.
     */
    private List<Media> findDuplicates(List<Media> mediaList) {
        if (mediaList == null || mediaList.size() < 2)
            return null;
        List<Media> duplicates = new ArrayList<>();
        Media mi;
        Media mj;

        for (int i = 0; i <= mediaList.size() - 1; i++) {
            mi = mediaList.get(i);
            for (int j = i + 1; j <= mediaList.size() - 1; j++) {
                mj = mediaList.get(j);
                if (ConfigTaskUtil.isSameMedia(mi, mj)) {
                    if (!duplicates.contains(mi))
                        duplicates.add(mi);
                    if (!duplicates.contains(mj))
                        duplicates.add(mj);
                }
            }
        }
        return duplicates;
    }

    /**
     * In coverage mode the two ranges don't overlap, so a photo is collected at most once. Null
     * when there are no groups, which deleteSelected treats like an empty selection.
     */
    private List<Media> getSelectedMedia() {
        if (groups == null || groups.isEmpty())
            return null;
        List<Media> medias = new ArrayList<>();

        for (MediaGroup g : groups) {
            if (CollectionUtils2.notEmpty(g.medias)) {
                for (Media m : g.medias) {
                    if (m.isSelected())
                        medias.add(m);
                }
            }
        }
        return medias;
    }

    /**
     * Only one family of groups is filled, chosen by repeatMode; the adapter is notified only
     * while it exists, from onCreateView until onDestroy.
     */
    private void refreshData(boolean isInit) {
        mediaList = loadMedia();
        if (repeatMode) {
            fillRepeatGroup(isInit);
        } else {
            fillCoverageGroups(isInit);
        }
        if (groupAdapter != null)
            groupAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        groupAdapter = new MediaCheckGroupAdapter(groups);
        recyclerView.setAdapter(groupAdapter);
    }

    private void bindViews() {
        scrollView = rootView.findViewById(R.id.scroll);
        recyclerView = rootView.findViewById(R.id.media_check_recycler);

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                String log = "onScrollChange"
                        + " scrollX=" + scrollX
                        + ", scrollY=" + scrollY
                        + ", oldScrollX=" + oldScrollX
                        + ", oldScrollY=" + oldScrollY;
                // The outer ScrollLayout is enabled only while scrollY is 0, that is, while this
                // list sits at its top; any scroll away disables it until the user returns.
                if (scrollLayout != null)
                    scrollLayout.setEnabled(scrollY == 0);
            }
        });
    }

    /**
     * Deletion happens only from the confirm button, and cancel just dismisses. The dialog is not
     * shown at all when the context is finishing.
     */
    private void confirmDelete(@NotNull List<Media> mediaList) {
        LogoffDialog confirmDialog = new LogoffDialog(getContext(), "确定删除选中照片吗？", "删除提示", 2);
        confirmDialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
            @Override
            public void setConfirm(LogoffDialog dialog) {
                confirmDialog.dismiss();
                handleDeleted(mediaList);
            }

            @Override
            public void setcancel(LogoffDialog dialog) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setButtonTexts("取消", "确定");
        if (ContextUtil.isFinishing(getContext()))
            return;
        confirmDialog.show();
        confirmDialog.setDialogSize(0.85, 0.22);
    }

    /**
     * Public entry point for deleting; a null or empty selection shows a toast and stops.
     */
    public void deleteSelected() {
        final List<Media> mediaList = getSelectedMedia();
        if (CollectionUtils2.isEmpty(mediaList)) {
            ToastUtil.show(getContext(), "请先选择照片！");
            return;
        }
        confirmDelete(mediaList);
    }

    /**
     * Refreshes with isInit false, so groups keep their expanded state; handleDeleted also calls
     * it after each successful delete.
     */
    public void reloadMedia() {
        refreshData(false);
    }

    /**
     * onGetErrorCount fires only in coverage mode and onGetRepeatCount only in repeat mode, once
     * per refresh. onMediaDeled fires after a successful delete and its reload.
     */
    public interface OnMediaCheckListener {
        void onGetErrorCount(int errorCount);

        void onGetRepeatCount(int repeatCount);

        void onMediaDeled();
    }

    private OnMediaCheckListener listener;

    public void setOnMediaCheckListener(OnMediaCheckListener listener) {
        this.listener = listener;
    }
}
