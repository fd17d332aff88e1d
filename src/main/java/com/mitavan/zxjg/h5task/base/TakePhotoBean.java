/*
 * Serializable holder for a photo record: a nested FieldsBean of string fields, two Gson
 * JsonObject trees (Remark, Values) and three plain strings. The only constructor is protected and
 * reads three strings from an Android Parcel. The class is not Parcelable and writes nothing to a
 * Parcel, so Fields, Remark and Values are filled only through their setters or by something that
 * writes fields directly.
 */
package com.mitavan.zxjg.h5task.base;

import android.os.Parcel;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class TakePhotoBean implements Serializable{

	/**
	 * Null until setFields is called, and getFields returns it as is, so callers must handle null.
	 */
	private FieldsBean Fields;
	private JsonObject Remark;
	private String Shape;
	private String UUID;
	private JsonObject Values;
	private String UserName;


	/**
	 * Reads UUID, Shape and UserName in that order. The Parcel must have been written with the
	 * same three strings in the same order, or the values land in the wrong fields.
	 */
	protected TakePhotoBean(Parcel in) {
		UUID = in.readString();
		Shape = in.readString();
		UserName = in.readString();
	}

	public FieldsBean getFields() {
		return Fields;
	}

	public JsonObject getRemark() {
		return Remark;
	}

	public String getShape() {
		return Shape;
	}

	public String getUUID() {
		return UUID;
	}

	public String getUserName() {
		return UserName;
	}

	public JsonObject getValues() {
		return Values;
	}

	public void setFields(FieldsBean Fields) {
		this.Fields = Fields;
	}

	public void setRemark(JsonObject Remark) {
		this.Remark = Remark;
	}

	public void setShape(String Shape) {
		this.Shape = Shape;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public void setValues(JsonObject Values) {
		this.Values = Values;
	}

	/**
	 * Static nested class, so it can be created without an outer TakePhotoBean. Its ten string
	 * fields have no logic and stay null until set.
	 */
	public static class FieldsBean implements Serializable{

		private String FJBLOB;
		private String FJTYPE;
		private String FJLOCATION;
		private String FJPATH;
		private String FJJYM;
		private String EXIF;
		private String FJSUBTYPE;
		private String FJTIME;
		private String FJNAME;
		private String FJKEY;

		public String getFJBLOB() {
			return FJBLOB;
		}

		public String getFJTYPE() {
			return FJTYPE;
		}

		public String getFJLOCATION() {
			return FJLOCATION;
		}

		public String getFJPATH() {
			return FJPATH;
		}

		public String getFJJYM() {
			return FJJYM;
		}

		public String getEXIF() {
			return EXIF;
		}

		public String getFJSUBTYPE() {
			return FJSUBTYPE;
		}

		public String getFJTIME() {
			return FJTIME;
		}

		public String getFJNAME() {
			return FJNAME;
		}

		public String getFJKEY() {
			return FJKEY;
		}

		public void setFJBLOB(String FJBLOB) {
			this.FJBLOB = FJBLOB;
		}

		public void setFJTYPE(String FJTYPE) {
			this.FJTYPE = FJTYPE;
		}

		public void setFJLOCATION(String FJLOCATION) {
			this.FJLOCATION = FJLOCATION;
		}

		public void setFJPATH(String FJPATH) {
			this.FJPATH = FJPATH;
		}

		public void setFJJYM(String FJJYM) {
			this.FJJYM = FJJYM;
		}

		public void setEXIF(String EXIF) {
			this.EXIF = EXIF;
		}

		public void setFJSUBTYPE(String FJSUBTYPE) {
			this.FJSUBTYPE = FJSUBTYPE;
		}

		public void setFJTIME(String FJTIME) {
			this.FJTIME = FJTIME;
		}

		public void setFJNAME(String FJNAME) {
			this.FJNAME = FJNAME;
		}

		public void setFJKEY(String FJKEY) {
			this.FJKEY = FJKEY;
		}


	}
}
