/*
 * Shows a list of Media in a swipeable pager so the calling screen can learn whether the current
 * item was deleted or given a new type. The start helpers pack the list, start index, flags and
 * request code into the intent. onCreate unpacks them, builds the pager and wires the back, delete
 * and change-type buttons. Back and delete report through setResult, or on API 21 and below
 * through a broadcast carrying the request code. Changing the type reports result code 2 with the
 * edited media, and every one of these paths finishes the activity.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_leader.adapter3.MediaPagerAdapter;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ActionSheetDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体预览
 */

public class MediaPicViewActivity extends Activity implements ViewPager.OnPageChangeListener{


    /**
     * Read from the intent and echoed in the broadcast results so the receiver can tell which
     * request they answer.
     */
    private int requestCode;


    private ViewPager pager;
    private MediaPagerAdapter pagerAdapter;
    private List<Media> medias;


    /** 是否隐藏删除按钮 */
    private boolean hideDelete = false;
    /**
     * True makes the change-type button visible; otherwise onCreate hides it.
     */
    private boolean hasChange = false;

    private Media currentMedia;
    /**
     * Selects the first type option in changeType: 0 offers code 203, and any other value offers
     * 202.
     */
    private int who;

    /**
     * Starts the viewer from an activity. No hindDelete extra is sent, so onCreate reads false and
     * the delete button stays visible. The media list is cast to Serializable, so its runtime
     * class must implement it (an ArrayList does), or the cast throws.
     */
    public static void start(Activity activity, int index, Boolean isShowSingle, List<Media> medias, boolean hasChange, int who, int requestCode) {
        Intent intent = new Intent(activity, MediaPicViewActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("isShowSingle", isShowSingle);
        intent.putExtra("hasChange",hasChange);
        intent.putExtra("who",who);
        intent.putExtra("medias", (Serializable) medias);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant that also passes hideDelete under the key hindDelete, the same spelling
     * onCreate reads. The result is delivered to the fragment.
     */
    public static void start(Fragment fragment, int index, boolean hideDelete, Boolean isShowSingle, List<Media> medias, boolean hasChange, int who, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MediaPicViewActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("isShowSingle", isShowSingle);
        intent.putExtra("hindDelete", hideDelete);
        intent.putExtra("hasChange",hasChange);
        intent.putExtra("who",who);
        intent.putExtra("medias", (Serializable) medias);
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }



    /**
     * Code and label of one entry in the type picker; the code is what the sheet item carries back
     * when it is picked.
     */
    public class TypeOption{
        public int code;
        public String label;

        public TypeOption(int code, String label, boolean selected){
            this.code = code;
            this.label = label;
        }
    }


    /** 更改图片类型 */
    private void changeType(){
        // Does nothing until onCreate has built the pager and adapter.
        if (pager == null || pagerAdapter == null) {
            return;
        }
        final int position = pager.getCurrentItem();
        // Kept in a field so the sheet click listener edits the media that was on screen when the
        // sheet opened.
        currentMedia = medias.get(position);

        final List<TypeOption> dataList = new ArrayList<>();
        dataList.clear();

        // The sheet always has three entries: one attachment type chosen by who, then 205 and 204.
        // For who 0 the codes are 203, 205, 204.
        if(who == 0){
            dataList.add(new TypeOption(203,"房屋附图",false));
        }else {
            dataList.add(new TypeOption(202,"宗地附图",false));
        }
        dataList.add(new TypeOption(205,"身份证照片",false));
        dataList.add(new TypeOption(204,"证书照片",false));

        final ActionSheetDialog dialog = new ActionSheetDialog(MediaPicViewActivity.this);
        dialog.prepare();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("请选择类型");
        int dataSize = dataList.size();
        for (int i = 0; i < dataSize; i++) {
            dialog.addSheetItem(dataList.get(i).label, dataList.get(i).code, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.SheetItemClickListener() {
                @Override
                public void onClick(ActionSheetDialog.SheetItem item) {
                    // Writes the picked item's type into the remembered media, which is then sent
                    // back whole as changeMedia.
                    currentMedia.setTypeType(item.type);
                    ToastUtil.showMsgInCenterLong(MediaPicViewActivity.this,"修改成功！");
                    Intent intent = new Intent();
                    intent.putExtra("isChange",true);
                    intent.putExtra("changeMedia",currentMedia);
                    // Result code 2 rather than RESULT_OK, so the caller must check for 2 to
                    // receive isChange and changeMedia. This path has no broadcast variant, unlike
                    // back and delete.
                    setResult(2,intent);
                    finish();

                }
            });
        }
        dialog.show();

    }



    private View blankView;
    private View backView;
    private View deleteView;
    private View changeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_pic_view);

        ActivityCollector.addActivity(this);

        final SurveyApp app = (SurveyApp) getApplication();
        app.setPreview(false);

        boolean isShowSingle = getIntent().getBooleanExtra("isShowSingle", false);

        // Key spelled hindDelete to match the Fragment start helper.
        hideDelete = getIntent().getBooleanExtra("hindDelete", false);
        hasChange = getIntent().getBooleanExtra("hasChange", false);
        who = getIntent().getIntExtra("who",0);

        // Defaults to -1 when absent, and -1 passes the index != 0 test below. A value of 0 is
        // skipped because the pager already starts on its first page.
        int index = getIntent().getIntExtra("index", -1);
        requestCode = getIntent().getIntExtra("request_code", -1);
        // Unchecked cast of the serialized list; the pager adapter and every position lookup below
        // use this list.
        medias = (List<Media>) getIntent().getSerializableExtra("medias");
        pager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new MediaPagerAdapter( medias);
        pager.setAdapter(pagerAdapter);
        if (index != 0)
            pager.setCurrentItem(index);

        backView = findViewById(R.id.ic_back);
        deleteView = findViewById(R.id.delete_btn);
        changeView = findViewById(R.id.iv_checked);
        TextView textView = (TextView)  findViewById(R.id.top_title);
        blankView = findViewById(R.id.blank_view);
        blankView.setVisibility(View.GONE);



        if(hideDelete){
            deleteView.setVisibility(View.GONE);
        }

        if(hasChange){
            changeView.setVisibility(View.VISIBLE);
        }else {
            changeView.setVisibility(View.GONE);
        }

        // Back always reports isDel false. The broadcast path also carries action
        // com.leader.activity_for_result, result_code and request_code for its receiver, while
        // newer versions use setResult.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {// 5.0及以下通过广播返回结果
                    Intent intent = new Intent();
                    intent.setAction("com.leader.activity_for_result");
                    intent.putExtra("isDel", false);
                    intent.putExtra("result_code", Activity.RESULT_OK);
                    intent.putExtra("request_code", requestCode);
                    sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isDel", false);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });

        // Setting a click listener makes the blank view clickable, so taps on it are consumed and
        // do nothing.
        blankView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                return;
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeType();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);

    }

    /** 弹出框确认是否删除照片 */
    private void confirmDelete() {
        TitleMessageDialog dialog = new TitleMessageDialog(MediaPicViewActivity.this, null, "确定删除这张图片吗？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {

            @Override
            public void onPositiveClick(TitleMessageDialog dialog) {
                dialog.dismiss();
                // Stays null if the pager is missing, and then null is sent as deleteMedia.
                // Otherwise it is the media on the page shown when OK was pressed.
                Media deleteMedia = null;
                int position;
                if (pager != null) {
                    position = pager.getCurrentItem();
                    deleteMedia = medias.get(position);
                }

                // Same two delivery paths as back, but with isDel true and the deleted media. This
                // screen does not remove the item from medias itself.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {// 5.0及以下通过广播返回结果
                    Intent intent = new Intent();
                    intent.setAction("com.leader.activity_for_result");
                    intent.putExtra("isDel", true);
                    intent.putExtra("deleteMedia", deleteMedia);
                    intent.putExtra("result_code", Activity.RESULT_OK);
                    intent.putExtra("request_code", requestCode);
                    sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isDel", true);
                    intent.putExtra("deleteMedia", deleteMedia);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();

            }

            @Override
            public void onNegativeClick(TitleMessageDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setSize(0.85d, 0.22d);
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
    }
}
