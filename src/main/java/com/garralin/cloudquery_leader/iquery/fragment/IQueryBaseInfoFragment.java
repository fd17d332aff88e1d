/*
 * Shows one IQueryBean as an editable form and gives the host ways to check the edits and write
 * them back. onCreateView finds the views, builds the bhdl, audio and history lists, binds the
 * listeners, then initData copies the held bean into the views and loadAudioList reads its saved
 * clips from the local database. The user can set the sdqk radios, edit bhdl entries through
 * BhdlAndMjAdapter, type mssm, pick a zxsjkdl code from a one-level popup, and play or delete
 * audio clips. The host later calls checkChange, isDataChanged, isValid and isSdqkValid to judge
 * the edits, and fillBean to copy them into a bean. The held bean, selectedDomain, audioList and
 * the valid flag are state shared between these listeners and the host-facing methods.
 */
package com.garralin.cloudquery_leader.iquery.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.FullyLinearLayoutManager;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectGroupBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoUICommom;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dialog.ConfigOneLevelSelectPop;
import com.garralin.cloudquery_leader.dialog.ConfigTwoLevelSelectPop1;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.iquery.adapter.BhdlAndMjAdapter;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import localdb.LocalDbHelper;

/**
 * Fragment with two ways in: the bean constructor, or the no-arg constructor followed by setBean.
 * The radio, popup and delete handlers and checkChange read the held bean without a null check, so
 * a bean must be set once the view exists.
 */
public class IQueryBaseInfoFragment extends BaseFragment {

    /**
     * Leaves bean null, so initData and loadAudioList do nothing until setBean supplies one.
     */
    public IQueryBaseInfoFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public IQueryBaseInfoFragment(IQueryBean bean) {
        this.bean = bean;
    }

    /**
     * 按钮事件
     */
    private View.OnTouchListener touchListener;

    /**
     * 录音长按
     */
    private AudioRecordButton.OnAudioTouchListener audioTouchListener;

    /**
     * 录音结束
     */
    private AudioRecordButton.AudioFinishRecorderListener audioFinishListener;
    /**
     * Inflated in onCreateView. All view lookups use it, and every popup is anchored to it.
     */
    private View rootView;

    private TextView tbbhView;
    private TextView addressView;
    private TextView createTimeView;
    private TextView tbdlView;
    private TextView areaView;

    private ImageView addDelImage;
    private View zxsjkdlLayout;
    private TextView zxsjkdlText;
    private ImageView zxsjkdlImage;
    private View zxsjkdlDivider;

    /**
     * Has two radios. When neither is checked, sdqk is unset, and fillBean then leaves the bean's
     * sdqk and bhdl untouched.
     */
    private RadioGroup sdqkGroup;
    private RadioButton changedRadio;
    private RadioButton noChangeRadio;

    private RecyclerView sddlRecycler;
    /**
     * Holds the bhdl entries as JSON. Its callbacks drive the valid flag, and checkChange,
     * isSdqkValid and fillBean query it.
     */
    private BhdlAndMjAdapter bhdlAdapter;
    private View sddlDivider;

    private EditText mssmEdit;

    /**
     * 语音
     */
    private static final int MAX_AUDIO_SECONDS = 180;
    /**
     * Final so that the audio adapter keeps pointing at the same list. loadAudioList, addAudio and
     * the delete handler change it in place.
     */
    private final List<Media> audioList = new ArrayList<>();
    private RecyclerView audioRecycler;
    private CommonAdapter<Media> audioAdapter;
    private View audioDivider;
    /**
     * True from the moment a clip starts until it is tapped again or finishes. It works together
     * with playingMedia to decide whether a tap stops or starts playback.
     */
    private boolean audioPlaying;
    /**
     * The AnimationDrawable of the last row that was bound with its start flag set. It is reset to
     * frame 0 before another clip plays.
     */
    private AnimationDrawable audioAnimation;
    private Media playingMedia;


