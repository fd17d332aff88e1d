/*
 * Shows chat image and video messages as a swipeable full-screen pager and lets the user save the
 * current item to local storage. Callers open it through start with a serializable message list
 * and a start index. onCreate runs initView, iniData and initClick in that order, because the
 * later two use the views found first. showMedia and showPosition track the selected page and are
 * read by the download button. After a download finishes, the new local path is written to the
 * chat database and into the list, and the pager is refreshed.
 */
package com.garralin.cloudquery_leader.workmate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.download.DownloadListener;
import com.garralin.cloudquery_leader.download.DownloadTask;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayer;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayerManager;
import com.garralin.cloudquery_leader.nicevideoplayer.TxVideoPlayerController;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.base.util.StatusBarUtil;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatMessage;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.cloudquery_leader.workmate.view.MediaSlideRelativeLayout;
import com.github.chrisbanes.photoview.PhotoView;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class MediaSlideActivity extends AppCompatActivity {
    /**
     * Intent extra keys that start writes and iniData reads back; both sides must use the same
     * constants.
     */
    public static final String BUNDLE_LIST_KEY = "BUNDLE_LIST_KEY";
    public static final String BUNDLE_POSTION_KEY = "BUNDLE_POSTION_KEY";
    private MediaSlideRelativeLayout ly_parent;
    private ImageView iv_download;
    private View iv_back;
    private View ly_bg_transparent;
    private ViewPager viewPager;
    private Context mContext;

    private List<ChatMessage> mediaList;
    private int showPosition;
    private MediaPagerAdapter pagerAdapter;
    private ChatMessage showMedia;
    /**
     * Handed to the database update on each download and read back to build the failure toast; the
     * same buffer is reused across downloads.
     */
    private StringBuffer strErr = new StringBuffer();
    /**
     * Created on the first download and then reused for later ones.
     */
    private android.app.ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // When the video player manager reports that it handled the back press, the activity stays
        // open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }
    /**
     * The list is cast to Serializable for the extra, so it is sent only if the list type
     * implements that interface. position must be a valid index, because iniData reads that
     * element directly.
     */
    public static void start(Context context, List<ChatMessage> mediaList, int position) {
        Intent intent = new Intent(context, MediaSlideActivity.class);
        intent.putExtra(BUNDLE_LIST_KEY, (Serializable) mediaList);
        intent.putExtra(BUNDLE_POSTION_KEY, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slidemedia);

        ActivityCollector.addActivity(this);
        mContext = this;
        //转换透明、正常模式
        StatusBarUtil.setFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0xCCFFFFFF);
        }
        // Runs whether or not the dark-theme call above succeeded, so the same status bar color is
        // set in both cases.
        StatusBarUtil.setStatusBarColor(this, 0xCCFFFFFF);
        initView();
        iniData();
        initClick();
    }

    private void initView() {
        ly_parent = (MediaSlideRelativeLayout) findViewById(R.id.ly_parent);
        ly_bg_transparent = findViewById(R.id.ly_bg_transparent);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_back = findViewById(R.id.iv_back);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void iniData() {
        Intent intent = getIntent();
        mediaList = (List<ChatMessage>) intent.getSerializableExtra(BUNDLE_LIST_KEY);
        showPosition = intent.getIntExtra(BUNDLE_POSTION_KEY, 0);
        pagerAdapter = new MediaPagerAdapter(mediaList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(showPosition);
        // Set by hand because the listener is added after setCurrentItem, so the first selection
        // is never reported to onPageSelected.
        showMedia = mediaList.get(showPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the download target in step with the visible page. For example, swiping
                // from page 0 to page 2 makes the button act on mediaList.get(2).
                showMedia = mediaList.get(position);
                showPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //延迟设置状态栏颜色
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil.setStatusBarColor(MediaSlideActivity.this, 0xCCFFFFFF);
            }
        }, 200);
    }

    private void initClick() {
        //ly_parent设置拖动监听
        ly_parent.setOnFlingListener(new MediaSlideRelativeLayout.OnFlingListener() {
            @Override
            public void toBottom() {
                ly_bg_transparent.setVisibility(View.VISIBLE);
                StatusBarUtil.setStatusBarColor(MediaSlideActivity.this, 0xCCFFFFFF);
            }

            @Override
            public void toTop() {
                ly_bg_transparent.setVisibility(View.INVISIBLE);
                StatusBarUtil.setStatusBarColor(MediaSlideActivity.this, 0);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaSlideActivity.this.finish();
            }
        });

        //下载
        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已经下载,没有下载则下载,不光看是否有本地path，还要校验MD5
                if (TextUtils.isEmpty(showMedia.getLocalPath()) || "null".equals(showMedia.getLocalPath()) || !new File(showMedia.getLocalPath()).exists() || !com.garralin.base.util.FileHashUtils.getFileHash(showMedia.getLocalPath()).equals(showMedia.getFileMD5())) {
                    downloadMedia(showMedia);
                }else {
                    String tip = "";
                    if(showMedia.getMsgContentType() == MsgTypeEnum.image.getValue()){
                        tip = "图片已下载";
                    }else  if(showMedia.getMsgContentType() == MsgTypeEnum.video.getValue()){
                        tip = "视频已下载";
                    }
                    ToastUtil.showMsgInCenterLong(mContext, tip);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    private  class MediaPagerAdapter extends PagerAdapter {
        private List<ChatMessage> messages;

        public MediaPagerAdapter(List<ChatMessage> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager instead of a NullPointerException.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ChatMessage msg = messages.get(position);
            if (msg.getMsgContentType() == MsgTypeEnum.image.getValue()) {
                PhotoView imageView = new PhotoView(mContext);

                // Loads the local path when one is recorded and otherwise the remote URL, with an
                // error icon on failure. Unlike the video branch, this does not check that the
                // file exists or that its hash matches.
                Glide.with(mContext).load(TextUtils.isEmpty(msg.getLocalPath())||"null".equals(msg.getLocalPath()) ? msg.getImageUrl() : msg.getLocalPath()).apply(new RequestOptions().error(R.drawable.my_default_file_icon)).into(imageView);
                container.addView(imageView);
                return imageView;
            } else if (msg.getMsgContentType() == MsgTypeEnum.video.getValue()) {
                // Inflated without a parent and then attached by hand below, so the pager
                // container owns the view.
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.video_of_short, null);
                NiceVideoPlayer player = (NiceVideoPlayer) inflate.findViewById(R.id.videoplayer);

                TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
                controller.setTitle("");
                controller.setLenght(msg.getTimeLength());
                Glide.with(mContext).load(TextUtils.isEmpty(msg.getLocalPath())||"null".equals(msg.getLocalPath()) ? msg.getImageUrl() : msg.getLocalPath()).apply(new RequestOptions().placeholder(R.drawable.nim_default_video_thumb)).into(controller.imageView());
                player.setController(controller);
                // The local file is played only when it exists and its hash matches the message
                // MD5. Mode 0 marks local playback; otherwise the remote URL is played with mode
                // 1, and the message is passed along.
                if(!TextUtils.isEmpty(msg.getLocalPath()) && !"null".equals(msg.getLocalPath()) && new File(msg.getLocalPath()).exists() && com.garralin.base.util.FileHashUtils.getFileHash(msg.getLocalPath()).equals(msg.getFileMD5())){
                    player.setUp((SurveyApp)getApplication(), msg.getLocalPath(), null);
                    player.setmURLMode(0);
                }else {
                    player.setUp((SurveyApp)getApplication(), msg.getImageUrl(), null);
                    player.setmURLMode(1, msg);
                }

                container.addView(inflate);
                return inflate;
            } else {
                // For other message types no view is added, and null becomes the page key.
                // isViewFromObject then matches no child for that page.
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the exact view returned by instantiateItem, because each page's key object
            // is its own view.
            container.removeView((android.view.View) object);
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key.
            return view == object;
        }
    }

    //下载文件信息
    private void downloadMedia(final ChatMessage msg) {
        if(progressDialog == null){
            // The progress dialog is shared by every download, so each later call only changes the
            // title and shows it again.
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.setTitle("正在下载");
        progressDialog.show();
        //下载图片、视频到本地，修改本地照片路劲
        final String path;
        // The index is captured when the download starts, so the result goes to that page's slot
        // even if the user swipes away before it finishes.
        final int downloadPosition = showPosition;
        String dirPath;
        if (msg.getMsgContentType() == MsgTypeEnum.image.getValue()) {//保存到照片目录
            // Images and videos are stored in separate pic and video folders under the chat
            // database directory.
            dirPath = SurveyApp.CHAT_DB_DIR_PATH + File.separator + "pic" + File.separator;
        } else {
            dirPath = SurveyApp.CHAT_DB_DIR_PATH + File.separator + "video" + File.separator;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        //以消息id作为文件名
        final String fileName = msg.getMsgContentType() == MsgTypeEnum.image.getValue() ? msg.getId() + ".jpg" : msg.getId() + ".mp4";
        path = dirPath + fileName;
        // Both images and videos are fetched from getImageUrl, the same URL the pager uses for
        // remote display.
        DownloadTask task = new DownloadTask(msg.getImageUrl(), dirPath, fileName, new DownloadListener() {
            @Override
            public void onError(String error) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                ToastUtil.showMsgInCenterShort(mContext, error);
            }

            @Override
            public void onFinished() {
                // The path is set on the message before the database update, so the in-memory
                // message holds it even if the update fails.
                msg.setLocalPath(path);
                boolean success = ChatDbManager.getInstance(getApplicationContext()).updateMessageLocalPath(msg, strErr);
                if (!success) {
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "更新消息失败: " + strErr.toString());
                } else {
                    // Writes the message into the slot of the page shown when the download
                    // started.
                    mediaList.set(downloadPosition, msg);
                    // getItemPosition is not overridden, so PagerAdapter keeps already-created
                    // pages. The new local path is used only when a page is created again.
                    pagerAdapter.notifyDataSetChanged();
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterShort(mContext, "已经下载到本地!");
                }
            }

            @Override
            public void updateProgress(int progress, long sum, long total) {

            }
        });
        task.start();
    }
}
