package com.garralin.cloudquery_leader.configtask.databus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面之间的简单事件总线：register 登记对象中标有 RegisterRxBus 的方法，
 * sendDataActoin 在调用线程上调用事件名相同的已登记方法。
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    private final List<Object> subscribers = new ArrayList<>();

    public static RxBus getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unRegister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * @param data   事件数据
     * @param action 事件名，对应 RegisterRxBus.method
     */
    public void sendDataActoin(String data, String action) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                RegisterRxBus annotation = method.getAnnotation(RegisterRxBus.class);
                if (annotation != null && annotation.method().equals(action)) {
                    try {
                        method.invoke(target, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
