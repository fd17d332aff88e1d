/*
 * Shows a set of mission pictures in a swipeable pager and lets the user go back, save the shown
 * picture or delete it. onCreate reads the media list from Common, builds one PageItem per picture
 * that has data, and hands them to the pager adapter. onPageSelected keeps currentPosition in step
 * with the pager, and saving and deleting both use it to find the matching media by its index
 * field. Deletion records the chosen media in Common and reports the outcome to the caller. On API
 * 22 and above that report is an activity result; below it is a broadcast.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garralin.cloudquery_leader.adapter3.PicViewPagerAdapter;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ImageUtil;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PicViewActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ImageView backButton, deleteButton, saveButton;
    private int currentPosition;

    /**
     * Pairs a page's view with the media's own index field, not its list position. Pages can be
     * rotated to start at a chosen picture, so this value is how a page is matched back to its
     * media.
     */
    public static class PageItem {
        public ImageView view;
        public int index;

        public PageItem(ImageView view, int index) {
            this.index = index;
            this.view = view;
        }
    }

    /**
     * Filled from Common.getPrevMissionMedias() in onCreate. It is read again on save and delete,
     * so it is assumed to stay non-null for the activity's lifetime.
     */
    private List<MissionMedia> medias = null;
    private boolean isSingle = false;
    /**
     * Pager pages in display order. currentPosition indexes into this list, not into medias.
     */
    private List<PageItem> pageViews = new ArrayList<>();
    private int requestCode;

    /**
     * Asks for confirmation, then stores the media to delete in Common.setDelMedia and finishes
     * with isDel set to true. The caller is expected to read that flag and perform the removal.
     */
    private void showDeleteConfirm() {
        TitleMessageDialog dialog = new TitleMessageDialog(PicViewActivity.this, null, "确定删除这张图片吗？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog dialog) {
                dialog.dismiss();
                // Single mode holds exactly one media, so its page index 0 is not used for lookup.
                // In gallery mode the current page's index field is matched against each media's
                // index.
                if (isSingle && medias.size() == 1) {
                    Common.setDelMedia(medias.get(0));
                } else {
                    if (!isSingle) {
                        for (int j = 0; j < medias.size(); j++) {
                            if (pageViews.get(currentPosition).index == medias.get(j).index) {
                                Common.setDelMedia(medias.get(j));
                                break;
                            }
                        }
                    }
                }
                // API 22 and above returns isDel through setResult. Older levels send a broadcast
                // with a fixed action that carries the result code and the stored requestCode, so
                // the receiver can tell which request it answers.
                if (Build.VERSION.SDK_INT > 21) {
                    Intent data = new Intent();
                    data.putExtra("isDel", true);
                    setResult(RESULT_OK, data);
                } else {
                    Intent in = new Intent();
                    in.setAction("com.leader.activity_for_result");
                    in.putExtra("isDel", true);
                    in.putExtra("result_code", Activity.RESULT_OK);
                    in.putExtra("request_code", requestCode);
                    sendBroadcast(in);
                }
                finish();
            }

            @Override
            public void onNegativeClick(TitleMessageDialog dialog) {
                dialog.dismiss();

            }

        });
        dialog.show();
        dialog.setSize(0.85D, 0.22D);
    }

    /**
     * Passes requestCode both as an extra and as the startActivityForResult code, so the broadcast
     * path can echo it back to the caller.
     */
    public static void start(Activity context, int index, Boolean isSingle, int requestCode) {
        Intent in = new Intent(context, PicViewActivity.class);
        in.putExtra("index", index);
        in.putExtra("isShowSingle", isSingle);
        in.putExtra("request_code", requestCode);
        context.startActivityForResult(in, requestCode);
    }

    /**
     * Finds the media for the current page by its index field and writes its bytes to
     * SurveyApp.SAVE_PIC_PATH under a name made of the current milliseconds, for example
     * "<millis>.jpg". It stops after the first match. If no media matches, nothing is saved and no
     * message appears.
     */
    private void saveCurrentPic() {
        if (pageViews.isEmpty()) {
            return;
        }
        for (int i = 0; i < medias.size(); i++) {
            if (pageViews.get(currentPosition).index != medias.get(i).index) {
                continue;
            }
            try {
                String filename = System.currentTimeMillis() + ".jpg";
                ImageUtil.saveToSDCard(medias.get(i).data, SurveyApp.SAVE_PIC_PATH, filename);
                //发送广播，通知图片更新
                Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(SurveyApp.SAVE_PIC_PATH, filename));
                in.setData(uri);
                sendBroadcast(in);
                ToastUtil.showMsg(this, "保存至" + SurveyApp.SAVE_PIC_PATH + File.separator + filename);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showMsg(this, "保存失败：" + e.getMessage());
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pic);
        ActivityCollector.addActivity(this);
        SurveyApp app = (SurveyApp) this.getApplication();
        // Clears the application's preview flag whenever this viewer opens.
        app.setPreview(false);
        isSingle = getIntent().getBooleanExtra("isShowSingle", false);
        // Defaults to -1 when absent, and then the order stays unchanged.
        int index = getIntent().getIntExtra("index", -1);
        requestCode = getIntent().getIntExtra("request_code", -1);
        medias = Common.getPrevMissionMedias();
        // Single mode with exactly one media shows it even if it would be skipped in gallery mode,
        // and gives its page index 0. Single mode with any other count leaves pageViews empty.
        if (isSingle && medias.size() == 1) {
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(ImageUtil.decodeByteArray(medias.get(0).data));
            pageViews.add(new PageItem(imageView, 0));
        } else if (!isSingle) {
            // Rotates the list so the requested picture comes first. With media indexes 3, 5, 7, 9
            // and index 7, startPos becomes 2 and the pages come out as 7, 9, 3, 5. An index that
            // matches nothing leaves startPos at 0, which gives plain order.
            if (index != -1) {
                int startPos = 0;
                for (int i = 0; i < medias.size(); i++) {
                    if (medias.get(i).index == index) {
                        startPos = i;
                        break;
                    }
                }
                for (int i = startPos; i < medias.size(); i++) {
                    if (medias.get(i).data != null) {
                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        ImageView imageView = new ImageView(this);
                        imageView.setImageBitmap(ImageUtil.decodeByteArray(medias.get(i).data));
                        pageViews.add(new PageItem(imageView, medias.get(i).index));
                    }
                }
                // Appends the media before startPos, in order, to finish the rotation. Entries
                // with null data are skipped here too, so page count can be less than
                // medias.size().
                for (int i = 0; i <= startPos - 1; i++) {
                    if (medias.get(i).data != null) {
                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        ImageView imageView = new ImageView(this);
                        imageView.setImageBitmap(ImageUtil.decodeByteArray(medias.get(i).data));
                        pageViews.add(new PageItem(imageView, medias.get(i).index));
                    }
                }
            } else {
                // No index (-1) keeps plain list order, again skipping null data.
                for (int i = 0; i < medias.size(); i++) {
                    if (medias.get(i).data != null) {
                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        ImageView imageView = new ImageView(this);
                        imageView.setImageBitmap(ImageUtil.decodeByteArray(medias.get(i).data));
                        pageViews.add(new PageItem(imageView, medias.get(i).index));
                    }
                }
            }
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pic_pager);
        PicViewPagerAdapter adapter = new PicViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        backButton = (ImageView) findViewById(R.id.back_button);
        deleteButton = (ImageView) findViewById(R.id.delete_button);
        saveButton = (ImageView) findViewById(R.id.save_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > 21) {
                    Intent data = new Intent();
                    data.putExtra("isDel", false);
                    setResult(RESULT_OK, data);
                } else {
                    Intent in = new Intent();
                    in.setAction("com.leader.activity_for_result");
                    in.putExtra("isDel", false);
                    in.putExtra("result_code", Activity.RESULT_OK);
                    in.putExtra("request_code", requestCode);
                    sendBroadcast(in);
                }
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentPic();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtils.i("haha", "onPageScrollStateChanged: " + state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtils.i("haha", "onPageScrolled: " + position + ", " + positionOffset + ", " + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.i("haha", "onPageSelected: " + position);
        // Pager positions refer to pageViews. currentPosition starts at 0, which is the first page
        // shown, because the pager opens on item 0.
        this.currentPosition = position;
    }
}
