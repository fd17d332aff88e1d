/*
 * Binds a list of form fields for one ConfigTaskTuban, choosing one of four row layouts from each
 * row's uiCommon code. The row kinds are a radio grid, a signature image, a tap-to-choose text,
 * and an editable or read-only value. bindData first fills an empty field from its default value,
 * which may be a JEXL expression over other fields of the same tuban. It then shows or hides the
 * row and wires the widgets for that kind. Text typed into edit rows is kept in the shared
 * contents map, keyed by field name, so it survives view recycling. Clicks on choose, sign and
 * radio rows are passed on to an OnUIActionListener.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.DecimalDigitsInputFilter;
import com.garralin.cloudquery_leader.configtask.adapter.base.BaseSimpleAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.base.GwHolder;
import com.garralin.cloudquery_leader.configtask.db.EnumDataManager;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.DefaultValueBean;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoUICommom;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.ControlTaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.RadioBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskFieldTypeEnum;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.export.codec.Base64Util;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.JEXLUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each item is a ControlTaskField carrying its TaskField, its TaskGroupInfo display settings and a
 * uiCommon code; that code serves both as the RecyclerView view type and as the branch selector in
 * bindData.
 */
public class TabUiAdapter extends BaseSimpleAdapter<ControlTaskField> {
    /**
     * Typed text per f_fieldname, written by FieldTextWatcher and read back on rebind ahead of the
     * field's stored value; public so callers can collect the entered values.
     */
    public HashMap<String, String> contents = new HashMap<>();
    /**
     * Supplies the sibling TaskFields whose values feed default-value expressions.
     */
    private ConfigTaskTuban tb;

    public TabUiAdapter(ConfigTaskTuban tb) {
        this.tb = tb;
    }

    //验证输入格式是否正确
    private boolean Regex(String regex, String input) {
        // String.matches needs the whole input to match, so "\d+" accepts "123" but rejects "12a";
        // an invalid pattern throws PatternSyntaxException.
        boolean b = input.matches(regex);
        return b;
    }

