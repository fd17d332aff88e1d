package com.garralin.cloudquery_leader.dailytask;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.dailytask.bean.Constant;
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.fragment.OverseeRealPhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.WjbsExternalSituationFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.WjbsJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.YBYWWyxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.vectorelements.Marker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import config.AppConfig;

/**
 * Detail of one daily-task plot: its record forms as tabs (a villa project's basic info and
 * external situation, or the general field info) and its supervision photos. Save writes every
 * form into the project and the plot and stores both; back asks before dropping unsaved edits.
 * While a form that takes clips is shown, 录音 records one into the plot's media folder.
 */
public class DailyTaskPrjTbDetailMgr extends BaseLayout {

    private ViewGroup rootLayout;
    private LinearLayout tabsLayout;
    private TextView titleView;

    private TaskPrj prj;
    private Gallery tb;
    private Gallery tb2;
    private boolean editable = true;
    private boolean isOnline;

    private final List<String> tabNames = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private int current = -1;
    private final StringBuffer strErr = new StringBuffer();

    /** The photo tab's media on the map: one marker per media id, and the playing video's place. */
    private LocalVectorDataSource mediaSource;
    private VectorLayer mediaLayer;
    private final Map<String, Marker> mediaMarkers = new HashMap<>();
    private final Map<String, Media> markedMedias = new HashMap<>();
    private final Map<String, MapPos> markedPlaces = new HashMap<>();
    private Marker videoMarker;
    private View photoActions;
    private View deletePhotoButton;
    private View savePhotoButton;
    private View saveButton;
    private AudioRecordButton audioRecordBt;

    public DailyTaskPrjTbDetailMgr(Context context, ViewGroup container, ManagerHub mgr) {
        super(context, container, mgr);
    }

    public void showLayout(TaskPrj prj, Gallery tb) {
        showLayout(prj, tb, true, false, false, null, null, null, null, null, false);
    }

    /** tb2 is a second plot of the same project (e.g. a non-main building) shown beside tb. */
    public void showLayout(TaskPrj prj, Gallery tb, Gallery tb2) {
        this.tb2 = tb2;
        showLayout(prj, tb, true, false, false, null, null, null, null, null, false);
    }

    /**
     * editable false shows a shared plot read-only; isOnline previews the server copy. The share
     * and message ids are kept by the share and message screens that open it.
     */
    public void showLayout(TaskPrj prj, Gallery tb, boolean editable, boolean isOnline, boolean canCancel,
            String shareId, String userTarget, String msgId, String chatId, String groupId, boolean fromChat) {
        this.prj = prj;
        this.tb = tb;
        this.editable = editable;
        this.isOnline = isOnline;
        if (tb != null) { // clips are recorded beside the plot's photos (GALLERY_DIR_PATH/<plot id>)
            GalleryRecordUtil.setRecordDir(SurveyApp.GALLERY_DIR_PATH + File.separator + tb.getId());
        }
        super.showLayout();
        addLayout();
        buildTabs();
    }

