/*
 * Base for config-task forms that list audio recordings. It keeps the host's keyboard listener,
 * builds two-button confirmation dialogs, sizes each audio bar by its length and supplies
 * AudioAdapter, which plays one recording at a time. A recording with no local path is first
 * downloaded into a folder named by the adapter's f_id. Its path is then saved to the database and
 * the file is played. Pending downloads are held in audioDownloads and cleared when the view is
 * destroyed. A long click on a row goes through AudioLongClickListener to DeleteConfirmListener,
 * which reads this fragment's dataManager, isChange and audioAdapter.
 */
package com.garralin.cloudquery_leader.dailytask.fragment.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import multitype.MultiTypeAdapter;
import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

public abstract class ConfigTaskFragment extends BaseWithAudioFragment{
    /**
     * DeleteConfirmListener sets this to true once an audio is deleted.
     */
    protected boolean isChange;
    /**
     * When true, rows play from the download URL and long click is turned off. When false, they
     * play the local file, downloading it first if the path is empty.
     */
    protected boolean mIsOnlinePreview;
    protected BaseFragment.OnKeyBoardLister onKeyBoardLister;
    /**
     * Shared error text for getObsUrl, downloadSamllFile and updateMediaLocalPath. A failed
     * download throws it as the message that the toast shows.
     */
    protected StringBuffer error = new StringBuffer();
    /**
     * DeleteConfirmListener refreshes this adapter after a deletion, and skips the refresh when it
     * is null.
     */
    protected SingleTypeAdapter<Media> audioAdapter;

