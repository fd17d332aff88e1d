package com.mitavan.onemap.ksdkmultimedia.data;

import com.mitavan.zxjg.common.business.data.FiveParams;

/** The five params of a saved capture, for the hawk-eye map. */
public class FiveParamsEvent {
    private final FiveParams fiveParams;

    public FiveParamsEvent(FiveParams fiveParams) {
        this.fiveParams = fiveParams;
    }

    public FiveParams getFiveParams() {
        return fiveParams;
    }
}
