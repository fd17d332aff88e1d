/*
 * Plays a timed camera flight over a MapView from FLY_PARA keyframes that hold position, altitude,
 * angle, tilt and time. parseFlyJson loads frames from a JSON file's pos array, and
 * insertTransitionFrame can interpolate extra frames at a fixed step. startFly applies the first
 * frame instantly. A background thread then posts each later frame to m_handle and sleeps for its
 * interval divided by m_flyRate, while the handler animates the map over that same interval. Init
 * must run before startFly.
 */
package com.garralin.mobile;

import android.os.Handler;
import android.os.Message;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.ui.MapView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlyControl
{
	/**
	 * These flags are volatile because the flight thread reads them while pauseFly and stopFly
	 * write them from the caller's thread.
	 */
	volatile boolean m_needStop = false;
	volatile boolean m_needPause = false;
	MapView m_mapView = null;
	/**
	 * Divides every keyframe interval, so the default 2.0 plays a flight at twice its recorded
	 * speed until setFlyRate changes it.
	 */
	volatile double m_flyRate = 2.0;// 漫游速率自定义
	public FlyControl()//构造函数
	{

	}
	public void Init(MapView mapView)//初始化
	{
		m_mapView = mapView;
	}
	/**
	 * Finds the first power of two above height and subtracts the fraction of a doubling, so the
	 * level drops by one each time height doubles. For example, height 1000 picks i = 10 (1024),
	 * giving 17 - log2(1000/512) ≈ 16.03. Heights of 2^25 or more return -1.
	 */
	public double heightToLevel(double height)//高度转地图层级
	{
		for (int i = 1; i < 26; i++)
		  if (Math.pow(2, i) > height) 
			 return 26 - i +1 - Math.log(height / (Math.pow(2, i - 1))) / Math.log(2);
		return -1;
	}
	public void insertTransitionFrame(double step, List<PubDef.FLY_PARA> src, List<PubDef.FLY_PARA> dest)//添加漫游场景过渡帧
	{
		// dest is always cleared first, so with fewer than two source frames it is left empty
		// rather than holding a copy.
		dest.clear();
		if (src.size() < 2)
			return;
		dest.add(src.get(0));
		for (int i = 1; i < src.size(); i++) 
		{
			PubDef.FLY_PARA srcItem = src.get(i - 1);
			PubDef.FLY_PARA dstItem = src.get(i);
			double dtime = dstItem.time - srcItem.time;
			// For example, frames at times 0 and 10 with step 2 give count 5 and rate 0.2. That
			// inserts four frames at times 2, 4, 6 and 8, whose fields move 20%, 40%, 60% and 80%
			// of the way.
			int count = (int) Math.round(dtime / step);

			if (count > 1)//间隔时间
			{
				double rate = step / dtime;
				for (int j = 1; j < count; ++j) 
				{
					PubDef.FLY_PARA tmp = new PubDef.FLY_PARA();
					tmp.time = srcItem.time + step * j;
					tmp.altitude = srcItem.altitude + (dstItem.altitude - srcItem.altitude) * rate * j;
					tmp.ang = srcItem.ang + (dstItem.ang - srcItem.ang) * rate * j;
					tmp.lon = srcItem.lon + (dstItem.lon - srcItem.lon) * rate * j;
					tmp.lat = srcItem.lat + (dstItem.lat - srcItem.lat) * rate * j;
					tmp.tilt = srcItem.tilt + (dstItem.tilt - srcItem.tilt) * rate * j;
					dest.add(tmp);
				}
			}
			dest.add(src.get(i));
		}
	}
	public boolean parseFlyJson(String fileName, List<PubDef.FLY_PARA> listFlyPara, StringBuffer errorInfo) {
		listFlyPara.clear();
		// Both outputs are reset first. On any exception, such as a missing file or a pos entry
		// lacking one of the six keys, the message goes into errorInfo and false is returned,
		// while listFlyPara keeps the entries already parsed.
		errorInfo.setLength(0);
	    try
	    {
	    	File file = new File(fileName);
	    	Reader fr = new FileReader(file);
		    
		    InputStreamReader isr = new InputStreamReader(new FileInputStream(file),"Utf-8");
		    
		    StringBuffer sb = new StringBuffer();
			int i;
			while((i = isr.read())!=-1) {
				sb.append((char) i);
			}
			fr.close();
			isr.close();
			String tmp = sb.toString();
	      JSONObject json = new JSONObject(tmp);
	      JSONArray pos = json.getJSONArray("pos");
	      for (int i1 = 0; i1 < pos.length(); ++i1) 
	      {
	    	  PubDef.FLY_PARA flyPara = new PubDef.FLY_PARA();
	    	  flyPara.lon = pos.getJSONObject(i1).getDouble("lon");
	    	  flyPara.lat = pos.getJSONObject(i1).getDouble("lat");
	    	  flyPara.altitude = pos.getJSONObject(i1).getDouble("altitude");
	    	  flyPara.ang = pos.getJSONObject(i1).getDouble("ang");
	    	  flyPara.tilt = pos.getJSONObject(i1).getDouble("tilt");
	    	  flyPara.time = pos.getJSONObject(i1).getDouble("time");
	    	  listFlyPara.add(flyPara);
	      }
	    } 
	    catch(Exception e) 
	    {
	    	errorInfo.append(e.getMessage());
	    	return false;
	    }
	    return true;
	}
	public void pauseFly()//暂停漫游
	{
		m_needPause = true;
	}
	public void setFlyRate(double rate)//漫游速率，大于1加速，小于1减速
	{
		if(rate <0.2||rate > 5.0)
			return;
		m_flyRate = rate;
	}
	public void startFly(final List<PubDef.FLY_PARA> listFlyPara)//开始漫游
	{
		if(listFlyPara.size() == 0)
			return;
		m_needStop = false;
		m_needPause = false;

		// Frame 0 is applied at once with zero duration, which is why the thread's loop starts at
		// index 1.
		MapPos mapPos = new MapPos(listFlyPara.get(0).lon, listFlyPara.get(0).lat);
		 m_mapView.setFocusPos(mapPos, 0);
		 float  level = (float)heightToLevel(listFlyPara.get(0).altitude);
	     m_mapView.setZoom(level, 0);
	     m_mapView.setTilt(new Float((float)listFlyPara.get(0).tilt), 0);
		 new Thread(){
			 public void run() {
				 for (int i = 1; i < listFlyPara.size(); ++i) 
				 {
					 if(m_needStop)
					 {
						m_needStop = false; 
						break;
					 }
					 if(m_needPause)
					 {
						 while(true)
						 {
							 try {
								sleep(30);
								if(!m_needPause || m_needStop)
									break;
							} catch (Exception e) {
							}
						 }
					 }
					 // 间隔时间调整
					 double dtime = (listFlyPara.get(i).time - listFlyPara.get(i - 1).time) * 1000.0 ;//  间隔时间（毫秒）
				
					 Message msg = Message.obtain();
					 // For example, frames 3 s apart at rate 2 give 1500 ms, used both as the
					 // animation length sent in arg2 and as the thread's sleep.
					 int time = (int) (dtime/m_flyRate);
					 msg.arg1 = i;
					 msg.arg2 = time;
					 msg.obj = listFlyPara.get(i);
					 msg.what = 0;
					 m_handle.sendMessage(msg);
					 try {
						sleep(time);
					} catch (Exception e) {
					}
				 }
			 }
		 }.start();
	}
	public void stopFly()//终止漫游
	{
		 m_needStop = true;
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs FlyControl, so
	 * FlyControl must be created on a Looper thread, such as the main thread, for handleMessage to
	 * run.
	 */
	Handler m_handle = new Handler()
	 {
		 @Override
		   public void handleMessage(Message msg) {
		    if(msg.what == 0)
		    {
		    	float ddttime = ((float)msg.arg2)/1000;//动画执行时间
		    	PubDef.FLY_PARA para = (PubDef.FLY_PARA)msg.obj;
	    		MapPos mapPoint = new MapPos(para.lon, para.lat);
	    	
	    		m_mapView.setTilt(new Float((float)para.tilt), ddttime);
	    		m_mapView.setMapRotation(new Float((float)(-1*para.ang)), ddttime);
                float  level = (float)heightToLevel(para.altitude);
                m_mapView.setCameraPos(mapPoint, level, (float)para.ang, (float)para.tilt, ddttime);
                m_mapView.setZoom((float)heightToLevel(para.altitude), ddttime);
				StringBuilder sb = new StringBuilder();
		
				sb.append("num=").append(msg.arg1).append(" time=").append(para.time)
				.append(" x=").append(mapPoint.getX()).append(" y").append(mapPoint.getY());
                
		    }
		   }
	 };

}
