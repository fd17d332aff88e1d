/*
 * Edits one gallery record in a form: its type name, its description and its signature image, plus
 * a list of its voice recordings, and, for gallery type 908 only, its number, region and task name
 * rows. On creation the view is inflated, the two broadcast receivers are registered, widgets are
 * bound and the recycler's adapter is pointed at audioMedias, and only then is that same list
 * filled from the gallery or the database. Results from other screens arrive as broadcasts and are
 * routed into onActivityResult or written straight into the gallery. Edits are tracked against
 * baseline strings and the isChange flag, which the host reads through checkChange, writes back
 * through save and resets through saveOk.
 */
package com.garralin.cloudquery_leader.dailytask.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.garralin.base.dailytask.bean.TaskPrj;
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
import com.garralin.cloudquery_leader.view.SelectDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YBYWWyxxFragment extends BaseWithAudioFragment implements View.OnClickListener {
    /**
     * Broadcast action listened for by SignResultReceiver; the signature screen is started without
     * a request code, so this broadcast is the only path by which a signature reaches the form.
     */
    public static final String ACTIVITY_SIGN_ACTIION = "com.leader.sign_result";
    /**
     * Recordings of this many seconds or longer get the full bar width in getAudioLenght; longer
     * times are clamped to it.
     */
    public static final int MaxAudioTime = 180; //最大录音时长 180s

    private View rootView;
    private LinearLayout typeNameP;
    private TextView typeName;
    private View descP ;
    private EditText descTv;
    private View signP;
    private TextView signName;
    private RelativeLayout signView;
    private RecyclerView audioRecordRecycler;
    private ImageView signIcon;
    private ImageView signImg;
    private AnimationDrawable animationDrawable;
    /**
     * Bound to audioMedias itself via setItems, so the list must be changed in place
     * (clear/add/remove) and then notified, never replaced.
     */
    private SingleTypeAdapter<Media> audioAdapter;

    private View typeNameDivider;


    //原始数据 用来对比是否修改过
    private boolean isChange;
    /**
     * Baselines for change detection; initDatas turns a null description or type into "", while
     * setOrginGallery stores the raw values.
     */
    private String orginDesc;
    private String orginTypeName;
    private String originSign;//签名

    /**
     * True while a recording started from this list is playing; together with playMedia it lets a
     * second tap on the same row act as stop.
     */
    private boolean isPlay ;
    private Media playMedia;

    /**
     * Voice media shown in the list, in ascending time order as loaded; addAudio appends to the
     * end.
     */
    private List<Media> audioMedias = new ArrayList<>();

    /**
     * Shared error buffer handed to every database and download call, whose text is then shown in
     * toasts or thrown as an exception message.
     */
    private StringBuffer error = new StringBuffer();
    private ScrollLayout scrollLayout;

    private TextView task2Task;

    private LinearLayout xzqExternalLl;
    private TextView xzqTv;
    private View xzqExternalDiver;

    //任务名称
    private LinearLayout tasknameExternalLl;
    private TextView tasknameTv;
    private View tasknameExternalDiver;

    /**
     * Rows whose visibility depends on the gallery type; initView shows all of them for type 908
     * and otherwise hides them all, then re-shows the type row, its divider and the description.
     */
    private List<View> taskViews = new ArrayList<>();

    //编号
    private LinearLayout tbbhExternalLl;
    private View tbbhExternalDiver;
    private TextView tbbhTv;
    private TaskPrj taskPrj;
    private Gallery gallery;

    /**
     * Copied from the gallery once in the constructor; stays 0 when the no-argument constructor is
     * used.
     */
    private int GALLERY_TYPE;
    /**
     * In preview mode the record comes from the server: editing is turned off, audio comes from
     * the gallery's online media list and plays from its download URL.
     */
    private boolean mIsOnlinePreview ;

    //监听键盘弹出
    private    BaseFragment.OnKeyBoardLister onKeyBoardLister;
    /**
     * Reports keyboard visibility to onKeyBoardLister; kept as a field so onDestroyView can detach
     * it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyBoardLayoutListener;

    public YBYWWyxxFragment(){

    }
    /**
     * The gallery must not be null here, since its type is read at once.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public YBYWWyxxFragment(ScrollLayout scrollLayout, TaskPrj taskPrj, Gallery gallery,boolean isOnlinePreview) {
        super();
        this.taskPrj = taskPrj;
        this.scrollLayout = scrollLayout;
        this.gallery = gallery;
        this.GALLERY_TYPE = gallery.getGalleryType();
        this.mIsOnlinePreview = isOnlinePreview;
    }

    /**
     * Handles only the type-picker result: on RESULT_OK the "typeName" extra, when present,
     * replaces the shown type. Results also arrive here through ActivityResultReceiver, not just
     * from the framework.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TYPE_SELECT) {//设置要素类型
            if (resultCode == Activity.RESULT_OK) {
                String retType = data.getStringExtra("typeName");
                if (retType != null) {
                    typeName.setText(retType);
                }
            }
        }
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {
        this.onKeyBoardLister = onKeyBoardLister;
    }

    private ActivityResultReceiver activityResultReceiver;
    private SignResultReceiver signResultReciver;
    /**
     * Registers both receivers on the host activity each time the view is created; onDestroyView
     * unregisters them, keeping the two calls paired per view lifetime. On API 33 and above the
     * receivers are registered as not exported.
     */
    private void registOnActivityResultReceiver(){
        activityResultReceiver = new ActivityResultReceiver();
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(activityResultReceiver, new IntentFilter("com.leader.activity_for_result"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(activityResultReceiver, new IntentFilter("com.leader.activity_for_result"));
        }

        signResultReciver = new SignResultReceiver();
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION));
        }
    }

    /**
     * Undoes what onCreateView and initView attached, so repeated view creation does not leave
     * duplicate receivers or layout listeners on the activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(activityResultReceiver != null){
            getActivity().unregisterReceiver(activityResultReceiver);
        }
        if(signResultReciver != null){
            getActivity().unregisterReceiver(signResultReciver);
        }
        if(keyBoardLayoutListener != null){
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyBoardLayoutListener);
        }
    }

    /**
     * Takes a Base64 signature from the "sign" extra, stores it in the gallery and shows it
     * decoded as a bitmap; broadcasts without that extra are ignored.
     */
    class SignResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                String base64 = intent.getStringExtra("sign");
                if(base64 == null) return;
                if(YBYWWyxxFragment.this.gallery!=null){
                    YBYWWyxxFragment.this.gallery.setSign(base64);

                    if(YBYWWyxxFragment.this.signImg != null){
                        // The string is decoded once for the data and once more for its length;
                        // both decodes yield the same bytes.
                        YBYWWyxxFragment.this.signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(base64),
                                0, Base64Util.decode(base64).length));
                    }
                }
            }

        }
    }
    /**
     * Relays results sent as broadcasts into onActivityResult; -9876 is a sentinel for a missing
     * extra, so a broadcast lacking either the request or the result code is dropped.
     */
    class ActivityResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int requestCode = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            if(requestCode == -9876 || resultCode == -9876) return;

            YBYWWyxxFragment.this.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Tapping the type row opens the type picker; tapping the signature area opens the signature
     * screen. Other views need no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_name_p: {
                final Intent intent = new Intent(getActivity(), SnapTypeActivity.class);
                intent.putExtra("type", typeName.getText().toString());
                // The request code travels both as an extra and as the startActivityForResult
                // code, so a broadcast reply can carry it back to ActivityResultReceiver.
                intent.putExtra("request_code", TYPE_SELECT);
                startActivityForResult(intent,TYPE_SELECT);
            }
            break;
            case R.id.rl_sign:{
                  startActivity(new Intent(getActivity(), SignActivity.class));
            }
            default:
                break;
        }
    }
    /**
     * Request code shared by the type picker launch and the check in onActivityResult.
     */
    private static final int TYPE_SELECT = 1009;

    private void choseType() {
        SelectDialog _dialog = new SelectDialog(getActivity(), R.style.progress_dialog);
        _dialog.setType(6, typeName.getText().toString());
        _dialog.setListener(new SelectDialog.SelectDialogListener() {

            @Override
            public void onSelect(int arg0, String name) {
                typeName.setText(name);
            }
        });
        _dialog.show();
    }

    /**
     * Derives a recording's bar width in pixels from its length in seconds.
     */
    private int getAudioLenght(long time) {
        int screenWidth = DensityUtil.getScreenWidth(getActivity());
        int minWith = screenWidth - DensityUtil.dip2px(getActivity(), 150);
        // This subtraction leaves maxWidth equal to dip2px(150), whatever the screen width.
        int maxWidth = screenWidth - minWith;
        int width = 0;
        if(time>YBYWWyxxFragment.MaxAudioTime){
            time = YBYWWyxxFragment.MaxAudioTime;
        }
        // Worked example at density 2: dip2px(150) is 300, so a 90 s clip gives 300*90/180 = 150,
        // and adding dip2px(50) = 100 returns 250 px; a 0 s clip gets the 100 px minimum, and 180
        // s or more gets 400 px.
        width = width + (int)(maxWidth*time/YBYWWyxxFragment.MaxAudioTime);
        return width + DensityUtil.dip2px(getActivity(), 50);
    }

    /**
     * The order matters: initView must run before initDatas, because initDatas writes into the
     * widgets and notifies the adapter that initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_snap_sj, container, false);
        registOnActivityResultReceiver();
        initView();
        initDatas();
        return rootView;
    }

    /**
     * Fills the form from gallery; does nothing when the fragment was built without one.
     */
    private void initDatas() {
            if (gallery != null) {

                // Preview mode disables editing of the type text, the description box and the type
                // row click target.
                if (mIsOnlinePreview) {
                    this.typeName.setEnabled(false);
                    this.descTv.setEnabled(false);
                    this.typeNameP.setEnabled(false);
                } else {
                    this.typeName.setEnabled(true);
                    this.descTv.setEnabled(true);
                    this.typeNameP.setEnabled(true);
                }

                if (gallery.getName() != null && !gallery.getName().toString().equals("")) {

                }

                descTv.setText(gallery.getDesc());
                orginDesc = StringUtil.getString(gallery.getDesc(), ""); // an empty box reads "", as the unset description

                typeName.setText(gallery.getType());
                orginTypeName = StringUtil.getString(gallery.getType(), "");

                // For gallery type 908, the number and region come from the gallery, and the task
                // name is looked up in the local database by project id, with a null name shown as
                // "".
                if (GALLERY_TYPE == 908){
                    tbbhTv.setText(gallery.getTbbh());
                    xzqTv.setText(gallery.getXzqmc());
                    String taskname = GalleryDbManager.getInstance(getContext()).getPrjName(gallery.getPrjid(),error);
                    tasknameTv.setText(StringUtil.getString(taskname,""));
                }

                //语音
                this.audioMedias.clear();
                // Preview: keeps only media of type 3 from the online list, since the database
                // query below uses the same type for voice.
                if (mIsOnlinePreview) {
                    if (CollectionUtil.isNotEmpty(gallery.getOnlineMediaList())) {
                        for (Media media : gallery.getOnlineMediaList()) {
                            if (media.getType() == 3) {
                                audioMedias.add(media);
                            }
                        }
                        // Sorts by time string, compared lexically, so the order is chronological
                        // only when the strings share one fixed-width format; StringUtil
                        // normalises each time before comparing.
                        Collections.sort(audioMedias, new Comparator<Media>() {
                            @Override
                            public int compare(Media media, Media media1) {
                                String time1 = StringUtil.getString(media.getTime(), "null", "");
                                String time2 = StringUtil.getString(media1.getTime(), "null", "");
                                return time1.compareTo(time2);//升序
                            }
                        });

                        if (audioAdapter != null) {
                            audioAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Local record: the database appends the gallery's type-3 media in ascending
                    // order into the already-cleared list; a false return means loading failed and
                    // the error buffer holds the reason.
                    boolean isLoad = GalleryDbManager.getInstance(getActivity()).getMedias(gallery.getId(),3, SortType.Asc, audioMedias, error);
                    if (isLoad) {
                        if (audioAdapter != null) {
                            audioAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getActivity(), "获取语音失败：" + error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

    }

    /**
     * Builds the vertical recording list; each bound row sets its width from the clip length,
     * starts the row animation for the playing item, and wires tap to play or stop and long press
     * to delete.
     */
    private void initRecycler() {
        this.audioRecordRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Keeps up to 50 off-screen rows cached instead of rebinding them while scrolling.
        this.audioRecordRecycler.setItemViewCacheSize(50);
        this.audioAdapter = new SingleTypeAdapter<Media>(getActivity(), Media.class, R.layout.item_audio_record) {
            @Override
            protected void convert(ItemViewHolder holder, final Media item, int pos) {
                LinearLayout audioRl = holder.getView(R.id.audio_rl);
                if (mIsOnlinePreview) {
                    audioRl.setLongClickable(false);
                } else {
                    audioRl.setLongClickable(true);
                }

                ImageView audioIcon = holder.getView(R.id.audio_img);
                TextView time = holder.getView(R.id.time);
                if (item != null) {
                    // Row height is fixed at 35 dp; only the width grows with the clip length.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getAudioLenght(item.getTimeLength()),
                            DensityUtil.dip2px(getActivity(), 35));
                    params.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);

                    audioRl.setLayoutParams(params);
                    time.setText(item.getTimeLength() + "″");
                }

                // Only the row flagged as started gets its icon animation running, and that
                // drawable becomes the one shared field, which every later stop call acts on.
                if (item.isStart()) {
                    animationDrawable = (AnimationDrawable) audioIcon.getDrawable();
                    animationDrawable.start();
                }

                // Tapping the row that is already playing stops it; tapping any other row stops
                // the current sound and animation, flags only the tapped item as started, and
                // rebinds so its animation starts.
                audioRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //如果两者都为开始
                        if (YBYWWyxxFragment.this.isPlay && YBYWWyxxFragment.this.playMedia != null && YBYWWyxxFragment.this.playMedia == item) {
                            item.setStart(false);
                            if(animationDrawable != null){
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                            }
                            AudioPlayer.stop();

                            audioAdapter.notifyDataSetChanged();
                            YBYWWyxxFragment.this.isPlay = false;
                            return;
                        }

                        // The previous row's animation is reset to its first frame before a new
                        // one is chosen, so two rows never animate at once.
                        if(animationDrawable!=null){
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                        }

                        // Compares by identity, so exactly the tapped object is flagged even if
                        // other media hold equal data.
                        for (Media value : audioMedias) {
                            if (value == item) {
                                value.setStart(true);
                            } else {
                                value.setStart(false);
                            }
                        }
                        AudioPlayer.stop();
                        audioAdapter.notifyDataSetChanged();
                        YBYWWyxxFragment.this.isPlay = true;
                        YBYWWyxxFragment.this.playMedia = item;

                        // Preview plays from the server URL; a local record plays from its local
                        // file.
                        final String path;
                        if (mIsOnlinePreview) {
                            path = item.getDownloadUrl();
                        } else {
                            path = item.getLocalPath();
                        }
                        // A local record with no local file is downloaded first, then played; the
                        // file path is saved so later taps play from disk.
                        if (!mIsOnlinePreview && (item.getLocalPath() == null || item.getLocalPath().equals(""))) {
                            item.getDownloadUrl();

                                // The download runs inside the map step, and results come back
                                // through RxJavaUtil's transformer to the two consumers below.
                                io.reactivex.Observable.just(1).map(new io.reactivex.functions.Function<Integer, File>() {
                                    @Override
                                    public File apply(Integer integer) throws Exception {
                                        File folder = new File(SurveyApp.GALLERY_DIR_PATH + File.separator + gallery.getId());
                                        if (!folder.exists()) {
                                            folder.mkdirs();
                                        }

                                        // Target is <gallery dir>/<gallery id>/<media id>.mp3,
                                        // with the folder created if absent.
                                        File res = new File(folder.getAbsolutePath(), item.getId() + ".mp3");
                                        res.createNewFile();

                                        // The server path is preferred over the download URL; if
                                        // getObsUrl returns a non-empty URL it replaces the chosen
                                        // one.
                                        String downloadUrl = TextUtils.isEmpty(item.getServerpath())?item.getDownloadUrl():item.getServerpath();
                                        String newUrl = ((SurveyApp) getActivity().getApplication()).getSurveyLogic().getObsUrl(downloadUrl, error);
                                        if(!TextUtils.isEmpty(newUrl)){
                                            downloadUrl = newUrl;
                                        }

                                        // A failed download throws with the error buffer's text,
                                        // which routes control to the error consumer instead of
                                        // playback.
                                        boolean isSuccess = ((SurveyApp) getActivity().getApplication()).getSurveyLogic().downloadSamllFile(res, error, downloadUrl);

                                        if (isSuccess) {
                                            return res;
                                        }
                                        // The message thrown here is what the error consumer shows
                                        // in its toast.
                                        throw new Exception(error.toString());
                                    }
                                }).compose(RxJavaUtil.<File>transformerToMain()).subscribe(new io.reactivex.functions.Consumer<File>() {
                                    @Override
                                    public void accept(File file) {
                                        // The path is set on the item before the database write,
                                        // so playback proceeds even when persisting the path fails
                                        // and only a toast reports it.
                                        item.setLocalPath(file.getAbsolutePath());
                                        boolean isSaved = GalleryDbManager.getInstance(getActivity()).updateMediaLocalPath(item.getId(), file.getAbsolutePath(), error);
                                        if (!isSaved) {
                                            Toast.makeText(getActivity(), "本地路径写入失败！", Toast.LENGTH_SHORT).show();
                                        }
                                        // When playback ends, the shared animation returns to its
                                        // first frame and the playing flag clears.
                                        AudioPlayer.play(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer player) {
                                                if (animationDrawable != null) {
                                                    animationDrawable.selectDrawable(0);
                                                    animationDrawable.stop();
                                                    YBYWWyxxFragment.this.isPlay = false;
                                                }
                                            }
                                        });
                                    }
                                }, new io.reactivex.functions.Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        // On a failed download the row is un-flagged, the
                                        // animation stopped and the playing flag cleared, so the
                                        // next tap starts a fresh attempt.
                                        item.setStart(false);
                                        if (animationDrawable != null) {
                                            animationDrawable.selectDrawable(0);
                                            animationDrawable.stop();
                                        }
                                        YBYWWyxxFragment.this.isPlay = false;
                                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });

                        } else {
                            // Direct playback from the already known path or URL.
                            AudioPlayer.play(path,new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    if (animationDrawable != null) {
                                        animationDrawable.selectDrawable(0);
                                        animationDrawable.stop();
                                        YBYWWyxxFragment.this.isPlay = false;
                                    }
                                }
                            });
                        }
                    }
                });

                // Long press asks for confirmation, then deletes the media through the database;
                // the last argument passed is true for every gallery type other than 908.
                audioRl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showComfrimDlg("是否删除该语音？", new TitleMessageDialog.TitleMessageDialogListener() {
                            @Override
                            public void onPositiveClick(TitleMessageDialog dialog) {
                                dialog.dismiss();
                                boolean isSuccess = GalleryDbManager.getInstance(getActivity()).deleteMedia(item.getId(), gallery, gallery.getId(), true,gallery.getGalleryType() != 908,error);
                                if (isSuccess) {
                                    // The item leaves the list only after the database delete
                                    // succeeds; deletion counts as a change even though the text
                                    // fields are untouched.
                                    audioMedias.remove(item);
                                    isChange = true;//录音变动
                                    if (audioAdapter != null) {
                                        audioAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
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
            }
        };
        audioAdapter.setItems(audioMedias);
        this.audioRecordRecycler.setAdapter(audioAdapter);
    }

    /**
     * Confirmation dialog with "否" as the first button text and "是" as the second.
     */
    private void showComfrimDlg(String msg, TitleMessageDialog.TitleMessageDialogListener listener) {
        TitleMessageDialog _titleMessageDialog = new TitleMessageDialog(getActivity(), null, msg, 2);
        _titleMessageDialog.setCallback(listener);
        _titleMessageDialog.setButtonTexts("否", "是");
        _titleMessageDialog.show();
        // Sizing is applied after show().
        _titleMessageDialog.setSize(0.85, 0.22);
    }

    /**
     * Binds every widget, attaches the keyboard listener and the recycler, then sets which rows
     * are visible for this gallery type; this must happen before initDatas.
     */
    private void initView() {

        taskViews.clear();

        typeNameP = (LinearLayout) rootView.findViewById(R.id.type_name_p);
        taskViews.add(typeNameP);

        typeNameDivider = rootView.findViewById(R.id.type_name_divider);
        taskViews.add(typeNameDivider);

        typeName = (TextView) rootView.findViewById(R.id.type_name);


        descP = rootView.findViewById(R.id.desc_p);
        taskViews.add(descP);

        descTv = (EditText) rootView.findViewById(R.id.desc);
        task2Task = (TextView) rootView.findViewById(R.id.task2task);
        // Treats the keyboard as open when the window's visible frame ends more than a third of
        // the root height above the bottom.
        keyBoardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null) return; // the window's later layouts, once the form has left it
                //判断窗口可见区域大小
                Rect r = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();

                //如果屏幕高度和Window可见区域高度差值大于整个屏幕高度的1/3，则表示软键盘显示中，否则软键盘为隐藏状态。
                int heightDifference = screenHeight - r.bottom;
                // Example: with a 2400 px root and a visible bottom at 1400, the difference of
                // 1000 exceeds 800, so the keyboard counts as showing; at bottom 2300 the
                // difference of 100 does not.
                boolean isKeyboardShowing = heightDifference > screenHeight / 3;
                if(onKeyBoardLister!=null){
                    onKeyBoardLister.showBaord(isKeyboardShowing);
                }
            }
        };
        // Attached through the description box's observer; onDestroyView removes it through the
        // window's decor view observer.
        descTv.getViewTreeObserver().addOnGlobalLayoutListener(keyBoardLayoutListener);

        signP = rootView.findViewById(R.id.sign_p);
        signName = (TextView) rootView.findViewById(R.id.sign_name_tv);
        signView = (RelativeLayout) rootView.findViewById(R.id.rl_sign);
        signImg = (ImageView) rootView.findViewById(R.id.iv_sign_img);
        signIcon = (ImageView) rootView.findViewById(R.id.iv_sign_icon);

        signView.setOnClickListener(this);

        audioRecordRecycler = (RecyclerView) rootView.findViewById(R.id.audio_record_r);
        this.initRecycler();
        this.typeNameP.setOnClickListener(this);

        //行政区
        xzqExternalLl = (LinearLayout) rootView.findViewById(R.id.xzq_external_ll);
        taskViews.add(xzqExternalLl);

        xzqTv = (TextView) rootView.findViewById(R.id.xzq_external_tv);
        xzqExternalDiver = rootView.findViewById(R.id.xzq_external_divider);

        tasknameExternalLl = (LinearLayout) rootView.findViewById(R.id.taskname_external_ll);
        taskViews.add(tasknameExternalLl);

        tasknameTv = (TextView) rootView.findViewById(R.id.taskname_external_tv);

        tasknameExternalDiver = rootView.findViewById(R.id.taskname_external_divider);
        taskViews.add(tasknameExternalDiver);

        tbbhExternalLl = (LinearLayout) rootView.findViewById(R.id.tbbh_ll);
        taskViews.add(tbbhExternalLl);

        tbbhTv = (TextView) rootView.findViewById(R.id.tbbh_tv);
        taskViews.add(tbbhTv);

        tbbhExternalDiver = rootView.findViewById(R.id.tbbh_divider);
        taskViews.add(tbbhExternalDiver);

        // xzqExternalDiver and tasknameTv are not in taskViews, so their visibility comes from the
        // layout alone.
        if (GALLERY_TYPE == 908){
            for(View item: taskViews){
                item.setVisibility(View.VISIBLE);
            }
        }else{
            for(View item: taskViews){
                item.setVisibility(View.GONE);
            }
            typeNameP.setVisibility(View.VISIBLE);
            typeNameDivider.setVisibility(View.VISIBLE);
            descP.setVisibility(View.VISIBLE);
        }

        // Saves the current snap details before opening the snap-to-task layout for this project
        // and gallery, so the task layout receives the latest edits.
        task2Task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).pageManager.getSnapDetailMgr().beforeSnapToTaskSave();
                ((MainActivity)getActivity()).pageManager.getSnapToTaskMgr().showLayout(taskPrj,gallery);
            }
        });
    }

    /**
     * Adds a newly recorded clip, marks the form changed, and clears every start flag so that no
     * row shows as playing after the rebind.
     */
    @Override
    public void addAudio(Media media) {
        audioMedias.add(media);
        isChange = true;//录音变动
        if (audioAdapter != null) {
            for (Media value : audioMedias) {
                value.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    //保存
    @Override
    public boolean save(Gallery gallery) {
        // Copies the two text fields into the given gallery; always reports success. Audio is
        // handled separately, so only these two fields are written.
        gallery.setDesc(descTv.getText().toString());
        gallery.setType(typeName.getText().toString());
        return true;
    }

    /**
     * Resets the text baselines to the gallery's raw values; a null value then differs from any
     * box text, which is never null, and so reads as changed.
     */
    @Override
    public void setOrginGallery(Gallery gallery) {
        orginDesc = gallery.getDesc();
        orginTypeName = gallery.getType();
    }


    /**
     * Compares only the two text fields with their baselines and leaves isChange alone, so audio
     * additions and deletions do not count here.
     */
    @Override
    public boolean checkChangeWithoutAudio() {
        if(!descTv.getText().toString().equals(orginDesc)){
            return true;
        }
        if(!typeName.getText().toString().equals(orginTypeName)){
            return true;
        }
        return false;
    }

    /**
     * Sticky: once any check or audio edit sets isChange, it stays true until saveOk, even if the
     * text is edited back to its original value.
     */
    @Override
    public boolean checkChange() {
        if(!descTv.getText().toString().equals(orginDesc)){
            isChange = true;
        }
        if(!typeName.getText().toString().equals(orginTypeName)){
            isChange = true;
        }
        return isChange;
    }

    /**
     * 保存后 更新原始数据
     */
    public void saveOk(){
        // Re-baselines from this fragment's own gallery rather than the one passed to save, and
        // clears the flag; with no gallery, nothing is reset.
        if(gallery != null){
            setOrginGallery(gallery);
            isChange = false;
        }
    }


    /**
     * Replaces the description text; checkChange will then report a change if the text differs
     * from the baseline.
     */
    public void setDesc(String desc){
        descTv.setText(desc);
    }
}
