/*
 * Shows and edits up to seven soil-related task fields of a ConfigTaskTuban. Each field found by
 * name is bound to a group row, a value view, a required mark and a label in one layout. The
 * constructor or updateTuban snapshots the fields' starting values through loadInitialValues.
 * onCreateView then runs initViews to bind views to fields by name, initData to write values into
 * them, and bindClickListeners. The dictionary-coded field is edited through a bottom choice
 * dialog that writes the chosen code straight into its TaskField, while the integer and decimal
 * fields are typed text. checkChange and save copy that text back into the TaskFields, and
 * checkChange compares the result with the snapshot.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.DecimalDigitsInputFilter;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.widget.config.GwBottomChoseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 土壤信息
 */
public class ConfigGdzlgxTrxxFragment extends BaseWithAudioFragment {

    /**
     * Names matched against TaskField.f_fieldname. Each one selects one row of the layout and one
     * handling path: KEY_TRZDWY is a dictionary code, KEY_TRPHZ and KEY_TRYJZHL are decimals, and
     * the other four are integers.
     */
    public static final String KEY_TCHD = "f_tchd";
    public static final String KEY_TRZDWY = "f_trzdwy";
    public static final String KEY_TRYJZHL = "f_tryjzhl";
    public static final String KEY_TRPHZ = "f_trphz";
    public static final String KEY_TRZLHL = "f_trzlhl";
    public static final String KEY_TRSLHL = "f_trslhl";
    public static final String KEY_TRFSLHL = "f_trfslhl";

    /**
     * Stays null until onCreateView. updateTuban checks it to decide whether views can be rebound.
     */
    private View rootView;

    private View viewTchd;

    private EditText etTchd;

    private View notnullTchd;

    private TextView tvLabelTchd;

    private View viewTrzd;

    private TextView tvTrzd;

    private View notnullTrzd;

    private TextView tvLabelTrzd;

    private View viewTryjzhl;
    private TextView tvTryjzhl;
    private View notnullTryjzhl;
    private TextView tvLabelTryjzhl;

    private View viewTrph;
    private TextView tvTrph;
    private View notnullTrph;
    private TextView tvLabelTrph;

    private View viewTrzlhl;
    private TextView tvTrzlhl;
    private View notnullTrzlhl;
    private TextView  tvLabelTrzlhl;


    private View viewTrslhl;
    private TextView tvTrslhl;
    private View notnullTrslhl;
    private TextView tvLabelTrslhl;


    private View viewTrfslhl;
    private TextView tvTrfslhl;
    private View notnullTrfslhl;
    private TextView tvLabelTrfslhl;

    private TextView tvToMedia;

    private ConfigTaskInfo taskInfo;

    private ConfigTaskTuban tuban;

    private final int initialLevel = 1;

    /**
     * Set only when an entry is chosen in the dialog, and nothing in this class resets it, so
     * after any choice checkChange returns true without comparing values.
     */
    private boolean valueChanged;

    private OnTakeMediaClickListner takeMediaListener;

    /**
     * The four view maps are keyed by the view objects found in initViews, and per row they all
     * point to the same TaskField. valueViewFields alone drives reading and writing values.
     */
    private final Map<View, TaskField> groupViewFields = new HashMap<>();
    private final Map<View, TaskField> requiredMarkViews = new HashMap<>();
    private final Map<View, TaskField> labelViewFields = new HashMap<>();
    private final Map<View, TaskField> valueViewFields = new HashMap<>();
    /**
     * Value of each matched field at load time, with empty, zero and unparsable numbers normalized
     * to null so that they equal a cleared box. checkChange compares the fields' current values
     * against it.
     */
    private final Map<TaskField, Object> initialValues = new HashMap<>();

    private final StringBuffer textBuffer = new StringBuffer();

    private BaseFragment.OnKeyBoardLister keyBoardListener;

    private String lastText;

