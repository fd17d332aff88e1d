package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A row of round avatar views (the users who collected a news item), filled by its listener. */
public class AvatarListLayout extends LinearLayout {
    private static final int AVATAR_COUNT = 5;
    private final List<CircleImageView> views = new ArrayList<>();

    public AvatarListLayout(Context context) {
        super(context);
    }

    public AvatarListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the avatar views once and hands them to the listener to fill. */
    public void setAvatarListListener(AvatarListListener listener) {
        if (views.isEmpty()) {
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < AVATAR_COUNT; i++) {
                CircleImageView view = new CircleImageView(getContext());
                addView(view, new LayoutParams(size, size));
                views.add(view);
            }
        }
        listener.onAvatarViewsReady(views);
    }

    public interface AvatarListListener {
        void onAvatarViewsReady(List<CircleImageView> views);
    }
}
