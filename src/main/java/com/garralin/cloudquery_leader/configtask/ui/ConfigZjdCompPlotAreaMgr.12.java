package com.garralin.cloudquery_leader.configtask.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.cardview.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.EPSG4326;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

	
	private LinearLayout plotAreaOperate;		//下面撤销 笔 砂纸按钮
	private ImageView plotAreaIvRevoke;
	private ImageView plotAreaIvLayer;			//中心图标+图层
	private ImageView new_plot_point_center_iv;	//修改红色中心图标
	private ImageView plotToolIv;	//工具
	private ImageView iv_map_pan;	//移动地图

    private TextView plotAreaTipTv;
    private View plotAreaTipStep2Tv;
    private Button plot_area_back_step;
    private Button plot_area_next_step;
    private CardView plotAreaTip;
    
    private ImageView deleteShapeIv;
    private ImageView drawSelfIv;
    private ImageView drawMouldIv;
    private boolean isGoneTipView;
    
    private boolean hasZs;
    
  //-----------------------工具表-----------------
  	private View ToolView;
  	private View moveView;
  	private ImageView iv_adjust_point;
  	private ImageView iv_adjust_len;
  	private ImageView iv_adjust_angle;
  	private ImageView iv_adjust_whole;
  	
  	private View rotateView;
  	private ImageView iv_rotate_whole;
  	
  	private View mouldView;
	
	private TapDispatcher mNewPolygonOverlay = null;
    public LocalVectorDataSource m_vdsPoint = null;		
    public LocalVectorDataSource m_vdsLine = null;		
    private LocalVectorDataSource m_vdsPolygon = null;
    public VectorLayer m_layerLine = null;
    public VectorLayer m_layerPolygon = null;
    ArrayList<MapPos> m_pointList = null;
    
    private LineStyle lineStyle;
    private PointStyle pointStyle;
    private PointStyle lastPointStyle;
    private PolygonStyle polygonStyle;
    
    private ArrayList<Line> m_lines = null;
    private ArrayList<Text> m_texts_dist = null;
    private ArrayList<Text> m_tps_point = null;
    ArrayList<Text> m_texts_angle = null;
    private ArrayList<Point> m_points = null;
    private Polygon m_polygon = null;
    private Text m_text_area = null;
    
    
    private boolean mIsDrawMould = false;
    private int selectPosIndex = -1;
    private MapPos selectMapPos;
    private Point selectPoint;
    private Polygon selectPolygon;
    private static int POINT_IN_POINTLIST; // 手绘
    private static int POINT_IN_POLYGONS; // 地图图层
    private static int DEFAULT;
    private int POINTIN = DEFAULT;

    private boolean canPanPoint = false;
    private boolean canPanWhole = false;
    
    private boolean isShape1;//true:用f_shape1，否则用f_shape
    private int step = 1;//当前在第几步
    private int needStep;
    
    Map<String, String> tuBanKeyValue = new HashMap<>();
    StringBuffer xzqdmBuf = new StringBuffer();
    StringBuffer xzqmcBuf = new StringBuffer();
    StringBuffer xzqdmSysBuf = new StringBuffer();
    
    private Projection m_proj;
    private Map<String, GWMultiPolygon> polygons;
    private String polygonKey;
    private SignResultReceiver signResultReciver;
    
    private class PolygonClickListener extends
            VectorElementEventListener {

        @Override
        public boolean onVectorElementClicked(
                VectorElementClickInfo vectorElementClickInfo) {
            if (POINTIN != DEFAULT) {

                return false;
            }

            String deleteId = vectorElementClickInfo.getVectorElement()
                    .getMetaDataElement("key_polygon_delete_id").getString();
            if (polygons != null&&polygons.get(deleteId)!=null){
            	delGwMultiPolygon(polygons.get(deleteId));
            	return true;
            }

            return false;
        }
    }
    
    private boolean onTouchMove(View v, MotionEvent event, int position) {
		long touchTime = event.getDownTime();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			movePoint(position);
			long moveTime = event.getEventTime();
			if (!v.isSelected()) {
				v.setSelected(true);
			}
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			touchTime = event.getEventTime() - touchTime;
			if (touchTime > 500) {
				movePoint(position);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			v.setSelected(false);
			break;
		}
		return true;
	}
    //退出调整模式
    private void quitAdjust(boolean needTool) {
		// 清除本次的调整所选中的节点
    	if(selectPolygon!=null){
			selectPolygon.setStyle(polygonStyle);
		}
		canPanWhole = false;
		canPanPoint = false;
		
		iv_adjust_point.setSelected(false);
		iv_adjust_len.setSelected(false);
		iv_adjust_angle.setSelected(false);
		iv_adjust_whole.setSelected(false);
		iv_rotate_whole.setSelected(false);
		
		rotateView.setVisibility(View.GONE);
		moveView.setVisibility(View.GONE);
		if (needTool){
			plotToolIv.setVisibility(View.VISIBLE);
			ToolView.setVisibility(View.GONE);
		}
		if(!isGoneTipView){
			plotAreaTip.setVisibility(View.VISIBLE);
		}
		
		if (POINTIN == POINT_IN_POINTLIST) {
			if (selectPosIndex != -1) {
				if (m_points.size() > 0
						&& selectPosIndex == m_points.size() - 1) {
					selectPoint.setStyle(lastPointStyle);
				} else {
					selectPoint.setStyle(pointStyle);
				}
				selectPosIndex = -1;
				selectMapPos = null;
				selectPoint = null;
				POINTIN = DEFAULT;
			}
		} else if (POINTIN == POINT_IN_POLYGONS) {
			if (selectPosIndex != -1) {
				List<Point> pointList = polygons.get(polygonKey).getPoints();
				if (pointList.size() > 0
						&& selectPosIndex == pointList.size() - 1) {
					selectPoint.setStyle(lastPointStyle);
				} else {
					selectPoint.setStyle(pointStyle);
				}
				selectPosIndex = -1;
				selectMapPos = null;
				selectPoint = null;
				POINTIN = DEFAULT;
			}
		}
		m_layerLine
				.setVectorElementEventListener(new VectorElementEventListener() {
					@Override
					public boolean onVectorElementClicked(
							VectorElementClickInfo vectorElementClickInfo) {
						return super.onVectorElementClicked(vectorElementClickInfo);
					}
				});
		m_layerPolygon
				.setVectorElementEventListener(new PolygonClickListener());
		
		if (!mIsDrawMould) {//绘制自己
			mNewPolygonOverlay.setEnabled(true);
		} else {//模版
			mNewPolygonOverlay.setEnabled(false);
		}
      
	}
	
    private void refreshShape() {
    	String shape = isShape1 ? tuBanKeyValue.get("f_shape1") : tuBanKeyValue.get("f_shape");
    	mUiMgr.getMapMgr().refreshZjdLayerDatas(StringUtil.getDouble(tuBanKeyValue.get("f_lon"),0),
    			StringUtil.getDouble(tuBanKeyValue.get("f_lat"),0), shape, xzqdmBuf.toString(), xzqmcBuf.toString(), xzqdmSysBuf.toString());
    	mUiMgr.getMapMgr().refreshNavIcon();
    	mUiMgr.getMapMgr().resetCloudIcon();
	}
	
    
    private void refreshStepView(){
    	if(step == 1){
    		plotAreaTipTv.setText(mContext.getString(R.string.plotAreaTip1));
    		plotAreaTipTv.setVisibility(View.VISIBLE);
    		plotAreaTipStep2Tv.setVisibility(View.GONE);
			plot_area_back_step.setVisibility(View.GONE);
			plot_area_next_step.setVisibility(View.VISIBLE);
			plot_area_next_step.setText("下一步");
    		
			new_plot_point_center_iv.setVisibility(View.VISIBLE);
			plotAreaIvLayer.setVisibility(View.VISIBLE);
			plotToolIv.setVisibility(View.GONE);
			iv_map_pan.setVisibility(View.GONE);
			ToolView.setVisibility(View.GONE);
	    	moveView.setVisibility(View.GONE);
	    	rotateView.setVisibility(View.GONE);
	    	mouldView.setVisibility(View.GONE);
	    	
	    	plotAreaOperate.setVisibility(View.GONE);
    	}
    	else if(step == 2){
    		plotAreaTipTv.setVisibility(View.GONE);
    		plotAreaTipStep2Tv.setVisibility(View.VISIBLE);
    		plot_area_back_step.setVisibility(View.VISIBLE);
			plot_area_next_step.setVisibility(View.VISIBLE);
			plot_area_next_step.setText(step == needStep ? "完成" : "下一步");
			
			plotAreaIvLayer.setVisibility(View.INVISIBLE);
			new_plot_point_center_iv.setVisibility(View.GONE);
			plotToolIv.setVisibility(View.VISIBLE);
			iv_map_pan.setVisibility(View.VISIBLE);
	    	ToolView.setVisibility(View.GONE);
	    	moveView.setVisibility(View.GONE);
	    	rotateView.setVisibility(View.GONE);
	    	mouldView.setVisibility(View.GONE);
	    	plotAreaOperate.setVisibility(View.VISIBLE);
	    	
	    	//默认绘制自己
			mIsDrawMould = false;
			mNewPolygonOverlay.setEnabled(true);
			drawSelfIv.setVisibility(View.GONE);
			deleteShapeIv.setVisibility(View.GONE);
			drawMouldIv.setVisibility(View.VISIBLE);
			plotAreaIvRevoke.setVisibility(View.VISIBLE);
    	}
    	else if(step == 3){
    		plotAreaTipTv.setText(hasZs ? mContext.getString(R.string.plotAreaTip3) : mContext.getString(R.string.plotAreaTip2));
    		plotAreaTipTv.setVisibility(View.VISIBLE);
    		plotAreaTipStep2Tv.setVisibility(View.GONE);
    		plot_area_back_step.setVisibility(View.VISIBLE);
			plot_area_next_step.setVisibility(View.VISIBLE);
			plot_area_next_step.setText("下一步");
			
			plotAreaIvLayer.setVisibility(View.INVISIBLE);
			new_plot_point_center_iv.setVisibility(View.GONE);
			plotToolIv.setVisibility(View.GONE);
			iv_map_pan.setVisibility(View.GONE);
			ToolView.setVisibility(View.GONE);
	    	moveView.setVisibility(View.GONE);
	    	rotateView.setVisibility(View.GONE);
	    	mouldView.setVisibility(View.GONE);
	    	plotAreaOperate.setVisibility(View.GONE);
			
			//签名
    		showInfoPop();
    	}
    }
	
	private void registReciver() {
		signResultReciver = new SignResultReceiver();
		mContext.registerReceiver(signResultReciver, new IntentFilter(
				"com.leader.sign_result"));
	}
	
	class SignResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			if (arg1 != null) {
				int requestCode = arg1.getIntExtra("REQUESTCODE", -1);
				String sign = arg1.getStringExtra("sign");
				if (requestCode != -1 && infoPop != null) {
					infoPop.onSignResult(requestCode, sign);
				}
			}
		}

	}
	
	//undo last step to draw the shape
	private void revoke(){
		if(m_pointList != null && m_pointList.size() > 0){
			m_pointList.remove(m_pointList.size() -1);			
		}
		if(m_points != null && m_points.size() > 0){
			m_vdsPoint.remove(m_points.get(m_points.size() - 1));
			m_points.remove(m_points.size() - 1);
			changeNormalPointToLast();
		}
		if(m_tps_point != null && m_tps_point.size() > 0){
			m_vdsLine.remove(m_tps_point.get(m_tps_point.size() - 1));
			m_tps_point.remove(m_tps_point.size() - 1);
		}
		if (m_lines != null && m_lines.size() > 0)
		{
			int lineCount = m_lines.size();
			m_vdsLine.remove(m_lines.get(lineCount - 1));
			m_lines.remove(lineCount - 1);
						
			if(lineCount >= 2){
			m_vdsLine.remove(m_lines.get(lineCount - 2));
			m_lines.remove(lineCount - 2);
		}
		}
		
		if(m_texts_dist != null && m_texts_dist.size() > 0){
			m_vdsLine.remove(m_texts_dist.get(m_texts_dist.size() - 1));
			m_texts_dist.remove(m_texts_dist.size() - 1);	
		}
		
		if(m_texts_dist != null && m_texts_dist.size() > 0){
			m_vdsLine.remove(m_texts_dist.get(m_texts_dist.size() - 1));
			m_texts_dist.remove(m_texts_dist.size() - 1);	
		}
		
		if(m_texts_angle != null && m_texts_angle.size() > 0){			
			int captionCount = m_texts_angle.size();
			m_vdsLine.remove(m_texts_angle.get(captionCount - 1));
			m_vdsLine.remove(m_texts_angle.get(captionCount - 2));
			m_vdsLine.remove(m_texts_angle.get(captionCount - 3));
			m_texts_angle.remove(captionCount - 1);
			m_texts_angle.remove(captionCount - 2);
			m_texts_angle.remove(captionCount - 3);				
		}
		
		// 画最新的直线
		if(m_pointList != null && m_pointList.size() > 2){
			int size = m_pointList.size();
			MapPos currentPos = m_pointList.get(size - 1);
			MapPos tagetPos = m_pointList.get(0);
			// 画线段
			Line line = MapUtil.getLine(m_proj, currentPos, tagetPos, lineStyle);
			// 标注距离
			Text text = getDistText(currentPos,tagetPos);
			m_lines.add(line);
			m_texts_dist.add(text);
			m_vdsLine.add(line);
			m_vdsLine.add(text);
			
			int lastB = size - 2;// 拐点b
			MapPos lastA = m_pointList.get((lastB + 1) % m_pointList.size());
			MapPos lastC = m_pointList.get(lastB);
			MapPos lastD = m_pointList.get((lastB + 2) % m_pointList.size());
			Text currentText_lastC = getAngleText(new EPSG4326(), lastA, lastC, lastD, lastB);
			m_texts_angle.add(currentText_lastC);
			m_vdsLine.add(currentText_lastC);
			int currentB = size - 1;// 拐点b
			MapPos a = m_pointList.get((currentB + 1) % m_pointList.size());
			MapPos b = m_pointList.get(currentB);
			MapPos c = m_pointList.get((currentB + 2) % m_pointList.size());
			Text currentText = getAngleText(new EPSG4326(), a, b, c, currentB);
			m_texts_angle.add(currentText);
			m_vdsLine.add(currentText);
		}
		
		if(m_polygon != null){
			// 不足三个点时移除面
			if(m_pointList.size() < 3){
				m_vdsPolygon.remove(m_polygon);
				m_vdsPolygon.remove(m_text_area);
				m_polygon = null;
				m_text_area = null;
				
			} else{
				MapPosVector vector = new MapPosVector();
				for(MapPos point: m_pointList){
					vector.add(m_proj.fromWgs84(point));
				}					
				m_polygon.setPoses(vector);	
				// 标注面积
				m_text_area.setPos(m_proj.fromWgs84(getAreaTextPos(m_pointList)));
				m_text_area.setText(getAreaTextStr(m_pointList));
			}
		}
	}
}
