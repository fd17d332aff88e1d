package com.mitavan.onemap.ksdkmultimedia.data;

import com.mitavan.zxjg.common.business.data.FiveParams;

/** A photo was taken with these five params. */
public class TakePhotoEvent {
    private final FiveParams fiveParams;

    public TakePhotoEvent(FiveParams fiveParams) {
        this.fiveParams = fiveParams;
    }

    public FiveParams getFiveParams() {
        return fiveParams;
    }
}
