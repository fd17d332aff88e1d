/*
 * Draws the outline of a polygon or multipolygon given as WKT text, stretched to fill the view
 * inside its padding, and can write a JPEG snapshot of what it drew. setWkt parses the text,
 * stores the geometry's bounds and builds the path when the view already has a size. onMeasure
 * rebuilds the path from the stored geometry at the measured size, so the order of these two calls
 * does not matter. onDraw fills white, strokes the path and then saves the drawing cache if a save
 * path is set. Map Y is flipped so larger values appear higher on screen.
 */
package com.garralin.cloudquery_leader.cloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.R;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.geometry.Geometry;
import com.garralin.mobile.geometry.MultiPolygonGeometry;
import com.garralin.mobile.geometry.PolygonGeometry;

import java.io.File;
import java.io.FileOutputStream;

public class WktView extends View {
    private final static String TAG = "WktView";

    private Paint paint;
    private String savePath;

    private String wkt;
    private Geometry geometry;

    /**
     * Geometry bounds in map units, filled by setWkt; boundsWidth and boundsHeight are their
     * extents and divide the view size to give the scale.
     */
    private double minX, minY, maxX, maxY;
    private double boundsWidth, boundsHeight;
    /**
     * Drawing area inside the padding, set in onMeasure; both stay 0 until the first measure,
     * which keeps setWkt from building the path too early.
     */
    private int viewWidth, viewHeight;
    private int paddingLeft, paddingTop;

    private Path path;

    public WktView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WktView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WktView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public WktView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Needed so getDrawingCache in onDraw returns a bitmap of this view for the snapshot.
        setDrawingCacheEnabled(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WktView,
                defStyleAttr, 0);
        // Styled attribute index 1 gives the stroke color, default opaque red; index 2 gives the
        // stroke width, default 5 pixels.
        int color = a.getColor(1, 0xffff0000);
        float penWidth = a.getDimension(2, 5);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(penWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before setWkt, when the geometry is neither kind of polygon, or before
        // a size is known.
        if (null==path || path.isEmpty()) {
            return;
        }

        // line
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);

        canvas.save();
        canvas.restore();

        if (!TextUtils.isEmpty(savePath)) {
            // 保存到本地
            try (FileOutputStream out = new FileOutputStream(new File(savePath))) {
                // Compresses the cached bitmap at JPEG quality 10 of 100, and this runs on every
                // draw, so the file is overwritten each time the view redraws.
                boolean ret = getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 10, out);

                if (!ret || !FileUtil2.isFileExists(savePath)) {
                    // the snapshot could not be written; drawing goes on
                }
            } catch (Exception e) {
                // a failed snapshot does not affect drawing
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        viewWidth = getMeasuredWidth() - paddingLeft - paddingRight;
        viewHeight = getMeasuredHeight() - paddingTop - paddingBottom;

        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;

        // geometry is only set inside setWkt, which also creates path, so path is non-null here.
        if (geometry != null) {
            // rebuild the outline for the current size
            path.reset();
            // The axes are scaled separately, so the outline fills the area and does not keep its
            // aspect ratio; e.g. bounds 200 by 100 in a 400 by 400 area give ratios 2 and 4.
            double widthRatio = viewWidth / boundsWidth;
            double heightRatio = viewHeight / boundsHeight;

            if (geometry instanceof PolygonGeometry) {
                PolygonGeometry polygonGeometry = (PolygonGeometry) geometry;
                MapPosVector poses = polygonGeometry.getPoses();
                for (int i = 0; i < poses.size(); i++) {
                    MapPos pos = poses.get(i);
                    float x = (float) ((pos.getX() - minX) * widthRatio);
                    // Flips Y: with viewHeight 400 and heightRatio 4, a point at minY lands at 400
                    // (bottom edge) and one at minY + 100 lands at 0 (top edge), before the top
                    // padding is added.
                    float y = (float) (viewHeight - (pos.getY() - minY) * heightRatio);
                    x += paddingLeft;
                    y += paddingTop;
                    if (i == 0) {
                        // The first point of each ring starts a new subpath, so separate polygons
                        // are not joined by a line.
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
            } else if (geometry instanceof MultiPolygonGeometry) {
                MultiPolygonGeometry multiPolygonGeometry = (MultiPolygonGeometry) geometry;
                int count = multiPolygonGeometry.getGeometryCount();
                for (int j = 0; j < count; j++) {
                    PolygonGeometry polygonGeometry = multiPolygonGeometry.getGeometry(j);
                    MapPosVector poses = polygonGeometry.getPoses();
                    for (int i = 0; i < poses.size(); i++) {
                        MapPos pos = poses.get(i);
                        float x = (float) ((pos.getX() - minX) * widthRatio);
                        float y = (float) (viewHeight - (pos.getY() - minY) * heightRatio);
                        x += paddingLeft;
                        y += paddingTop;
                        if (i == 0) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    }
                }
            }
        }
    }

    /**
     * Once set, every later draw writes the snapshot to this path.
     */
    public void setSavePath(String path) {
        this.savePath = path;
    }

    public void setWkt(String wkt) {
        this.wkt = wkt;
        com.vividsolutions.jts.geom.Geometry geo = WktUtils.parseWkt(wkt);
        geometry = WktUtils.convertGeometry(geo);
        if (geometry != null) {
            MapBounds mapBounds = WktUtils.getBounds(geometry);
            // When no bounds come back, the previous min, max and extents are kept.
            if (mapBounds != null) {
                MapPos min = mapBounds.getMin();
                minX = min.getX();
                minY = min.getY();
                MapPos max = mapBounds.getMax();
                maxX = max.getX();
                maxY = max.getY();
                boundsWidth = maxX - minX;
                boundsHeight = maxY - minY;
            }
        }

        // A fresh path is made on every call, so the old outline is dropped even when the new text
        // yields no geometry.
        path = new Path();

        // Before the first measure the path stays empty here, and onMeasure fills it once the size
        // is known.
        if (viewWidth > 0 && viewHeight > 0 && geometry != null) {
            double widthRatio = viewWidth / boundsWidth;
            double heightRatio = viewHeight / boundsHeight;
            if (geometry instanceof PolygonGeometry) {
                PolygonGeometry polygonGeometry = (PolygonGeometry) geometry;
                MapPosVector poses = polygonGeometry.getPoses();
                for (int i = 0; i < poses.size(); i++) {
                    MapPos pos = poses.get(i);
                    float x = (float) ((pos.getX() - minX) * widthRatio);
                    float y = (float) (viewHeight - (pos.getY() - minY) * heightRatio);
                    x += paddingLeft;
                    y += paddingTop;
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
            } else if (geometry instanceof MultiPolygonGeometry) {
                MultiPolygonGeometry multiPolygonGeometry = (MultiPolygonGeometry) geometry;
                int count = multiPolygonGeometry.getGeometryCount();
                for (int j = 0; j < count; j++) {
                    PolygonGeometry polygonGeometry = multiPolygonGeometry.getGeometry(j);
                    MapPosVector poses = polygonGeometry.getPoses();
                    for (int i = 0; i < poses.size(); i++) {
                        MapPos pos = poses.get(i);
                        float x = (float) ((pos.getX() - minX) * widthRatio);
                        float y = (float) (viewHeight - (pos.getY() - minY) * heightRatio);
                        x += paddingLeft;
                        y += paddingTop;
                        if (i == 0) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    }
                }
            }
        }
    }
}
