/*
 * Shows one editable row per MediaMeta and records each field's text in a map keyed by that
 * MediaMeta. getMetaValues hands that map to the caller. Each bind detaches the watcher left on a
 * recycled EditText, loads the item's value and then attaches a fresh watcher. Creating the
 * watcher seeds the map with the stored value, so fields the user never touches still have an
 * entry. After that, every edit overwrites the entry with the current text.
 */
package com.garralin.cloudquery_leader.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.MediaMeta;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

import java.util.HashMap;
import java.util.Map;

public class ConfigTask2PagerAdapter extends CommomAdapter<MediaMeta> {
    /**
     * Shared by every watcher this adapter creates. getMetaValues returns this same map, not a
     * copy.
     */
    private final Map<MediaMeta, String> metaValueMap = new HashMap<>();


    @Override
    public void bindData(MediaMeta item, SimpleHolder holder, int position) {
        TextView field_aliname = holder.findCachedView(R.id.field_aliname);
        LinearLayout edit_task_ll = holder.findCachedView(R.id.edit_task_ll);
        EditText et_task_fieldvalue = holder.findCachedView(R.id.et_task_fieldvalue);

        field_aliname.setText(item.getName() + ": ");
        edit_task_ll.setVisibility(View.VISIBLE);
        // The watcher from the last bind is kept in a tag keyed by the EditText's own id, so it
        // can be found and removed here.
        Object oldWatcher = et_task_fieldvalue.getTag(R.id.et_task_fieldvalue);
        if (oldWatcher instanceof TextWatcher) {
            // Removing the old watcher keeps a recycled field from stacking watchers. It also
            // stops the setText below from being reported by a watcher from an earlier bind.
            et_task_fieldvalue.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // Runs while no watcher is attached, so loading the stored value is not recorded as an
        // edit.
        et_task_fieldvalue.setText(item.getValue());

        MetaTextWatcher watcher = new MetaTextWatcher(holder, metaValueMap);
        et_task_fieldvalue.addTextChangedListener(watcher);//监听内容
        et_task_fieldvalue.setTag(R.id.et_task_fieldvalue, watcher);
    }

    public Map<MediaMeta, String> getMetaValues() {
        return metaValueMap;
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_2pager_recycler;
    }

    private class MetaTextWatcher implements TextWatcher {
        private final SimpleHolder holder;
        public Map<MediaMeta, String> metaValues;

        public MetaTextWatcher(SimpleHolder holder, Map<MediaMeta, String> metaValues) {
            this.holder = holder;
            this.metaValues = metaValues;
            //将数据保存下来
            if (holder != null && metaValues != null) {
                // Looks up the row the holder shows now rather than a bind-time position, so
                // recorded text follows the item after the list shifts.
                MediaMeta mediaMeta = getDatas().get(holder.getAdapterPosition());
                metaValues.put(mediaMeta, mediaMeta.getValue());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (holder != null && metaValues != null) {
                // 将输入的时候的监听结果记录下来
                MediaMeta mediaMeta = getDatas().get(holder.getAdapterPosition());
                // Only the latest text is kept, because each keystroke replaces the previous value
                // for that MediaMeta.
                metaValues.put(mediaMeta, editable.toString());
            }
        }
    }
}
