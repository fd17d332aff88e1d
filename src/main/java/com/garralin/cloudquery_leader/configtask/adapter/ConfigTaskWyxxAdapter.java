/*
 * Binds each TaskField to an editable row. The label and hint come from the field alias, and the
 * input type and accepted characters follow the field type and name; a length filter applies when
 * a length is set. While typing, a watcher writes the text into the shared contents map, keyed by
 * field name. When focus leaves the box, the text is stored as the field's value and the field is
 * handed to the registered metainfo listener. The mobile-number field is checked on both paths, so
 * an invalid number reaches neither the map nor the listener.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.PhoneNumUtil;

import java.util.HashMap;

public class ConfigTaskWyxxAdapter extends CommomAdapter<TaskField> {

    /**
     * Holds the latest accepted text per field name; every row's watcher writes into this one map.
     */
    public HashMap<String, String> contents = new HashMap<>();
    /**
     * When true, no row shows the required marker, whatever f_nullable says.
     */
    private boolean isZjd = false;

    public ConfigTaskWyxxAdapter() {

    }

    public ConfigTaskWyxxAdapter(boolean isZjd) {
        this.isZjd = isZjd;
    }

    @Override
    public void bindData(TaskField taskField, CommonViewHolder holder, int position) {
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_required = holder.getView(R.id.tv_required);
        TextView tv_unit = holder.getView(R.id.tv_unit);
        LinearLayout ll_input = holder.getView(R.id.ll_input);
        ll_input.setVisibility(View.VISIBLE);

        EditText editText = holder.getView(R.id.et_input);
        tv_name.setText(taskField.f_alias + ":");
        editText.setHint("请输入" + taskField.f_alias);
        tv_unit.setVisibility(View.GONE);

        // A zero length means no limit; the empty filter array also clears a limit left on a
        // recycled view by an earlier row.
        if (taskField.f_length != 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) taskField.f_length)});
        } else {
            editText.setFilters(new InputFilter[0]);
        }
        // A null value leaves the box empty rather than showing the text "null" that
        // String.valueOf would give.
        String text = taskField.getValue() == null ? null : String.valueOf(taskField.getValue());
        editText.setText(text);

        switch (taskField.f_fieldtype) {
            case "int":
            case "int4":
                editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                break;
            case "double":
            case "decimal":
                // Digits and a dot are the only characters accepted, so signs and exponents cannot
                // be typed.
                editText.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
                break;
            default:
                editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_LONG_MESSAGE);
                break;
        }

        // The phone-number field is forced numeric whatever its declared type.
        if (taskField.f_fieldname.equals("f_qlrsjh")) {
            editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        }

        // An f_nullable of zero marks a required field.
        if (isZjd || taskField.f_nullable != 0) {
            tv_required.setVisibility(View.GONE);
        } else {
            tv_required.setVisibility(View.VISIBLE);
        }
        // The ID-number field accepts digits plus X in either case.
        if (taskField.f_fieldname.equals("f_sfzhm")) {
            editText.setKeyListener(DigitsKeyListener.getInstance("1234567890Xx"));
        }
        // The watcher looks up its field by adapter position each time the text changes, not by
        // the field bound here.
        replaceTextWatcher(editText, new ContentWatcher(holder, contents));

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only losing focus acts. For the phone field with non-blank text, an invalid
                // number shows a toast and returns before the value is set or the listener is
                // told.
                if(!b){
                    if(taskField.f_fieldname.equals("f_qlrsjh") && editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString().trim())){
                        //进行了电话号码校验
                        boolean suc = PhoneNumUtil.isMobileNO(editText.getText().toString().trim());
                        if(!suc){
                            String tips = "请输入正确的"+taskField.f_alias;
                            Toast.makeText(holder.itemView.getContext(),tips,Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (onMetainfoListener != null){
                            taskField.setValue(editText.getText().toString());
                            onMetainfoListener.onCheckMetainfo(taskField);
                        }
                        return;
                    }
                    // Other fields, and a blank phone field, pass their untrimmed text on.
                    if (onMetainfoListener != null){
                        taskField.setValue(editText.getText().toString());
                        onMetainfoListener.onCheckMetainfo(taskField);
                    }
                }
            }
        });
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.configtask_item_wyxx;
    }

    private class ContentWatcher implements TextWatcher {
        private CommonViewHolder holder;
        public HashMap<String, String> contents;

        public ContentWatcher(CommonViewHolder holder, HashMap<String, String> contents) {
            this.holder = holder;
            this.contents = contents;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (holder != null && contents != null) {
                // Reading the position at change time makes a recycled holder write to the row it
                // currently shows.
                TaskField task = getDatas().get(holder.getAdapterPosition());
                if(task.f_fieldname.equals("f_qlrsjh")){
                    //进行了电话号码校验
                    boolean suc = PhoneNumUtil.isMobileNO(s.toString());
                    if(!suc){
                        // A rejected number stores the field's current value instead, so a
                        // half-typed entry such as 138 keeps the earlier value in the map.
                        contents.put(task.f_fieldname, (String) task.getValue());
                        return;
                    }
                }
                contents.put(task.f_fieldname, s.toString());
            }
        }
    }

    /**
     * Called on focus loss after the field's value has been updated from the box.
     */
    private ConfigTaskWyxxAdapter.onMetainfoListener onMetainfoListener;

    public interface onMetainfoListener {
        void onCheckMetainfo(TaskField taskField);
    }

    public void setOnMetainfoListener(ConfigTaskWyxxAdapter.onMetainfoListener onMetainfoListener) {
        this.onMetainfoListener = onMetainfoListener;
    }
}
