/*
 * Holds a fastjson-bound server reply: a message, uid, numeric code, status flag and a list of
 * DataItem points, each with a count, x and y coordinates and an xzqdm value.
 */
package com.garralin.cloudquery_leader.plough.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PloughPointResult {

	@JSONField(name = "msg")
	public String msg;
	@JSONField(name = "uid")
	public String uid;
	@JSONField(name = "code")
	public int code;
	@JSONField(name = "data")
	public List<DataItem> data;
	@JSONField(name = "status")
	public boolean status;

	public int getCode() {
		return code;
	}

	public List<DataItem> getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public String getUid() {
		return uid;
	}

	public boolean isStatus() {
		return status;
	}

	@Override
 	public String toString(){
		// Every value, numbers included, is wrapped in single quotes.
		return 
			"PloughPointResult{" + 
			"msg = '" + msg + '\'' + 
			",uid = '" + uid + '\'' + 
			",code = '" + code + '\'' + 
			",data = '" + data + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}

	public static class DataItem{

		@JSONField(name = "count")
		public int count;
		/**
		 * Boxed Double, so x and y stay null when the reply omits them, while a missing count
		 * reads as 0.
		 */
		@JSONField(name = "x")
		public Double x;
		@JSONField(name = "y")
		public Double y;
		@JSONField(name = "xzqdm")
		public String xzqdm;

		public int getCount() {
			return count;
		}

		public Double getX() {
			return x;
		}

		public String getXzqdm() {
			return xzqdm;
		}

		public Double getY() {
			return y;
		}

		@Override
		public String toString(){
			return
					"DataItem{" +
							"count = '" + count + '\'' +
							",x = '" + x + '\'' +
							",y = '" + y + '\'' +
							",xzqdm = '" + xzqdm + '\'' +
							"}";
		}
	}
}
