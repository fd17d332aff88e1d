/*
 * Shows and edits the outwork survey part of one ConfigTaskTuban: a signature image, voice notes,
 * five code fields picked from fixed lists, and the other outwork fields, which are edited through
 * ConfigTaskWyxxAdapter. The constructor or initDatas(tuban) copies the F_ID, F_SIGN and F_TBBH
 * values into fieldKeyValue. onCreateView must build the views, adapters and option lists before
 * the private initDatas fills them. Each code field keeps an origin value from loading and an
 * after value from user picks; the checkChange methods compare the pairs and the adapter texts,
 * and save writes them into the TaskField objects.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTaskWyxxAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.export.codec.Base64Util;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.tools.SelectPopupWindow;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.YearPickerDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The overrides at the end (save, checkChange, checkChangeWithoutAudio, addAudio) read the state
 * that the listeners build up: the after values, the adapter texts, isChange and audioMedias.
 */
public class ConfigTaskDcwyFragment extends BaseWithAudioFragment {


    /**
     * 外业调查过程中的业务字段id
     */

    private static final String F_ID = "f_id";
    /**
     * These are matched against TaskField.f_fieldname. F_ID, F_SIGN and F_TBBH are cached in
     * fieldKeyValue, and each of the other five drives one row with its own picker.
     */
    private static final String F_SIGN = "f_sign";
    private static final String F_TBBH = "f_tbbh";
    private static final String F_DCJG = "f_dcjg";
    private static final String F_DCNF = "f_dcnf";
    private static final String F_DCZT = "f_dczt";
    private static final String F_DCRW = "f_dcrw";
    private static final String F_HCDY = "f_hcdy";

    /**
     * SignResultReceiver is registered for this action and reads a Base64 image string from the
     * "sign" extra.
     */
    public static final String ACTIVITY_SIGN_ACTIION = "com.leader.sign_result";
    /**
     * Upper bound in seconds used by getAudioLenght; a longer recording gets the same bubble width
     * as a 180 s one.
     */
    public static final int MaxAudioTime = 180;//单个语音最大长度限制，单位s

    private ViewGroup rootView;
    private BaseFragment.OnKeyBoardLister onKeyBoardLister;

    private RelativeLayout signView;
    private RelativeLayout signP;
    private TextView signName;
    private ImageView signImg;
    private ImageView signIcon;
    /**
     * Record being shown. The private initDatas returns early while this is null.
     */
    private ConfigTaskTuban tuban;
    /**
     * Animation of the most recently started play icon. convert reassigns it each time it binds an
     * item whose start flag is set, and stop or completion resets it to frame 0.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Together with playMedia, a second click on the bubble that is playing stops it instead of
     * restarting it.
     */
    private boolean isPlay;
    private TextView tv_dcjg;
    private TextView tv_dcnf;
    private TextView tv_dcrw;
    private TextView tv_dczt;
    private TextView tv_hcdy;


    private TextView name_dcjg;
    private TextView name_dcnf;
    private TextView name_dcrw;
    private TextView name_dczt;
    private TextView name_hcdy;


    private View view_dc;
    private View view_dcjg;
    private View view_dcnf;
    private View view_dcrw;
    private View view_dczt;
    private View view_hcdy;


    private RecyclerView audioRecordRecycler;
    private SingleTypeAdapter<Media> audioAdapter;
    private Media playMedia;

    /**
     * Option lists for the pickers, rebuilt by initEnum; initDatas recomputes each SelectBean's
     * isSelect flag to match the loaded value.
     */
    private List<SelectBean> jgBeanList = new ArrayList<>();
    private List<SelectBean> ztBeanList = new ArrayList<>();
    private List<SelectBean> rwBeanList = new ArrayList<>();
    private List<SelectBean> dyBeanList = new ArrayList<>();


    /**
     * Current picks: the picker callbacks set them and save writes them into the fields. When a
     * pick differs from its origin value below, the field counts as changed.
     */
    private String afterDcjg;
    private String afterDcnf;
    private String afterDczt;
    private String afterDcrw;
    private String afterHcdw;

    /**
     * Loaded values; they are set on each initDatas run, and the pickers never touch them.
     */
    private String originDcjg;
    private String originDcnf;
    private String originDczt;
    private String originDcrw;
    private String originHcdy;

    /**
     * Lists the outwork fields that have no dedicated row; save and the change checks read its
     * contents map, keyed by field name.
     */
    private RecyclerView outworkeditRecycler;
    private ConfigTaskWyxxAdapter configTaskWyxxAdapter;

    /**
     * One shared buffer is handed to the database and download calls to collect their error text;
     * the download step throws with its contents when it fails.
     */
    private StringBuffer error = new StringBuffer();
    /**
     * A new signature or an added or deleted voice note sets this flag, and initDatas clears it.
     * Only checkChange reads it; checkChangeWithoutAudio leaves it out.
     */
    private boolean isChange; //语音或签名是否改变