    /**
     * Counts as empty a null value, an empty String, a Double equal to 0 or an Integer equal to 0,
     * so a stored 0 is treated like no value and may be replaced by a default.
     */
    private boolean isNull(TaskField taskField) {
        if (taskField.value == null) {
            return true;
        } else if (taskField.value instanceof String && TextUtils.isEmpty(String.valueOf(taskField.value))) {
            return true;
        } else if (taskField.value instanceof Double && (Double) taskField.value == 0) {
            return true;
        } else if (taskField.value instanceof Integer && ((Integer) taskField.value).intValue() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binding order matters: the default value is written into mField.value before any branch
     * reads it, so the widgets show the filled-in default on first display.
     */
    @Override
    protected void bindData(GwHolder holder, ControlTaskField data, int position) {
        TaskField mField = data.taskField;
        TaskGroupInfo taskGroupInfo = data.taskGroup;

        //判断taskField是否为空，为空并且有默认值，那么赋值
        if (isNull(mField)) {
            //判断是否有默认值，有则赋值
            if (mField.getDefaultValue() != null) {
                DefaultValueBean defaultValueBean = mField.getDefaultValue();
                // An empty fields string means the default is a literal; otherwise getValue() is
                // an expression and fields lists the names it reads.
                String fields = defaultValueBean.getFields();
                if (TextUtils.isEmpty(fields)) {
                    mField.value = defaultValueBean.getValue();
                } else {
                    String fieldName = defaultValueBean.getFields();
                    if (!TextUtils.isEmpty(fieldName)) {
                        String[] mFs;
                        if (fieldName.contains(",")) {
                            // For "area,length" this gives ["area","length"]; each name is looked
                            // up among tb's task fields, and the first field with that f_fieldname
                            // supplies its current value.
                            mFs = fieldName.split(",");
                        } else {
                            mFs = new String[]{fieldName};
                        }
                        Map<String, Object> mFv = new HashMap<>();
                        for (String mF : mFs) {
                            for (TaskField taskField : tb.getTaskFields()) {
                                if (mF.equals(taskField.f_fieldname)) {
                                    mFv.put(mF, taskField.value);
                                    break;
                                }
                            }
                        }
                        // Names with no matching field are left out of the map, so the expression
                        // sees them as unset, e.g. value "area*2" with area=5 gives the result
                        // that JEXLUtil returns for 10.
                        mField.value = JEXLUtil.calculateResult(defaultValueBean.getValue(), mFv);
                    }
                }
            }
        }

        // A zero height is set along with GONE so the hidden row takes no room in the list; a
        // visible row gets WRAP_CONTENT back, since holders are reused between rows.
        if (taskGroupInfo.f_visible == 0) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        //判断是不是单选多选的RadioList界面
        if (data.uiCommon == AutoUICommom.RADIO_TYPE) {
            TextView tv_titile = (TextView) holder.getView(R.id.tv_titile);
            TextView tv_desc = (TextView) holder.getView(R.id.tv_desc);
            RecyclerView rv_name = (RecyclerView) holder.getView(R.id.rv_name);

            if (mField != null) {
                tv_desc.setText(mField.f_alias);
                // The tv_titile marker is shown only when the group exists and f_notnull is 0; the
                // same rule is repeated in every branch.
                tv_titile.setVisibility(taskGroupInfo != null && taskGroupInfo.f_notnull == 0 ? View.VISIBLE : View.GONE);
            }

            if (!TextUtils.isEmpty(mField.f_dicno)) {
                try {
                    List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(mField.f_dicno));
                    if (CollectionUtil.isNotEmpty(enumDomains)) {
                        Map<String, String> ms = new HashMap<>();
                        for (EnumDomain e : enumDomains) {
                            ms.put(String.valueOf(e.f_id), e.f_name);
                        }
                        // The span count equals the number of options, so all choices sit on a
                        // single grid row.
                        rv_name.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), ms.size()));
                        RadioAdapter radioAdapter = new RadioAdapter(mField);
                        rv_name.setAdapter(radioAdapter);
                        //初始化itemList中数据
                        List<RadioBean> datas = new ArrayList<>();
                        // Options come from a HashMap, so their order follows its key iteration
                        // and not the order of enumDomains.
                        for (String key : ms.keySet()) {
                            //判断当前是否选了
                            String value = ms.get(key);
                            EnumDomain field = null;
                            if (mField.value != null) {
                                // The stored value is treated as a code within f_dicno; the
                                // matching domain's name decides which option is checked.
                                field = EnumDataManager.getInstance().getEnumDomainByCodeAndDicno(Integer.valueOf(mField.f_dicno), String.valueOf(mField.value));
                            }
                            if (field == null) {
                                datas.add(new RadioBean(key, value, false));
                            } else {
                                // Selection is matched by name. With options {1:"Yes", 2:"No"} and
                                // value "2", the lookup yields "No", so only key 2 is marked true.
                                if (value.equals(field.f_name)) {
                                    datas.add(new RadioBean(key, value, true));
                                } else {
                                    datas.add(new RadioBean(key, value, false));
                                }
                            }
                        }
                        radioAdapter.setDatas(datas);
                        radioAdapter.setOnRadioClickListener(new RadioAdapter.OnRadioClickListener() {
                            @Override
                            public void onClick(TaskField field, RadioBean item, int position) {
                                if (onUIActionListener != null) {
                                    // The outer row's ControlTaskField is reported, not the
                                    // TaskField the radio adapter passes in, so the listener can
                                    // tell which row was tapped.
                                    onUIActionListener.onRadioClick(data, item);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure during lookup or binding is printed and the radio list is left
                    // without an adapter.
                    e.printStackTrace();
                    rv_name.setAdapter(null);
                }
            }
        } else if (data.uiCommon == AutoUICommom.SIGN_TYPE) {//判断是不是签名界面
            //控件实例化
            RelativeLayout linerSign = (RelativeLayout) holder.getView(R.id.linerSign);
            TextView tv_titile = (TextView) holder.getView(R.id.tv_titile);
            TextView tv_desc = (TextView) holder.getView(R.id.tv_sign_desc);
            RelativeLayout signCanls = (RelativeLayout) holder.getView(R.id.signCanls);
            ImageView signImg = (ImageView) holder.getView(R.id.signImg);
            ImageView ivClear = (ImageView) holder.getView(R.id.ivClear);
            tv_titile.setVisibility(taskGroupInfo != null && taskGroupInfo.f_notnull == 0 ? View.VISIBLE : View.GONE);
            // Cleared first because a reused holder would otherwise keep the previous row's
            // signature when this field has no value.
            signImg.setImageDrawable(null);
            if (mField.value != null) {
                // A signature is stored as a Base64 string; it is decoded to bytes and then to a
                // Bitmap for display.
                String file_string = (String) mField.value;
                if (!TextUtils.isEmpty(file_string)) {
                    byte[] decode = Base64Util.decode(file_string);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    signImg.setImageBitmap(bitmap);
                }
            }
            tv_desc.setText(mField.f_alias);
            signCanls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onUIActionListener != null) {
                        onUIActionListener.onSignClick(data);
                    }
                }
            });
        } else if (data.uiCommon == AutoUICommom.MULTI_ONE_LEVEL
                || data.uiCommon == AutoUICommom.SING_ONE_LEVEL
                || data.uiCommon == AutoUICommom.SING_TWO_LEVEL
                || data.uiCommon == AutoUICommom.MULTI_TWO_LEVEL
                || data.uiCommon == AutoUICommom.BOTTOM_DIGLOG_TYPE
                || data.uiCommon == AutoUICommom.MULTI_CHECK_BOX_LEVEL
                || data.uiCommon == AutoUICommom.MULTI_BOTTOM_DIGLOG_TYPE
                || data.uiCommon == AutoUICommom.TIME_TYPE
                || data.uiCommon == AutoUICommom.DATE_TYPE) {//判断是不是文字分级联动界面

            TextView tv_titile = (TextView) holder.getView(R.id.tv_titile);
            TextView tv_desc = (TextView) holder.getView(R.id.tv_desc);
            TextView tvChose = (TextView) holder.getView(R.id.tvChose);
            if (mField != null) {
                tv_desc.setText(mField.f_alias);
                tv_titile.setVisibility(taskGroupInfo != null && taskGroupInfo.f_notnull == 0 ? View.VISIBLE : View.GONE);
                String resultFieldValue = "";
                if (mField.value != null && !TextUtils.isEmpty(String.valueOf(mField.value))) {
                    String result = String.valueOf(mField.value);
                    if (!TextUtils.isEmpty(result)) {
                        //判断是否有多选&符号出现
                        if (result.contains("&")) {
                            // Multi-select values join codes with "&". For "1&3" with names Red
                            // and Blue this builds "Red&Blue&", and the trailing "&" is removed
                            // below; codes with no domain are skipped.
                            String[] strings = result.split("&");
                            resultFieldValue = "";
                            //遍历集合 重新赋值
                            for (String value1 : strings) {
                                if (!TextUtils.isEmpty(mField.f_dicno)) {
                                    EnumDomain enumDomainByCodeAndDicno = EnumDataManager.getInstance().getEnumDomainByCodeAndDicno(Integer.valueOf(mField.f_dicno), value1);
                                    if (enumDomainByCodeAndDicno != null) {
                                        resultFieldValue = resultFieldValue + enumDomainByCodeAndDicno.f_name + "&";
                                    }
                                }
                            }
                        } else {
                            // Without a dictionary the raw value is shown; with one, a code that
                            // finds no domain leaves the text empty.
                            if (TextUtils.isEmpty(mField.f_dicno)) {
                                resultFieldValue = mField.value.toString();
                            } else {
                                EnumDomain field = EnumDataManager.getInstance().getEnumDomainByCodeAndDicno(Integer.valueOf(mField.f_dicno), result);
                                if (field != null) {
                                    resultFieldValue = field.f_name;
                                }
                            }
                        }
                    }

                }
                // 截取掉最后一个“&”
                if (resultFieldValue.endsWith("&")) {
                    resultFieldValue = resultFieldValue.substring(0, resultFieldValue.length() - 1);
                }
                // The row never opens a picker itself; tapping only notifies the listener, which
                // is expected to update the value and rebind.
                tvChose.setText(TextUtils.isEmpty(resultFieldValue) ? "" : resultFieldValue);
                tvChose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onUIActionListener != null) {
                            onUIActionListener.onChoseClick(data);
                        }
                    }
                });
            }
        } else {
            TextView tv_titile = (TextView) holder.getView(R.id.tv_titile);
            TextView edit_desc = (TextView) holder.getView(R.id.edit_desc);
            TextView text_value = (TextView) holder.getView(R.id.text_value);
            LinearLayout edit_layout = (LinearLayout) holder.getView(R.id.edit_layout);
            EditText editText = (EditText) holder.getView(R.id.editText);
            ImageView signCleanHog = (ImageView) holder.getView(R.id.signCleanHog);
            edit_desc.setText(mField.f_alias + ":");

            if (data.uiCommon == AutoUICommom.EDITE_TYPE) {
                edit_layout.setVisibility(View.VISIBLE);
                text_value.setVisibility(View.GONE);
                editText.setHint(taskGroupInfo.f_tip);
                // An f_code of "0" makes the field read-only; equals is called on f_code, so it
                // must not be null here.
                if (taskGroupInfo.f_code.equals("0")) {
                    editText.setEnabled(false);
                } else {
                    editText.setEnabled(true);
                }
                // The previous watcher is stored in the EditText tag. It is removed before setText
                // so that filling the box from data does not write into contents, and so watchers
                // do not pile up on a reused view.
                FieldTextWatcher oldWatcher = (FieldTextWatcher) editText.getTag(R.id.editText);
                if (oldWatcher != null) {
                    editText.removeTextChangedListener(oldWatcher);
                }
                // Filters are reset because a reused EditText would keep the last row's length or
                // decimal filter.
                editText.setFilters(new InputFilter[0]);
                if (mField.f_length != 0) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) mField.f_length)});
                }
                String typed = contents.get(mField.f_fieldname);
                // Text typed earlier wins over the stored value, so edits stay visible after the
                // row scrolls away and back.
                editText.setText(typed != null ? typed : (mField.value == null ? null : String.valueOf(mField.value)));
                // A decimal field holding 0.0 with nothing typed is shown as an empty box rather
                // than "0.0".
                if (typed == null && Arrays.asList(TaskFieldTypeEnum.DOUBLE_TYPES).contains(mField.f_fieldtype) && String.valueOf(mField.value).equals("0.0")) {
                    editText.setText("");
                }
                if (Arrays.asList(TaskFieldTypeEnum.DOUBLE_TYPES).contains(mField.f_fieldtype)) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    int i = StringUtil.getInt(mField.f_precision, -1);
                    if (i >= 0) {
                        // This setFilters replaces the length filter set above, so decimal fields
                        // get only the digit filter; with f_precision "2" it is
                        // DecimalDigitsInputFilter(2). If the precision does not parse to 0 or
                        // more, the length filter stays.
                        editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(i)});
                    }
                } else {
                    // Integer field types get a number keyboard; all other types get multi-line
                    // free text.
                    int inputType = Arrays.asList(TaskFieldTypeEnum.INT_TYPES).contains(mField.f_fieldtype) ?
                            InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE;
                    editText.setInputType(inputType);
                }
                FieldTextWatcher watcher = new FieldTextWatcher(holder,contents);
                editText.addTextChangedListener(watcher);
                editText.setTag(R.id.editText, watcher);
                // The check runs when focus leaves the box. Trimmed non-empty text that fails
                // f_regexp shows a toast and is cleared, and the watcher then stores "" for this
                // field.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                                if (!TextUtils.isEmpty(taskGroupInfo.f_regexp)) {
                                    if (!Regex(taskGroupInfo.f_regexp, editText.getText().toString().trim())) {
                                        String containKeyWord = "请输入正确的" + mField.f_alias;
                                        Toast.makeText(holder.itemView.getContext(), containKeyWord, Toast.LENGTH_SHORT).show();
                                        editText.setText(null);
                                    }
                                }
                            }
                        }
                    }
                });
            } else if (data.uiCommon == AutoUICommom.TEXT_TYPE) {
                edit_layout.setVisibility(View.GONE);
                text_value.setVisibility(View.VISIBLE);
                // Read-only rows show the stored value, or an empty string when it is null, and
                // never the typed contents.
                text_value.setText(mField.value != null ? String.valueOf(mField.value) : "");
            }
            tv_titile.setVisibility(taskGroupInfo != null && taskGroupInfo.f_notnull == 0 ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The uiCommon code is returned as the view type, so each code value gets its own pool of
        // holders.
        ControlTaskField controlTaskField = datas.get(position);
        return controlTaskField.uiCommon;
    }

    @Override
    protected int getLayout(int viewType) {
        // These groups must match the branches in bindData, because each branch looks up view ids
        // that exist only in its layout.
        if (viewType == AutoUICommom.RADIO_TYPE) {//判断是不是单选多选的RadioList界面
            return R.layout.item_cus_att_view_radio_list;
        } else if (viewType == AutoUICommom.SIGN_TYPE) {//判断是不是签名界面
            return R.layout.item_cus_att_view_sign_list;
        } else if (viewType == AutoUICommom.MULTI_ONE_LEVEL || viewType == AutoUICommom.SING_ONE_LEVEL ||
                viewType == AutoUICommom.SING_TWO_LEVEL || viewType == AutoUICommom.MULTI_TWO_LEVEL ||
                viewType == AutoUICommom.BOTTOM_DIGLOG_TYPE || viewType == AutoUICommom.MULTI_CHECK_BOX_LEVEL ||
                viewType == AutoUICommom.MULTI_BOTTOM_DIGLOG_TYPE || viewType == AutoUICommom.TIME_TYPE ||
                viewType == AutoUICommom.DATE_TYPE) {//判断是不是文字分级联动界面
            return R.layout.item_cus_att_view_more_list;
        } else {
            return R.layout.item_cus_att_all_view_edittext_list;
        }
    }

    /**
     * Read at click time rather than bind time, and checked for null each time, so clicks before a
     * listener is set are ignored.
     */
    private OnUIActionListener onUIActionListener;

    public void setOnUIActionListener(OnUIActionListener onUIActionListener) {
        this.onUIActionListener = onUIActionListener;
    }

    /**
     * Each callback receives the whole ControlTaskField so the handler can read both the field and
     * its group settings.
     */
    public interface OnUIActionListener {
        void onChoseClick(ControlTaskField taskField);

        void onSignClick(ControlTaskField taskField);

        void onRadioClick(ControlTaskField taskField, RadioBean item);
    }

    /**
     * Records edits into the shared contents map under the field name of whatever row its holder
     * shows when the text changes.
     */
    private class FieldTextWatcher implements TextWatcher {

        private GwHolder holder;

        /**
         * The same map instance as the adapter's contents, passed in by bindData.
         */
        public HashMap<String, String> values;


        public FieldTextWatcher(GwHolder holder, HashMap<String, String> values) {
            this.holder = holder;
            this.values = values;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (holder != null && values != null) {
                // The position is read when the change happens, not captured at bind time, so the
                // key follows the holder's current row.
                TaskField mField = getData().get(holder.getAdapterPosition()).taskField;
                values.put(mField.f_fieldname, s.toString());
            }
        }
    }
}
