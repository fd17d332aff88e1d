package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.net.interf.WorkGroupInterface;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.adapter.CreateGroupPreviewAdapter;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Face-to-face group: the people nearby who typed the same pairing code are listed; joining makes
 * (or enters) their work group and opens its chat.
 */
public class FaceCreateWorkGroupActivity extends BaseActivity {
    private final List<Personal> people = new ArrayList<>();
    private final StringBuffer strErr = new StringBuffer();
    private CreateGroupPreviewAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FaceCreateWorkGroupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmate_list);
        setTitle("面对面建群");
        final EditText etCode = (EditText) findViewById(R.id.et_workmate_input);
        etCode.setHint("输入四位配对码");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_workmate_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CreateGroupPreviewAdapter(this, people);
        rv.setAdapter(adapter);
        findViewById(R.id.btn_workmate_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                if (!code.matches("\\d{4}")) {
                    ToastUtil.showMsg(mContext, "请输入四位数字配对码");
                    return;
                }
                join(code);
            }
        });
    }

    private void join(final String code) {
        AMapLocation location = app.getGaodeLocation();
        final double lon = location == null ? 0 : location.getLongitude();
        final double lat = location == null ? 0 : location.getLatitude();
        progressDialog.show();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                final List<Personal> found = new ArrayList<>();
                final WorkGroup group = new WorkGroup();
                WorkGroupInterface groups = WorkGroupInterface.getInstance(mContext);
                final boolean ok = groups.getFacePeopleByCodeAndLocate(found, lon, lat, code, strErr)
                        && groups.joinWorkGroupByCodeAndLocate(group, lon, lat, code, strErr);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        people.clear();
                        people.addAll(found);
                        adapter.notifyDataSetChanged();
                        if (!ok) {
                            ToastUtil.showMsg(mContext, "面对面建群失败：" + strErr);
                            return;
                        }
                        sendBroadcast(new Intent(ContactsActivity.BROADCAST_NEW_GROUP));
                        ChatActivity.start(mContext, 2, null, group);
                        finish();
                    }
                });
            }
        });
    }
}
