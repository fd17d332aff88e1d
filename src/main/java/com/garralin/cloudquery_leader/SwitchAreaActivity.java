/*
 * Shows the app's area list and returns the tapped area to the caller as an activity result.
 * onCreate reads fromTag, initView sets the title from it and finds the list, and initData fills
 * the list from app.getAreaList(). On a tap it returns the area together with fromTag, so the
 * caller can tell which flow opened the screen.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garralin.cloudquery_leader.adapter3.AreaAdapter;
import com.garralin.cloudquery_leader.app.PubDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SwitchAreaActivity extends BaseActivity {

    /**
     * Only FROM_EXPORT changes behaviour here by giving the export title; any other tag, including
     * 0 when the extra is missing, gets an empty title.
     */
    public static int FROM_EXPORT = 1;
    public static int FROM_DEFAULT = 2;
    private ListView listView;
    private List<PubDef.AreaEntity> areas = new ArrayList<>();
    private AreaAdapter adapter;
    private int fromTag = 0;

    private void initData() {
        areas = app.getAreaList();
        adapter = new AreaAdapter(areas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle extras = new Bundle();

                // The cast requires the area entity to be Serializable at runtime; fromTag is
                // echoed back next to it.
                extras.putSerializable("area", (Serializable) areas.get(position));
                extras.putInt("fromTag", fromTag);
                intent.putExtras(extras);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        if (fromTag == FROM_EXPORT) {
            setTitle("请选择导出区域");
        } else {
            setTitle("");
        }
        listView = (ListView) findViewById(R.id.lv_area);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcharea);
        // fromTag must be read before initView, which picks the title from it.
        fromTag = getIntent().getIntExtra("fromTag", 0);
        initView();
        initData();
    }
}
