/*
 * Fragment screen that edits the fieldwork fields of one task record (a ConfigTaskTuban) together
 * with its audio clips, an optional Base64 signature image, certificate details and two
 * measurement JSON values. The constructor copies the record id and signature into fieldKeyValue
 * and opens a ConfigTaskDataManager. onCreateView then registers the signature receiver, binds the
 * views, builds the adapters and loads the data, in that order, because each step uses what the
 * one before it set up. Field edits reach the TaskField values only in memory through save.
 * Certificate and measurement dialogs and audio deletes write to the database at once, keyed by
 * the record's f_id. The isChange flag and the field adapter's contents map together decide what
 * checkChange reports.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.R;
import com.example.tool.signature.SignActivity;
import com.garralin.cloudquery_leader.dialog.ConfigTask2PagerDialog;
import com.garralin.cloudquery_leader.dialog.ConfigTaskZJDMeasureDialog;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTaskWyxxAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.ZSAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.KZInfoBean;
import com.garralin.cloudquery_leader.configtask.db.bean.MediaMeta;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.ZSType;
import com.garralin.cloudquery_leader.configtask.db.bean.ZSUploadBean;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.export.codec.Base64Util;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
public class ConfigZjdWy2Fragment extends BaseWithAudioFragment implements View.OnClickListener {

    /**
     * Names looked up in tuban's TaskField list. F_ID is the record key used in every database
     * where clause and in the audio download folder. F_ZSXX holds the certificate JSON array, and
     * F_ZDKZXX and F_FWKZXX hold the land and house measurement JSON objects.
     */
    private static final String F_ID = "f_id";
    private static final String F_SIGN = "f_sign";
    private static final String F_ZDKZXX = "f_zdkzxx";
    private static final String F_FWKZXX = "f_fwkzxx";
    private static final String F_ZSXX = "f_zsxx";

    /**
     * Cap on a clip duration, in the units Media.getTimeLength returns, used to scale bubble
     * widths; longer clips are drawn at the full width.
     */
    public static final int MaxAudioTime = 180;
    /**
     * Action the signature result is broadcast on; the receiver's filter matches only this exact
     * string.
     */
    public static final String ACTIVITY_SIGN_ACTIION = "com.leader.sign_result";
    private ViewGroup rootView;
    private ConfigTaskInfo taskInfo;
    protected ConfigTaskTuban tuban;
    /**
     * Set by the host through setOnKeyBoardLister and called from the global layout listener with
     * the keyboard state.
     */
    private BaseFragment.OnKeyBoardLister onKeyBoardLister;
    /**
     * Error buffer handed to data-manager and download calls so they can report failures; its text
     * is appended to the download failure message.
     */
    private StringBuffer error = new StringBuffer();
    private RecyclerView audioRecordRecycler;
    private SingleTypeAdapter<Media> audioAdapter;
    /**
     * List handed to audioAdapter.setItems; every change to it here is followed by
     * notifyDataSetChanged so the bubbles are redrawn.
     */
    private List<Media> audioMedias = new ArrayList<>();
    /**
     * isPlay and playMedia track the clip that is playing, so a second tap on the same clip stops
     * it instead of restarting it.
     */
    private boolean isPlay;
    private RelativeLayout signP;
    private RelativeLayout signView;
    private TextView signName;
    private ImageView signImg, signIcon;
    private Media playMedia;
    /**
     * Set by audio adds and deletes and by a new signature. While it is set checkChange returns
     * true; initDatas clears it.
     */
    private boolean isChange;
    /**
     * Copy of each fieldwork field's value taken in the constructor, keyed by the TaskField
     * object.
     */
    private Map<TaskField, Object> orginValues = new HashMap<>();
    /**
     * Holds only the f_id and f_sign values; they are copied in the constructor, and f_sign is
     * refreshed when a signature arrives.
     */
    private Map<String, String> fieldKeyValue = new HashMap<>();
    /**
     * Animation of the bubble last bound as playing. Every stop path sets it back to frame 0
     * before stopping it, so the icon returns to its idle look.
     */
    private AnimationDrawable animationDrawable;
    private RecyclerView outworkeditRecycler;
    private ConfigTaskWyxxAdapter configTaskWyxxAdapter;
    /**
     * When true, audio plays from download URLs, stored media rows are not loaded and long-press
     * delete is off.
     */
    private boolean mIsOnlinePreview;
    private ConfigTaskDataManager dataManager;

    private View zslxLL;
    private TextView zslxTv;
    private RecyclerView zslxRecylcer;
    private View wzsLL;
    protected TextView zdkzxx, zdtipTv, fwkzxx, fwtipTv;
    /**
     * A new dialog is built on every tip tap; the field keeps the latest one so its save listener
     * can dismiss it.
     */
    private ConfigTaskZJDMeasureDialog jzdDialog;

    /**
     * Template certificate types. The list is static, so every instance shares it; setZs resets
     * and recomputes each writed status on every call. Each type's datas list is the blank field
     * set a new certificate starts from.
     */
    private static List<ZSType> zstypes = new ArrayList<>();

    static {
        // First template: a house ownership certificate with six blank fields (number, holder,
        // location, floor area, issuing authority, issue time).
        ZSType t = new ZSType();
        t.name = "房屋所有权证";
        t.writed = 0;
        List<MediaMeta> ms = new ArrayList<>();
        ms.add(new MediaMeta("证书编号", null));
        ms.add(new MediaMeta("权利人名称", null));
        ms.add(new MediaMeta("坐落", null));
        ms.add(new MediaMeta("房屋面积", null));
        ms.add(new MediaMeta("发证机关", null));
        ms.add(new MediaMeta("发证时间", null));
        t.datas = ms;
        zstypes.add(t);

        // Second template: a collective land or homestead use certificate, with the same fields
        // except parcel area in place of floor area.
        t = new ZSType();
        t.name = "集体土地/宅基地使用证";
        t.writed = 0;
        ms = new ArrayList<>();
        ms.add(new MediaMeta("证书编号", null));
        ms.add(new MediaMeta("权利人名称", null));
        ms.add(new MediaMeta("坐落", null));
        ms.add(new MediaMeta("宗地面积", null));
        ms.add(new MediaMeta("发证机关", null));
        ms.add(new MediaMeta("发证时间", null));
        t.datas = ms;
        zstypes.add(t);

        // Catch-all type with a single certificate-name field.
        t = new ZSType();
        t.name = "其他";
        t.writed = 0;
        ms = new ArrayList<>();
        ms.add(new MediaMeta("证书名称", null));
        t.datas = ms;
        zstypes.add(t);
    }


    /**
     * Leaves taskInfo, tuban and dataManager null, so initDatas returns at its first check.
     */
    public ConfigZjdWy2Fragment() {
    }

    /**
     * Builds the fragment for one record. It copies fieldwork values into orginValues, pulls f_id
     * and f_sign into fieldKeyValue, and opens the data manager for the database file named after
     * the task table; for example, table "t1" gives CONFIG_TASK_PATH/t1.db. tuban must not be
     * null, because its fields are iterated here.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigZjdWy2Fragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isOnlinePreview) {
        this.taskInfo = taskInfo;
        this.tuban = tuban;
        for (TaskField taskField : tuban.getTaskFields()) {
            if (taskField.f_isoutwork == 1) {
                //记录原始值
                orginValues.put(taskField, taskField.getValue());
            }
            // The cast requires the f_id and f_sign values to be strings or null; any other type
            // throws ClassCastException.
            if (taskField.f_fieldname.equals(F_ID) || taskField.f_fieldname.equals(F_SIGN)) {
                fieldKeyValue.put(taskField.f_fieldname, (String) taskField.getValue());
            }
        }
        this.mIsOnlinePreview = isOnlinePreview;
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(
                getActivity(), SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db",
                taskInfo.f_tablename, tuban.getTaskFields());
    }

    /**
     * initView finds the views that initRecycler configures, and initDatas fills the adapter that
     * initRecycler creates, so these calls cannot be reordered.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.config_qitafragment_wy, container, false);
        registReciver();
        initView();
        initRecycler();
        initDatas();
        return rootView;
    }

    /**
     * Registers the signature receiver on the host activity. On API 33 and later it is registered
     * as not exported, so only broadcasts from this app reach it. onDestroyView unregisters it.
     */
    private void registReciver() {
        signResultReciver = new SignResultReceiver();
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION));
        }
    }

    private void initRecycler() {
        audioRecordRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Keeps up to 50 offscreen bubbles bound instead of rebinding them.
        audioRecordRecycler.setItemViewCacheSize(50);
        // Binds one bubble per Media: sizes it by duration, restarts its animation if the item is
        // marked as playing, and wires a tap to play or stop and a long press to delete.
        audioAdapter = new SingleTypeAdapter<Media>(getActivity(), Media.class, R.layout.recycler_audio_layout) {
            @Override
            protected void convert(ItemViewHolder holder, Media audio, int position) {
                LinearLayout audioLayout = (LinearLayout) holder.getView(R.id.audio_display_ll);
                if (mIsOnlinePreview) {//预览模式屏蔽语音长按操作
                    audioLayout.setLongClickable(false);
                } else {
                    audioLayout.setLongClickable(true);
                }
                ImageView img = (ImageView) holder.getView(R.id.audio_img);
                TextView audiodurationTv = (TextView) holder.getView(R.id.audio_duration);
                if (audio != null) {
                    // The width comes from getAudioLenght, the height is fixed at 35dp, and the
                    // left margin is 10dp.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getAudioLenght(audio.getTimeLength()), DensityUtil.dip2px(getActivity(), 35));
                    params.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
                    audioLayout.setLayoutParams(params);
                    audiodurationTv.setText(audio.getTimeLength() + "″");
                }
                // Only the item whose start flag is set starts its animation. The drawable is kept
                // in the field so a later tap or the completion callback can stop it.
                if (audio.isStart()) {
                    animationDrawable = (AnimationDrawable) img.getDrawable();
                    animationDrawable.start();
                }
                audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the clip that is already playing stops it, clears its flag and
                        // returns before any new playback begins.
                        if (isPlay) {
                            if (playMedia != null && playMedia == audio) {
                                //结束播放
                                audio.setStart(false);
                                if (animationDrawable != null) {
                                    animationDrawable.selectDrawable(0);
                                    animationDrawable.stop();
                                }
                                AudioPlayer.stop();
                                notifyDataSetChanged();
                                isPlay = false;
                                return;
                            }
                        }
                        // Otherwise any running animation is stopped and the start flag moves to
                        // the tapped item alone. notifyDataSetChanged rebinds the list, so convert
                        // starts the animation on that item.
                        if (animationDrawable != null) {
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                        }
                        for (Media a : audioMedias) {
                            if (a == audio) {
                                a.setStart(true);
                            } else {
                                a.setStart(false);
                            }
                        }
                        AudioPlayer.stop();
                        notifyDataSetChanged();
                        isPlay = true;
                        playMedia = audio;
                        // In preview the download URL is played directly. Outside preview the
                        // local path is used, and an empty local path causes a download first.
                        String path = mIsOnlinePreview ? audio.getDownloadUrl() : audio.getLocalPath();
                        if (!mIsOnlinePreview && (audio.getLocalPath() == null || audio.getLocalPath().equals(""))) {
                            String audioName = audio.getDownloadUrl();
                            // Downloads the clip to CONFIG_TASK_PATH/<f_id>/<media id>.mp3; for
                            // record 42 the folder is CONFIG_TASK_PATH/42. The stored server path
                            // is used in preference to the download URL, and a non-empty result
                            // from getObsUrl replaces it. On failure the created file is deleted
                            // and the thrown message reaches the error consumer.
                            io.reactivex.Observable.just(1).map(new io.reactivex.functions.Function<Integer, File>() {
                                @Override
                                public File apply(Integer integer) throws Exception {
                                    File f = new File(SurveyApp.CONFIG_TASK_PATH + File.separator + fieldKeyValue.get("f_id"));
                                    if (!f.exists()) {
                                        f.mkdirs();
                                    }
                                    File file = new File(f.getAbsolutePath(), audio.getId() + ".mp3");
                                    file.createNewFile();
                                    String serverPath = TextUtils.isEmpty(audio.getServerpath()) ? audio.getDownloadUrl() : audio.getServerpath();
                                    String downloadUrl = ((SurveyApp) getActivity().getApplication()).getSurveyLogic().getObsUrl(serverPath, error);
                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        serverPath = downloadUrl;
                                    }
                                    if (((SurveyApp) getActivity().getApplication()).getSurveyLogic().downloadSamllFile(file, error, serverPath)) {
                                        return file;//下载成功
                                    }
                                    file.delete();
                                    throw new Exception("语音下载失败！" + error);
                                }
                            }).compose(RxJavaUtil.transformerToMain()).subscribe(new io.reactivex.functions.Consumer<File>() {
                                @Override
                                public void accept(File file) throws Exception {
                                    // After a successful download the local path is saved on the
                                    // Media and in the gallery database, so later taps play the
                                    // file without downloading it again. A failed database write
                                    // only shows a toast, and playback still goes ahead.
                                    audio.setLocalPath(file.getAbsolutePath());
                                    boolean result = GalleryDbManager.getInstance(getActivity()).updateMediaLocalPath(audio.getId(), file.getAbsolutePath(), error);
                                    if (!result) {
                                        Toast.makeText(getActivity(), "本地路径写入失败！", Toast.LENGTH_SHORT).show();
                                    }
                                    AudioPlayer.play(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // When playback ends the icon returns to frame 0 and
                                            // isPlay is cleared; the item's start flag stays set
                                            // until the next rebind.
                                            if (animationDrawable != null) {
                                                animationDrawable.selectDrawable(0);
                                                animationDrawable.stop();
                                                isPlay = false;
                                            }
                                        }
                                    });
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A download failure undoes the start state the tap set,
                                    // redraws the list and shows the exception message.
                                    audio.setStart(false);
                                    isPlay = false;
                                    if (animationDrawable != null) {
                                        animationDrawable.selectDrawable(0);
                                        animationDrawable.stop();
                                    }
                                    notifyDataSetChanged();
                                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            AudioPlayer.play(path, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (animationDrawable != null) {
                                        animationDrawable.selectDrawable(0);
                                        animationDrawable.stop();
                                        isPlay = false;
                                    }
                                }
                            });
                        }
                    }
                });

                audioLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press asks for confirmation. On yes, the media row is deleted
                        // from the database by media id and record id, then removed from the list
                        // and counted as a change.
                        showComfrimDlg("是否删除该语音？", new TitleMessageDialog.TitleMessageDialogListener() {
                            @Override
                            public void onPositiveClick(TitleMessageDialog dialog) {
                                dialog.dismiss();
                                //从数据库中删除
                                dataManager.deleteMedia("f_id = ? and f_galleryid = ?", new String[]{audio.getId(), fieldKeyValue.get(F_ID)});
                                audioMedias.remove(audio);
                                isChange = true;
                                if (audioAdapter != null) {
                                    audioAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onNegativeClick(TitleMessageDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        return true;
                    }
                });
                // Final setting of long-press, matching the preview check at the top of convert.
                audioLayout.setLongClickable(!mIsOnlinePreview);
            }
        };
        audioAdapter.setItems(audioMedias);
        audioRecordRecycler.setAdapter(audioAdapter);

        outworkeditRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Rows of the field list are separated by a 1dp line in the zutuan_bg color.
        outworkeditRecycler.addItemDecoration(new ItemDecorationPowerful(RecyclerView.VERTICAL, rootView.getResources().getColor(R.color.zutuan_bg), DensityUtil.dip2px(rootView.getContext(), 1)));
        configTaskWyxxAdapter = new ConfigTaskWyxxAdapter(true);
        outworkeditRecycler.setAdapter(configTaskWyxxAdapter);

        // The certificate list gets its adapter only in setZs.
        zslxRecylcer.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


    }

    /**
     * Maps a clip duration to a bubble width in pixels. The gap between historyMaxTime and
     * maxLenght is always 150dp, so after t is capped at 180 the width is 50dp + 150dp × t / 180.
     * For example, t = 90 gives 125dp, t = 0 gives 50dp, and t = 200 is capped to the 200dp
     * maximum.
     */
    private int getAudioLenght(long timeLength) {
        int maxLenght = DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 150);
        int historyMaxTime = DensityUtil.getScreenWidth(getActivity());
        timeLength = timeLength > MaxAudioTime ? MaxAudioTime : timeLength;
        return DensityUtil.dip2px(getActivity(), 50) + (int) ((historyMaxTime - maxLenght) * timeLength / MaxAudioTime);
    }

    private SignResultReceiver signResultReciver;

    /**
     * Receives the Base64 signature from the signature screen. It stores the signature in the
     * first f_sign field and in fieldKeyValue, sets isChange, and shows the decoded image. Nothing
     * happens when tuban is null.
     */
    class SignResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String signStr = intent.getStringExtra("sign");
            if (tuban != null) {
                for (TaskField taskField : tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(F_SIGN)) {
                        taskField.setValue(signStr);
                        fieldKeyValue.put(F_SIGN, signStr);
                        isChange = true;
                        break;
                    }
                }
                if (signImg != null) {
                    // The string is decoded twice: once for the bytes and once for their length.
                    signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(signStr), 0, Base64Util.decode(signStr).length));
                }
            }
        }
    }

    private void initView() {
        signP = (RelativeLayout) rootView.findViewById(R.id.sign_name_rl);
        signName = (TextView) rootView.findViewById(R.id.sign_name);
        signView = (RelativeLayout) rootView.findViewById(R.id.sign_img_rl);
        signImg = (ImageView) rootView.findViewById(R.id.sign_img);
        signIcon = (ImageView) rootView.findViewById(R.id.sign_icon);
        audioRecordRecycler = (RecyclerView) rootView.findViewById(R.id.audio_record_recycler);
        // Opens SignActivity. Its result comes back only through the ACTIVITY_SIGN_ACTIION
        // broadcast, not as an activity result.
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SignActivity.class);
                startActivity(i);
            }
        });
        outworkeditRecycler = (RecyclerView) rootView.findViewById(R.id.outworkedit_recycler);
        // Runs on every layout pass. The keyboard counts as shown when the part of the window
        // below the visible frame is more than a third of the root height: a height of 1920 with
        // visible bottom 1100 hides 820 px, which is above 640, so showBaord(true) is called.
        signP.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                boolean isKeyboadShow = screenHeight - r.bottom > screenHeight / 3;
                if (onKeyBoardLister != null) {
                    onKeyBoardLister.showBaord(isKeyboadShow);
                }
            }
        });


        zslxLL = rootView.findViewById(R.id.zslxll);
        zslxTv = rootView.findViewById(R.id.zslxtv);
        zslxRecylcer = rootView.findViewById(R.id.zslx_recycle);
        wzsLL = rootView.findViewById(R.id.wztv);
        zdkzxx = rootView.findViewById(R.id.zdkzxx);
        zdtipTv = rootView.findViewById(R.id.zdtip);
        fwkzxx = rootView.findViewById(R.id.fwkzxx);
        fwtipTv = rootView.findViewById(R.id.fwtip);

        // Both tip labels go to onClick, which opens the measurement dialog for land or for house.
        zdtipTv.setOnClickListener(this);
        fwtipTv.setOnClickListener(this);
    }

    /**
     * Switches between the certificate and no-certificate layouts and refills the field list. With
     * zsEdit true it parses the f_zsxx JSON and recomputes each template's writed status (0 none
     * filled, 1 all filled, 2 partly filled). It then lists fields whose metadata holds the
     * f_sfydjzl=='1' condition. With false it lists the fields tied to f_sfydjzl=='2'. Each call
     * replaces the adapter's data rather than adding to it.
     */
    public void setZs(boolean zsEdit) {
        if (zsEdit) {//有证书
            zslxLL.setVisibility(View.VISIBLE);
            wzsLL.setVisibility(View.GONE);
            // The adapter is created once and reused; the click listener is replaced on every
            // call.
            if (zsAdapter == null) {
                zsAdapter = new ZSAdapter();
            }
            zsAdapter.setOnZSItemClickListener(new ZSAdapter.OnZSItemClickListener() {
                @Override
                public void onClick(ZSType type,int pos) {
                    //弹出界面，填报证书page
                    showDetailInfo(type);
                }
            });
            zslxRecylcer.setAdapter(zsAdapter);
            List<ZSUploadBean> metas = null;
            String zsxx = null;
            if (tuban != null) {
                for (TaskField field : tuban.getTaskFields()) {
                    if (field.f_fieldname.equals(F_ZSXX)) {
                        zsxx = (String) field.getValue();
                        break;
                    }
                }
            }

            // A malformed value is only logged, which leaves metas null, so every type ends with
            // status 0.
            try {
                //解析字段进来
                metas = JSON.parseArray(zsxx, ZSUploadBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Statuses are reset first because zstypes is static and keeps the values from earlier
            // calls.
            for (ZSType z : zstypes) {
                z.writed = 0;
            }
            if (CollectionUtil.isNotEmpty(metas)) {
                // Each saved entry is matched to a template by type name, and entries whose name
                // matches no template are ignored. For example, an entry with the number filled
                // and the holder empty gives oneWrited true and allWrited false, so its status is
                // 2.
                for (ZSUploadBean ms : metas) {
                    for (ZSType zsType : zstypes) {
                        if (ms.getTypeName().equals(zsType.name)) {
                            //存在
                            if (CollectionUtil.isNotEmpty(ms.getMetas())) {
                                boolean oneWrited = false;
                                boolean allWrited = true;//是否全部写完
                                for (MediaMeta m : ms.getMetas()) {
                                    if (TextUtils.isEmpty(m.getValue())) {
                                        allWrited = false;
                                    } else {
                                        oneWrited = true;
                                    }
                                }
                                if (!oneWrited) {
                                    zsType.writed = 0;
                                }
                                if (allWrited) {
                                    zsType.writed = 1;
                                }
                                if (oneWrited && !allWrited) {
                                    zsType.writed = 2;
                                }
                            } else {
                                // An entry with no fields counts as unfilled.
                                zsType.writed = 0;
                            }
                            break;
                        }
                    }
                }
            } else {
                for (ZSType z : zstypes) {
                    z.writed = 0;
                }
            }
            zsAdapter.setDatas(zstypes);
            // Without the field adapter only the certificate list is refreshed.
            if (configTaskWyxxAdapter == null) return;

            List<TaskField> taskFields = new ArrayList<>();
            for (TaskField field : tuban.getTaskFields()) {
                // The certificate JSON field is left out of the field list; it is edited through
                // the certificate list instead.
                if (field.f_isoutwork == 1 && !field.f_fieldname.equals(F_ZSXX)) {
                    // A plain substring test on the metadata text, so the condition must appear
                    // exactly as {f_sfydjzl}=='1'.
                    if (field.f_metadata.contains("{f_sfydjzl}==\'1\'")) {
                        taskFields.add(field);
                    }
                }
            }
            configTaskWyxxAdapter.setDatas(taskFields);
        } else {//无证书
            zslxLL.setVisibility(View.GONE);
            wzsLL.setVisibility(View.VISIBLE);
            if (configTaskWyxxAdapter == null) return;

            List<TaskField> taskFields = new ArrayList<>();
            for (TaskField field : tuban.getTaskFields()) {
                // The two measurement fields are left out here; they are edited through the tip
                // dialogs.
                if (field.f_isoutwork == 1 && !field.f_fieldname.equals(F_ZDKZXX) && !field.f_fieldname.equals(F_FWKZXX)) {
                    if (field.f_metadata.contains("{f_sfydjzl}==\'2\'")) {
                        taskFields.add(field);
                    }
                }
            }
            configTaskWyxxAdapter.setDatas(taskFields);
        }
    }

    private ZSAdapter zsAdapter;
    private ConfigTask2PagerDialog task2PagerDialog;

    /**
     * Opens the page dialog for one certificate type. It is filled with the saved fields for that
     * type, or with the template's blank fields if none are saved. On save, the edited list is
     * merged back into the f_zsxx JSON, the record is written to the database, and setZs(true)
     * refreshes the statuses.
     */
    private void showDetailInfo(ZSType zsType) {
        if (zsType == null || CollectionUtil.isEmpty(zsType.datas)) {
            ToastUtil.showMsg(getActivity(), "当前无子类!");
            return;
        }
        String zsxx = null;
        if (tuban != null) {
            for (TaskField field : tuban.getTaskFields()) {
                if (field.f_fieldname.equals(F_ZSXX)) {
                    zsxx = (String) field.getValue();
                    break;
                }
            }
        }
        List<ZSUploadBean> zsus = null;
        // Unlike in setZs, empty text is skipped before parsing.
        if (!TextUtils.isEmpty(zsxx)) {
            try {
                zsus = JSON.parseArray(zsxx, ZSUploadBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean has = false;
        List<MediaMeta> ms = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(zsus)) {
            for (ZSUploadBean b : zsus) {
                // Only the first saved entry with this type name is used.
                if (b.getTypeName().equals(zsType.name)) {
                    //存在
                    has = true;
                    ms.addAll(b.getMetas());
                    break;
                }
            }
        }
        if (!has) {
            //添加一个新的
            ms.addAll(zsType.datas);
        }

        // The dialog is built once and reused. New data and a new save listener are set before
        // each show, so the listener always refers to the type just tapped.
        if (task2PagerDialog == null) {
            task2PagerDialog = new ConfigTask2PagerDialog(getActivity());
        }
        task2PagerDialog.updateData(zsType.name, ms);
        task2PagerDialog.setOnSaveListener(new ConfigTask2PagerDialog.OnSaveListener() {
            @Override
            public void onSave(List<MediaMeta> arrayList) {
                //确定后，回调回来更新界面-》字段
                String zsw = null;
                List<ZSUploadBean> ww = null;
                if (tuban != null) {
                    for (TaskField field : tuban.getTaskFields()) {
                        if (field.f_fieldname.equals(F_ZSXX)) {
                            zsw = (String) field.getValue();
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(zsw)) {
                        ww = JSON.parseArray(zsw, ZSUploadBean.class);
                    }
                }
                if (CollectionUtil.isNotEmpty(ww)) {
                    boolean success = false;
                    for (ZSUploadBean z : ww) {
                        if (z.getTypeName().equals(zsType.name)) {
                            //替换metas
                            z.setMetas(arrayList);
                            success = true;
                            break;
                        }
                    }
                    // A type with no saved entry is added to the end; for example, saving the
                    // third type into a list that holds only the first gives two entries.
                    if (!success) {
                        ww.add(new ZSUploadBean(zsType.name, arrayList));
                    }
                } else {
                    ww = new ArrayList<>();
                    ww.add(new ZSUploadBean(zsType.name, arrayList));
                }

                for (TaskField taskField : tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(F_ZSXX)) {
                        taskField.setValue(JSON.toJSONString(ww));
                        break;
                    }
                }
                //保存到数据库
                dataManager.updateData(tuban, "f_id=?", new String[]{fieldKeyValue.get(F_ID)});
                // Recomputes the statuses so the list shows the result of this save.
                setZs(true);
            }
        });
        task2PagerDialog.show();
    }

    /**
     * Loads the screen from tuban. It shows the signature area only when the task needs a
     * signature, and draws any stored one. Outside preview it loads this record's stored media
     * rows ordered by time. It fills the field list with every fieldwork field and clears
     * isChange, so the loaded state counts as unchanged.
     */
    protected void initDatas() {
        if (tuban == null) return;
        isChange = false;
        if (taskInfo.f_needsign == 1) {
            signP.setVisibility(View.VISIBLE);
            if (fieldKeyValue.get(F_SIGN) != null && !fieldKeyValue.get(F_SIGN).equals("")) {
                signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(fieldKeyValue.get(F_SIGN)), 0, Base64Util.decode(fieldKeyValue.get(F_SIGN)).length));
            }
        } else {
            signP.setVisibility(View.GONE);
        }
        audioMedias.clear();
        if (!mIsOnlinePreview) {
            // Selects rows whose f_galleryid is this record's f_id and whose f_type is 3, oldest
            // first.
            String selection = "where f_galleryid=? and f_type = ? ";
            String[] selectArgs = new String[]{fieldKeyValue.get(F_ID), String.valueOf(3)};
            List<Media> localImgs = dataManager.selectMedias(selection, selectArgs, " order by f_time asc", null, error);
            audioMedias.addAll(localImgs);
            if (audioAdapter != null) {
                audioAdapter.setItems(audioMedias);
                audioAdapter.notifyDataSetChanged();
            }
        }

        List<TaskField> taskFields = new ArrayList<>();
        for (TaskField field : tuban.getTaskFields()) {
            if (field.f_isoutwork == 1) {
                taskFields.add(field);
            }
        }
        // Used without a null check, so initRecycler must have run first.
        configTaskWyxxAdapter.setDatas(taskFields);
    }

    /**
     * Opens the measurement dialog for land (true) or for house (false) with the existing parsed
     * data, which may be null. On save, the returned JSON goes into F_ZDKZXX or F_FWKZXX, the
     * record is written to the database and the dialog closes. When tuban is null nothing is saved
     * and the dialog stays open.
     */
    private void showJzdDialog(final boolean land, KZInfoBean zdkzxx) {
        jzdDialog = new ConfigTaskZJDMeasureDialog(getActivity(), land, zdkzxx);
        jzdDialog.setOnSaveListener(new ConfigTaskZJDMeasureDialog.OnSaveListener() {
            @Override
            public void onSave(String jsonStr) {
                if (tuban != null) {
                    for (TaskField field : tuban.getTaskFields()) {
                        if (land ? field.f_fieldname.equals(F_ZDKZXX) : field.f_fieldname.equals(F_FWKZXX)) {
                            field.setValue(jsonStr);
                            break;
                        }
                    }
                    dataManager.updateData(tuban, "f_id=?", new String[]{fieldKeyValue.get(F_ID)});
                    jzdDialog.dismiss();
                }
            }
        });
        jzdDialog.show();
    }

    /**
     * Copies the adapter's edited strings into the matching TaskFields, converting by f_fieldtype.
     * int and int4 go through StringUtil.getInt with 0 as the fallback, decimal and double through
     * getDouble with 0.0, and all other types are stored as the raw string. Only in-memory values
     * change: nothing is written through dataManager, the Gallery argument is not used, and the
     * result is always true.
     */
    @Override
    public boolean save(Gallery data) {
        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> conts = configTaskWyxxAdapter.contents;
            for (String key : conts.keySet()) {
                for (TaskField taskField : tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(key)) {
                        switch (taskField.f_fieldtype) {
                            case "int":
                            case "int4":
                                taskField.setValue(StringUtil.getInt(conts.get(key), 0));
                                break;
                            case "varchar":
                            case "text":
                                taskField.setValue(conts.get(key));
                                break;
                            case "decimal":
                            case "double":
                                taskField.setValue(StringUtil.getDouble(conts.get(key), 0.0));
                                break;
                            default:
                                taskField.setValue(conts.get(key));
                                break;
                        }
                        // Stops at the first field with that name.
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void setOrginGallery(Gallery data) {

    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {
        this.onKeyBoardLister = onKeyBoardLister;
    }

    @Override
    public void addAudio(Media audio) {
        audioMedias.add(audio);
        isChange = true;
        //重置动画
        if (audioAdapter != null) {
            for (Media a : audioMedias) {
                a.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports unsaved changes. It returns true if isChange is set; otherwise it returns true as
     * soon as an adapter entry differs from the string form of its field's current value. An int
     * field holding 5 and adapter text "5" count as equal, but "05" does not.
     */
    @Override
    public boolean checkChange() {
        if (isChange) return isChange;
        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> conts = configTaskWyxxAdapter.contents;
            for (String key : conts.keySet()) {
                for (TaskField taskField : tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(key)) {
                        String orginString = conts.get(key);
                        Object newStr = taskField.getValue() == null ? taskField.getValue() : taskField.getValue().toString();
                        if (!orginString.equals(newStr)) {
                            return true;
                        }
                    }
                }
            }
        }
        return isChange;
    }

    /**
     * Uses the same comparison as checkChange but ignores isChange, so audio adds and deletes and
     * a new signature are not counted.
     */
    @Override
    public boolean checkChangeWithoutAudio() {
        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> conts = configTaskWyxxAdapter.contents;
            for (String key : conts.keySet()) {
                for (TaskField taskField : tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(key)) {
                        String orginString = conts.get(key);
                        if (!orginString.equals(taskField.getValue() == null ? null : taskField.getValue().toString())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the stored measurement JSON for the tapped tip and opens the dialog for it. Empty text
     * or a parse failure passes null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fwtip:
                String fwJson = null;
                if (tuban != null) {
                    for (TaskField field : tuban.getTaskFields()) {
                        if (field.f_fieldname.equals(F_FWKZXX)) {
                            fwJson = (String) field.getValue();
                            break;
                        }
                    }
                }
                KZInfoBean myfws = null;
                if (!TextUtils.isEmpty(fwJson)) {
                    try {
                        myfws = JSON.parseObject(fwJson, KZInfoBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showJzdDialog(false, myfws);
                break;
            case R.id.zdtip:
                String zdJson = null;
                if (tuban != null) {
                    for (TaskField field : tuban.getTaskFields()) {
                        if (field.f_fieldname.equals(F_ZDKZXX)) {
                            zdJson = (String) field.getValue();
                            break;
                        }
                    }
                }
                KZInfoBean myzds = null;
                if (!TextUtils.isEmpty(zdJson)) {
                    try {
                        myzds = JSON.parseObject(zdJson, KZInfoBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showJzdDialog(true, myzds);
                break;
        }
    }

    /**
     * Shows a two-button dialog labeled "否" (no) then "是" (yes); setSize is called after show with
     * 0.85 and 0.22.
     */
    private void showComfrimDlg(String msg, TitleMessageDialog.TitleMessageDialogListener listener) {
        TitleMessageDialog titleMessageDialog;
        titleMessageDialog = new TitleMessageDialog(getActivity(), null, msg, 2);
        titleMessageDialog.setCallback(listener);
        titleMessageDialog.setButtonTexts("否", "是");
        titleMessageDialog.show();
        titleMessageDialog.setSize(0.85, 0.22);
    }

    /**
     * Unregisters the receiver that onCreateView registered, so it does not stay on the activity
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (signResultReciver != null) {
            getActivity().unregisterReceiver(signResultReciver);
        }
    }
}
