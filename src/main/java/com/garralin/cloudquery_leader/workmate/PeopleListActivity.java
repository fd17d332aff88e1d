/*
 * Shows the members of one work group, received as a serializable extra, in a vertical list.
 * onCreate reads the extra, and initUI builds the adapter, binding each member's avatar, name and
 * role and opening the person's detail screen on tap.
 */
package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.view.AvatarTransform;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

/**
 * 列表
 *
 */
public class PeopleListActivity extends BaseActivity {

    /**
     * Extra key shared by start() and onCreate for the work group.
     */
    public static final String BUNDLE_LIST_KEY = "BUNDLE_LIST_KEY";

    private WorkGroup workGroup;

    private RecyclerView recyclerView;
    private SingleTypeAdapter commonAdapter;


    public static void start(Context mContext,WorkGroup workGroup){
        Intent intent = new Intent(mContext,PeopleListActivity.class);
        intent.putExtra(BUNDLE_LIST_KEY,workGroup);
        mContext.startActivity(intent);
    }

    private void initUI(){

        // workGroup must be non-null here, since its name becomes the title; an intent without the
        // extra fails at this point.
        setTitle(workGroup.getName());

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));

        commonAdapter = new SingleTypeAdapter<Personal>(mContext,Personal.class,R.layout.personal_item_layout) {
            @Override
            protected void convert(ItemViewHolder holder, final Personal person, int position) {
                View item_root = holder.getRootView();
                ImageView iv_icon = (ImageView)holder.getView(R.id.iv_icon);

                // A missing account id, including the literal text "null", shows the fixed
                // not-enabled icon instead of loading a URL.
                if(TextUtils.isEmpty(person.getAccid()) || "null".equals(person.getAccid())){

                    Glide.with(mContext).load(R.mipmap.icon_person_not_enabled).into(iv_icon);

                }else{

                    // Loads the icon URL through AvatarTransform, with the default head image both
                    // while loading and on error.
                    Glide.with(mContext).load(person.getIconUrl())
                            .apply(new RequestOptions().transform(new AvatarTransform())
                                    .placeholder(R.drawable.icon_head_default).error(R.drawable.icon_head_default)).into(iv_icon);

                }
                TextView tv_name = (TextView)holder.getView(R.id.tv_name);
                tv_name.setText(person.getName());

                TextView tv_role = (TextView)holder.getView(R.id.tv_role);

                // When a person is both, the admin text is set second and wins, so a liaison who
                // is also admin shows 管理员.
                if(person.isLiaison() || person.isAdmin()){
                    tv_role.setVisibility(View.VISIBLE);
                    if(person.isLiaison()){
                        tv_role.setText("联络员");
                    }
                    if(person.isAdmin()){
                        tv_role.setText("管理员");
                    }
                }else{
                    tv_role.setVisibility(View.GONE);
                }

                item_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen for the tapped person with the fixed arguments 2
                        // and 1.
                        PersonalDetailActivity.start(mContext,person, 2,1);
                    }
                });

            }
        };

        // The rows come straight from the work group's member list, with no sorting or filtering
        // here.
        commonAdapter.setItems(workGroup.getPersonals());

        recyclerView.setAdapter(commonAdapter);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_list_layout);

        workGroup = (WorkGroup)getIntent().getSerializableExtra(BUNDLE_LIST_KEY);

        initUI();
    }


}
