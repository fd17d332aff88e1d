/*
 * Shows the pictures attached to one answer as square cells loaded from their urls,
 * center-cropped, with icon_default shown when a load fails. The add image is hidden on every
 * bind, so only picture taps reach the listener, through onItemClick with the bound position.
 * setPics swaps the list and refreshes every cell.
 */
package com.garralin.cloudquery_leader.help.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.base.util.ActivityUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.help.bean.QuestionAnswerPic;

import java.util.List;

/**
 * 用于加载提问详情界面中回复的照片列表
 *
 * {@link QuestionAnswerAdapter}对应adapter中的item布局
 */

public class QustionAnswerPicAdapter extends RecyclerView.Adapter<QustionAnswerPicAdapter.AnswerPicViewHolder> {
    /**
     * Replaced by setPics; a null list shows no cells.
     */
    private List<QuestionAnswerPic> pics;
    private OnItemClickListener itemClickListener;

    /**
     * 初始化方法
     *
     * @param pics 图片列表
     */
    public QustionAnswerPicAdapter(List<QuestionAnswerPic> pics) {
        this.pics = pics;
    }

    @Override
    public void onBindViewHolder(AnswerPicViewHolder holder, final int position) {
        QuestionAnswerPic pic = pics.get(position);
        // Glide rejects loads for a destroyed activity, so loading is skipped in that case, but
        // listeners are still attached.
        if (!ActivityUtil.isDestroyed(holder.itemView.getContext())) {
            // Only the url is used as a source; a null or failing url shows the icon_default error
            // image.
            Glide.with(holder.itemView)
                .load(pic.getUrl())
                .apply(new RequestOptions().error(R.mipmap.icon_default).centerCrop())
                .into(holder.picImage);
        }
        // Hidden on every bind, so its click listener below cannot receive taps while this holds.
        holder.addImage.setVisibility(View.GONE);
        holder.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onAdd(position);
                }
            }
        });
        holder.picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

    }

    class AnswerPicViewHolder extends RecyclerView.ViewHolder {
        private final ImageView picImage;
        private final ImageView addImage;

        AnswerPicViewHolder(View itemView) {
            super(itemView);
            //设置宽高比为1:1
            int width = (itemView.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(itemView.getContext(), 20)) / 3;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            itemView.setLayoutParams(lp);
            // Gives 4 dp of horizontal and 2 dp of vertical padding inside the square cell.
            itemView.setPadding(DensityUtil.dip2px(itemView.getContext(), 4), DensityUtil.dip2px(itemView.getContext(), 2), DensityUtil.dip2px(itemView.getContext(), 4), DensityUtil.dip2px(itemView.getContext(), 2));
            picImage = itemView.findViewById(R.id.pic_iv);
            addImage = itemView.findViewById(R.id.add_sample_iv);
        }
    }

    @Override
    public AnswerPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the layout root's own size attributes, and the holder
        // constructor replaces them with explicit square LayoutParams.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_et_qusetion_pic, null);
        return new AnswerPicViewHolder(view);
    }

    /**
     * 设置图片列表
     *
     * @param pics 图片列表
     */
    public void setPics(List<QuestionAnswerPic> pics) {
        this.pics = pics;
        // Rebinds every cell against the new list.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onAdd(int pos);

        void onItemClick(int pos);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return pics == null ? 0 : pics.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
