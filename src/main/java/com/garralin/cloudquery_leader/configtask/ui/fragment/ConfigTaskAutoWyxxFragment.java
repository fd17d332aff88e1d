/*
 * Shows one record's field-work fields as an editable form, alongside a list of recorded audio
 * clips and a signature image. Plain fields go to a ConfigTaskWyxxAdapter list. Radio and
 * dictionary-chooser fields become views that are built at run time inside autoUiRoot. Edits are
 * written straight onto the shared TaskField objects, and most edit paths raise isChange;
 * checkChange and save compare or copy the adapter's text contents against those fields. Metainfo
 * triggers on a field can show, hide, lock or overwrite other fields, after which initDatas
 * rebuilds the form. onCreateView must run initView and initRecycler before initDatas, because
 * initDatas fills the views and adapters those two create.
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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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

import com.garralin.cloudquery_leader.R;
import com.example.tool.signature.SignActivity;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTaskWyxxAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.autoui.RadioAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.EnumDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoUICommom;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.MetaInfoBean;
import com.garralin.cloudquery_leader.configtask.db.bean.RadioBean;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectGroupBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.configtask.util.ConfigCompareUtil;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.export.codec.Base64Util;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.dialog.ConfigTwoLevelSelectPop;
import com.garralin.cloudquery_leader.tools.SelectPopupWindow;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.config.GwChoseGroup;
import com.garralin.cloudquery_leader.widget.config.GwRadioGroup;
import com.garralin.cloudquery_leader.widget.scroll.ContentScrollView;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"NewApi", "ValidFragment"})
public class ConfigTaskAutoWyxxFragment extends BaseWithAudioFragment implements GwChoseGroup.OnChoseListener, RadioAdapter.OnRadioClickListener, ConfigTaskWyxxAdapter.onMetainfoListener {
    // Cap on audio length used when sizing a clip's row, in the same unit as Media.getTimeLength,
    // which each row shows followed by a ″ mark; any longer clip is drawn at the width of a
    // 180-unit clip.
    public static final int MaxAudioTime = 180;
    // Action of the broadcast that carries a signature back to this fragment; SignResultReceiver
    // is registered for exactly this action.
    public static final String ACTIVITY_SIGN_ACTIION = "com.leader.sign_result";
    private ViewGroup rootView;
    private LinearLayout autoUiRoot;
    private RecyclerView audioRecordRecycler;
    private RecyclerView outworkeditRecycler;
    private ConfigTaskTuban tuban;
    // Shared buffer passed to the data manager, to URL lookup and to the download call so they can
    // report errors; the download path turns its text into the exception message that is shown in
    // a toast.
    private StringBuffer error = new StringBuffer();
    // This same list instance is handed to audioAdapter via setItems, so adding to it or removing
    // from it and then notifying the adapter is enough to update the visible rows.
    private List<Media> audioMedias = new ArrayList<>();
    // Snapshot of each field-work field's value (f_isoutwork == 1), taken in the constructor and
    // again in initDatas(ConfigTaskTuban).
    private Map<TaskField, Object> orginValues = new HashMap<>();
    private ScrollLayout scrollLayout;
    private ContentScrollView scroll_view;
    private ConfigTaskDataManager dataManager;
    private ConfigTaskInfo taskInfo;
    // Raised by radio, chooser, audio add/delete and signature edits; initDatas resets it to false
    // on every rebuild, and checkChange returns true immediately while it is set.
    private boolean isChange;

    private static final String F_ID = "f_id";
    // Holds at most two keys, F_ID and F_SIGN, copied from the matching fields. The F_ID value
    // serves as the gallery id in media queries and deletes, and also as the folder name for
    // downloaded audio.
    private Map<String, String> fieldKeyValue = new HashMap<>();
    // Field-to-view maps for the generated radio and chooser groups; initDatas clears and refills
    // both, and the chooser callbacks use choseViews to update a group's displayed text.
    private Map<TaskField, GwRadioGroup> radioViews = new HashMap<>();
    private Map<TaskField, GwChoseGroup> choseViews = new HashMap<>();
    // Views this fragment has added to autoUiRoot, kept so that a rebuild removes exactly these
    // and leaves the layout's other children in place.
    private List<View> autoUiViews = new ArrayList<>();
    // In preview mode no local media are queried, long-press delete is off, and clips always play
    // from their download URL.
    private boolean mIsOnlinePreview;
    // Animation of the row most recently bound with isStart set; click and completion handlers
    // reset it to frame 0 and stop it.
    private AnimationDrawable animationDrawable;
    // isPlay and playMedia together identify the clip that is playing, so that a second tap on the
    // same row stops it instead of restarting it.
    private boolean isPlay;
    private Media playMedia;

    private RelativeLayout signP;
    private TextView signName;
    private ImageView signIcon;
    private ImageView signImg;
    private RelativeLayout signView;
    private BaseFragment.OnKeyBoardLister onKeyBoardLister;
    private static final String F_SIGN = "f_sign";

    // Created in registReciver and unregistered in onDestroyView, so each created view gets
    // exactly one registration.
    private SignResultReceiver signResultReciver;

    // Leaves tuban, taskInfo, scrollLayout and dataManager unset; while tuban is null, initDatas
    // does nothing.
    public ConfigTaskAutoWyxxFragment() {
    }

    // Runs each field's metainfo triggers in list order before any view exists, so the initial
    // visibility, editability and values already reflect the stored data. A trigger can change a
    // later field before that field is snapshotted into orginValues, but an earlier field changed
    // by a later trigger keeps its earlier snapshot.
    public ConfigTaskAutoWyxxFragment(ScrollLayout scrollLayout, ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isOnlinePreview) {
        this.scrollLayout = scrollLayout;
        this.taskInfo = taskInfo;
        this.tuban = tuban;

        for (TaskField taskField : tuban.getTaskFields()) {

            checkMetainfo(taskField);

            if (taskField.f_isoutwork == 1) {
                orginValues.put(taskField, taskField.getValue());
            }
            if (taskField.f_fieldname.equals(F_ID) || taskField.f_fieldname.equals(F_SIGN)) {
                // The cast requires the F_ID and F_SIGN values to be String or null; any other
                // type throws ClassCastException here.
                fieldKeyValue.put(taskField.f_fieldname.equals(F_ID) ? F_ID : F_SIGN, (String) taskField.getValue());
            }
        }
        mIsOnlinePreview = isOnlinePreview;
        // Opens the record's database file, which is named after the table, for example table
        // "survey" gives CONFIG_TASK_PATH/survey.db; this manager serves all media queries and
        // deletes.
        this.dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(), SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename, tuban.getTaskFields());
        // Loads the enum dictionary that every getEnumDomains and getEnumDomainByFid lookup in
        // this fragment reads from.
        EnumDataManager.getInstance().init(getActivity(), PubDef.APP_PATH + File.separator + "EUMN.DB");
    }

    // Turns a one-level dictionary into selectable items: each item's id is the domain's f_id as
    // text, and its checked flag says whether the field's value holds the domain's f_code. Returns
    // null for a null or empty list. A null value becomes the text "null" and so matches only a
    // code spelled that way.
    private List<SelectBean> domainsToSelectBeen(List<EnumDomain> list, TaskField taskField) {
        if (CollectionUtil.isNotEmpty(list)) {
            List<SelectBean> results = new ArrayList<>();
            String value = String.valueOf(taskField.getValue());
            String[] values = null;
            // A multi-value is stored as codes joined by "&". For a value of "A&C" and codes A, B,
            // C the flags come out true, false, true. A value without "&" is compared whole, so
            // "A" marks only A.
            if (value.contains("&")) {
                values = value.split("&");
            }
            for (EnumDomain position : list) {
                SelectBean result = null;
                if (values != null) {
                    boolean contain = false;
                    for (String s : values) {
                        if (s.equals(position.f_code)) {
                            contain = true;
                            break;
                        }
                    }
                    result = new SelectBean(String.valueOf(position.f_id), position.f_name, contain);
                } else {
                    result = new SelectBean(String.valueOf(position.f_id), position.f_name, String.valueOf((taskField.getValue())).equals(position.f_code));
                }

                results.add(result);
            }
            return results;
        } else {
            return null;
        }
    }

    // Builds two-level groups. Domains whose f_pid is -1 become groups; every domain whose f_pid
    // equals a group's f_id becomes a child of that group. A group with no children keeps a null
    // child list. Returns null for a null or empty list.
    private List<SelectGroupBean> domainsToSelectGroupBeen(List<EnumDomain> list, TaskField taskField) {
        if (CollectionUtil.isNotEmpty(list)) {
            List<SelectGroupBean> results = new ArrayList<>();
            for (EnumDomain position : list) {
                if (position.f_pid == -1) {
                    results.add(new SelectGroupBean(String.valueOf(position.f_id), position.f_name));
                }

            }
            if (CollectionUtil.isNotEmpty(results)) {
                for (SelectGroupBean pos : results) {
                    for (EnumDomain ipos : list) {
                        // pos.id holds the group's f_id as text, so it is parsed back to a number
                        // before it is compared with the child's parent id.
                        if (ipos.f_pid == Integer.valueOf(pos.id)) {
                            List<SelectBean> selectBeen = pos.getSelectBeen();
                            if (selectBeen == null) {
                                selectBeen = new ArrayList<>();
                                pos.setSelectBeen(selectBeen);
                            }
                            // Wrapping both sides in "&" forces whole-code matches: with value
                            // "A&BC", "&A&BC&" contains "&BC&" but not "&B&", so code B is not
                            // marked even though it is a prefix of BC.
                            selectBeen.add(new SelectBean(String.valueOf(ipos.f_id), ipos.f_name, ("&" + String.valueOf(taskField.getValue()) + "&").contains("&" + ipos.f_code + "&")));
                        }
                    }
                }
            }

            return results;
        } else {
            return null;
        }
    }

    // Since left is the width minus 150dp, (w - left) is always 150dp. The row width is therefore
    // 50dp plus 150dp scaled by length/180, which runs from 50dp up to 200dp. For example, a
    // length of 90 gives 50dp + 75dp = 125dp; the scaled part is cut to an int.
    private int getAudioLenght(long timeLength) {
        int w = DensityUtil.getScreenWidth(getActivity());
        int left = w - DensityUtil.dip2px(getActivity(), 100 + 50);
        timeLength = timeLength > MaxAudioTime ? MaxAudioTime : timeLength;
        return DensityUtil.dip2px(getActivity(), 50) + (int) (((w - left) / (float) MaxAudioTime) * timeLength);
    }


    // Rebuilds the whole form from the current TaskField state: signature area, audio list, the
    // plain-field adapter, then the radio groups followed by the chooser groups. It relies on
    // signP, autoUiRoot and configTaskWyxxAdapter already existing.
    private void initDatas() {
        if (tuban != null) {
            isChange = false;
            // The signature row is shown only when the task needs a signature; a stored non-empty
            // F_SIGN value is Base64-decoded and drawn as a bitmap.
            if (taskInfo.f_needsign == 1) {
                signP.setVisibility(View.VISIBLE);
                if (fieldKeyValue.get(F_SIGN) != null && !fieldKeyValue.get(F_SIGN).equals("")) {
                    signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(fieldKeyValue.get(F_SIGN)), 0, Base64Util.decode(fieldKeyValue.get(F_SIGN)).length));
                }
            } else {
                signP.setVisibility(View.GONE);
            }
            //更新语音信息
            audioMedias.clear();
            // Clips are loaded by the F_ID gallery id, oldest first by f_time; in preview mode the
            // list stays empty after the clear above.
            if (!mIsOnlinePreview) {
                List<Media> medias = dataManager.selectMedias("where f_galleryid=? and f_type = ? ", new String[]{fieldKeyValue.get(F_ID), String.valueOf(3)}, " order by f_time asc", null, error);
                audioMedias.addAll(medias);
                // The null check covers any call made before initRecycler has created the adapter.
                if (audioAdapter != null) {
                    audioAdapter.setItems(audioMedias);
                    audioAdapter.notifyDataSetChanged();
                }
            }

            // Only visible field-work fields are placed. Radio display types go to radios, the
            // four dictionary chooser types go to choses, and every other type goes to the plain
            // edit list; hidden fields end up in none of the three.
            List<TaskField> valueEdits = new ArrayList<>();
            List<TaskField> radios = new ArrayList<>();
            List<TaskField> choses = new ArrayList<>();
            for (TaskField taskField : tuban.getTaskFields()) {
                if (taskField.f_isoutwork == 1) {
                    if (taskField.f_displaytype == AutoUICommom.RADIO_TYPE) {
                        if (taskField.isVisible) {
                            radios.add(taskField);
                        }
                    } else if (taskField.f_displaytype == AutoUICommom.MULTI_ONE_LEVEL || taskField.f_displaytype == AutoUICommom.SING_ONE_LEVEL || taskField.f_displaytype == AutoUICommom.SING_TWO_LEVEL || taskField.f_displaytype == AutoUICommom.MULTI_TWO_LEVEL) {
                        if (taskField.isVisible) {
                            choses.add(taskField);
                        }

                    } else {
                        if (taskField.isVisible) {
                            valueEdits.add(taskField);
                        }
                    }

                }
            }
            configTaskWyxxAdapter.setDatas(valueEdits);
            // Removing the old generated views first keeps repeated rebuilds, for example after
            // every trigger, from stacking duplicate groups.
            for (View old : autoUiViews) {
                autoUiRoot.removeView(old);
            }
            autoUiViews.clear();
            radioViews.clear();
            choseViews.clear();
            // A radio group is built only when f_dicno is non-empty and its dictionary has
            // entries; f_dicno must parse as an integer, or Integer.valueOf throws. The options
            // map is keyed by domain f_id text and holds the domain names.
            if (radios.size() != 0) {
                for (TaskField radio : radios) {
                    if (!TextUtils.isEmpty(radio.f_dicno)) {
                        List<EnumDomain> domains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(radio.f_dicno));
                        if (CollectionUtil.isNotEmpty(domains)) {
                            Map<String, String> enumMaps = new HashMap<>();
                            for (EnumDomain domain : domains) {
                                enumMaps.put(String.valueOf(domain.f_id), domain.f_name);
                            }
                            GwRadioGroup group = new GwRadioGroup(getActivity(), radio, enumMaps);
                            View view = group.getView();
                            radioViews.put(radio, group);
                            group.setOnRadioClickListener(this);
                            autoUiRoot.addView(view);
                            autoUiViews.add(view);
                        }
                    }

                }
            }

            // Every chooser field gets a group, whether or not it has a dictionary; f_dicno is
            // checked only when the group is tapped. Because all radio groups are appended first,
            // they always sit above all chooser groups, whatever the order of the fields.
            if (choses.size() != 0) {
                for (TaskField chose : choses) {
                    GwChoseGroup gwChoseGroup = new GwChoseGroup(getActivity(), chose);
                    View view = gwChoseGroup.getView();
                    choseViews.put(chose, gwChoseGroup);
                    gwChoseGroup.setOnChoseListener(this);
                    autoUiRoot.addView(view);
                    autoUiViews.add(view);
                }
            }

        }

    }

    private SingleTypeAdapter<Media> audioAdapter;

    private void initRecycler() {
        audioRecordRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        // Keeps up to 50 off-screen rows bound rather than recycled.
        audioRecordRecycler.setItemViewCacheSize(50);
        audioAdapter = new SingleTypeAdapter<Media>(getActivity(), Media.class, R.layout.item_audio) {
            @Override
            protected void convert(ItemViewHolder viewHolder, final Media item, int position) {
                LinearLayout radioItemLat = (LinearLayout) viewHolder.getView(R.id.audio_play);
                // Long-press (delete) is enabled only outside preview mode; the delete handler
                // below is attached either way.
                if (mIsOnlinePreview) {
                    radioItemLat.setLongClickable(false);
                } else {
                    radioItemLat.setLongClickable(true);
                }
                ImageView itemRadioBtn = (ImageView) viewHolder.getView(R.id.audio_play_img);
                TextView themeTxt = (TextView) viewHolder.getView(R.id.audio_time_txt);
                if (item != null) {
                    // Each row's width follows getAudioLenght, so longer clips draw wider, up to
                    // the cap; height is 35dp with a 10dp left margin.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getAudioLenght(item.getTimeLength()), DensityUtil.dip2px(getActivity(), 35));
                    layoutParams.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
                    radioItemLat.setLayoutParams(layoutParams);
                    themeTxt.setText(item.getTimeLength() + "″");

                }

                // notifyDataSetChanged rebinds every row, so after a tap the flagged row starts
                // its animation here and animationDrawable ends up pointing to that row's
                // drawable.
                if (item.isStart()) {
                    animationDrawable = (AnimationDrawable) itemRadioBtn
                            .getDrawable();
                    animationDrawable.start();
                }
                radioItemLat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the clip that is already playing stops playback and its
                        // animation, clears its flag and returns without replaying.
                        if (isPlay && playMedia != null) {
                            if (playMedia == item) {
                                item.setStart(false);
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
                        if (animationDrawable != null) {
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                        }
                        // Exactly one clip, matched by reference, is flagged as started; the
                        // rebind that follows starts its animation and leaves all others idle.
                        for (Media media : audioMedias) {
                            if (media == item) {
                                media.setStart(true);
                            } else {
                                media.setStart(false);
                            }
                        }


                        //停止并重新play
                        AudioPlayer.stop();

                        notifyDataSetChanged();
                        isPlay = true;
                        playMedia = item;

                        // The playback source is the download URL in preview mode and the local
                        // file otherwise; a clip with no local path is downloaded first and then
                        // played from disk.
                        final String resoucrePath = mIsOnlinePreview ? item.getDownloadUrl() : item.getLocalPath();
                        if (mIsOnlinePreview || (item.getLocalPath() != null && !item.getLocalPath().equals(""))) {
                            AudioPlayer.play(resoucrePath,
                                    new MediaPlayer.OnCompletionListener() {

                                        public void onCompletion(MediaPlayer arg0) {
                                            if (animationDrawable != null) {
                                                animationDrawable.selectDrawable(0);
                                                animationDrawable.stop();
                                                isPlay = false;

                                            }

                                        }
                                    });
                        } else {
                            // The download and file work happen inside map, and the result is
                            // handled in the subscriber after RxJavaUtil.transformerToMain() is
                            // applied. Success stores the path and plays the file; failure clears
                            // the playing state and shows the message.
                            Observable.just(1)
                                    .map(new Function<Integer, File>() {
                                        @Override
                                        public File apply(Integer args) throws Exception {
                                            File downloadFile = null;
                                            // Files land in CONFIG_TASK_PATH/<F_ID value>/<media
                                            // id>.mp3; for example F_ID "g7" and media id "m1"
                                            // give CONFIG_TASK_PATH/g7/m1.mp3. The folder is
                                            // created when missing.
                                            File taskDir = new File(SurveyApp.CONFIG_TASK_PATH + File.separator + fieldKeyValue.get(F_ID));
                                            if (!taskDir.exists()) {
                                                taskDir.mkdirs();
                                            }
                                            downloadFile = new File(taskDir.getAbsolutePath(), item.getId() + ".mp3");
                                            downloadFile.createNewFile();

                                            // The server path is preferred when non-empty,
                                            // otherwise the download URL is used; getObsUrl may
                                            // then replace it, and an empty result keeps the
                                            // earlier URL.
                                            String downloadUrl = TextUtils.isEmpty(item.getServerpath()) ? item.getDownloadUrl() : item.getServerpath();
                                            String obsUrl = ((SurveyApp) getActivity().getApplication()).getSurveyLogic().getObsUrl(downloadUrl, error);
                                            downloadUrl = TextUtils.isEmpty(obsUrl) ? downloadUrl : obsUrl;

                                            boolean result = ((SurveyApp) getActivity().getApplication()).getSurveyLogic().downloadSamllFile(downloadFile, error, downloadUrl);
                                            if (result) {
                                                return downloadFile;
                                            } else {
                                                // A failed download turns the accumulated error text
                                                // into the exception, which reaches the error
                                                // consumer and is shown as a toast.
                                                throw new Exception(error.toString());
                                            }
                                        }
                                    })
                                    .compose(RxJavaUtil.transformerToMain())
                                    .subscribe(new Consumer<File>() {
                                        @Override
                                        public void accept(File file) {
                                            // Saving the path in memory and in the gallery
                                            // database means the next tap plays the local file
                                            // directly; a failed database write only shows a
                                            // toast, and playback still goes ahead.
                                            item.setLocalPath(file.getAbsolutePath());
                                            boolean result = GalleryDbManager.getInstance(getActivity()).updateLocalPath(item.getId(), file.getAbsolutePath(), error);
                                            if (!result) {
                                                Toast.makeText(getActivity(), "本地路径写入失败！", Toast.LENGTH_SHORT).show();
                                            }
                                            AudioPlayer.play(file.getAbsolutePath(),
                                                    new MediaPlayer.OnCompletionListener() {

                                                        public void onCompletion(MediaPlayer arg0) {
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
                                        public void accept(Throwable throwable) {
                                            // Resets the clip's flag, the animation and isPlay so
                                            // that the next tap starts a fresh attempt.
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
                });
                radioItemLat.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // On confirm, deletes the media row matching both the clip id and the F_ID
                        // gallery id, removes the clip from the shared list and marks the record
                        // changed.
                        showComfrimDlg("是否删除该语音？", new TitleMessageDialog.TitleMessageDialogListener() {
                            @Override
                            public void onPositiveClick(TitleMessageDialog dialog) {
                                dialog.dismiss();
                                dataManager.deleteMedia("f_id = ? and f_galleryid = ?", new String[]{item.getId(), fieldKeyValue.get(F_ID)});
                                audioMedias.remove(item);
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
            }
        };
        audioAdapter.setItems(audioMedias);
        audioRecordRecycler.setAdapter(audioAdapter);

        outworkeditRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        // Draws a 1dp divider between plain-field rows, in the xx_color_block color.
        outworkeditRecycler.addItemDecoration(new ItemDecorationPowerful(1,
                rootView.getResources().getColor(R.color.xx_color_block), DensityUtil.dip2px(rootView.getContext(), 1)));
        configTaskWyxxAdapter = new ConfigTaskWyxxAdapter();
        outworkeditRecycler.setAdapter(configTaskWyxxAdapter);
        // Registers this fragment for onCheckMetainfo, so edits made in the adapter can fire field
        // triggers.
        configTaskWyxxAdapter.setOnMetainfoListener(this);
    }

    private ConfigTaskWyxxAdapter configTaskWyxxAdapter;

    private void initView() {
        scroll_view = rootView.findViewById(R.id.scroll_view);
        autoUiRoot = rootView.findViewById(R.id.auto_ui_root);

        signP = rootView.findViewById(R.id.sign_p);
        signName = rootView.findViewById(R.id.signName);
        signView = rootView.findViewById(R.id.view_sign);
        signImg = rootView.findViewById(R.id.img_sign);
        signIcon = rootView.findViewById(R.id.icon_sign);
        audioRecordRecycler = rootView.findViewById(R.id.audio_recycler);
        // Opens the signing screen; the result does not come back as an activity result but as the
        // ACTIVITY_SIGN_ACTIION broadcast handled by SignResultReceiver.
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignActivity.class);
                startActivity(intent);
            }
        });
        outworkeditRecycler = rootView.findViewById(R.id.outwork_recycler);

        //监听软键盘状态
        signP.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                //此处就是用来获取键盘高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int softKeyboardHeight = screenHeight - r.bottom;
                // The keyboard counts as open when the hidden strip is taller than a third of the
                // root height. For example, with a root height of 1800 and r.bottom of 1000 the
                // strip is 800, which exceeds 600, so the result is true; a 100-pixel navigation
                // bar stays false. The check runs on every global layout pass.
                boolean soft = softKeyboardHeight > screenHeight / 3;
                if (onKeyBoardLister != null) {
                    onKeyBoardLister.showBaord(soft);
                }
            }
        });
    }

    // On API 33 and later, runtime receivers must declare whether they are exported;
    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The registration is
    // undone in onDestroyView.
    private void registReciver() {
        signResultReciver = new SignResultReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(signResultReciver, new IntentFilter(ACTIVITY_SIGN_ACTIION));
        }
    }

    /**
     * 公共提示对话框
     *
     * @param content  提示内容
     * @param listener 回调事件
     */
    private void showComfrimDlg(final String content, TitleMessageDialog.TitleMessageDialogListener listener) {

        // Two-button prompt where the listener's negative callback is "否" and its positive
        // callback is "是"; the size is set after show().
        TitleMessageDialog dialog = new TitleMessageDialog(getActivity(), null, content, 2);
        dialog.setCallback(listener);
        dialog.setButtonTexts("否", "是");
        dialog.show();
        dialog.setSize(0.85, 0.22);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_config_task_auto_wyxx, container, false);
        registReciver();
        initView();
        initRecycler();
        initDatas();
        return rootView;
    }

    @Override
    public void addAudio(Media media) {
        audioMedias.add(media);
        this.isChange = true;
        if (audioAdapter != null) {
            for (Media position : audioMedias) {
                position.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean checkChange() {
        if (isChange) return isChange;
        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> gsonMap = configTaskWyxxAdapter.contents;
            for (String position : gsonMap.keySet()) {
                for (TaskField taskField : tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(position)) {
                        String holeValue = gsonMap.get(position);
                        Object oriValue = taskField.getValue();
                        Object checValue = taskField.getValue();
                        if (oriValue != null) {
                            checValue = checValue.toString();
                        }
                        if (!holeValue.equals(checValue)) {
                            return true;
                        }
                    }
                }

            }
        }

        return isChange;
    }

    @Override
    public void setOrginGallery(Gallery gallery) {

    }

    @Override
    public boolean save(Gallery gallery) {

        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> gsonMap = configTaskWyxxAdapter.contents;
            for (String position : gsonMap.keySet()) {
                for (TaskField taskField : tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(position)) {
                        Object value = null;
                        switch (taskField.f_fieldtype) {
                            case "varchar":
                                value = gsonMap.get(position);
                                break;
                            case "text":
                                value = gsonMap.get(position);
                                break;
                            case "int4":
                            case "int":
                                value = StringUtil.getInt(gsonMap.get(position), 0);
                                break;
                            case "double":
                                value = StringUtil.getDouble(gsonMap.get(position), 0.0);
                                break;
                            case "decimal":
                                value = StringUtil.getDouble(gsonMap.get(position), 0.0);
                                break;
                            default:
                                value = gsonMap.get(position);
                                break;
                        }
                        taskField.setValue(value);
                        // Stops at the first field with a matching name, so a second field with
                        // the same name is never updated.
                        break;
                    }
                }

            }
        }
        return true;
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {
        this.onKeyBoardLister = onKeyBoardLister;
    }

    @Override
    public boolean checkChangeWithoutAudio() {
        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> gsonMap = configTaskWyxxAdapter.contents;
            for (String position : gsonMap.keySet()) {
                for (TaskField taskField : tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(position)) {
                        String holeValue = gsonMap.get(position);
                        if (!holeValue.equals(taskField.getValue() == null ? null : taskField.getValue().toString())) {
                            return true;
                        }
                    }
                }

            }
        }

        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When this fragment becomes visible, it hands its scroll view to the shared
            // ScrollLayout so that layout scrolls this content; scrollLayout is only set by the
            // four-argument constructor.
            scrollLayout.setAssociatedScrollView(scroll_view);
        }
    }

    @Override
    public void onClick(TaskField taskField, RadioBean value, int position) {
        if (!String.valueOf(taskField.getValue()).equals(value.name)) {
            isChange = true;
        }
        taskField.setValue(value.name);
        checkAndRefreshMetainfo(taskField);
    }

    @Override
    public void onChoseClick(final TaskField t) {

        //单选字典
        if (t.f_displaytype == AutoUICommom.SING_ONE_LEVEL) {
            if (!TextUtils.isEmpty(t.f_dicno)) {
                List<SelectBean> selectBeans = domainsToSelectBeen(EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(t.f_dicno)), t);
                SelectPopupWindow popupWindow = new SelectPopupWindow(getActivity(), t, 0, selectBeans);
                popupWindow.setSelectListener(new SelectPopupWindow.SelectListener() {
                    @Override
                    public void onSelect(TaskField taskField, SelectBean selectBean) {
                        // The bean's id is the domain's f_id; the domain's f_code is stored as the
                        // value while its name is shown. isChange is raised even when the same
                        // entry is picked again.
                        EnumDomain enumDomain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(selectBean.id));
                        isChange = true;
                        taskField.setValue(enumDomain.f_code);
                        choseViews.get(t).setValueText(selectBean.name);
                        checkAndRefreshMetainfo(taskField);
                    }
                });
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                return;
            }
        }//二级单选
        else if (t.f_displaytype == AutoUICommom.SING_TWO_LEVEL) {
            if (!TextUtils.isEmpty(t.f_dicno)) {
                List<SelectGroupBean> selectGroupBeen = domainsToSelectGroupBeen(EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(t.f_dicno)), t);
                ConfigTwoLevelSelectPop enumSelectPopup = new ConfigTwoLevelSelectPop(getActivity(), 0, selectGroupBeen);
                enumSelectPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                enumSelectPopup.setOnSelectListener(new ConfigTwoLevelSelectPop.OnSelectListener() {
                    @Override
                    public void onSelect(TaskField taskField, SelectBean selectBean) {
                        EnumDomain enumDomain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(selectBean.id));
                        // This callback updates the captured field t, not its taskField parameter.
                        t.setValue(enumDomain.f_code);
                        isChange = true;
                        choseViews.get(t).setValueText(selectBean.name);
                        checkAndRefreshMetainfo(t);
                    }
                });
                return;
            }
        }//多选一级
        else if (t.f_displaytype == AutoUICommom.MULTI_ONE_LEVEL) {
            if (!TextUtils.isEmpty(t.f_dicno)) {
                List<SelectBean> selectBeans = domainsToSelectBeen(EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(t.f_dicno)), t);
                SelectPopupWindow popupWindow = new SelectPopupWindow(getActivity(), t, 1, selectBeans);
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                popupWindow.setMultiSelectCallback(new SelectPopupWindow.MultiSelectCallback() {
                    @Override
                    public void onMultiSelect(TaskField taskField, List<SelectBean> selectBeans) {
                        // Selected codes and names are joined by "&". For example, picking A and C
                        // stores "A&C" and shows "nameA&nameC", and the trailing "&" is trimmed
                        // below; an empty selection stores "".
                        String codes = "";
                        String names = "";
                        if (CollectionUtil.isNotEmpty(selectBeans)) {
                            for (SelectBean position : selectBeans) {
                                EnumDomain enumDomain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(position.id));
                                codes += enumDomain.f_code + "&";
                                names += enumDomain.f_name + "&";
                            }
                        }
                        codes = codes.endsWith("&") ? codes.substring(0, codes.length() - 1) : codes;
                        names = names.endsWith("&") ? names.substring(0, names.length() - 1) : names;
                        taskField.setValue(codes);
                        isChange = true;
                        choseViews.get(t).setValueText(names);
                        checkAndRefreshMetainfo(taskField);
                    }
                });
                return;
            }
        }//多选二级
        else if (t.f_displaytype == AutoUICommom.MULTI_TWO_LEVEL) {
            if (!TextUtils.isEmpty(t.f_dicno)) {
                List<SelectGroupBean> selectBeans = domainsToSelectGroupBeen(EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(t.f_dicno)), t);
                ConfigTwoLevelSelectPop enumSelectPopup = new ConfigTwoLevelSelectPop(getActivity(), 1, selectBeans);
                enumSelectPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                enumSelectPopup.setOnMultiSelectListener(new ConfigTwoLevelSelectPop.OnMultiSelectListener() {
                    @Override
                    public void onMultiSelect(TaskField taskField, List<SelectBean> selectBeans) {
                        String codes = "";
                        String names = "";
                        if (CollectionUtil.isNotEmpty(selectBeans)) {
                            for (SelectBean position : selectBeans) {
                                EnumDomain enumDomain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(position.id));
                                codes += enumDomain.f_code + "&";
                                names += enumDomain.f_name + "&";
                            }
                        }
                        codes = codes.endsWith("&") ? codes.substring(0, codes.length() - 1) : codes;
                        names = names.endsWith("&") ? names.substring(0, names.length() - 1) : names;
                        t.setValue(codes);
                        isChange = true;
                        choseViews.get(t).setValueText(names);
                        checkAndRefreshMetainfo(t);
                    }
                });
                return;
            }
        } else {
            return;
        }

        Toast.makeText(getActivity(), "没有配置选择的字段!", Toast.LENGTH_SHORT).show();

    }

    // Takes the Base64 signature from the "sign" extra and writes it to the first F_SIGN field and
    // to fieldKeyValue, raising isChange. If no F_SIGN field exists, only the image changes; with
    // no record loaded, nothing changes.
    class SignResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String sign = intent.getStringExtra("sign");
                if (tuban == null) {
                    return;
                }
                for (TaskField taskField : tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(F_SIGN)) {
                        taskField.setValue(sign);
                        fieldKeyValue.put(F_SIGN, sign);
                        isChange = true;
                        break;
                    }
                }
                if (signImg != null) {
                    signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(sign), 0, Base64Util.decode(sign).length));
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (signResultReciver != null) {
            getActivity().unregisterReceiver(signResultReciver);
        }
    }

    // Applies each trigger whose condition ConfigCompareUtil.compare accepts for this field's
    // value. Every field with the target name is hidden if visiable is -1 and shown otherwise;
    // editable 1 or -1 sets f_isedit to 1 or 0, and any other value leaves it unchanged; a
    // non-null effect value overwrites. Unmatched triggers do nothing here, and the form is not
    // rebuilt.
    public void checkMetainfo(TaskField taskField) {
        if (taskField.getMetaInfo() == null) {
            return;
        }
        List<MetaInfoBean.TriggersBean> triggers = taskField.getMetaInfo().getTriggers();
        if (CollectionUtil.isEmpty(triggers)) {
            return;
        }
        for (MetaInfoBean.TriggersBean trigger : triggers) {
            MetaInfoBean.TriggersBean.ConditionBean condition = trigger.getCondition();
            //判断条件
            boolean isEffect = ConfigCompareUtil.compare(taskField.getValue(), condition);
            if (isEffect) {
                List<MetaInfoBean.TriggersBean.EffectsBean> effects = trigger.getEffects();
                if (CollectionUtil.isNotEmpty(effects)) {
                    for (MetaInfoBean.TriggersBean.EffectsBean effect : effects) {
                        String fieldName = effect.getTargetFiled();
                        if (TextUtils.isEmpty(fieldName)) {
                            continue;
                        }
                        for (TaskField taskFielditem : tuban.getTaskFields()) {
                            if (taskFielditem.f_fieldname.equals(fieldName)) {
                                taskFielditem.isVisible = effect.getVisiable() == -1 ? false : true;
                                int editable = effect.getEditable();
                                if (editable == 1) {
                                    //可编辑
                                    taskFielditem.f_isedit = 1;
                                } else if (editable == -1) {
                                    //禁止编辑
                                    taskFielditem.f_isedit = 0;
                                }
                                //value
                                String value = effect.getValue();
                                if (value != null) {
                                    taskFielditem.setValue(value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Matched triggers act as in checkMetainfo. Unmatched ones invert visibility: a target whose
    // effect has visiable -1 is hidden when the condition holds and shown when it fails, and with
    // visiable 1 it is shown when the condition holds and hidden when it fails. Editability is
    // left as is, and a non-null effect value is still written. Target fields' own triggers are
    // not evaluated in turn.
    public void checkAndRefreshMetainfo(TaskField taskField) {
        if (taskField.getMetaInfo() == null) {
            return;
        }
        List<MetaInfoBean.TriggersBean> triggers = taskField.getMetaInfo().getTriggers();
        if (CollectionUtil.isNotEmpty(triggers)) {
            for (MetaInfoBean.TriggersBean trigger : triggers) {
                MetaInfoBean.TriggersBean.ConditionBean condition = trigger.getCondition();
                //判断条件
                boolean isEffect = ConfigCompareUtil.compare(taskField.getValue(), condition);
                if (isEffect) {
                    List<MetaInfoBean.TriggersBean.EffectsBean> effects = trigger.getEffects();
                    if (CollectionUtil.isNotEmpty(effects)) {
                        for (MetaInfoBean.TriggersBean.EffectsBean effect : effects) {
                            String fieldName = effect.getTargetFiled();
                            if (TextUtils.isEmpty(fieldName)) {
                                continue;
                            }
                            for (TaskField taskFielditem : tuban.getTaskFields()) {
                                if (taskFielditem.f_fieldname.equals(fieldName)) {

                                    taskFielditem.isVisible = effect.getVisiable() == -1 ? false : true;

                                    int editable = effect.getEditable();
                                    if (editable == 1) {
                                        //可编辑
                                        taskFielditem.f_isedit = 1;
                                    } else if (editable == -1) {
                                        //禁止编辑
                                        taskFielditem.f_isedit = 0;
                                    }
                                    //value
                                    String value = effect.getValue();
                                    if (value != null) {
                                        taskFielditem.setValue(value);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    List<MetaInfoBean.TriggersBean.EffectsBean> effects = trigger.getEffects();
                    if (CollectionUtil.isNotEmpty(effects)) {

                        for (MetaInfoBean.TriggersBean.EffectsBean effect : effects) {
                            String fieldName = effect.getTargetFiled();
                            if (TextUtils.isEmpty(fieldName)) {
                                continue;
                            }
                            for (TaskField taskFielditem : tuban.getTaskFields()) {
                                if (taskFielditem.f_fieldname.equals(fieldName)) {

                                    taskFielditem.isVisible = effect.getVisiable() == -1;

                                    //value
                                    String value = effect.getValue();
                                    if (value != null) {
                                        taskFielditem.setValue(value);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Rebuilds once after all triggers have run, whether or not any matched; a field with
            // no triggers causes no rebuild.
            initDatas();
        }
    }

    // Swaps in another record and refreshes the snapshot and the F_ID/F_SIGN map before rebuilding
    // the form. Unlike the constructor, it runs no metainfo triggers and keeps the data manager
    // opened for the first record.
    public void initDatas(ConfigTaskTuban tuban) {
        this.tuban = tuban;
        orginValues.clear();
        fieldKeyValue.clear();
        for (TaskField taskField : tuban.getTaskFields()) {
            if (taskField.f_isoutwork == 1) {
                orginValues.put(taskField, taskField.getValue());
            }
            if (taskField.f_fieldname.equals(F_ID) || taskField.f_fieldname.equals(F_SIGN)) {
                fieldKeyValue.put(taskField.f_fieldname.equals(F_ID) ? F_ID : F_SIGN, (String) taskField.getValue());
            }
        }
        initDatas();
    }

    @Override
    public void onCheckMetainfo(TaskField taskField) {
        // Skipped while the RecyclerView is laying out, so that the rebuild in
        // checkAndRefreshMetainfo does not replace the adapter's data in the middle of a layout
        // pass.
        if (outworkeditRecycler.isComputingLayout()) {
            return;
        }
        // Saving first copies the adapter's typed text into the fields, so the triggers compare
        // against what the user has just entered.
        save(null);
        checkAndRefreshMetainfo(taskField);
    }
}
