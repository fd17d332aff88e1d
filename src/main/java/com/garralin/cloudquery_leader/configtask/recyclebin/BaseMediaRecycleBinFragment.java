/*
 * Provides a grid screen of recycled Media with per-item checkboxes, a select-all toggle, a
 * restore action and a clear-all action, leaving storage to subclasses through loadMedia, doDelete
 * and doRestore. onCreateView binds views, builds the adapter over the shared mediaList and fills
 * it. After a confirmed restore or delete succeeds, resetSelection reloads from loadMedia and
 * clears the select-all state. A restore also notifies the registered OnRecycleBinListener. The
 * allSelected flag and the selected state of selectAllView are kept in step by every path that
 * changes either.
 */
package com.garralin.cloudquery_leader.configtask.recyclebin;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.mediacheck.MediaCheckItemAdapter;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses supply the three storage hooks; every UI flow here ends in one of them followed by a
 * reload on success.
 */
public abstract class BaseMediaRecycleBinFragment extends Fragment {
    public interface OnRecycleBinListener {
        void onMediaRestored();
    }

    private static final String TAG = "BaseMediaRecycleBinFragment";
    protected ViewGroup rootView;
    protected RecyclerView recyclerView;
    protected View actionView;
    protected View selectAllView;
    protected Button restoreButton;
    /**
     * The adapter holds this same instance, so refreshList clears and refills it in place rather
     * than replacing it.
     */
    protected List<Media> mediaList = new ArrayList<>();
    protected MediaCheckItemAdapter adapter;
    protected ProgressDialog progressDialog;
    protected CompositeDisposable disposable;
    protected boolean allSelected = false;
    /**
     * Handed to subclass loaders on every loadMedia call.
     */
    protected final StringBuffer outputBuffer = new StringBuffer();
    private OnRecycleBinListener recycleBinListener;
    protected ScrollView scrollView;
    protected ScrollLayout scrollLayout;

    @SuppressLint({"NewApi", "ValidFragment"})
    public BaseMediaRecycleBinFragment(ScrollLayout scrollLayout){
        this.scrollLayout = scrollLayout;
    }

    public BaseMediaRecycleBinFragment() {
    }

    protected abstract List<Media> loadMedia();
    protected abstract boolean doDelete(List<Media> medias);
    protected abstract boolean doRestore(List<Media> medias);

