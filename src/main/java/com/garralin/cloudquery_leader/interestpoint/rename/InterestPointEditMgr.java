package com.garralin.cloudquery_leader.interestpoint.rename;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.bean.AddNewInterestPointBean;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Page that names a point picked on the map and saves it: first on the server, then in the local
 * default group, then tells the lists with the broadcast "com.interest.data_change".
 */
public class InterestPointEditMgr extends BaseLayout {
    public static final int TYPE_ADD = 1;

    private ViewGroup rootView;
    private EditText nameEdit;
    private InterestBean.InterestPointBean point;
    private final StringBuffer errorMessage = new StringBuffer();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public InterestPointEditMgr(Context context, ViewGroup container, ManagerHub mgr) {
        super(context, container, mgr);
    }

    public void showPage(int type, InterestBean.InterestPointBean point) {
        this.point = point;
        showLayout();
        addLayout();
        nameEdit.setText(point != null && point.getName() != null ? point.getName() : "");
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(mContext, "请输入收藏点名称", Toast.LENGTH_SHORT).show();
            return;
        }
        point.setName(name);
        // The server keeps lat and lon the other way round (see InterestDao.importNetGroups).
        disposables.add(OkhttpUtils.getInstance(mContext).createInterestPoint(name, null, point.getLon(), point.getLat(), point.getDrawbleIndex())
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(s -> {
                    AddNewInterestPointBean bean = JSON.parseObject(s, AddNewInterestPointBean.class);
                    if (bean == null || bean.getData() == null) {
                        Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    point.setPointId(bean.getData().getId());
                    point.setCity(bean.getData().getCity());
                    point.setCityName(bean.getData().getCityName());
                    point.setGroupName("");
                    if (InterestDao.getInstance(mContext).insertDefaultGroupPoint(point, errorMessage)) {
                        Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
                        backBtnClick();
                        mUiMgr.getInterestPointMapMgr().backBtnClick();
                        mContext.sendBroadcast(new Intent("com.interest.data_change"));
                    } else {
                        Toast.makeText(mContext, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> Toast.makeText(mContext, String.valueOf(throwable.getMessage()), Toast.LENGTH_SHORT).show()));
    }

    @Override
    protected void addLayout() {
        if (rootView == null) {
            rootView = (ViewGroup) mInflater.inflate(R.layout.interest_popup_rename, null);
            ((TextView) rootView.findViewById(R.id.title)).setText("添加收藏点");
            nameEdit = rootView.findViewById(R.id.name);
            rootView.findViewById(R.id.cancel).setOnClickListener(v -> backBtnClick());
            rootView.findViewById(R.id.confirm).setOnClickListener(v -> save());
        }
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            mUiContainer.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void backBtnClick() {
        disposables.clear();
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        super.backBtnClick();
    }

    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }
}
