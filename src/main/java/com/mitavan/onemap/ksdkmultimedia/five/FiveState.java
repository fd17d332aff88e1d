package com.mitavan.onemap.ksdkmultimedia.five;

import java.util.concurrent.atomic.AtomicInteger;

/** Where the last capture is: 0 idle or failed, 2 saved. */
public class FiveState {
    public static final AtomicInteger status = new AtomicInteger(0);
}