    private RecyclerView historyRecycler;
    private TextView historyNoneText;
    private CommonAdapter<IQueryBean> historyAdapter;
    private List<IQueryBean> historyList = new ArrayList<>();
    /**
     * Dictionary number used both to look up tbdl for display and to fill the two-level bhdl
     * picker.
     */
    public final static String TB_DICNO = "300038";
    /**
     * Dictionary number for the zxsjkdl picker and for the lookup in initData.
     */
    public final static String ZXSJKDL_DICNO = "300020";
    /**
     * Null means no zxsjkdl code is chosen. fillBean then writes "" and checkChange compares
     * against "".
     */
    private EnumDomain selectedDomain = null;

    /**
     * Set only when an audio clip is added or deleted. initData resets it, and checkChange does
     * not look at audio.
     */
    private boolean dataChanged = false;

    private OnKeyBoardLister keyBoardListener;


    private IQueryBean bean;
    /**
     * Starts true. onMjValid from the bhdl adapter updates it, resetFocus sets it back to true,
     * and the host reads it through isValid.
     */
    private boolean valid = true;

    /**
     * Order matters here. findViews must fill the view fields before anything uses them, and the
     * adapters must exist before initData hands bhdl to bhdlAdapter. Listeners are bound before
     * initData, so the setChecked calls there also run the sdqk listener, and checking "no change"
     * clears bean.bhdl.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_info_iquery, container, false);
        findViews();
        initBhdlRecycler();
        initAudioRecycler();
        initHistoryRecycler();
        bindClickListeners();
        initData();
        loadAudioList();
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        dataChanged = false;
        if (bean != null) {
            // sdqk "1" checks "changed" and loads the bhdl JSON with tbmj as the parcel area. "0"
            // checks "no change". Any other value, including null or "", leaves both radios
            // unchecked and hides the list.
            if ("1".equals(bean.sdqk)) {
                changedRadio.setChecked(true);
                noChangeRadio.setChecked(false);
                sddlDivider.setVisibility(View.VISIBLE);
                sddlRecycler.setVisibility(View.VISIBLE);
                if (bhdlAdapter != null) {
                    bhdlAdapter.setParcelArea(bean.tbmj);
                    bhdlAdapter.setJson(bean.bhdl);
                }
            } else {
                if ("0".equals(bean.sdqk)) {
                    changedRadio.setChecked(false);
                    noChangeRadio.setChecked(true);
                } else {
                    changedRadio.setChecked(false);
                    noChangeRadio.setChecked(false);
                }
                sddlDivider.setVisibility(View.GONE);
                sddlRecycler.setVisibility(View.GONE);
            }
            tbbhView.setText(bean.tbbh);
            addressView.setText(bean.zlwz);
            // A createTime of zero or below leaves the time view as it was.
            if (bean.createTime > 0) {
                createTimeView.setText(DateUtils2.formatTime(bean.createTime, dateFormat));
            }
            tbdlView.setText(bean.tbdl);
            // A tbdl that already contains "-" is shown as is. Otherwise it is taken as a code in
            // the TB_DICNO dictionary and shown as name, "-", code: a code c whose name is n shows
            // "n-c". If the lookup finds nothing, the raw value set just above stays.
            if (!TextUtils.isEmpty(bean.tbdl)) {
                if (bean.tbdl.contains("-")) {
                    tbdlView.setText(bean.tbdl);
                } else {
                    EnumDomain domain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(NumberUtils.toLong(TB_DICNO), bean.tbdl);
                    if (domain != null) {
                        tbdlView.setText(domain.f_name + "-" + domain.f_code);
                    }
                }
            }
            // String concatenation turns the numeric area into text for display.
            areaView.setText(bean.tbmj + "");
            mssmEdit.setText(bean.mssm);
            // A saved zxsjkdl code is the chosen one, so fillBean keeps it.
            selectedDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(NumberUtils.toLong(ZXSJKDL_DICNO), bean.zxsjkdl);
        }
    }

    /**
     * Empty. It runs last in findViews, after every view is found and the zxsjkdl controls are
     * hidden.
     */
    private void initViewsHook() {

    }

