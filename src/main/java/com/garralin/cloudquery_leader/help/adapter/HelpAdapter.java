/*
 * Shows help questions with their content, solve state in brackets, and a degree label colored by
 * severity. setQuestions replaces the list and refreshes every row, and getQuestions returns the
 * current list. Click handling lives in the payload overload of onBindViewHolder. That overload
 * delegates to the plain overload for content, then attaches a listener that reports the holder's
 * current layout position.
 */
package com.garralin.cloudquery_leader.help.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.help.bean.HelpQuestion;

import java.util.List;

/**
 * 帮助页面中的问题列表
 */

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {

    private final Context context;
    /**
     * Replaced by setQuestions. It must not be null, because getItemCount calls size on it without
     * a check.
     */
    private List<HelpQuestion> questions;
    private OnItemClickLitener itemClickListener;

    /**
     * 初始化
     *
     * @param context   Context
     * @param questions 问题列表
     */
    public HelpAdapter(Context context, List<HelpQuestion> questions) {
        this.context = context;
        this.questions = questions;
    }

    public List<HelpQuestion> getQuestions() {
        return questions;
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, final int position) {
        holder.contentText.setText(questions.get(position).getContent());
        holder.solveText.setText("【" + questions.get(position).getSolveState() + "】");
        holder.degreeText.setText(questions.get(position).getDegree());
        // Degree must be non-null because equals is called on it. 严重 gets red, 中等 gets amber, and
        // any other value, including an empty one, gets gray.
        if (questions.get(position).getDegree().equals("严重")) {
            holder.degreeText.setTextColor(Color.parseColor("#D02213"));
        } else if (questions.get(position).getDegree().equals("中等")) {
            holder.degreeText.setTextColor(Color.parseColor("#DF9F3E"));
        } else {
            holder.degreeText.setTextColor(Color.parseColor("#717171"));
        }
    }

    @Override
    public void onBindViewHolder(final HelpViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position is read at click time instead of capturing the bound
                    // position, so the reported index follows items that have shifted since
                    // binding.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_help, parent, false);
        return new HelpViewHolder(view);
    }

    /**
     * 设置问题列表
     *
     * @param questions 问题列表
     */
    public void setQuestions(List<HelpQuestion> questions) {
        this.questions = questions;
        // Rebinds every row, which also re-attaches click listeners through the payload overload.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    class HelpViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView solveText;
        TextView degreeText;
        LinearLayout typeLayout;


        HelpViewHolder(View view) {
            super(view);
            contentText = view.findViewById(R.id.help_tv_content);
            solveText = view.findViewById(R.id.help_tv_solve);
            degreeText = view.findViewById(R.id.help_tv_degree);
            typeLayout = view.findViewById(R.id.ll_help_type);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickLitener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
