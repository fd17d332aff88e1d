/*
 * Maps item classes to delegates and delegates to integer view types. register gives out
 * consecutive types starting at the number of types already registered. getViewType walks a
 * class's delegates in registration order and returns the type of the first one whose
 * isForViewType accepts the item, and getDelegate maps a type back to its delegate. Its maps are
 * concurrent, and the per-class lists are copy-on-write.
 */
package multitype.core;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TypePool  {

    private final Map<Class<?>, CopyOnWriteArrayList<ItemViewDelegate>> delegatesByClass = new ConcurrentHashMap<>();
    final Map<Integer, ItemViewDelegate> delegatesByType = new ConcurrentHashMap<>();
    final Map<ItemViewDelegate, Integer> viewTypesByDelegate = new ConcurrentHashMap<>();
    /**
     * Records which view types have already had their pool cap applied.
     */
    final Map<Integer, Integer> maxRecycledByType = new ConcurrentHashMap<>();

    public <T> int getViewType(T item, int position) {
        // Looks up the exact runtime class, so a subclass of a registered class only matches if it
        // was registered itself.
        final Class<?> clz = item.getClass();
        final List<ItemViewDelegate> delegates = delegatesByClass.get(clz);
        for (ItemViewDelegate delegate : delegates) {
            if (delegate.isForViewType(item, position)) {
                return viewTypesByDelegate.get(delegate);
            }
        }
        // Returned when none of the class's delegates accepts the item.
        return -1;
    }

    public ItemViewDelegate getDelegate(int viewType) {
        return delegatesByType.get(viewType);
    }

    public void setupRecycledPool(ViewGroup parent, int viewType) {
        // The pool cap is applied once per view type, on its first holder creation.
        if (!maxRecycledByType.containsKey(viewType)) {
            final ItemViewDelegate delegate = delegatesByType.get(viewType);

            maxRecycledByType.put(viewType, delegate.getMaxRecycledViews());
            ((RecyclerView) parent).getRecycledViewPool().setMaxRecycledViews(viewType, delegate.getMaxRecycledViews());
        }
    }

    public <T> void register(Class<? extends T> clz, ItemViewDelegate<T> delegate) {
        CopyOnWriteArrayList<ItemViewDelegate> delegates = delegatesByClass.get(clz);
        if (delegates == null) {
            delegates = new CopyOnWriteArrayList<>();
        }

        // Example: with three types registered, the next delegate gets type 3; a delegate with two
        // sub-items instead gives types 3 and 4 to those sub-items, and the parent itself gets no
        // type.
        int viewType = delegatesByType.size();
        if (delegate.hasSubItems()) {
            delegates.addAll(delegate.getSubItems());

            for (ItemViewDelegate<T> subDelegate: delegate.getSubItems()) {
                delegatesByType.put(viewType, subDelegate);
                viewTypesByDelegate.put(subDelegate, viewType);

                ++viewType;
            }
        } else {
            delegates.add(delegate);

            delegatesByType.put(viewType, delegate);
            viewTypesByDelegate.put(delegate, viewType);
        }

        // Registering the same class again appends to its existing list, so delegates registered
        // earlier are still tried first.
        delegatesByClass.put(clz, delegates);
    }
}
