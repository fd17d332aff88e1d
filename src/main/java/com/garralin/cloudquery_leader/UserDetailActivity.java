/*
 * Shows one user's details, which arrive in the launching intent as a serialized UserDetail under
 * the "user" key. onCreate sets the layout, initViews caches the views and makes the back button
 * finish the page, and bindData fills the name and unit. bindData then compares the tag with
 * PubDef.UserType codes 1 and 2 to choose the avatar and which info and problem rows to show. The
 * activity registers with ActivityCollector on create and unregisters on destroy.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.entity.UserDetail;
import com.garralin.cloudquery_leader.regist.RegionTextUtil;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.StringUtil;

/**
 * 显示单个用户详情的页面
 * */
public class UserDetailActivity extends Activity {

    private View backButton;
    private ImageView avatarImage;
    private TextView titleText;
    private TextView nameText;
    private TextView tagText;
    private TextView roleText;
    private View tagRow;
    private View roleRow;
    private LinearLayout firstInfoRow;
    private TextView dutyText;
    private LinearLayout secondInfoRow;
    private LinearLayout problemRow;
    private TextView problemText;
    private LinearLayout problemTypeRow;
    private TextView unitText;

    /**
     * Set once in onCreate from the intent extra; when that extra is absent it stays null and
     * bindData leaves every view as the layout defines it.
     */
    private UserDetail user;

    private void initViews() {
        backButton = findViewById(R.id.activity_siv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        avatarImage = (ImageView) findViewById(R.id.activity_userDetailIv_avatar);
        titleText = (TextView) findViewById(R.id.activity_v_title);
        nameText = (TextView) findViewById(R.id.activity_tv_name);
        tagText = (TextView) findViewById(R.id.activity_tv_tag);
        roleText = (TextView) findViewById(R.id.activity_tv_role);
        tagRow = findViewById(R.id.div_tag);
        roleRow = findViewById(R.id.div_role);
        firstInfoRow = (LinearLayout) findViewById(R.id.llay_info_fir);
        dutyText = (TextView) findViewById(R.id.tv_duty);
        secondInfoRow = (LinearLayout) findViewById(R.id.llay_info_sec);

        problemRow = findViewById(R.id.llay_problem);
        problemText = findViewById(R.id.tv_problem);
        problemTypeRow = findViewById(R.id.llay_problem_type);
        unitText = (TextView) findViewById(R.id.tv_work_dw);
    }

    private void bindData() {
        if (user != null) {
            nameText.setText(user.getName());
            titleText.setText(user.getName());

            String unitName = user.getGzdw();
            unitText.setText(unitName);
            //将String类型的列表转成逗号分隔的字符串
            String duty = RegionTextUtil.join(user.getSjsf(), ",");
            // Computed for every user but shown only in the code 2 branch.
            String problemType = StringUtil.getString(user.getProblemTypeNames(), "null", "");
            String tag = StringUtil.getString(user.getTags(), "null", "");  //标签
            String role = StringUtil.getString(user.getRoleNames(), "null", "");  //角色
            // With both strings empty, tagText still receives the web-admin label even though its
            // row is hidden. The later comparisons test the empty tag string, not this label.
            if (TextUtils.isEmpty(tag) && TextUtils.isEmpty(role)) {
                tagText.setText("web端管理员");
                tagRow.setVisibility(View.GONE);
                roleRow.setVisibility(View.GONE);
            } else {
                tagText.setText(tag);
                roleText.setText(role);
                tagRow.setVisibility(View.VISIBLE);
                roleRow.setVisibility(View.VISIBLE);
            }
            // Code 1 tag: user avatar, both info rows visible, problem rows hidden, then execution
            // falls through to set the duty text.
            if (tag.equals(PubDef.UserType.getStrFromCode(1))) {
                Glide.with(this).load(R.drawable.shp_icon_user).into(avatarImage);
                firstInfoRow.setVisibility(View.VISIBLE);
                secondInfoRow.setVisibility(View.VISIBLE);
                problemRow.setVisibility(View.GONE);
                problemTypeRow.setVisibility(View.GONE);
            } else if (tag.equals(PubDef.UserType.getStrFromCode(2))) {
                Glide.with(this).load(R.drawable.shp_icon_group).into(avatarImage);

                problemRow.setVisibility(View.VISIBLE);
                problemTypeRow.setVisibility(View.VISIBLE);
                problemText.setText(problemType);
                // A role containing "国家" hides both info rows and returns early, so dutyText is
                // never set for such users.
                if(role.contains("国家")){
                    firstInfoRow.setVisibility(View.GONE);
                    secondInfoRow.setVisibility(View.GONE);
                    return;
                }else
                {
                    firstInfoRow.setVisibility(View.VISIBLE);
                    secondInfoRow.setVisibility(View.VISIBLE);
                }

            } else {
                // Any other tag, including an empty one, hides all four rows and returns before
                // dutyText is set.
                firstInfoRow.setVisibility(View.GONE);
                secondInfoRow.setVisibility(View.GONE);
                problemRow.setVisibility(View.GONE);
                problemTypeRow.setVisibility(View.GONE);
                return;
            }
            // Reached only for a code 1 tag, or for a code 2 tag whose role lacks "国家".
            dutyText.setText(duty);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
        // The layout must exist before initViews looks up views, and initViews must run before
        // bindData, which writes to the fields it fills.
        setContentView(R.layout.activity_user_detail);
        user = (UserDetail) getIntent().getSerializableExtra("user");
        initViews();
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
