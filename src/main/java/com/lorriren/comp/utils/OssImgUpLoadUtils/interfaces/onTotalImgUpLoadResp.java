package com.lorriren.comp.utils.OssImgUpLoadUtils.interfaces;

import com.lorriren.comp.beans.NetImgInfoBean;

import java.util.List;

/** Told of each uploaded entry (by its argument position), then once all are done. */
public interface onTotalImgUpLoadResp {
    void onItemUpComplete(Integer key, List<NetImgInfoBean> imgList);

    void onOssComplete();
}
