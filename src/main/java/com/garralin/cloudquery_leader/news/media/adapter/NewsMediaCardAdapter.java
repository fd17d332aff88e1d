/*
 * Builds one card page per media item showing the picture, memo, creator, date and upvote count.
 * Memo editing, share, the delete toggle and the action icon appear only for items marked as
 * added; other items show an upvote button instead. Some clicks change the item in mediaList and
 * call notifyDataSetChanged, which rebuilds every page from the changed data because of
 * POSITION_NONE. Other clicks are passed on to the CardActionListener by position. The list is
 * held by reference, so memo edits and upvote changes go straight into the caller's objects.
 */
package com.garralin.cloudquery_leader.news.media.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.news.bean.NewsMediaBean;
import com.garralin.cloudquery_leader.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 说明：多媒体列表横向翻页适配器[带编辑框、点赞图标]
 */

public class NewsMediaCardAdapter extends PagerAdapter {

    /**
     * Static, so every adapter instance shares it; it formats creation times as year-month-day
     * only.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());
    private List<NewsMediaBean> mediaList;

    private CardActionListener listener;

    /**
     * 构造函数
     * @param mediaList 多媒体列表
     */
    public NewsMediaCardAdapter(List<NewsMediaBean> mediaList){
        this.mediaList = mediaList;
    }

    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return mediaList ==null? 0 : mediaList.size();
    }


    /**
     * POSITION_NONE makes the ViewPager destroy and rebuild every page on notifyDataSetChanged;
     * this is how upvote and delete-toggle changes appear.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.news_item_card, null);
        CardHolder holder = new CardHolder(itemView);
        String path = "";
        // The local path is used first; the server path is used when the local one is null or
        // empty.
        if(!TextUtils.isEmpty(mediaList.get(position).getLocalPath())){//先加载本地图片
            path = mediaList.get(position).getLocalPath();
        }else {
            path = mediaList.get(position).getServerpath();
        }
        Glide.with(container.getContext()).asBitmap().load(path).apply(new RequestOptions().placeholder(R.drawable.icon_image_loading)
                .error(R.drawable.icon_image_error)).into(holder.thumbnail);

        // The memo is set before the TextWatcher is attached, so loading it does not write back to
        // the item.
        holder.memoEdit.setText(mediaList.get(position).getMemo());
        holder.creatorName.setText(mediaList.get(position).getCreatorname());
        // A creation time of zero or less leaves the date text as the layout defines it.
        if(mediaList.get(position).getCreatetime() > 0){
            holder.createTime.setText(TimeUtil.stampToDate(mediaList.get(position).getCreatetime(), DATE_FORMAT));
        }
        // myAction 1 marks the current user's upvote; any other value shows the icon unselected.
        holder.upIcon.setSelected(mediaList.get(position).getMyAction() == 1);
        holder.upCountText.setText(String.valueOf(mediaList.get(position).getUpCount()));

        // Dividers are hidden at the ends: with three items, page 0 hides its top divider, page 2
        // hides its bottom one, and page 1 shows both.
        if(position > 0){
            holder.topDivider.setVisibility(View.VISIBLE);
        }else {
            holder.topDivider.setVisibility(View.INVISIBLE);
        }

        if(position < mediaList.size() - 1) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }else {
            holder.bottomDivider.setVisibility(View.INVISIBLE);
        }

        // Only added items get editable memos and the share and delete controls; all other items
        // get just the upvote button.
        if(mediaList.get(position).isAdd()){//如果是添加的
            holder.toggleDeleteButton.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.memoEdit.setEnabled(true);
            holder.actionIcon.setVisibility(View.VISIBLE);
            // isShowDel is flipped by the toggle button below, so the delete button appears or
            // disappears when the pages are rebuilt.
            if(mediaList.get(position).isShowDel()){
                //显示删除按钮
                holder.deleteButton.setVisibility(View.VISIBLE);
            }else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.upvoteButton.setVisibility(View.GONE);
        }else {
            holder.toggleDeleteButton.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            holder.memoEdit.setEnabled(false);
            holder.actionIcon.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.upvoteButton.setVisibility(View.VISIBLE);

        }

        // position is fixed when the page is built; every page is rebuilt on notifyDataSetChanged,
        // so it still matches the item shown.
        holder.memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //更新该位置对象的简介
                mediaList.get(position).setMemo(editable.toString());
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });

        holder.upvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 更新本地对象，并通知监听者 */
                boolean isSelectedNow;
                // Example: with myAction 1 and count 5, a tap sets myAction to 0 and the count to
                // 4 and reports false; the next tap sets 1 and 5 and reports true.
                if(mediaList.get(position).getMyAction() == 1){
                    mediaList.get(position).setMyAction(0);
                    mediaList.get(position).setUpCount(mediaList.get(position).getUpCount() - 1);
                    isSelectedNow = false;
                }else {
                    mediaList.get(position).setMyAction(1);
                    mediaList.get(position).setUpCount(mediaList.get(position).getUpCount() + 1);
                    isSelectedNow = true;
                }
                // The rebuild happens before the listener call, so the listener sees the new local
                // state.
                notifyDataSetChanged();
                if(listener != null){
                    listener.onUpvote(position, isSelectedNow);
                }

            }
        });

        holder.toggleDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 更新本地数据**/
                mediaList.get(position).setShowDel(!mediaList.get(position).isShowDel());
                //刷新显示
                notifyDataSetChanged();
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDelete(position);
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onShare(position);
                }
            }
        });


        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Holds one card's views; every page gets its own holder, and none is reused.
     */
    static class CardHolder{

        private ImageView thumbnail;
        private EditText memoEdit;
        private ImageView actionIcon;
        private TextView creatorName;
        private TextView createTime;
        private ImageView upIcon;
        private TextView upCountText;
        private View upvoteButton;
        private TextView toggleDeleteButton;
        private TextView deleteButton;
        private TextView shareButton;
        private View topDivider;
        private View bottomDivider;

        public CardHolder(View view){
            this.thumbnail = view.findViewById(R.id.news_media_thumbnail);
            this.memoEdit = view.findViewById(R.id.card_memo);
            this.actionIcon = view.findViewById(R.id.card_action_icon);
            this.creatorName = view.findViewById(R.id.card_creator_name);
            this.createTime = view.findViewById(R.id.card_create_time);
            // upvoteButton is the clickable area; upIcon only shows the selected state and
            // upCountText the count.
            this.upvoteButton = view.findViewById(R.id.card_up_button);
            this.upIcon = view.findViewById(R.id.card_up_icon);
            this.upCountText = view.findViewById(R.id.card_up_count);
            this.shareButton = view.findViewById(R.id.card_share_button);
            this.toggleDeleteButton = view.findViewById(R.id.card_toggle_delete_button);
            this.deleteButton = view.findViewById(R.id.card_delete_button);
            this.topDivider = view.findViewById(R.id.card_top_divider);
            this.bottomDivider = view.findViewById(R.id.card_bottom_divider);

        }

    }

    /**
     * 列表点击事件的监听接口
     */
    public interface CardActionListener {
        /**
         * 点击列表项时的回调
         * @param position 位置
         */
        void onItemClick(int position);

        /**
         * 点赞时的回调
         * @param position 位置
         * @param isSelected 点击之后，本地的点赞状态
         */
        void onUpvote(int position, boolean isSelected);

        /**
         * 删除时的回调
         * @param position 位置
         */
        void onDelete(int position);

        /**
         * 分享
         * @param position 位置
         */
        void onShare(int position);

    }

}
