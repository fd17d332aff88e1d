/*
 * Shows a flight's location, distance, duration, photo time and capture types, and keeps an
 * editable list of audio recordings with tap-to-play and long-press delete. The task and flight
 * info come from the two-argument constructor or from saved state, and initData renders them once
 * onCreateView has bound the views. Recordings arrive through addAudio and live in audioList,
 * which backs the adapter. Every row shares the playback state (playing, playingMedia,
 * animDrawable), so starting one clip stops the one before. dataChanged records audio edits for
 * isDataChanged and is cleared whenever initData runs.
 */
package com.garralin.cloudquery_leader.airport.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import model.AirportInfo;
import model.AirportTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 基础信息fragment
 */
public class AirportBaseInfoFragment extends BaseFragment {
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * 最大语音秒数
     */
    private static final int MAX_AUDIO_SECONDS = 60 * 3;
    private TextView locationView;
    private TextView flyTimeView;
    private TextView flyDistanceView;
    private TextView takeTypeView;
    private TextView takePhotoTimeView;
    private View dividerView;

    //////////////////////// 语音
    /**
     * 语音列表
     */
    private final List<Media> audioList = new ArrayList<>();
    private RecyclerView audioRecycler;
    private CommonAdapter<Media> audioAdapter;
    private View.OnTouchListener touchListener;
    private AudioRecordButton.OnAudioTouchListener audioTouchListener;
    private AudioRecordButton.AudioFinishRecorderListener audioFinishListener;
    private BaseFragment.OnKeyBoardLister keyBoardListener;
    /**
     * Set when a tap starts a clip; together with playingMedia it turns a second tap on the same
     * row into a stop instead of a restart.
     */
    private boolean playing;
    /**
     * Animation of the row most recently bound with its start flag set; taps and completion reset
     * it to frame 0.
     */
    private AnimationDrawable animDrawable;
    private Media playingMedia;
    private View rootView;
    ///////////////////// 语音
    private boolean dataChanged = false;

    private AirportTask airportRoute;
    private AirportInfo flyInfo;

    public AirportBaseInfoFragment() {

    }

