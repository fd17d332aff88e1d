/*
 * Serializable pair of a URL type and a URL, set once in the constructor; there are no setters, so
 * the values never change afterwards.
 */
package com.mitavan.zxjg.h5task.base;

import java.io.Serializable;

public class OpenThirdH5EventBus implements Serializable {

    private String urlType;
    private String url;

    public OpenThirdH5EventBus(String urlType, String url) {
        this.urlType = urlType;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }
}
