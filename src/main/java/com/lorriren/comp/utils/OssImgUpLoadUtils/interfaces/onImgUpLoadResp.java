package com.lorriren.comp.utils.OssImgUpLoadUtils.interfaces;

import com.lorriren.comp.beans.NetImgInfoBean;

import java.util.List;

/** Told when the images of one entry are uploaded (their urls now the storage keys). */
public interface onImgUpLoadResp {
    void onImgUpFinish(List<NetImgInfoBean> imgList);
}
