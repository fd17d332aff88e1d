/*
 * Displays and edits the fields of one ConfigTaskTuban. Four rows (jzdzb, zdwz, zdlx and sfydjzl)
 * are bound by hand, and the other base fields are listed through a ConfigTaskJbxxAdapter in a
 * RecyclerView. onCreateView must run initView, initData and initClick in that order: initData
 * fills the views that initView looks up, and initClick attaches listeners to them. Each
 * hand-bound row keeps an origin value loaded from the tuban and an after value changed by the UI;
 * checkChange compares these pairs and the adapter's edits, and save writes them back into the
 * tuban's TaskField objects. Choosing a zdlx asks the survey service, on a worker thread, for a
 * code that becomes the new f_tbbh.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTaskJbxxAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ActionSheetDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 基本信息界面
 */
public class ConfigZjdJbxxFragment extends BaseJbxxFragment {
    // 界址点坐标
    private TextView tv_jzdzb;
    private TextView need_jzdzb;
    private View view_jzdzb;
    /**
     * Each F_ constant is matched against TaskField.f_fieldname. A row is shown only when the
     * tuban has a field with that name.
     */
    public static final String F_JZDZB = "f_jzdzb";
    // 宗地位置
    private EditText tv_zdwz;
    private TextView tv_zdwz_field_name;
    private View view_zdwz, tv_need_zdwz;
    public static final String F_ZDWZ = "f_zdwz";

    // 宗地类型
    private TextView tv_zdlx;
    private TextView tv_zdlx_field_name;
    private ImageView iv_zdlx_jc, iv_zdlx_jb;
    private View view_zdlx, view_zdlx_jc, view_zdlx_jb,tv_need_zdlx;
    public static final String F_ZDLX = "f_zdlx";
    /**
     * Holds the choices for the zdlx picker. Each id is passed to getBhByZdlx. Only the
     * two-argument constructor fills the list, so the no-argument constructor leaves the picker
     * empty.
     */
    private List<SelectBean> zdlxSelectList = new ArrayList<>();
    // 是否有地籍资料
    private ImageView iv_sfydjzl_yes, iv_sfydjzl_no;
    private TextView tv_sfydjzl_field_name;
    private View view_sfydjzl_yes, view_sfydjzl, view_sfydjzl_no,tv_need_sfydjzl;
    public static final String F_SFYDJZL = "f_sfydjzl";

    // 界面加载变化标识，标识是否有变化
    private boolean isChange = false;
    // 编辑图斑标识
    private int isMyCreate = 1;
    /**
     * isMyCreate starts at 1 and is replaced only from this field in the two-argument constructor.
     * initView then hands it unchanged to the adapter.
     */
    public static final String F_ISMYCREATE = "f_ismycreate";

    // 数据采集显示
    private RecyclerView configTaskRecycler;
    private ConfigTaskJbxxAdapter jbxxAdapter;
    private String tubanId;
    public static final String F_ID = "f_id";
    // 图斑编号
    public static final String F_TBBH = "f_tbbh";

    //行政区代码
    public static final String F_XZQDM = "f_xzqdm";
    public static final String F_ZDMJ = "f_zdmj";


    /**
     * The worker thread and the UI thread of getBhByZdlx share this buffer. It is cleared before
     * each request, appended to by the service call and by the empty-result check, and read for
     * the failure toast. StringBuffer's methods are synchronized.
     */
    private StringBuffer strErr=new StringBuffer();
    /**
     * The global layout listener from initView notifies this with whether the keyboard is judged
     * open. It stays null until setOnKeyBoardLister is called, and until then nothing is notified.
     */
    private BaseFragment.OnKeyBoardLister onKeyBoardLister;

    /**
     * Holds the inflated layout. initView looks up every row view from it.
     */
    private View rootView;
    // 任务
    private ConfigTaskInfo taskInfo;
    // 图斑
    private ConfigTaskTuban tuban;

