package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.net.interf.UserInterface;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * Edits one item of the user's profile and saves it on the server. "extra_info" is the current
 * value, "extra_info_type" which item: 1 phone, 3 business (业务领域), 4 QQ, 7 real name. The new
 * value goes back as "result_info".
 */
public class ModifyPersonInfoActivity extends BaseActivity {

    public static final int TYPE_PHONE = 1;
    public static final int TYPE_BUSINESS = 3;
    public static final int TYPE_QQ = 4;
    public static final int TYPE_RNAME = 7;

    private EditText inputEdit;
    private int infoType;
    private final StringBuffer errorMsg = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_person_info);
        infoType = getIntent().getIntExtra("extra_info_type", TYPE_PHONE);
        setTitle(titleOf(infoType));
        inputEdit = findViewById(R.id.edittext_info);
        inputEdit.setText(getIntent().getStringExtra("extra_info"));
        TextView finishView = findViewById(R.id.tv_finish);
        finishView.setOnClickListener(v -> submit(inputEdit.getText().toString().trim()));
    }

    private static String titleOf(int type) {
        switch (type) {
            case TYPE_BUSINESS:
                return "业务领域";
            case TYPE_QQ:
                return "QQ";
            case TYPE_RNAME:
                return "真实姓名";
            default:
                return "手机号";
        }
    }

    private void submit(final String value) {
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showMsgInCenterShort(mContext, "请输入" + titleOf(infoType));
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        ThreadUtil.runOnSubThreadC(() -> {
            final boolean saved = save(value);
            ThreadUtil.runOnUiThread(() -> afterSave(saved, value));
        });
    }

    private boolean save(String value) {
        switch (infoType) {
            case TYPE_BUSINESS:
                return app.getSurveyLogic().updateUserInfo(null, null, null, null, null, value, null, errorMsg);
            case TYPE_QQ:
                return app.getSurveyLogic().updateUserInfo(null, null, null, null, null, null, value, errorMsg);
            case TYPE_RNAME:
                return UserInterface.getInstance(mContext).updateRname(app.getUserID(), value, errorMsg);
            default:
                return app.getSurveyLogic().updateUserInfo(value, null, null, null, null, null, null, errorMsg);
        }
    }

    private void afterSave(boolean saved, String value) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!saved) {
            ToastUtil.showMsgInCenterLong(mContext, "修改失败:" + errorMsg);
            return;
        }
        if (infoType == TYPE_PHONE) {
            SharedPrefrencesUtil.saveData(mContext, "user", "phone_num", value);
        } else if (infoType == TYPE_RNAME) {
            SharedPrefrencesUtil.saveData(mContext, "user", "rname", value);
        }
        Intent intent = new Intent();
        intent.putExtra("result_info", value);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
