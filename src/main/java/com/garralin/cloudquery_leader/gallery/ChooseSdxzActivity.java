/*
 * Lets the user pick one on-site status from a fixed list of four and hands that choice back to
 * the caller. onCreate reads the current choice and a request code from the launching intent, then
 * initData builds the list, marks the matching entry and wires the click handler. A tap sends the
 * chosen name under the "sdxz" key, either as a broadcast or through setResult depending on the
 * API level, and then closes the screen.
 */
package com.garralin.cloudquery_leader.gallery;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.gallery.adapter.SdxzAdapter;
import com.garralin.cloudquery_leader.gallery.bean.SdxzBean;

import java.util.ArrayList;
import java.util.List;

//实地现状
public class ChooseSdxzActivity extends BaseActivity {

    private String sdxzName;
    private List<SdxzBean> items = new ArrayList<>();
    private SdxzAdapter adapter;
    private  RecyclerView recyclerView;
    private int requestCode;

    private void initData() {
        items.clear();
        SdxzBean b1 = new SdxzBean("别墅",false);
        SdxzBean b2 = new SdxzBean("农民自建房",false);
        SdxzBean b3 = new SdxzBean("其他非别墅",false);
        SdxzBean b4 = new SdxzBean("其他",false);
        items.add(b1);items.add(b2);
        items.add(b3);items.add(b4);

        // Preselection needs an exact string match with one of the four names; an empty or absent
        // extra leaves every entry unselected.
        if(!TextUtils.isEmpty(sdxzName))
            for(SdxzBean b : items){
                if(b.getName().equals(sdxzName)) b.setSel(true);
            }

        adapter = new SdxzAdapter(items);
        adapter.setOnItemClickListener(new SdxzAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clearing all entries before marking the tapped one keeps at most one entry
                // selected.
                for(SdxzBean b : items)
                    b.setSel(false);
                items.get(position).setSel(true);
                adapter.notifyDataSetChanged();

                // On API 21 and below the result goes out as a broadcast that carries the result
                // code and the original request code; newer versions return it through setResult
                // before finish().
                if(Build.VERSION.SDK_INT<=21){
                    Intent intent = new Intent();
                    intent.setAction("com.leader.activity_for_result");
                    intent.putExtra("sdxz",items.get(position).getName());
                    intent.putExtra("result_code", RESULT_OK);
                    intent.putExtra("request_code",requestCode);
                    sendBroadcast(intent);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("sdxz",items.get(position).getName());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recycler_view);
		setTitle("实地现状");
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        sdxzName = getIntent().getStringExtra("sdxz");
        // When the extra is absent the default of -1 is what the broadcast reports as
        // request_code.
        requestCode = getIntent().getIntExtra("request_code",-1);

        // This must run after recyclerView is assigned, because initData attaches the adapter to
        // it.
        initData();
	}


}