    // 记录界址点坐标初始值
    private String originJzdzb;
    /**
     * Each origin value is read by initData and stays fixed until initData runs again. The
     * matching after value starts equal to it and then changes through the UI. checkChange reports
     * a change when a pair differs, and save writes the after values into the tuban.
     */
    private String afterJzdzb;
    // 记录宗地位置初始值
    private String originZdwz;
    private String afterZdwz;
    // 记录宗地类型初始值
    private String originZdlx;
    private String afterZdlx;
    // 记录是否有地籍资料初始值
    private String originSfydjzl;
    private String afterSfydjzl;


    // 界面选项类型变化接口
    public interface changeZsListener {
        /**
         * refreshDjzlView fires these callbacks. afterSfydjzl "1" gives onChangeZs(true), "2"
         * gives onChangeZs(false), and any other value gives onChose.
         */
        void onChangeZs(boolean isYes);

        void onChose();
    }

    private changeZsListener changeZsListener;

    /**
     * This constructor leaves taskInfo and tuban null and the zdlx choices empty. initData then
     * shows an empty list. save, checkChange and the refreash methods read tuban directly.
     */
    public ConfigZjdJbxxFragment() {
    }

    /**
     * The task and tuban are kept by reference, so later saves write through the TaskField objects
     * that tuban.getTaskFields returns.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigZjdJbxxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban) {
        super();
        this.taskInfo = taskInfo;
        this.tuban = tuban;
        List<TaskField> fields = tuban.getTaskFields();

        // Only the first f_ismycreate field is used, and its value must be an Integer for the
        // cast. Without such a field, or with a null value, it stays 1.
        for (TaskField field : fields) {
            if (field.f_fieldname.equals(F_ISMYCREATE)) {
                if (field.getValue() != null) {
                    isMyCreate = (int) field.getValue();
                }
                break;
            }
        }

        // The ids JC, JB and GB are what getBhByZdlx sends. refreshZdlxView maps them back to
        // these same labels.
        zdlxSelectList.add(new SelectBean("JC", "宅基地", false));
        zdlxSelectList.add(new SelectBean("JB", "集体建设用地", false));
        zdlxSelectList.add(new SelectBean("GB", "国有建设用地", false));

    }

    /**
     * Copies the form into the tuban's field values in two passes. The first pass takes each entry
     * of the adapter's contents map, converted by the field's f_fieldtype. The second pass takes
     * the four hand-bound rows. Before initView runs, the adapter is null and the first pass is
     * skipped. In that case the zdwz write is also skipped by its null check, while the other rows
     * still write their current after values.
     */
    @Override
    public void save(final TaskPrj prj1) {

        if (jbxxAdapter != null) {

            HashMap<String, String> hashMap_jbxx = jbxxAdapter.contents;

            // 遍历图斑对象的每个字段数据，进行录入
            Set<String> keys = hashMap_jbxx.keySet();
            // Only the first TaskField with a given name is updated for each edited name, because
            // of the break below.
            for (String fieldname : keys) {
                List<TaskField> fields = tuban.getTaskFields();
                for (TaskField field : fields) {
                    if (field.f_fieldname.equals(fieldname)) {
                        Object o = null;
                        // Text for double and int types goes through StringUtil with a fallback of
                        // 0. Types not listed keep the raw string.
                        switch (field.f_fieldtype) {
                            case "varchar":
                            case "text":
                                o = hashMap_jbxx.get(fieldname);
                                break;
                            case "decimal":
                            case "double":
                                o = StringUtil.getDouble(hashMap_jbxx.get(fieldname), 0);
                                break;
                            case "int":
                            case "int4":
                                o = StringUtil.getInt(hashMap_jbxx.get(fieldname), 0);
                                break;
                            default:
                                o = hashMap_jbxx.get(fieldname);
                        }

                        field.setValue(o);

                        break;
                    }
                }
            }

        }


        // 界址点坐标
        List<TaskField> jzdzbFields = tuban.getTaskFields();
        // These loops have no break, so every field with a matching name receives the value.
        for (TaskField field : jzdzbFields) {
            if (TextUtils.equals(field.f_fieldname, F_JZDZB)) {
                field.setValue(afterJzdzb);
            }
        }

        // 宗地位置
        List<TaskField> zdwzFields = tuban.getTaskFields();
        for (TaskField field : zdwzFields) {
            // The EditText's live text is written, not originZdwz. tv_zdwz is null until initView
            // runs.
            if (TextUtils.equals(field.f_fieldname, F_ZDWZ) && tv_zdwz != null) {
                field.setValue(tv_zdwz.getText() != null ? tv_zdwz.getText().toString() : "");
            }
        }
        // 宗地类型
        List<TaskField> zdlxFields = tuban.getTaskFields();
        for (TaskField field : zdlxFields) {
            if (TextUtils.equals(field.f_fieldname, F_ZDLX)) {
                field.setValue(afterZdlx);
            }
        }

        // 是否有地籍资料
        List<TaskField> sfydjzlFields = tuban.getTaskFields();
        for (TaskField field : sfydjzlFields) {
            if (TextUtils.equals(field.f_fieldname, F_SFYDJZL)) {
                field.setValue(afterSfydjzl);
            }
        }

    }

