/*
 * Shows backup entries in a list where each row holds a file name, a time taken from that name,
 * and a detail area that expands to show delete and upload buttons. getView reuses rows through a
 * BackupViewHolder kept as the view tag. On each bind it reads the entry at the row's position and
 * attaches new click listeners. Expansion state is kept in each entity's isExpand flag, so
 * recycled rows redraw correctly. Delete and upload taps go to the BackupActionListener that the
 * caller sets.
 */
package com.garralin.cloudquery_leader.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;

import java.util.ArrayList;
import java.util.List;

public class BackupListAdapter extends BaseAdapter {
    /**
     * The constructor and setBackupList replace this by reference. The adapter therefore works on
     * the caller's list directly, and the caller's changes show after notifyDataSetChanged.
     */
    private List<PubDef.BackupEntity> backupList = new ArrayList<>();

    public BackupListAdapter(List<PubDef.BackupEntity> backupList){
        this.backupList = backupList;
    }

    /**
     * Swaps in a new list and redraws. A null list gives zero rows through getCount.
     */
    public void setBackupList(List<PubDef.BackupEntity> backupList) {
        this.backupList = backupList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return backupList == null ? 0 : backupList.size();
    }

    @Override
    public Object getItem(int position) {
        return backupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BackupViewHolder viewHolder;

        // A new row is inflated and its holder cached only when convertView is null. A recycled
        // row already carries its holder as the tag.
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backup_list, parent,
                    false);
            viewHolder = new BackupViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (BackupViewHolder) convertView.getTag();
        }

        //设置数据值
        String fileName = backupList.get(position).fileName;
        viewHolder.fileNameText.setText(fileName);

        // The time comes from the last underscore-separated part of the name, read as fixed-width
        // digits: characters 0-8, two spaces, then 8-10, 10-12 and 12-14 joined by colons. For a
        // name ending in "_12345678901234" the text is "12345678  90:12:34". A name with no
        // underscore gives the whole name as the single part.
        String[] arrays = fileName.split("_");
        if(arrays!=null && arrays.length>0){
            String timeStr = arrays[arrays.length-1];
            String timeSb =
                    timeStr.substring(0,8) + "  "+timeStr.substring(8,10)+":"+
                            timeStr.substring(10,12)+":"+timeStr.substring(12,14);
            viewHolder.timeText.setText(timeSb);
        }else{
            viewHolder.timeText.setText("");
        }

        // The arrow and detail visibility are set from the entity on every bind, because a
        // recycled row may still show another entry's state.
        if(backupList.get(position).isExpand){
            viewHolder.arrowImage.setImageResource(R.drawable.ic_arrow_up);
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.arrowImage.setImageResource(R.drawable.ic_expand_down);
            viewHolder.detailLayout.setVisibility(View.GONE);
        }

        //点击展开或收起
        viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips the entity's flag rather than only the views, so the state
                // survives when the row scrolls away and is rebound. The views are updated here
                // directly, without notifying the adapter.
                backupList.get(position).isExpand = !backupList.get(position).isExpand;
                if(backupList.get(position).isExpand){
                    viewHolder.arrowImage.setImageResource(R.drawable.ic_arrow_up);
                    viewHolder.detailLayout.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.arrowImage.setImageResource(R.drawable.ic_expand_down);
                    viewHolder.detailLayout.setVisibility(View.GONE);
                }
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setActionListener has been given a listener.
                if(actionListener!=null){
                    actionListener.onDelete(backupList.get(position));
                }
            }
        });
        viewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener!=null){
                    actionListener.onUpload(backupList.get(position));
                }
            }
        });

        return convertView;
    }

    /**
     * Looks up a row's child views once per inflated row, so later binds skip repeated
     * findViewById calls.
     */
    class BackupViewHolder{
        View rowView;
        TextView fileNameText;
        TextView timeText;
        ImageView arrowImage;
        View detailLayout;
        TextView deleteButton;
        TextView uploadButton;

        public BackupViewHolder(View convertView) {
            rowView = convertView.findViewById(R.id.ll_backup_item);
            fileNameText = convertView.findViewById(R.id.tv_filename);
            timeText = convertView.findViewById(R.id.tv_time);
            arrowImage = convertView.findViewById(R.id.iv_arrow);
            detailLayout = convertView.findViewById(R.id.ll_detail);
            deleteButton = convertView.findViewById(R.id.tv_delete);
            uploadButton = convertView.findViewById(R.id.tv_upload);
        }
    }

    public interface BackupActionListener{
        void onUpload(PubDef.BackupEntity entity);
        void onDelete(PubDef.BackupEntity entity);
    }

    /**
     * Gets the entity of the tapped row for delete and upload requests. It may be null.
     */
    private BackupActionListener actionListener;

    public void setActionListener(BackupActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
