package com.garralin.base.bean;

/**
 * The external positioning device recorded with a photo (the media's extraInfo JSON); callers
 * read the kind of device ("product").
 */
public class DeviceExtraInfo {
    private String product;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