    /**
     * When this is null, a confirmed delete only closes the dialog.
     */
    protected ConfigTaskDataManager dataManager;
    /**
     * Cap on the length used for bar width, compared in the same unit as Media.getTimeLength,
     * which rows show with a ″ mark.
     */
    public static final int MaxAudioTime = 180;
    private final CompositeDisposable audioDownloads = new CompositeDisposable();
    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister){
        this.onKeyBoardLister = onKeyBoardLister;
    }
    @Override
    public void setOrginGallery(Gallery gallery){}

    @Override
    public void onDestroyView() {
        // clear disposes running downloads so their callbacks, which call getActivity and touch
        // the adapter, do not run after the view is gone. Unlike dispose, it leaves the container
        // usable for a recreated view.
        audioDownloads.clear();
        super.onDestroyView();
    }

    // Width of an audio bar: grows with its length, capped at MaxAudioTime
    protected int getAudioLenght(long milliSeconds) {
        int minLength = DensityUtil.dip2px(getActivity(), 50);
        int screenWidth = DensityUtil.getScreenWidth(getActivity());
        int maxLength = screenWidth - DensityUtil.dip2px(getActivity(), 150);
        // Every longer recording gets the full width.
        if(milliSeconds>MaxAudioTime) {
            milliSeconds = (long)MaxAudioTime;
        }
        // The multiplication happens before the division, so the width reaches maxLength at
        // MaxAudioTime.
        int totoalLenght = (int) ((maxLength - minLength) * milliSeconds / MaxAudioTime);
        // Example on a 1080 px wide screen at density 3: min 150, max 1080 - 450 = 630. A length
        // of 90 gives (630 - 150) * 90 / 180 = 240, so the bar is 390 px wide.
        return minLength + totoalLenght;
    }

    protected void showComfrimDlg(String msg, TitleMessageDialog.TitleMessageDialogListener listener){
        // The dialog has no title and shows msg; the caller's listener receives both button
        // clicks.
        TitleMessageDialog dialog = new TitleMessageDialog(getActivity(), null,
                msg, 2);
        dialog.setCallback(listener);
        dialog.setButtonTexts("否", "是");
        dialog.show();
        dialog.setSize(0.85, 0.22);
    }

    /**
     * Playback state lives in the adapter. isPlay and playMedia mark the recording that is
     * playing, and animationDrawable is the icon animation of the last row bound as started, so
     * only one animation is tracked.
     */
    public class AudioAdapter extends SingleTypeAdapter<Media>{
        final ConfigTaskFragment fragment = ConfigTaskFragment.this;
        /**
         * Set by setItems. The click handler marks its items and DeleteConfirmListener removes
         * from it, so setItems must run before any row is clicked.
         */
        List<Media> audioMedias;
        private boolean isPlay;
        private Media playMedia;
        private AnimationDrawable animationDrawable;
        /**
         * Folder name under SurveyApp.CONFIG_TASK_PATH for downloads, and the f_galleryid value
         * when deleting.
         */
        String f_id;
        public AudioAdapter(Context context, String f_id, Class<? extends Media> contentItemsClass, int layoutId) {
            super(context, contentItemsClass, layoutId);
            this.f_id = f_id;
        }
        @Override
        protected void convert(ItemViewHolder holder, final Media media, int positon) {
            LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.audio_play_layout);
            if(mIsOnlinePreview){
                itemLayout.setLongClickable(false);
            }else{
                itemLayout.setLongClickable(true);
            }
            ImageView audio_icon = holder.getView(R.id.audio_icon);
            TextView audio_time = holder.getView(R.id.audio_time);
            if(media != null){
                // Bar width follows the recording length through getAudioLenght; height is 35 dp
                // with a 10 dp left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getAudioLenght(media.getTimeLength())
                        , DensityUtil.dip2px(getActivity(), 35));
                params.setMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
                itemLayout.setLayoutParams(params);
                audio_time.setText(media.getTimeLength() + "″");
            }
            // Rebinding a row whose media is marked started restarts its icon animation and makes
            // it the tracked one; the icon's drawable must be an AnimationDrawable for the cast.
            if (media.isStart()) {
                animationDrawable = (AnimationDrawable) audio_icon.getDrawable();
                animationDrawable.start();
            }
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the recording that is playing stops it, resets its icon and rebinds,
                    // so a second tap acts as a toggle.
                    if (isPlay && playMedia != null) {
                        if (playMedia == media) {
                            media.setStart(false);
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
                    // To start another recording: stop the tracked animation, mark only this media
                    // as started, stop the player and rebind so convert starts this row's
                    // animation.
                    if (animationDrawable != null) {
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                    }
                    for (Media map : audioMedias) {
                        if (map == media) {
                            map.setStart(true);
                        } else {
                            map.setStart(false);
                        }
                    }
                    AudioPlayer.stop();
                    notifyDataSetChanged();
                    isPlay = true;
                    playMedia = media;
                    String url = mIsOnlinePreview ? media.getDownloadUrl() : media.getLocalPath();
                    // In local mode with an empty path, the file is downloaded first and played
                    // once saved; otherwise url is played directly.
                    if(!mIsOnlinePreview && (media.getLocalPath() == null || media.getLocalPath().equals(""))){
                        media.getDownloadUrl();
                        final SurveyApp app = (SurveyApp) getActivity().getApplication();
                        Function<Integer,File> getCurFiles = new Function<Integer,File>() {
                            @Override
                            public File apply(Integer integer) throws Exception {
                                // Target is CONFIG_TASK_PATH/f_id/<media id>.mp3, so f_id "g1" and
                                // id "m7" give .../g1/m7.mp3; createNewFile leaves an existing
                                // file as it is.
                                File tempDir = new File(SurveyApp.CONFIG_TASK_PATH + File.separator + f_id);
                                if(!tempDir.exists()){
                                    tempDir.mkdirs();
                                }
                                File myMediaFile = new File(tempDir.getAbsolutePath(),media.getId()+".mp3");
                                myMediaFile.createNewFile();
                                // Prefers the server path and falls back to the download URL.
                                // getObsUrl turns it into the address to fetch, and an empty
                                // result keeps the path as given.
                                String downLoadPath = TextUtils.isEmpty(media.getServerpath()) ? media.getDownloadUrl() : media.getServerpath();
                                String url = app.getSurveyLogic().getObsUrl(downLoadPath, error);
                                downLoadPath = !TextUtils.isEmpty(url) ? url : downLoadPath;
                                if(app.getSurveyLogic().downloadSamllFile(myMediaFile,error,downLoadPath))
                                    return myMediaFile;
                                throw new Exception(error.toString());
                            }
                        };

                        // Observable.just(1) only triggers getCurFiles once; the disposable is
                        // kept so onDestroyView can cancel it.
                        audioDownloads.add(Observable.just(1).map(getCurFiles).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) throws Exception {
                                // The path is stored in memory and in the gallery database; a
                                // database failure only shows a toast, and playback still goes
                                // ahead.
                                media.setLocalPath(file.getAbsolutePath());
                                if(!GalleryDbManager.getInstance(getActivity()).updateMediaLocalPath(media.getId(), file
                                        .getAbsolutePath(), error)){
                                    Toast.makeText(getActivity(), "本地路径写入失败！", Toast.LENGTH_SHORT).show();
                                }
                                AudioPlayer.play(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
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
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Clears this media's start flag. It resets the animation and
                                // isPlay only if this is still the media marked playing, so a tap
                                // on another recording meanwhile keeps that one's state.
                                media.setStart(false);
                                if (playMedia == media) {
                                    if (animationDrawable != null) {
                                        animationDrawable.selectDrawable(0);
                                        animationDrawable.stop();
                                    }
                                    isPlay = false;
                                }
                                notifyDataSetChanged();
                                Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }));
                    }else{
                        // url is the download URL in online preview, otherwise the local path.
                        AudioPlayer.play(url, new MediaPlayer.OnCompletionListener() {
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
            // A long click opens the delete confirmation through AudioLongClickListener, given
            // this adapter and media.
            itemLayout.setOnLongClickListener(new AudioLongClickListener(this, media));
            itemLayout.setLongClickable(!mIsOnlinePreview);
        }
        @Override
        public MultiTypeAdapter setItems(List<?> items) {
            // Unchecked cast: every item must be a Media.
            audioMedias = (List<Media>) items;
            return super.setItems(items);
        }
    }
}
