/*
 * Binds one editable length row per JZDMeasuerBean and keeps the typed text of each row in metas,
 * keyed by bean. Each bind attaches a MeasureTextWatcher that records the bean's stored length
 * when created, limits input to two decimals with no leading zero, and writes every change back
 * into metas. getMetas exposes that map, and setDatas clears it before new data is shown.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.JZDMeasuerBean;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JzdMeasureAdapter extends CommomAdapter<JZDMeasuerBean> {

    /**
     * Maps each bean to its latest text, so keys rely on JZDMeasuerBean equality and hashing.
     */
    private Map<JZDMeasuerBean, String> metas = new HashMap<>();

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_jzdmeasure;
    }

    @Override
    public void bindData(JZDMeasuerBean bean, CommonViewHolder holder, int position) {
        TextView txtName = holder.getView(R.id.txt_jzx);
        EditText editLength = holder.getView(R.id.edit_length);
        txtName.setText(bean.getName());
        // A zero length shows as empty. The text is set before the new watcher is attached, so
        // this setText does not reach it.
        editLength.setText(bean.getLength() == 0 ? "" : (bean.getLength() + ""));
        replaceTextWatcher(editLength, new MeasureTextWatcher(editLength, holder, metas));
    }

    public Map<JZDMeasuerBean, String> getMetas() {
        return metas;
    }

    @Override
    public void setDatas(List<JZDMeasuerBean> datas) {
        metas.clear();
        super.setDatas(datas);
    }

    private class MeasureTextWatcher implements TextWatcher {
        private EditText editText;
        private int decimalPlaces = 2;
        private CommonViewHolder holder;
        public Map<JZDMeasuerBean, String> metaMap;

        public MeasureTextWatcher(EditText editText, CommonViewHolder holder, Map<JZDMeasuerBean, String> metaIM) {
            this.editText = editText;
            this.holder = holder;
            this.metaMap = metaIM;
            // Seeds the map with the bean's stored length, looking the bean up by the holder's
            // current adapter position.
            if (holder != null && metaMap != null) {
                JZDMeasuerBean bean = getDatas().get(holder.getAdapterPosition());
                metaMap.put(bean, bean.getLength() + "");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cuts extra decimals: "12.345" has 3 digits after the dot, so it becomes substring(0,
            // 2+2+1) = "12.34" with the cursor at the end. Each setText here re-enters this
            // watcher with the corrected text.
            if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > decimalPlaces) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + decimalPlaces + 1);
                this.editText.setText(s);
                this.editText.setSelection(s.length());
            }
            // A lone "." becomes "0.", with the cursor placed after the dot.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                this.editText.setText(s);
                this.editText.setSelection(2);
            }

            // A leading zero may only be followed by a dot: "05" collapses to "0", while "0.5"
            // stays.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    this.editText.setText(s.subSequence(0, 1));
                    this.editText.setSelection(1);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the raw text, even when empty, for the bean at the holder's current position.
            if (holder != null && metaMap != null) {
                JZDMeasuerBean bean = getDatas().get(holder.getAdapterPosition());
                metaMap.put(bean, s.toString());
            }
        }
    }
}
