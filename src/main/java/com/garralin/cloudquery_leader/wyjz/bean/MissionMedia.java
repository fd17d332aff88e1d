/*
 * Public-field record for one media item of a mission: identifying codes, a GwPoint position,
 * photo and video paths, image bytes with a thumbnail, a map Marker, type and ordering numbers and
 * selection flags.
 */
package com.garralin.cloudquery_leader.wyjz.bean;

import com.garralin.base.bean.GwPoint;
import com.garralin.mobile.vectorelements.Marker;

public class MissionMedia {
	public String id = "";
	public String jcbh = "";
	public String jctbid = "";
	public String areaCode = "";
	public String checkCode = "";
	public GwPoint pos = new GwPoint();

	public String updateTime = "";
	public String photoPath = "";
	/**
	 * Unlike the strings above, videoPath, videoInfo and the byte arrays have no initializer and
	 * start null.
	 */
	public String videoPath;
	public byte[] data;
	public byte[] dataMini;// 缩略图
	public byte[] videoFlag;

	public Marker markerOverlay = null;// 地图图片element
	public int type;// 媒体类型
	public int subType;// 子类型

	public int index;// 顺序
	public int operateState;
	public String videoInfo;// 视频信息
	public float angle;// 角度
	public boolean hasMedia = false;
	public boolean isSel = false;
	
	public int IsSuccess;
}
