/*
 * Extends an Android PointF with an optional dotted hierarchy path, such as 1.1.2, built from
 * integer indexes given at construction or appended later; getPath reads it back, or null when no
 * path buffer was ever created.
 */
package com.quavefen.mapframe.core.sketch.geometry;

import android.graphics.PointF;

public class SPointF extends PointF {

    /**
     * Holds the dotted path; it stays null for the plain constructors until appendIndex creates
     * it.
     */
    private StringBuilder buffer;

    public SPointF(float x, float y) {
        super(x, y);
    }

    public SPointF(float x, float y, int capacity) {
        super(x, y);
        // Only reserves capacity: the path starts empty, so getPath returns an empty string rather
        // than null.
        this.buffer = new StringBuilder(capacity);
    }

    /**
     * 根据节点的层次来定义一些节点的值，所以外边构造好数组直接传进来
     *
     * @param x
     * @param y
     * @param indexs
     */
    public SPointF(float x, float y, int... indexs) {
        super(x, y);
        this.buffer = new StringBuilder();
        // Joins the indexes with dots and no trailing dot: indexes 1, 1, 2 give 1.1.2, and no
        // indexes leave an empty path.
        for (int i = 0; i < indexs.length; i++) {
            buffer.append(indexs[i]);
            if (i != indexs.length - 1) {
                buffer.append('.');
            }
        }
    }

    public SPointF(PointF src) {
        super(src.x, src.y);
    }

    public SPointF(PointF src, int capacity) {
        super(src.x, src.y);
        this.buffer = new StringBuilder(capacity);
    }

    /**
     * 根据节点的层次来定义一些节点的值，所以外边构造好数组直接传进来
     *
     * @param src
     * @param indexs
     */
    public SPointF(PointF src, int... indexs) {
        super(src.x, src.y);
        this.buffer = new StringBuilder();
        for (int i = 0; i < indexs.length; i++) {
            buffer.append(indexs[i]);
            if (i != indexs.length - 1) {
                buffer.append('.');
            }
        }
    }

    /**
     * 如果构造的时候没有进行indexs的操作，怎如果想追加可以使用这个方法
     *
     * @param index index
     * @return SPointF
     */
    public SPointF appendIndex(int index) {
        if (this.buffer == null) {
            this.buffer = new StringBuilder();
        }

        // An empty buffer takes the index bare, so appending 3 then 4 gives 3.4, and appending 5
        // to 1.1 gives 1.1.5.
        if (this.buffer.length() == 0) {
            this.buffer.append(index);
        } else {
            this.buffer.append(".").append(index);
        }
        return this;
    }


    /**
     * 返回当前顶点所在的层次结构，类似json的展开，1.1.2
     *
     * @return
     */
    public String getPath() {
        if (null == this.buffer) {
            return null;
        }

        return buffer.toString();
    }
}
