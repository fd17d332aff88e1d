/*
 * A single-method generic callback that delivers one result of type T.
 */
package com.mitavan.landcloud.module.interf;

public interface IBizCallBack<T> {
    void onBack(T t);
}
