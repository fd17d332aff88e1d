/*
 * Holds a fastjson-bound server reply whose data is a list of DataItem records; each record
 * carries string fields, two int fields and a boxed centre point, read through getters or, for
 * xmmc, shape and id, only as public fields.
 */
package com.garralin.cloudquery_leader.plough.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RangeResult {

	@JSONField(name = "code")
	public int code;
	@JSONField(name = "data")
	public List<DataItem> data;
	@JSONField(name = "msg")
	public String msg;
	@JSONField(name = "uid")
	public String uid;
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

	public static class DataItem{

		@JSONField(name = "dlmc")
		public String dlmc;
		@JSONField(name = "xmmc")
		public String xmmc;
		@JSONField(name = "xzqmc")
		public String xzqmc;
		@JSONField(name = "bsm")
		public String bsm;
		/**
		 * tbmj and id are primitives, so a missing key reads as 0 rather than null.
		 */
		@JSONField(name = "tbmj")
		public int tbmj;
		@JSONField(name = "xzqdmsys")
		public String xzqdmsys;
		@JSONField(name = "xzqdm")
		public String xzqdm;
		@JSONField(name = "bbox")
		public String bbox;
		@JSONField(name = "id")
		public int id;
		@JSONField(name = "shape")
		public String shape;
		/**
		 * The annotation maps the snake-case JSON key img_path onto the camel-case field.
		 */
		@JSONField(name = "img_path")
		public String imgPath;
		/**
		 * Boxed Double, so centerx and centery stay null when absent.
		 */
		@JSONField(name = "centerx")
		public Double centerx;
		@JSONField(name = "centery")
		public Double centery;

		@JSONField(name = "dlbm")
		public String dlbm;

		public String getBbox() {
			return bbox;
		}

		public String getBsm() {
			return bsm;
		}

		public Double getCenterx() {
			return centerx;
		}

		public Double getCentery() {
			return centery;
		}

		public String getDlbm() {
			return dlbm;
		}

		public String getDlmc() {
			return dlmc;
		}

		public String getImgPath() {
			return imgPath;
		}

		public int getTbmj() {
			return tbmj;
		}

		public String getXzqdm() {
			return xzqdm;
		}

		public String getXzqdmsys() {
			return xzqdmsys;
		}

		public String getXzqmc() {
			return xzqmc;
		}

		@Override
		public String toString() {
			// Omits id and shape, and prints centery before centerx.
			return "DataItem{" +
					"dlmc='" + dlmc + '\'' +
					", xmmc='" + xmmc + '\'' +
					", xzqmc='" + xzqmc + '\'' +
					", centery=" + centery +
					", centerx=" + centerx +
					", imgPath='" + imgPath + '\'' +
					", bbox='" + bbox + '\'' +
					", xzqdmsys='" + xzqdmsys + '\'' +
					", dlbm='" + dlbm + '\'' +
					", xzqdm='" + xzqdm + '\'' +
					", bsm='" + bsm + '\'' +
					", tbmj=" + tbmj +
					'}';
		}
	}
}
