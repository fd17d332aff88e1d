package com.garralin.cloudquery_leader.dailytask.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.lanlanix.device.util.AttachmentState;

import java.io.File;

import config.AppConfig;

/**
 * Photo fragments handle back, save, delete and scroll actions and track unsaved changes.
 * Fragments that give a layout (getLayoutId) get it inflated here with the record's photo pager:
 * the detail layout, its view pager, the previous/next arrows and the count title, then initData.
 */
public abstract class BasePhotoFragment extends Fragment {
    protected Context context;
    protected View rootView;
    protected SurveyApp surveyApp;
    protected RelativeLayout detailLayout;
    protected ViewPager viewPager;
    protected ImageView previousButton;
    protected ImageView nextButton;
    protected TextView countView;
    protected ImageView downloadButton;
    /** The media shown in the pager. */
    protected Media currentMedia;
    /** Set when media were added, deleted or downloaded since the last resetChange. */
    protected boolean changed;
    /** Collects the error text of the server and database calls. */
    protected final StringBuffer protocolHandler = new StringBuffer();
    protected String regionCode;
    protected boolean fromTask;

    /** The layout holding layout_show_img with pager_images, img_left, img_right and tv_photo_count. */
    protected int getLayoutId() {
        return 0;
    }

    /** Called once the views are found. */
    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        context = getActivity();
        if (surveyApp == null) {
            surveyApp = (SurveyApp) context.getApplicationContext();
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        detailLayout = rootView.findViewById(R.id.layout_show_img);
        viewPager = rootView.findViewById(R.id.pager_images);
        previousButton = rootView.findViewById(R.id.img_left);
        nextButton = rootView.findViewById(R.id.img_right);
        countView = rootView.findViewById(R.id.tv_photo_count);
        downloadButton = rootView.findViewById(R.id.img_download);
        previousButton.setOnClickListener(v -> showPreviousMedia());
        nextButton.setOnClickListener(v -> showNextMedia());
        if (downloadButton != null) {
            downloadButton.setOnClickListener(v -> downloadMedia(v));
        }
        initData();
        return rootView;
    }

    /** Shows "n/m": the pager's page and its page count. */
    protected void updateTitle() {
        if (countView == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        countView.setText(count == 0 ? "" : (viewPager.getCurrentItem() + 1) + "/" + count);
    }

    /** Opens the pager on the given media. */
    protected void showMediaDetail(Media media) {
        currentMedia = media;
        detailLayout.setVisibility(View.VISIBLE);
        updateTitle();
    }

    protected void showPreviousMedia() {
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            updateTitle();
        }
    }

    protected void showNextMedia() {
        if (viewPager.getAdapter() != null && viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            updateTitle();
        }
    }

    /**
     * Saves the current media to the device, hiding the given button while it runs. Fragments
     * without the pager layout save in their own onSavePhotoClick and never reach this.
     */
    protected void downloadMedia(View downloadView) {
    }

    /** Back from the pager to the grid. */
    public void onBackPhotoClick() {
        if (detailLayout != null) {
            detailLayout.setVisibility(View.GONE);
        }
    }

    /** The host's save button saves the media shown in the pager. */
    public void onSavePhotoClick() {
        downloadMedia(downloadButton);
    }

    /** Whether the pager (detail layout) is shown rather than the grid. */
    public boolean isPagerVisible() {
        return detailLayout != null && detailLayout.getVisibility() == View.VISIBLE;
    }

    /** Redraws the pager after its media list changed. */
    public void refreshMedias() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            updateTitle();
        }
    }

    /** The download arrow shows for a cloud media that is not yet saved on the device. */
    protected void refreshBottomBar() {
        if (downloadButton == null) {
            return;
        }
        boolean saved = currentMedia != null && currentMedia.getLocalPath() != null
                && new File(currentMedia.getLocalPath()).exists();
        downloadButton.setVisibility(currentMedia != null && currentMedia.isCloud() && !saved ? View.VISIBLE : View.GONE);
    }

    /** Takes new media of the given type type (-1: any) with the app's own camera or with CameraX, as the build sets. */
    protected void startTakeMedias(int typeType, boolean needPhotoedWkt) {
        if (AppConfig.USE_SELF_CAMERA) {
            takeMedias(typeType, needPhotoedWkt);
        } else {
            startCameraX(typeType, needPhotoedWkt);
        }
    }

    /** Opens the app's own camera for the record. */
    protected void takeMedias(int typeType, boolean needPhotoedWkt) {
    }

    /** Opens the CameraX camera for the record. */
    protected void startCameraX(int typeType, boolean needPhotoedWkt) {
    }

    /** The external receiver's attachment state, handed to the camera with each shot. */
    protected AttachmentState getLanlanixAttachState() {
        return getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).getLanlanixAttachState() : null;
    }

    /** The first page hides the previous arrow and the last hides the next one. */
    protected void updatePageIndicator(int position, int count, ImageView previous, ImageView next) {
        previous.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        next.setVisibility(position < count - 1 ? View.VISIBLE : View.GONE);
    }

    public abstract boolean checkChange();
    public abstract void  onDelPhotoClick();
    public abstract void resetChange();
    public abstract void onScrollChange();
}
