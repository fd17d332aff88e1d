/*
 * Shows a chat's images and videos as a three-column grid of square thumbnails. start packs the
 * message list into the intent as a Serializable extra, onCreate reads it back, and initUI binds
 * it to a single-type adapter. Tapping a cell hands the whole list and the tapped position to
 * MediaSlideActivity.
 */
package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;
import java.util.List;

public class MediaListActivity extends BaseActivity {

    /**
     * Extras key shared by start, which writes the list, and onCreate, which reads it.
     */
    public static final String BUNDLE_LIST_KEY = "BUNDLE_LIST_KEY";
    private RecyclerView recyclerView;
    private SingleTypeAdapter mediaAdapter;
    private List<ChatMessage> mediaList;

    private void initUI() {
        setTitle("图片与视频");
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3
                , GridLayoutManager.VERTICAL, false));
        mediaAdapter = new SingleTypeAdapter<ChatMessage>(mContext, ChatMessage.class, R.layout.item_media) {
            @Override
            protected void convert(ItemViewHolder holder, ChatMessage item, int position) {
                // Each cell is a square one third of the screen width; for example, a 1080 px wide
                // screen gives 360 × 360 cells.
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(mContext) / 3, DensityUtil.getScreenWidth(mContext) / 3));
                ImageView ivContent = (ImageView) holder.getView(R.id.ivContent);
                ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);
                // Reads by position from mediaList, the same list that was passed to setItems.
                ChatMessage ChatMessage = mediaList.get(position);
                // Prefers the local file path and falls back to the image URL when that path is
                // empty or the literal text "null". The placeholder shows while loading, the error
                // image shows on failure, and a 1% size thumbnail loads first.
                Glide.with(mContext)
                        .asBitmap()
                        .load(TextUtils.isEmpty(ChatMessage.getLocalPath()) || "null".equals(ChatMessage.getLocalPath()) ? ChatMessage.getImageUrl() : ChatMessage.getLocalPath())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.loading_ico_default)
                                .error(R.drawable.loading_ico_failed))
                        .thumbnail(0.01f)
                        .into(ivContent);

                // Video messages get the icon overlay and all others hide it, which also resets
                // recycled cells.
                if (ChatMessage.getMsgContentType() == MsgTypeEnum.video.getValue()) {
                    ivIcon.setVisibility(View.VISIBLE);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the full list so the slide screen can page through every item,
                        // starting at the tapped one.
                        MediaSlideActivity.start(mContext, mediaList, position);
                    }
                });
            }
        };
        mediaAdapter.setItems(mediaList);
        recyclerView.setAdapter(mediaAdapter);
    }


    public static void start(Context context, List<ChatMessage> list) {
        Intent intent = new Intent(context, MediaListActivity.class);
        // The cast succeeds only if the runtime list type implements Serializable, as ArrayList
        // does.
        intent.putExtra(BUNDLE_LIST_KEY, (Serializable) list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        // Must run before initUI, whose adapter and click handlers read mediaList.
        mediaList = (List<ChatMessage>) getIntent().getSerializableExtra(BUNDLE_LIST_KEY);
        initUI();
    }
}
