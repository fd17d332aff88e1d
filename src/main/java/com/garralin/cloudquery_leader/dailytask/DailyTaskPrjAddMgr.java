/*
 * Shows a full-screen panel for viewing or editing a daily-task project's name, number, area and
 * ecological zone types. showLayout(TaskPrj) attaches the layout, inflating it when needed, then
 * stores the project and fills the views, so the views exist before initData writes into them.
 * TaskPrj.isEditable for the current user ID decides whether the name and number can be edited.
 * Saving validates input, checks for duplicates through GalleryDbManager, writes the fields into
 * the shared taskPrj and runs the update on a background thread; only failures are reported back
 * on the UI thread. The zone-type picker is a popup built on first use, whose list items carry
 * checked flags that TaskTypeToggleListener flips.
 */
package com.garralin.cloudquery_leader.dailytask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wenld.multitypeadapter.CommonAdapter;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DailyTaskPrjAddMgr extends BaseLayout {

    private TextView tv_title;
    private View backView;

    private ImageView iv_edit_name;
    private ImageView iv_edit_bh;

    private View ly_prj_name;
    private EditText et_prj_name;
    private TextView tv_prj_name;
    private View ly_prj_bh;
    private EditText et_prj_bh;
    private TextView tv_prj_bh;
    private View ly_prj_mj;
    private TextView tv_prj_mj;
    private View ly_prj_type;
    private TextView tv_prj_type;

    /**
     * Project being shown; set by showLayout(TaskPrj) and cleared by destroyLayout. isChanged and
     * save dereference it without a null check, so they rely on showLayout(TaskPrj) having run
     * first.
     */
    private TaskPrj taskPrj;

    private ViewGroup mDailyTaskAddPrjLayout;
    private ProgressDialog progressDialog;
    /**
     * Error buffer reused across saves: cleared at the start of each attempt, then passed to both
     * duplicate lookups and to saveOrUpdatePrj, and its text is appended to the failure toast.
     */
    private StringBuffer strErr = new StringBuffer();

    private TextView titleRightTv;

    private View popView;
    private PopupWindow popupWindow;
    private View popBack;
    private TextView popTitle;
    private TextView popRighttv;
    private RecyclerView popRecyclerView;
    /**
     * The fifteen zone types offered by the picker; initData rebuilds the list, row clicks toggle
     * the checked flags and closing the popup resets them.
     */
    private List<EcoTypeItem> types = new ArrayList<>();
    private CommonAdapter<EcoTypeItem> commonAdapter;

    public DailyTaskPrjAddMgr(Context context, ViewGroup container, PanelManager panelManager) {
        super(context, container, panelManager);
    }

    /**
     * Does nothing without a project. Otherwise it picks the editable or read-only presentation,
     * copies non-empty stored values into both the EditText and the TextView of each pair, and
     * rebuilds the type list.
     */
    private void initData() {
        if (taskPrj == null) {
            return;
        }
        // Editable projects show the EditTexts with their edit icons and the save button.
        // Read-only ones show the plain TextViews, hide the icons while keeping their space
        // (INVISIBLE) and also make the hidden EditTexts unfocusable.
        if (taskPrj.isEditable(mApp.getUserID())) {
            //显示
            titleRightTv.setVisibility(View.VISIBLE);
            et_prj_name.setVisibility(View.VISIBLE);
            et_prj_bh.setVisibility(View.VISIBLE);
            tv_prj_name.setVisibility(View.GONE);
            tv_prj_bh.setVisibility(View.GONE);
            iv_edit_name.setVisibility(View.VISIBLE);
            iv_edit_bh.setVisibility(View.VISIBLE);
        } else {
            titleRightTv.setVisibility(View.GONE);
            et_prj_name.setVisibility(View.GONE);
            et_prj_bh.setVisibility(View.GONE);
            tv_prj_name.setVisibility(View.VISIBLE);
            tv_prj_bh.setVisibility(View.VISIBLE);
            iv_edit_name.setVisibility(View.INVISIBLE);
            iv_edit_bh.setVisibility(View.INVISIBLE);
            tv_prj_type.setHint("");
            et_prj_name.setFocusable(false);
            et_prj_name.setFocusableInTouchMode(false);
            et_prj_bh.setFocusable(false);
            et_prj_bh.setFocusableInTouchMode(false);
        }
        // Empty stored values are skipped, so the views keep whatever text they already hold.
        if (!TextUtils.isEmpty(taskPrj.getPrjName())) {
            et_prj_name.setText(taskPrj.getPrjName());
            tv_prj_name.setText(taskPrj.getPrjName());
        }
        if (!TextUtils.isEmpty(taskPrj.getPrjNum())) {
            et_prj_bh.setText(taskPrj.getPrjNum());
            tv_prj_bh.setText(taskPrj.getPrjNum());
        }
        if (!TextUtils.isEmpty(taskPrj.getArea())) {
            tv_prj_mj.setText(taskPrj.getArea());
        }
        // Clearing first keeps repeated calls from stacking duplicates; every item starts
        // unchecked, with codes "1" to "15".
        types.clear();
        types.add(new EcoTypeItem("1", "国家公园", false));
        types.add(new EcoTypeItem("2", "自然保护区", false));
        types.add(new EcoTypeItem("3", "风景名胜区", false));
        types.add(new EcoTypeItem("4", "自然公园", false));
        types.add(new EcoTypeItem("5", "河道及湖泊管理范围", false));
        types.add(new EcoTypeItem("6", "饮水水源保护区", false));
        types.add(new EcoTypeItem("7", "海岸自然岸线", false));
        types.add(new EcoTypeItem("8", "无居民海岛区域", false));
        types.add(new EcoTypeItem("9", "耕地生态区域", false));
        types.add(new EcoTypeItem("10", "林地生态区域", false));
        types.add(new EcoTypeItem("11", "园地生态区域", false));
        types.add(new EcoTypeItem("12", "草地生态区域", false));
        types.add(new EcoTypeItem("13", "湿地生态区域", false));
        types.add(new EcoTypeItem("14", "山岭生态区域", false));
        types.add(new EcoTypeItem("15", "其他", false));
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, mDailyTaskAddPrjLayout)) {
            //需要添加
            if (mDailyTaskAddPrjLayout == null) {
                initUI();
            }
            ViewGroup.LayoutParams lpp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(mDailyTaskAddPrjLayout, lpp);
        } else {
            mDailyTaskAddPrjLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates with no parent, so addLayout has to supply MATCH_PARENT params when attaching it.
     * The save button starts visible, and initData hides it again for read-only projects.
     */
    private void initUI() {
        mDailyTaskAddPrjLayout = (ViewGroup) mInflater.inflate(R.layout.dailytask_addprj, null);
        backView = mDailyTaskAddPrjLayout.findViewById(R.id.back);

        tv_title = (TextView) mDailyTaskAddPrjLayout.findViewById(R.id.tv_title);
        tv_title.setText("项目信息");

        titleRightTv = (TextView) mDailyTaskAddPrjLayout.findViewById(R.id.tv_right);
        titleRightTv.setVisibility(View.VISIBLE);
        titleRightTv.setSelected(true);
        titleRightTv.setText("保存");

        ly_prj_name = mDailyTaskAddPrjLayout.findViewById(R.id.ly_prj_name);
        et_prj_name = (EditText) mDailyTaskAddPrjLayout.findViewById(R.id.et_prj_name);
        iv_edit_name = (ImageView) mDailyTaskAddPrjLayout.findViewById(R.id.iv_edit_name);
        tv_prj_name = (TextView) mDailyTaskAddPrjLayout.findViewById(R.id.tv_prj_name);
        ly_prj_bh = mDailyTaskAddPrjLayout.findViewById(R.id.ly_prj_bh);
        et_prj_bh = (EditText) mDailyTaskAddPrjLayout.findViewById(R.id.et_prj_bh);
        tv_prj_bh = (TextView) mDailyTaskAddPrjLayout.findViewById(R.id.tv_prj_bh);
        iv_edit_bh = (ImageView) mDailyTaskAddPrjLayout.findViewById(R.id.iv_edit_bh);
        ly_prj_mj = mDailyTaskAddPrjLayout.findViewById(R.id.ly_prj_mj);
        tv_prj_mj = (TextView) mDailyTaskAddPrjLayout.findViewById(R.id.tv_prj_mj);
        ly_prj_type = mDailyTaskAddPrjLayout.findViewById(R.id.ly_prj_type);
        tv_prj_type = (TextView) mDailyTaskAddPrjLayout.findViewById(R.id.tv_prj_type);

        initClick();
    }

    private void initClick() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before leaving or showing the dialog; this cast requires
                // mContext to be an Activity.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                // Unsaved edits to the name or number ask for confirmation first; only the
                // positive button (是) goes on to backBtnClick, and the negative one just closes
                // the dialog.
                if (isChanged()) {
                    final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "修改的内容未保存，确定退出吗？", 2);
                    dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                        @Override
                        public void onNegativeClick(TitleMessageDialog dlg) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(TitleMessageDialog dlg) {
                            dialog.dismiss();
                            backBtnClick();
                        }
                    });
                    dialog.setButtonTexts("否", "是");
                    dialog.show();
                    dialog.setSize(0.85, 0.22);
                } else {
                    backBtnClick();
                }
            }
        });

        titleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        // These TextViews are visible only in read-only mode, so tapping them explains why nothing
        // can be edited.
        tv_prj_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showMsgInCenterShort(mContext, "此项目不可编辑");
            }
        });
        tv_prj_bh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showMsgInCenterShort(mContext, "此项目不可编辑");
            }
        });
        // The area is never edited on this panel; tapping the row only shows a toast.
        ly_prj_mj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showMsgInCenterShort(mContext, "系统自动计算无需填写");
            }
        });
        // The type picker opens only for an editable project; in every other case, including no
        // project, a toast is shown.
        ly_prj_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (taskPrj != null && taskPrj.isEditable(mApp.getUserID())) {
                    showPopupView(mDailyTaskAddPrjLayout);
                } else {
                    ToastUtil.showMsgInCenterShort(mContext, "此项目不可编辑");
                }
            }
        });
    }

    /**
     * Compares the trimmed text of the name and number fields with the stored values as normalized
     * by StringUtil.getString, returning true at the first difference. For example, a stored name
     * "A" and a typed " A " count as unchanged. The area and the type are not compared.
     */
    private boolean isChanged() {
        boolean result = false;
        if (et_prj_name.getText() != null && !et_prj_name.getText().toString().trim().equals(StringUtil.getString(taskPrj.getPrjName(), "null", ""))) {
            return true;
        }
        if (et_prj_bh.getText() != null && !et_prj_bh.getText().toString().trim().equals(StringUtil.getString(taskPrj.getPrjNum(), "null", ""))) {
            return true;
        }
        return result;
    }

    /**
     * Checks run in this order: network, online login, non-empty name, non-empty number, name
     * duplicate, number duplicate. The first failure shows a toast and stops. The trimmed name and
     * number are written into taskPrj only after both duplicate lookups pass.
     */
    private void save() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
        } else {
            if (!mApp.isOnlineLogin()) {
                ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            } else {
                String prjName;
                String prjNum;
                if (et_prj_name.getText() != null && !TextUtils.isEmpty(et_prj_name.getText().toString().trim())) {
                    prjName = et_prj_name.getText().toString().trim();
                } else {
                    ToastUtil.showMsgInCenterShort(mContext, "项目名称不可为空");
                    return;
                }
                if (et_prj_bh.getText() != null && !TextUtils.isEmpty(et_prj_bh.getText().toString().trim())) {
                    prjNum = et_prj_bh.getText().toString().trim();
                } else {
                    ToastUtil.showMsgInCenterShort(mContext, "项目编号不可为空");
                    return;
                }
                // Cleared here so that error text from an earlier attempt does not end up in this
                // attempt's toast.
                strErr.setLength(0);
                // Both lookups receive the project's own id, and the update starts only after both
                // report no clash.
                boolean isNameDuplicate = GalleryDbManager.getInstance(mContext.getApplicationContext()).isPrjNameDuplicate(taskPrj.getId(), prjName, strErr);
                if (isNameDuplicate) {
                    ToastUtil.showMsgInCenterLong(mContext, "项目名称不可重名");
                    return;
                }
                boolean isNumDuplicate = GalleryDbManager.getInstance(mContext.getApplicationContext()).isPrjNumDuplicate(taskPrj.getId(), prjNum, strErr);
                if (isNumDuplicate) {
                    ToastUtil.showMsgInCenterLong(mContext, "项目编号不可重名");
                    return;
                }
                taskPrj.setPrjName(prjName);
                taskPrj.setPrjNum(prjNum);
                // A dialog is created and shown only when none is pending. The UI callback
                // dismisses it and sets the field back to null, so the next save creates a fresh
                // one.
                if (progressDialog == null) {
                    progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                    progressDialog.show();
                }
                Runnable updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread; the result is posted back through
                        // ThreadUtil.runOnUiThread because the dialog and the toast must be
                        // handled on the UI thread.
                        final boolean result = mApp.getSurveyLogic().saveOrUpdatePrj(taskPrj, strErr);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                progressDialog = null;
                                // A successful save shows no message and leaves the panel open.
                                if (!result) {
                                    ToastUtil.showMsgInCenterLong(mContext, "保存失败：savePrjError " + strErr.toString());
                                }
                            }
                        });
                    }
                };
                ThreadUtil.runOnSubThreadC(updateRunnable);
            }
        }
    }

    /**
     * Builds the full-screen picker on the first call and reuses it afterwards. Every call hides
     * the keyboard and shows the popup at the top-left of the parent's window.
     */
    private void showPopupView(View parent) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
        if (popupWindow == null) {
            popView = LayoutInflater.from(mContext).inflate(R.layout.dailytask_ecotype, null);
            popBack = popView.findViewById(R.id.back);
            popTitle = (TextView) popView.findViewById(R.id.tv_title);
            popTitle.setText("选择生态区类型");
            popRighttv = (TextView) popView.findViewById(R.id.tv_right);
            popRighttv.setVisibility(View.VISIBLE);
            popRighttv.setSelected(true);
            popRighttv.setText("确定");
            popRecyclerView = (RecyclerView) popView.findViewById(R.id.recycler_view);
            popBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            popRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            commonAdapter = new TaskTypeAdapter(this, mContext, DailyTaskPrjAddMgr.EcoTypeItem.class, R.layout.dailytask_ecotype_item);
            popRecyclerView.setAdapter(commonAdapter);
            commonAdapter.setItems(types);

            popRighttv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Joins the codes of the checked items in list order. For example, with items
                    // "2" and "5" checked, each code is appended with a comma, giving "2,5," and
                    // then the last comma is dropped to give "2,5". With nothing checked the text
                    // becomes empty.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < types.size(); i++) {
                        if (types.get(i).checked) {
                            stringBuffer.append(types.get(i).code).append(",");
                        }
                    }
                    if (stringBuffer.length() == 0) {
                        stringBuffer.append("");
                    } else {
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }
                    tv_prj_type.setText(stringBuffer.toString());
                    // dismiss() also fires the dismiss listener below, which clears every checked
                    // flag. The picker therefore always reopens with nothing ticked, and the
                    // chosen codes remain only in tv_prj_type.
                    popupWindow.dismiss();
                }
            });
            // Focusable, so the popup receives key and touch input ahead of the panel underneath.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Iterator<EcoTypeItem> iterator = types.iterator();
                    while (iterator.hasNext()) {
                        EcoTypeItem item = iterator.next();
                        item.checked = false;
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.START, 0, 0);
    }

    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
    }

    @Override
    public void destroyLayout() {
        if (mDailyTaskAddPrjLayout != null) {
            mUiContainer.removeView(mDailyTaskAddPrjLayout);
            mDailyTaskAddPrjLayout = null;
        }
        if (popupWindow != null) {
            popupWindow = null;
            popView = null;
        }
        taskPrj = null;
    }

    @Override
    public void hiddenLayout() {
        if (mDailyTaskAddPrjLayout != null) {
            mDailyTaskAddPrjLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        return mDailyTaskAddPrjLayout != null && mDailyTaskAddPrjLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    /**
     * Order matters: showLayout attaches the views, inflating them if needed, before initData
     * writes into them. A null project leaves the views unfilled.
     */
    public void showLayout(TaskPrj taskPrj) {
        showLayout();
        this.taskPrj = taskPrj;
        initData();
    }

    /**
     * One picker row: code is displayed and used in the joined result, name is displayed, and
     * checked is flipped by TaskTypeToggleListener and reset when the popup closes.
     */
    static class EcoTypeItem {
        String code;
        String name;
        boolean checked;

        public EcoTypeItem(String code, String name, boolean checked) {
            this.code = code;
            this.name = name;
            this.checked = checked;
        }
    }
}
