/*
 * Generic callback that receives one value of type T.
 */
package com.mitavan.zxjg.common.business.interf;

public interface ICallBack<T> {
    void onBack(T t);
}
