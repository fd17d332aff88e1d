package com.garralin.cloudquery_leader.gallery.quicksnap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.Locale;

/**
 * The basic-information tab of the snap detail panel: heading, place, area and centre of the snap,
 * shown as the panel last saved them. Nothing here is edited, so it never holds unsaved changes.
 */
public class GalleryJbxxFragment extends BaseFragment {
    private Gallery gallery;
    private OnKeyBoardLister onKeyBoardLister;
    private TextView nameTv, placeTv, mjTv, centerTv;

    public GalleryJbxxFragment(Gallery gallery) {
        this.gallery = gallery;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_jbxx, container, false);
        nameTv = view.findViewById(R.id.tv_gallery_jbxx_name);
        placeTv = view.findViewById(R.id.tv_gallery_jbxx_place);
        mjTv = view.findViewById(R.id.tv_gallery_jbxx_mj);
        centerTv = view.findViewById(R.id.tv_gallery_jbxx_center);
        show();
        return view;
    }

    /** The saved state of the snap, shown from now on. */
    public void setOriginGallery(Gallery gallery) {
        this.gallery = gallery;
        show();
    }

    private void show() {
        if (nameTv == null || gallery == null) return;
        nameTv.setText("名称：" + StringUtil.getString(gallery.getGalleryName(), ""));
        placeTv.setText("地点：" + StringUtil.getString(gallery.getName(), ""));
        mjTv.setText("面积：" + StringUtil.getString(gallery.getMj(), "0") + "亩");
        centerTv.setText(String.format(Locale.CANADA, "中心：%.6f, %.6f", gallery.getLon(), gallery.getLat()));
    }

    @Override
    public boolean checkChange() {
        return false;
    }

    @Override
    public void setOnKeyBoardLister(OnKeyBoardLister onKeyBoardLister) {
        this.onKeyBoardLister = onKeyBoardLister;
    }
}
