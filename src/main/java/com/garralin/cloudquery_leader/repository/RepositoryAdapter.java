package com.garralin.cloudquery_leader.repository;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import garralin.tdtlibrary.util.UtilsFile;

/**
 * The repository's documents, one row each: name, size or download progress, and a download (or update) button
 * while the local copy is missing (state 1) or older than the server's (state 5). A row with a local copy
 * (states 4 and 5) opens it.
 */
public class RepositoryAdapter extends RecyclerView.Adapter<RepositoryAdapter.Holder> {
    private final List<RepositoryEntity> items;
    private OnRepositoryClickListener listener;

    public interface OnRepositoryClickListener {
        void onDownloadClick(int position);

        void onRepositoryClick(int position);
    }

    public RepositoryAdapter(List<RepositoryEntity> items) {
        this.items = items;
    }

    public void setOnRepositoryClickListener(OnRepositoryClickListener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final TextView action;

        Holder(LinearLayout row, TextView name, TextView info, TextView action) {
            super(row);
            this.name = name;
            this.info = info;
            this.action = action;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(parent.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(parent.getContext());
        name.setTextSize(16);
        name.setTextColor(Color.BLACK);
        TextView info = new TextView(parent.getContext());
        info.setTextSize(12);
        texts.addView(name);
        texts.addView(info);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView action = new TextView(parent.getContext());
        action.setTextColor(Color.parseColor("#3186FD"));
        action.setPadding(pad, pad / 2, 0, pad / 2);
        row.addView(action);
        return new Holder(row, name, info, action);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final RepositoryEntity item = items.get(position);
        holder.name.setText(item.getFileNameWithoutSuffix());
        String size = UtilsFile.getFileSize(item.getFileSize());
        switch (item.getDownloadState()) {
            case 2:
                holder.info.setText(size + "  等待下载");
                break;
            case 3:
                int percent = item.getFileSize() > 0 ? (int) (item.getDownloadedSize() * 100 / item.getFileSize()) : 0;
                holder.info.setText(size + "  下载中 " + percent + "%");
                break;
            case 4:
                holder.info.setText(size + "  已下载");
                break;
            case 5:
                holder.info.setText(size + "  有更新");
                break;
            default:
                holder.info.setText(size);
                break;
        }
        boolean canDownload = item.getDownloadState() == 1 || item.getDownloadState() == 5 || item.getDownloadState() == 0;
        holder.action.setVisibility(canDownload ? View.VISIBLE : View.GONE);
        holder.action.setText(item.getDownloadState() == 5 ? "更新" : "下载");
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = item.getDownloadState();
                if (listener != null && (state == 4 || state == 5)) {
                    listener.onRepositoryClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
