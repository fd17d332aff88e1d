/*
 * Bottom-anchored dialog that lists selectable rows in a RecyclerView inside a refresh layout and
 * reports what the user picks. The builder-style setters only store settings. The first show(),
 * which any data method triggers, runs initViews to inflate the layout, wire the adapter and apply
 * those settings. A row tap goes to the select callback first and then updates the beans' selected
 * flags; the confirm button hands the selected beans to the confirm callback. Dismissing empties
 * the adapter's list, so the next opening starts from the data passed in then.
 */
package com.lorriren.comp.utils.bottomRefresh;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lorriren.comp.beans.BottomRefDialogBean;
import com.lorriren.component.R;
import com.lorriren.component.databinding.LayoutBottomRefreshDialogBinding;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BottomRefreshListDialog extends Dialog {

    TextView tvTitle;
    RecyclerView mRecyclerView;
    RefreshLayout mRefreshLayout;
    LayoutBottomRefreshDialogBinding mBinding;
    /**
     * setOnBottomDialogClick and setSelectCallBack both write this field, so whichever is called
     * last wins.
     */
    private onDialogSelectClick mDialogClickCallBack;
    private BottomRefreshDialogAdapter mDialogAdapter;
    private onDialogConfirmClick mOnDialogConfirmClick;
    /**
     * Becomes true at the end of initViews; until then mBinding and mDialogAdapter are null.
     */
    private boolean isInit = false;
    private String mTitle = "";
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private onLoadmoreCallBack mOnLoadmoreCallBack;
    private boolean showConfirm = true;
    /**
     * Drives tap handling in initViews: single mode leaves only the tapped row selected, while
     * multiple mode toggles the row.
     */
    private boolean isMultiple = false;

    public BottomRefreshListDialog(@NonNull @NotNull Context context) {
        super(context, R.style.BottomDialogStyle);
        mDialog = this;
        mContext = context;
    }

    public BottomRefreshListDialog(@NonNull @NotNull FragmentActivity context) {
        super(context, R.style.BottomDialogStyle);
        mDialog = this;
        mContext = context;
    }

    // 底部刷新弹窗

    private Context mContext;
    /**
     * The dialog itself, passed to the select callback from inside the anonymous adapter listener.
     */
    private BottomRefreshListDialog mDialog;
    /**
     * Row count of the latest list given to refreshDataList(List), addDataList or createList;
     * show() sizes the window from it. The other data methods leave it unchanged.
     */
    private int mInitListSize;

    /**
     * Runs once, guarded by isInit. Title, refresh and load-more flags are
     * applied only here, so changing them after the first show() has no visible effect.
     */
    private void initViews() {
        mBinding = LayoutBottomRefreshDialogBinding.inflate(LayoutInflater.from(mContext));
        setContentView(mBinding.getRoot());
        // With canceling off, the back key and outside taps do not close the dialog; btDis does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvTitle = mBinding.textTitle;
        mRefreshLayout = mBinding.refresh;
        mRecyclerView = mBinding.recycleView;
        mDialogAdapter = new BottomRefreshDialogAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mDialogAdapter.setOnViewClickListener(new onViewClickCallBack() {
            @Override
            public void onDialogViewClickCallBack(BottomRefDialogBean bean, int pos) {
                if (mDialogClickCallBack != null) {
                    // The callback runs before selection changes, so isSelect on the bean still
                    // shows its state from before this tap.
                    mDialogClickCallBack.onViewClickCallBack(bean, mDialogAdapter, mDialog, pos);
                }
                if (mDialogAdapter != null) {
                    // In single mode all rows are cleared first. In multiple mode a tap toggles
                    // the row's selection.
                    if (!isMultiple) {
                        for (BottomRefDialogBean b : mDialogAdapter.getBeanList()) {
                            b.setSelect(false);
                        }
                    }
                    // Example in single mode: tapping the row that is already selected clears it
                    // in the loop and then sets it again, so it stays selected.
                    bean.setSelect(!isMultiple || !bean.isSelect());
                    mDialogAdapter.notifyDataSetChanged();
                }
            }
        });
        mRecyclerView.setAdapter(mDialogAdapter);
        mBinding.btDis.setOnClickListener(v -> dismiss());
        mRefreshLayout.setOnLoadMoreListener(new MyLoadmoreListener());
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        mBinding.btOk.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        mBinding.refresh.setEnableRefresh(isRefresh);
        mBinding.refresh.setEnableLoadMore(isLoadMore);
        isInit = true;
        // Without a stored confirm callback this call is skipped, so btOk has no click listener
        // and the adapter's multiple flag stays false.
        if (mOnDialogConfirmClick != null) setConfirmCallBack(showConfirm, isMultiple, mOnDialogConfirmClick);
    }

    public BottomRefreshListDialog setOnBottomDialogClick(onDialogSelectClick mDialogClickCallBack) {
        this.mDialogClickCallBack = mDialogClickCallBack;
        return this;
    }

    /**
     * This uses mDialogAdapter and mBinding, which exist only after initViews. Before the first
     * show() it therefore only stores its arguments, and initViews applies them.
     */
    public BottomRefreshListDialog setConfirmCallBack(boolean showConfirm, boolean isMultiple, onDialogConfirmClick mOnDialogConfirmClick) {
        this.showConfirm = showConfirm;
        this.mOnDialogConfirmClick = mOnDialogConfirmClick;
        this.isMultiple = isMultiple;
        if (!isInit) return this;
        mDialogAdapter.setMultiple(isMultiple);
        mBinding.btOk.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        // Inside the lambda, this is the dialog. The dialog stays open after confirm; the callback
        // receives it so it can dismiss it.
        mBinding.btOk.setOnClickListener(v -> {
            if (mOnDialogConfirmClick != null) {
                List<BottomRefDialogBean> beanList = mDialogAdapter.getBeanList();
                if (beanList != null) {
                    List<BottomRefDialogBean> list = new ArrayList<>();
                    for (BottomRefDialogBean b : beanList) {
                        if (b.isSelect()) {
                            list.add(b);
                        }
                    }
                    // An empty selection only shows a toast, and the callback is not called.
                    if (list.size() == 0) {
                        ToastUtils.showShort("请选择");
                        return;
                    }
                    mOnDialogConfirmClick.onConfirmCallBack(list, this);
                }
            }
        });
        return this;
    }


    /**
     * The flag takes effect only in initViews. The callback is read on each load-more event, so it
     * can be replaced at any time.
     */
    public BottomRefreshListDialog setEnableLoadMore(boolean isLoadMore, onLoadmoreCallBack mOnLoadmoreCallBack) {
        this.isLoadMore = isLoadMore;
        this.mOnLoadmoreCallBack = mOnLoadmoreCallBack;
        return this;
    }

    public BottomRefreshListDialog setTitle(String title) {
        mTitle = title;
        return this;
    }


    public BottomRefreshListDialog setEnableRefresh(boolean b) {
        isRefresh = b;
        return this;
    }

    public BottomRefreshListDialog setSelectCallBack(onDialogSelectClick mCallBack) {
        this.mDialogClickCallBack = mCallBack;
        return this;
    }

    /**
     * The size is set before show() so the first opening can choose its height. show() must also
     * come before the adapter call, because the adapter exists only after initViews.
     */
    public BottomRefreshListDialog refreshDataList(List<BottomRefDialogBean> list) {
        mInitListSize = list.size();
        if (!isShowing()) {
            show();
        }
        mDialogAdapter.refreshDataList(list);
        return this;
    }

    public BottomRefreshListDialog addDataList(List<BottomRefDialogBean> list) {
        // Counts only the appended rows: adding 3 rows to 10 sets it to 3, which matters only if
        // this call also opens the dialog.
        mInitListSize = list.size();
        if (!isShowing()) {
            show();
        }
        mDialogAdapter.addDataList(list);
        return this;
    }

    /**
     * Needs an earlier show(), since mDialogAdapter is created in initViews.
     */
    public void clearData() {
        mDialogAdapter.getBeanList().clear();
        mDialogAdapter.notifyDataSetChanged();
    }

    private class MyLoadmoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(@NonNull @NotNull RefreshLayout refreshLayout) {
            if (mOnLoadmoreCallBack != null) {
                mOnLoadmoreCallBack.onLoadMoreCallBack(mDialogAdapter, refreshLayout);
            }
        }
    }

    @Override
    public void dismiss() {
        // Clearing after dismiss means the next addDataList starts from an empty list instead of
        // appending to the old rows.
        super.dismiss();
        if (mDialogAdapter != null) {
            mDialogAdapter.getBeanList().clear();
        }
    }

    @Override
    public void show() {
        if (!isInit) {
            initViews();
        }
        Window window = getWindow();
        // Window settings are applied again on every show(), so the height follows mInitListSize
        // each time the dialog opens; data added while it stays open does not resize it.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Up to 5 items wrap their content. For example, 6 or more use half of ScreenUtils.getScreenHeight().
        layoutParams.height = mInitListSize <= 5 ? ViewGroup.LayoutParams.WRAP_CONTENT : ScreenUtils.getScreenHeight() / 2;
        window.setAttributes(layoutParams);
        super.show();
    }

    // 根据传过来的数组生成列表
    @Nullable
    public BottomRefreshListDialog createList(@Nullable List<String> list, @NotNull ArrayList<Integer> listKeys) {
        // listKeys is read by the same index, so it needs at least as many entries as list. A null
        // list gives no rows but still opens the dialog.
        List<BottomRefDialogBean> mBeans = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            BottomRefDialogBean bean = new BottomRefDialogBean();
            bean.setIntId(listKeys.get(i));
            bean.setName(list.get(i));
            mBeans.add(bean);
        }
        mInitListSize = mBeans.size();
        if (!isShowing()) {
            show();
        }
        // Rows are appended to the current ones, not replacing them.
        mDialogAdapter.addDataList(mBeans);
        return this;
    }

    /**
     * Needs an earlier show(), since mBinding is created in initViews.
     */
    public View getConfirmView() {
        return mBinding.btOk;
    }

    public BottomRefreshListDialog refreshDataList(String... strings) {
        // Beans built here carry only a name and no id.
        List<BottomRefDialogBean> mBeans = new ArrayList<>();
        for (String s : strings) {
            BottomRefDialogBean bean = new BottomRefDialogBean();
            bean.setName(s);
            mBeans.add(bean);
        }
        if (!isShowing()) {
            show();
        }
        mDialogAdapter.refreshDataList(mBeans);
        return this;
    }

    /**
     * Same as refreshDataList(List) except that mInitListSize is kept, so a first opening takes
     * its height from an earlier list.
     */
    public BottomRefreshListDialog refreshShowDialog(List<BottomRefDialogBean> list) {
        if (!isShowing()) {
            show();
        }
        mDialogAdapter.refreshDataList(list);
        return this;
    }

    public BottomRefreshListDialog addDataListShowDialog(List<BottomRefDialogBean> list) {
        if (!isShowing()) {
            show();
        }
        mDialogAdapter.addDataList(list);
        return this;
    }
}
