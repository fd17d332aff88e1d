/*
 * Shows a prompt that compares the plot's land class and area from a JSON detail with the bean's
 * tbdl and tbmj before the upload goes on. The JSON is parsed after the dialog is shown. A parse
 * failure closes the dialog and sends the error to the Rx emitter, so nothing is uploaded.
 * Otherwise confirming the prompt hands over to XcTaskTipClickListener.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import android.app.Activity;
import android.view.WindowManager;

import com.garralin.cloudquery_leader.configtask.ui.dialog.XcTaskSjkdlTipDialog;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;

import io.reactivex.ObservableEmitter;

import org.json.JSONException;
import org.json.JSONObject;

import handler.JsonResponse;

//对比地类和面积，确认后上传
class XcTaskTipTask implements Runnable {
    final IQueryDetailMgr mgr;
    final String json;
    final IQueryBean bean;
    final boolean withLower;
    final boolean checkFlag;
    final ObservableEmitter emitter;

    XcTaskTipTask(IQueryDetailMgr mgr, String json, IQueryBean bean, boolean withLower, boolean checkFlag, ObservableEmitter emitter) {
        this.mgr = mgr;
        this.json = json;
        this.bean = bean;
        this.withLower = withLower;
        this.checkFlag = checkFlag;
        this.emitter = emitter;
    }

    @Override
    public void run() {
        XcTaskSjkdlTipDialog tdg;
        tdg = new XcTaskSjkdlTipDialog(mgr.mContext);
        tdg.setCancelable(false);
        tdg.setCanceledOnTouchOutside(false);
        tdg.show();

        String ratio = "";
        // f_tbmj_new has no default; the catch block always returns, so it is read only after a
        // successful parse.
        double f_tbmj_new;
        try {
            JSONObject detail = new JSONObject(json);
            JsonResponse jr = new JsonResponse(detail);
            ratio = jr.getString("f_tbdl_n1");
            f_tbmj_new = jr.getDouble("f_tbmj");
        } catch (JSONException e) {
            e.printStackTrace();
            tdg.dismiss();
            emitter.onError(e);
            return;
        }

        tdg.setTipContent(ratio, f_tbmj_new, bean.tbdl, bean.tbmj);

        //给dialog设置监听器，监听信息提示框的操作
        tdg.setOnXcTaskSjkdlClickListener(new XcTaskTipClickListener(this));

        WindowManager.LayoutParams p = tdg.getWindow().getAttributes();  //获取对话框当前的参数值
        // Sizes the dialog to 80 percent of the screen width, so 1080 px gives 864; mContext must
        // be an Activity for this cast.
        p.width = (int) (((Activity) mgr.mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        tdg.getWindow().setAttributes(p);     //设置生效
    }
}
