/*
 * Shows a prompt that says some photos are lost and holds everything needed to resume the upload.
 * The click listener gets this task so it can reach the media list, bean, flags and the Rx emitter
 * that later stages report errors to.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.view.ImgLoseTipDialog;

import io.reactivex.ObservableEmitter;

import java.util.List;

//提示图片丢失
class ImgLoseTipTask implements Runnable {
    final IQueryDetailMgr mgr;
    final List medias;
    final IQueryBean bean;
    final boolean withLower;
    final boolean checkFlag;
    final ObservableEmitter emitter;

    ImgLoseTipTask(IQueryDetailMgr mgr, List medias, IQueryBean bean, boolean withLower, boolean checkFlag, ObservableEmitter emitter) {
        this.mgr = mgr;
        this.medias = medias;
        this.bean = bean;
        this.withLower = withLower;
        this.checkFlag = checkFlag;
        this.emitter = emitter;
    }

    @Override
    public void run() {
        ImgLoseTipDialog tdg;
        tdg = new ImgLoseTipDialog(mgr.mContext);
        // Back-press and outside touches cannot dismiss the prompt, so the save only goes on or
        // stops through its two buttons.
        tdg.setCancelable(false);
        tdg.setCanceledOnTouchOutside(false);
        tdg.show();
        tdg.setContent("是: 系统将遗失照片的记录删除,保障正常提交!\n否: 终止提交!");
        tdg.setOnClickListener(new ImgLoseClickListener(ImgLoseTipTask.this, tdg));
    }
}
