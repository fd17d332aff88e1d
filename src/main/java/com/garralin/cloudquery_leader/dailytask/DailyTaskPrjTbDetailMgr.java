package com.garralin.cloudquery_leader.dailytask;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.fragment.OverseeRealPhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.WjbsExternalSituationFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.WjbsJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.YBYWWyxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one daily-task plot: its record forms as tabs (a villa project's basic info and
 * external situation, or the general field info) and its supervision photos. Save writes every
 * form into the project and the plot and stores both; back asks before dropping unsaved edits.
 */
public class DailyTaskPrjTbDetailMgr extends BaseLayout {

    private ViewGroup rootLayout;
    private LinearLayout tabsLayout;
    private TextView titleView;

    private TaskPrj prj;
    private Gallery tb;
    private Gallery tb2;
    private boolean editable = true;
    private boolean isOnline;

    private final List<String> tabNames = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private int current = -1;
    private final StringBuffer strErr = new StringBuffer();

    public DailyTaskPrjTbDetailMgr(Context context, ViewGroup container, ManagerHub mgr) {
        super(context, container, mgr);
    }

    public void showLayout(TaskPrj prj, Gallery tb) {
        showLayout(prj, tb, true, false, false, null, null, null, null, null, false);
    }

    /** tb2 is a second plot of the same project (e.g. a non-main building) shown beside tb. */
    public void showLayout(TaskPrj prj, Gallery tb, Gallery tb2) {
        this.tb2 = tb2;
        showLayout(prj, tb, true, false, false, null, null, null, null, null, false);
    }

    /**
     * editable false shows a shared plot read-only; isOnline previews the server copy. The share
     * and message ids are kept by the share and message screens that open it.
     */
    public void showLayout(TaskPrj prj, Gallery tb, boolean editable, boolean isOnline, boolean canCancel,
            String shareId, String userTarget, String msgId, String chatId, String groupId, boolean fromChat) {
        this.prj = prj;
        this.tb = tb;
        this.editable = editable;
        this.isOnline = isOnline;
        super.showLayout();
        addLayout();
        buildTabs();
    }

    private void buildTabs() {
        removeFragments();
        tabNames.clear();
        fragments.clear();
        if (prj instanceof TaskWjbsPrj) {
            tabNames.add("基本信息");
            fragments.add(new WjbsJbxxFragment(null, mContext, (TaskWjbsPrj) prj));
            if (tb instanceof TaskWjbsTb) {
                tabNames.add("外部情况");
                fragments.add(new WjbsExternalSituationFragment(mContext, null, (TaskWjbsTb) tb, isOnline));
            }
        } else if (tb != null) {
            tabNames.add("外业信息");
            fragments.add(new YBYWWyxxFragment(null, prj, tb, isOnline));
        }
        if (tb != null) {
            tabNames.add("照片");
            fragments.add(new OverseeRealPhotoFragment(mApp, null, tb,
                    isOnline, tb instanceof TaskLzgdTb ? PhotoFragFromTag.FROM_LZGD_TASK : PhotoFragFromTag.FROM_TASK));
        }
        if (tb2 != null) {
            tabNames.add("照片2");
            fragments.add(new OverseeRealPhotoFragment(mApp, null, tb2, isOnline, PhotoFragFromTag.FROM_LZGD_TASK));
        }
        titleView.setText(prj != null && prj.getPrjName() != null ? prj.getPrjName()
                : (tb != null && tb.getName() != null ? tb.getName() : "图斑详情"));
        tabsLayout.removeAllViews();
        for (int i = 0; i < tabNames.size(); i++) {
            final int index = i;
            TextView tab = new TextView(mContext);
            tab.setText(tabNames.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        current = -1;
        if (!fragments.isEmpty()) {
            selectTab(0);
        }
    }

    private void selectTab(int index) {
        if (index == current) {
            return;
        }
        current = index;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            tab.setTextColor(i == index ? Color.WHITE : Color.DKGRAY);
            tab.setBackgroundColor(i == index ? 0xFF2F7BEA : 0xFFEEEEEE);
        }
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_detail_content, fragments.get(index)).commitNowAllowingStateLoss();
    }

    private void removeFragments() {
        if (current >= 0 && current < fragments.size() && mContext instanceof FragmentActivity) {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .remove(fragments.get(current)).commitNowAllowingStateLoss();
        }
        current = -1;
    }

