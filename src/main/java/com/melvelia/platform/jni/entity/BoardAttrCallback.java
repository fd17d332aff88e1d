package com.melvelia.platform.jni.entity;

/**
 * Receives device attributes, including current and available software versions.
 */
public interface BoardAttrCallback {
    /**
     * 版本更新回调
     * @param devAttr 设备属性
     */
    void onBoardAttr(QXWZDevAttr devAttr);
}
