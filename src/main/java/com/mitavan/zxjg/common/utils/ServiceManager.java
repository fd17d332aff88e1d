package com.mitavan.zxjg.common.utils;

import com.mitavan.zxjg.common.business.interf.Order;

import java.util.ServiceLoader;

/**
 * Finds the implementation of an SDK interface that the host registers (META-INF/services, as
 * {@code @AutoService} writes it). Of several, the one with the lowest {@link Order} wins.
 */
public class ServiceManager {
    public static <T> T getService(Class<T> type) {
        T best = null;
        int bestOrder = Integer.MAX_VALUE;
        for (T service : ServiceLoader.load(type, type.getClassLoader())) {
            Order order = service.getClass().getAnnotation(Order.class);
            int value = order == null ? Integer.MAX_VALUE : order.value();
            if (best == null || value < bestOrder) {
                best = service;
                bestOrder = value;
            }
        }
        return best;
    }
}
