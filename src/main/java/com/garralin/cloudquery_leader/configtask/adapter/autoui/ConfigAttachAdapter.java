/*
 * Binds attachment rows, and colours and handles them by file type. Rows with fileType 0 show
 * fixed size text and do not respond to clicks. Other rows show the file size and pass clicks to
 * the registered listener. When the size is still 0 and a server path exists, FileSizeTask fetches
 * the size on a worker thread and writes it back to the entity and the size view.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigAttachEntity;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

public class ConfigAttachAdapter extends CommomAdapter<ConfigAttachEntity> {

    private OnItemClickListener itemClickListener;

    @Override
    public void bindData(final ConfigAttachEntity entity, SimpleHolder sh, int pos) {
        TextView tvFileName = (TextView) sh.findCachedView(R.id.tv_attach_name);
        TextView tvFileSize = (TextView) sh.findCachedView(R.id.tv_attach_size);

        // Type-0 rows use the normal text colour and get no click listener.
        if(entity.getFileType() == 0) {
            tvFileName.setTextColor(sh.itemView.getContext().getResources().getColor(R.color.normal_text_color));
            tvFileSize.setTextColor(sh.itemView.getContext().getResources().getColor(R.color.normal_text_color));
            tvFileSize.setText("附件大小");
            sh.itemView.setClickable(false);
        }
        else {
            tvFileName.setTextColor(sh.itemView.getContext().getResources().getColor(R.color.color_gray_666666));
            tvFileSize.setTextColor(sh.itemView.getContext().getResources().getColor(R.color.color_gray_666666));
            // A zero size shows "--", and each bind repeats the fetch for as long as the entity's
            // size stays 0.
            if(entity.getFileSizeInB() == 0) {
                tvFileSize.setText("--");

                if(!TextUtils.isEmpty(entity.getServerPath())) {
                    //异步获取附件大小
                    ThreadUtil2.runOnWorkThread(new FileSizeTask(this,entity,tvFileSize));
                }
            } else {
                // Once a size is stored on the entity, later binds show it directly without a
                // network call.
                tvFileSize.setText(entity.getFormatFileSize());
            }
            sh.itemView.setClickable(true);
            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            sh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null) {
                        itemClickListener.onItemClickd(entity);
                    }
                }
            });
        }
        tvFileName.setText(entity.getFilenameWithSuffix());
    }

    @Override
    public int getLayout(int i) {
        return R.layout.item_config_detail_attach_layout;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //item回调接口
    public interface OnItemClickListener {
        void onItemClickd(ConfigAttachEntity entity);
    }
}