    /**
     * With this constructor initialValues stays empty, so initViews binds nothing and initData
     * writes nothing until updateTuban supplies a tuban.
     */
    public ConfigGdzlgxTrxxFragment() {}

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigGdzlgxTrxxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban) {
        this.taskInfo = taskInfo;
        this.tuban = tuban;
        // Runs before any view exists. initViews and initData later iterate the keys of the
        // snapshot built here.
        loadInitialValues(tuban);
    }

    /**
     * Writes each snapshotted field's current value into its bound value view, formatted by field
     * name. It needs initViews to have run first, because findValueView resolves views only
     * through valueViewFields.
     */
    private void initData() {
        Set<TaskField> taskFields = initialValues.keySet();
        for (TaskField field : taskFields) {
            View fieldView = findValueView(field);
            if (isCustomField(field.f_fieldname)) {
                ((TextView) fieldView).setText(field.getStrValue());
            } else if (isTrzdwyField(field.f_fieldname)){
                // Turns the stored code, or several codes joined by &, into dictionary names for
                // display.
                String s = translateDicValue(field, field.getStrValue(""));
                ((TextView) fieldView).setText(TextUtils.isEmpty(s) ? "" : s);
            }else if (isIntegerField(field.f_fieldname)) {
                String strValue = field.getStrValue();
                if (TextUtils.isEmpty(strValue)) {
                    ((TextView) fieldView).setText("");
                    continue;
                }
                try {
                    Integer value = Integer.valueOf(strValue);
                    // Zero is shown as an empty box, so a stored "0" and an unset value look the
                    // same. Leading zeros are dropped: "007" parses to 7 and shows "7".
                    // Non-numeric text also shows empty.
                    if (value == 0) {
                        ((TextView) fieldView).setText("");
                    } else {
                        ((TextView) fieldView).setText(String.valueOf(value));
                    }
                } catch (Exception ignored) {
                    ((TextView) fieldView).setText("");
                }
            } else if (isDecimalField(field.f_fieldname)) {
                // Filters are reinstalled on every call. A non-negative precision limits the
                // digits after the point, and a nonzero f_length caps the total length. Without
                // either, the view's existing filters are left alone.
                List<InputFilter> filters = new ArrayList<>();
                int decimalDigits = NumberUtils.parseInt(field.f_precision, -1);
                if (decimalDigits >= 0) {
                    filters.add(new DecimalDigitsInputFilter(decimalDigits));
                }
                if (field.f_length != 0) {
                    filters.add(new InputFilter.LengthFilter((int) field.f_length));
                }
                if (CollectionUtils2.isNotEmpty(filters)) {
                    InputFilter[] fs = new InputFilter[filters.size()];
                    ((TextView) fieldView).setFilters(filters.toArray(fs));
                }

                String strValue = field.getStrValue();
                // Only "0" and "0.0" are caught here. "0.00" passes, parses to 0.0 and shows
                // "0.0". Values are normalized through Double, so "1.50" shows "1.5".
                if (TextUtils.isEmpty(strValue) || "0".equals(strValue) || "0.0".equals(strValue)) {
                    ((TextView) fieldView).setText("");
                    continue;
                }
                try {
                    Double value = Double.valueOf(strValue);
                    ((TextView) fieldView).setText(String.valueOf(value));
                } catch (Exception ignored) {
                    ((TextView) fieldView).setText("");
                }
            }
        }
    }


    /**
     * Builds dialog rows from dictionary entries, each with the entry's f_id as its id, marked
     * selected when its f_code is among the field's current codes. A value containing & counts as
     * several codes, so "01&03" selects the entries coded 01 and 03; otherwise the whole value
     * must equal the code. A null value becomes the text "null" here. Returns null for a null or
     * empty entry list.
     */
    private List<SelectBean> buildSelectBeans(List<EnumDomain> domains, TaskField field) { // 选择框对话框里面的条目
        if (CollectionUtils2.isNotEmpty(domains)) {
            List<SelectBean> selectBeans = new ArrayList<>();
            String value = String.valueOf(field.getValue());
            String[] split = null;
            if (value.contains("&")) {
                 split = value.split("&");   // 把编码集分割出来看看有不有
            }
            for (EnumDomain domain : domains) {
                SelectBean bean = null;
                if (split != null) {
                    boolean isselected = false;
                    for (String s : split) {
                        if (s.equals(domain.f_code)) {  // 判断选择选的那一项有不有编码集那的值
                            isselected = true;
                            break;
                        }
                    }
                    bean = new SelectBean(String.valueOf(domain.f_id), domain.f_name, isselected);
                } else {
                    bean = new SelectBean(String.valueOf(domain.f_id), domain.f_name, String.valueOf(field.getValue()).equals(domain.f_code));
                }
                selectBeans.add(bean);
            }
            return selectBeans;
        }
        return null;
    }


    /**
     * Maps a stored code, or &-separated codes, to dictionary names using f_dicno. Codes with no
     * entry are dropped: for "01&09" where only 01 exists, the result is that entry's name alone.
     * Returns null for a null field and "" for a null or empty value.
     */
    private String translateDicValue(TaskField field, String value) {
        if (field == null) {
            return null;
        }
        String result = "";
        if (value != null && !TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(value)) {
                if (value.contains("&")) {
                    String[] split = value.split("&");
                    for (String s : split) {
                        if(!TextUtils.isEmpty(field.f_dicno)) {
                            // f_dicno must be numeric text here, since Integer.parseInt throws on
                            // anything else.
                            EnumDomain domain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Integer.parseInt(field.f_dicno), s);
                            if (domain != null) {
                                result += domain.f_name + "&";
                            }
                        }
                    }
                } else {
                    // For a single code, an empty f_dicno means the raw value is shown unchanged.
                    if(!TextUtils.isEmpty(field.f_dicno)) {
                        EnumDomain domain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Integer.parseInt(field.f_dicno), value);
                        if (domain != null) {
                            result = domain.f_name;
                        }
                    } else {
                        // 没有字典编号时原样显示
                        result = value;
                    }
                }
            }
        }
        // Each multi-code name was appended with a trailing &. Only the last one is cut, so "A&B&"
        // becomes "A&B".
        if (result.endsWith("&")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Matches by field name, not by object. After updateTuban, initViews binds the views again to
     * the newer tuban's TaskFields. Returns null before initViews has bound any views.
     */
    private View findValueView(TaskField field) {
        if (valueViewFields.size() == 0 || field == null) {
            return null;
        }
        // Linear scan; initViews binds at most one value view per key, so there are at most seven
        // entries.
        Set<View> views = valueViewFields.keySet();
        for (View v : views) {
            TaskField tmp = valueViewFields.get(v);
            if (field.f_fieldname.equals(tmp.f_fieldname)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Only the dictionary row opens a dialog, because typed rows need no listener. Runs after
     * initViews, which assigns tvTrzd and tvToMedia.
     */
    private void bindClickListeners() { // 绑定监听

        tvTrzd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChoseDialog(tvTrzd);
            }
        });

        tvToMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setOnTakeMediaClickListener may be called
                // before or after the view is created.
                if (takeMediaListener != null) {
                    takeMediaListener.toTakeMedia();
                }
            }
        });
    }

    /**
     * Finds every row's views, then binds them to the snapshotted fields by name and sets required
     * marks and labels from those fields. A row whose field is not in the tuban stays unbound, so
     * initData, checkChange and save pass over it.
     */
    private void initViews() {
        viewTchd = rootView.findViewById(R.id.view_tchd);
        etTchd = (EditText) rootView.findViewById(R.id.et_tchd); // EditText
        notnullTchd = rootView.findViewById(R.id.notnull_tchd);
        tvLabelTchd = (TextView) rootView.findViewById(R.id.tv_label_tchd);

        viewTrzd = rootView.findViewById(R.id.view_trzd);
        tvTrzd = (TextView) rootView.findViewById(R.id.tv_trzd);
        notnullTrzd = rootView.findViewById(R.id.notnull_trzd);
        tvLabelTrzd = (TextView) rootView.findViewById(R.id.tv_label_trzd);

        viewTryjzhl = rootView.findViewById(R.id.view_tryjzhl); // 土壤有机质含量
        tvTryjzhl = (TextView) rootView.findViewById(R.id.tv_tryjzhl);
        notnullTryjzhl = rootView.findViewById(R.id.notnull_tryjzhl);
        tvLabelTryjzhl = (TextView) rootView.findViewById(R.id.tv_label_tryjzhl);

        viewTrph = rootView.findViewById(R.id.view_trph); // 土壤pH值
        tvTrph = (TextView) rootView.findViewById(R.id.tv_trph);
        notnullTrph = rootView.findViewById(R.id.notnull_trph);
        tvLabelTrph = (TextView) rootView.findViewById(R.id.tv_label_trph);

        viewTrzlhl = rootView.findViewById(R.id.view_trzlhl);
        tvTrzlhl = (TextView) rootView.findViewById(R.id.tv_trzlhl);
        notnullTrzlhl = rootView.findViewById(R.id.notnull_trzlhl);
        tvLabelTrzlhl = (TextView) rootView.findViewById(R.id.tv_label_trzlhl);

        viewTrslhl = rootView.findViewById(R.id.view_trslhl);
        tvTrslhl = (TextView) rootView.findViewById(R.id.tv_trslhl);
        notnullTrslhl = rootView.findViewById(R.id.notnull_trslhl);
        tvLabelTrslhl = (TextView) rootView.findViewById(R.id.tv_label_trslhl);

        viewTrfslhl = rootView.findViewById(R.id.view_trfslhl);
        tvTrfslhl = (TextView) rootView.findViewById(R.id.tv_trfslhl);
        notnullTrfslhl = rootView.findViewById(R.id.notnull_trfslhl);
        tvLabelTrfslhl = (TextView) rootView.findViewById(R.id.tv_label_trfslhl);

        tvToMedia= (TextView) rootView.findViewById(R.id.tv_tomedia);

        // Only valueViewFields is cleared. The other three maps are keyed by the same view
        // objects, so rebinding overwrites their entries per view.
        valueViewFields.clear();
        Set<TaskField> taskFields = initialValues.keySet(); // 将初始数据转化为具体的组件
        for (TaskField field : taskFields) {
            if (field == null) {
                continue;
            }
            if (KEY_TCHD.equals(field.f_fieldname)) {
                groupViewFields.put(viewTchd, field);
                valueViewFields.put(etTchd, field);
                requiredMarkViews.put(notnullTchd, field);
                labelViewFields.put(tvLabelTchd, field);
            } else if (KEY_TRZDWY.equals(field.f_fieldname)) {
                groupViewFields.put(viewTrzd, field);
                valueViewFields.put(tvTrzd, field);
                requiredMarkViews.put(notnullTrzd, field);
                labelViewFields.put(tvLabelTrzd, field);
            } else if (KEY_TRYJZHL.equals(field.f_fieldname)) {
                groupViewFields.put(viewTryjzhl, field);
                valueViewFields.put(tvTryjzhl, field);
                requiredMarkViews.put(notnullTryjzhl, field);
                labelViewFields.put(tvLabelTryjzhl, field);
            } else if (KEY_TRPHZ.equals(field.f_fieldname)) {
                groupViewFields.put(viewTrph, field);
                valueViewFields.put(tvTrph, field);
                requiredMarkViews.put(notnullTrph, field);
                labelViewFields.put(tvLabelTrph, field);
            } else if (KEY_TRZLHL.equals(field.f_fieldname)) {
                groupViewFields.put(viewTrzlhl, field);
                valueViewFields.put(tvTrzlhl, field);
                requiredMarkViews.put(notnullTrzlhl, field);
                labelViewFields.put(tvLabelTrzlhl, field);
            } else if (KEY_TRSLHL.equals(field.f_fieldname)) {
                groupViewFields.put(viewTrslhl, field);
                valueViewFields.put(tvTrslhl, field);
                requiredMarkViews.put(notnullTrslhl, field);
                labelViewFields.put(tvLabelTrslhl, field);
            } else if (KEY_TRFSLHL.equals(field.f_fieldname)) {
                groupViewFields.put(viewTrfslhl, field);
                valueViewFields.put(tvTrfslhl, field);
                requiredMarkViews.put(notnullTrfslhl, field);
                labelViewFields.put(tvLabelTrfslhl, field);
            }

        }

        Set<View> nulViews = requiredMarkViews.keySet(); // 必填标记
        for (View view : nulViews) {
            // canBeNull decides visibility. A mandatory field shows its mark; for the others GONE
            // removes the mark from the row's layout.
            view.setVisibility(requiredMarkViews.get(view).canBeNull() ? View.GONE : View.VISIBLE);
        }

        Set<View> labels = labelViewFields.keySet(); // label
        for (View label : labels) {
            if (label instanceof TextView) {
                TextView tvLabel = (TextView) label;
                TaskField field = labelViewFields.get(label);
                if (field != null) {
                    // The label text is the alias with a colon, for example alias "pH" gives
                    // "pH:".
                    tvLabel.setText(field.f_alias + ":");
                }
            }
        }
    }

    /**
     * Decimal fields are parsed as Double and get precision and length filters in initData.
     */
    private boolean isDecimalField(String field) {  // 是不是小数
        if (field == null) {
            return false;
        }
        switch (field) {
            case KEY_TRPHZ:
            case KEY_TRYJZHL:
                return true;
        }
        return false;
    }


    /**
     * The dictionary field is stored as codes and shown as names through translateDicValue.
     */
    private boolean isTrzdwyField(String field) { // 是不是要替换成名字
        if (field == null) {
            return false;
        }
        switch (field) {
            case KEY_TRZDWY:
                return true;
        }
        return false;
    }

    /**
     * Integer fields are parsed as Integer, and zero is treated as empty.
     */
    private boolean isIntegerField(String field) {  // 判断是不是整数
        if (field == null) {
            return false;
        }
        switch (field) {
            case KEY_TCHD:
            case KEY_TRSLHL:
            case KEY_TRZLHL:
            case KEY_TRFSLHL:
                return true;
        }
        return false;
    }

    private boolean isCustomField(String field) {  // 是不是自定义字段
        return false;
    }

    /**
     * Opens a bottom chooser listing the field's dictionary entries. Choosing one looks the entry
     * up again by id, stores its f_code into the TaskField and shows its name. The dialog is
     * created before the destroyed-activity check but is only shown once that check passes.
     */
    private void showChoseDialog(TextView tv) {
        TaskField field = valueViewFields.get(tv);  // 从设好的初始条目里面跳出相关值
        if (field == null) {
            return;
        }
        // The field's f_dicno must parse as an integer; the second argument is passed through as
        // given.
        List<EnumDomain> datas = ConfigDbHelper.getInstance().getEnumDomains(Integer.parseInt(field.f_dicno), 0);  // 从数据库里面跳出相关类型
        List<SelectBean> beans = buildSelectBeans(datas, field); // 选择框对话框里面的条目，包括编码也出来了，以及可以是1个或者多个
        GwBottomChoseDialog<SelectBean> dialog = new GwBottomChoseDialog<>(getActivity(), field);
        if (ContextUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        dialog.show();
        dialog.setTitle("请选择");
        dialog.setDatas(beans);
        dialog.setOnGwBottomDgListener(new GwBottomChoseDialog.OnGwBottomDgListener<SelectBean>() { // 如果有点击则出结果
            @Override
            public void onChose(TaskField taskField, SelectBean bean) {
                EnumDomain dic = ConfigDbHelper.getInstance().getEnumDomainByFid(Long.parseLong(bean.id)); // 依靠id在数据库里面查找
                // Written straight into the TaskField because checkChange and save do not read
                // this field back from its view. Setting valueChanged means that choosing the
                // entry already stored still counts as a change.
                field.setValue(dic.f_code);

                valueChanged = true;
                tv.setText(bean.name);
            }
        });
    }

    /**
     * Rebuilds the snapshot from the tuban's fields. A null tuban or an empty field list leaves
     * the snapshot empty. Fields whose names match no group are not snapshotted, so they get no
     * view and are never checked.
     */
    private void loadInitialValues(ConfigTaskTuban tuban) { // 加载初始值
        initialValues.clear();
        if (tuban != null) {
            if (CollectionUtils2.isNotEmpty(tuban.getTaskFields())) {
                for (TaskField field : tuban.getTaskFields()) {
                    if (KEY_TRZDWY.equals(field.f_fieldname) && field.isDicnoEmpty()) {
                        // Gives the dictionary field a default dictionary number. This changes the
                        // TaskField itself and happens before translateDicValue or showChoseDialog
                        // read f_dicno.
                        field.f_dicno = "10015";
                    }
                    if (isCustomField(field.f_fieldname)) {
                        initialValues.put(field, field.getValue());
                    } else if (isTrzdwyField(field.f_fieldname)) {
                        initialValues.put(field, field.getValue());
                    } else if (isIntegerField(field.f_fieldname)) {
                        String strValue = field.getStrValue();
                        if (TextUtils.isEmpty(strValue)) {
                            initialValues.put(field, null);
                        } else {
                            try {
                                Integer value = Integer.valueOf(strValue);
                                // Mirrors initData and the read-back in checkChange. "0", "" and
                                // unparsable text all snapshot as null, and "12" snapshots as
                                // Integer 12, which equals the Integer stored when "12" is read
                                // back.
                                if (value == 0) {
                                    initialValues.put(field, null);
                                } else {
                                    initialValues.put(field, value);
                                }
                            } catch (Exception ignored) {
                                initialValues.put(field, null);
                            }
                        }
                    } else if (isDecimalField(field.f_fieldname)) {
                        String strValue = field.getStrValue();
                        if (TextUtils.isEmpty(strValue) || "0".equals(strValue) || "0.0".equals(strValue)) {
                            initialValues.put(field, null);
                        } else {
                            try {
                                // "2.50" snapshots as 2.5. initData shows "2.5", which reads back
                                // as Double 2.5, so an untouched box compares equal.
                                Double value = Double.valueOf(strValue);
                                initialValues.put(field, value);
                            } catch (Exception ignored) {
                                initialValues.put(field, null);
                            }
                        }
                    }
                    LogUtil2.log("haha", "ConfigGdzldjTrxxFragment: " + field.f_fieldname + ", " + field.getValue());
                }
            }
        }
    }

    /**
     * Reports whether any snapshotted field differs from its starting value. It first copies every
     * bound value view's text into the TaskFields, so calling it also updates the tuban's fields,
     * just as save does.
     */
    @Override
    public boolean checkChange() {
        if (valueChanged) {
            return true;
        }

        // 从组件那获取最新数据然后存到field里面
        if (valueViewFields != null && valueViewFields.size() > 0) {
            Set<View> views = valueViewFields.keySet();
            for (View view : views) {
                TaskField field = valueViewFields.get(view);
                if (field == null) {
                    continue;
                }
                if (isCustomField(field.f_fieldname) && !isTrzdwyField(field.f_fieldname)) {
                    field.setValue(((TextView) view).getText().toString().trim());
                } else if (isIntegerField(field.f_fieldname)) {
                    // An untouched box that showed "" for a zero reads back as null, matching its
                    // null snapshot. Typing "0" stores 0, which differs from a null snapshot and
                    // so counts as a change.
                    String strValue = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(strValue)) {
                        field.setValue(null);
                        continue;
                    }
                    field.setValue(NumberUtils.parseInt(strValue, 0));
                } else if (isDecimalField(field.f_fieldname)) {
                    String strValue = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(strValue)) {
                        field.setValue(null);
                        continue;
                    }
                    field.setValue(NumberUtils.parseDouble(strValue, 0d));
                }
            }
        }

        // 根据最新数据与初始数据判断是否改变
        if (initialValues.size() > 0) {
            Set<TaskField> fields = initialValues.keySet();
            for (TaskField field : fields) {
                LogUtil2.log("haha", "checkChange: " + field.f_fieldname + ", " + field.getValue() + ", " + initialValues.get(field));
                // Null against non-null differs. Two non-null values are compared with equals, so
                // the types must match: Integer with Integer and Double with Double.
                if ((field.getValue() == null && initialValues.get(field) != null)
                        || (initialValues.get(field) == null && field.getValue() != null)
                        || ((field.getValue() != null && initialValues.get(field) != null) && !(initialValues.get(field).equals(field.getValue())))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    /**
     * Same result as checkChange, because this fragment keeps no audio of its own.
     */
    @Override
    public boolean checkChangeWithoutAudio() { // 关于土壤的信息，是否有改变
        return checkChange();
    }

    /**
     * Copies view text into the TaskFields by the same rules as checkChange. It does no storing of
     * its own and returns true whatever the values are.
     */
    @Override
    public boolean save(Gallery data) {
        // 从组件那获取最新数据然后存到field里面
        if (valueViewFields != null && valueViewFields.size() > 0) {
            Set<View> views = valueViewFields.keySet();
            for (View view : views) {
                TaskField field = valueViewFields.get(view);
                if (field == null) {
                    continue;
                }
                if (isCustomField(field.f_fieldname) && !isTrzdwyField(field.f_fieldname)) {
                    field.setValue(((TextView) view).getText().toString().trim());
                } else if (isIntegerField(field.f_fieldname)) {
                    String strValue = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(strValue)) {
                        field.setValue(null);
                        continue;
                    }
                    field.setValue(NumberUtils.parseInt(strValue, 0));
                } else if (isDecimalField(field.f_fieldname)) {
                    String strValue = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(strValue)) {
                        field.setValue(null);
                        continue;
                    }
                    field.setValue(NumberUtils.parseDouble(strValue, 0d));
                }
            }
        }
        return true;
    }

    @Override
    public void setOrginGallery(Gallery data) {
        // 不需要对照片处理

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the three calls matters: initData needs the bindings made by initViews, and
        // bindClickListeners needs the views that initViews assigns.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_config_gdzlgx_trxx, container, false);
        initViews();
        initData();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void addAudio(Media media) {
        // 不需要对照片处理
    }

    /**
     * Refreshes the snapshot and the displayed text. Once the view exists, the view maps are
     * rebound to the new TaskField objects.
     */
    public void updateTuban(ConfigTaskTuban tuban) { // 传进来个信息，进行更新
        this.tuban = tuban;
        loadInitialValues(this.tuban);
        if (rootView != null) {
            initViews();
        }
        initData();
    }

    public void setOnTakeMediaClickListener(OnTakeMediaClickListner l) {
        this.takeMediaListener = l;
    }

    /**
     * Callback for the media link. The fragment only forwards the click and does nothing with
     * media itself.
     */
    public interface OnTakeMediaClickListner {
        void toTakeMedia();
    }

}