    private void findViews() {
        tbbhView = rootView.findViewById(R.id.tvTbbh);
        addressView = rootView.findViewById(R.id.tvAddress);
        createTimeView = rootView.findViewById(R.id.tvCreateTime);
        tbdlView = rootView.findViewById(R.id.tvTbdl);
        areaView = rootView.findViewById(R.id.tvArea);

        addDelImage = rootView.findViewById(R.id.iv_zxsjkdl_add_del);
        zxsjkdlLayout = rootView.findViewById(R.id.ll_zxsjkdl);
        zxsjkdlText = rootView.findViewById(R.id.tv_zxsjkdl);
        zxsjkdlImage = rootView.findViewById(R.id.iv_zxsjkdl);
        zxsjkdlDivider = rootView.findViewById(R.id.divider_zxsjkdl);
        // The add/delete image, the zxsjkdl row and its divider all start hidden. Only the add
        // branch of the image's click handler shows the row and divider.
        addDelImage.setVisibility(View.GONE);
        zxsjkdlLayout.setVisibility(View.GONE);
        zxsjkdlDivider.setVisibility(View.GONE);

        sdqkGroup = rootView.findViewById(R.id.rg_sdqk);
        changedRadio = rootView.findViewById(R.id.rb_sdqk_changed);
        noChangeRadio = rootView.findViewById(R.id.rb_sdqk_no_change);

        sddlRecycler = rootView.findViewById(R.id.recyclerview_sddl);
        sddlDivider = rootView.findViewById(R.id.divider_sddl);

        mssmEdit = rootView.findViewById(R.id.et_wyms);

        audioDivider = rootView.findViewById(R.id.divider_audio);
        audioRecycler = rootView.findViewById(R.id.audio_record_recycler);

        historyNoneText = rootView.findViewById(R.id.tv_history_none);
        historyRecycler = rootView.findViewById(R.id.history_recycler);

        initViewsHook();
    }

    private void initHistoryRecycler() {
        // History rows are measured with FullyLinearLayoutManager. The list starts empty until
        // setHistoryList supplies items.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        historyRecycler.setLayoutManager(layoutManager);
        historyAdapter = new CommonAdapter<IQueryBean>(getActivity(), IQueryBean.class, R.layout.item_layout_tb_history) {
            @Override
            protected void convert(ViewHolder holder, IQueryBean bean, int position) {
                TextView tvHistory = holder.getView(R.id.tv_history_desc);
                // Each bind reads the saved "rname" from the "user" preferences, default "", and
                // passes it to getHistoryDesc to build the row text.
                tvHistory.setText(bean.getHistoryDesc((String) PreferenceUtil.get(IQueryBaseInfoFragment.this.getContext(), "user", "rname", "")));
            }
        };
        historyAdapter.setItems(historyList);
        historyRecycler.setAdapter(historyAdapter);
    }

