package com.garralin.cloudquery_leader.photopicker.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Loads a picture file into a tile, scaled down to the tile's size.
 */
public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public void load(String path, ImageView imageView, int width, int height) {
        Glide.with(context).load(new File(path))
                .apply(new RequestOptions().override(width, height).centerCrop())
                .into(imageView);
    }
}
