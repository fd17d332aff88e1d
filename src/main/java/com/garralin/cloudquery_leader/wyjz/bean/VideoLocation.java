package com.garralin.cloudquery_leader.wyjz.bean;

import java.util.List;

/** The track of a video: start and end time, the sampling interval and one place per sample. */
public class VideoLocation {
	public double starttime;
	public double endtime;
	public int timeinterval;
	public List<Item> itemsList;

	/** One sample: its position (from 1), longitude x, latitude y, azimuth, and for drone video altitude and gimbal angle. */
	public class Item {
		public int position;
		public double x;
		public double y;
		public double angel;
		public double altitude;
		public double yuntai;
	}
}