    private ActionSheetDialog2 dialog;

    /**
     * Attaches the row listeners. It must follow initView, because every view used here is looked
     * up there.
     */
    private void initClick() {

        tv_jzdzb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // The coordinate editor opens with afterJzdzb as its text when that is non-empty.
                // Its draw callback only updates afterJzdzb and the label; save later copies the
                // value into the f_jzdzb field.
                final InputJzdzbFragment inputJzdzbFragment = new InputJzdzbFragment();
                inputJzdzbFragment.setContext(getActivity());
                if (!TextUtils.isEmpty(afterJzdzb)) {
                    inputJzdzbFragment.setInitialText(afterJzdzb);
                }
                inputJzdzbFragment.show(manager, "");
                inputJzdzbFragment.setOnDrawClickListener(new InputJzdzbFragment.OnDrawClickListener() {
                    @Override
                    public void onDrawClicked(String data) {
                        afterJzdzb = data;
                        if (!TextUtils.isEmpty(afterJzdzb)) {
                            tv_jzdzb.setText("查看坐标");
                        } else {
                            tv_jzdzb.setText("");
                        }
                        inputJzdzbFragment.dismiss();
                    }
                });
            }
        });

        // These shortcuts request a code directly for JC or JB. Tapping the view_zdlx row instead
        // opens a picker over all three choices.
        view_zdlx_jc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBhByZdlx("JC");
            }
        });

        view_zdlx_jb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBhByZdlx("JB");
            }
        });

        view_zdlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap. Each item carries its choice's id, which the
                // item click passes to getBhByZdlx.
                dialog = new ActionSheetDialog2(getActivity());
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("选择宗地类型");
                for (int i = 0; i < zdlxSelectList.size(); i++) {
                    dialog.addSheetItem(zdlxSelectList.get(i).name, zdlxSelectList.get(i).id, ActionSheetDialog2.SheetItemColor.Blue, new ActionSheetDialog2.OnSheetItemClickListener() {
                        @Override
                        public void onClick(ActionSheetDialog2.SheetItem pisitn) {

                            getBhByZdlx(pisitn.id);
                        }
                    });
                }
                dialog.show();
            }
        });

        view_sfydjzl_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sfydjzl is stored as the string "1" for yes and "2" for no. refreshDjzlView then
                // updates both icons and the listener.
                afterSfydjzl = "1";
                refreshDjzlView();
            }
        });

        view_sfydjzl_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterSfydjzl = "2";
                refreshDjzlView();
            }
        });
    }

    /**
     * One icon is selected for "1" or "2" and neither for any other value. The listener is called
     * on every refresh, including the one made during initData.
     */
    private void refreshDjzlView() {
        if ("1".equals(afterSfydjzl)) {
            iv_sfydjzl_yes.setSelected(true);
            iv_sfydjzl_no.setSelected(false);
            if (changeZsListener != null) {
                changeZsListener.onChangeZs(true);
            }
        } else if ("2".equals(afterSfydjzl)) {
            iv_sfydjzl_no.setSelected(true);
            iv_sfydjzl_yes.setSelected(false);
            if (changeZsListener != null) {
                changeZsListener.onChangeZs(false);
            }
        } else {
            iv_sfydjzl_yes.setSelected(false);
            iv_sfydjzl_no.setSelected(false);
            if (changeZsListener != null) {
                changeZsListener.onChose();
            }
        }
    }


    /**
     * Maps the code in afterZdlx to its label. Any other code, including the empty string, leaves
     * the label untouched; that is why the failure path in getBhByZdlx clears tv_zdlx itself.
     */
    private void refreshZdlxView() {
        switch (afterZdlx) {
            case "JC":
                tv_zdlx.setText("宅基地");
                break;
            case "JB":
                tv_zdlx.setText("集体建设用地");
                break;
            case "GB":
                tv_zdlx.setText("国有建设用地");
                break;
        }

    }

    /**
     * Looks up the row views and builds the adapter with isMyCreate and a unit of square metres.
     * isMyCreate must therefore be settled by the constructor before onCreateView.
     */
    private void initView() {

        view_zdwz = rootView.findViewById(R.id.view_zdwz);
        tv_need_zdwz=rootView.findViewById(R.id.tv_need_zdwz);
        tv_zdwz_field_name = (TextView) rootView.findViewById(R.id.tv_zdwz_field_name);
        tv_zdwz = (EditText) rootView.findViewById(R.id.tv_zdwz);

        view_zdlx = rootView.findViewById(R.id.view_zdlx);
        tv_need_zdlx=rootView.findViewById(R.id.tv_need_zdlx);
        tv_zdlx_field_name = (TextView) rootView.findViewById(R.id.tv_zdlx_field_name);
        tv_zdlx = (TextView) rootView.findViewById(R.id.tv_zdlx);
        view_zdlx_jc = rootView.findViewById(R.id.view_zdlx_jc);
        iv_zdlx_jc = (ImageView) rootView.findViewById(R.id.iv_zdlx_jc);
        view_zdlx_jb = rootView.findViewById(R.id.view_zdlx_jb);
        iv_zdlx_jb = (ImageView) rootView.findViewById(R.id.iv_zdlx_jb);

        view_sfydjzl = rootView.findViewById(R.id.view_sfydjzl);
        tv_need_sfydjzl=rootView.findViewById(R.id.tv_need_sfydjzl);
        tv_sfydjzl_field_name = (TextView) rootView.findViewById(R.id.tv_sfydjzl_field_name);
        view_sfydjzl_yes = rootView.findViewById(R.id.view_sfydjzl_yes);
        iv_sfydjzl_yes = (ImageView) rootView.findViewById(R.id.iv_sfydjzl_yes);
        view_sfydjzl_no = rootView.findViewById(R.id.view_sfydjzl_no);
        iv_sfydjzl_no = (ImageView) rootView.findViewById(R.id.iv_sfydjzl_no);

        view_jzdzb = rootView.findViewById(R.id.view_jzdzb);
        need_jzdzb = (TextView) rootView.findViewById(R.id.need_jzdzb);

        tv_jzdzb = (TextView) rootView.findViewById(R.id.tv_jzdzb);

        // 基本信息字段列表
        configTaskRecycler = (RecyclerView) rootView.findViewById(R.id.configTaskRecycler);
        configTaskRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        configTaskRecycler.addItemDecoration(new ItemDecorationPowerful(1,
                rootView.getResources().getColor(R.color.line_gray), DensityUtil.dip2px(rootView.getContext(), 1)));
        jbxxAdapter = new ConfigTaskJbxxAdapter(isMyCreate, true);
        jbxxAdapter.setUnit("平方米");
        configTaskRecycler.setAdapter(jbxxAdapter);

        configTaskRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // get screen height and calculate the offest of keyboard
                final Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int rootHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                int heightDiffer = rootHeight - rect.bottom;
                // The listener runs on every global layout of the list. A gap of more than a third
                // of the root height counts as an open keyboard. For example, with a root height
                // of 1920 and a visible bottom of 1100, the gap is 820, which is above 640, so
                // true is reported; a bottom of 1850 gives a gap of 70 and false.
                boolean isKeyBoardShow = heightDiffer > rootHeight / 3;
                if (onKeyBoardLister != null) {
                    onKeyBoardLister.showBaord(isKeyBoardShow);
                }
            }
        });
    }

    /**
     * Rebuilds the screen from the tuban's fields. It runs from onCreateView, from initDatas and
     * from each refreash method. It first hides the four hand-bound rows, then shows each one
     * whose field is present. The adapter receives a fresh list of the remaining base fields.
     */
    private void initData() {

        view_zdwz.setVisibility(View.GONE);
        view_zdlx.setVisibility(View.GONE);
        view_sfydjzl.setVisibility(View.GONE);
        view_jzdzb.setVisibility(View.GONE);

        List<TaskField> fields = new ArrayList<>();
        if (tuban != null) {
            boolean hasTbbh = false;
            List<TaskField> taskFields = tuban.getTaskFields();
            if (taskFields != null) {
                // 以第一个图斑编号字段判断是否已有编号
                for (TaskField field : taskFields) {
                    if (F_TBBH.equals(field.f_fieldname)) {
                        // Only the first f_tbbh field is checked. String.valueOf turns a null
                        // value into the text "null", the same text given to StringUtil.getString
                        // as its second argument.
                        hasTbbh = !TextUtils.isEmpty(StringUtil.getString(String.valueOf(field.getValue()), "null", ""));
                        break;
                    }
                }


                for (TaskField field : taskFields) {
                    if (F_ID.equals(field.f_fieldname)) {
                        tubanId = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                    } else if (F_ZDWZ.equals(field.f_fieldname)) {
                        // The zdwz row appears only when hasTbbh is true, but its text is loaded
                        // either way.
                        if (hasTbbh) {
                            view_zdwz.setVisibility(View.VISIBLE);
                        } else {
                            view_zdwz.setVisibility(View.GONE);
                        }
                        tv_zdwz_field_name.setText(field.f_alias + ":");
                        originZdwz = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                        tv_zdwz.setText(originZdwz);
                    } else if (F_ZDLX.equals(field.f_fieldname)) {
                        view_zdlx.setVisibility(View.VISIBLE);
                        tv_zdlx_field_name.setText(field.f_alias + ":");
                        originZdlx = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                        // Loading sets the after value equal to the origin, so a reload drops any
                        // zdlx choice that has not been saved into the field. For that reason the
                        // refreash methods call save before reloading.
                        afterZdlx = originZdlx;
                        refreshZdlxView();
                    } else if (F_SFYDJZL.equals(field.f_fieldname)) {
                        view_sfydjzl.setVisibility(View.VISIBLE);
                        tv_sfydjzl_field_name.setText(field.f_alias + ":");
                        originSfydjzl = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                        afterSfydjzl = originSfydjzl;
                        refreshDjzlView();
                    } else if (F_JZDZB.equals(field.f_fieldname)) {
                        view_jzdzb.setVisibility(View.VISIBLE);
                        originJzdzb = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                        afterJzdzb = originJzdzb;
                        if (!TextUtils.isEmpty(originJzdzb)) {
                            tv_jzdzb.setText("查看坐标");
                        } else {
                            tv_jzdzb.setText("");
                        }
                    } else {
                        // The fields f_xzqdm, f_dzwdwdm and f_bdcdydm never enter the list. Other
                        // fields need f_isbase equal to 1, and without a tbbh only f_ywbh passes.
                        // For example, a base field f_qsdw is listed only once f_tbbh has a value.
                        if (!F_XZQDM.equals(field.f_fieldname) && !"f_dzwdwdm".equals(field.f_fieldname)
                                && !"f_bdcdydm".equals(field.f_fieldname)) {
                            // 只显示基础字段
                            if (1 == field.f_isbase) {
                                if (hasTbbh || "f_ywbh".equals(field.f_fieldname)) {
                                    fields.add(field);
                                }
                            }
                        }
                    }
                }
            }
        }


        if (jbxxAdapter != null) {
            // Clearing the contents drops edits tied to the previous list. Callers that need to
            // keep those edits call save first.
            jbxxAdapter.contents.clear();
        }

        jbxxAdapter.setDatas(fields);
    }

    @Override
    public void setOriginPrj(TaskPrj prj) {
    }

    /**
     * Returns true at the first difference it finds. It checks, in order: isChange, then the
     * adapter's edits against the stored values as strings, then the four hand-bound rows.
     */
    @Override
    public boolean checkChange() {
        if (isChange) {
            return true;
        }

        if (jbxxAdapter != null) {

            HashMap<String, String> hashMap_jbxx = jbxxAdapter.contents;

            // 遍历图斑对象的每个字段数据，比较是否有变化
            Set<String> keys = hashMap_jbxx.keySet();
            for (String fieldname : keys) {
                List<TaskField> fields = tuban.getTaskFields();
                for (TaskField field : fields) {
                    if (field.f_fieldname.equals(fieldname)) {

                        // A stored null stays null, so an edited entry compared against a null
                        // field value counts as a change.
                        String oldValue = hashMap_jbxx.get(fieldname);
                        Object oo = field.getValue();
                        if (oo != null) {
                            oo = oo.toString();
                        }
                        if (!oldValue.equals(oo)) {
                            return true;
                        }
                    }
                }
            }
        }

        String str1 = StringUtil.getString(afterJzdzb, "null", "");
        String str2 = StringUtil.getString(originJzdzb, "null", "");
        if (!str1.equals(str2)) {
            return true;
        }

        // zdwz compares the EditText's live text with originZdwz, because edits to that row live
        // only in the EditText.
        if(tv_zdwz.getText()!=null){
            str1 = StringUtil.getString(originZdwz, "null", "");
            str2 = tv_zdwz.getText().toString();
            if (!str1.equals(str2)) {
                return true;
            }
        }


        str1 = StringUtil.getString(afterZdlx, "null", "");
        str2 = StringUtil.getString(originZdlx, "null", "");
        if (!str1.equals(str2)) {
            return true;
        }

        str1 = StringUtil.getString(afterSfydjzl, "null", "");
        str2 = StringUtil.getString(originSfydjzl, "null", "");
        if (!str1.equals(str2)) {
            return true;
        }


        return false;
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {
        this.onKeyBoardLister = onKeyBoardLister;
    }

    // 刷新图斑编号
    public void refreashTbbh(String tbbh) {

        // Stores a new tbbh and the codes derived from it. save(null) first pushes pending edits
        // into the fields so the reload keeps them. Then saveDydm fills the two code fields,
        // f_tbbh is set, and the views are rebuilt.
        save(null);

        // 根据图斑编号设置不动产单元代码和定着物单位代码
        saveDydm(tbbh);

        // 图斑
        List<TaskField> taskFields = tuban.getTaskFields();
        for (TaskField field : taskFields) {
            if (TextUtils.equals(field.f_fieldname, F_TBBH)) {
                field.setValue(tbbh);
                break;
            }
        }

        // view_jzdzb is assigned in initView, so null means onCreateView has not run. In that case
        // only the field values change.
        if (view_jzdzb != null) {
            initData();
        }

        // The reload makes each origin equal its after value, which would hide the edit from
        // checkChange; this flag reports it instead. Nothing in this class clears the flag again.
        isChange = true;
    }

    // 刷新面积
    public void refreashTbmj(double mj) {

        // Follows the same sequence as refreashTbbh for the f_tbmj field. mj is stored as passed
        // in, without the f_fieldtype conversion that save applies.
        save(null);

        // 图斑
        List<TaskField> taskFields = tuban.getTaskFields();
        for (TaskField field : taskFields) {
            if (TextUtils.equals(field.f_fieldname, "f_tbmj")) {
                field.setValue(mj);
                break;
            }
        }

        if (view_jzdzb != null) {
            initData();
        }

        isChange = true;
    }

    /**
     * Sets f_bdcdydm to tbbh followed by the fixed suffix F99990001, and f_dzwdwdm to the suffix
     * alone. For tbbh "ABC" the values become "ABCF99990001" and "F99990001". The loop stops after
     * two matches.
     */
    private void saveDydm(String tbbh) {


        List<TaskField> fields = tuban.getTaskFields();

        int fieldCount = 0;
        for (TaskField field : fields) {
            if (field.f_fieldname.equals("f_bdcdydm")) {
                field.setValue(tbbh + "F99990001");
                fieldCount++;
            } else if (field.f_fieldname.equals("f_dzwdwdm")) {
                field.setValue("F99990001");
                fieldCount++;
            }

            if (fieldCount == 2) {
                break;
            }
        }
    }

    /**
     * Reads the adapter's edit map, so the result includes unsaved edits. It returns null for a
     * key with no entry, and the adapter must already exist from initView.
     */
    public String getValue(String key) {
        return jbxxAdapter.contents.get(key);
    }

    /**
     * Inflates the layout and runs the three init steps. A recreated view is filled again from the
     * tuban's current field values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.chazhi_fragment_configzjdjb, container, false);

        initView();

        initData();

        initClick();

        return rootView;
    }


    // 刷新宗地顺序号
    public void refreashZdsxh(String zdsxh) {
        // Works like refreashTbbh for the f_zdsxh field, but does not set isChange.
        save(null);
        List<TaskField> fields = tuban.getTaskFields();
        for (TaskField field : fields) {
            if (field.f_fieldname.equals("f_zdsxh")) {
                field.setValue(zdsxh);
                break;
            }
        }

        if (view_jzdzb != null) {
            initData();
        }
    }


    // 刷新行政区代码
    public void refreashXzqdm(String xzqdm) {
        // Sets f_xzqdm the same way, also without setting isChange. That field never appears in
        // the list, but the reload still refreshes the other rows.
        save(null);
        List<TaskField> fields = tuban.getTaskFields();
        for (TaskField field : fields) {
            if (field.f_fieldname.equals(F_XZQDM)) {
                field.setValue(xzqdm);
                break;
            }
        }

        if (view_jzdzb != null) {
            initData();
        }
    }

    // 刷新权属单位
    public void refreashQsdw(String qsdwmc) {
        // Sets f_qsdw after saving pending edits, then redraws. isChange is not set.
        save(null);
        List<TaskField> fields = tuban.getTaskFields();
        for (TaskField field : fields) {
            if (field.f_fieldname.equals("f_qsdw")) {
                field.setValue(qsdwmc);
                break;
            }
        }

        if (view_jzdzb != null) {
            initData();
        }

    }

    // 刷新宗地位置
    public void refreashZdwz(String wz) {
        // save(null) first writes the old EditText text. The reload then shows wz and makes it the
        // new originZdwz.
        save(null);
        List<TaskField> fields = tuban.getTaskFields();
        for (TaskField field : fields) {
            if (field.f_fieldname.equals(F_ZDWZ)) {
                field.setValue(wz);
                break;
            }
        }

        if (view_jzdzb != null) {
            initData();
        }
    }

    /**
     * Returns the current choice, which may not be in the tuban until save runs.
     */
    public String getSfydjzl() {
        return afterSfydjzl;
    }

    /**
     * tv_zdwz is read directly, so initView must have run first.
     */
    public String getZdwz() {
        return tv_zdwz.getText() != null ? tv_zdwz.getText().toString() : "";
    }

    public String getZdlx(){
        return afterZdlx;
    }


    /**
     * Switches the fragment to another tuban and redraws it. initData uses the row views, so this
     * must follow onCreateView. taskInfo and isMyCreate are kept from construction.
     */
    public void initDatas(ConfigTaskTuban tuban) {
        this.tuban = tuban;
        initData();
    }


    /**
     * Applies a zdlx choice and requests the matching code. It returns early with a toast when the
     * login is offline or the network is unavailable, leaving afterZdlx unchanged. The coordinate
     * check comes after afterZdlx and its label are already set.
     */
    public void getBhByZdlx(String zdlx) {

        if (!((SurveyApp) getActivity().getApplication()).isOnlineLogin()) {
            ToastUtil.showMsg(getActivity(), "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(getActivity())) {
            ToastUtil.showMsg(getActivity(), "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        afterZdlx = zdlx;
        refreshZdlxView();

        // 调用远程服务
        double lon = 0;
        double lat = 0;
        String tbbh="";
        List<TaskField> fields = tuban.getTaskFields();
        for (TaskField field : fields) {
            if (field.f_fieldname.equals("f_lon")) {
                lon = StringUtil.getDouble(String.valueOf(field.getValue()), 0);
            } else if (field.f_fieldname.equals("f_lat")) {
                lat = StringUtil.getDouble(String.valueOf(field.getValue()), 0);
            } else if(F_TBBH.equals(field.f_fieldname)){
                tbbh = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
            }
        }

        // A missing f_lon or f_lat field leaves its value at 0, so a tuban without coordinates
        // stops here.
        if (lon == 0 || lat == 0) {
            ToastUtil.showMsgInCenterLong(getActivity(), "勾绘宗地地块后返回宗地代码");
            return;
        }

        // These values are copied into finals for the worker thread. The activity is captured once
        // so the UI callback uses the same one.
        final double a = lon;
        final double b = lat;
        final String d = tbbh;
        final FragmentActivity activity = getActivity();
        final SurveyApp app = (SurveyApp) activity.getApplication();
        // Clearing the buffer first makes the toast show only this attempt's messages.
        strErr.setLength(0);

        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {

                final StringBuffer sb = new StringBuffer();
                // This runs on a worker thread. Only the finals a, b, d and app and the
                // StringBuffers are read here, and sb receives the code.
                boolean success = app.getSurveyLogic().getTbbhByLocation(sb, taskInfo.f_bizid, a, b, zdlx, d, strErr);
                // An empty result counts as a failure even if the service call returned true.
                if (sb.length() == 0) {
                    strErr.append("没有获取到宗地代码");
                    success = false;
                }

                final boolean success1 = success;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // On success, the whole code becomes the tbbh, which also reloads the
                        // form. On failure, the zdlx choice is reset to empty and its label is
                        // cleared.
                        if (success1) {
                            refreashTbbh(sb.toString());
                            // 第14位之后的部分作为宗地顺序号
                            if(sb.toString().length()>14){
                                String sxh=sb.substring(14);
                                refreashZdsxh(sxh);
                            }
                        } else {
                            afterZdlx = "";
                            refreshZdlxView();
                            tv_zdlx.setText("");
                            ToastUtil.showMsgInCenterLong(activity, strErr.toString());
                        }
                    }
                });
            }
        });

    }

    /**
     * Registering before onCreateView also delivers the callback that initData triggers while
     * loading sfydjzl.
     */
    public void setChangeZsListener(changeZsListener changeZsListener) {
        this.changeZsListener = changeZsListener;
    }
}
