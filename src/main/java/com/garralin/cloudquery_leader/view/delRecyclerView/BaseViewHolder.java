package com.garralin.cloudquery_leader.view.delRecyclerView;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

/**
 * ViewHolder with a cache of child views and chainable setters.
 */

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Views already looked up, keyed by id, so repeated setters skip findViewById. An id that is
     * not found is stored as null and gets looked up again on the next call.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Ids are only collected here and read back through getClickIds. Adding the same id twice
     * keeps one entry.
     */
    private final HashSet<Integer> clickIds = new HashSet<>();
    private final HashSet<Integer> longClickIds = new HashSet<>();
    /**
     *  root view
     */
    public View rootView;
    /**
     * Holder-level tag, separate from any View tag. It is set through setTag2.
     */
    Object tag;

    protected BaseViewHolder(View view) {
        super(view);
        rootView = view;
    }

    /**
     * @param viewId viewId
     * @param progress progress
     * @param max max
     */
    public BaseViewHolder setProgressAndMax(int viewId, int progress, int max) {
        // Max goes first so the progress is clamped against the new range. With an old max of 100,
        // setting 150 first would be cut to 100 before a new max of 200 applied.
        ProgressBar view = findView(viewId);
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /**
     * @param viewId viewId
     * @param rating rating
     */
    public BaseViewHolder setRating2(int viewId, float rating) {
        RatingBar view = findView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * @param viewId viewId
     * @param rating rating
     * @param max max
     */
    public BaseViewHolder setRatingAndMax(int viewId, float rating,int max) {
        RatingBar view = findView(viewId);
        // Max is set before the rating so the rating is applied on the new scale.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * add tag
     *
     * @param viewId viewId
     * @param key key
     * @param tag tag
     */
    public BaseViewHolder setViewTagWithKey(int viewId, int key, Object tag) {
        View view = findView(viewId);
        view.setTag(key, tag);
        return this;
    }

    /**
     * add tag
     *
     * @param viewId viewId
     * @param tag tag
     */
    public BaseViewHolder setViewTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * @param viewId viewId
     * @param strId strId
     */
    public BaseViewHolder setTextRes(int viewId, @StringRes int strId) {
        TextView view = findView(viewId);
        view.setText(strId);
        return this;
    }

    /**
     * @param viewId viewId
     * @param value  value
     */
    public BaseViewHolder setText2(int viewId, CharSequence value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * @param viewId viewId
     * @param color color
     */
    public BaseViewHolder setTextColor2(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }

    /**
     * set the typeface to the textView throw the the viewId
     * @param viewId viewId
     * @param typeface typeface
     */
    public BaseViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = findView(viewId);
        view.setTypeface(typeface);
        // OR keeps the existing paint flags and only adds subpixel rendering.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /**
     * @param typeface typeface
     * @param viewIds viewIds
     */
    public BaseViewHolder setTypefaceForIds(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = findView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * @param viewId viewId
     * @param isVisible whether to visible
     */
    public BaseViewHolder setVisible(int viewId, boolean isVisible) {
        View view = findView(viewId);
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * set the links to the viewId for web, email, telephone and map addresses
     * @param viewId viewId
     */
    public BaseViewHolder addLinks(int viewId) {
        TextView view = findView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public BaseViewHolder addClickId(int key) {
        clickIds.add(key);
        return this;
    }

    public BaseViewHolder addLongClickId(int key) {
        longClickIds.add(key);
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Returns the set itself, not a copy, so changes by the caller affect this holder.
     */
    public HashSet<Integer> getClickIds() {
        return clickIds;
    }

    /**
     * The cast is unchecked. A view of another type fails with ClassCastException where the caller
     * assigns the result. An id missing from rootView returns null, and the setters then throw on
     * it. Caching is per holder, because each holder keeps the same view tree.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Returns the live set, like getClickIds.
     */
    public HashSet<Integer> getLongClickIds() {
        return longClickIds;
    }

    /**
     * setAdapter
     * @param viewId viewId
     * @param adapter adapter
     */
    public BaseViewHolder setAdapter2(int viewId, Adapter adapter) {
        // The view must be an AdapterView, or the assignment throws.
        AdapterView view = findView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    /**
     * add view alpha
     * @param viewId viewId
     * @param value alpha
     */
    public BaseViewHolder setAlpha2(int viewId, float value) {
        View view = findView(viewId);
        view.setAlpha(value);
        return this;
    }

    /**
     * set the holder tag
     *
     * @param tag tag
     */
    public void setTag2(Object tag) {
        this.tag = tag;
    }

    /**
     * set the view backgroundColor
     * @param viewId viewId
     * @param color color
     */
    public BaseViewHolder setBackgroundColor2(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * set the view background
     * @param viewId viewId
     * @param backgroundRes backgroundRes
     */
    public BaseViewHolder setBackgroundRes(int viewId, @DrawableRes int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * set the viewId is checked
     *
     * @param viewId viewId
     * @param checked checked
     */
    public BaseViewHolder setChecked2(int viewId, boolean checked) {
        View view = findView(viewId);
        // Views that are neither CompoundButton nor CheckedTextView are left unchanged without
        // error.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(checked);
        }
        return this;
    }

    /**
     * add the Bitmap to viewId
     * @param viewId viewId
     * @param bitmap bitmap
     */
    public BaseViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * add img to view for viewId
     * @param viewId viewId
     * @param drawable drawable
     */
    public BaseViewHolder setImageDrawable2(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * add img to view for viewId
     * @param viewId viewId
     * @param imageResource imageResource
     */
    public BaseViewHolder setImageRes(int viewId, @DrawableRes int imageResource) {
        ImageView view = findView(viewId);
        view.setImageResource(imageResource);
        return this;
    }

    /**
     * set progressbar max value
     * @param viewId viewId
     * @param max max
     */
    public BaseViewHolder setMax2(int viewId, int max) {
        ProgressBar view = findView(viewId);
        view.setMax(max);
        return this;
    }

    /**
     * add OnCheckedChangeListener
     * @param viewId viewId
     * @param listener listener
     */
    public BaseViewHolder setOnCheckedChangeListener2(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        // The view must be a CompoundButton, or the assignment throws.
        CompoundButton view = findView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    /**
     * add onclicklistener for view
     * @param viewId viewId
     * @param listener listener
     */
    @Deprecated
    public BaseViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * add OnItemClickListener
     * @param viewId viewId
     * @param listener listener
     */
    public BaseViewHolder setOnItemClickListener2(int viewId, AdapterView.OnItemClickListener listener) {
        AdapterView view = findView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    /**
     * add OnItemLongClickListener
     * @param viewId viewId
     * @param listener listener
     */
    public BaseViewHolder setOnItemLongClickListener2(int viewId, AdapterView.OnItemLongClickListener listener) {
        AdapterView view = findView(viewId);
        view.setOnItemLongClickListener(listener);
        return this;
    }

    /**
     * add OnItemSelectedClickListener
     * @param viewId viewId
     * @param listener listener
     */
    public BaseViewHolder setOnItemSelectedListener2(int viewId, AdapterView.OnItemSelectedListener listener) {
        AdapterView view = findView(viewId);
        view.setOnItemSelectedListener(listener);
        return this;
    }

    /**
     * add OnLongClickListener
     * @param viewId viewId
     * @param listener listener
     */
    public BaseViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * add touchlistener
     * @param viewId viewId
     * @param listener listener
     */
    public BaseViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    /**
     * @param viewId viewId
     * @param progress progress
     */
    public BaseViewHolder setProgress2(int viewId, int progress) {
        ProgressBar view = findView(viewId);
        view.setProgress(progress);
        return this;
    }
}
