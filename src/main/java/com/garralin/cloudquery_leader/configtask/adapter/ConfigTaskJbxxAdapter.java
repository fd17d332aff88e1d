/*
 * Binds TaskField records into rows that show a field's alias and either an edit box or read-only
 * text. Rows get an edit box when isMyCreate is 1, with some field names disabled or shown
 * read-only, and otherwise only for fields whose f_isedit is 1. Editable rows take a length limit
 * from f_length and an input type from f_fieldtype. A ContentWatcher copies each edit into the
 * contents map, keyed by f_fieldname with any area unit removed. Losing focus writes the text back
 * into the TaskField and calls onCheckMetainfo when a listener is set. The area fields f_tbmj and
 * f_zdmj are shown with a unit suffix, taken from unit or 亩 when unit is empty, which withoutUnit
 * strips again.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.HashMap;

public class ConfigTaskJbxxAdapter extends CommomAdapter<TaskField> {
    private onMetainfoListener onMetainfoListener;
    /**
     * Holds the latest text for each f_fieldname, written by every ContentWatcher and by bindData
     * after it shows a stored value.
     */
    public HashMap<String, String> contents = new HashMap<>();
    private String unit;
    /**
     * When true, the required marker is never shown and the f_tbbh hint changes.
     */
    private boolean isZjd = false;
    /**
     * bindData compares this with 1: the value 1 makes rows editable by type and field name, and
     * any other value limits editing to f_isedit fields.
     */
    private int isMyCreate;

    public interface onMetainfoListener {
        void onCheckMetainfo(TaskField field);
    }

    public void setOnMetainfoListener(onMetainfoListener onMetainfo) {
        this.onMetainfoListener = onMetainfo;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public ConfigTaskJbxxAdapter(int isMyCreate) {
        this.isMyCreate = isMyCreate;
    }

    public ConfigTaskJbxxAdapter(int isMyCreate, boolean isZjd) {
        this.isMyCreate = isMyCreate;
        this.isZjd = isZjd;
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.task_item_jbxx;
    }

    @Override
    public void bindData(final TaskField field, CommonViewHolder holder, int position) {
        TextView jbxx_value_name = (TextView) holder.getView(R.id.jbxx_value_name);
        TextView jbxx_key_markka = (TextView) holder.getView(R.id.jbxx_key_markke);
        TextView jbxx_value = (TextView) holder.getView(R.id.jbxx_value);
        LinearLayout jbxx_et = (LinearLayout) holder.getView(R.id.jbxx_et);
        EditText jbxx_value_et = (EditText) holder.getView(R.id.jbxx_value_et);
        holder.getView(R.id.jbxx_value_danwei);
        jbxx_value_name.setText(field.f_alias + ":");

        if (isMyCreate == 1) {
            // Both visibilities are set on each bind because a recycled row may have been an
            // f_ywbh row, which hides the edit box.
            jbxx_et.setVisibility(View.VISIBLE);
            jbxx_value.setVisibility(View.GONE);

            // f_length becomes a character limit, and the hint quotes half of it by integer
            // division: f_length 101 gives a 101-character filter and a hint of 50.
            if (0 != field.f_length) {
                jbxx_value_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) field.f_length)});
                jbxx_value_et.setHint("(输入文字内容不超过" + (int) field.f_length / 2 + "个字)");
            } else {
                // An empty filter array clears a limit left by an earlier binding of this row.
                jbxx_value_et.setFilters(new InputFilter[0]);
                jbxx_value_et.setHint("");
            }
            // Any watcher from an earlier bind of this row is still attached at this point, so
            // this setText also reaches it.
            jbxx_value_et.setText(field.getValue() == null ? null : String.valueOf(field.getValue()));

            // Only the four named types get numeric input; any other type falls to long-message
            // text input.
            switch (field.f_fieldtype) {
                case "int":
                    //整型
                    jbxx_value_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "int4":
                    //整型
                    jbxx_value_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "double":
                    //浮点型
                    jbxx_value_et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    //只允许输入数字和小数点
                    jbxx_value_et.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
                    break;
                case "decimal":
                    //浮点型
                    jbxx_value_et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    //只允许输入数字和小数点
                    jbxx_value_et.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
                    break;
                default:
                    //输入内容为文字
                    jbxx_value_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
                    break;
            }
            // The required marker shows only when isZjd is false and f_nullable is 0, so
            // f_nullable 1 hides it.
            if (!(isZjd || field.f_nullable != 0))
                jbxx_key_markka.setVisibility(View.VISIBLE);
            else
                jbxx_key_markka.setVisibility(View.GONE);

            // On each bind a new watcher replaces the previous one, and it writes into the shared contents map.
            replaceTextWatcher(jbxx_value_et, new ContentWatcher(holder, contents));

            // On focus loss the text, minus any area unit, is saved into the field and the
            // listener is told; with no listener set, the field is left unchanged.
            View.OnFocusChangeListener onFocusAutoClearHandler = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (onMetainfoListener != null) {
                            field.setValue(withoutUnit(field, jbxx_value_et.getText().toString()));
                            onMetainfoListener.onCheckMetainfo(field);
                        }
                    }
                }
            };
            jbxx_value_et.setOnFocusChangeListener(onFocusAutoClearHandler);
            // Each field name fixes whether the box is enabled and what its hint says, and the
            // final else re-enables boxes that a recycled row may have left disabled.
            if ((field.f_fieldname).equals("f_tbmj")) {
                jbxx_value_et.setEnabled(false);
                jbxx_value_et.setHint("勾绘地块后自动生成面积");
            } else if ((field.f_fieldname).equals("f_zdmj")) {
                jbxx_value_et.setEnabled(true);
                jbxx_value_et.setHint("根据证书登记面积输入");
            } else if ((field.f_fieldname).equals("f_xzqdm")) {
                jbxx_value_et.setEnabled(false);
                jbxx_value_et.setHint("");
            } else if ((field.f_fieldname).equals("f_jzdzb")) {
                jbxx_value_et.setEnabled(true);
                jbxx_value_et.setHint("如果有准确坐标请输入");
            } else if ((field.f_fieldname).equals("f_qsdw")) {
                jbxx_value_et.setEnabled(false);
                jbxx_value_et.setHint("勾绘地块后自动生成");
            } else if ((field.f_fieldname).equals("f_zlwz")) {
                jbxx_value_et.setEnabled(false);
                jbxx_value_et.setHint("勾绘地块后自动生成");
            } else if ((field.f_fieldname).equals("f_zdsxh")) {
                jbxx_value_et.setEnabled(false);
                jbxx_value_et.setHint("确定宗地位置后自动生成");
            } else if ((field.f_fieldname).equals("f_zdwz")) {
                jbxx_value_et.setEnabled(true);
                jbxx_value_et.setHint("确定宗地位置后自动生成");
            } else if ((field.f_fieldname).equals("f_tbbh")) {
                jbxx_value_et.setEnabled(false);
                if (isZjd) {
                    jbxx_value_et.setHint("确定宗地位置后自动生成");
                } else {
                    jbxx_value_et.setHint("提交后由后台返回核查编号");
                }
            } else if ((field.f_fieldname).equals("f_ywbh")) {
                //业务编号不能填写，只展示
                jbxx_et.setVisibility(View.GONE);
                jbxx_value.setVisibility(View.VISIBLE);
                // The read-only text shows an empty string for a null value.
                jbxx_value.setText(field.getValue() == null ? "" : field.getValue() + "");
            } else {
                jbxx_value_et.setEnabled(true);
            }

            // A null value leaves the box as set above and stores nothing in contents.
            if (field.getValue() == null) {
                return;
            }

            String value;
            // Area fields show empty text when StringUtil.getDouble reads the value as 0.
            // Otherwise the number formatted by StringUtil.getString gets a unit appended, unless
            // the alias already contains 平方米 or 亩. For example, value 12.5 with an empty unit and
            // a plain alias shows the formatted number followed by 亩.
            if ((field.f_fieldname).equals("f_tbmj") || (field.f_fieldname).equals("f_zdmj")) {
                if (0 == StringUtil.getDouble(field.getValue() + "", 0.0))
                    value = "";
                else
                    value = (field.f_alias.contains("平方米") || field.f_alias.contains("亩")) ? StringUtil.getString(field.getValue() + "", "0.0", "") : StringUtil.getString(field.getValue() + "", "0.0", "") + (TextUtils.isEmpty(unit) ? "亩" : unit);
            } else {
                value = field.getValue() + "";
            }
            jbxx_value_et.setText(value);
            // The watcher above fires on setText and stores the displayed text without its unit.
            // This put runs afterwards, so contents holds the raw value rather than the formatted
            // one.
            contents.put(field.f_fieldname, field.getValue() + "");
        } else {
            // When isMyCreate is not 1, the marker is always hidden.
            jbxx_key_markka.setVisibility(View.GONE);
            //非本人创建，只可以编辑isedit为1的属性
            if (field.f_isedit != 1) {
                jbxx_et.setVisibility(View.GONE);
                jbxx_value.setVisibility(View.VISIBLE);
                jbxx_value.setText(field.getValue() == null ? "" : field.getValue() + "");
            } else {
                jbxx_et.setVisibility(View.VISIBLE);
                jbxx_value.setVisibility(View.GONE);

                if (0 != field.f_length) {
                    jbxx_value_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) field.f_length)});
                    jbxx_value_et.setHint("(输入文字内容不超过" + (int) field.f_length / 2 + "个字)");
                } else {
                    jbxx_value_et.setFilters(new InputFilter[0]);
                    jbxx_value_et.setHint("");
                }
                jbxx_value_et.setText(field.getValue() == null ? null : String.valueOf(field.getValue()));

                switch (field.f_fieldtype) {
                    case "int":
                        //整型
                        jbxx_value_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case "int4":
                        //整型
                        jbxx_value_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case "double":
                        //浮点型
                        jbxx_value_et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        //只允许输入数字和小数点
                        jbxx_value_et.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
                        break;
                    case "decimal":
                        //浮点型
                        jbxx_value_et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        //只允许输入数字和小数点
                        jbxx_value_et.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
                        break;
                    default:
                        //输入内容为文字
                        jbxx_value_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
                        break;
                }

                replaceTextWatcher(jbxx_value_et, new ContentWatcher(holder, contents));

                View.OnFocusChangeListener onFocusAutoClearHandler = new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (onMetainfoListener != null) {
                                field.setValue(withoutUnit(field, jbxx_value_et.getText().toString()));
                                onMetainfoListener.onCheckMetainfo(field);
                            }
                        }
                    }
                };
                jbxx_value_et.setOnFocusChangeListener(onFocusAutoClearHandler);

                if (field.getValue() == null) {
                    return;
                }

                String value;
                if ((field.f_fieldname).equals("f_tbmj") || (field.f_fieldname).equals("f_zdmj")) {
                    if (0 == StringUtil.getDouble(field.getValue() + "", 0.0))
                        value = "";
                    else
                        value = (field.f_alias.contains("平方米") || field.f_alias.contains("亩")) ? StringUtil.getString(field.getValue() + "", "0.0", "") : StringUtil.getString(field.getValue() + "", "0.0", "") + (TextUtils.isEmpty(unit) ? "亩" : unit);
                } else {
                    value = field.getValue() + "";
                }
                jbxx_value_et.setText(value);
                contents.put(field.f_fieldname, field.getValue() + "");
            }
        }
    }

    /** The text of an area field without the unit that bindData shows after its number. */
    private String withoutUnit(TaskField field, String text) {
        // With unit empty, "12.5亩" on f_tbmj becomes "12.5". The same text on another field, or
        // area text without the suffix, comes back unchanged.
        String suffix = TextUtils.isEmpty(unit) ? "亩" : unit;
        if ((field.f_fieldname.equals("f_tbmj") || field.f_fieldname.equals("f_zdmj")) && text.endsWith(suffix)) {
            return text.substring(0, text.length() - suffix.length());
        }
        return text;
    }

    private class ContentWatcher implements TextWatcher {

        /**
         * The watcher keeps the holder rather than a captured field, so the key is looked up from
         * the row's current adapter position each time the text changes.
         */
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
        public void afterTextChanged(Editable editable) {
            if (holder == null || contents == null)
                return;

            // The entry is found through getDatas at the holder's current position, so a recycled
            // row records its text under the field it now shows.
            TaskField temp = getDatas().get(holder.getAdapterPosition());
            contents.put(temp.f_fieldname, withoutUnit(temp, editable.toString()));
        }
    }
}