    /**
     * Only this constructor sets route and flyInfo, which initData reads. When the framework
     * recreates the fragment it uses the no-arg constructor, and onCreate takes both back from the
     * saved state.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public AirportBaseInfoFragment(AirportTask route, AirportInfo flyInfo) {
        this.airportRoute = route;
        this.flyInfo = flyInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            airportRoute = (AirportTask) savedInstanceState.getSerializable("airportRoute");
            flyInfo = (AirportInfo) savedInstanceState.getSerializable("flyInfo");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both objects must be Serializable for putSerializable, and the keys must match those
        // read back in onCreate.
        outState.putSerializable("airportRoute", airportRoute);
        outState.putSerializable("flyInfo", flyInfo);
    }

    /**
     * Requires non-null flyInfo and airportRoute and bound views. Because it clears dataChanged, a
     * refresh through updateFlyInfo also clears any pending audio-edit flag.
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        dataChanged = false;
        locationView.setText(flyInfo.getFlightInfo().getLocation());
        flyDistanceView.setText(flyInfo.getFlightInfo().getFlyDistance() + "");
        flyTimeView.setText(flyInfo.getFlightInfo().getFlyTimeLength());
        takePhotoTimeView.setText(flyInfo.getFlightInfo().getTakePhotoTime());

        StringBuffer sb = new StringBuffer();
        // Each comma-separated code adds its label plus a comma, and codes other than 1 and 4 are
        // skipped. For "1,3,4" the buffer holds the code-1 label, a comma, the code-4 label and a
        // trailing comma.
        for (String s : airportRoute.getTakeTypes().split(",")) {
            switch (s) {
                case "1":
                    sb.append("正射");
                    sb.append(",");
                    break;
                case "4":
                    sb.append("全景");
                    sb.append(",");
                    break;
            }
        }
        // Drops the trailing comma; if no code matched, the view keeps the text the layout gave
        // it.
        if (sb.length() > 0) {
            takeTypeView.setText(sb.substring(0, sb.length() - 1));
        }
    }

    @Override
    public boolean checkChange() {
        return false;
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {
        this.keyBoardListener = onKeyBoardLister;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Appends the recording and marks the data changed. Once the adapter exists, every start flag
     * is cleared before the refresh so no row rebinds with a running animation. The player itself
     * is not stopped here.
     */
    public void addAudio(Media media) {
        audioList.add(media);
        dataChanged = true;
        if (null != audioAdapter) {
            for (Media audio : audioList) {
                audio.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Returns the bubble width in px. totalWidth minus variableWidth is just minWidth (150dp), so
     * the screen width cancels out. Integer division splits that into 180 whole-pixel steps, which
     * are multiplied by the capped seconds, plus a 50dp base. Example at 3 px per dp: 450 / 180 =
     * 2, so a 60 s clip gets 2 × 60 + 150 = 270 px, and any clip of 180 s or more gets 510 px.
     */
    private int calcAudioWidth(long timeLength) {
        int totalWidth = DensityUtil.getScreenWidth(getActivity());
        int minWidth = DensityUtil.dp2px(getActivity(), 150);
        int variableWidth = totalWidth - minWidth;
        if (timeLength > MAX_AUDIO_SECONDS) {
            timeLength = MAX_AUDIO_SECONDS;
        }
        return (int) ((totalWidth - variableWidth) / MAX_AUDIO_SECONDS
                * timeLength) + DensityUtil.dp2px(getActivity(), 50);
    }

    private void initOptionalViews() {

    }

    /**
     * The layout manager refuses vertical scrolling and nested scrolling is off, and up to 50
     * off-screen row views stay cached. addAudio and the delete dialog change audioList and then
     * call notifyDataSetChanged to refresh the list.
     */
    @SuppressLint("SetTextI18n")
    private void setupAudioList() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this.getActivity()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
        audioRecycler.setLayoutManager(layoutManager);
        audioRecycler.setHasFixedSize(true);
        audioRecycler.setNestedScrollingEnabled(false);
        audioRecycler.setItemViewCacheSize(50);
        audioAdapter =
                new CommonAdapter<Media>(
                        getActivity(), Media.class, R.layout.item_audio_record_layout) {
                    @Override
                    protected void convert(ViewHolder holder, final Media a, int i) {
                        final LinearLayout timeLengthView = (LinearLayout) holder.getView(R.id.time_length);
                        timeLengthView.setLongClickable(true);
                        ImageView audioIconView = (ImageView) holder.getView(R.id.audio_img);
                        TextView timeTextView = (TextView) holder.getView(R.id.time_tv);
                        if (null != a) {
                            LinearLayout.LayoutParams lp =
                                    new LinearLayout.LayoutParams(
                                            calcAudioWidth(a.getTimeLength()),
                                            DensityUtil.dp2px(getActivity(), 35));
                            lp.setMargins(DensityUtil.dp2px(getActivity(), 10), 0, 0, 0);
                            timeLengthView.setLayoutParams(lp);
                            timeTextView.setText(a.getTimeLength() + "″");
                        }
                        if (a.isStart()) {
                            // The cast requires the audio_img drawable to be an AnimationDrawable;
                            // otherwise it throws ClassCastException.
                            animDrawable = (AnimationDrawable) audioIconView.getDrawable();
                            animDrawable.start();
                        }
                        timeLengthView.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the clip now playing acts as stop; the identity
                                        // comparison matches only that same Media object.
                                        if (playing && playingMedia != null && playingMedia == a) {
                                            a.setStart(false);
                                            if (null != animDrawable) {
                                                animDrawable.selectDrawable(0);
                                                animDrawable.stop();
                                            }
                                            AudioPlayer.stop();
                                            notifyDataSetChanged();
                                            playing = false;
                                            return;
                                        }
                                        // Otherwise it switches clips: it resets the old
                                        // animation, leaves only this row flagged, stops any
                                        // current playback and rebinds so convert starts this
                                        // row's animation.
                                        if (null != animDrawable) {
                                            animDrawable.selectDrawable(0);
                                            animDrawable.stop();
                                        }
                                        for (Media s : audioList) {
                                            s.setStart(s == a);
                                        }
                                        AudioPlayer.stop();
                                        notifyDataSetChanged();
                                        playing = true;
                                        playingMedia = a;
                                        // On completion the flag is cleared; when an animation is
                                        // held, it returns to frame 0 and playing is cleared. No
                                        // rebind happens on completion.
                                        AudioPlayer.play(
                                                a.getLocalPath(),
                                                new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        a.setStart(false);
                                                        if (null != animDrawable) {
                                                            animDrawable.selectDrawable(0);
                                                            animDrawable.stop();
                                                            playing = false;
                                                        }
                                                    }
                                                });
                                    }
                                });
                        // 长按删除语音
                        timeLengthView.setOnLongClickListener(
                                new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        // Deletion waits for confirmation; cancel only dismisses
                                        // the dialog.
                                        showConfirmDialog(
                                                "是否删除该语音？",
                                                new LogoffDialog.OnDialogListener() {
                                                    @Override
                                                    public void setConfirm(LogoffDialog logoffDialog) {
                                                        logoffDialog.dismiss();
                                                        audioList.remove(a);
                                                        // Deleting counts as a change just like adding, so
                                                        // isDataChanged turns true.
                                                        dataChanged = true;
                                                        if (null != audioAdapter) {
                                                            audioAdapter.notifyDataSetChanged();
                                                        }
                                                    }

                                                    @Override
                                                    public void setcancel(LogoffDialog logoffDialog) {
                                                        logoffDialog.dismiss();
                                                    }
                                                });
                                        // Consuming the long press keeps the click listener from
                                        // also firing.
                                        return true;
                                    }
                                });
                    }
                };
        audioAdapter.setItems(audioList);
        audioRecycler.setAdapter(audioAdapter);
    }

    private void initEventHandlers() {

    }


    /**
     * bindViews must run first because setupAudioList and initData use the bound views. initData
     * also needs airportRoute and flyInfo, set by the constructor or by onCreate.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_info_airport, container, false);

        // bind views
        bindViews();
        setupAudioList();
        initEventHandlers();
        initData();
        initOptionalViews();

        return rootView;
    }

    private void bindViews() {
        locationView = rootView.findViewById(R.id.tvLocation);
        flyTimeView = rootView.findViewById(R.id.tvFlyTimeLength);
        flyDistanceView = rootView.findViewById(R.id.tvFlyDistance);
        takeTypeView = rootView.findViewById(R.id.tvTakeType);
        takePhotoTimeView = rootView.findViewById(R.id.tvTakePhotoTime);

        dividerView = rootView.findViewById(R.id.divider_audio);
        audioRecycler = rootView.findViewById(R.id.audio_record_recycler);
    }

    /**
     * The dialog is built before the activity check; if the activity is already destroyed, it is
     * dropped without being shown. The size is set after show.
     */
    private void showConfirmDialog(String msg, LogoffDialog.OnDialogListener listener) {
        LogoffDialog logoffDialog = new LogoffDialog(getActivity(), null, msg, 2);
        logoffDialog.setOnDialogListener(listener);
        logoffDialog.setButtonTexts("否", "是");
        if (ContextUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        logoffDialog.show();
        logoffDialog.setDialogSize(0.85, 0.22);
    }

    public void setAudioListeners(View.OnTouchListener touchListener, AudioRecordButton.OnAudioTouchListener ataListener, AudioRecordButton.AudioFinishRecorderListener finishListener) {
        this.touchListener = touchListener;
        this.audioTouchListener = ataListener;
        this.audioFinishListener = finishListener;
    }

    /**
     * With refresh true, initData re-renders at once, so the views must already be bound and
     * dataChanged is reset. With refresh false, the new info first appears at the next initData,
     * which onCreateView runs.
     */
    public void updateFlyInfo(AirportInfo info, boolean refresh) {
        this.flyInfo = info;
        if (refresh) {
            initData();
        }
    }

    public void onEditModeChanged(boolean isEditMode) {

    }
}
