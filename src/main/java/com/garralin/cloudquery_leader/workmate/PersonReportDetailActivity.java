/*
 * Shows one report record passed in through the launching intent: the reporter's name, the reason
 * text, the description, a count of attached media out of nine, and a four-column grid of
 * thumbnails loaded from their server paths with Glide. Tapping a thumbnail turns every media item
 * into a picture entry and stores that list on the application object. It then opens
 * PicShowActivity at the tapped position. onCreate must read the record from the intent before
 * initView runs, because initView fills every view from that field.
 */
package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.PicShowActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.help.bean.QuestionAnswerPic;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.workmate.bean.AppealBean;

import java.util.ArrayList;
import java.util.List;

public class PersonReportDetailActivity extends BaseActivity {
    private TextView tv_user;
    private TextView tv_reason;
    private TextView tv_pic_num;
    private RecyclerView recycler_pic;
    private TextView tv_desc;
    private AppealBean appealBean;

    private SingleTypeAdapter mediaAdapter;
    private final static int MAX_MEDIA_NUM = 9;

    /**
     * Views are only filled when the record and its dictionary entry are both present; otherwise
     * they stay blank and no adapter is attached. The grid adapter is only built when the media
     * list is not empty.
     */
    private void initView() {
        tv_user = findViewById(R.id.tv_user);
        tv_reason = findViewById(R.id.tv_reason);
        tv_pic_num = findViewById(R.id.tv_pic_num);
        recycler_pic = findViewById(R.id.recycler_pic);
        // Four columns, matching the quarter-screen-width cell size set in convert.
        recycler_pic.setLayoutManager(new GridLayoutManager(mContext, 4));
        tv_desc = findViewById(R.id.tv_desc);
        if (appealBean != null && appealBean.getDicBean() != null) {
            tv_user.setText(appealBean.getUserName());
            tv_reason.setText(appealBean.getDicBean().getText());
            tv_desc.setText(appealBean.getDesc());
            // Builds the count label, e.g. three media items give "3/9张".
            String media = appealBean.getMedias().size() + "/9张";
            tv_pic_num.setText(media);
            if (CollectionUtil.isNotEmpty(appealBean.getMedias())) {
                mediaAdapter = new SingleTypeAdapter<Media>(mContext, Media.class, R.layout.item_media) {
                    @Override
                    protected void convert(ItemViewHolder holder, final Media item, final int position) {
                        // Makes each cell a square one quarter of the screen width; on a
                        // 1080-pixel-wide screen that is 270 by 270 pixels.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(mContext) / 4, DensityUtil.getScreenWidth(mContext) / 4);
                        holder.itemView.setLayoutParams(params);
                        ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
                        ImageView iv_mp4 = (ImageView) holder.getView(R.id.iv_mp4);
                        // The video badge is hidden for every item, so each one is shown as a
                        // still image.
                        iv_mp4.setVisibility(View.GONE);
                        final String serverpath = item.getServerpath();
                        // Loads the server copy as a bitmap, center-cropped, with a placeholder
                        // while loading and a fallback image if loading fails.
                        Glide.with(mContext)
                                .asBitmap()
                                .load(serverpath)
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.dp_drawable).error(R.drawable.ic_big_default_photo))
                                .into(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The list is rebuilt on each tap from all media of the record,
                                // keeping both local and server paths, so the viewer can page
                                // through every picture and not only the tapped one.
                                List<QuestionAnswerPic> list = new ArrayList<>();
                                for (Media media : appealBean.getMedias()){
                                    QuestionAnswerPic pic = new QuestionAnswerPic();
                                    pic.setLocalPath(media.getLocalPath());
                                    pic.setServerPath(media.getServerpath());
                                    list.add(pic);
                                }

                                Intent intent = new Intent(mContext,PicShowActivity.class);
                                intent.putExtra("tag",2);
                                intent.putExtra("pos", position);
                                ((SurveyApp)getApplication()).setPicList(list);
                                startActivity(intent);
                            }
                        });
                    }
                };
                mediaAdapter.setItems(appealBean.getMedias());
                recycler_pic.setAdapter(mediaAdapter);
            }
        }
    }

    /**
     * Static launcher; onCreate reads the record back as a Serializable under the same
     * "appealBean" key.
     */
    public static void start(Context context, AppealBean bean) {
        Intent starter = new Intent(context, PersonReportDetailActivity.class);
        starter.putExtra("appealBean", bean);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_report);
        setTitle("我的举报");
        // Must come before initView, which reads appealBean to fill the views.
        appealBean = (AppealBean) getIntent().getSerializableExtra("appealBean");
        initView();
    }
}
