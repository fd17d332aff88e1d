/*
 * Handles a tap on a grid cell. On the add placeholder it opens the media picker for the row's
 * bean; on any other cell it opens a picture viewer over that row's real pictures, starting at the
 * tapped one.
 */
package com.garralin.cloudquery_leader.workmate;

import android.content.Intent;
import android.view.View;

import com.dmcbig.mediapicker.PickerActivity;
import com.garralin.cloudquery_leader.PicShowActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.help.bean.QuestionAnswerPic;

import java.util.ArrayList;
import java.util.List;

class MediaItemClickListener implements View.OnClickListener{
    final Media media;
    final int position;
    final MediaAdapter mediaAdapter;

    public MediaItemClickListener(MediaAdapter mediaAdapter, Media media, int position) {
        this.mediaAdapter = mediaAdapter;
        this.media = media;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(media.equals(mediaAdapter.appealAdapter.activity.addMedia)){//添加
            // The picker result arrives in the activity's onActivityResult, which appends to
            // chosenBean, so the target bean must be recorded before launching.
            mediaAdapter.appealAdapter.activity.chosenBean = mediaAdapter.bean;
            Intent intent = new Intent(mediaAdapter.appealAdapter.activity, PickerActivity.class);
            intent.putExtra("select_mode", 100);
            long maxSize = 188743680L;//long long long long类型
            intent.putExtra("max_select_size", maxSize);
            // The media list counts the placeholder, so one is added back: with 3 pictures plus
            // the placeholder, size is 4 and 9 - 4 + 1 allows 6 more.
            intent.putExtra("max_select_count", 9 - mediaAdapter.medias.size() +1);
            // 113 equals the activity's PHOTO_CODE, which onActivityResult checks.
            mediaAdapter.appealAdapter.activity.startActivityForResult(intent, 113);
        }else{//查看
            // The viewer list skips the placeholder and keeps the real pictures in grid order.
            List<QuestionAnswerPic> list = new ArrayList<>();
            for (Object obj : mediaAdapter.medias) {
                Media m = (Media)obj;
                if (!mediaAdapter.appealAdapter.activity.addMedia.equals(m)) {
                    QuestionAnswerPic qq = new QuestionAnswerPic();
                    qq.setLocalPath(m.getLocalPath());
                    qq.setServerPath(m.getServerpath());
                    list.add(qq);
                }
            }
            Intent intent = new Intent(mediaAdapter.appealAdapter.activity, PicShowActivity.class);
            intent.putExtra("tag", 2);
            // The placeholder sits at grid index 0, so grid position 3 maps to index 2 in the
            // viewer list.
            intent.putExtra("pos", position -1);
            SurveyApp app = (SurveyApp) mediaAdapter.appealAdapter.activity.getApplication();
            // The list is handed over through the application object; the Intent carries only the
            // tag and position.
            app.setPicList(list);
            mediaAdapter.appealAdapter.activity.startActivity(intent);
        }
    }
}
