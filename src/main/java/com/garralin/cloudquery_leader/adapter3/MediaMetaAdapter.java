/*
 * Shows one editable row per media metadata entry, with the entry's name as a label and its stored
 * value in a text field. Each bind replaces the field's text watcher with a new one. Each watcher
 * writes into a single map shared by the whole adapter: first the stored value, then the text
 * after every edit. getMetas therefore returns the latest text for every entry whose row has been
 * bound. The entries come from the base adapter's getDatas.
 */
package com.garralin.cloudquery_leader.adapter3;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.MediaMeta;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

import java.util.HashMap;
import java.util.Map;

public class MediaMetaAdapter extends CommomAdapter<MediaMeta> {
    /**
     * Maps each entry to its latest text. An entry appears here once its row is bound and holds
     * the stored value until the user edits it.
     */
    private Map<MediaMeta, String> metas = new HashMap<>();

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_prop;
    }

    public Map<MediaMeta, String> getMetas() {
        // Returns the live map itself, so later edits keep showing in a map the caller already
        // holds.
        return metas;
    }

    @Override
    public void bindData(MediaMeta mediaMeta, CommonViewHolder holder, int position) {
        TextView tvPropName = holder.getView(R.id.tvPropName);
        LinearLayout llPropEdit = holder.getView(R.id.llPropEdit);
        EditText etPropValue = holder.getView(R.id.etPropValue);
        // The name is shown with a colon and a space appended, so a name of "Author" reads
        // "Author: ".
        tvPropName.setText(mediaMeta.getName() + ": ");
        llPropEdit.setVisibility(View.VISIBLE);
        // The previous watcher is stored as a tag keyed by the field's id. Removing it before
        // setText stops it from writing the new row's value under the entry that was bound before.
        Object oldWatcher = etPropValue.getTag(R.id.etPropValue);
        if (oldWatcher instanceof TextWatcher) {
            etPropValue.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // setText runs before the new watcher is added, so loading the stored value does not count
        // as an edit.
        etPropValue.setText(mediaMeta.getValue());
        MediaMetaTextWatcher watcher = new MediaMetaTextWatcher(holder, metas);
        etPropValue.addTextChangedListener(watcher);
        // Storing the watcher lets the next bind of this recycled field find it and remove it.
        etPropValue.setTag(R.id.etPropValue, watcher);
    }

    private class MediaMetaTextWatcher implements TextWatcher {
        public Map<MediaMeta, String> metas;
        private CommonViewHolder holder;

        public MediaMetaTextWatcher(CommonViewHolder holder, Map<MediaMeta, String> metas) {
            this.holder = holder;
            this.metas = metas;
            if (holder != null && metas != null) {
                // Finds the entry through the holder's current adapter position and seeds the map
                // with the entry's stored value.
                MediaMeta mediaMeta = getDatas().get(holder.getAdapterPosition());
                metas.put(mediaMeta, mediaMeta.getValue());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (holder != null && metas != null) {
                // Each edit overwrites the map value of the item now at the holder's adapter
                // position.
                MediaMeta mediaMeta = getDatas().get(holder.getAdapterPosition());
                metas.put(mediaMeta, s.toString());
            }
        }
    }
}
