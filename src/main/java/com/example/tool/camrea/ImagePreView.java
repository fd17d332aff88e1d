/*
 * Full-screen pager activity that shows the PhotoBean list passed in its intent and returns a
 * result when the user confirms or cancels. onCreate reads the list and the start position from
 * the extras, binds them to a ViewPagerAdapter and wires two buttons. The select button finishes
 * with RESULT_OK and the cancel button with RESULT_CANCELED, each with an empty intent. onDestroy
 * calls the adapter's release after the activity teardown.
 */
package com.example.tool.camrea;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.tool.R;
import com.example.tool.camrea.adapter.ViewPagerAdapter;
import com.example.tool.camrea.bean.PhotoBean;

import java.util.ArrayList;

public class ImagePreView extends AppCompatActivity {
    public static final String IMAGES_LIST_KEY = "IMAGES_LIST_EXTRA";
    public static final String IMAGES_POSITION_KEY = "IMAGES_LIST_POSITION_EXTRA";
    public ViewPagerAdapter viewpagerAdapter;

    public ViewPager viewPager;
    final static public String COMPARE_TAG = "zltCompare";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_image_view_pager_layout);

        // The extra must hold an ArrayList of PhotoBean. The adapter calls size() on it, so a
        // missing list fails as soon as the pager asks for its count.
        ArrayList<PhotoBean> al = (ArrayList<PhotoBean>) getIntent()
                .getSerializableExtra(IMAGES_LIST_KEY);

        viewpagerAdapter = new ViewPagerAdapter(al, this);
        viewPager = findViewById(R.id.viewPager);
        // Keeps one page built on each side of the current one, so neighbouring items are ready
        // before a swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(viewpagerAdapter);

        // The pager opens on the position passed under IMAGES_POSITION_KEY, or the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra(IMAGES_POSITION_KEY, 0));

        View viewSubmit = findViewById(R.id.ivImgSelect);
        View viewCancel = findViewById(R.id.ivImgCancel);
        viewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        viewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewpagerAdapter.release();
    }
}