    /**
     * taskInfo and dataManager are set only by the constructor with arguments; initDatas(tuban)
     * keeps them.
     */
    private ConfigTaskInfo taskInfo;
    private ConfigTaskDataManager dataManager;
    /**
     * Voice notes shown by audioAdapter. The adapter holds this same list, so in-place changes
     * show up after notifyDataSetChanged.
     */
    private List<Media> audioMedias = new ArrayList<>();
    /**
     * 原始业务字段信息
     */
    private Map<TaskField, Object> orginValues = new HashMap<>();

    /**
     * 用于保存业务字段key-value，f_id,f_sign,f_tbbh3个值
     */
    private Map<String, String> fieldKeyValue = new HashMap<>();


    /**
     * 是否是在线预览
     */
    private boolean mIsOnlinePreview;


    /**
     * Leaves taskInfo, tuban and dataManager null, so the private initDatas returns early.
     */
    public ConfigTaskDcwyFragment() {
    }



    /**
     * 用新的图斑数据刷新界面
     * @param tuban
     */
    public void initDatas(ConfigTaskTuban tuban){
        // Replaces the record and rebuilds both caches from its fields before refreshing the
        // views.
        this.tuban = tuban;
        // Clearing first stops keys of the previous record from surviving, e.g. an F_SIGN value
        // left over when the new record lacks that field.
        orginValues.clear();
        fieldKeyValue.clear();
        for (TaskField taskField : tuban.getTaskFields()) {
            if (taskField.f_isoutwork == 1) {
                //Map乱序
                orginValues.put(taskField, taskField.getValue());
            }
            String currentName = taskField.f_fieldname;
            if (currentName.equals(F_ID) || currentName.equals(F_SIGN) || currentName.equals(F_TBBH)){
                // The cast needs these three values to be Strings or null; any other type throws
                // ClassCastException.
                fieldKeyValue.put(currentName, (String) taskField.getValue());
            }
        }
        // Needs onCreateView to have run already, since it writes into the views and adapters
        // found there.
        initDatas();
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskDcwyFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isOnlinePreview) {

        this.taskInfo = taskInfo;
        this.tuban = tuban;
        // Same cache fill as in initDatas(tuban), here on freshly created maps.
        for (TaskField taskField : tuban.getTaskFields()) {
            if (taskField.f_isoutwork == 1) {
                //Map乱序
                orginValues.put(taskField, taskField.getValue());
            }
            String currentName = taskField.f_fieldname;
            if (currentName.equals(F_ID) || currentName.equals(F_SIGN) || currentName.equals(F_TBBH)){
                fieldKeyValue.put(currentName, (String) taskField.getValue());
            }
        }
        mIsOnlinePreview = isOnlinePreview;
        // Opens the task database at CONFIG_TASK_PATH/<f_tablename>.db with the record's field
        // list.
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(),
                SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db",
                taskInfo.f_tablename,tuban.getTaskFields());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_config_task_wydc, container, false);
        // Each new view registers a fresh receiver, which onDestroyView removes again.
        registReciver();
        // Order matters: initView finds the views used by initRecycler and initDatas, and initEnum
        // must fill the option lists before initDatas marks the loaded entries.
        initView();
        initRecycler();
        initEnum();
        initDatas();
        return rootView;
    }

    /**
     * Empty override; this form takes its data from the tuban.
     */
    @Override
    public void setOrginGallery(Gallery orginGallery) {

    }



    /**
     * Gives a voice-note bubble's width in pixels: 50 dp plus a share of 150 dp in proportion to
     * the length, capped at MaxAudioTime. screenwidth cancels out, because screenwidth minus
     * minWidth is just 150 dp in pixels. Example: if dip2px gives 150 for 50 dp and 450 for 150
     * dp, then 60 s gives 150 + 450 / 180 * 60 = 300. 200 s is capped to 180 and gives 600.
     */
    private int getAudioLenght(long time){
        int screenwidth = DensityUtil.getScreenWidth(getActivity());
        int minWidth = screenwidth - DensityUtil.dip2px(getActivity(), 150);
        // Capping before the int cast keeps very long values from overflowing.
        int t = time > MaxAudioTime ? MaxAudioTime : (int)time;
        return DensityUtil.dip2px(getActivity(), 50) * 1 +
                (int) (((screenwidth - minWidth) / (float) MaxAudioTime) * t);
    }


    /**
     * 初始化界面数据
     */
    private void initDatas() {
        // Nothing to show without a record.
        if (tuban == null){
            return;
        }
        // A fresh load starts out unchanged; later signature and audio edits set the flag again.
        isChange = false;

        // The signature row shows only when the task requires one. The stored Base64 image is
        // decoded into a bitmap, and a missing or empty value clears the image.
        if (taskInfo.f_needsign == 1) {
            signP.setVisibility(View.VISIBLE);
            if (fieldKeyValue.get(F_SIGN) != null && !fieldKeyValue.get(F_SIGN).equals("")){
                signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(fieldKeyValue.get(F_SIGN)), 0
                        , Base64Util.decode(fieldKeyValue.get(F_SIGN)).length));
            } else {
                signImg.setImageBitmap(null);
            }
        } else {
            signP.setVisibility(View.GONE);
        }

        audioMedias.clear();
        // Online preview skips the local database, so the list stays empty after the clear above.
        if (!mIsOnlinePreview){
            // Loads this record's voice notes, matched on the gallery id from F_ID and on f_type
            // 3, oldest first by f_time.
            String where = "where f_galleryid=? and f_type = ? ";
            String[] whereArgs = new String[] { fieldKeyValue.get(F_ID) , String.valueOf(3) };
            String orderByString = " order by f_time asc";
            List<Media> mediaList = dataManager.selectMedias(where, whereArgs, orderByString,null,error);
            audioMedias.addAll(mediaList);
            // The adapter already holds audioMedias; when a new record is loaded, setItems plus
            // notify redraws it.
            if (audioAdapter != null){
                audioAdapter.setItems(audioMedias);
                audioAdapter.notifyDataSetChanged();
            }
        }
        // All five rows start hidden, and only rows whose field exists in this record are shown
        // again. A record without f_dcnf, for example, keeps that row hidden.
        view_dcjg.setVisibility(View.GONE);
        view_dcnf.setVisibility(View.GONE);
        view_dczt.setVisibility(View.GONE);
        view_dcrw.setVisibility(View.GONE);
        view_hcdy.setVisibility(View.GONE);


        // Outwork fields without a dedicated row go to the generic adapter. The five named fields
        // are skipped through continue, even when they are flagged as outwork.
        List<TaskField> configTaskOutWorks = new ArrayList<>();
        for (TaskField taskField : tuban.getTaskFields()) {
            if (F_DCJG.equals(taskField.f_fieldname)){
                view_dcjg.setVisibility(View.VISIBLE);
                name_dcjg.setText(taskField.f_alias + ":");
                // String.valueOf turns a null value into the text "null". That text is passed to
                // StringUtil.getString together with "null" and "", and the result becomes both
                // the origin value and the current pick.
                afterDcjg = originDcjg = StringUtil.getString(String.valueOf(taskField.getValue()) , "null" , "");
                // Only the option whose id matches is marked, and its label is shown. With no
                // match, every flag is cleared and the label keeps its previous text.
                for (SelectBean bean : jgBeanList){
                    if (bean.id.equals(afterDcjg)){
                        bean.isSelect = true;
                        tv_dcjg.setText(bean.name);
                    }else {
                        bean.isSelect = false;
                    }
                }
                continue;
            }
            if (F_DCNF.equals(taskField.f_fieldname)){
                view_dcnf.setVisibility(View.VISIBLE);
                name_dcnf.setText(taskField.f_alias + ":");
                // The year is kept as text; the year picker later parses it with
                // StringUtil.getInt.
                originDcnf = afterDcnf = StringUtil.getString(String.valueOf(taskField.getValue()) , "null" , "");
                tv_dcnf.setText(afterDcnf);
                continue;
            }
            if (F_DCZT.equals(taskField.f_fieldname)){
                view_dczt.setVisibility(View.VISIBLE);
                name_dczt.setText(taskField.f_alias + ":");
                // The status is fixed to "HC" on both sides instead of being read from the field.
                // Its row has no click listener, so save writes "HC" and the status never counts
                // as a change.
                originDczt = afterDczt = "HC";
                continue;
            }
            if (F_DCRW.equals(taskField.f_fieldname)){
                view_dcrw.setVisibility(View.VISIBLE);
                name_dcrw.setText(taskField.f_alias + ":");
                afterDcrw = originDcrw = StringUtil.getString(String.valueOf(taskField.getValue()) , "null" , "");
                for (SelectBean bean : rwBeanList){
                    if (bean.id.equals(afterDcrw)){
                        bean.isSelect = true;
                        tv_dcrw.setText(bean.name);
                    }else {
                        bean.isSelect = false;
                    }
                }
                continue;
            }
            if (F_HCDY.equals(taskField.f_fieldname)){
                view_hcdy.setVisibility(View.VISIBLE);
                name_hcdy.setText(taskField.f_alias + ":");
                afterHcdw = originHcdy = StringUtil.getString(String.valueOf(taskField.getValue()) , "null" , "");
                for (SelectBean bean : dyBeanList){
                    if (bean.id.equals(afterHcdw)){
                        bean.isSelect = true;
                        tv_hcdy.setText(bean.name);
                    }else {
                        bean.isSelect = false;
                    }
                }
                continue;
            }
            if (taskField.f_isoutwork == 1) {
                configTaskOutWorks.add(taskField);
            }
        }

        // Replaces the adapter's rows with this record's remaining outwork fields.
        configTaskWyxxAdapter.setDatas(configTaskOutWorks);

        //外业调查
        if (TextUtils.isEmpty(fieldKeyValue.get(F_TBBH)) || "null".equalsIgnoreCase(fieldKeyValue.get(F_TBBH))){
            // Shown when F_TBBH is missing, empty or the text "null" in any letter case; any other
            // value hides the survey block.
            view_dc.setVisibility(View.VISIBLE);
        }else {
            view_dc.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the four fixed option lists, each entry holding an id code, a display label and a
     * selected flag taken from the origin value. initDatas later recomputes the flags for the
     * lists its rows use.
     */
    private void initEnum(){
        jgBeanList.clear();
        jgBeanList.add(new SelectBean("BJ" , "北京督察局" ,
                "BJ".equals(originDcjg)));
        jgBeanList.add(new SelectBean("SY" , "沈阳督察局" ,
                "SY".equals(originDcjg)));
        jgBeanList.add(new SelectBean("SH" , "上海督察局" ,
                "SH".equals(originDcjg)));
        jgBeanList.add(new SelectBean("NJ" , "南京督察局" ,
                "NJ".equals(originDcjg)));
        jgBeanList.add(new SelectBean("JN" , "济南督察局" ,
                "JN".equals(originDcjg)));
        jgBeanList.add(new SelectBean("GZ" , "广州督察局" ,
                "GZ".equals(originDcjg)));
        jgBeanList.add(new SelectBean("WH" , "武汉督察局" ,
                "WH".equals(originDcjg)));
        jgBeanList.add(new SelectBean("CD" , "成都督察局" ,
                "CD".equals(originDcjg)));
        jgBeanList.add(new SelectBean("XA" , "西安督察局" ,
                "XA".equals(originDcjg)));
        jgBeanList.add(new SelectBean("ZD" , "总督察办" ,
                "ZD".equals(originDcjg)));

        ztBeanList.clear();
        ztBeanList.add(new SelectBean("HC" , "核查" ,
                "HC".equals(originDczt)));
        ztBeanList.add(new SelectBean("YS" , "疑似" ,
                "YS".equals(originDczt)));
        ztBeanList.add(new SelectBean("WT" , "问题" ,
                "WT".equals(originDczt)));
        ztBeanList.add(new SelectBean("ZG" , "整改" ,
                "ZG".equals(originDczt)));

        // Codes are two-digit texts matched by exact string, so a stored "1" would not match "01".
        rwBeanList.clear();
        rwBeanList.add(new SelectBean("01" , "农村乱占耕地建房" ,
                "01".equals(originDcrw)));
        rwBeanList.add(new SelectBean("02" , "重点工程项目未批先建" ,
                "02".equals(originDcrw)));
        rwBeanList.add(new SelectBean("03" , "挖田造湖" ,
                "03".equals(originDcrw)));
        rwBeanList.add(new SelectBean("04" , "“大棚房”问题" ,
                "04".equals(originDcrw)));
        rwBeanList.add(new SelectBean("05" , "批而未供土地" ,
                "05".equals(originDcrw)));
        rwBeanList.add(new SelectBean("06" , "闲置土地" ,
                "06".equals(originDcrw)));
        rwBeanList.add(new SelectBean("07" , "永久基本农田保护制度落实情况" ,
                "07".equals(originDcrw)));
        rwBeanList.add(new SelectBean("08" , "补充耕地项目" ,
                "08".equals(originDcrw)));
        rwBeanList.add(new SelectBean("09" , "省域内城乡建设用地增减挂钩项目" ,
                "09".equals(originDcrw)));
        rwBeanList.add(new SelectBean("10" , "跨省域调剂项目拆旧复垦情况" ,
                "10".equals(originDcrw)));
        rwBeanList.add(new SelectBean("11" , "省级土地卫片执法监管职责履行情况" ,
                "11".equals(originDcrw)));
        rwBeanList.add(new SelectBean("12" , "2019年耕地保护督察发现问题整改情况" ,
                "12".equals(originDcrw)));

        dyBeanList.clear();
        dyBeanList.add(new SelectBean("A" , "项目" ,
                "A".equals(originHcdy)));
        dyBeanList.add(new SelectBean("B" , "图斑" ,
                "B".equals(originHcdy)));
        dyBeanList.add(new SelectBean("C" , "房屋" ,
                "C".equals(originHcdy)));
        dyBeanList.add(new SelectBean("D" , "其他" ,
                "D".equals(originHcdy)));
    }



    /**
     * 初始化RecycleView
     */
    private void initRecycler() {
        audioRecordRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Up to 50 detached item views are kept before any are recycled.
        audioRecordRecycler.setItemViewCacheSize(50);

        // Binds each Media to a bubble whose width follows its length, and wires play on click and
        // delete on long press.
        audioAdapter = new SingleTypeAdapter<Media>(getActivity(), Media.class, R.layout.media_item_audio) {
            @Override
            protected void convert(ItemViewHolder holder, final Media item, final int position) {
                LinearLayout audioLayout = (LinearLayout) holder.getView(R.id.lay_audio);
                // Deleting is done by long press, so preview mode turns it off.
                if (mIsOnlinePreview){
                    audioLayout.setLongClickable(false);
                }else {
                    audioLayout.setLongClickable(true);
                }
                ImageView audioPlayImg = (ImageView) holder.getView(R.id.img_audioPlay);
                TextView audioTimeText = (TextView) holder.getView(R.id.tv_audioTime);
                if (item != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            getAudioLenght(item.getTimeLength()),
                            DensityUtil.dip2px(getActivity(), 35));
                    layoutParams.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
                    audioLayout.setLayoutParams(layoutParams);
                    audioTimeText.setText(item.getTimeLength() + "″");
                }
                // convert runs again on every notifyDataSetChanged, so the started item restarts
                // its animation and animationDrawable ends up pointing at that row's drawable.
                if (item.isStart()){
                    animationDrawable = (AnimationDrawable) audioPlayImg.getDrawable();
                    animationDrawable.start();
                }
                audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //暂停
                        if (isPlay && playMedia != null && playMedia == item){
                            // This is a second click on the bubble already playing; an identity
                            // comparison, not equals, decides it. Playback stops and the item's
                            // flag is cleared.
                            item.setStart(false);
                            if (animationDrawable != null){
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                            }
                            AudioPlayer.stop();
                            notifyDataSetChanged();
                            isPlay = false;
                            return;
                        }
                        // Stops whichever animation was running before switching to this item.
                        if (animationDrawable != null){
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                        }
                        // Only this item keeps its start flag, so after the rebind below only its
                        // row animates.
                        for (Media media : audioMedias){
                            if (media == item){
                                media.setStart(true);
                            }else {
                                media.setStart(false);
                            }
                        }

                        // The player is stopped before the new note plays, so an earlier note does
                        // not keep sounding.
                        AudioPlayer.stop();
                        notifyDataSetChanged();

                        isPlay = true;
                        playMedia = item;
                        String mediaPath ;
                        // Preview plays the remote URL directly; otherwise the local file path is
                        // used.
                        if (mIsOnlinePreview){
                            mediaPath = item.getDownloadUrl();
                        }else {
                            mediaPath = item.getLocalPath();
                        }
                        // A non-preview note without a local file is downloaded first and then
                        // played from the saved file.
                        if (!mIsOnlinePreview && (item.getLocalPath() == null || item.getLocalPath().equals(""))){
                            item.getDownloadUrl();
                            Observable.just(1).map(new Function<Integer, File>() {
                                @Override
                                public File apply(Integer integer) {
                                    try {
                                        //先把mp3下载到本地
                                        File dir = new File(SurveyApp.CONFIG_TASK_PATH + File.separator + fieldKeyValue.get(F_ID));
                                        // Files go to CONFIG_TASK_PATH/<F_ID>/<media id>.mp3.
                                        // mkdirs creates missing parent folders, and createNewFile
                                        // leaves an existing file of that name in place.
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        File file = new File(dir.getAbsolutePath(), item.getId() + ".mp3");
                                        file.createNewFile();
                                        // The server path is used over the download URL when
                                        // present. getObsUrl may then swap in another URL; an
                                        // empty result keeps the previous one.
                                        String url = TextUtils.isEmpty(item.getServerpath())? item.getDownloadUrl():item.getServerpath();
                                        String obsUrl = ((SurveyApp)getActivity().getApplication()).getSurveyLogic().getObsUrl(url, error);
                                        if(!TextUtils.isEmpty(obsUrl))
                                            url = obsUrl;
                                        // A false result becomes an exception carrying the
                                        // collected error text, which reaches the error consumer
                                        // below.
                                        boolean isSuccess = ((SurveyApp)getActivity().getApplication()).getSurveyLogic().downloadSamllFile(file, error, url);
                                        if (!isSuccess)
                                            throw new Exception(error.toString());
                                        return file;
                                    } catch (Throwable throwable) {
                                        // Checked exceptions from createNewFile and the download
                                        // are rethrown as they are, so the error consumer gets the
                                        // original throwable.
                                        throw sneakyThrow(throwable);
                                    }
                                }

                                //原样抛出受检异常，交给错误回调处理
                                @SuppressWarnings("unchecked")
                                private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                                    // Generic cast trick: T is inferred as an unchecked type at
                                    // the call, so the compiler accepts the throw without a throws
                                    // clause. The declared return value is never produced; it only
                                    // lets the caller write throw.
                                    throw (T) throwable;
                                }
                            }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
                                @Override
                                public void accept(File file) {
                                    String localPath = file.getAbsolutePath();
                                    // The local path is stored on the item and in the gallery
                                    // database, so later clicks play the file directly. A failed
                                    // database write only shows a toast, and playback still
                                    // starts.
                                    item.setLocalPath(localPath);
                                    boolean reuslt = GalleryDbManager.getInstance(getActivity()).updateLocalPath(item.getId(), localPath, error);
                                    if (!reuslt){
                                        Toast.makeText(getActivity(), "本地路径写入失败！", Toast.LENGTH_SHORT).show();
                                    }
                                    AudioPlayer.play(localPath, new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // Completion resets the shared animation to its first
                                            // frame and clears isPlay.
                                            if (animationDrawable != null){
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
                                    // A download failure clears this item's flag and the playback
                                    // state, then shows the throwable's message.
                                    item.setStart(false);
                                    if (animationDrawable != null) {
                                        animationDrawable.selectDrawable(0);
                                        animationDrawable.stop();
                                    }
                                    isPlay = false;
                                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else {
                            AudioPlayer.play(mediaPath, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    if (animationDrawable != null){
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
                        // Deletion asks first; only the positive button removes anything.
                        showComfrimDlg("是否删除该语音？", new TitleMessageDialog.TitleMessageDialogListener() {
                                    @Override
                                    public void onPositiveClick(TitleMessageDialog dialog) {
                                        dialog.dismiss();
                                        String mediaId = item.getId();
                                        // Matches both the media id column, named by F_ID, and the
                                        // owning record's id, so media rows of other records are
                                        // left alone.
                                        String where = F_ID + " = ?" + " and f_galleryid = ?";
                                        String[] whereArgs = new String[]{mediaId , fieldKeyValue.get(F_ID)};
                                        dataManager.deleteMedia(where, whereArgs);
                                        // Removes this exact item from the shared list, then
                                        // redraws; isChange marks the form as edited.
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
                                }
                        );
                        return true;
                    }
                });
            }
        };
        // This is the same list object as audioMedias, which initDatas and addAudio change in
        // place.
        audioAdapter.setItems(audioMedias);
        audioRecordRecycler.setAdapter(audioAdapter);

        outworkeditRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Draws a 1 dp gray divider between outwork rows.
        outworkeditRecycler.addItemDecoration(new ItemDecorationPowerful(RecyclerView.VERTICAL
                , rootView.getResources().getColor(R.color.color_grayBorder)
                , DensityUtil.dip2px(rootView.getContext(), 1)));
        configTaskWyxxAdapter = new ConfigTaskWyxxAdapter();
        outworkeditRecycler.setAdapter(configTaskWyxxAdapter);
    }



    private void initView() {
        view_dc = rootView.findViewById(R.id.view_configTaskWydc);
        view_dcjg = rootView.findViewById(R.id.view_configTaskWydc_dcjg);
        view_dcnf = rootView.findViewById(R.id.view_configTaskWydc_dcnf);
        view_dczt = rootView.findViewById(R.id.view_configTaskWydc_dczt);
        view_dcrw = rootView.findViewById(R.id.view_configTaskWydc_dcrw);
        view_hcdy = rootView.findViewById(R.id.view_configTaskWydc_hcdy);


        name_dcjg = rootView.findViewById(R.id.text_name_configTaskWydc_dcjg);
        name_dcnf = rootView.findViewById(R.id.text_name_configTaskWydc_dcnf);
        name_dczt = rootView.findViewById(R.id.text_name_configTaskWydc_dczt);
        name_dcrw = rootView.findViewById(R.id.text_name_configTaskWydc_dcrw);
        name_hcdy = rootView.findViewById(R.id.text_name_configTaskWydc_hcdy);


        tv_dcjg = rootView.findViewById(R.id.tv_configTaskWydc_dcjg);
        tv_dcnf = rootView.findViewById(R.id.tv_configTaskWydc_dcnf);
        tv_dczt = rootView.findViewById(R.id.tv_configTaskWydc_dczt);
        tv_dcrw = rootView.findViewById(R.id.tv_configTaskWydc_dcrw);
        tv_hcdy = rootView.findViewById(R.id.tv_configTaskWydc_hcdy);

        signP = rootView.findViewById(R.id.layout_configTaskWydc_sign);
        signName = rootView.findViewById(R.id.text_configTaskWydc_signName);
        signView = rootView.findViewById(R.id.layout_configTaskWydc_signView);
        signImg = rootView.findViewById(R.id.img_configTaskWydc_sign);
        signIcon = rootView.findViewById(R.id.img_configTaskWydc_signIcon);
        audioRecordRecycler = rootView.findViewById(R.id.recycler_configTaskWydc_audio);
        // Opens the signature screen; this fragment takes the result only from the
        // SignResultReceiver broadcast.
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signIntent = new Intent(getActivity(), SignActivity.class);
                startActivity(signIntent);
            }
        });
        outworkeditRecycler = rootView.findViewById(R.id.recycler_configTaskWydc_wyxx);

        // Reports keyboard state on every layout pass. The keyboard counts as shown when the part
        // of the window below the visible frame is taller than a third of the root height.
        // Example: a root of 1920 px with a visible bottom of 1000 gives 920 > 640, so shown; a
        // visible bottom of 1800 gives 120, so hidden.
        signP.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取窗口可见区域
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                boolean isShown;
                if (keypadHeight > screenHeight / 3) {
                    // 被遮挡高度超过屏幕高度的1/3，键盘显示
                    isShown = true;
                } else {
                    // 否则键盘隐藏
                    isShown = false;
                }
                // The listener stays null until setOnKeyBoardLister is called.
                if (onKeyBoardLister != null) {
                    onKeyBoardLister.showBaord(isShown);
                }

            }
        });

        view_dcjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker works on jgBeanList itself. The callback stores only the chosen id
                // and shows its label, leaving originDcjg for the change check.
                SelectPopupWindow sPopupWindow = new SelectPopupWindow(getActivity(), null, 0, jgBeanList);
                sPopupWindow.setSelectListener(new SelectPopupWindow.SelectListener() {
                    @Override
                    public void onSelect(TaskField f , SelectBean bean) {
                        afterDcjg = bean.id;
                        tv_dcjg.setText(bean.name);
                    }
                });
                sPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
        view_dcnf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the current year text; text that StringUtil.getInt cannot
                // read falls back to the given default.
                int year = StringUtil.getInt(afterDcnf , 2020);
                // Month and day are passed as 1, and only the year from the callback is kept, as
                // text.
                YearPickerDialog datePickerDialog = new YearPickerDialog(getActivity(), "请选择督察年份",
                        3, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        //设置年份
                        afterDcnf = String.valueOf(year);
                        tv_dcnf.setText(afterDcnf);
                    }
                }, year, 1, 1);
                datePickerDialog.show();
            }
        });
        view_dcrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPopupWindow sPopupWindow = new SelectPopupWindow(getActivity(), null, 0, rwBeanList);
                sPopupWindow.setSelectListener(new SelectPopupWindow.SelectListener() {
                    @Override
                    public void onSelect(TaskField f , SelectBean bean) {
                        afterDcrw = bean.id;
                        tv_dcrw.setText(bean.name);
                    }
                });
                sPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
        view_hcdy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPopupWindow sPopupWindow = new SelectPopupWindow(getActivity(), null, 0, dyBeanList);
                sPopupWindow.setSelectListener(new SelectPopupWindow.SelectListener() {
                    @Override
                    public void onSelect(TaskField f , SelectBean bean) {
                        afterHcdw = bean.id;
                        tv_hcdy.setText(bean.name);
                    }
                });
                sPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * 注册签名等广播
     */
    private SignResultReceiver signResultReciver;
    /**
     * Listens only for ACTIVITY_SIGN_ACTIION.
     */
    private void registReciver() {
        signResultReciver = new SignResultReceiver();
        IntentFilter intent = new IntentFilter(ACTIVITY_SIGN_ACTIION);
        // From API 33 on, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from being
        // delivered; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(signResultReciver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(signResultReciver, intent);
        }
    }

    /**
     * 签名界面回调
     */
    class SignResultReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            // Stores the value in the record's F_SIGN field and in the cache, and marks a change.
            // If the record has no such field, the image is still shown but nothing is stored.
            String signInfo = intent.getStringExtra("sign");
            if (tuban != null) {
                for (TaskField taskField : tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(F_SIGN)) {
                        taskField.setValue(signInfo);
                        fieldKeyValue.put(F_SIGN, signInfo);
                        isChange = true;
                        break;
                    }
                }
                if (signImg != null) {
                    signImg.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(signInfo), 0, Base64Util.decode(signInfo).length));
                }
            }
        }
    }

    /**
     * Shows a two-button confirmation. The listener receives the dialog and must dismiss it
     * itself, as the delete handler does.
     */
    private void showComfrimDlg(String content, TitleMessageDialog.TitleMessageDialogListener li) {
        TitleMessageDialog dialog = new TitleMessageDialog(getActivity(), null, content, 2);
        dialog.setCallback(li);
        dialog.setButtonTexts("否", "是");
        dialog.show();
        // setSize is applied after show.
        dialog.setSize(0.85, 0.22);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with registReciver in onCreateView, so the activity stops delivering to this
        // receiver once the view is gone.
        if (signResultReciver != null) {
            getActivity().unregisterReceiver(signResultReciver);
        }
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister keyBoardLister) {
        onKeyBoardLister = keyBoardLister;
    }

    /**
     * Copies the edits into the record's TaskField objects in memory and returns true whatever the
     * input.
     */
    @Override
    public boolean save(Gallery gallery) {
        if (configTaskWyxxAdapter != null) {
            // Adapter texts are keyed by field name; each key updates the first field with that
            // name.
            HashMap<String, String> contents = configTaskWyxxAdapter.contents;
            Set<String> keys = contents.keySet();
            for (String key : keys) {
                List<TaskField> fields = tuban.getTaskFields();
                for (TaskField taskField : fields) {
                    if (taskField.f_fieldname.equals(key)) {
                        Object values = contents.get(key);
                        Object ObjectValues;
                        // Converts each text by its declared column type: int4 and int through
                        // StringUtil.getInt with default 0, decimal and double through getDouble
                        // with default 0.0, and every other type kept as text. Example: "12" in an
                        // int4 field is stored as the number 12.
                        switch (taskField.f_fieldtype) {
                            case "int4":
                            case "int":
                                ObjectValues = StringUtil.getInt((String) values, 0);
                                break;
                            case "varchar":
                            case "text":
                                ObjectValues = values;
                                break;
                            case "decimal":
                            case "double":
                                ObjectValues = StringUtil.getDouble((String) values, 0.0);
                                break;
                            default:
                                ObjectValues = values;
                                break;
                        }
                        taskField.setValue(ObjectValues);
                        break;
                    }
                }
            }
        }

        // The five picker values overwrite their fields even when unchanged; fields missing from
        // the record are not written.
        for (TaskField f : tuban.getTaskFields()){
            if (F_DCJG.equals(f.f_fieldname)){
                f.setValue(afterDcjg);
                continue;
            }
            if (F_DCNF.equals(f.f_fieldname)){
                f.setValue(afterDcnf);
                continue;
            }
            if (F_DCZT.equals(f.f_fieldname)){
                f.setValue(afterDczt);
                continue;
            }
            if (F_DCRW.equals(f.f_fieldname)){
                f.setValue(afterDcrw);
                continue;
            }
            if (F_HCDY.equals(f.f_fieldname)){
                f.setValue(afterHcdw);
                continue;
            }
        }

        return true;
    }

    /**
     * Runs the same comparisons as checkChange but ignores isChange, so signature and voice-note
     * edits do not count.
     */
    @Override
    public boolean checkChangeWithoutAudio() {

        //外业调查中修改部分
        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> contents = configTaskWyxxAdapter.contents;
            Set<String> keys = contents.keySet();
            for (String key : keys) {
                List<TaskField> fields = tuban.getTaskFields();
                for (TaskField taskField : fields) {
                    if (taskField.f_fieldname.equals(key)) {
                        // Compares the text with the field value's toString. An int 5 against "5"
                        // matches, but a double 2.0 against "2" gives "2.0" and counts as a
                        // change; a null value never equals the text.
                        String values = contents.get(key);
                        Object ObjectValues = taskField.getValue();
                        if (ObjectValues != null){
                            ObjectValues = ObjectValues.toString();
                        }
                        if (!values.equals(ObjectValues)) {
                            return true;
                        }
                    }
                }
            }
        }

        // Both sides of each pair go through the same StringUtil.getString call before comparing,
        // so null and "null" are treated alike.
        if (!StringUtil.getString(afterDcjg , "null" , "").equals(StringUtil.getString(originDcjg , "null" , ""))){
            return true;
        }
        if (!StringUtil.getString(afterDcnf , "null" , "").equals(StringUtil.getString(originDcnf , "null" , ""))){
            return true;
        }
        if (!StringUtil.getString(afterDczt , "null" , "").equals(StringUtil.getString(originDczt , "null" , ""))){
            return true;
        }
        if (!StringUtil.getString(afterDcrw , "null" , "").equals(StringUtil.getString(originDcrw , "null" , ""))){
            return true;
        }
        if (!StringUtil.getString(afterHcdw , "null" , "").equals(StringUtil.getString(originHcdy , "null" , ""))){
            return true;
        }
        return false;
    }

    /**
     * Returns at once when a voice note or signature has changed; otherwise it runs the same
     * checks as checkChangeWithoutAudio.
     */
    @Override
    public boolean checkChange() {
        //语音或签名有无改变
        if (isChange) {
            return true;
        }

        //外业调查中修改部分
        if (configTaskWyxxAdapter != null) {
            HashMap<String, String> contents = configTaskWyxxAdapter.contents;
            Set<String> keys = contents.keySet();
            for (String key : keys) {
                List<TaskField> fields = tuban.getTaskFields();
                for (TaskField taskField : fields) {
                    if (taskField.f_fieldname.equals(key)) {
                        String values = contents.get(key);
                        Object ObjectValues = taskField.getValue();
                        if (ObjectValues != null){
                            ObjectValues = ObjectValues.toString();
                        }
                        if (!values.equals(ObjectValues)) {
                            return true;
                        }
                    }
                }
            }
        }

        if (!StringUtil.getString(afterDcjg , "null" , "").equals(StringUtil.getString(originDcjg , "null" , ""))){
            return true;
        }
        if (!StringUtil.getString(afterDcnf , "null" , "").equals(StringUtil.getString(originDcnf , "null" , ""))){
            return true;
        }
        if (!StringUtil.getString(afterDczt , "null" , "").equals(StringUtil.getString(originDczt , "null" , ""))){
            return true;
        }
        if (!StringUtil.getString(afterDcrw , "null" , "").equals(StringUtil.getString(originDcrw , "null" , ""))){
            return true;
        }
        if (!StringUtil.getString(afterHcdw , "null" , "").equals(StringUtil.getString(originHcdy , "null" , ""))){
            return true;
        }
        // isChange is false here, since true already returned at the top.
        return isChange;
    }

    @Override
    public void addAudio(Media media) {
        // Appends the new note and marks a change. All start flags are cleared, so no row restarts
        // its animation on the rebind; before the adapter exists, only the list is updated.
        audioMedias.add(media);
        isChange = true;
        if (audioAdapter != null) {
            for (Media m : audioMedias){
                m.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

}
