package com.mitavan.onemap.ksdkmultimedia.helper;

import org.greenrobot.eventbus.EventBus;

/** Registers a subscriber on the default bus once. */
public class EventBusHelper {
    private static final EventBusHelper INSTANCE = new EventBusHelper();

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
