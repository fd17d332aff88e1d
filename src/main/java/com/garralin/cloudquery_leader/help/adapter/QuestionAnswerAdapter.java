/*
 * Renders the answers on a question detail screen, with the layout chosen by the AnswerName scene.
 * The two expert scenes use the expert avatar, and other scenes use the icon_garralin avatar with
 * the answer name or 客服. In expertQuestion_ExpertEdition, answers with sendState "N" show a
 * send-to-asker control, and a reply count appears for them or for any answer with replies. In
 * expertQuestion_Support, the reply count appears only for sent answers that have replies.
 * Pictures go into a nested three-column grid, and taps on avatar, delete, send and reply count
 * reach optional listeners with the bound position.
 */
package com.garralin.cloudquery_leader.help.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garralin.base.util.ActivityUtil;
import com.garralin.cloudquery_leader.PicShowActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.entity.AnswerName;
import com.garralin.cloudquery_leader.help.bean.Answer;

import java.util.List;

/**
 * 提问详情界面
 */

public class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.AnswerViewHolder> {
    /**
     * Used to hand an answer's picture list to PicShowActivity before it starts.
     */
    private final SurveyApp app;
    private final String currentUserId;
    private final List<Answer> answers;
    private final AnswerName answerName;
    private OnHeadClickListener headClickListener;
    private OnDelClickListener delClickListener;
    private OnSendToAskerListener sendToAskerListener;
    private String replyUserId;
    /**
     * Changed through setReadOnly, which rebinds all rows so the delete buttons are recomputed.
     */
    private boolean readOnly;

    /**
     * 初始化方法
     * @param app 应用实例
     * @param currentUserId 当前用户id
     * @param readOnly 是否只读
     * @param answers 回答列表
     * @param answerName 用于标识业务场景
     */
    public QuestionAnswerAdapter(SurveyApp app, String currentUserId, boolean readOnly, List<Answer> answers, AnswerName answerName) {
        this.app = app;
        this.currentUserId = currentUserId;
        this.readOnly = readOnly;
        this.answers = answers;
        this.answerName = answerName;
    }