    private void bindClickListeners() {
        addDelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts valid back to true and takes focus off the bhdl list before a dialog or
                // popup opens.
                resetFocus();
                // A hidden row means the image acts as "add": it shows the row, makes it clickable
                // again and switches to the delete icon. A visible row means "delete", which asks
                // for confirmation first.
                if (zxsjkdlLayout.getVisibility() == View.GONE) {
                    zxsjkdlLayout.setVisibility(View.VISIBLE);
                    zxsjkdlImage.setVisibility(View.VISIBLE);
                    zxsjkdlLayout.setClickable(true);
                    zxsjkdlDivider.setVisibility(View.VISIBLE);
                    addDelImage.setImageResource(R.mipmap.icon_del_round);
                } else {
                    GwContentWrapDialog dialog = new GwContentWrapDialog(getContext(), "提示", "确定删除最新数据库地类吗？");
                    dialog.show();
                    dialog.setLeftButtonText("取消");
                    dialog.setRightButtonText("确定");
                    dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
                        @Override
                        public void onLeftButtonClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClick() {
                            dialog.dismiss();
                            // Clearing the choice makes fillBean write "" for zxsjkdl. The row
                            // stays non-clickable until the add branch runs again.
                            selectedDomain = null;
                            zxsjkdlLayout.setVisibility(View.GONE);
                            zxsjkdlText.setText("");
                            zxsjkdlDivider.setVisibility(View.GONE);
                            addDelImage.setImageResource(R.mipmap.icon_add_round_big);
                        }
                    });
                }
            }
        });


        zxsjkdlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFocus();
                // A single-level TaskField for ZXSJKDL_DICNO with no value set. None of the
                // top-level domains (parent argument 0) starts out selected unless one's code
                // matches the unset value's string form.
                TaskField taskField = new TaskField();
                taskField.f_dicno = ZXSJKDL_DICNO;
                taskField.f_displaytype = AutoUICommom.SING_ONE_LEVEL;
                taskField.f_diclevel = 1;
                List<EnumDomain> enumDomainList = ConfigDbHelper.getInstance().getEnumDomains(Integer.parseInt(ZXSJKDL_DICNO), 0);
                // Returns null when the dictionary has no entries, and the popup receives that
                // null as is.
                List<SelectBean> selectBeanList = buildSelectBeans(enumDomainList, taskField);

                ConfigOneLevelSelectPop oneLevelSelectPop = new ConfigOneLevelSelectPop(getActivity(), taskField, 0, selectBeanList);
                oneLevelSelectPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

                oneLevelSelectPop.setOnSelectListener(new ConfigOneLevelSelectPop.OnSelectListener() {
                    @Override
                    public void OnSelect(TaskField taskField, SelectBean selectBean) {
                        // selectBean.id is the domain's f_id as text, set in buildSelectBeans, so
                        // parsing it recovers the domain.
                        EnumDomain domain = ConfigDbHelper.getInstance().getEnumDomainByFid(Long.parseLong(selectBean.id));
                        if (domain != null){
                            // Picking the same code as the bean's tbdl is refused: the choice is
                            // cleared, a toast explains, and the row stays clickable. Any other
                            // pick is stored, its name shown, the arrow hidden and the row locked,
                            // so changing it means deleting and adding again.
                            if (domain.f_code.equals(bean.tbdl)){
                                selectedDomain = null;
                                ToastUtil.showMsg(getContext(),"图斑地类与最新数据库地类暂不支持相同选择，请重新选择");
                            }else {
                                selectedDomain = domain;
                                zxsjkdlText.setText(domain.f_name);
                                zxsjkdlImage.setVisibility(View.GONE);
                                zxsjkdlLayout.setClickable(false);
                            }
                        }

                    }
                });

                oneLevelSelectPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        sdqkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_sdqk_changed) {
                    sddlDivider.setVisibility(View.VISIBLE);
                    sddlRecycler.setVisibility(View.VISIBLE);
                    if (bhdlAdapter != null) {
                        // Each switch to "changed" refreshes the parcel area from tbmj. Existing
                        // entries in the adapter are kept.
                        bhdlAdapter.setParcelArea(bean.tbmj);
                    }
                } else {
                    sddlDivider.setVisibility(View.GONE);
                    sddlRecycler.setVisibility(View.GONE);

                    bean.bhdl = "";
                    if (bhdlAdapter != null) {
                        bhdlAdapter.setJson(bean.bhdl);
                    }
                }
            }
        });
    }

    /**
     * Does nothing. The keyboard state is not used in this fragment.
     */
    public void onKeyboardStateChanged(boolean isOpen) {
    }

    private void initBhdlRecycler() {
        // Vertical list with a 1-unit divider, 1dp thick, in divider_color. The adapter starts
        // with empty JSON, and initData loads the bean's bhdl later.
        sddlRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        sddlRecycler.addItemDecoration(new ItemDecorationPowerful(1
                , getContext().getResources().getColor(R.color.divider_color)
                , DensityUtil.dip2px(getContext(), 1)));
        bhdlAdapter = new BhdlAndMjAdapter("");
        bhdlAdapter.setClickListener(new BhdlAndMjAdapter.OnBhdlAndMjClickListener() {
            @Override
            public void chooseBhdl(String mj, BhdlAndMjAdapter.CallBack callBack) {
                TaskField taskField = new TaskField();
                taskField.f_dicno = TB_DICNO;
                taskField.f_displaytype = AutoUICommom.SING_ONE_LEVEL;
                taskField.f_diclevel = 2;
                taskField.setValue(mj);
                List<EnumDomain> enumDomainList = ConfigDbHelper.getInstance().getEnumDomains(NumberUtils.parseInt(TB_DICNO), 0);

                List<String> disabledIds = new ArrayList<>();
                disabledIds.add(bean.tbdl);
                List<SelectGroupBean> selectGroupBeanList = buildSelectGroups(enumDomainList, taskField, disabledIds);
                ConfigTwoLevelSelectPop1 typeSelectPop = new ConfigTwoLevelSelectPop1(getActivity(), 0, selectGroupBeanList);

                typeSelectPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

                typeSelectPop.setOnSelectListener(new ConfigTwoLevelSelectPop1.OnSelectListener() {
                    @Override
                    public void onSelect(TaskField taskField, SelectBean selectBean) {
                        // Maps the chosen f_id back to its EnumDomain and hands it to the
                        // adapter's callback, which updates that entry.
                        EnumDomain enumDomainByFid = ConfigDbHelper.getInstance().getEnumDomainByFid(Long.parseLong(selectBean.id));
                        if (callBack != null) {
                            callBack.onBhdlChoosed(enumDomainByFid);
                        }
                    }
                });

                typeSelectPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void clearFocus() {
                sddlRecycler.clearFocus();
            }

            @Override
            public void onMjValid(boolean isValid) {
                setValid(isValid);
            }

            @Override
            public void onInfoChanged() {

            }
        });
        sddlRecycler.setAdapter(bhdlAdapter);
    }


    /**
     * 获取音频数据
     */
    private void loadAudioList() {
        // With no bean there is no xcId to query, so the current list is left untouched.
        if (bean == null) {
            return;
        }
        // The list is cleared and refilled in place, so the adapter keeps the same list object.
        audioList.clear();
        // Selects the media rows of the bean's xcId with f_type 3, oldest first by f_time.
        String sql = "where f_galleryid=? and f_type = ? ";
        String[] param = new String[]{bean.xcId, String.valueOf(3)};
        String orderby = " order by f_time asc";


        List<Media> list = LocalDbHelper.getInstance().queryMedia(sql, param, orderby, null, new StringBuffer());
        audioList.addAll(list);
        if (audioAdapter != null) {
            audioAdapter.setItems(audioList);
            audioAdapter.notifyDataSetChanged();
        }
        // The divider shows only when at least one clip was loaded.
        if (CollectionUtils2.isEmpty(audioList)) {
            audioDivider.setVisibility(View.GONE);
        } else {
            audioDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 计算宽度
     */
    private int computeAudioWidth(long seconds) {
        // tempW1 - tempW2 equals 150dp in pixels, so the screen width cancels out of the result.
        int tempW1 = DensityUtil.getScreenWidth(getActivity());
        int tempW2 = tempW1 - DensityUtil.dip2px(getActivity(), 150);
        // Clips longer than 180 seconds get the same width as a 180-second clip.
        long time = seconds > 180 ? 180 : seconds;
        // The multiply comes before the division. At density 3, 150dp is 450px, so a 60 s clip is
        // 150 + 450 * 60 / 180 = 300px and any clip of 180 s or more is 600px.
        long resultWidth = (tempW1 - tempW2) * time / 180;
        // A 50dp base keeps even a zero-second clip visible.
        int voiceWidth = DensityUtil.dip2px(getActivity(), 50);
        return voiceWidth + (int) resultWidth;
    }

    private void initAudioRecycler() {
        // Vertical scrolling is turned off, so the clips scroll with the surrounding page. Up to
        // 50 row views are cached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        audioRecycler.setLayoutManager(layoutManager);
        audioRecycler.setHasFixedSize(true);
        audioRecycler.setNestedScrollingEnabled(false);
        audioRecycler.setItemViewCacheSize(50);
        audioAdapter = new CommonAdapter<Media>(getActivity(), Media.class, R.layout.item_audio_record_layout) {
            @Override
            protected void convert(ViewHolder holder, final Media item, int position) {
                LinearLayout timeLayout = holder.getView(R.id.time_length);
                timeLayout.setLongClickable(true);
                ImageView audioImage = holder.getView(R.id.audio_img);
                TextView timeText = holder.getView(R.id.time_tv);
                // Each row is 35dp high with a 10dp left margin, its width grows with the clip
                // length, and its label shows the seconds.
                if (item != null) {
                    //长度显示
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(computeAudioWidth(item.getTimeLength()), DensityUtil.dip2px(getActivity(), 35));
                    layoutParams.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
                    timeLayout.setLayoutParams(layoutParams);
                    timeText.setText(item.getTimeLength() + "″");
                }

                // Only the row whose start flag is set gets animated. Its audio_img drawable must
                // be an AnimationDrawable for the cast to work.
                if (item.isStart()) {
                    //开启动画
                    audioAnimation = (AnimationDrawable) audioImage.getDrawable();
                    audioAnimation.start();
                }

                //播放
                timeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the clip that is already playing stops it: the flag is cleared,
                        // the animation returns to frame 0, the player stops, and the list
                        // redraws.
                        if (audioPlaying && playingMedia != null && playingMedia == item) {
                            item.setStart(false);
                            if (audioAnimation != null) {
                                audioAnimation.selectDrawable(0);
                                audioAnimation.stop();
                            }
                            AudioPlayer.stop();
                            //刷新数据
                            notifyDataSetChanged();
                            audioPlaying = false;
                            return;
                        }

                        // Otherwise the previous animation is reset, only this clip is flagged by
                        // reference equality, and any playback is stopped. The refresh then lets
                        // convert start this row's animation before the file at its local path
                        // plays.
                        if (audioAnimation != null) {
                            audioAnimation.selectDrawable(0);
                            audioAnimation.stop();
                        }
                        for (Media obj : audioList) {
                            if (obj == item) {
                                obj.setStart(true);
                            } else {
                                obj.setStart(false);
                            }
                        }
                        AudioPlayer.stop();
                        //刷新数据
                        notifyDataSetChanged();
                        audioPlaying = true;
                        playingMedia = item;
                        AudioPlayer.play(item.getLocalPath(),
                                new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        item.setStart(false);
                                        if (audioAnimation != null) {
                                            audioAnimation.selectDrawable(0);
                                            audioAnimation.stop();
                                            audioPlaying = false;
                                        }
                                    }
                                });
                    }
                });

                timeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Confirmed deletion removes the row matching both the media id and the
                        // bean's xcId, marks dataChanged, and drops the clip from the list.
                        // Returning true consumes the long press, so no click follows.
                        showDeleteConfirm("是否删除该语音？", new LogoffDialog.OnDialogListener() {
                            @Override
                            public void setConfirm(LogoffDialog dialog) {
                                dialog.dismiss();
                                LocalDbHelper.getInstance().deleteMedia("f_id = ? and f_galleryid = ?",
                                        new String[]{item.getId(), bean.xcId});
                                dataChanged = true;
                                audioList.remove(item);
                                if (audioAdapter != null) {
                                    audioAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void setcancel(LogoffDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        return true;
                    }
                });
            }
        };
        audioAdapter.setItems(audioList);
        audioRecycler.setAdapter(audioAdapter);
    }

    private void showDeleteConfirm(String title, LogoffDialog.OnDialogListener listener) {
        // Listener and button texts are set before show. Nothing is shown if the activity is
        // already destroyed, and the size is applied only after show().
        final LogoffDialog logoffDialog = new LogoffDialog(getActivity(), null, title, 2);
        logoffDialog.setOnDialogListener(listener);
        logoffDialog.setButtonTexts("否", "是");
        if (ContextUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        logoffDialog.show();
        logoffDialog.setDialogSize(0.85, 0.22);

    }

    /** Closes the soft keyboard that an input of this form opened. */
    public void hideKeyboard() {
        // Does nothing when the fragment has no view, which is the case before onCreateView or
        // after the view is destroyed.
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called at the start of the popup and dialog click handlers.
     */
    public void resetFocus() {
        setValid(true);
        sddlRecycler.clearFocus();
    }

    /**
     * 增加录音文件
     */
    public void addAudio(Media media) {
        // Marks dataChanged and clears every start flag, so no row animates after the refresh.
        audioList.add(media);
        dataChanged = true;
        //刷新数据
        if (audioAdapter != null) {
            for (Media obj : audioList) {
                obj.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean checkChange() {

        // A radio counts as a change only when it is checked and the saved sdqk differs. For
        // example, saved "1" with "no change" checked returns true, while leaving both unchecked
        // never counts here.
        if (!"0".equals(bean.sdqk) && noChangeRadio.isChecked()) {
            return true;
        }
        if (!"1".equals(bean.sdqk) && changedRadio.isChecked()) {
            return true;
        }
        // bean.mssm, passed through NumberUtils.replace with "null" and "", is compared with the
        // trimmed edit text, so trailing spaces typed by the user are not a change.
        if (!NumberUtils.replace(bean.mssm, "null", "").equals(mssmEdit.getText() != null ? mssmEdit.getText().toString().trim() : "")) {
            return true;
        }
        // bhdl edits count only while "changed" is checked. Otherwise the list is hidden and
        // already emptied.
        if (changedRadio.isChecked() && bhdlAdapter != null && bhdlAdapter.hasChangesFrom(bean.bhdl)) {
            return true;
        }
        if (!(selectedDomain != null ? selectedDomain.f_code : "").equals(bean.zxsjkdl)) {
            return true;
        }

        return false;
    }

    /**
     * Reports only audio additions or deletions since the last initData.
     */
    public boolean isDataChanged() {
        return dataChanged;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * With "changed" checked, at least one bhdl entry must be complete and every entry must be
     * complete. With 3 entries and 2 complete it returns false; with 0 complete it returns false.
     * Any other radio state returns true.
     */
    public boolean isSdqkValid() {
        if (changedRadio.isChecked()) {
            if (bhdlAdapter != null) {
                if (bhdlAdapter.getCompleteCount() == 0) {
                    return false;
                }
                return bhdlAdapter.getCompleteCount() == bhdlAdapter.getInfoCount();
            }
        }
        return true;
    }


    /**
     * Writes into the bean passed in, which may differ from the held one. With neither radio
     * checked, sdqk and bhdl keep their values. zxsjkdl is always overwritten. The result is
     * always true.
     */
    public boolean fillBean(IQueryBean bean) {
        if (changedRadio.isChecked()) {
            bean.sdqk = "1";
            if (bhdlAdapter != null) {
                // The adapter builds the JSON, given the target bean's current bhdl as its input.
                bean.bhdl = bhdlAdapter.getInfoJson(bean.bhdl);
            }
        } else if (noChangeRadio.isChecked()) {
            bean.sdqk = "0";
            bean.bhdl = "";
        }

        if (mssmEdit.getText() != null) {
            bean.mssm = mssmEdit.getText().toString().trim();
        }

        bean.zxsjkdl = selectedDomain != null ? selectedDomain.f_code : "";

        return true;
    }

    /**
     * Must run after onCreateView, because the empty-state text and the list are shown or hidden
     * here. A null or empty list shows only the "none" text.
     */
    public void setHistoryList(List<IQueryBean> historyList) {
        this.historyList = historyList;
        if (CollectionUtils2.isEmpty(historyList)) {
            historyNoneText.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.GONE);
        } else {
            historyNoneText.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.VISIBLE);
            if (historyAdapter != null) {
                historyAdapter.setItems(historyList);
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setAudioListeners(View.OnTouchListener touchListener, AudioRecordButton.OnAudioTouchListener audioTouchListener, AudioRecordButton.AudioFinishRecorderListener audioFinishListener) {
        // These listeners are only stored here.
        this.touchListener = touchListener;
        this.audioTouchListener = audioTouchListener;
        this.audioFinishListener = audioFinishListener;
    }


    /**
     * With refresh set, initData re-reads the new bean into the views and resets dataChanged. The
     * audio list is not reloaded here.
     */
    public void setBean(IQueryBean bean, boolean refresh) {
        this.bean = bean;
        if (refresh) {
            initData();
        }
    }


    /**
     * A single formatter shared by every instance. Its locale is fixed when the class loads.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    public void setOnKeyBoardLister(OnKeyBoardLister lister) {
        // Stored only. The listener is not called anywhere in this class.
        this.keyBoardListener = lister;
    }



    /**
     * 解析枚举,构建选择列表
     */
    private List<SelectBean> buildSelectBeans(List<EnumDomain> enumDomains, TaskField taskField) {

        List<SelectBean> selectBeanList;
        if (CollectionUtils2.isNotEmpty(enumDomains)) {
            selectBeanList = new ArrayList<>();
            SelectBean selectBean;
            String[] selects = null;
            String value = String.valueOf(taskField.getValue());
            if (value.contains("&")) {
                //多选
                selects = value.split("&");
            }

            boolean isSelect;
            for (EnumDomain enumDomain : enumDomains) {
                if (selects != null) {
                    isSelect = false;
                    for (String code : selects) {
                        if (code.equals(enumDomain.f_code)) {
                            isSelect = true;
                            break;
                        }
                    }
                    selectBean = new SelectBean(String.valueOf(enumDomain.f_id), enumDomain.f_name, isSelect);
                } else {
                    selectBean = new SelectBean(String.valueOf(enumDomain.f_id), enumDomain.f_name, String.valueOf(taskField.getValue()).equals(enumDomain.f_code));
                }
                selectBeanList.add(selectBean);
            }

            return selectBeanList;
        }
        return null;
    }

    /**
     * 解析枚举,构建二级选择列表
     */
    private List<SelectGroupBean> buildAllSelectGroups(List<EnumDomain> enumDomains, TaskField taskField) {
        // The same as buildSelectGroups, but with no codes disabled.
        return buildSelectGroups(enumDomains, taskField, null);
    }

    /**
     * The first pass turns every domain with f_pid -1 into a group, in input order. The second
     * pass appends to each group the domains whose f_pid equals that group's id, so deeper levels
     * and domains without a group are left out. For example, a value of "01&02" checks codes 01
     * and 02 but not 0. Returns null for a null or empty list.
     */
    private List<SelectGroupBean> buildSelectGroups(List<EnumDomain> enumDomains, TaskField taskField, List<String> disabledIds) {
        List<SelectGroupBean> selectGroupBeanList;
        if (CollectionUtils2.isNotEmpty(enumDomains)) {
            selectGroupBeanList = new ArrayList<>();
            SelectGroupBean selectGroupBean;
            SelectBean selectBean;
            //组装组
            for (EnumDomain enumDomain : enumDomains) {
                //-1表示组
                if (enumDomain.f_pid == -1) {
                    selectGroupBean = new SelectGroupBean(String.valueOf(enumDomain.f_id), enumDomain.f_name);
                    selectGroupBeanList.add(selectGroupBean);
                }
            }
            //组装item
            List<SelectBean> selectBeanList = null;
            if (CollectionUtils2.isNotEmpty(selectGroupBeanList)) {
                for (SelectGroupBean groupBean : selectGroupBeanList) {
                    for (EnumDomain enumDomain : enumDomains) {
                        // The group id is f_id as text, so parsing it back gives the parent id to
                        // match.
                        if (enumDomain.f_pid == Long.parseLong(groupBean.id)) {
                            selectBeanList = groupBean.getSelectBeen();
                            // A group's item list is created when its first child is found.
                            if (null == selectBeanList) {
                                selectBeanList = new ArrayList<>();
                                groupBean.setSelectBeen(selectBeanList);
                            }
                            // A code counts as selected only when it is one of the "&"-separated
                            // codes of the value.
                            selectBean = new SelectBean(String.valueOf(enumDomain.f_id), enumDomain.f_name, ("&" + String.valueOf(taskField.getValue()) + "&").contains("&" + enumDomain.f_code + "&"));
                            if (CollectionUtils2.isNotEmpty(disabledIds)) {
                                // Codes listed in disabledIds stay visible but cannot be chosen.
                                if (disabledIds.contains(enumDomain.f_code)) {
                                    selectBean.isEnabled = false;
                                }
                            }
                            selectBeanList.add(selectBean);
                        }
                    }
                }
            }

            return selectGroupBeanList;
        }
        return null;
    }
}
