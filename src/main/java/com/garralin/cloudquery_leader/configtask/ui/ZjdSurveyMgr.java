package com.garralin.cloudquery_leader.configtask.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.ScreenShotUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The homestead survey sketch (调查草图) of a tuban: the parcel's boundary from its WKT (or its point
 * when it has none) with the survey's notes under it. Saving writes the sketch as the tuban's
 * screenshot media (type 6), which the detail panel shows as its newest sketch.
 */
public class ZjdSurveyMgr extends BaseLayoutMgr {

    private LinearLayout rootView;
    private LinearLayout sketchLayout;
    private SketchView sketchView;
    private TextView infoView;

    private ConfigTaskInfo taskInfo;
    private String tbId;
    private double lon;
    private double lat;

    public ZjdSurveyMgr(Context context, ViewGroup uiContainer, ManagerHub uiMgr) {
        super(context, uiContainer, uiMgr);
    }

    public void showLayout(ConfigTaskInfo taskInfo, String tbId, String wkt, double lon, double lat,
                           boolean isDjzl, String zdwz, String tbbh, String jcy, String tbh) {
        this.taskInfo = taskInfo;
        this.tbId = tbId;
        this.lon = lon;
        this.lat = lat;
        super.showLayout();
        addLayout();
        sketchView.setShape(wkt, lon, lat);
        infoView.setText("图斑编号：" + text(tbbh) + "\n宗地位置：" + text(zdwz)
                + "\n是否有登记资料：" + (isDjzl ? "是" : "否") + "\n宗地情况：" + text(tbh)
                + "\n调查员：" + text(jcy));
    }

    private static String text(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) ? "" : value;
    }

    @Override
    protected void addLayout() {
        if (rootView == null) {
            rootView = new LinearLayout(mContext);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setBackgroundColor(Color.WHITE);
            rootView.setClickable(true);

            LinearLayout titleBar = new LinearLayout(mContext);
            titleBar.setBackgroundColor(Color.rgb(33, 110, 220));
            titleBar.setGravity(Gravity.CENTER_VERTICAL);
            TextView back = titleButton("返回");
            TextView title = titleButton("调查草图");
            title.setGravity(Gravity.CENTER);
            TextView save = titleButton("保存");
            titleBar.addView(back);
            titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            titleBar.addView(save);
            rootView.addView(titleBar);

            sketchLayout = new LinearLayout(mContext);
            sketchLayout.setOrientation(LinearLayout.VERTICAL);
            sketchLayout.setBackgroundColor(Color.WHITE);
            sketchView = new SketchView(mContext);
            sketchLayout.addView(sketchView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            infoView = new TextView(mContext);
            infoView.setTextColor(Color.BLACK);
            infoView.setPadding(30, 20, 30, 30);
            sketchLayout.addView(infoView);
            rootView.addView(sketchLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

            back.setOnClickListener(v -> backBtnClick());
            save.setOnClickListener(v -> saveSketch());
            mUiContainer.addView(rootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        rootView.setVisibility(View.VISIBLE);
    }

    private TextView titleButton(String label) {
        TextView view = new TextView(mContext);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setTextSize(17);
        view.setPadding(30, 30, 30, 30);
        return view;
    }

    /** Writes the sketch under the task's media folder and stores it as the tuban's type-6 media. */
    private void saveSketch() {
        Media media = new Media();
        media.setId(UUID.randomUUID().toString());
        String path = SurveyApp.CONFIG_TASK_PATH + File.separator + "media" + File.separator + tbId
                + File.separator + media.getId() + ".jpg";
        if (!ScreenShotUtil.saveBitmap(ScreenShotUtil.getViewBitmap(sketchLayout), path)) {
            ToastUtil.showMsg(mContext, "调查草图保存失败");
            return;
        }
        media.setGalleryOrDailyTaskId(tbId);
        media.setLocalPath(path);
        media.setTime(String.valueOf(System.currentTimeMillis()));
        media.setType(Media.TYPE_SCREENSHOT);
        media.setLon(lon);
        media.setLat(lat);
        media.setServerpath(String.format(Locale.getDefault(), "media/%s/%s/%s/%s/%s.%s", mApp.getUserID(),
                tbId, media.getTime(), media.getType(), media.getId(), "jpg"));
        String taskDBFile = SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db";
        StringBuffer error = new StringBuffer();
        if (!ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, taskDBFile, taskInfo.f_tablename)
                .insertMedia(media, error)) {
            ToastUtil.showMsg(mContext, "调查草图保存失败：" + error);
            return;
        }
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshDrawView();
        backBtnClick();
    }

    @Override
    public void backBtnClick() {
        hiddenLayout();
        super.backBtnClick();
    }

    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /** The parcel's rings scaled to fit the view, north up; a point when there is no shape. */
    static class SketchView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Coordinate[]> rings = new ArrayList<>();
        private Envelope envelope;
        private String pointText;

        SketchView(Context context) {
            super(context);
            linePaint.setColor(Color.RED);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(4);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(30);
        }

        void setShape(String wkt, double lon, double lat) {
            rings.clear();
            envelope = null;
            pointText = null;
            try {
                Geometry geometry = TextUtils.isEmpty(wkt) ? null : new WKTReader().read(wkt);
                if (geometry != null && !geometry.isEmpty()) {
                    envelope = geometry.getEnvelopeInternal();
                    for (int i = 0; i < geometry.getNumGeometries(); i++) {
                        Geometry part = geometry.getGeometryN(i);
                        if (part instanceof Polygon) {
                            Polygon polygon = (Polygon) part;
                            rings.add(polygon.getExteriorRing().getCoordinates());
                            for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
                                rings.add(polygon.getInteriorRingN(j).getCoordinates());
                            }
                        } else {
                            rings.add(part.getCoordinates());
                        }
                    }
                }
            } catch (Exception e) {
                rings.clear();
                envelope = null;
            }
            if (envelope == null) {
                pointText = String.format(Locale.getDefault(), "%.6f, %.6f", lon, lat);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float margin = 60;
            canvas.drawText("N ↑", getWidth() - margin * 1.5f, margin, textPaint);
            if (envelope == null) {
                if (pointText != null) {
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 10, linePaint);
                    canvas.drawText(pointText, margin, getHeight() / 2f + 50, textPaint);
                }
                return;
            }
            double w = Math.max(envelope.getWidth(), 1e-9);
            double h = Math.max(envelope.getHeight(), 1e-9);
            double scale = Math.min((getWidth() - 2 * margin) / w, (getHeight() - 2 * margin) / h);
            float offX = (float) ((getWidth() - w * scale) / 2);
            float offY = (float) ((getHeight() - h * scale) / 2);
            int point = 1;
            for (Coordinate[] ring : rings) {
                Path path = new Path();
                for (int i = 0; i < ring.length; i++) {
                    float x = offX + (float) ((ring[i].x - envelope.getMinX()) * scale);
                    float y = offY + (float) ((envelope.getMaxY() - ring[i].y) * scale);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                    // A closed ring repeats its first point last; that point is labelled once.
                    if (i < ring.length - 1 || !ring[i].equals2D(ring[0])) {
                        canvas.drawText("J" + point++, x + 8, y - 8, textPaint);
                    }
                }
                canvas.drawPath(path, linePaint);
            }
        }
    }
}
