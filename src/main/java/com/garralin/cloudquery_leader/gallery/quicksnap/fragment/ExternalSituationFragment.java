/*
 * Shows and edits the descriptive fields of one gallery record together with its list of voice
 * clips. onCreateView registers two broadcast receivers, binds the views, builds the clip list and
 * then fills the fields from the gallery, so each step can rely on the one before it. A gallery
 * type of 908 shows the task rows and hides the name, type and description rows; any other type
 * does the reverse. Edits are compared against the orgin* baselines by checkChange, written into a
 * Gallery by save, and accepted as the new baseline by saveOk. Clips play through AudioPlayer; a
 * clip with no local file is downloaded first and then played.
 */
package com.garralin.cloudquery_leader.gallery.quicksnap.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.example.tool.signature.SignActivity;
import com.garralin.cloudquery_leader.SnapTypeActivity;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.gallery.ChooseSdxzActivity;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.SelectDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExternalSituationFragment extends BaseWithAudioFragment implements View.OnClickListener {

    /**
     * Forwards results that arrive as a "com.leader.activity_for_result" broadcast into
     * onActivityResult, so they follow the same path as results from startActivityForResult.
     */
    class ActivityResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -9876 marks a missing extra; the result is forwarded only when both codes are
            // present, so a broadcast whose real code equals -9876 is dropped.
            int type = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            if (type != -9876 && resultCode != -9876)
                onActivityResult(type, resultCode, intent);
        }
    }

    /**
     * Registered for ACTIVITY_SIGN_ACTIION in registOnActivityResultReceiver and unregistered in
     * onDestroyView.
     */
    class SignResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Cap in seconds for the width calculation in getAudioLenght; clips longer than this are drawn
     * at the same maximum width.
     */
    public final static int  MaxAudioTime = 180;
    /**
     * Copied from the gallery in the constructor; with the no-argument constructor it stays 0, so
     * every type check takes the non-908 branch.
     */
    private int GALLERY_TYPE;

    /**
     * Request codes sent both to startActivityForResult and as the "request_code" extra;
     * onActivityResult uses them to tell the type picker from the sdxz picker.
     */
    private static final int TYPE_SELECT = 1009;
    private static final int TYPE_SDXZ = 1010;

    public final static String ACTIVITY_SIGN_ACTIION="com.leader.sign_result";
    private RecyclerView audioRecordRecycler;
    private ScrollLayout scrollLayout;
    private Gallery gallery;
    /**
     * Backing list of audioAdapter; it is changed in place by initDatas, addAudio and the delete
     * dialog, and each change is followed by notifyDataSetChanged.
     */
    private List<Media> audioMedias = new ArrayList<>();
    private SingleTypeAdapter<Media> audioAdapter;
    /**
     * Animation of the row that is currently playing; convert assigns it when it binds a started
     * item, and every new tap resets it to frame 0 before another clip starts.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Together with isPlay, this identifies the clip that is playing, so a second tap on the same
     * row stops it instead of restarting it.
     */
    private Media playMedia;
    /**
     * Receives failure text from the database and download calls, which is then shown in toasts.
     */
    private StringBuffer error = new StringBuffer();
    private boolean isPlay;
    private EditText descTv;
    private EditText gallerynameEdt;
    private TextView tbbhTv;
    private EditText placeNameEdt;
    private TextView typeName;
    private TextView sdxzTv;
    private ImageView signImg;
    private RelativeLayout signView;
    private ImageView signIcon;
    private TextView signName;
    /**
     * Sticky change flag: set by addAudio, by a successful delete and by checkChange, and cleared
     * only by saveOk.
     */
    private boolean isChange;
    private TextView xzqTv;
    private TextView tasknameTv;
    private ImageView dikuaiImg;

    /**
     * Baseline values captured in initDatas and setOrginGallery; checkChange and
     * checkChangeWithoutAudio compare the current field text against them.
     */
    private  String orginName;
    private String orginDesc;
    private String orginTypeName;
    private LinearLayout snapNameLl;
    private LinearLayout xzqExternalLl;
    private LinearLayout tasknameExternalLl;
    private TextView snap2task;

    private LinearLayout tbbhExternalLl;
    private View xzqExternalDiver;
    private View tasknameExternalDiver;
    private View tbbhExternalDiver;
    private View wyhcjlDivider;
    private EditText wyhcjlEt;
    private View wyhcjlP;
    private String orginEditName;
    /**
     * When true, the fields are disabled, clips come from the gallery's online media list, and
     * playback streams from the download URL.
     */
    private boolean mIsOnlinePreview;
    private View snapNameDiver;
    private View typeNameDivider;

    private View sdxzDivider;
    private View descP;
    private View signP;
    private View sdxzP;
    private String originSdxz;
    private String originWyhcjl;
    private String originSign;
    private View rootView;
    private LinearLayout bottomAction;
    private SignResultReceiver signResultReciver;
    private ActivityResultReceiver activityResultReceiver;
    private BaseFragment.OnKeyBoardLister onKeyBoardLister;
    private LinearLayout typeNameP;
    private List<View> taskViews = new ArrayList<>();

    /**
     * Keeps the scroll layout, the gallery and the preview flag; the gallery type is read here, so
     * gallery must not be null.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ExternalSituationFragment(ScrollLayout scrollLayout, Gallery gallery, boolean mIsOnlinePreview){
        this.scrollLayout = scrollLayout;
        this.gallery = gallery;
        GALLERY_TYPE = gallery.getGalleryType();
        this.mIsOnlinePreview = mIsOnlinePreview;
    }

    /**
     * Leaves gallery null, so initDatas fills nothing and GALLERY_TYPE stays 0.
     */
    public ExternalSituationFragment() {
    }

    /**
     * Opens a SelectDialog of kind 6 preset to the current type text and writes the chosen string
     * back to typeName; it does not change the baseline, so checkChange then sees the difference.
     */
    private void choseType(){
        SelectDialog selectDialog = new SelectDialog(getActivity(), R.style.Custom_Dialog);
        selectDialog.setType(6, typeName.getText().toString());
        selectDialog.setListener(new SelectDialog.SelectDialogListener() {
            @Override
            public void onSelect(int i, String str) {
                typeName.setText(str);
            }
        });
        selectDialog.show();
    }

    /**
     * Returns the pixel width of a clip's row for a length in seconds, clamped to MaxAudioTime so
     * every row fits within the screen width minus the left margin.
     */
    private int getAudioLenght(long time) {//获取音频播放框的长度
        int maxAudioWidth;//最大的播放框的宽度

        int screenWidth = DensityUtil.getScreenWidth(getActivity());
        maxAudioWidth = screenWidth - DensityUtil.dip2px(getActivity(), 150);

        if (time > ExternalSituationFragment.MaxAudioTime)
            time = ExternalSituationFragment.MaxAudioTime;

        // The span (screenWidth - maxAudioWidth) is always 150dp, so a bar runs from 50dp at 0 s
        // to 200dp at 180 s on any screen. The multiply comes before the division: at 3 px/dp,
        // 450 * 60 / 180 = 150, so a 60 s clip is 150 + 150 = 300 px wide.
        return DensityUtil.dip2px(getActivity(), 50) + (int) ((screenWidth - maxAudioWidth) * time / MaxAudioTime);
    }

    /**
     * Fills the editable fields and their baselines from the gallery, then reloads audioMedias
     * either from the online list or from the database and refreshes the adapter.
     */
    private void initDatas(){
        if (gallery != null) {

            // Disabling typeNameP as well as the text views means a tap on the type row does not
            // reach onClick, so the type picker cannot open in preview.
            if(mIsOnlinePreview){
                placeNameEdt.setEnabled(false);
                gallerynameEdt.setEnabled(false);
                typeName.setEnabled(false);
                descTv.setEnabled(false);
                typeNameP.setEnabled(false);
            }else{
                placeNameEdt.setEnabled(true);
                gallerynameEdt.setEnabled(true);
                typeName.setEnabled(true);
                descTv.setEnabled(true);
                typeNameP.setEnabled(true);
            }

            // An empty name leaves both the text box and orginName untouched, which matches save
            // and checkChange, since both skip empty names.
            if(gallery.getName() != null && !gallery.getName().toString().equals("")) {
                placeNameEdt.setText(gallery.getName());
                orginName = gallery.getName();
            }
            descTv.setText(gallery.getDesc());
            orginDesc = gallery.getDesc();
            typeName.setText(gallery.getType());
            orginTypeName = gallery.getType();
            gallerynameEdt.setText(gallery.getGalleryName());
            orginEditName = gallery.getGalleryName();

            // Only type 908 shows these rows (see initView), so they are filled only then.
            if(GALLERY_TYPE == 908){//任务外速拍
                tbbhTv.setText(gallery.getTbbh());
                xzqTv.setText(gallery.getXzqmc());
                tasknameTv.setText(gallery.getTaskType());
            }

            // Cleared first so that calling this again replaces the clips instead of appending
            // duplicates.
            audioMedias.clear();


            if(mIsOnlinePreview){
                //只提供音频
                if(!CollectionUtil.isNotEmpty(gallery.getOnlineMediaList()))
                    return;
                for(Media media : gallery.getOnlineMediaList()){
                    // Keeps only type 3, the same media type the database branch requests.
                    if(media.getType() == 3){
                        audioMedias.add(media);
                    }
                }

                // Order follows a string comparison of the values StringUtil.getString returns for
                // each time.
                Collections.sort(audioMedias, new Comparator<Media>() {
                    @Override
                    public int compare(Media lhs, Media rhs) {

                        String time1 = StringUtil.getString(lhs.getTime(), "null", "");
                        String time2 = StringUtil.getString(rhs.getTime(), "null", "");

                        return time1.compareTo(time2);
                    }
                });
                if(audioAdapter == null)
                    return;
            }else{
                // Fills audioMedias with type-3 media of this gallery in ascending order; on false
                // the message is in error and the list is not refreshed.
                if (!GalleryDbManager.getInstance(getActivity()).getMediaList(gallery.getId(), 3, SortType.Asc, audioMedias, error)){
                    Toast.makeText(getActivity(), "获取语音失败：" + error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(audioAdapter == null)
                    return;
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each clip to a row whose width grows with its length; a tap toggles playback and a
     * long press offers deletion.
     */
    private void initRecycler() {
        audioRecordRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Keeps up to 50 off-screen rows bound, so scrolling back does not have to bind them
        // again.
        audioRecordRecycler.setItemViewCacheSize(50);
        audioAdapter = new SingleTypeAdapter<Media>(getActivity(), Media.class, R.layout.item_audio_photo) {
            @Override
            protected void convert(ItemViewHolder holder, final Media item, int position) {
                LinearLayout view = (LinearLayout) holder.getView(R.id.linear_layout);
                if(mIsOnlinePreview){
                    view.setLongClickable(false);
                }else{
                    view.setLongClickable(true);
                }
                ImageView ivPlay = (ImageView) holder.getView(R.id.iv_audio_play);
                TextView tvDuration = (TextView) holder.getView(R.id.tv_audio_length);
                if(item != null) {
                    // Width comes from getAudioLenght; the height is fixed at 35dp with a 10dp
                    // left margin, so a 60 s clip at 3 px/dp is 300 px wide.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getAudioLenght(item.getTimeLength()), DensityUtil.dip2px(getActivity(), 35));
                    lp.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);// 自己额外添加的距离
                    view.setLayoutParams(lp);
                    tvDuration.setText(item.getTimeLength() + "″");
                }
                // Only the row whose item is marked started picks up and runs its animation, so
                // after notifyDataSetChanged the animation follows the playing clip.
                if (item.isStart()) {
                    animationDrawable = (AnimationDrawable) ivPlay.getDrawable();
                    animationDrawable.start();
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A second tap on the playing clip stops the player and the animation and
                        // clears the started mark.
                        if (isPlay && playMedia == item) {
                            item.setStart(false);
                            if (animationDrawable != null) {
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                            }
                            AudioPlayer.stop();
                            notifyDataSetChanged();
                            isPlay = false;
                        } else {
                            if (animationDrawable != null) {
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                            }
                            for (Media media : audioMedias) {
                                if (media == item) media.setStart(true);
                                else media.setStart(false);
                            }
                            AudioPlayer.stop();
                            notifyDataSetChanged();
                            isPlay = true;
                            playMedia = item;
                            // Preview streams from the download URL; otherwise the local file is
                            // used.
                            final String filePath = mIsOnlinePreview ? item.getDownloadUrl() : item.getLocalPath();

                            // Plays directly when previewing or when a local path is set;
                            // otherwise the clip is downloaded first.
                            if (mIsOnlinePreview || (item.getLocalPath() != null && !item.getLocalPath().equals(""))) {
                                AudioPlayer.play(filePath, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        if (animationDrawable != null) {
                                            animationDrawable.selectDrawable(0);
                                            animationDrawable.stop();
                                            isPlay = false;
                                        }
                                    }
                                });
                            } else{
                                final String url = item.getDownloadUrl();
                                // 本地没有音频文件，先下载再播放
                                io.reactivex.Observable.just(Integer.valueOf(1)).map(new Function<Integer, File>() {
                                    @Override
                                    public File apply(Integer integer) throws Exception {

                                        // The clip is stored as <GALLERY_DIR_PATH>/<gallery
                                        // id>/<media id>.mp3; mkdirs and createNewFile do nothing
                                        // when the directory or file already exists.
                                        File targetDir = new File(SurveyApp.GALLERY_DIR_PATH + File.separator + gallery.getId());

                                        if (!targetDir.exists()) {
                                            targetDir.mkdirs();
                                        }
                                        File file = new File(targetDir.getAbsolutePath(), item.getId() + ".mp3");
                                        file.createNewFile();

                                        String originUrl;
                                        // The server path is preferred over the download URL; if
                                        // getObsUrl returns a non-empty value, that value replaces
                                        // it as the address actually fetched.
                                        if (TextUtils.isEmpty(item.getServerpath())) {
                                            originUrl=item.getDownloadUrl();
                                        } else {
                                            originUrl=item.getServerpath();
                                        }
                                        String objectKey = ((SurveyApp)getActivity().getApplication()).getSurveyLogic().getObsUrl(originUrl,error);
                                        String downLoatUrl=originUrl;
                                        if (!TextUtils.isEmpty(objectKey)) {
                                            downLoatUrl=objectKey;
                                        }

                                        boolean isOk=  ((SurveyApp)getActivity().getApplication()).getSurveyLogic().downloadSamllFile(file,error,downLoatUrl);
                                        // A failed download becomes an exception carrying the
                                        // error text, so the error consumer shows it in a toast.
                                        if (!isOk)
                                            throw new Exception(error.toString());
                                        return file;
                                    }
                                }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) throws Exception {
                                        // The path is saved in memory and in the database, so
                                        // later taps play the local file without downloading; a
                                        // database failure only shows a toast and playback still
                                        // goes ahead.
                                        item.setLocalPath(file.getAbsolutePath());

                                        if (!GalleryDbManager.getInstance(getActivity()).updateMediaLocalPath(item.getId(), file.getAbsolutePath(), error)) {
                                            Toast.makeText(getActivity(), "本地路径写入失败！", Toast.LENGTH_SHORT).show();
                                        }
                                        AudioPlayer.play(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                if (animationDrawable != null) {
                                                    animationDrawable.selectDrawable(0);
                                                    animationDrawable.stop();
                                                    isPlay = false;
                                                }
                                            }
                                        });
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Undoes the started state set by the tap so the row no
                                        // longer animates, then shows the failure message.
                                        item.setStart(false);
                                        if (animationDrawable != null) {
                                            animationDrawable.selectDrawable(0);
                                            animationDrawable.stop();
                                        }
                                        isPlay = false;
                                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                });

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Deletion asks for confirmation; the clip leaves the list only after
                        // deleteMedia succeeds, and it marks the page as changed.
                        showComfrimDlg("是否删除该语音？", new TitleMessageDialog.TitleMessageDialogListener() {
                            @Override
                            public void onPositiveClick(TitleMessageDialog titleMessageDialog) {
                                titleMessageDialog.dismiss();
                                // The final flag passed is whether the gallery type differs from
                                // 908; on failure the list is kept and the error text is shown.
                                if(GalleryDbManager.getInstance(getActivity()).deleteMedia(item.getId(), gallery, gallery.getId(), true, gallery.getGalleryType()!= 908, error)){
                                    audioMedias.remove(item);
                                    isChange = true;
                                    if(audioAdapter != null){
                                        audioAdapter.notifyDataSetChanged();
                                    }
                                }else{
                                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNegativeClick(TitleMessageDialog titleMessageDialog) {
                                titleMessageDialog.dismiss();
                            }
                        });
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            }
        };
        audioAdapter.setItems(audioMedias);
        audioRecordRecycler.setAdapter(audioAdapter);
    }

    /**
     * Binds the views, wires their listeners, and sets row visibility for the gallery type;
     * initDatas fills them afterwards.
     */
    private void initView() {

        snapNameLl = rootView.findViewById(R.id.ll_snap_name);
        snapNameDiver = rootView.findViewById(R.id.snap_diver1);
        gallerynameEdt = rootView.findViewById(R.id.edt_gallery_name);
        placeNameEdt = rootView.findViewById(R.id.edt_place_name);

        typeNameP = rootView.findViewById(R.id.type_name_p);
        typeNameDivider = rootView.findViewById(R.id.type_name_diver);
        typeName = rootView.findViewById(R.id.text_type_name);

        descP = rootView.findViewById(R.id.desc_p);
        descTv = rootView.findViewById(R.id.edt_situation);

        sdxzP = rootView.findViewById(R.id.sdxz_p);
        sdxzDivider = rootView.findViewById(R.id.sdxz_diver);
        sdxzTv = rootView.findViewById(R.id.text_sdxz);

        wyhcjlP = rootView.findViewById(R.id.wyhcjl_p);
        wyhcjlEt = rootView.findViewById(R.id.edt_wyhcjl);
        wyhcjlDivider = rootView.findViewById(R.id.wyhcjl_diver);

        signP = rootView.findViewById(R.id.sign_p);
        signName = rootView.findViewById(R.id.text_sign_name);
        signView = rootView.findViewById(R.id.view_sign);
        signImg = rootView.findViewById(R.id.img_sign_image);
        signIcon = rootView.findViewById(R.id.img_sign_icon);
        // Clicks on the sign, type and sdxz rows all go through this fragment's onClick.
        signView.setOnClickListener(this);

        audioRecordRecycler = rootView.findViewById(R.id.rv_audio_record);

        // Must run after audioRecordRecycler is found and before initDatas, which returns without
        // refreshing when audioAdapter is null.
        initRecycler();

        typeNameP.setOnClickListener(this);

        sdxzP.setOnClickListener(this);


        snap2task = rootView.findViewById(R.id.td_snap_task_txt);

        // Reports the keyboard state to onKeyBoardLister on every layout pass: with a root height
        // of 1920 px and a visible bottom of 1100 px, the difference is 820 px, which is more than
        // 640 px, so visible is true.
        gallerynameEdt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom);
                // 可见区域比屏幕高度少三分之一以上时认为软键盘已弹出
                boolean visible = heightDifference > screenHeight / 3;

                if(onKeyBoardLister != null){
                    onKeyBoardLister.showBaord(visible);
                }

            }
        });

        xzqExternalLl = rootView.findViewById(R.id.xzq_external_ll);
        xzqTv = rootView.findViewById(R.id.xzq_external_txt);
        xzqExternalDiver = rootView.findViewById(R.id.xzq_external_diver);

        tasknameExternalLl = rootView.findViewById(R.id.taskname_external_ll);
        tasknameTv = rootView.findViewById(R.id.taskname_external_txt);
        tasknameExternalDiver = rootView.findViewById(R.id.taskname_external_diver);

        // Cleared so that a recreated view does not keep references to views from an earlier
        // inflation.
        taskViews.clear();
        tbbhExternalLl = rootView.findViewById(R.id.tbbh_external_ll);
        tbbhTv = rootView.findViewById(R.id.tbbh_external_txt);
        tbbhExternalDiver = rootView.findViewById(R.id.tbbh_external_diver);
        taskViews.add(tbbhExternalLl);
        taskViews.add(tbbhTv);
        taskViews.add(tbbhExternalDiver);
        taskViews.add(sdxzP);
        taskViews.add(sdxzDivider);
        taskViews.add(wyhcjlP);
        taskViews.add(wyhcjlDivider);
        taskViews.add(signP);

        // Type 908 shows the task rows and hides the name, type and description rows; other types
        // do the opposite. The xzq and task-name rows are not in taskViews and keep their layout
        // visibility.
        if(GALLERY_TYPE == 908){
            for(View view : taskViews){
                view.setVisibility(View.VISIBLE);
            }
            snapNameLl.setVisibility(View.GONE);
            snapNameDiver.setVisibility(View.GONE);
            typeNameP.setVisibility(View.GONE);
            typeNameDivider.setVisibility(View.GONE);
            descP.setVisibility(View.GONE);

        }else{
            for(View view : taskViews){
                view.setVisibility(View.GONE);
            }
            snapNameLl.setVisibility(View.VISIBLE);
            snapNameDiver.setVisibility(View.VISIBLE);
            typeNameP.setVisibility(View.VISIBLE);
            typeNameDivider.setVisibility(View.VISIBLE);
            descP.setVisibility(View.VISIBLE);
        }

        // Runs the snap-detail save step before opening the snap-to-task layout for this gallery;
        // the cast requires the host activity to be a MainActivity.
        snap2task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity)getActivity()).pageManager.getSnapDetailMgr().beforeSnapToTaskSave();

                ((MainActivity)getActivity()).pageManager.getSnapToTaskMgr().showLayout(gallery);
            }
        });
    }

    /**
     * Called from onCreateView and paired with the unregistering in onDestroyView; on API 33 and
     * later the sign receiver is registered as not exported.
     */
    private void registOnActivityResultReceiver() {
        activityResultReceiver = new ActivityResultReceiver();
        getActivity().registerReceiver(activityResultReceiver, new IntentFilter("com.leader.activity_for_result"));

        signResultReciver = new SignResultReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION));
        }
    }

    /**
     * Two-button confirmation dialog whose negative and positive buttons read "否" and "是"; the
     * size is set after show.
     */
    private void showComfrimDlg(String msg, TitleMessageDialog.TitleMessageDialogListener callback){
        TitleMessageDialog confirmDialog = new TitleMessageDialog(getActivity(),null, msg, 2);
        confirmDialog.setCallback(callback);
        confirmDialog.setButtonTexts("否","是");
        confirmDialog.show();
        confirmDialog.setSize(0.85, 0.22);
    }

    /**
     * Appends a new clip and marks the page as changed; clearing every started mark means no row
     * animates after the rebind.
     */
    @Override
    public void addAudio(Media media){
        audioMedias.add(media);

        isChange = true;

        if(audioAdapter != null){
            for(Media media1 : audioMedias){
                media1.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Once isChange is true it stays true until saveOk, so a recorded or deleted clip keeps this
     * returning true even if the text fields match their baselines. Empty name fields never count,
     * because save keeps the old value for them.
     */
    @Override
    public boolean checkChange() {

        if(gallerynameEdt.getText() != null && !gallerynameEdt.getText().toString().equals("")){
            if(!gallerynameEdt.getText().toString().equals(orginEditName)){
                isChange = true;
            }
        }

        if(placeNameEdt.getText() != null && !placeNameEdt.getText().toString().equals("")){
            if(!placeNameEdt.getText().toString().equals(orginName)){
                isChange = true;
            }
        }
        if(!descTv.getText().toString().equals(orginDesc))
            isChange = true;
        if(!typeName.getText().toString().equals(orginTypeName))
            isChange = true;

        return isChange;
    }

    /**
     * Same comparisons as checkChange without reading or setting isChange, so added or deleted
     * clips do not affect the result.
     */
    @Override
    public boolean checkChangeWithoutAudio() {
        if(gallerynameEdt.getText() != null && !gallerynameEdt.getText().toString().equals("")){
            if(!gallerynameEdt.getText().toString().equals(orginEditName)){
                return true;
            }
        }

        if(placeNameEdt.getText() != null && !placeNameEdt.getText().toString().equals("")){
            if(!placeNameEdt.getText().toString().equals(orginName)){
                return true;
            }
        }
        if(!descTv.getText().toString().equals(orginDesc))
            return true;
        if(!typeName.getText().toString().equals(orginTypeName))
            return true;
        return false;
    }

    public EditText getPlaceNameEdt() {
        return placeNameEdt;
    }
    /**
     * Reached both from the framework and from ActivityResultReceiver; an sdxz result is applied
     * only when resultCode is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TYPE_SELECT){
            // A cancelled pick, or a result without a typeName extra, leaves the current type as it is.
            if (resultCode != Activity.RESULT_OK)
                return;
            String text = data.getStringExtra("typeName");
            if (text != null)
                typeName.setText(text);
        }else if(requestCode == TYPE_SDXZ){
            if (resultCode == Activity.RESULT_OK) {

                String text = data.getStringExtra("sdxz");
                sdxzTv.setText(StringUtil.getString(text, ""));

            }
        }

    }
    /**
     * The type and sdxz rows start a picker for a result and pass the request code as an extra
     * too, so the result can come back either way; the sign view starts SignActivity without
     * expecting a result.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        int requestCode;
        switch (v.getId()){
            case R.id.type_name_p:
                intent = new Intent(getActivity(), SnapTypeActivity.class);
                intent.putExtra("type", typeName.getText().toString());
                requestCode = TYPE_SELECT;
                break;
            case R.id.sdxz_p:
                intent = new Intent(getActivity(), ChooseSdxzActivity.class);
                intent.putExtra("sdxz", sdxzTv.getText().toString());
                requestCode = TYPE_SDXZ;
                break;
            case R.id.view_sign:
                intent = new Intent(getActivity(), SignActivity.class);
                startActivity(intent);
                return;

            default:
                return;
        }
        // Only the two picker cases reach here, because the sign and default cases return early,
        // so intent is non-null.
        intent.putExtra("request_code", requestCode);

        startActivityForResult(intent, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Receivers are registered before the views are bound, and the data is filled last,
        // because initDatas needs both the views and the adapter.
        rootView = inflater.inflate(R.layout.fragment_external_situation, container, false);
        registOnActivityResultReceiver();
        initView();
        initDatas();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receivers that onCreateView registered, so a recreated view does not
        // register a second pair while the first is still active.
        if (activityResultReceiver != null)
            getActivity().unregisterReceiver(activityResultReceiver);
        if (signResultReciver != null)
            getActivity().unregisterReceiver(signResultReciver);
    }

    /**
     * Copies the edited text into the given gallery; empty names leave the old values, and the
     * result is true in every case. The baselines do not change until saveOk is called.
     */
    @Override
    public boolean save(Gallery gallery) {
        if(gallerynameEdt.getText() != null && !gallerynameEdt.getText().toString().equals("")) {
            gallery.setGalleryName(gallerynameEdt.getText().toString());
        }
        if(placeNameEdt.getText() != null && !placeNameEdt.getText().toString().equals("")) {
            gallery.setName(placeNameEdt.getText().toString());
        }
        gallery.setDesc(descTv.getText().toString());
        gallery.setType(typeName.getText().toString());

        return true;
    }

    /**
     * Makes the held gallery's current values the new baselines and clears isChange; without a
     * gallery, the flag and baselines stay as they are.
     */
    public void saveOk(){
        if(gallery != null) {
            setOrginGallery(gallery);
            isChange = false;
        }
    }

    /**
     * Does not touch orginDesc, so a description set here counts as a change in checkChange.
     */
    public void setDesc(String des){
        descTv.setText(des);
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {
        this.onKeyBoardLister = onKeyBoardLister;
    }

    /**
     * Called by saveOk; it does not clear isChange by itself.
     */
    @Override
    public void setOrginGallery(Gallery gallery) {

        // Only the name, gallery name, description and type baselines are refreshed, and an empty
        // name keeps the previous baseline.
        if(gallery.getName() != null && !gallery.getName().toString().equals("")) {
            orginName = gallery.getName();
        }
        orginEditName = gallery.getGalleryName();
        orginDesc = gallery.getDesc();
        orginTypeName = gallery.getType();
    }

    /**
     * Skipped when called before onCreateView has bound the view; orginName is not updated, so a
     * non-empty new name counts as a change.
     */
    public void setPlaceName(String placeName){
        if(placeNameEdt!=null) {
            placeNameEdt.setText(placeName);
        }
    }

}
