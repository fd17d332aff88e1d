/*
 * Shows a three-column grid of images from the device's shared image store, limited to JPEG and
 * PNG files whose folder path contains "DCIM". onCreate fills imagePaths through loadImagePaths
 * before building the adapter, and ImageAdapter binds each path to a cell with Glide.
 */
package com.garralin.cloudquery_leader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TestActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Filled once in loadImagePaths and handed to the adapter, which keeps the same list
     * reference.
     */
    private List<String> imagePaths = new ArrayList<>();
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        recyclerView = findViewById(R.id.recycler_view);
        loadImagePaths();
        adapter = new ImageAdapter(imagePaths);
        recyclerView.setAdapter(adapter);
        //设置每行的个数
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
    }

    private void loadImagePaths() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        //只查询jpeg、png和jpg的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                "mime_type in(?, ?,?)",
                new String[]{"image/jpeg", "image/png", "image/jpg"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // The DATA column holds each image's file path, which both the folder filter and Glide
        // need.
        int index = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if(mCursor.moveToFirst()){
            do{
                // 获取图片的路径
                String path = mCursor.getString(index);
                //获得图片的父路径
                File parentFile = new File(path).getParentFile();
                if(parentFile==null){
                    // Inside a do-while, continue jumps to the moveToNext condition, so a path
                    // with no parent is skipped and the loop still advances.
                    continue;
                }
                //过滤DCIM文件夹
                if (parentFile.getAbsolutePath().toUpperCase(Locale.getDefault()).contains("DCIM")){
                    imagePaths.add(path);
                }
            }while (mCursor.moveToNext());
        }
        // Released once every row has been read.
        mCursor.close();
    }
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        private List<String> paths = new ArrayList<>();

        public ImageAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // asBitmap decodes each file as a still image.
            Glide.with(holder.itemView)
                    .asBitmap()
                    .load(paths.get(position))
                    .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            // A null list counts as an empty grid.
            return paths == null ? 0 : paths.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image_view);
            }
        }
    }
}