    @Override
    public void onBindViewHolder(final AnswerViewHolder holder, final int position) {
        final Answer answer = answers.get(position);

        // A null entry binds nothing, so the recycled row keeps whatever it last showed.
        if (answer != null) {
            // In the two expert scenes, the delete button appears only on the current user's own
            // answers when not read-only. The name is set when present and cleared otherwise, and the
            // expert avatar is used.
            if (answerName == AnswerName.expertQuestion_Support || answerName == AnswerName.expertQuestion_ExpertEdition) {
                if (answer.getUserId() != null && answer.getUserId().equals(currentUserId) && !readOnly) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }
                // Only the expert branch sets the time visible; the other branches leave its
                // visibility as it was.
                holder.timeText.setVisibility(View.VISIBLE);
                if (answer.getName() != null)
                    holder.nameText.setText(answer.getName());
                else
                    holder.nameText.setText("");
                if (!ActivityUtil.isDestroyed(holder.itemView.getContext()))
                    Glide.with(holder.itemView)
                        .load(R.drawable.expert_head_img)
                        .into(holder.avatarView);
            } else if (answer.getName() != null) {
                holder.nameText.setText(answer.getName());
                if (!ActivityUtil.isDestroyed(holder.itemView.getContext()))
                    Glide.with(holder.itemView)
                        .load(R.drawable.icon_garralin)
                        .into(holder.avatarView);
                holder.deleteView.setVisibility(View.GONE);
                holder.repliesCountText.setVisibility(View.GONE);
            } else {
                holder.nameText.setText("客服");
                if (!ActivityUtil.isDestroyed(holder.itemView.getContext()))
                    Glide.with(holder.itemView)
                        .load(R.drawable.icon_garralin)
                        .into(holder.avatarView);
                holder.deleteView.setVisibility(View.GONE);
                holder.repliesCountText.setVisibility(View.GONE);
            }

            // 设置点击事件
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击头像
                    if (headClickListener != null) {
                        headClickListener.onHeadClick(position);
                    }
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击删除回复
                    if (delClickListener != null) {
                        delClickListener.onDelClick(position);
                    }
                }
            });
            // In ExpertEdition, sendState "N" shows the send control and forces the reply count
            // visible even at zero. For example, "N" with 0 replies shows "0条回复", while "Y" with 0
            // replies hides it.
            if (answerName == AnswerName.expertQuestion_ExpertEdition) {
                if (answer.getSendState() != null && answer.getSendState().equals("N")) {
                    holder.sendToAskerView.setVisibility(View.VISIBLE);
                } else {
                    holder.sendToAskerView.setVisibility(View.GONE);
                }
                if ((answer.getSendState() != null && answer.getSendState().equals("N")) || answer.getReplyCount() != 0) {
                    holder.repliesCountText.setVisibility(View.VISIBLE);
                    holder.repliesCountText.setText(answer.getReplyCount() + "条回复");
                } else {
                    holder.repliesCountText.setVisibility(View.GONE);
                }
            }

            // In Support, the count needs both sendState "Y" and a nonzero count. For example, "Y"
            // with 3 shows "3条回复", and "N" with 3 hides it.
            if (answerName == AnswerName.expertQuestion_Support) {
                if (answer.getSendState() != null && answer.getSendState().equals("Y") && answer.getReplyCount() != 0) {
                    holder.repliesCountText.setVisibility(View.VISIBLE);
                    holder.repliesCountText.setText(answer.getReplyCount() + "条回复");
                } else {
                    holder.repliesCountText.setVisibility(View.GONE);
                }
            }

            // Both the send control and the reply count report to the same listener, through send
            // and onReply respectively.
            holder.sendToAskerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sendToAskerListener != null) {
                        sendToAskerListener.send(position);
                    }
                }
            });
            holder.repliesCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sendToAskerListener != null) {
                        sendToAskerListener.onReply(position);
                    }
                }
            });

            holder.timeText.setText(answer.getTime());
            holder.contentText.setText(answer.getContent());
            //设置分割线显示
            if (position < answers.size() - 1) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }

            //设置图片adapter
            if (answer.getPics() != null && answer.getPics().size() > 0) {
                // A fresh picture adapter is built on every bind, so the grid always reflects this
                // answer's current list.
                QustionAnswerPicAdapter adapter = new QustionAnswerPicAdapter(answer.getPics());
                holder.picsList.setAdapter(adapter);
                // onAdd is left empty because QustionAnswerPicAdapter hides its add image on every
                // bind.
                adapter.setOnItemClickListener(new QustionAnswerPicAdapter.OnItemClickListener() {
                    @Override
                    public void onAdd(int pos) {
                    }

                    @Override
                    public void onItemClick(int pos) {
                        // Stores this answer's pictures on the SurveyApp instance first, then
                        // starts PicShowActivity with tag 2 and the tapped index as pos.
                        app.setPicList(answer.getPics());
                        Intent intent = new Intent(holder.itemView.getContext(), PicShowActivity.class);
                        intent.putExtra("tag", 2);
                        intent.putExtra("pos", pos);
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
                holder.picsList.setVisibility(View.VISIBLE);
            }else
                holder.picsList.setVisibility(View.GONE);
        }
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_detail_answer, parent, false);
        return new AnswerViewHolder(view);
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return answers == null ? 0 : answers.size();
    }

    /**
     * 设置是否为查看状态
     * @param readOnly 是否是查看状态
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        notifyDataSetChanged();
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameText;
        TextView timeText;
        View deleteView;
        TextView contentText;
        View dividerView;
        LinearLayout sendToAskerView;
        TextView repliesCountText;
        RecyclerView picsList;

        AnswerViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_question_detail_answer_iv);
            nameText = itemView.findViewById(R.id.item_question_detail_answer_name);
            timeText = itemView.findViewById(R.id.item_question_detail_answer_time);
            deleteView = itemView.findViewById(R.id.item_question_detail_answer_delete);
            contentText = itemView.findViewById(R.id.item_question_detail_answer_content);
            dividerView = itemView.findViewById(R.id.item_question_detail_answer_divider);
            sendToAskerView = itemView.findViewById(R.id.send_reply_to_asker);
            repliesCountText = itemView.findViewById(R.id.item_question_detail_answers_nums);
            picsList = itemView.findViewById(R.id.item_question_detail_answer_recyclerview);
            // The grid's three-column layout is set once per holder; only the adapter changes
            // between binds.
            picsList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        }
    }

    public interface OnHeadClickListener {
        void onHeadClick(int pos);
    }

    public void setOnHeadClickListener(OnHeadClickListener listener) {
        this.headClickListener = listener;
    }

    public interface OnDelClickListener {
        void onDelClick(int pos);
    }

    public void setOnDelClickListener(OnDelClickListener listener) {
        this.delClickListener = listener;
    }

    /**
     * send and onReply both receive the position captured when the row was bound.
     */
    public interface OnSendToAskerListener {
        void send(int pos);
        void onReply(int position);
    }

    public void setSendToAskerListener(OnSendToAskerListener listener) {
        this.sendToAskerListener = listener;
    }

}