    /**
     * On failure the list and selection are left untouched so the user sees the same state.
     */
    private void deleteMediaAndRefresh(@NotNull List<Media> medias) {
        boolean succes = doDelete(medias);
        if (succes) {
            resetSelection();
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Order matters: views must be bound before the adapter is attached to recyclerView, and
        // refreshList needs both recyclerView and actionView.
        rootView = (ViewGroup) layoutInflater.inflate(R.layout.fragment_config_detail_recyclebin_layout, viewGroup, false);
        bindViews();
        setupRecyclerView();
        refreshList();
        return rootView;
    }

    private void setupRecyclerView() {
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new ItemDecorationPowerful(2, 0, DensityUtil.dip2px(getContext(), 5.0F)));
        adapter = new MediaCheckItemAdapter(mediaList, false);
        adapter.setOnItemClickListener(new MediaCheckItemAdapter.OnItemClickListener() {
            @Override
            public void onCheckChanged(Media media, int pos) {
                //当取消选择某张图片，全选为false
                if(!media.isSelected() && allSelected){
                    allSelected = false;
                    selectAllView.setSelected(false);
                }
                //当选择某张图片时候，判断是否全选
                else if(media.isSelected() && isAllMediaSelected()){
                    allSelected = true;
                    selectAllView.setSelected(true);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void refreshList(){
        // A null result from a subclass is treated as an empty bin.
        List<Media> medias = loadMedia();
        mediaList.clear();
        if(medias!=null){
            mediaList.addAll(medias);
        }
        // adapter is null before setupRecyclerView runs and after onDestroy.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        int visible = View.VISIBLE;
        // An empty bin hides both the grid and the action bar; any item shows them again.
        if(CollectionUtils2.isEmpty(mediaList)){
            visible = View.GONE;
        }
        recyclerView.setVisibility(visible);
        actionView.setVisibility(visible);
    }

    private void bindViews(){
        scrollView = (ScrollView)rootView.findViewById(R.id.scroll);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclebin_recycler);
        actionView = rootView.findViewById(R.id.recyclebin_action);
        selectAllView = rootView.findViewById(R.id.ll_all_select);
        restoreButton = (Button) rootView.findViewById(R.id.btn_restore);
        selectAllView.setSelected(allSelected);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                new StringBuilder().append("onScrollChange scrollX=").append(scrollX).append(", scrollY=").append(scrollY)
                        .append(", oldScrollX=").append(oldScrollX).append(", oldScrollY=").append(oldScrollY);
                //仅当滚动到顶部时启用外层ScrollLayout
                if(scrollLayout!=null){
                    // The outer layout is enabled only while this scroll view sits at its top
                    // (scrollY 0) and disabled at any other offset.
                    scrollLayout.setEnabled(scrollY==0);
                }
            }
        });
        selectAllView.setOnClickListener(v -> onSelectAllClick(v));
        restoreButton.setOnClickListener(v -> onRestoreClick(v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list and select-all state; the adapter reference is dropped.
        if(mediaList!=null){
            mediaList.clear();
        }
        adapter = null;
        allSelected = false;
        if(disposable!=null){
            // Disposes the disposable only if one was set on this fragment.
            disposable.dispose();
        }
    }

    /**
     * 清空照片
     */
    public void onClearClick() {
        if(CollectionUtils2.isEmpty(mediaList)){
            ToastUtil.showMsg(getContext(),"暂无照片！");
            return;
        }
        showClearDialog(mediaList);
    }

    /**
     * Reloads through loadMedia first, then forces select-all off so the toggle cannot stay on for
     * the new contents.
     */
    public void resetSelection(){
        refreshList();
        allSelected = false;
        selectAllView.setSelected(allSelected);
    }


    /**
     * An empty list counts as not all selected, so select-all is never turned on for an empty bin.
     */
    private boolean isAllMediaSelected() {
        if(CollectionUtils2.isEmpty(mediaList)){
            return false;
        }
        for(Media media:mediaList){
            if(!media.isSelected()){
                return false;
            }
        }
        return true;
    }

    private void onSelectAllClick(View v) {
        // Toggles rather than sets, so a second tap unchecks every item.
        allSelected = !allSelected;
        selectAllView.setSelected(allSelected);
        //更新勾选状态
        if(CollectionUtils2.isNotEmpty(mediaList)){
            for(Media media: mediaList){
                media.setSelected(allSelected);
            }
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void onRestoreClick(View v) {
        // getSelectedMedia returns null for an empty bin and an empty list when nothing is
        // checked; isEmpty catches both.
        List<Media> result = getSelectedMedia();
        if(CollectionUtils2.isEmpty(result)){
            ToastUtil.showMsg(getContext(),"请先选择照片！");
            return;
        }
        showRestoreDialog(result);
    }

    private void showClearDialog(@NotNull List<Media> mediaInfo) {
        String title = "清空回收站将无法找回，确定清空回收站吗？";
        String operTitle = "清除提示";
        String operStr = "确定";
        String cancelStr = "取消";
        LogoffDialog logoffDialog = new LogoffDialog(this.getContext(), title, operTitle, 2);
        logoffDialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
            @Override
            public void setConfirm(LogoffDialog dialog) {
                logoffDialog.dismiss();
                // Receives mediaList itself, which resetSelection clears and refills only after
                // doDelete has returned.
                deleteMediaAndRefresh(mediaInfo);
            }

            @Override
            public void setcancel(LogoffDialog dialog) {
                logoffDialog.dismiss();

            }
        });
        // Cancel text goes first, confirm text second.
        logoffDialog.setButtonTexts(cancelStr, operStr);
        // The dialog is built first, but show is skipped if the context is already destroyed; the
        // size is applied only after show.
        if (ContextUtil.isDestroyed(this.getContext())) {
            return;
        }

        logoffDialog.show();
        logoffDialog.setDialogSize(0.85, 0.22);
    }

    private void showRestoreDialog(List<Media> medias) {
        String title = "确定还原选中照片吗？";
        String operTitle = "还原提示";
        String operStr = "确定";
        String cancelStr = "取消";
        LogoffDialog logoffDialog = new LogoffDialog(this.getContext(), title, operTitle, 2);
        logoffDialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
            @Override
            public void setConfirm(LogoffDialog dialog) {
                logoffDialog.dismiss();
                restoreMedia(medias);
            }

            @Override
            public void setcancel(LogoffDialog dialog) {
                logoffDialog.dismiss();

            }
        });
        logoffDialog.setButtonTexts(cancelStr, operStr);
        if (ContextUtil.isDestroyed(this.getContext())) {
            return;
        }

        logoffDialog.show();
        logoffDialog.setDialogSize(0.85, 0.22);
    }

    private void restoreMedia(List<Media> medias) {
        // Guards direct calls; onRestoreClick already rejects empty selections.
        if (CollectionUtils2.isEmpty(medias)){
            return;
        }
        boolean success = doRestore(medias);
        if(success){
            resetSelection();
            //通知相册刷新
            if(recycleBinListener!=null){
                // Fires only after a successful restore and the list reload.
                recycleBinListener.onMediaRestored();
            }
        }
    }

    /**
     * Collects checked items in list order.
     */
    private List<Media> getSelectedMedia(){
        if(CollectionUtils2.isEmpty(mediaList)){
            return null;
        }
        List<Media> result = new ArrayList<>();
        for(Media media:mediaList){
            if(media.isSelected()){
                result.add(media);
            }
        }
        return result;
    }

    public void setOnRecycleBinListener(OnRecycleBinListener recycleBinListener) {
        this.recycleBinListener = recycleBinListener;
    }
}
