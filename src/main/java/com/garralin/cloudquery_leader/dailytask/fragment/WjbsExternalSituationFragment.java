/*
 * Edits the extra details of one TaskWjbsTb record in a form: a single bslx choice, a multi-choice
 * xmyt list, six jsqk values, a wyhcjl text, a Base64 signature image and a list of recorded audio
 * clips. onCreateView registers two broadcast receivers, binds the views, and then fills them from
 * the record while snapshotting each field into an origin* value. Popup choices are held in
 * nowBslx and nowXmyt, while the jsqk popup writes straight into the record. save copies the
 * pending values into the record the caller passes, checkChange compares current input against the
 * snapshots, saveOk rebases the snapshots, and onDestroyView unregisters the receivers.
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
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.Type;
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
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment is its own click handler for the form's views, and onClick dispatches on the view
 * id.
 */
public class WjbsExternalSituationFragment extends BaseWithAudioFragment implements View
        .OnClickListener {

    /**
     * Clips of the record, handed to audioAdapter by setItems. The code changes this list in place
     * (clear, add, remove, sort) and then calls notifyDataSetChanged, and never assigns it a new
     * list.
     */
    private List<Media> audioMedias = new ArrayList<>();
    private RecyclerView audioRecordRecycler;
    private SingleTypeAdapter<Media> audioAdapter;

    /**
     * Drawable of the row most recently bound while its Media was started. The click, completion
     * and error handlers stop whichever drawable this field holds at that moment.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Sticky change flag. Adding or deleting a clip sets it, and checkChange sets it when any
     * field differs. Only saveOk clears it.
     */
    private boolean isChange;
    /**
     * isPlay and playMedia record whether a clip is playing and which Media it is, so a second tap
     * on the same row stops playback instead of restarting it.
     */
    private boolean isPlay;
    private Media playMedia;

    Context mContext;
    private ScrollLayout scrollLayout;
    private TextView tv_wjbs_bslx;
    private TextView tv_wjbs_xmyt;
    private TextView tv_wjbs_jsqk;
    private RelativeLayout signView;
    private EditText et_wjbs_wyhcjl;
    private ImageView iv_input_wyhcjl;
    /**
     * Broadcast action that SignResultReceiver is registered for; a new signature reaches this
     * form only through it.
     */
    public static final String ACTIVITY_SIGN_ACTIION = "com.leader.sign_result";

    private View rootView;
    private View popView;
    private View popBack;
    private View ly_cancel;
    private View ly_confirm;
    private View ly_st_type_bottom;
    private TextView popTitle;
    private TextView popRighttv;
    private RecyclerView popRecyclerView;
    private SingleTypeAdapter<Type> commonAdapter;
    private PopupWindow popupWindow;

    private View popViewBslx;
    private View popBackBslx;
    private TextView popTitleBslx;
    private RecyclerView popRecyclerViewBslx;
    private SingleTypeAdapter<Type> commonAdapterBslx;
    private PopupWindow popupWindowBslx;
    private List<Type> typesBslx = new ArrayList<>();
    /**
     * Pending bslx code, set as soon as a row in the bslx popup is tapped. It reaches the record
     * only through save.
     */
    private String nowBslx;

    private View popViewJsqk;
    private View popBackJsqk;
    private TextView popTitleJsqk;
    private TextView popRighttvJsqk;
    private View ly_cancel_jsqk;
    private View ly_confirm_jsqk;
    private PopupWindow popupWindowJsqk;
    private GwEditText et_jsmj;
    private GwEditText et_jssl;
    private GwEditText et_ysmj;
    private GwEditText et_yssl;
    private GwEditText et_rzmj;
    private GwEditText et_rzsl;
    private View ly_jsqk_bottom;

    /**
     * Shared buffer that the database and download calls fill with a message on failure. The form
     * shows its text in toasts and puts it into the download exception.
     */
    private StringBuffer error = new StringBuffer();
    private TaskWjbsTb gallery;
    /**
     * The origin* fields snapshot the values last loaded or saved. checkChange and
     * checkChangeWithoutAudio compare current input against them, and saveOk or setOrginGallery
     * refresh them.
     */
    private String originBslx;
    private String originXmyt;
    private String originWyhcjl;
    private String originJsmj;
    private String originJssl;
    private String originYsmj;
    private String originYssl;
    private String originRzmj;
    private String originRzsl;
    private String originSign;
    private ImageView signImg;
    private ImageView signIcon;
    private TextView signName;
    private List<Type> typesXmyt = new ArrayList<>();
    /**
     * Pending comma-separated xmyt codes, written when the xmyt popup is confirmed. Back and
     * cancel restore the check marks from this value, so it always reflects the last confirmed
     * choice.
     */
    private String nowXmyt;
    /**
     * Clip length at which a row reaches full width. Longer clips are capped to it;
     * getAudioLenght's own comment treats the unit as seconds.
     */
    public static final int MaxAudioTime = 3 * 60;
    private ActivityResultReceiver activityResultReceiver;
    private SignResultReceiver signResultReciver;
    /**
     * True when the record is shown as an online preview. In that mode clips play from their
     * download URLs and the wyhcjl box is disabled.
     */
    private boolean mIsOnlinePreview;

    /**
     * Android re-creates fragments through a public no-argument constructor. An instance made this
     * way leaves mContext, scrollLayout and gallery null, so initDatas returns at once.
     */
    public WjbsExternalSituationFragment() {
    }

    /**
     * The context is later cast to Activity when a popup hides the keyboard, so it must be an
     * Activity.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public WjbsExternalSituationFragment(Context context, ScrollLayout scrollLayout, TaskWjbsTb
            gallery, boolean isOnlinePreview) {
        this.mContext = context;
        this.scrollLayout = scrollLayout;
        this.gallery = gallery;
        mIsOnlinePreview = isOnlinePreview;
    }

    /**
     * Row width in pixels for a clip: a fixed head of 50dp plus a share of the screen width less
     * 150dp, in proportion to the capped length. For example, with a 1080px screen,
     * dip2px(150)=450 and dip2px(50)=150, a 90-clip gives 150 + 630*90/180 = 465. Because
     * timeLength is long, the product is computed as long before the division.
     */
    private int getAudioLenght(long timeLength) {
        //获取屏幕的宽度
        int width = DensityUtil.getScreenWidth(getActivity());
        //可用宽度 = 屏幕宽度-(头像及其内部)150dp
        int useWidth = width - DensityUtil.dip2px(getActivity(), 150);
        //超过3分钟按3分钟算
        if (timeLength > MaxAudioTime) timeLength = MaxAudioTime;
        //计算长度 = 头部长度+最大长度*比例
        int len = DensityUtil.dip2px(getActivity(), 50) + (int) (useWidth * timeLength
                / MaxAudioTime);
        return len;
    }

    /**
     * 加一个音频
     *
     * @param media
     */
    @Override
    public void addAudio(Media media) {
        // Marks the form changed, so checkChange reports true even though no text field differs.
        // Before the redraw, every clip's start flag is cleared, including the new one's, so no
        // row comes back animating. All of this happens only once the adapter exists.
        audioMedias.add(media);
        isChange = true;
        if (audioAdapter != null) {
            //播放之后状态重置
            for (Media m : audioMedias) {
                m.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the audio list. Each row's width grows with the clip's length, a tap plays or stops
     * the clip, and a long tap asks whether to delete it. This must run after audioRecordRecycler
     * has been found, as initView does.
     */
    private void initRecycler() {
        audioRecordRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        audioRecordRecycler.setItemViewCacheSize(50);
        audioAdapter = new SingleTypeAdapter<Media>(getActivity(), Media.class, R.layout.item_media_audio) {
            @Override
            protected void convert(ItemViewHolder holder, final Media item, int position) {
                final LinearLayout ly_view = (LinearLayout) holder.getView(R.id.ry_content);
                if (mIsOnlinePreview) ly_view.setLongClickable(false);
                else ly_view.setLongClickable(true);
                ImageView img_play = (ImageView) holder.getView(R.id.iv_effect);
                TextView tv_length = (TextView) holder.getView(R.id.tv_length);
                if (item != null) {
                    int len = getAudioLenght(item.getTimeLength());//按比例设置进度条长度

                    LinearLayout
                            .LayoutParams params = new LinearLayout.LayoutParams(len, DensityUtil
                            .dip2px(getActivity(), 35));
                    params.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
                    ly_view.setLayoutParams(params);
                    tv_length.setText(item.getTimeLength() + "\u2033");
                }

                // A row starts its animation only while it is being bound. The click handler flags
                // the Media and calls notifyDataSetChanged, and this rebind then stores the row's
                // drawable in the shared field and starts it.
                if (item.isStart()) {//是否为播放的状态
                    animationDrawable = (AnimationDrawable) img_play.getDrawable();
                    animationDrawable.start();
                }

                ly_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Second tap on the clip that is playing: clear its flag, reset the
                        // animation to its first frame, stop the player, and redraw so the row
                        // stays still.
                        if (isPlay && playMedia != null && playMedia == item) {
                            item.setStart(false);
                            if (animationDrawable != null) {
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                            }
                            AudioPlayer.stop();
                            notifyDataSetChanged();
                            isPlay = false;
                            return;
                        } else {
                            // Tap on another row, or on any row while nothing plays. The old
                            // animation is stopped and only the tapped Media is flagged as
                            // started. Any current playback is stopped before the new clip begins.
                            if (animationDrawable != null) {//不是当前播放音频则去除动画和置为停止状态
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                            }
                            for (Media media : audioMedias) {
                                if (media == item) {
                                    media.setStart(true);
                                } else {
                                    media.setStart(false);
                                }
                            }
                            AudioPlayer.stop();
                            // This redraw rebinds the tapped row and so starts its animation
                            // before the audio is fetched or played.
                            notifyDataSetChanged();
                            isPlay = true;
                            playMedia = item;

                            String path;
                            // A preview plays straight from the download URL; a local record plays
                            // from the stored local path.
                            if (mIsOnlinePreview) {
                                path = item.getDownloadUrl();
                            } else {
                                path = item.getLocalPath();
                            }
                            // Not a preview and no local file yet, so the clip is downloaded
                            // first. It is saved as <gallery id>/<media id>.mp3 under
                            // SurveyApp.GALLERY_DIR_PATH, and missing directories are created. A
                            // false result from downloadSamllFile becomes an exception carrying
                            // the error buffer's text, which ends in the error consumer below.
                            if (!mIsOnlinePreview && (item.getLocalPath() == null || item
                                    .getLocalPath().equals(""))) {
                                item.getDownloadUrl();
                                Observable.just(1)
                                        .map(new Function<Integer, File>() {
                                            @Override
                                            public File apply(Integer integer) throws Exception {
                                                File dirPic = new File(SurveyApp.GALLERY_DIR_PATH
                                                        + File.separator + gallery.getId());
                                                if (!dirPic.exists()) {
                                                    dirPic.mkdirs();
                                                }

                                                File varFile = new File(dirPic.getAbsolutePath(),
                                                        item.getId() + ".mp3");
                                                varFile.createNewFile();
                                                SurveyApp app = (SurveyApp) getActivity().getApplication();
                                                boolean ret = app.getSurveyLogic()
                                                        .downloadSamllFile
                                                                (varFile, error, item.getDownloadUrl());
                                                if (ret) {
                                                    return varFile;
                                                } else {
                                                    throw new Exception(error.toString());
                                                }
                                            }
                                        }).compose(RxJavaUtil.<File>transformerToMain())
                                        .subscribe(new Consumer<File>() {
                                            @Override
                                            public void accept(File file) {
                                                // The file is recorded on the Media and in the
                                                // database, so later taps take the local branch. A
                                                // failed database write only shows a toast, and
                                                // playback still goes ahead.
                                                item.setLocalPath(file.getAbsolutePath());
                                                if (!GalleryDbManager.getInstance(getActivity()).updateMediaLocalPath
                                                        (item.getId(), file
                                                                .getAbsolutePath(), error)) {
                                                    Toast.makeText(getActivity(), "本地路径写入失败！", Toast
                                                            .LENGTH_SHORT).show();
                                                }
                                                // When playback ends, the current animation is reset
                                                // to frame 0 and isPlay is cleared.
                                                AudioPlayer.play(file.getAbsolutePath(),
                                                        new MediaPlayer.OnCompletionListener() {
                                                            @Override
                                                            public void onCompletion(MediaPlayer mp) {
                                                                if (animationDrawable != null) {
                                                                    animationDrawable
                                                                            .selectDrawable(0);
                                                                    animationDrawable.stop();
                                                                    isPlay = false;
                                                                }
                                                            }
                                                        });
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) {
                                                // Download failed: undo the playing state and show
                                                // the exception's message.
                                                item.setStart(false);
                                                if (animationDrawable != null) {
                                                    animationDrawable.selectDrawable(0);
                                                    animationDrawable.stop();
                                                }
                                                isPlay = false;
                                                Toast.makeText(getActivity(), throwable.getMessage
                                                        (), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            } else {
                                AudioPlayer.play(path, new MediaPlayer
                                        .OnCompletionListener() {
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
                    }
                });

                // Long tap offers deletion through a yes/no dialog; returning true consumes the
                // tap so no click follows.
                ly_view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showComfrimDlg("是否删除该语音？", new TitleMessageDialog
                                .TitleMessageDialogListener() {
                            @Override
                            public void onPositiveClick(TitleMessageDialog dialog) {
                                dialog.dismiss();
                                // The last flag passed is true unless the record's gallery type is
                                // 908. On success the clip leaves the list and the form counts as
                                // changed; otherwise the error buffer's text is shown.
                                if (GalleryDbManager.getInstance(getActivity()).deleteMedia(item.getId(), gallery,
                                        gallery.getId(), true, gallery.getGalleryType() != 908, error)) {
                                    audioMedias.remove(item);
                                    isChange = true;
                                    if (audioAdapter != null) {
                                        audioAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), error.toString(), Toast
                                            .LENGTH_SHORT).show();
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
        audioRecordRecycler.setAdapter(audioAdapter);
    }

    /**
     * Fills the form from gallery and takes the origin snapshots. It returns with nothing filled
     * when gallery is null. onCreateView calls it after initView because it writes into the views
     * and the audio adapter that initView creates.
     */
    private void initDatas() {
        if (gallery == null) {
            return;
        }

        if (mIsOnlinePreview) {
            et_wjbs_wyhcjl.setEnabled(false);
        } else {
            et_wjbs_wyhcjl.setEnabled(true);
        }
        // The wyhcjl text is set only when present, so a null or empty value leaves the box with
        // the layout's content.
        if (gallery.getWyhcjl() != null && !gallery.getWyhcjl().equals("")) {
            et_wjbs_wyhcjl.setText(gallery.getWyhcjl());
        }
        originBslx = gallery.getBslx();
        originXmyt = StringUtil.getString(gallery.getXmyt(), "");
        // The now* values start equal to the origins, so checkChange sees no bslx or xmyt
        // difference until a popup changes them.
        nowBslx = originBslx;
        nowXmyt = originXmyt;

        originWyhcjl = gallery.getWyhcjl();
        originJsmj = gallery.getJsmj();
        originJssl = gallery.getJssl();
        originYsmj = gallery.getYsmj();
        originYssl = gallery.getYssl();
        originRzmj = gallery.getRzmj();
        originRzsl = gallery.getRzsl();

        //音频
        audioMedias.clear();

        // A preview takes clips from the record's online list, keeps only media of type 3, and
        // sorts them by their time string. A local record reads type 3 media from the database in
        // SortType.Asc order instead.
        if (mIsOnlinePreview) {
            if (CollectionUtil.isNotEmpty(gallery.getOnlineMediaList())) {
                for (Media media : gallery.getOnlineMediaList()) {
                    if (media.getType() == 3) {
                        audioMedias.add(media);
                    }
                }
                Collections.sort(audioMedias, new Comparator<Media>() {
                    @Override
                    public int compare(Media o1, Media o2) {
                        // This is a plain text comparison, so "9" sorts after "10".
                        return StringUtil.getString(o1.getTime(), "null", "").compareTo
                                (StringUtil.getString(o2.getTime(), "null", ""));
                    }
                });
                if (audioAdapter != null) {
                    audioAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (!GalleryDbManager.getInstance(getActivity()).getMedias(gallery.getId(), 3,
                    SortType.Asc, audioMedias, error)) {
                // On failure only a toast appears; the rest of the form still loads.
                Toast.makeText(getActivity(), "获取语音失败：" + error, Toast.LENGTH_SHORT).show();
            } else {
                if (audioAdapter != null) {
                    audioAdapter.notifyDataSetChanged();
                }
            }
        }

        //签名
        if (gallery.getSign() != null && !gallery.getSign().equals("")) {
            // decodeByteArray expects compressed image bytes, so the sign must be Base64 of such
            // an image.
            signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(gallery
                            .getSign()),
                    0, Base64Util.decode(gallery.getSign()).length));
        }
        // The snapshot is taken even when the sign is null or empty, so checkChange compares
        // against exactly what was loaded.
        originSign = gallery.getSign();

        // Eight xmyt options, each checked when its code appears in the stored comma list.
        typesXmyt.clear();
        typesXmyt.add(new Type("ZZ", "住宅", gallery.getXmyt() != null && gallery.getXmyt()
                .contains("ZZ")));
        // LY and LYJG are tested with isContainKey, an exact match on the comma-separated codes,
        // because a substring test for LY would also match LYJG. The other codes use contains.
        typesXmyt.add(new Type("LY", "旅游", gallery.getXmyt() != null && isContainKey(gallery
                .getXmyt(), "LY")));
        typesXmyt.add(new Type("JD", "酒店", gallery.getXmyt() != null && gallery.getXmyt()
                .contains("JD")));
        typesXmyt.add(new Type("HS", "会所", gallery.getXmyt() != null && gallery.getXmyt()
                .contains("HS")));
        typesXmyt.add(new Type("ZY", "庄园", gallery.getXmyt() != null && gallery.getXmyt()
                .contains("ZY")));
        typesXmyt.add(new Type("YL", "养老", gallery.getXmyt() != null && gallery.getXmyt()
                .contains("YL")));
        typesXmyt.add(new Type("LYJG", "疗养", gallery.getXmyt() != null && isContainKey(gallery
                .getXmyt(), "LYJG")));
        typesXmyt.add(new Type("PXZX", "培训中心", gallery.getXmyt() != null && gallery.getXmyt()
                .contains("PXZX")));

        //别墅类型
        typesBslx.clear();
        // bslx holds one code, so every option is tested by equality and at most one is checked.
        typesBslx.add(new Type("BS", "别墅类房地产", gallery.getBslx() != null && gallery.getBslx()
                .equals("BS")));
        typesBslx.add(new Type("JYBS", "具有别墅风格的经营性项目", gallery.getBslx() != null && gallery
                .getBslx().equals("JYBS")));
        typesBslx.add(new Type("SJZY", "私家庄园", gallery.getBslx() != null && gallery.getBslx()
                .equals("SJZY")));
        typesBslx.add(new Type("SRBS", "私人别墅", gallery.getBslx() != null && gallery.getBslx()
                .equals("SRBS")));

        // The label shows the name for the stored bslx code; an unknown code leaves the label
        // unchanged.
        if (gallery.getBslx() != null && !gallery.getBslx().equals("")) {
            for (Type type : typesBslx) {
                if (type.num.equals(gallery.getBslx())) {
                    tv_wjbs_bslx.setText(type.name);
                }
            }
        }

        if (gallery.getXmyt() != null && !gallery.getXmyt().equals("")) {
            // The label lists names in the stored code order and skips unknown codes. For example,
            // "JD,XX,ZZ" gives "酒店,住宅,", and the trailing comma is then removed.
            String[] slist = gallery.getXmyt().split(",");
            StringBuilder xmyt = new StringBuilder();
            for (int i = 0; i < slist.length; i++) {
                for (Type type : typesXmyt) {
                    if (type.num.equals(slist[i])) {
                        xmyt.append(type.name).append(",");
                    }
                }
            }
            if (xmyt.length() > 0) xmyt.deleteCharAt(xmyt.length() - 1);
            tv_wjbs_xmyt.setText(xmyt.toString());
        }

        // The summary is built from the record's values because the jsqk popup's fields do not
        // exist until it is first opened.
        setJsqkTv();
    }

    /**
     * Registers the two receivers on the host activity, which lets results and signatures reach
     * this fragment as broadcasts. onDestroyView must undo both registrations.
     */
    private void registOnActivityResultReceiver() {
        // 广播接收Result
        activityResultReceiver = new ActivityResultReceiver();
        IntentFilter intentFilter = new IntentFilter("com.leader.activity_for_result");
        // From API 33 the receivers are registered with RECEIVER_NOT_EXPORTED, which keeps
        // broadcasts from other apps out; older versions register without flags.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(activityResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(activityResultReceiver, intentFilter);
        }
        //签名
        signResultReciver = new SignResultReceiver();
        IntentFilter filter = new IntentFilter(ACTIVITY_SIGN_ACTIION);
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(signResultReciver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(signResultReciver, filter);
        }
    }

    /** Shows the plot's stored 建设情况 in the window's fields (on opening, and again on cancel). */
    private void showJsqkValues() {
        et_jsmj.setText(StringUtil.getString(gallery.getJsmj(), "null", ""));
        et_jssl.setText(StringUtil.getString(gallery.getJssl(), "null", ""));
        et_ysmj.setText(StringUtil.getString(gallery.getYsmj(), "null", ""));
        et_yssl.setText(StringUtil.getString(gallery.getYssl(), "null", ""));
        et_rzmj.setText(StringUtil.getString(gallery.getRzmj(), "null", ""));
        et_rzsl.setText(StringUtil.getString(gallery.getRzsl(), "null", ""));
    }

    /**
     * Binds the form views and makes this fragment their click handler. It ends with initRecycler,
     * which needs audioRecordRecycler to be set.
     */
    private void initView() {
        tv_wjbs_bslx = (TextView) rootView.findViewById(R.id.tv_wjbs_bslx);
        tv_wjbs_xmyt = (TextView) rootView.findViewById(R.id.tv_wjbs_xmyt);
        tv_wjbs_jsqk = (TextView) rootView.findViewById(R.id.tv_wjbs_jsqk);
        et_wjbs_wyhcjl = (EditText) rootView.findViewById(R.id.et_wjbs_wyhcjl);
        iv_input_wyhcjl = (ImageView) rootView.findViewById(R.id.iv_input_wyhcjl);
        signView = (RelativeLayout) rootView.findViewById(R.id.sign_layout);
        signName = (TextView) rootView.findViewById(R.id.tv_sign_name);
        signImg = (ImageView) rootView.findViewById(R.id.iv_sign);
        signIcon = (ImageView) rootView.findViewById(R.id.iv_normal);


        tv_wjbs_bslx.setOnClickListener(this);
        tv_wjbs_xmyt.setOnClickListener(this);
        tv_wjbs_jsqk.setOnClickListener(this);
        et_wjbs_wyhcjl.setOnClickListener(this);
        iv_input_wyhcjl.setOnClickListener(this);
        signView.setOnClickListener(this);

        // Checks on every layout pass whether the soft keyboard is up and reports the result to
        // onKeyBoardLister.
        et_wjbs_wyhcjl.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (getActivity() == null) return; // the window's later layouts, once the form has left it
                        Rect r = new Rect();
                        //获取当前界面可视部分
                        getActivity().getWindow().getDecorView()
                                .getWindowVisibleDisplayFrame(r);
                        //获取屏幕的高度
                        int screenHeight = getActivity().getWindow().getDecorView().getRootView()
                                .getHeight();
                        //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                        int heightDifference = screenHeight - r.bottom;

                        // The keyboard counts as visible when it covers more than a third of the
                        // root height. For example, with a 2400px root and a visible frame ending
                        // at 1500, the difference of 900 exceeds 800.
                        boolean visible = heightDifference > screenHeight / 3;
                        if (onKeyBoardLister != null) {
                            onKeyBoardLister.showBaord(visible);
                        }
                    }
                });


        audioRecordRecycler = (RecyclerView) rootView
                .findViewById(R.id.recycleview_audio_preview);
        initRecycler();
    }

    /**
     * Exact match of key against the comma-separated codes. For "ZZ,LYJG" and key LY the pieces
     * are ZZ and LYJG, so the result is false where contains would say true. xmyt must not be
     * null; the callers check this first.
     */
    private boolean isContainKey(String xmyt, String key) {
        boolean flag = false;
        String[] slist = xmyt.split(",");
        for (int i = 0; i < slist.length; i++) {
            if (key.equals(slist[i])) {
                return true;
            }
        }
        return flag;
    }

    /**
     * Opens the full-screen multi-choice xmyt list. The popup and its views are built once and
     * reused, so toggles made on the list survive a dismiss until back or cancel restore them from
     * nowXmyt.
     */
    private void showXmytPopupView(View parent) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView()
                .getWindowToken(), 0);

        if (popupWindow == null) {
            popView = LayoutInflater.from(mContext).inflate(R.layout.popup_common_type, null);
            popBack = popView.findViewById(R.id.popBack);
            popTitle = (TextView) popView.findViewById(R.id.popTitle);
            popTitle.setText("选择项目用途");

            ly_st_type_bottom = popView.findViewById(R.id.ly_st_type_bottom);
            ly_st_type_bottom.setVisibility(View.VISIBLE);
            ly_cancel = popView.findViewById(R.id.ly_cancel);
            ly_confirm = popView.findViewById(R.id.ly_confirm);

            popRighttv = (TextView) popView.findViewById(R.id.popRighttv);
            popRighttv.setVisibility(View.GONE);
            popRighttv.setSelected(true);
            popRighttv.setText("确定");
            popRecyclerView = (RecyclerView) popView.findViewById(R.id.recycleCommonType);
            // Back discards unconfirmed toggles. Every option is unchecked, and then each code in
            // nowXmyt is checked again; an empty nowXmyt leaves all options unchecked.
            popBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击返回时还原数据
                    if (nowXmyt != null && !nowXmyt.equals("")) {
                        String[] slist = nowXmyt.split(",");
                        for (Type t : typesXmyt) {
                            t.isSelect = false;
                        }  //初始状态
                        for (String s : slist) {
                            for (Type type : typesXmyt) {
                                if (type.num.equals(s)) type.isSelect = true;
                            }
                        }
                    } else {
                        for (Type t : typesXmyt) {
                            t.isSelect = false;
                        }  //初始状态
                    }
                    commonAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                }
            });
            popRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // TypeAdapter lets each row toggle its own option, so any number can be checked.
            commonAdapter = new TypeAdapter(this, mContext, Type.class, R.layout.fragment_wjbs_external_situation_common_adapter);
            popRecyclerView.setAdapter(commonAdapter);
            commonAdapter.setItems(typesXmyt);

            ly_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel behaves exactly like back, restoring the confirmed choice.
                    popBack.callOnClick();
                }
            });
            ly_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Names and codes are collected in list order, not tap order. With JD and ZZ
                    // checked, nowXmyt becomes "ZZ,JD" because ZZ comes first in typesXmyt.
                    // Nothing reaches the record until save.
                    StringBuffer nameBuffer = new StringBuffer();
                    StringBuffer numBuffer = new StringBuffer();
                    for (Type type : typesXmyt) {
                        if (type.isSelect) {
                            nameBuffer.append(type.name).append(",");
                            numBuffer.append(type.num).append(",");
                        }
                    }
                    if (nameBuffer.length() == 0) {
                        nameBuffer.append("");
                        numBuffer.append("");
                    } else {
                        nameBuffer.deleteCharAt(nameBuffer.length() - 1);
                        numBuffer.deleteCharAt(numBuffer.length() - 1);
                    }
                    tv_wjbs_xmyt.setText(nameBuffer.toString());
                    nowXmyt = StringUtil.getString(numBuffer.toString(),
                            "");

                    popupWindow.dismiss();
                }
            });

            // -1 is MATCH_PARENT, so each popup covers the window, and the focusable flag lets its
            // fields take input.
            popupWindow = new PopupWindow(popView, -1, -1, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindow.showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0);
    }

    /**
     * Opens the single-choice bslx list; the popup is built on the first call and reused
     * afterwards.
     */
    private void showBslxPopupView(View parent) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView()
                .getWindowToken(), 0);

        if (popupWindowBslx == null) {
            popViewBslx = LayoutInflater.from(mContext).inflate(R.layout
                    .popup_common_type, null);
            popBackBslx = popViewBslx.findViewById(R.id.popBack);
            popTitleBslx = (TextView) popViewBslx.findViewById(R.id.popTitle);
            popTitleBslx.setText("选择别墅类型");
            popRecyclerViewBslx = (RecyclerView) popViewBslx.findViewById(R.id
                    .recycleCommonType);

            // Back only dismisses. A choice applies the moment a row is tapped, so there is
            // nothing to undo.
            popBackBslx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowBslx.dismiss();
                }
            });

            popRecyclerViewBslx.setLayoutManager(new LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL, false));
            commonAdapterBslx = new SingleTypeAdapter<Type>(mContext, Type.class, R.layout
                    .layout_popup_type_items) {
                @Override
                protected void convert(ItemViewHolder holder, final Type type, int position) {
                    View view = holder.getView(R.id.line_type_items);
                    TextView number = (TextView) holder.getView(R.id.tv_type_number);
                    TextView name = (TextView) holder.getView(R.id.tv_type_name);
                    ImageView selector = (ImageView) holder.getView(R.id.iv_type_selector);
                    number.setText(type.num);
                    name.setText(type.name);
                    selector.setSelected(type.isSelect);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // All options are unchecked, and then the tapped one is toggled, which
                            // checks it because it was just cleared. The label and nowBslx update
                            // and the popup closes at once.
                            for (Type t : typesBslx) {
                                t.isSelect = false;
                            }  //初始状态
                            type.isSelect = !type.isSelect;
                            notifyDataSetChanged();
                            tv_wjbs_bslx.setText(type.name);
                            nowBslx = type.num;
                            popupWindowBslx.dismiss();
                        }
                    });
                }
            };
            popRecyclerViewBslx.setAdapter(commonAdapterBslx);
            commonAdapterBslx.setItems(typesBslx);

            popupWindowBslx = new PopupWindow(popViewBslx, -1, -1, true);
            popupWindowBslx.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            popupWindowBslx.setFocusable(true);
            popupWindowBslx.setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindowBslx.showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0);
    }

    /**
     * Opens the six jsqk fields. Until this first runs, the et_* fields are null, and save and
     * checkChange test for that before reading them. Later openings refill the fields from the
     * record, which drops any unconfirmed edits.
     */
    private void showJsqkPopupView(View parent) {
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView()
                .getWindowToken(), 0);

        if (popupWindowJsqk == null) {
            popViewJsqk = LayoutInflater.from(mContext).inflate(R.layout
                    .popup_wjbs_jsqk, null);
            popBackJsqk = popViewJsqk.findViewById(R.id.popBack);
            popTitleJsqk = (TextView) popViewJsqk.findViewById(R.id.popTitle);
            popTitleJsqk.setText("建设情况");

            popRighttvJsqk = (TextView) popViewJsqk.findViewById(R.id.popRighttv);

            ly_jsqk_bottom = popViewJsqk.findViewById(R.id.ly_st_type_bottom);
            ly_jsqk_bottom.setVisibility(View.VISIBLE);
            ly_cancel_jsqk = popViewJsqk.findViewById(R.id.ly_cancel);
            ly_confirm_jsqk = popViewJsqk.findViewById(R.id.ly_confirm);

            popRighttvJsqk.setVisibility(View.GONE);
            popRighttvJsqk.setSelected(true);
            popRighttvJsqk.setText("完成");

            et_jsmj = (GwEditText) popViewJsqk.findViewById(R.id.et_jsmj);
            et_jssl = (GwEditText) popViewJsqk.findViewById(R.id.et_jssl);
            et_ysmj = (GwEditText) popViewJsqk.findViewById(R.id.et_ysmj);
            et_yssl = (GwEditText) popViewJsqk.findViewById(R.id.et_yssl);
            et_rzmj = (GwEditText) popViewJsqk.findViewById(R.id.et_rzmj);
            et_rzsl = (GwEditText) popViewJsqk.findViewById(R.id.et_rzsl);


            // The fields are filled from the record before the popup first appears.
            showJsqkValues();

            popBackJsqk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowJsqk.dismiss();
                }
            });

            popupWindowJsqk = new PopupWindow(popViewJsqk, -1, -1, true);

            ly_cancel_jsqk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel refills the fields from the record before closing, so they again
                    // match what checkChange and save will read.
                    showJsqkValues();
                    popupWindowJsqk.dismiss();
                }
            });

            ly_confirm_jsqk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other popups, confirm writes straight into the record and then
                    // redraws the summary label from it.
                    if (et_jsmj != null && et_jsmj.getText() != null)
                        gallery.setJsmj(et_jsmj.getText().toString());
                    if (et_jssl != null && et_jssl.getText() != null)
                        gallery.setJssl(et_jssl.getText().toString());
                    if (et_ysmj != null && et_ysmj.getText() != null)
                        gallery.setYsmj(et_ysmj.getText().toString());
                    if (et_yssl != null && et_yssl.getText() != null)
                        gallery.setYssl(et_yssl.getText().toString());
                    if (et_rzmj != null && et_rzmj.getText() != null)
                        gallery.setRzmj(et_rzmj.getText().toString());
                    if (et_rzsl != null && et_rzsl.getText() != null)
                        gallery.setRzsl(et_rzsl.getText().toString());


                    setJsqkTv();
                    popupWindowJsqk.dismiss();
                }
            });

            popupWindowJsqk.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This runs on every dismiss, whichever control closed the popup.
                    imm.hideSoftInputFromWindow(et_jsmj.getWindowToken(), 0);
                }
            });
            popupWindowJsqk.setFocusable(true);
            popupWindowJsqk.setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_RESIZE);
        } else {
            showJsqkValues();
        }
        popupWindowJsqk.showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0);
    }

    /**
     * Builds the jsqk label from the record. Each of the three groups appears when either of its
     * values is non-empty; both values give "a/b" and a single value is shown alone. For example,
     * jsmj "120", jssl empty, ysmj "30" and yssl "2" give "建成(120),出租(30/2)" after the trailing
     * comma is removed.
     */
    private void setJsqkTv() {
        StringBuffer jsqkBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(gallery.getJsmj()) || !TextUtils.isEmpty(gallery.getJssl())) {
            jsqkBuffer.append("建成(");
            if (!TextUtils.isEmpty(gallery.getJsmj()) && !TextUtils.isEmpty(gallery.getJssl())) {
                jsqkBuffer.append(gallery.getJsmj()).append("/").append(gallery.getJssl());
            } else {
                jsqkBuffer.append(StringUtil.getString(gallery.getJsmj(), "")).append(StringUtil
                        .getString(gallery.getJssl(), ""));
            }
            jsqkBuffer.append("),");
        }

        if (!TextUtils.isEmpty(gallery.getYsmj()) || !TextUtils.isEmpty(gallery.getYssl())) {
            jsqkBuffer.append("出租(");
            if (!TextUtils.isEmpty(gallery.getYsmj()) && !TextUtils.isEmpty(gallery.getYssl())) {
                jsqkBuffer.append(gallery.getYsmj()).append("/").append(gallery.getYssl());
            } else {
                jsqkBuffer.append(StringUtil.getString(gallery.getYsmj(), "")).append(StringUtil
                        .getString(gallery.getYssl(), ""));
            }
            jsqkBuffer.append("),");
        }

        if (!TextUtils.isEmpty(gallery.getRzmj()) || !TextUtils.isEmpty(gallery.getRzsl())) {
            jsqkBuffer.append("入住(");
            if (!TextUtils.isEmpty(gallery.getRzmj()) && !TextUtils.isEmpty(gallery.getRzsl())) {
                jsqkBuffer.append(gallery.getRzmj()).append("/").append(gallery.getRzsl());
            } else {
                jsqkBuffer.append(StringUtil.getString(gallery.getRzmj(), "")).append(StringUtil
                        .getString(gallery.getRzsl(), ""));
            }
            jsqkBuffer.append("),");
        }

        if (0 < jsqkBuffer.length()) {
            jsqkBuffer.deleteCharAt(jsqkBuffer.length() - 1);
        }
        tv_wjbs_jsqk.setText(jsqkBuffer.toString());
    }

    /**
     * Yes/no dialog; the callers dismiss it themselves in both callbacks.
     */
    private void showComfrimDlg(String msg, TitleMessageDialog.TitleMessageDialogListener
            listener) {
        TitleMessageDialog dlg = new TitleMessageDialog(getActivity(), null, msg, 2);
        dlg.setCallback(listener);
        dlg.setButtonTexts("否", "是");
        dlg.show();
        dlg.setSize(0.85d, 0.22d);
    }

    /**
     * Reports whether anything differs from the snapshots, including audio changes. Once the flag
     * is true it stays true until saveOk, even if the input is changed back.
     */
    @Override
    public boolean checkChange() {
        if (!StringUtil.getString(nowBslx, "").equals(StringUtil.getString(originBslx, ""))) {
            isChange = true;
        }

        if (!StringUtil.getString(nowXmyt, "").equals(StringUtil.getString(originXmyt, ""))) {
            isChange = true;
        }

        // wyhcjl is read from the text box, not from the record, so unsaved typing counts.
        if (!StringUtil.getString(et_wjbs_wyhcjl.getText().toString(), "").equals(StringUtil
                .getString(originWyhcjl, ""))) {
            isChange = true;
        }

        // The jsqk fields are compared only once the jsqk popup has been built; before that they
        // cannot differ.
        if (et_jsmj != null && !StringUtil.getString(et_jsmj.getText().toString(), "").equals
                (StringUtil
                .getString(originJsmj, ""))) {
            isChange = true;
        }

        if (et_jssl != null && !StringUtil.getString(et_jssl.getText().toString(), "").equals
                (StringUtil
                .getString(originJssl, ""))) {
            isChange = true;
        }

        if (et_ysmj != null && !StringUtil.getString(et_ysmj.getText().toString(), "").equals
                (StringUtil
                .getString(originYsmj, ""))) {
            isChange = true;
        }

        if (et_yssl != null && !StringUtil.getString(et_yssl.getText().toString(), "").equals
                (StringUtil
                .getString(originYssl, ""))) {
            isChange = true;
        }

        if (et_rzmj != null && !StringUtil.getString(et_rzmj.getText().toString(), "").equals
                (StringUtil
                .getString(originRzmj, ""))) {
            isChange = true;
        }

        if (et_rzsl != null && !StringUtil.getString(et_rzsl.getText().toString(), "").equals
                (StringUtil
                .getString(originRzsl, ""))) {
            isChange = true;
        }

        // The sign is read from the record, where SignResultReceiver stores a new signature.
        if (!StringUtil.getString(gallery.getSign(), "").equals(StringUtil.getString
                (originSign, ""))) {
            isChange = true;
        }
        return isChange;
    }

    /**
     * Same comparisons as checkChange, but with a local flag. Audio additions and deletions, which
     * only set isChange, do not count here.
     */
    @Override
    public boolean checkChangeWithoutAudio() {
        boolean flag = false;

        if (!StringUtil.getString(nowBslx, "").equals(StringUtil.getString(originBslx, ""))) {
            flag = true;
        }
        if (!StringUtil.getString(nowXmyt, "").equals(StringUtil.getString(originXmyt, ""))) {
            flag = true;
        }

        if (!StringUtil.getString(et_wjbs_wyhcjl.getText().toString(), "").equals(StringUtil
                .getString(originWyhcjl, ""))) {
            flag = true;
        }

        if (et_jsmj != null && !StringUtil.getString(et_jsmj.getText().toString(), "").equals
                (StringUtil
                .getString(originJsmj, ""))) {
            flag = true;
        }

        if (et_jssl != null && !StringUtil.getString(et_jssl.getText().toString(), "").equals
                (StringUtil
                .getString(originJssl, ""))) {
            flag = true;
        }

        if (et_ysmj != null && !StringUtil.getString(et_ysmj.getText().toString(), "").equals
                (StringUtil
                .getString(originYsmj, ""))) {
            flag = true;
        }

        if (et_yssl != null && !StringUtil.getString(et_yssl.getText().toString(), "").equals
                (StringUtil
                .getString(originYssl, ""))) {
            flag = true;
        }

        if (et_rzmj != null && !StringUtil.getString(et_rzmj.getText().toString(), "").equals
                (StringUtil
                .getString(originRzmj, ""))) {
            flag = true;
        }

        if (et_rzsl != null && !StringUtil.getString(et_rzsl.getText().toString(), "").equals
                (StringUtil
                .getString(originRzsl, ""))) {
            flag = true;
        }

        if (!StringUtil.getString(gallery.getSign(), "").equals(StringUtil.getString
                (originSign, ""))) {
            flag = true;
        }
        return flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the receivers are registered first, then initView binds the views and
        // the audio adapter, and then initDatas fills them. Each call registers the receivers
        // again; onDestroyView removes them.
        rootView = inflater.inflate(R.layout.fragment_wjbs_external_situation, container, false);
        registOnActivityResultReceiver();
        initView();
        initDatas();
        return rootView;
    }

    /**
     * Copies pending input into the record when it is a TaskWjbsTb; any other Gallery is left
     * untouched.
     */
    @Override
    public boolean save(Gallery gallery) {
        if (gallery instanceof TaskWjbsTb) {
            TaskWjbsTb wjbsTb = (TaskWjbsTb) gallery;
            // The now* values are copied only when not null, so a null pending value keeps the
            // record's value.
            if (nowBslx != null) wjbsTb.setBslx(nowBslx);
            if (nowXmyt != null) wjbsTb.setXmyt(nowXmyt);

            // The jsqk values are read from the popup's fields, which exist only once the popup
            // has been opened.
            if (et_jsmj != null && et_jsmj.getText() != null)
                wjbsTb.setJsmj(et_jsmj.getText().toString());
            if (et_jssl != null && et_jssl.getText() != null)
                wjbsTb.setJssl(et_jssl.getText().toString());
            if (et_ysmj != null && et_ysmj.getText() != null)
                wjbsTb.setYsmj(et_ysmj.getText().toString());
            if (et_yssl != null && et_yssl.getText() != null)
                wjbsTb.setYssl(et_yssl.getText().toString());
            if (et_rzmj != null && et_rzmj.getText() != null)
                wjbsTb.setRzmj(et_rzmj.getText().toString());
            if (et_rzsl != null && et_rzsl.getText() != null)
                wjbsTb.setRzsl(et_rzsl.getText().toString());

            // The signature is not copied here; SignResultReceiver writes it directly into this
            // fragment's own record.
            if (et_wjbs_wyhcjl.getText() != null)
                wjbsTb.setWyhcjl(et_wjbs_wyhcjl.getText().toString());
        }
        // The result is always success; nothing here validates the input.
        return true;
    }

    public void saveOk() {
        // After a successful save, the snapshots move to the saved values and the sticky flag
        // clears.
        if (gallery != null) {
            setOrginGallery(gallery);
            isChange = false;
        }
    }

    @Override
    public void setOrginGallery(Gallery gallery) {
        if (gallery instanceof TaskWjbsTb) {
            TaskWjbsTb wjbsTb = (TaskWjbsTb) gallery;
            // The bslx and xmyt origins come from the pending now* values, not from the argument.
            originBslx = nowBslx;
            originXmyt = nowXmyt;
            originWyhcjl = wjbsTb.getWyhcjl();
            originJsmj = wjbsTb.getJsmj();
            originJssl = wjbsTb.getJssl();
            originYsmj = wjbsTb.getYsmj();
            originYssl = wjbsTb.getYssl();
            originRzmj = wjbsTb.getRzmj();
            originRzsl = wjbsTb.getRzsl();

            // The sign origin comes from this fragment's own record, not from the argument.
            originSign = this.gallery.getSign();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; getActivity() must still return the host
        // here.
        if (activityResultReceiver != null) {
            getActivity().unregisterReceiver(activityResultReceiver);
        }
        if (signResultReciver != null) {
            getActivity().unregisterReceiver(signResultReciver);
        }
    }

    /**
     * Passes activity results that arrive as broadcasts on to onActivityResult. -9876 is the
     * default when an extra is missing, so a broadcast without request_code or result_code is
     * dropped.
     */
    class ActivityResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int requestCode = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            if (requestCode == -9876 || resultCode == -9876) {
                return;
            }
            onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Takes a Base64 signature from the sign extra, stores it on the record and shows it. Without
     * the extra, or without a record, nothing changes. checkChange then sees the sign differ from
     * originSign.
     */
    class SignResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String signStr = intent.getStringExtra("sign");
                if (signStr == null) return;
                if (gallery != null) {
                    gallery.setSign(signStr);
                    if (signImg != null)
                        signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode
                                        (signStr),
                                0, Base64Util.decode(signStr).length));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wjbs_bslx:
                // The bslx choice is locked when the record's project has a non-empty XfjbPrjId.
                // If loading the project fails, the error is shown and the check runs on the empty
                // TaskWjbsPrj.
                TaskWjbsPrj wjbsPrj = new TaskWjbsPrj();
                if (!GalleryDbManager.getInstance(mContext).getWjbsPrj(gallery.getPrjid(), wjbsPrj, error)) {
                    ToastUtil.showMsgInCenterLong(mContext, error.toString());
                }

                if (!TextUtils.isEmpty(wjbsPrj.getXfjbPrjId())) {
                    ToastUtil.showMsgInCenterLong(mContext, "继承信访举报，别墅类型不可编辑");
                    break;
                }

                //打开选择别墅类型界面
                if (popupWindow == null || !popupWindow.isShowing()) {
                    showBslxPopupView(v);
                }
                break;
            case R.id.tv_wjbs_xmyt:
                if (popupWindowBslx == null || !popupWindowBslx.isShowing()) {
                    showXmytPopupView(v);
                }
                break;
            case R.id.tv_wjbs_jsqk:
                showJsqkPopupView(v);
                break;
            case R.id.sign_layout: //打开签字页面
                // Opens the signing screen without requesting a result; a signature reaches this
                // form only through SignResultReceiver.
                Intent intent = new Intent(getActivity(), SignActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_input_wyhcjl:
                WjbsJbxxFragment.showSoftInputFromWindow(et_wjbs_wyhcjl);
                break;
        }
    }

    /**
     * Receives keyboard visibility from the layout listener set in initView. It may stay null,
     * which that listener checks.
     */
    private BaseFragment.OnKeyBoardLister onKeyBoardLister;

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {
        this.onKeyBoardLister = onKeyBoardLister;
    }
}
