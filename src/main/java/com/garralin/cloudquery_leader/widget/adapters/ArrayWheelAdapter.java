/*
 * Exposes a fixed array to the text wheel: the item count is the array length, and each position's
 * text is the element itself when it is already a CharSequence, or its toString() otherwise.
 */
package com.garralin.cloudquery_leader.widget.adapters;

import android.content.Context;

/**
 * 面向所有文本滚轮的数组适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // 项目
    private final T[] items;

    /**
     * 构造函数
     *
     * @param context 这上下文
     * @param items   参数的数组
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);

        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside 0..length-1, including negative ones, give null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

}
