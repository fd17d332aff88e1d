package com.garralin.cloudquery_leader.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel that slides up from the bottom of the screen and rests in one of three places: OPENED
 * (its top minOffset below the top of the view), CLOSED (maxOffset of it still showing) or EXIT
 * (exitOffset showing, when exit is supported). A drag moves it; on release it settles in the
 * nearest place. Listeners hear the progress (0 open .. 1 closed, below 0 on the way from closed down
 * to exit) and the place it settles in.
 */
public class ScrollLayout extends FrameLayout {
    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    public int minOffset;
    public int maxOffset;
    public int exitOffset;
    private boolean isSupportExit;
    private boolean allowHorizontalScroll;
    private boolean enable = true;
    /** Whether the panel takes vertical drags from its content (a locked panel does not). */
    public boolean needIntercepted = true;
    /** Until a panel is moved it shows its content where it is laid out, unscrolled (open at minOffset 0). */
    private Status currentStatus = Status.OPENED;
    private OnScrollChangedListener listener;
    private View associatedScrollView;
    private float lastY;

    public ScrollLayout(Context context) {
        super(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scroll position (negative = panel moved down) at which the panel rests in a status. */
    private int scrollFor(Status status) {
        switch (status) {
            case OPENED:
                return -minOffset;
            case EXIT:
                return -(getHeight() - exitOffset);
            default:
                return -(getHeight() - maxOffset);
        }
    }

    /** The panel moves at once; its listener hears of it once the move is done, on a later pass of the UI loop. */
    private void settle(final Status status) {
        currentStatus = status;
        scrollTo(0, scrollFor(status));
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && currentStatus == status) {
                    listener.onScrollProgressChanged(progress());
                    listener.onScrollFinished(status);
                }
            }
        });
    }

    private float progress() {
        int open = scrollFor(Status.OPENED);
        int closed = scrollFor(Status.CLOSED);
        if (getScrollY() < closed) {
            return Math.max(-1f, (float) (getScrollY() - closed) / Math.max(1, closed - scrollFor(Status.EXIT)));
        }
        if (open == closed) return currentStatus == Status.OPENED ? 0f : 1f;
        return Math.max(0f, Math.min(1f, (float) (open - getScrollY()) / (open - closed)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollTo(0, scrollFor(currentStatus));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || !needIntercepted) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && associatedScrollView != null && associatedScrollView.isShown()
                && associatedScrollView.canScrollVertically(lastY > ev.getY() ? 1 : -1)
                && currentStatus == Status.OPENED) {
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dy = (int) (lastY - event.getY());
                lastY = event.getY();
                int lowest = scrollFor(isSupportExit ? Status.EXIT : Status.CLOSED);
                int target = Math.max(lowest, Math.min(scrollFor(Status.OPENED), getScrollY() + dy));
                scrollTo(0, target);
                if (listener != null) {
                    listener.onScrollProgressChanged(progress());
                    listener.onChildScroll(-target);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Status nearest = Status.OPENED;
                int best = Math.abs(getScrollY() - scrollFor(Status.OPENED));
                for (Status s : new Status[]{Status.CLOSED, Status.EXIT}) {
                    if (s == Status.EXIT && !isSupportExit) continue;
                    int d = Math.abs(getScrollY() - scrollFor(s));
                    if (d < best) {
                        best = d;
                        nearest = s;
                    }
                }
                settle(nearest);
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    public void setToOpen() {
        settle(Status.OPENED);
    }

    public void setToClosed() {
        settle(Status.CLOSED);
    }

    public void setToExit() {
        settle(Status.EXIT);
    }

    public void scrollToExit() {
        settle(Status.EXIT);
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    /** Whether the panel follows drags; while disabled it stays where it is. */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /** A scrolling child that gets the drags while it can still scroll and the panel is open. */
    public void setAssociatedScrollView(View view) {
        this.associatedScrollView = view;
    }
}
