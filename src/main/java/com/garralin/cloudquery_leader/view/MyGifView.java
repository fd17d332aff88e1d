package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource once through, scaled to the view's width, and then keeps its last frame.
 */
public class MyGifView extends View {

    private Movie movie;
    private long startTime;

    public MyGifView(Context context) {
        super(context);
    }

    public MyGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts playing the GIF in res/raw. */
    public void setMovieResource(int rawResId) {
        InputStream in = getResources().openRawResource(rawResId);
        try {
            movie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        startTime = 0;
        requestLayout();
        invalidate();
    }

    /** The GIF's length in ms (0 while there is none). */
    public int getMovieTime() {
        return movie == null ? 0 : movie.duration();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * movie.height() / movie.width());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        int time = duration == 0 ? 0 : (int) Math.min(now - startTime, duration);
        movie.setTime(time);
        float scale = (float) getWidth() / movie.width();
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (time < duration) {
            invalidate();
        }
    }
}
