package com.melvelia.platform.api.collection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The general transaction  of this class is the same as the general transaction of the ArrayList.
 * <p>
 * The only difference is that when the number of saved items exceeds the limit,
 * the earliest items are deleted first.
 */
public class BoundedArrayList<E> extends ArrayList<E> {

    private static final long serialVersionUID = -733697267306344458L;
    /**
     * the maximum number of {@code E} that can be saved in the list.
     */
    private final int maxSize;

    /**
     * @param maxSize must be greater than 0
     */
    public BoundedArrayList(int maxSize) {
        // maxSize is not checked here. With 0, every element added is removed again at once, so
        // the list stays empty.
        super();
        this.maxSize = maxSize;
    }

    @Override
    public void add(int index, E element) {
        // Insert first, then trim from the front. On a full list, an element inserted at index 0
        // is itself the one dropped.
        super.add(index, element);
        if (this.size() > this.maxSize) {
            this.remove(0);
        }
    }

    @Override
    public boolean add(E e) {
        boolean addResult = super.add(e);
        // A single add grows the list by one at most, so one removal brings size back to maxSize.
        if (this.size() > this.maxSize) {
            this.remove(0);
        }
        return addResult;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        boolean aa = super.addAll(index, c);
        // addAll can overshoot by many elements, so trim in a loop. Each remove(0) shifts the
        // remaining array.
        while (this.size() > this.maxSize) {
            this.remove(0);
        }
        return aa;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean aa = super.addAll(c);
        while (this.size() > this.maxSize) {
            this.remove(0);
        }
        return aa;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
