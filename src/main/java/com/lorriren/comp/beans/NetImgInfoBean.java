package com.lorriren.comp.beans;

/** One image of a form field: a local path before upload, the storage key after it. */
public class NetImgInfoBean {
    private String imgUrl;

    public NetImgInfoBean() {
    }

    public NetImgInfoBean(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
