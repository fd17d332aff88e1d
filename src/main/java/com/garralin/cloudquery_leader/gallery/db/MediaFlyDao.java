/*
 * Moves two extra text columns of the "media" table, _2dflyFormat and _2dflyViewUrl, between Media
 * objects and a database handed in by the caller. checkFlyColumns adds either column with ALTER
 * TABLE when it is absent, so on an older schema it has to run before saveFlyInfo or readFlyInfo
 * touch those columns. deleteFlyInfos drops a gallery's rows whose f_type is "5". All four public
 * methods are synchronized on the instance, so calls through one DAO never overlap.
 */
package com.garralin.cloudquery_leader.gallery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.DbUtil;

import java.util.Locale;

public class MediaFlyDao
{
	/**
	 * Used only to pass to ErrorReporter when a column cannot be added.
	 */
	private Context context;
	/**
	 * Owned by the caller: this class never opens or closes it, and it must already be open for
	 * every method here.
	 */
	private SQLiteDatabase database; //媒体库数据库

	public MediaFlyDao(
			Context context,
			SQLiteDatabase database
	){
		this.context = context;
		this.database = database;
	}

	/**
	 * Writes only the rows whose f_id equals media.getId(); a null field is left out of the
	 * update, so the stored value for that column stays unchanged.
	 */
	public synchronized void saveFlyInfo(Media media)
	{
		if (media == null) return;

		// 取媒体类数据
		String flyFormat = media.getFlyFormat();
		String flyViewUrl = media.getFlyViewUrl();

		// ================ media
		ContentValues ContentValues = new ContentValues();
		if (flyFormat != null) ContentValues.put("_2dflyFormat", flyFormat);
		if (flyViewUrl != null) ContentValues.put("_2dflyViewUrl", flyViewUrl);
		database.update("media", ContentValues, " f_id = ?", new String[] { media.getId() });
	}

	/**
	 * Copies both columns from the cursor's current row, so the caller must have moved the cursor
	 * onto a row whose result includes both columns. It returns false only for a null cursor or a
	 * null media, and it appends to errMsg without clearing it first.
	 */
	public synchronized boolean readFlyInfo(Cursor cursor, Media media, StringBuffer errMsg)
	{
		if (cursor == null) {
			errMsg.append("cursor is null!");
			return false;
		}
		if (media == null) {
			errMsg.append("media is null!");
			return false;
		}

		String flyViewUrl = cursor.getString(cursor.getColumnIndex("_2dflyViewUrl"));
		String flyFormat = cursor.getString(cursor.getColumnIndex("_2dflyFormat"));

		media.setFlyViewUrl(flyViewUrl);
		media.setFlyFormat(flyFormat);

		return true;
	}

	public synchronized boolean deleteFlyInfos(String strGalleryId, StringBuffer error){
		// Cleared up front, so after a true result the buffer is empty.
		error.setLength(0);
		if (TextUtils.isEmpty(strGalleryId))
		{
			error.append("deleteFly2DMediaInfos galleryId 为NULL!");
			return false;
		}
		// Only rows with this gallery id and an f_type of "5" are removed; the call returns true
		// even when no row matches.
		database.delete("media", "f_galleryid=? and f_type = ?",
				new String[]{strGalleryId, "5"});

		return true;
	}


	/**
	 * Checks and adds each column in turn. The first ALTER TABLE that fails returns false at once,
	 * so the second column is not tried; error may then also hold text appended by
	 * checkColumnExists2.
	 */
	public synchronized boolean checkFlyColumns(StringBuffer error)
	{
		if (!DbUtil.checkColumnExists2(database, "media", "_2dflyViewUrl", error)) {
			try {
				String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN _2dflyViewUrl VARCHAR ", "media");
				database.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				error.append("check2DMediaFields error: " + e.getMessage());
				ErrorReporter.report(context, "check2DMediaFields error: " + e.getMessage());
				return false;
			}
		}

		if (!DbUtil.checkColumnExists2(database, "media", "_2dflyFormat", error)) {
			try {
				String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN _2dflyFormat VARCHAR ", "media");
				database.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				error.append("check2DMediaFields error: " + e.getMessage());
				ErrorReporter.report(context, "check2DMediaFields error: " + e.getMessage());
				return false;
			}
		}

		return true;
	}
}
