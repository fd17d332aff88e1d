/*
 * Binds a grid of picture slots for a question being composed. Each slot shows a remote url, an
 * in-memory image, a local file path or, when none is set, a camera placeholder. Tapping an empty
 * slot opens QuestionPicSourceDialog for that position and forwards the choice to takepic or
 * select. Tapping a filled slot calls preview. A long press is reported only for slots with a url
 * or image. The list is held by reference, so a caller that changes it must notify the adapter
 * itself.
 */
package com.garralin.cloudquery_leader.help.adapter;

import android.text.TextUtils;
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
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;
import com.garralin.cloudquery_leader.help.bean.QuestionAnswerPic;

import java.util.List;

/**
 * 提问中的图片选择列表
 */

public class AskQuestionPicAdapter extends RecyclerView.Adapter<AskQuestionPicAdapter.PicViewHolder> {

    /**
     * The caller's list, not a copy, so changes made by the caller show up on the next bind.
     */
    private final List<QuestionAnswerPic> pics;

    private OnItemClickListener itemClickListener;
    private OnItemLongClick itemLongClickListener;

    /**
     * 初始化
     *
     * @param pics 照片列表
     */
    public AskQuestionPicAdapter(List<QuestionAnswerPic> pics) {
        this.pics = pics;
    }

    @Override
    public void onBindViewHolder(final PicViewHolder holder, final int position) {
        final QuestionAnswerPic pic = pics.get(position);
        // Glide rejects loads for a destroyed activity, so image loading is skipped in that case,
        // but the click listeners below are still attached.
        if (!ActivityUtil.isDestroyed(holder.itemView.getContext())) {
            // 加载图片
            if (!TextUtils.isEmpty(pic.getUrl())) {
                // Sources are tried in a fixed order: url, then image, then local path. A slot
                // holding both a url and a local path shows the url.
                Glide.with(holder.itemView)
                        .load(pic.getUrl())
                        .apply(new RequestOptions().error(R.mipmap.icon_default))
                        .into(holder.picView);
            } else if (pic.getImage() != null) {
                Glide.with(holder.itemView)
                        .asBitmap()
                        .load(pic.getImage())
                        .apply(new RequestOptions().error(R.mipmap.icon_default))
                        .into(holder.picView);
            } else {
                // A slot with no url, image or local path counts as empty and shows the camera
                // icon with no error fallback. The click handler below uses the same three-way
                // test.
                if (TextUtils.isEmpty(pic.getLocalPath())) {
                    Glide.with(holder.itemView)
                            .load(R.mipmap.icon_camera)
                            .into(holder.picView);
                } else {
                    Glide.with(holder.itemView)
                            .asBitmap()
                            .load(pic.getLocalPath())
                            .apply(new RequestOptions().error(R.mipmap.icon_default))
                            .into(holder.picView);
                }
            }
        }

        // 设置点击事件
        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The same emptiness test as the binding above decides whether to ask for a
                    // picture source or to preview.
                    if (TextUtils.isEmpty(pic.getUrl()) && pic.getImage() == null && TextUtils.isEmpty(pic.getLocalPath())) {
                        //点击时，未添加照片
                        final QuestionPicSourceDialog dialog = new QuestionPicSourceDialog(holder.itemView.getContext(), position);
                        dialog.setOnPicSourceDialogListener(new QuestionPicSourceDialog.OnPicSourceClickListener() {
                            @Override
                            public void takepic(int index) {
                                itemClickListener.takepic(index);
                                dialog.dismiss();
                            }

                            @Override
                            public void choose(int index) {
                                itemClickListener.select(index);
                                dialog.dismiss();
                            }
                        });
                        // The check comes after the listener is attached, so a finishing activity
                        // gets a fully built dialog that is never shown and whose callbacks never
                        // fire.
                        if (ActivityUtil.isFinishing(holder.itemView.getContext()))
                            return;
                        dialog.show();
                    } else {
                        //已添加照片
                        itemClickListener.preview(position);
                    }
                }
            }
        });

        // 设置长按事件
        holder.picView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // This test differs from the empty-slot test: it checks the url for null rather
                // than emptiness and ignores the local path. A slot that holds only a local path
                // is therefore never reported.
                if (pic.getUrl() != null || pic.getImage() != null) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onLongClick(position);
                    }
                }
                // Returning false leaves the long press unconsumed, so the click listener may also
                // fire when the finger lifts.
                return false;
            }
        });
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_askquestion_pic, parent, false);
        return new PicViewHolder(view);
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;

        PicViewHolder(View itemView) {
            super(itemView);
            //设置宽高比为1:1
            int width = (itemView.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(itemView.getContext(), 20)) / 3;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            itemView.setLayoutParams(lp);
            // Gives 4 dp of horizontal and 2 dp of vertical padding inside the square cell.
            itemView.setPadding(DensityUtil.dip2px(itemView.getContext(), 4), DensityUtil.dip2px(itemView.getContext(), 2), DensityUtil.dip2px(itemView.getContext(), 4), DensityUtil.dip2px(itemView.getContext(), 2));
            picView = itemView.findViewById(R.id.item_askquestion_pic_iv);
        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClick itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return pics == null ? 0 : pics.size();
    }

    /**
     * Each method receives the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void select(int pos);

        void takepic(int pos);

        void preview(int pos);
    }

    public interface OnItemLongClick {
        void onLongClick(int pos);
    }

}