    private void buildTabs() {
        removeFragments();
        tabNames.clear();
        fragments.clear();
        if (prj instanceof TaskWjbsPrj) {
            tabNames.add("基本信息");
            fragments.add(new WjbsJbxxFragment(null, mContext, (TaskWjbsPrj) prj));
            if (tb instanceof TaskWjbsTb) {
                tabNames.add("外部情况");
                fragments.add(new WjbsExternalSituationFragment(mContext, null, (TaskWjbsTb) tb, isOnline));
            }
        } else if (tb != null) {
            tabNames.add("外业信息");
            fragments.add(new YBYWWyxxFragment(null, prj, tb, isOnline));
        }
        if (tb != null) {
            tabNames.add("照片");
            fragments.add(new OverseeRealPhotoFragment(mApp, null, tb,
                    isOnline, tb instanceof TaskLzgdTb ? PhotoFragFromTag.FROM_LZGD_TASK : PhotoFragFromTag.FROM_TASK));
        }
        if (tb2 != null) {
            tabNames.add("照片2");
            fragments.add(new OverseeRealPhotoFragment(mApp, null, tb2, isOnline, PhotoFragFromTag.FROM_LZGD_TASK));
        }
        titleView.setText(prj != null && prj.getPrjName() != null ? prj.getPrjName()
                : (tb != null && tb.getName() != null ? tb.getName() : "图斑详情"));
        tabsLayout.removeAllViews();
        for (int i = 0; i < tabNames.size(); i++) {
            final int index = i;
            TextView tab = new TextView(mContext);
            tab.setText(tabNames.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        current = -1;
        if (!fragments.isEmpty()) {
            selectTab(0);
        }
    }

    private void selectTab(int index) {
        if (index == current) {
            return;
        }
        Fragment left = currentFragment();
        current = index;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            tab.setTextColor(i == index ? Color.WHITE : Color.DKGRAY);
            tab.setBackgroundColor(i == index ? 0xFF2F7BEA : 0xFFEEEEEE);
        }
        audioRecordBt.setVisibility(fragments.get(index) instanceof BaseWithAudioFragment && editable && !isOnline
                ? View.VISIBLE : View.GONE);
        FragmentTransaction shown = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
        if (left != null) { // a form left is hidden, not replaced: it keeps what was typed for save and 返回
            shown.hide(left);
        }
        (fragments.get(index).isAdded() ? shown.show(fragments.get(index))
                : shown.add(R.id.fl_detail_content, fragments.get(index))).commitNowAllowingStateLoss();
    }

    private void removeFragments() {
        if (current >= 0 && current < fragments.size() && mContext instanceof FragmentActivity) {
            FragmentTransaction removal = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            for (Fragment f : fragments) {
                if (f.isAdded()) {
                    removal.remove(f);
                }
            }
            removal.commitNowAllowingStateLoss();
        }
        current = -1;
    }

    /** True when a form that was shown holds unsaved edits. */
    private boolean hasChange() {
        for (Fragment f : fragments) {
            if (!f.isAdded()) {
                continue;
            }
            if (f instanceof BaseFragment && ((BaseFragment) f).checkChange()
                    || f instanceof BasePhotoFragment && ((BasePhotoFragment) f).checkChange()) {
                return true;
            }
        }
        return false;
    }

    /** Writes the shown forms into the project and the plot, then stores both. */
    private boolean save() {
        strErr.setLength(0);
        for (Fragment f : fragments) {
            if (!f.isAdded()) {
                continue;
            }
            if (f instanceof BaseJbxxFragment) {
                ((BaseJbxxFragment) f).save(prj);
            } else if (f instanceof BaseWithAudioFragment) {
                if (!((BaseWithAudioFragment) f).save(tb)) {
                    return false;
                }
            } else if (f instanceof BasePhotoFragment) {
                ((BasePhotoFragment) f).onSavePhotoClick();
            }
        }
        GalleryDbManager db = GalleryDbManager.getInstance(mContext);
        if (prj != null && !db.savePrj(prj, true, strErr)) {
            return false;
        }
        if (tb != null) { // a plot whose forms are saved is being surveyed: it waits on the upload screen
            Constant.checkTaskTbStateAfterInfoChange(tb, prj, tb.getTaskState());
        }
        return tb == null || db.saveGallery(tb, true, strErr);
    }

    private void initUI() {
        rootLayout = (ViewGroup) mInflater.inflate(R.layout.dailytask_prj_tb_detail_layout, null);
        titleView = rootLayout.findViewById(R.id.tv_title);
        tabsLayout = rootLayout.findViewById(R.id.ll_detail_tabs);
        rootLayout.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        photoActions = rootLayout.findViewById(R.id.ll_photo_actions);
        deletePhotoButton = rootLayout.findViewById(R.id.tv_del_photo);
        savePhotoButton = rootLayout.findViewById(R.id.tv_save_photo);
        deletePhotoButton.setOnClickListener(v -> {
            if (currentFragment() instanceof BasePhotoFragment) {
                ((BasePhotoFragment) currentFragment()).onDelPhotoClick();
            }
        });
        savePhotoButton.setOnClickListener(v -> {
            if (currentFragment() instanceof BasePhotoFragment) {
                ((BasePhotoFragment) currentFragment()).onSavePhotoClick();
            }
        });
        audioRecordBt = rootLayout.findViewById(R.id.btn_record);
        audioRecordBt.setMaxRecordTime(180);
        checkAudioRecordPermission();
        audioRecordBt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // checked on every press: the permission may be revoked while the screen is open
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (!audioRecordBt.isRecording()) {
                            audioRecordBt.setHasRecordPromission(true);
                        }
                    } else {
                        if (!audioRecordBt.isRecording()) {
                            audioRecordBt.setHasRecordPromission(false);
                        }
                        ToastUtil.showMsg(mContext, "请打开录音权限，录音功能无法使用！");
                        checkAudioRecordPermission();
                    }
                }
                return false; // the button still records on the same touch
            }
        });
        audioRecordBt.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onAudioFinish(float seconds, String path) {
                onClipRecorded(path);
            }
        });
        saveButton = rootLayout.findViewById(R.id.tv_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editable) {
                    ToastUtil.showMsg(mContext, "当前图斑不可编辑");
                    return;
                }
                if (save()) {
                    for (Fragment f : fragments) { // what was saved is what every form of the record compares against now
                        if (f instanceof BaseJbxxFragment) {
                            ((BaseJbxxFragment) f).setOriginPrj(prj);
                        } else if (f instanceof YBYWWyxxFragment) {
                            ((YBYWWyxxFragment) f).saveOk();
                        } else if (f instanceof WjbsExternalSituationFragment) {
                            ((WjbsExternalSituationFragment) f).saveOk();
                        }
                    }
                    ToastUtil.showMsg(mContext, "保存成功！");
                    android.content.Intent change = new android.content.Intent("task.change");
                    change.putExtra("bizid", prj != null ? prj.getBizId() : tb.getBizid()); // the lists reload for their own business only
                    mContext.sendBroadcast(change);
                } else {
                    ToastUtil.showMsg(mContext, "保存失败：" + strErr);
                }
            }
        });
    }

    /** A finished clip becomes a voice media of the plot, stored, and listed by the form shown. */
    private void onClipRecorded(String path) {
        if (!(currentFragment() instanceof BaseWithAudioFragment)) { // a clip that ends after its form was left (the time limit)
            return;
        }
        MediaPlayer player = MediaPlayer.create(mContext, Uri.parse(path));
        if (player == null) {
            ToastUtil.showMsg(mContext, "录音文件获取失败！");
            return;
        }
        int length = player.getDuration() / 1000; // whole seconds, a short clip counts 1
        player.release();
        Media clip = new Media();
        clip.setId(UUID.randomUUID().toString());
        clip.setLocalPath(path);
        clip.setType(3);
        clip.setTime(System.currentTimeMillis() + "");
        clip.setTimeLength(length == 0 ? 1 : length);
        clip.setGalleryOrDailyTaskId(tb.getId());
        clip.setServerpath("media/" + mApp.getUserID() + "/" + tb.getId() + "/" + clip.getTime() + "/3/" + new File(path).getName());
        if (GalleryDbManager.getInstance(mContext).saveMedia(clip, tb, false, strErr)) {
            ((BaseWithAudioFragment) currentFragment()).onAudioRecorded(clip);
        } else {
            ToastUtil.showMsg(mContext, "保存语音失败：" + strErr);
        }
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, rootLayout)) {
            if (rootLayout == null) {
                initUI();
            }
            mUiContainer.addView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isVisible() {
        return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    private Fragment currentFragment() {
        return current >= 0 && current < fragments.size() ? fragments.get(current) : null;
    }

    /** The forms' save shows with the photo grid (true); while a photo is shown, its delete and save bar does. */
    public void setSnapSaveBtVisiable(boolean showSave) {
        if (rootLayout != null) {
            saveButton.setVisibility(showSave ? View.VISIBLE : View.GONE);
            photoActions.setVisibility(showSave ? View.GONE : View.VISIBLE);
        }
    }

    /** The delete and save buttons under the photo shown. */
    public void setBottomActionVisiable(boolean showDelete, boolean showSave) {
        if (rootLayout != null) {
            deletePhotoButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
            savePhotoButton.setVisibility(showSave ? View.VISIBLE : View.GONE);
        }
    }

    /** Redraws the plot's media from the database; locate moves the map to the first one with a place. */
    public void refreshLayerDatas(boolean locate) {
        if (tb == null) {
            return;
        }
        if (mediaSource != null) {
            mediaSource.clear();
        }
        mediaMarkers.clear();
        markedMedias.clear();
        markedPlaces.clear();
        videoMarker = null;
        List<Media> medias = new ArrayList<>();
        strErr.setLength(0);
        if (GalleryDbManager.getInstance(mContext).getMediasByGalleryId(tb.getId(), medias, strErr)) {
            MapPos first = null;
            for (Media media : medias) {
                showMediaLayer(media);
                if (first == null) {
                    first = markedPlaces.get(media.getId());
                }
            }
            if (locate && first != null) {
                ((MainActivity) mContext).getMapView().setFocusPos(first, 0.5F);
            }
        }
    }

    /** Marks a photo at its place, or a video at the first point of its track; media without a place get none. */
    public void showMediaLayer(Media media) {
        MapPos place = mediaPlace(media, 0);
        if (place == null) {
            return;
        }
        Marker old = mediaMarkers.remove(media.getId());
        if (old != null) {
            mediaSource().remove(old);
        }
        Marker marker = new Marker(place, markerStyle(false).buildStyle());
        mediaSource().add(marker);
        mediaMarkers.put(media.getId(), marker);
        markedMedias.put(media.getId(), media);
        markedPlaces.put(media.getId(), place);
    }

    /** Only the marker of the media shown stays, selected, and the map moves to it; "" shows every marker again. */
    public void setArrowMSEL(String mediaId) {
        removeVideoMarker();
        for (Map.Entry<String, Marker> entry : mediaMarkers.entrySet()) {
            boolean selected = entry.getKey().equals(mediaId);
            entry.getValue().setStyle(markerStyle(selected).buildStyle());
            entry.getValue().setVisible(selected || mediaId.isEmpty());
        }
        if (markedPlaces.containsKey(mediaId)) {
            ((MainActivity) mContext).getMapView().setFocusPos(markedPlaces.get(mediaId), 0.5F);
        }
    }

    /** Marks where the playing video is: the given item of its track. */
    public void updateVideoMSEL(String videoId, int index) {
        Media media = markedMedias.get(videoId);
        MapPos place = media == null ? null : mediaPlace(media, index);
        if (place == null) {
            return;
        }
        removeVideoMarker();
        videoMarker = new Marker(place, markerStyle(true).buildStyle());
        mediaSource().add(videoMarker);
    }

    private void removeVideoMarker() {
        if (videoMarker != null) {
            mediaSource().remove(videoMarker);
            videoMarker = null;
        }
    }

    /** A video's place is its track item at index; a photo's is its own position (none when unset). */
    private MapPos mediaPlace(Media media, int index) {
        MapPos lonLat = null;
        if (media.getType() == 2 || media.getType() == 7) {
            if (media.getVideoLocation() != null && media.getVideoLocation().items != null
                    && index < media.getVideoLocation().items.size()) {
                lonLat = new MapPos(media.getVideoLocation().items.get(index).x, media.getVideoLocation().items.get(index).y);
            }
        } else if (media.getRealLon() != 0 && media.getRealLat() != 0) {
            lonLat = new MapPos(media.getRealLon(), media.getRealLat());
        }
        return lonLat == null ? null : AreaUtil.lonLatToProjected(((MainActivity) mContext).getBaseProjection2(), lonLat);
    }

    private LocalVectorDataSource mediaSource() {
        if (mediaSource == null) {
            mediaSource = new LocalVectorDataSource(((MainActivity) mContext).getBaseProjection2());
            mediaLayer = new VectorLayer(mediaSource);
            ((MainActivity) mContext).getMapView().getLayers().add(mediaLayer);
        }
        return mediaSource;
    }

    private MarkerStyleBuilder markerStyle(boolean selected) {
        MarkerStyleBuilder builder = new MarkerStyleBuilder();
        builder.setBitmap(AppConfig.getBitmap(mContext, selected ? R.drawable.sel_picture_arrow_0 : R.drawable.picture_arrow_0));
        builder.setScaleWithDPI(true);
        builder.setSize(18.0f);
        return builder;
    }

    @Override
    public void destroyLayout() {
        if (mediaLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(mediaLayer);
            mediaLayer = null;
            mediaSource = null;
        }
        mediaMarkers.clear();
        markedMedias.clear();
        markedPlaces.clear();
        videoMarker = null;
        removeFragments();
        fragments.clear();
        if (rootLayout != null) {
            mUiContainer.removeView(rootLayout);
            rootLayout = null;
        }
        tb2 = null;
    }

    @Override
    public void backBtnClick() {
        if (editable && hasChange()) {
            final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "信息已修改，是否放弃保存？", 2);
            dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                @Override
                public void onPositiveClick(TitleMessageDialog d) {
                    d.dismiss();
                    closeLayout();
                }

                @Override
                public void onNegativeClick(TitleMessageDialog d) {
                    d.dismiss();
                }
            });
            dialog.setButtonTexts("否", "是");
            dialog.show();
            return;
        }
        closeLayout();
    }

    private void closeLayout() {
        destroyLayout();
        super.backBtnClick();
    }

    private static JoinPoint.StaticPart audioPermissionJoinPoint;
    private static Annotation audioPermissionAnnotation;

    static {
        Factory factory = new Factory("DailyTaskPrjTbDetailMgr.java", DailyTaskPrjTbDetailMgr.class);
        audioPermissionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "checkAudioRecordPermission", "com.garralin.cloudquery_leader.dailytask.DailyTaskPrjTbDetailMgr",
                "", "", "", "void"), 0);
    }

    /** Asks for the microphone before a form records audio (woven like the other @Permission calls). */
    @Permission(requestCode = 12, value = Manifest.permission.RECORD_AUDIO)
    public void checkAudioRecordPermission() {
        JoinPoint joinPoint = Factory.makeJP(audioPermissionJoinPoint, this, this);
        Object[] args = {this, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new DailyTaskPrjTbDetailMgr$AjcClosure1(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = audioPermissionAnnotation;
        if (annotation == null) {
            try {
                annotation = DailyTaskPrjTbDetailMgr.class.getDeclaredMethod("checkAudioRecordPermission")
                        .getAnnotation(Permission.class);
            } catch (NoSuchMethodException e) { // this very method: never
                throw new IllegalStateException(e);
            }
            audioPermissionAnnotation = annotation;
        }
        PermissionAspect.aspectOf().aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
    }

    /** The advised body, run once RECORD_AUDIO is granted: 录音 may record. */
    static final void checkAudioRecordPermission_aroundBody0(DailyTaskPrjTbDetailMgr mgr, JoinPoint joinPoint) {
        if (!mgr.audioRecordBt.isRecording()) {
            mgr.audioRecordBt.setHasRecordPromission(true);
        }
    }
}
