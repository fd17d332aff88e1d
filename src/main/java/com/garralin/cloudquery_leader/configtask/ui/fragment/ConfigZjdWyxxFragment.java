/*
 * A fragment that shows and edits the outwork data of one ConfigTaskTuban record: a signature
 * image, a list of voice recordings, a generic list of editable fields, and two special fields
 * (f_dcdjqk, picked from a popup list, and f_dcjl, typed freely). The constructor captures the
 * record's id and signature, then onCreateView registers the signature receiver, binds views,
 * builds adapters and fills them, in that order. Edits live in the field adapter's contents map,
 * the two special views and the isChange flag. checkChange compares them with the record, and save
 * writes them back into the TaskField objects.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.R;
import com.example.tool.signature.SignActivity;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTaskWyxxAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.bean.Type;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.export.codec.Base64Util;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
@SuppressLint("ValidFragment")
public class ConfigZjdWyxxFragment extends BaseWithAudioFragment {
    /**
     * Action the signature receiver filters on; a sender must broadcast this action with a String
     * extra named "sign" holding the Base64 image.
     */
    public static final String ACTIVITY_SIGN_ACTIION = "com.leader.sign_result";

    /**
     * Recording length in seconds at which an audio bubble reaches its full width; longer
     * recordings are clamped to that width.
     */
    public static final int MaxAudioTime = 180;

    /**
     * Set by edits the field adapter cannot see (a signature received, audio added or deleted) and
     * reset to false by initDatas; checkChange returns true at once when it is set.
     */
    private boolean isChange;

    private ViewGroup rootView;
    /**
     * Shared message sink passed to the media query, download and database calls, which may append
     * failure text to it; a download failure puts its contents into the toast message.
     */
    private StringBuffer error = new StringBuffer();

    private ConfigTaskDataManager dataManager;
    private List<Media> audioMedias = new ArrayList<>();
    private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;
    /**
     * Snapshot of each outwork field's value (f_isoutwork == 1), refilled whenever a record is
     * loaded.
     */
    private Map<TaskField,Object> orginValues = new HashMap<>();
    /**
     * Holds at most two keys, F_ID and F_SIGN. The id scopes the media query, the download folder
     * and media deletion, and the sign entry is the Base64 signature shown in signImg.
     */
    private Map<String,String> fieldKeyValue = new HashMap<>();
    /**
     * isPlay and playMedia together let a second tap on the item that is playing stop it rather
     * than restart it.
     */
    private boolean isPlay;
    private Media playMedia;
    /**
     * Animation of the icon most recently started; it is stopped and reset to frame 0 before
     * another item starts, on completion and on failure.
     */
    private AnimationDrawable animationDrawable;
    private ProgressDialog mProgress;

    private OnAudioPressListener onAudioPressListener;
    private boolean mIsOnlinePreview;

    private RelativeLayout signP;
    private TextView signName;
    private ImageView signIcon;
    private ImageView signImg;
    private RelativeLayout signView;
    private RecyclerView audioRecordRecycler;

    private RecyclerView outworkeditRecycler;
    private ConfigTaskWyxxAdapter configTaskWyxxAdapter;

    /**
     * Field names matched against TaskField.f_fieldname; F_DCDEQK holds the text "f_dcdjqk".
     */
    private static final String F_SIGN = "f_sign";
    private static final String F_ID = "f_id";
    private static final String F_DCDEQK = "f_dcdjqk";
    private static final String F_DCJL = "f_dcjl";

    private SignResultReceiver signResultReciver;

    private SingleTypeAdapter<Media> audioAdapter;

    private OnKeyBoardLister onKeyBoardLister;
    /**
     * The origin values are captured when data loads. The after values change through the popup
     * choice, or are read back from the views in checkChange and save.
     */
    private String originDcdjqk;
    private String afterDcdjqk;
    private TextView tv_dcdjqk;
    private String originDcjl;
    private EditText tv_dcjl;
    private String afterDcjl;
    private View view_dcjl;
    private View view_dcdjqk;

    private PopupWindow popupWindow;
    private View popView;
    private View popBack;
    private TextView popTitle;
    private RecyclerView popRecyclerView;
    private SingleTypeAdapter<Type> commonAdapter;
    /**
     * The four popup options, rebuilt by each initDatas call so that only the option equal to
     * originDcdjqk starts selected.
     */
    private List<Type> types = new ArrayList<>();
    private View need_dcjl;
    private TextView need_dcdjqk;
    private TextView tv_qlr;
    private TextView tv_qlxz;

    public ConfigZjdWyxxFragment() {
    }

    @SuppressLint( { "NewApi", "ValidFragment" })
    public ConfigZjdWyxxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean mIsOnlinePreview) {
        this.taskInfo = taskInfo;
        this.tuban = tuban;
        for (TaskField field : tuban.getTaskFields()){
            if (field.f_isoutwork == 1){
                orginValues.put(field, field.getValue());
            }
            if(field.f_fieldname.equals(F_ID) || field.f_fieldname.equals(F_SIGN)){
                // The ternary picks which key to store. The value is cast to String, so a null
                // value is stored as null and a value of another type throws ClassCastException.
                fieldKeyValue.put(field.f_fieldname.equals(F_ID)?F_ID:F_SIGN,(String)field.getValue());
            }
        }
        this.mIsOnlinePreview = mIsOnlinePreview;
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(),SurveyApp.CONFIG_TASK_PATH+File.separator+taskInfo.f_tablename+".db",taskInfo.f_tablename,tuban.getTaskFields());
    }

    /**
     * Bubble width is 50dp plus a share of the span (widthPixels - dip2px), which works out to
     * 150dp in pixels. At density 2 that span is 300px, so a 90 s clip gets 300*90/180 = 150px,
     * for 250px in all. A clip longer than 180 s gets the full 300px. The multiplication runs
     * before the division, so short clips still get a nonzero share.
     */
    private int getAudioLenght(long countDownTime){
        int widthPixels = DensityUtil.getScreenWidth(getActivity());
        int dip2px = widthPixels - DensityUtil.dip2px(getActivity(), 150);
        int audioAllLenght = 0;
        if(countDownTime > MaxAudioTime){
            audioAllLenght = widthPixels - dip2px;
        }else{
            audioAllLenght = (widthPixels - dip2px) * (int)countDownTime / MaxAudioTime;
        }
        return DensityUtil.dip2px(getActivity(), 50) + audioAllLenght;
    }

    /**
     * Needs the views from initView and both adapters from initRecycler, because
     * configTaskWyxxAdapter and the special views are used without null checks; onCreateView calls
     * it last for that reason.
     */
    private void initDatas(){
        if(tuban != null){
            isChange = false;
            // The signature row is shown only when the task requires a signature, and the image is
            // drawn only when a non-empty Base64 value exists.
            if(taskInfo.f_needsign == 1){
                signP.setVisibility(View.VISIBLE);
                if(fieldKeyValue.get(F_SIGN) != null && !fieldKeyValue.get(F_SIGN).equals("")){
                    byte[] bytes = Base64Util.decode(fieldKeyValue.get(F_SIGN));
                    signImg.setImageBitmap(BitmapFactory.decodeByteArray(bytes,0,bytes.length));
                }
            }else{
                signP.setVisibility(View.GONE);
            }

            audioMedias.clear();
            // In online preview no local query runs, so the audio list stays empty until addAudio.
            // Otherwise it loads the media rows whose f_galleryid is the record id and whose
            // f_type is 3, oldest first.
            if(!mIsOnlinePreview){
                List<Media> firstMedias = dataManager.selectMedias("where " + "f_galleryid" + "=? and " + "f_type" + " = ? "
                        , new String[] { fieldKeyValue.get(F_ID), String.valueOf(3) ,}, " order by f_time asc", null, error);
                audioMedias.addAll(firstMedias);

                if(audioAdapter != null){
                    audioAdapter.setItems(audioMedias);
                    audioAdapter.notifyDataSetChanged();
                }
            }
            List<TaskField> taskFields = new ArrayList<>();
            // The two special fields go to their own views and are skipped by continue, so they
            // never reach the generic list; only the remaining outwork fields are passed to
            // configTaskWyxxAdapter.
            for (TaskField field : tuban.getTaskFields()){
                if(F_DCDEQK.equals(field.f_fieldname)){
                    view_dcdjqk.setVisibility(View.VISIBLE);
                    // String.valueOf turns a null value into the text "null", which is passed to
                    // StringUtil.getString together with "null" and an empty default.
                    originDcdjqk = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                    afterDcdjqk = originDcdjqk;
                    if (!TextUtils.isEmpty(originDcdjqk)) {
                        tv_dcdjqk.setText(originDcdjqk);
                    } else {
                        // Clearing the text matters when initDatas(tuban) reloads, so a value from
                        // the previous record is not left on screen.
                        tv_dcdjqk.setText("");
                    }
                    continue;
                }
                if(F_DCJL.equals(field.f_fieldname)){
                    view_dcjl.setVisibility(View.VISIBLE);
                    originDcjl = StringUtil.getString(String.valueOf(field.getValue()), "null", "");
                    afterDcjl = originDcjl;
                    if (!TextUtils.isEmpty(originDcjl)) {
                        tv_dcjl.setText(originDcjl);
                    } else {
                        tv_dcjl.setText("");
                    }
                    continue;
                }
                if(field.f_isoutwork == 1){
                    taskFields.add(field);
                }
            }
            configTaskWyxxAdapter.setDatas(taskFields);
        }

        // Runs even when tuban is null. A null or unmatched originDcdjqk leaves all four options
        // unselected, and matching is exact and case-sensitive.
        types.clear();
        types.add(new Type("1","已调查登记",originDcdjqk != null && originDcdjqk.equals("已调查登记") ? true : false));
        types.add(new Type("2","已调查未登记",originDcdjqk != null && originDcdjqk.equals("已调查未登记") ? true : false));
        types.add(new Type("3","应登记未登记",originDcdjqk != null && originDcdjqk.equals("应登记未登记") ? true : false));
        types.add(new Type("4","不能登记",originDcdjqk != null && originDcdjqk.equals("不能登记") ? true : false));
    }

    private void initRecycler(){
        //录音
        LinearLayoutManager outworkSubLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The audio recycler gets a vertical list with a large view cache.
        audioRecordRecycler.setLayoutManager(outworkSubLinearLayoutManager);
        audioRecordRecycler.setItemViewCacheSize(50);
        audioAdapter = new SingleTypeAdapter<Media>(getActivity(), Media.class,R.layout.configtask_dailytask_item_outwork_record_media) {
            @Override
            protected void convert(ItemViewHolder holder, final Media item, int pos) {
                final LinearLayout voiceContent = holder.getView(R.id.voiceContent);
                if(mIsOnlinePreview){
                    voiceContent.setLongClickable(false);
                }else{
                    voiceContent.setLongClickable(true);
                }
                ImageView radioIcon = holder.getView(R.id.radio_icon);
                TextView radioTime = holder.getView(R.id.radioTime);
                if(item != null){
                    // Bubble width comes from getAudioLenght with a fixed 35dp height and a 10dp
                    // left margin, and the duration label shows the length in seconds.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getAudioLenght(item.getTimeLength()), DensityUtil.dip2px(
                            getActivity(), 35));
                    layoutParams.setMargins(DensityUtil.dip2px(
                            getActivity(), 10), 0, 0, 0);
                    voiceContent.setLayoutParams(layoutParams);
                    radioTime.setText(item.getTimeLength() + "″");
                }
                // When a row is rebound while its item is flagged as playing, its icon animation
                // restarts and becomes the shared animationDrawable.
                if(item.isStart()){
                    animationDrawable = (AnimationDrawable)radioIcon.getDrawable();
                    animationDrawable.start();
                }
                voiceContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the item that is playing stops the player and its animation,
                        // clears its flag and ends here.
                        if(isPlay && playMedia != null && playMedia == item){
                            item.setStart(false);
                            if(animationDrawable != null){
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                            }
                            AudioPlayer.stop();
                            notifyDataSetChanged();
                            isPlay  = false;
                            return;
                        }
                        // Otherwise the current animation is stopped, only the tapped item is
                        // flagged as started (compared by identity), any playback is stopped and
                        // rows are rebound so the new item's animation starts.
                        if(animationDrawable != null){
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                        }
                        for (Media media : audioMedias){
                            if(media == item){
                                media.setStart(true);
                                continue;
                            }
                            media.setStart(false);
                        }
                        AudioPlayer.stop();
                        notifyDataSetChanged();
                        isPlay  = true;
                        playMedia = item;
                        // Preview plays the remote download URL directly; otherwise the local file
                        // is used when its path is non-empty, and without one the file is
                        // downloaded first.
                        String path = mIsOnlinePreview?item.getDownloadUrl():item.getLocalPath();
                        if(mIsOnlinePreview || (item.getLocalPath() != null && !item.getLocalPath().equals(""))){
                            AudioPlayer.play(path, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if(animationDrawable != null){
                                        animationDrawable.selectDrawable(0);
                                        animationDrawable.stop();
                                        isPlay = false;
                                    }
                                }
                            });
                        }else{
                            item.getDownloadUrl();
                            // The download runs inside map and is composed with
                            // RxJavaUtil.transformerToMain before subscribing; the two consumers
                            // then update views and state. The file goes to
                            // CONFIG_TASK_PATH/<record id>/<media id>.mp3.
                            Observable.just(1).map(new Function<Integer, File>() {
                                @Override
                                public File apply(Integer integer) throws Exception {
                                    File galleryFolder = new File(SurveyApp.CONFIG_TASK_PATH + File.separator + fieldKeyValue.get(F_ID));
                                    if (!galleryFolder.exists()) {
                                        galleryFolder.mkdirs();
                                    }
                                    File destFile = new File(galleryFolder.getAbsolutePath(),item.getId() + ".mp3");
                                    destFile.createNewFile();
                                    // The server path is preferred over the download URL. The URL
                                    // looked up from it is used when non-empty, and otherwise the
                                    // raw path is used.
                                    String downUrl = TextUtils.isEmpty(item.getServerpath()) ? item.getDownloadUrl() : item.getServerpath();
                                    //根据地址获取url
                                    String obsUrl = ((SurveyApp) getActivity().getApplication()).getSurveyLogic().getObsUrl(downUrl, error);
                                    obsUrl = TextUtils.isEmpty(obsUrl) ? downUrl : obsUrl;
                                    if (((SurveyApp) getActivity().getApplication()).getSurveyLogic().downloadSamllFile(destFile, error, obsUrl)) {
                                        return destFile;
                                    } else {
                                        // On a failed download the empty target file is deleted
                                        // and the exception message, with the error buffer,
                                        // becomes the toast text in the error consumer.
                                        destFile.delete();
                                        throw new Exception("语音下载失败！" + error);
                                    }
                                }
                            }).compose(RxJavaUtil.<File>transformerToMain()).subscribe(new Consumer<File>() {
                                @Override
                                public void accept(final File file) {
                                    // The local path is stored on the item and in the gallery
                                    // database, so the next tap plays locally. If the database
                                    // update fails it only shows a toast, and playback still goes
                                    // ahead.
                                    item.setLocalPath(file.getAbsolutePath());
                                    if(!GalleryDbManager.getInstance(getActivity()).updateMediaLocalPath(item.getId(),file.getAbsolutePath(),error)){
                                        Toast.makeText(getActivity(), "本地路径写入失败！", Toast.LENGTH_SHORT).show();
                                    }
                                    AudioPlayer.play(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            if(animationDrawable != null){
                                                animationDrawable.selectDrawable(0);
                                                animationDrawable.stop();
                                                isPlay = false;
                                            }
                                        }
                                    });
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    // A failed download resets the playing flag and the animation,
                                    // so the next tap starts a fresh attempt.
                                    item.setStart(false);
                                    isPlay = false;
                                    if(animationDrawable != null){
                                        animationDrawable.selectDrawable(0);
                                        animationDrawable.stop();
                                    }
                                    notifyDataSetChanged();
                                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                voiceContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // After confirmation the media row is deleted by media id and record id,
                        // removed from the list by identity, and isChange is set, so checkChange
                        // reports the edit.
                        showComfrimDlg("是否删除该语音？", new TitleMessageDialog.TitleMessageDialogListener() {
                            @Override
                            public void onPositiveClick(TitleMessageDialog dlg) {
                                dlg.dismiss();
                                dataManager.deleteMedia("f_id = ? and f_galleryid = ?",
                                        new String[]{item.getId(),fieldKeyValue.get(F_ID)});
                                audioMedias.remove(item);
                                isChange = true;
                                if(audioAdapter != null){
                                    audioAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onNegativeClick(TitleMessageDialog dlg) {
                                dlg.dismiss();
                            }
                        });
                        return true;
                    }
                });
                voiceContent.setLongClickable(!mIsOnlinePreview);
            }
        };
        audioAdapter.setItems(audioMedias);
        audioRecordRecycler.setAdapter(audioAdapter);

        //外业编辑
        LinearLayoutManager configtaskSubLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        outworkeditRecycler.setLayoutManager(configtaskSubLinearLayoutManager);
        // Each field row is separated by a 1dp gray divider.
        outworkeditRecycler.addItemDecoration(new ItemDecorationPowerful(1,
                rootView.getResources().getColor(R.color.line_color_gray), DensityUtil.dip2px(rootView.getContext(), 1.0f)));
        configTaskWyxxAdapter = new ConfigTaskWyxxAdapter(true);
        outworkeditRecycler.setAdapter(configTaskWyxxAdapter);
    }

    /**
     * Binds every view that initRecycler and initDatas touch, so it must run before them.
     */
    private void initView() {
        signP = rootView.findViewById(R.id.sign_view_p);
        signName = rootView.findViewById(R.id.tv_userdesc_name);
        signView = rootView.findViewById(R.id.sign_view);

        signImg = rootView.findViewById(R.id.sign_img);
        signIcon = rootView.findViewById(R.id.sign_view_icon);

        audioRecordRecycler = rootView.findViewById(R.id.audioRecordRecycler);

        // The signature screen does not return a result here; the new signature arrives through
        // SignResultReceiver.
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SignActivity.class);
                startActivity(intent);
            }
        });

        outworkeditRecycler = rootView.findViewById(R.id.outworkedit_recycler);

        // Treats the keyboard as shown when the part of the window hidden below the visible frame
        // is more than a third of the root height. For example, with root 1920 and r.bottom 1100,
        // 820 > 640 gives true. It fires on every global layout, so the listener can get the same
        // value repeatedly.
        signP.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Now access to the Window`s visible rect.
                Rect r = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Now access to the real root of the screen and check size of down part with keyboard
                int permitHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                boolean keypadShown = ((permitHeight - r.bottom) > (permitHeight / 3));
                if(onKeyBoardLister != null){
                    onKeyBoardLister.showBaord(keypadShown);
                }
            }
        });

        tv_qlr = rootView.findViewById(R.id.tuban_qlr);
        tv_qlxz = rootView.findViewById(R.id.tuban_qlxz);
        view_dcdjqk = rootView.findViewById(R.id.view_dcdjqk);
        need_dcdjqk = rootView.findViewById(R.id.need_dcdjqk);
        tv_dcdjqk = rootView.findViewById(R.id.tv_dcdjqk);
        view_dcjl = rootView.findViewById(R.id.view_dcjl);
        need_dcjl = rootView.findViewById(R.id.need_dcjl);
        tv_dcjl = rootView.findViewById(R.id.tv_dcjl);

        // Tapping the f_dcdjqk row opens the option popup, which writes the choice back into
        // tv_dcdjqk and afterDcdjqk.
        view_dcdjqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupView(v);
            }
        });
    }

    //绑定签名广播接收者
    private void registReciver(){
        signResultReciver = new SignResultReceiver();
        IntentFilter filter = new IntentFilter(ACTIVITY_SIGN_ACTIION);
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(signResultReciver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(signResultReciver, filter);
        }
    }

    /**
     * Stores the received signature in the first F_SIGN field and in fieldKeyValue, sets isChange
     * and redraws the image. Nothing happens while no record is loaded.
     */
    class SignResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String sign = intent.getStringExtra("sign");
                if(tuban != null){
                    for (TaskField field: tuban.getTaskFields()){
                        if(field.f_fieldname.equals(F_SIGN)){
                            field.setValue(sign);
                            fieldKeyValue.put(F_SIGN,sign);
                            isChange = true;
                            break;
                        }
                    }
                    if(signImg != null){
                        byte[] bytes = Base64Util.decode(sign);
                        signImg.setImageBitmap(BitmapFactory.decodeByteArray(bytes,0,bytes.length));
                    }
                }
           }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: the receiver is registered, views are bound, adapters are built
        // and data is filled last, because initDatas uses all of them.
        rootView = (ViewGroup) inflater.inflate(R.layout.configtask_dailytask_fragment_zjd_wyxx, container, false);
        registReciver();
        initView();
        initRecycler();
        initDatas();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registReciver, so a recreated view does not register the receiver twice.
        if(signResultReciver != null){
            getActivity().unregisterReceiver(signResultReciver);
        }
    }
    public void setOnAudioPressListener(OnAudioPressListener onAudioPressListener) {
        this.onAudioPressListener = onAudioPressListener;
    }

    public interface OnAudioPressListener{
        void audioPress(boolean isPress);
    }

    /**
     * Shows a yes/no dialog and sizes it after show(); the callback decides what happens on each
     * button.
     */
    private void showComfrimDlg(String msg,TitleMessageDialog.TitleMessageDialogListener callback) {
        TitleMessageDialog comfrimDialog = new TitleMessageDialog(getActivity(), null, msg,
                2);
        comfrimDialog.setCallback(callback);
        comfrimDialog.setButtonTexts("否","是");
        comfrimDialog.show();
        comfrimDialog.setSize(0.85,0.22);
    }

    /**
     * Reports an edit if isChange is set, if any adapter entry differs from its field's value, or
     * if the trimmed text of either special view differs from its origin after StringUtil
     * normalization. As a side effect it updates afterDcdjqk and afterDcjl from the views.
     */
    @Override
    public boolean checkChange() {
        if(isChange){
            return isChange;
        }

        if(configTaskWyxxAdapter != null){
            HashMap<String, String> contents = configTaskWyxxAdapter.contents;
            Iterator<String> iterator = contents.keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                for (TaskField field : tuban.getTaskFields()){
                    if(field.f_fieldname.equals(key)){
                        String value = contents.get(key);
                        Object curvalue = field.getValue();
                        Object orginvalue = field.getValue();
                        if (curvalue != null) {
                            orginvalue = orginvalue.toString();
                        }
                        if(!value.equals(orginvalue)){
                            return true;
                        }
                    }
                }
            }
        }
        if (tv_dcdjqk != null && tv_dcdjqk.getText() != null) {
            afterDcdjqk = tv_dcdjqk.getText().toString().trim();
            if (!StringUtil.getString(afterDcdjqk, "null", "").equals(StringUtil.getString(originDcdjqk, "null", ""))) {
                return true;
            }
        }
        if (tv_dcjl != null && tv_dcjl.getText() != null) {
            afterDcjl = tv_dcjl.getText().toString().trim();
            if (!StringUtil.getString(afterDcjl, "null", "").equals(StringUtil.getString(originDcjl, "null", ""))) {
                return true;
            }
        }
        return isChange;
    }

    @Override
    public boolean checkChangeWithoutAudio() {
        if(configTaskWyxxAdapter != null){
            HashMap<String, String> contents = configTaskWyxxAdapter.contents;
            Iterator<String> iterator = contents.keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                for (TaskField field : tuban.getTaskFields()){
                    if(field.f_fieldname.equals(key)){
                        String value = contents.get(key);
                        Object orginvalue = field.getValue() != null ? field.getValue().toString() : null;
                        if(!value.equals(orginvalue)){
                            return true;
                        }
                    }
                }
            }
        }
        if (tv_dcdjqk != null && tv_dcdjqk.getText() != null) {
            afterDcdjqk = tv_dcdjqk.getText().toString().trim();
            if (!StringUtil.getString(afterDcdjqk, "null", "").equals(StringUtil.getString(originDcdjqk, "null", ""))) {
                return true;
            }
        }
        if (tv_dcjl != null && tv_dcjl.getText() != null) {
            afterDcjl = tv_dcjl.getText().toString().trim();
            if (!StringUtil.getString(afterDcjl, "null", "").equals(StringUtil.getString(originDcjl, "null", ""))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOrginGallery(Gallery gallery) {

    }

    /**
     * Writes each adapter entry into its TaskField, converting it by f_fieldtype. Decimal and
     * double values go through StringUtil.getDouble, int4 and int values through
     * StringUtil.getInt, both given 0, and any other type keeps the raw string. It only updates
     * the in-memory fields and always returns true.
     */
    @Override
    public boolean save(Gallery gallery) {
        if(configTaskWyxxAdapter != null){
            HashMap<String, String> contents = configTaskWyxxAdapter.contents;
            Iterator<String> iterator = contents.keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                for (TaskField field : tuban.getTaskFields()){
                    if(field.f_fieldname.equals(key)){
                        Object curvalue = null;
                        switch(field.f_fieldtype){
                            case "varchar":
                            case "text":
                                curvalue = contents.get(key);
                                break;
                            case "decimal":
                            case "double":
                                curvalue = StringUtil.getDouble(contents.get(key), 0);
                                break;
                            case "int4":
                            case "int":
                                curvalue = StringUtil.getInt(contents.get(key), 0);
                                break;
                            default:
                                curvalue = contents.get(key);
                                break;
                        }
                        field.setValue(curvalue);
                        break;
                    }
                }
            }
        }

        // afterDcjl is re-read here, but afterDcdjqk is not; it keeps the value from initDatas,
        // the popup or the last checkChange. tv_dcjl is used without a null check, so this needs
        // the view to exist.
        afterDcjl = tv_dcjl.getText().toString().trim();
        for (TaskField field : tuban.getTaskFields()) {
            String tempstr = "";
            if (F_DCDEQK.equals(field.f_fieldname)) {
                tempstr = afterDcdjqk;
            } else if (F_DCJL.equals(field.f_fieldname)) {
                tempstr = afterDcjl;
            } else {
                continue;
            }
            field.setValue(tempstr);
        }
        return true;
    }

    @Override
    public void setOnKeyBoardLister(OnKeyBoardLister onKeyBoardLister) {
        this.onKeyBoardLister = onKeyBoardLister;
    }

    @Override
    public void addAudio(Media media) {
        audioMedias.add(media);
        isChange = true;
        if(audioAdapter != null){
            for (Media media1 : audioMedias){
                media1.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the fragment for another record. The special views are hidden first so they reappear
     * only if the new record has those fields, and the maps and signature image are cleared so the
     * previous id and signature cannot leak into queries or display.
     */
    public void initDatas(ConfigTaskTuban tuban) {
        view_dcdjqk.setVisibility(View.GONE);
        view_dcjl.setVisibility(View.GONE);
        this.tuban = tuban;
        orginValues.clear();
        fieldKeyValue.clear();
        signImg.setImageDrawable(null);
        for (TaskField field : tuban.getTaskFields()){
            if(field.f_isoutwork == 1){
                orginValues.put(field, field.getValue());
            }
            if(field.f_fieldname.equals(F_ID) || field.f_fieldname.equals(F_SIGN)){
                fieldKeyValue.put(field.f_fieldname.equals(F_ID)?F_ID:F_SIGN,(String)field.getValue());
            }
        }
        initDatas();
    }

    /**
     * Returns the adapter's current text for a field name, or "" when no adapter exists or the
     * name is absent. An entry stored as null is returned as null.
     */
    public String getFiledVale(String fieldname){
        String result = "";
        if(configTaskWyxxAdapter != null){
            HashMap<String, String> contents = configTaskWyxxAdapter.contents;
            Iterator<String> iterator = contents.keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                if(fieldname.equals(key)){
                    result = contents.get(key);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Hides the keyboard, then builds the full-screen popup on first use only and reuses it
     * afterwards. Its adapter is bound to the same types list that initDatas refills.
     */
    private void showPopupView(View parent) {
        // 隐藏键盘
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),
                0);
        if (popupWindow == null) {
            popView = LayoutInflater.from(getActivity()).inflate(R.layout.configtask_dailytask_popupwindow_common,
                    null);
            popBack = popView.findViewById(R.id.popupwindow_common_back);
            popTitle = popView.findViewById(R.id.popupwindow_common_title);
            popTitle.setText("选择调查登记情况");
            popRecyclerView = popView.findViewById(R.id.popupwindow_common_recycler);
            popBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            popRecyclerView.setLayoutManager(linearLayoutManager);
            commonAdapter = new SingleTypeAdapter<Type>(getActivity(), Type.class, R.layout.configtask_dailytask_popupwindow_common_item) {
                @Override
                protected void convert(ItemViewHolder holder, final Type item, int pos) {
                    View item_root = holder.getView(R.id.popupwindow_common_item_root);
                    TextView tv_num = holder.getView(R.id.popupwindow_common_item_num);
                    TextView tv_name = holder.getView(R.id.popupwindow_common_item_name);
                    ImageView iv_yes = holder.getView(R.id.popupwindow_common_item_yes);
                    tv_num.setText(item.num);
                    tv_name.setText(item.name);
                    iv_yes.setSelected(item.isSelect);
                    item_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every option is cleared first, so the toggle below always sets the
                            // tapped option to selected. Its name then goes to tv_dcdjqk and
                            // afterDcdjqk before the popup closes.
                            for (Type t : types) {
                                t.isSelect = false;
                            }
                            item.isSelect = !item.isSelect;
                            notifyDataSetChanged();
                            tv_dcdjqk.setText(item.name);
                            afterDcdjqk = item.name;
                            popupWindow.dismiss();
                        }
                    });
                }
            };
            popRecyclerView.setAdapter(commonAdapter);
            commonAdapter.setItems(types);
            // Focusable and MATCH_PARENT in both directions, it resizes for the soft keyboard and
            // is placed at the top-start corner with no offset.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindow.showAtLocation(parent, Gravity.START|Gravity.TOP,0,0);
    }

}
