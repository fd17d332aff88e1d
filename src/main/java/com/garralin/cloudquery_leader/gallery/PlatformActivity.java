/*
 * Screen with back, close and share controls; it joins ActivityCollector in onCreate and leaves it
 * in onDestroy, so the collector only holds it while it exists. onCreate inflates the layout,
 * initViews looks up the views, and setListeners wires back and close to finish() and share to
 * ShareActivity.start. setListeners depends on initViews having run first.
 */
package com.garralin.cloudquery_leader.gallery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.workmate.ShareActivity;

public class PlatformActivity extends Activity {
    private Context activityContext;
    private TextView closeView;
    private View backView,shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_platform);
        ActivityCollector.addActivity(this);
        // The Activity is kept in a field because inside the anonymous click listeners "this"
        // refers to the listener, not the Activity.
        activityContext = this;

        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    private void initViews(){
        backView = findViewById(R.id.btn_back);
        TextView title = (TextView)findViewById(R.id.title);
        shareView = findViewById(R.id.btn_add);

        ImageView imageView = (ImageView)findViewById(R.id.imageView);
        closeView = (TextView)findViewById(R.id.btn_close);
        RadioButton button = new RadioButton(this);
    }

    /**
     * This dereferences backView, closeView and shareView, so it must follow initViews; if a
     * layout lacks one of those ids, the call throws.
     */
    private void setListeners(){
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share screen with mode 4 and no extra data.
                ShareActivity.start(activityContext,4,null);
            }
        });
    }



}
