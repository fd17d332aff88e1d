package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.net.interf.FriendInterface;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.adapter.FriendRequestAdapter;
import com.garralin.cloudquery_leader.workmate.bean.Personal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The friend requests received: accept, refuse or ignore each; the contacts hub reloads its
 * friends afterwards.
 */
public class NewContactsActivity extends BaseActivity {
    private final List<Personal> list = new ArrayList<>();
    private FriendRequestAdapter adapter;
    private final StringBuffer strErr = new StringBuffer();

    public static void start(Context context, List<Personal> requests) {
        Intent intent = new Intent(context, NewContactsActivity.class);
        intent.putExtra("list", (Serializable) new ArrayList<>(requests));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmate_list);
        setTitle("新的联系人");
        findViewById(R.id.et_workmate_input).setVisibility(View.GONE);
        findViewById(R.id.btn_workmate_ok).setVisibility(View.GONE);
        List<Personal> requests = (List<Personal>) getIntent().getSerializableExtra("list");
        if (requests != null) list.addAll(requests);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_workmate_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendRequestAdapter(this, list);
        adapter.setOnItemClickListener(new FriendRequestAdapter.OnItemClickListener() {
            @Override
            public void onAccept(View view, int position) {
                answer(list.get(position), 1);
            }

            @Override
            public void onRefuse(View view, int position) {
                answer(list.get(position), 2);
            }

            @Override
            public void onItemClick(View view, int position) {
                PersonalDetailActivity.start(mContext, list.get(position), list.get(position).isMyFriend() ? PersonalDetailActivity.CHAT : PersonalDetailActivity.ADD, 0);
            }

            @Override
            public void onDelete(View v, int pos) {
                answer(list.get(pos), -1);
            }
        });
        rv.setAdapter(adapter);
    }

    /** status 1 accepts, 2 refuses, -1 ignores (the request leaves the list). */
    private void answer(final Personal person, final int status) {
        progressDialog.show();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                FriendInterface friends = FriendInterface.getInstance(mContext);
                final boolean ok = status < 0 ? friends.ignoreAppleFriend(person.getFriendConnectId(), strErr)
                        : friends.isAgreeFriendApplyToServer(person.getFriendConnectId(), "", status == 1, strErr);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (!ok) {
                            ToastUtil.showMsg(mContext, "操作失败：" + strErr);
                            return;
                        }
                        if (status < 0) list.remove(person);
                        else person.setFriendApplyStatus(status);
                        adapter.notifyDataSetChanged();
                        sendBroadcast(new Intent("com.contacts.activity").putExtra(ContactsActivity.IS_REFRESH, true));
                    }
                });
            }
        });
    }
}