    /** True when a form that was shown holds unsaved edits. */
    private boolean hasChange() {
        for (Fragment f : fragments) {
            if (!f.isAdded()) {
                continue;
            }
            if (f instanceof BaseFragment && ((BaseFragment) f).checkChange()
                    || f instanceof BasePhotoFragment && ((BasePhotoFragment) f).checkChange()) {
                return true;
            }
        }
        return false;
    }

    /** Writes the shown forms into the project and the plot, then stores both. */
    private boolean save() {
        strErr.setLength(0);
        for (Fragment f : fragments) {
            if (!f.isAdded()) {
                continue;
            }
            if (f instanceof BaseJbxxFragment) {
                ((BaseJbxxFragment) f).save(prj);
            } else if (f instanceof BaseWithAudioFragment) {
                if (!((BaseWithAudioFragment) f).save(tb)) {
                    return false;
                }
            } else if (f instanceof BasePhotoFragment) {
                ((BasePhotoFragment) f).onSavePhotoClick();
            }
        }
        GalleryDbManager db = GalleryDbManager.getInstance(mContext);
        if (prj != null && !db.saveTaskPrj(prj, true, strErr)) {
            return false;
        }
        return tb == null || db.updateGallery(tb, strErr);
    }

    private void initUI() {
        rootLayout = (ViewGroup) mInflater.inflate(R.layout.dailytask_prj_tb_detail_layout, null);
        titleView = rootLayout.findViewById(R.id.tv_title);
        tabsLayout = rootLayout.findViewById(R.id.ll_detail_tabs);
        rootLayout.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        rootLayout.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editable) {
                    ToastUtil.showMsg(mContext, "当前图斑不可编辑");
                    return;
                }
                if (save()) {
                    ToastUtil.showMsg(mContext, "保存成功！");
                    mContext.sendBroadcast(new android.content.Intent("task.change"));
                } else {
                    ToastUtil.showMsg(mContext, "保存失败：" + strErr);
                }
            }
        });
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, rootLayout)) {
            if (rootLayout == null) {
                initUI();
            }
            mUiContainer.addView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isVisible() {
        return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyLayout() {
        removeFragments();
        fragments.clear();
        if (rootLayout != null) {
            mUiContainer.removeView(rootLayout);
            rootLayout = null;
        }
        tb2 = null;
    }

    @Override
    public void backBtnClick() {
        if (editable && hasChange()) {
            final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "信息已修改，是否放弃保存？", 2);
            dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                @Override
                public void onPositiveClick(TitleMessageDialog d) {
                    d.dismiss();
                    closeLayout();
                }

                @Override
                public void onNegativeClick(TitleMessageDialog d) {
                    d.dismiss();
                }
            });
            dialog.setButtonTexts("否", "是");
            dialog.show();
            return;
        }
        closeLayout();
    }

    private void closeLayout() {
        destroyLayout();
        super.backBtnClick();
    }

    private static JoinPoint.StaticPart audioPermissionJoinPoint;
    private static Annotation audioPermissionAnnotation;

    static {
        Factory factory = new Factory("DailyTaskPrjTbDetailMgr.java", DailyTaskPrjTbDetailMgr.class);
        audioPermissionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "checkAudioRecordPermission", "com.garralin.cloudquery_leader.dailytask.DailyTaskPrjTbDetailMgr",
                "", "", "", "void"), 0);
    }

    /** Asks for the microphone before a form records audio (woven like the other @Permission calls). */
    @Permission(requestCode = 12, value = Manifest.permission.RECORD_AUDIO)
    public void checkAudioRecordPermission() throws NoSuchMethodException {
        JoinPoint joinPoint = Factory.makeJP(audioPermissionJoinPoint, this, this);
        Object[] args = {this, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new DailyTaskPrjTbDetailMgr$AjcClosure1(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = audioPermissionAnnotation;
        if (annotation == null) {
            annotation = DailyTaskPrjTbDetailMgr.class.getDeclaredMethod("checkAudioRecordPermission")
                    .getAnnotation(Permission.class);
            audioPermissionAnnotation = annotation;
        }
        PermissionAspect.aspectOf().aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
    }

    /** The advised body: the check is all; once granted, the forms record with their own button. */
    static final void checkAudioRecordPermission_aroundBody0(DailyTaskPrjTbDetailMgr mgr, JoinPoint joinPoint) {
    }
}
