package com.garralin.cloudquery_leader.workmate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.interf.WorkGroupInterface;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.adapter.CreateGroupChoseAdapter;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a work group: a name and the colleagues picked from the departments; the new group's chat
 * opens.
 */
public class CreateWorkGroupActivity extends BaseActivity {
    private final List<WorkGroup> deps = new ArrayList<>();
    private final StringBuffer strErr = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmate_group_create);
        setTitle("创建工作群");
        List<WorkGroup> cached = Common.getDepListFromSp(mContext);
        if (cached != null) deps.addAll(cached);
        final CreateGroupChoseAdapter adapter = new CreateGroupChoseAdapter(mContext, deps, true);
        ExpandableListView elv = (ExpandableListView) findViewById(R.id.elv_group_members);
        elv.setAdapter(adapter);
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                Personal person = deps.get(group).getPersonals().get(child);
                person.setChosen(!person.isChosen());
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        final EditText etName = (EditText) findViewById(R.id.et_group_name);
        findViewById(R.id.btn_group_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create(etName.getText().toString().trim());
            }
        });
    }

    private void create(final String name) {
        final List<String> ids = new ArrayList<>();
        for (WorkGroup dep : deps) {
            for (Personal person : dep.getPersonals()) {
                if (person.isChosen() && !ids.contains(person.getId())) ids.add(person.getId());
            }
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMsg(mContext, "请输入工作群名称");
            return;
        }
        if (ids.isEmpty()) {
            ToastUtil.showMsg(mContext, "请选择工作群成员");
            return;
        }
        progressDialog.show();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                final WorkGroup group = new WorkGroup();
                final boolean ok = WorkGroupInterface.getInstance(mContext).createWorkGroupToServer(name, ids, group, strErr);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (!ok) {
                            ToastUtil.showMsg(mContext, "创建工作群失败：" + strErr);
                            return;
                        }
                        if (TextUtils.isEmpty(group.getName())) group.setName(name);
                        sendBroadcast(new android.content.Intent(ContactsActivity.BROADCAST_NEW_GROUP));
                        ChatActivity.start(mContext, 2, null, group);
                        finish();
                    }
                });
            }
        });
    }
}
