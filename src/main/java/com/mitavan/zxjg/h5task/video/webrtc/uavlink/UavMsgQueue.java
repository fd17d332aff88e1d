package com.mitavan.zxjg.h5task.video.webrtc.uavlink;

import com.mitavan.zxjg.h5task.uav.UavMsgBean;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The UAV app's messages as they come in over the local link, for the call screen to take. */
public class UavMsgQueue {
    private static final UavMsgQueue INSTANCE = new UavMsgQueue();

    private final LinkedBlockingQueue<UavMsgBean> queue = new LinkedBlockingQueue<>();

    public static UavMsgQueue getInstance() {
        return INSTANCE;
    }

    public void offer(UavMsgBean bean) {
        queue.offer(bean);
    }

    /** The next message, or null when none comes within 100 ms. */
    public UavMsgBean poll() {
        try {
            return queue.poll(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
