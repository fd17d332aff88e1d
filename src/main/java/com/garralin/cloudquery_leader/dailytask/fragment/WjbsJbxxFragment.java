/*
 * A Fragment that shows and edits the basic fields of one TaskWjbsPrj: three text inputs (name,
 * number, location), a read-only area shown with a "亩" suffix, and a multi-select of
 * ecological-zone types picked in a full-screen popup. onCreateView builds the views, fills them
 * from the record given to the constructor, and wires the click handlers, in that order. The
 * origin* fields hold a baseline, and nowStqlx holds the type codes last confirmed in the popup.
 * checkChange compares the screen against the baseline, save copies the screen into a record, and
 * setOriginPrj replaces the baseline and clears the change flag.
 */
package com.garralin.cloudquery_leader.dailytask.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import com.garralin.cloudquery_leader.R;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class WjbsJbxxFragment extends BaseJbxxFragment {

    /**
     * Record that initData reads to fill the form; save writes into the record it is passed, not
     * into this field.
     */
    private TaskWjbsPrj taskWjbsPrj;

    private ScrollLayout scrollLayout;
    /**
     * Falls back to getActivity() in onCreateView; showPopupView casts it to Activity, so it must
     * be an Activity context.
     */
    private Context mContext;
    private View rootView;
    // 项目名称
    private EditText et_wjbs_xmmc;
    // 项目编号
    private EditText et_wjbs_xmbh;
    // 项目坐落
    private EditText et_wjbs_xmzl;
    // 项目面积
    private TextView tv_wjbs_xmmj;

    private ImageView iv_input_xmmc;
    private ImageView iv_input_xmbh;
    private ImageView iv_input_zl;


    // 生态区类型
    private TextView tv_wjbs_stqlx;
    /**
     * Receives keyboard visibility from the layout listener in initView; stays null until
     * setOnKeyBoardLister is called, and the listener checks for that.
     */
    private BaseFragment.OnKeyBoardLister onKeyBoardLister;
    /**
     * Baseline values for checkChange; initData and setOriginPrj set them, and originArea carries
     * the "亩" suffix so it can be compared with the displayed text.
     */
    private String originName;
    private String originNum;
    private String originZl;
    private String originArea;
    private String originStqlx;
    /**
     * Comma-separated type codes last confirmed in the popup; the TypeItem.checked flags may
     * differ from it while the popup is open.
     */
    private String nowStqlx;
    /**
     * Once set to true by checkChange it stays true; only setOriginPrj clears it.
     */
    private boolean isChange;

    /**
     * Built on the first showPopupView call and reused after that, so its views and listeners are
     * created once.
     */
    private PopupWindow popupWindow;
    private View popView;
    private View popBack;
    private TextView popTitle;
    private View ly_st_type_bottom;
    private View ly_confirm;
    private View ly_cancel;
    private TextView popRighttv;
    private RecyclerView popRecyclerView;

    private CommonAdapter<TypeItem> commonAdapter;

    public WjbsJbxxFragment() {
        // Required empty public constructor
    }

    /**
     * The record is only passed through this constructor; a Fragment recreated by the system
     * through the empty constructor has a null record, and initData then returns early.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public WjbsJbxxFragment(ScrollLayout scrollLayout, Context mContext, TaskWjbsPrj taskWjbsPrj) {
        this.scrollLayout = scrollLayout;
        this.mContext = mContext;
        this.taskWjbsPrj = taskWjbsPrj;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daily_task_base_wjbs_jbxx, container, false);
        if (mContext == null) {
            mContext = getActivity();
        }

        // initView must run first, because initData and initClick use the view fields it assigns.
        initView();
        initData();
        initClick();
        return rootView;
    }

    private void initClick() {
        tv_wjbs_stqlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupView(v);
            }
        });
        iv_input_xmmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputFromWindow(et_wjbs_xmmc);
            }
        });

        iv_input_xmbh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputFromWindow(et_wjbs_xmbh);
            }
        });

        iv_input_zl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputFromWindow(et_wjbs_xmzl);
            }
        });
    }

    private void initData() {
        if (taskWjbsPrj == null) {
            return;
        }

        // Baseline fields are set only for non-empty values; otherwise they keep their previous
        // value, which starts as null.
        if (null != taskWjbsPrj.getPrjName() && !TextUtils.isEmpty(taskWjbsPrj.getPrjName())) {
            et_wjbs_xmmc.setText(taskWjbsPrj.getPrjName());
            originName = taskWjbsPrj.getPrjName();
        }
        if (null != taskWjbsPrj.getPrjNum() && !TextUtils.isEmpty(taskWjbsPrj.getPrjNum())) {
            et_wjbs_xmbh.setText(taskWjbsPrj.getPrjNum());
            originNum = taskWjbsPrj.getPrjNum();
        }
        if (null != taskWjbsPrj.getZl() && !TextUtils.isEmpty(taskWjbsPrj.getZl())) {
            et_wjbs_xmzl.setText(taskWjbsPrj.getZl());
            originZl = taskWjbsPrj.getZl();
        }
        if (null != taskWjbsPrj.getArea() && !TextUtils.isEmpty(taskWjbsPrj.getArea())) {
            // The area is display-only with its unit appended, for example "12.5" becomes "12.5亩";
            // save strips the unit again.
            tv_wjbs_xmmj.setText(taskWjbsPrj.getArea() + "亩");
            originArea = taskWjbsPrj.getArea() + "亩";
        }

        // Clearing first keeps a repeated onCreateView from duplicating the ten entries; each
        // entry's checked flag comes from a substring test on the raw stored code string.
        types.clear();
        types.add(new TypeItem("GJGY", "国家公园", taskWjbsPrj.getStqlx() != null && taskWjbsPrj.getStqlx().contains("GJGY")));
        types.add(new TypeItem("ZRBHQ", "自然保护区", taskWjbsPrj.getStqlx() != null && taskWjbsPrj.getStqlx().contains("ZRBHQ")));
        types.add(new TypeItem("FJMS", "风景名胜区", taskWjbsPrj.getStqlx() != null && taskWjbsPrj.getStqlx().contains("FJMS")));
        types.add(new TypeItem("SLGY", "森林公园", taskWjbsPrj.getStqlx() != null && taskWjbsPrj.getStqlx().contains("SLGY")));
        types.add(new TypeItem("DZGY", "地质公园", taskWjbsPrj.getStqlx() != null && taskWjbsPrj.getStqlx().contains("DZGY")));
        types.add(new TypeItem("SDGY", "湿地公园", taskWjbsPrj.getStqlx() != null && taskWjbsPrj.getStqlx().contains("SDGY")));
        types.add(new TypeItem("HYGY", "海洋公园等各类自然公园", taskWjbsPrj.getStqlx() != null && taskWjbsPrj.getStqlx().contains("HYGY")));
        types.add(new TypeItem("HDHP", "重要河道、湖泊管理范围", taskWjbsPrj.getStqlx() != null && taskWjbsPrj.getStqlx().contains("HDHP")));
        types.add(new TypeItem("YYSY", "饮用水水源保护区", taskWjbsPrj.getStqlx() != null && taskWjbsPrj.getStqlx().contains("YYSY")));
        types.add(new TypeItem("QT", "其他生态功能区", taskWjbsPrj.getStqlx() != null && taskWjbsPrj.getStqlx().contains("QT")));

        // Both start equal, so checkChange reports no type change until the popup is confirmed
        // with a different selection.
        originStqlx = StringUtil.getString(taskWjbsPrj.getStqlx(), "");
        nowStqlx = StringUtil.getString(taskWjbsPrj.getStqlx(), "");

        if (null != taskWjbsPrj.getStqlx() && !TextUtils.isEmpty(taskWjbsPrj.getStqlx())) {
            // Stored codes are mapped to labels in stored order, for example "ZRBHQ,SLGY" gives
            // "自然保护区,森林公园"; a code that matches no entry adds nothing.
            String[] strs = taskWjbsPrj.getStqlx().split(",");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < strs.length; i++) {
                for (TypeItem item : types) {
                    if (item.code.equals(strs[i])) {
                        stringBuilder.append(item.label);
                        stringBuilder.append(",");
                    }
                }
            }


            // Removes the trailing comma; the guard covers strings where no code matched, which
            // leave the builder empty.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            tv_wjbs_stqlx.setText(stringBuilder.toString());

        }

    }

    private void initView() {

        et_wjbs_xmmc = (EditText) rootView.findViewById(R.id.et_wjbs_xmmc);
        et_wjbs_xmbh = (EditText) rootView.findViewById(R.id.et_wjbs_xmbh);
        et_wjbs_xmzl = (EditText) rootView.findViewById(R.id.et_wjbs_xmzl);
        tv_wjbs_xmmj = (TextView) rootView.findViewById(R.id.tv_wjbs_xmmj);
        tv_wjbs_stqlx = (TextView) rootView.findViewById(R.id.tv_wjbs_stqlx);

        iv_input_xmmc = rootView.findViewById(R.id.iv_input_xmmc);
        iv_input_xmbh = rootView.findViewById(R.id.iv_input_xmbh);
        iv_input_zl = rootView.findViewById(R.id.iv_input_zl);

        // The listener guesses whether the soft keyboard is showing from how much of the window is
        // covered, and runs on every layout pass of this view's tree.
        et_wjbs_xmmc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null) return; // the window's later layouts, once the form has left it
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // Example: a 1920-pixel root whose visible frame ends at 1100 gives 820, which is
                // more than 1920/3 = 640, so the keyboard counts as visible.
                int heightDiff = getActivity().getWindow().getDecorView().getRootView().getHeight() - (r.bottom);
                boolean visible = heightDiff > ((getActivity().getWindow().getDecorView().getRootView().getHeight()) / 3);

                if (null != onKeyBoardLister) {//防止奔溃
                    onKeyBoardLister.showBaord(visible);
                }
            }
        });

    }


    // 弹出生态区类型选择窗口
    private void showPopupView(View anchor) {
        // Hides any open keyboard before the popup covers the form.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);

        if (popupWindow == null) {
            popView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_user_info, null);
            popBack = popView.findViewById(R.id.ly_top);

            popTitle = (TextView) popView.findViewById(R.id.tv_pop_title);
            popTitle.setText("选择生态区类型");

            ly_st_type_bottom = popView.findViewById(R.id.ly_st_type_bottom);
            ly_st_type_bottom.setVisibility(View.VISIBLE);
            ly_cancel = popView.findViewById(R.id.ly_cancel);
            ly_confirm = popView.findViewById(R.id.ly_confirm);

            popRighttv = (TextView) popView.findViewById(R.id.tv_user_update);
            // The title bar's right-hand button is hidden; confirming is done through the bottom
            // bar made visible above.
            popRighttv.setVisibility(View.GONE);
            popRighttv.setSelected(true);
            popRighttv.setText("确定");


            popRecyclerView = (RecyclerView) popView.findViewById(R.id.rv_user_info);

            // Back discards unconfirmed toggles by rebuilding every checked flag from nowStqlx, so
            // reopening the popup shows the last confirmed selection.
            popBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (nowStqlx != null && !nowStqlx.equals("")) {
                        String[] strs = nowStqlx.split(",");
                        for (TypeItem item : types) {
                            item.checked = false;
                        }

                        for (String str : strs) {
                            for (TypeItem item : types) {
                                if (item.code.equals(str)) {
                                    item.checked = true;
                                }
                            }
                        }
                    } else {
                        for (TypeItem item : types) {
                            item.checked = false;
                        }
                    }

                    // Refreshes the rows so the reset flags appear the next time the popup is
                    // shown.
                    commonAdapter.notifyDataSetChanged();

                    popupWindow.dismiss();
                }
            });

            popRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            commonAdapter = new TypeListAdapter(this, mContext, TypeItem.class, R.layout.item_st_cklx);
            popRecyclerView.setAdapter(commonAdapter);
            // The adapter gets the same types list, so row toggles change the objects that confirm
            // and back read.
            commonAdapter.setItems(types);

            ly_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel behaves exactly like back: the unconfirmed selection is dropped.
                    popBack.callOnClick();
                }
            });

            ly_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Labels and codes are collected in the fixed order of types, not in click
                    // order; checking SLGY and then GJGY gives "GJGY,SLGY".
                    StringBuffer stringBuffer = new StringBuffer();
                    StringBuffer codebuffer = new StringBuffer();
                    for (TypeItem item : types) {
                        if (item.checked) {
                            stringBuffer.append(item.label);
                            stringBuffer.append(",");
                            codebuffer.append(item.code);
                            codebuffer.append(",");
                        }
                    }

                    // With nothing checked, both buffers stay empty, so the field is blanked and
                    // nowStqlx becomes an empty selection.
                    if (stringBuffer.length() == 0) {
                        stringBuffer.append("");
                        codebuffer.append("");
                    } else {
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        codebuffer.deleteCharAt(codebuffer.length() - 1);
                    }

                    tv_wjbs_stqlx.setText(stringBuffer.toString());
                    // Only nowStqlx changes here; originStqlx is kept, so checkChange sees the
                    // difference.
                    nowStqlx = StringUtil.getString(codebuffer.toString(), "");
                    popupWindow.dismiss();
                }
            });

            // Full-screen and focusable, so it takes touches and key events until it is dismissed.
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Drawn at the window's top-left corner at full size; the anchor only supplies the window.
        popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, 0, 0);
    }

    /**
     * One selectable zone type: code is what is stored, label is what is shown, and checked is the
     * popup's pending selection.
     */
    static class TypeItem {
        String code;
        String label;
        boolean checked;

        public TypeItem(String code, String label, boolean checked) {
            this.code = code;
            this.label = label;
            this.checked = checked;
        }
    }

    /**
     * Rebuilt by initData and shared with the popup adapter and the confirm and back handlers.
     */
    private List<TypeItem> types = new ArrayList<>();

    /**
     * Flips one item's pending selection and redraws the whole list so its check mark updates.
     */
    class ToggleClickListener implements View.OnClickListener {
        final TypeListAdapter adapter;
        final TypeItem type;

        ToggleClickListener(TypeListAdapter adapter, TypeItem type) {
            this.adapter = adapter;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            type.checked = !type.checked;
            adapter.notifyDataSetChanged();
        }
    }

    class TypeListAdapter extends CommonAdapter<TypeItem> {

        TypeListAdapter(WjbsJbxxFragment fragment, Context mContext, Class<TypeItem> cklxClass, int item_cklx) {
            super(mContext, cklxClass, item_cklx);
        }

        @Override
        protected void convert(ViewHolder holder, TypeItem item, int position) {
            View ly_type_item = holder.getView(R.id.ly_type_item);
            TextView tv_cklx_id = (TextView) holder.getView(R.id.tv_cklx_id);
            TextView tv_cklx_name = (TextView) holder.getView(R.id.tv_cklx_name);
            ImageView iv_checked = (ImageView) holder.getView(R.id.iv_checked);
            tv_cklx_id.setText(item.code);
            tv_cklx_name.setText(item.label);
            iv_checked.setSelected(item.checked);
            // A new listener is attached on every bind, so a recycled row always toggles the item
            // it currently shows.
            ly_type_item.setOnClickListener(new ToggleClickListener(this, item));
        }
    }

    /**
     * The view is made focusable before requestFocus, because a view that cannot take focus does
     * not accept it, and the keyboard is then requested for that field.
     */
    public static void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    @Override
    public boolean checkChange() {
        if (null != et_wjbs_xmmc.getText()) {
            if (!(StringUtil.getString(et_wjbs_xmmc.getText().toString(), "")).equals(StringUtil.getString(originName, ""))) {
                isChange = true;
            }
        }
        if (null != et_wjbs_xmbh.getText()) {
            if (!(StringUtil.getString(et_wjbs_xmbh.getText().toString(), "")).equals(StringUtil.getString(originNum, ""))) {
                isChange = true;
            }
        }
        if (null != et_wjbs_xmzl.getText()) {
            if (!(StringUtil.getString(et_wjbs_xmzl.getText().toString(), "")).equals(StringUtil.getString(originZl, ""))) {
                isChange = true;
            }
        }
        // The displayed area includes "亩", and originArea was stored with the same suffix, so an
        // unchanged area compares equal.
        if (null != tv_wjbs_xmmj.getText()) {
            if (!(StringUtil.getString(tv_wjbs_xmmj.getText().toString(), "")).equals(StringUtil.getString(originArea, ""))) {
                isChange = true;
            }
        }
        if (null != tv_wjbs_stqlx.getText()) {
            if (!StringUtil.getString(nowStqlx, "").equals(StringUtil.getString(originStqlx, ""))) {
                isChange = true;
            }
        }

        return isChange;
    }

    @Override
    public void save(TaskPrj taskPrj) {
        if (taskPrj instanceof TaskWjbsPrj) {
            TaskWjbsPrj taskWjbsPrj = (TaskWjbsPrj) taskPrj;
            if(null!=et_wjbs_xmmc.getText()){
                taskWjbsPrj.setPrjName(et_wjbs_xmmc.getText().toString());
            }
            if(null!=et_wjbs_xmbh.getText()){
                taskWjbsPrj.setPrjNum(et_wjbs_xmbh.getText().toString());
            }
            if(null!=et_wjbs_xmzl.getText()){
                taskWjbsPrj.setZl(et_wjbs_xmzl.getText().toString());
            }
            // Strips the unit before storing, for example "12.5亩" is stored as "12.5"; text
            // without "亩" is stored as it is.
            taskWjbsPrj.setArea(tv_wjbs_xmmj.getText().toString().contains("亩")?tv_wjbs_xmmj.getText().toString().replace("亩",""):tv_wjbs_xmmj.getText().toString());
            if(null != nowStqlx){
                taskWjbsPrj.setStqlx(nowStqlx);
            }
        }
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {
        this.onKeyBoardLister = onKeyBoardLister;
    }

    @Override
    public void setOriginPrj(TaskPrj taskprj) {
        if (taskprj instanceof TaskWjbsPrj) {
            TaskWjbsPrj taskWjbsPrj = (TaskWjbsPrj) taskprj;

            originName = taskWjbsPrj.getPrjName();
            originNum = taskWjbsPrj.getPrjNum();
            originZl = taskWjbsPrj.getZl();
            if (null != taskWjbsPrj.getArea()) {
                if (!TextUtils.isEmpty(taskWjbsPrj.getArea())) {
                    tv_wjbs_xmmj.setText(taskWjbsPrj.getArea() + "亩");
                    originArea = taskWjbsPrj.getArea() + "亩";
                } else {
                    tv_wjbs_xmmj.setText("");
                    originArea = taskWjbsPrj.getArea();
                }
            }
            originStqlx = StringUtil.getString(taskWjbsPrj.getStqlx(), "");
            nowStqlx = StringUtil.getString(taskWjbsPrj.getStqlx(), "");
            isChange = false;
        }
    }
}
