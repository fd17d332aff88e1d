/*
 * Wraps two SQLite databases behind one lazily created singleton: the user database in m_DbUser
 * and a legend database in m_DbLegend. The user database holds area codes, personal areas, map
 * layer configs, messages, repository files, image sources, land grade labels, video appointments
 * and SysCfg key/value rows. Callers get the instance, open the user database with initDb or
 * initDbRegister, run checkDb to add missing tables and columns, then use the query and save
 * methods; InitDbLegend must run before getLegendsFromDb. Most methods clear a caller-supplied
 * StringBuffer, catch exceptions, write the error text into it, report it through ErrorReporter
 * and return false or a fallback value. clearInstance closes the user database and drops the
 * singleton, so the next getInstance builds a fresh object whose databases must be opened again.
 */
package com.garralin.cloudquery_leader.app;

import com.garralin.base.bean.GwMessage;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.DataSourceEntity;
import com.garralin.base.cloud.bean.LandGradeEntity;
import com.garralin.cloudquery_leader.cloud.bean.LegendEntity;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.base.bean.ConfigLayer;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.repository.RepositoryEntity;
import com.garralin.cloudquery_leader.util.DbUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Data access object for the app's local databases; every method reads or writes through the
 * shared m_DbUser handle, except getLegendsFromDb, which reads m_DbLegend.
 */
public class UserDbManager {
	/**
	 * Holds the one instance; getInstance creates it on first use and clearInstance sets it back
	 * to null.
	 */
	private static UserDbManager mInstance = null;
	/**
	 * Open handle to the user database, shared by every method here; it stays null until initDb or
	 * initDbRegister succeeds, and clearInstance closes it and resets it to null.
	 */
	public SQLiteDatabase m_DbUser = null;
	/**
	 * Handle to the legend database opened by InitDbLegend; only getLegendsFromDb reads it, and
	 * neither UnInit nor clearInstance closes it.
	 */
	public SQLiteDatabase m_DbLegend = null;

	/**Table Image_Source*/
	private static final String Table_Image_Source = "Image_Source";

	/**Table Landgrade_Label*/
	private static final String Table_Landgrade_label = "Landgrade_Label";

	/**Table Message*/
	private static final String Table_Message = "Message";

	/**Table Repository*/
	private static final String Table_Repository = "repository";

	/**Table SysCfg*/
	private static final String Table_SysCfg = "SysCfg";

	/**Table Layer*/
	private static final String Table_Layer = "layer";

	/**
	 * Always the application context, because getInstance passes getApplicationContext(); it is
	 * used for asset export, resources and error reports.
	 */
	private Context mContext = null;
	private UserDbManager(Context context){
		mContext = context;
	}

	/**
	 * Creates the instance on the first call and returns the same object afterwards; the context
	 * passed on later calls is ignored. Storing the application context rather than an activity
	 * means the singleton does not keep a short-lived screen alive.
	 */
	public static UserDbManager getInstance(Context context){
		if(mInstance == null){
			mInstance = new UserDbManager(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Opens the user database read-write at the path db, returning true on success. On failure
	 * strMsg gets the error text and false is returned, leaving m_DbUser as it was.
	 */
	public boolean initDb(String db, StringBuffer strMsg) {
		strMsg.setLength(0);
		try{
			File dbFile =new File(db);
			// OPEN_READWRITE without CREATE_IF_NECESSARY makes openDatabase throw on a missing
			// file. So when the file is absent, the bundled user.db is exported into
			// SurveyApp.USER_PATH first; db is expected to point at that exported file.
			if(!dbFile.exists()) {
				PubDef.exportAssetFile(mContext, SurveyApp.USER_PATH, "user.db");
			}
			m_DbUser = SQLiteDatabase.openDatabase(db, null,
					SQLiteDatabase.OPEN_READWRITE);
			Log.e("permissionTest","user initDb: "+(m_DbUser==null));
			return true;
		} catch (Exception e) {
			strMsg.append("init user.db error: " + e.getMessage());
			ErrorReporter.report(mContext, strMsg.toString());
			return false;
		}
	}

	/**
	 * Opens the legend database read-write; it does not export a missing file, so a missing file
	 * ends in the catch block with false.
	 */
	public boolean InitDbLegend(String db, StringBuffer strMsg) {
		strMsg.setLength(0);
		try{
			m_DbLegend = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception e) {
			strMsg.append("InitDbLegend error: " + e.getMessage());
			ErrorReporter.report(mContext, strMsg.toString());
			return false;
		}
	}
	
	/**
	 * Closes whichever database handle is passed in; a null handle is ignored.
	 */
	public void UnitDb(SQLiteDatabase db){
		if (db != null) db.close();
	}
	
	/**
	 * Closes only the user database and leaves the m_DbUser reference and the singleton in place,
	 * unlike clearInstance.
	 */
	public void UnInit(){
		UnitDb(m_DbUser);
	}
	
	/**
	 * Same open sequence as initDb, but a missing file is exported into PubDef.APP_PATH instead of
	 * SurveyApp.USER_PATH.
	 */
	public boolean initDbRegister(String db, StringBuffer strMsg){
		strMsg.setLength(0);
		try{
			File dbFile =new File(db);
			if(!dbFile.exists()) {
				PubDef.exportAssetFile(mContext, PubDef.APP_PATH, "user.db");
			}
			
			m_DbUser = SQLiteDatabase.openDatabase(db, null,
					SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception e) {
			strMsg.append("init area.db error: " + e.getMessage());
			ErrorReporter.report(mContext, strMsg.toString());
			return false;
		}
	}

	// 检查表结构，缺少的表和列补上
	public boolean checkDb(StringBuffer strErrMsg) {
		// Runs after a successful open, because every step uses m_DbUser. Missing tables are
		// created and missing columns are added, so older database files gain filelength,
		// isHandled, data, taskOriginType, taskOriginId and bizId before other methods read them.
		// The Message table itself is not created here and must already exist. Exceptions from
		// execSQL are not caught and reach the caller, and the method returns true whenever it
		// finishes.
		strErrMsg.setLength(0);
		if(!DbUtil.sqlTableIsExist(m_DbUser, Table_Image_Source, strErrMsg)) {
			String sql = String.format(Locale.getDefault(), "CREATE TABLE %s (code NVARCHAR2, name NVARCHAR2)",
					Table_Image_Source);
			m_DbUser.execSQL(sql);
		}
		if(!DbUtil.sqlTableIsExist(m_DbUser, Table_Repository, strErrMsg)) {
			String sql = String.format(Locale.getDefault(),
					"CREATE TABLE %s (id NVARCHAR2, name NVARCHAR2, type INTEGER(4), urlpath NVARCHAR2,    localepath NVARCHAR2, serveredittime NVARCHAR2, desc NVARCHAR2, localeedittime NVARCHAR2, filelength LARGEINT)",
					Table_Repository);
			m_DbUser.execSQL(sql);
		} else {
			// The repository table already exists, so the column check reads the header of a full
			// select. A filelength index of -1 means the column is absent; in that case it is
			// added with ALTER TABLE, and existing rows get NULL in it.
			String selectSql = String.format(Locale.getDefault(), "select * from %s", Table_Repository);
			Cursor checkCursor = m_DbUser.rawQuery(selectSql, null);
			boolean hasFileLength = checkCursor.getColumnIndex("filelength") != -1;
			checkCursor.close();
			if(!hasFileLength) {
				String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN filelength LARGEINT", Table_Repository);
				m_DbUser.execSQL(sql);
			}
		}
		// Each Message column is checked and added separately, so a file that lacks only some of
		// them gets just those columns added.
		if(!DbUtil.checkColumnExists2(m_DbUser, Table_Message, "isHandled", strErrMsg)) {
			String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN isHandled INTEGER(4)", Table_Message);
			m_DbUser.execSQL(sql);
		}
		if(!DbUtil.checkColumnExists2(m_DbUser, Table_Message, "data", strErrMsg)) {
			String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN data NVARCHAR2", Table_Message);
			m_DbUser.execSQL(sql);
		}
		if(!DbUtil.checkColumnExists2(m_DbUser, Table_Message, "taskOriginType", strErrMsg)) {
			String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN taskOriginType INTEGER(4)",
					Table_Message);
			m_DbUser.execSQL(sql);
		}
		if(!DbUtil.checkColumnExists2(m_DbUser, Table_Message, "taskOriginId", strErrMsg)) {
			String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN taskOriginId NVARCHAR2",
					Table_Message);
			m_DbUser.execSQL(sql);
		}
		if(!DbUtil.checkColumnExists2(m_DbUser, Table_Message, "bizId", strErrMsg)) {
			String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN bizId NVARCHAR2", Table_Message);
			m_DbUser.execSQL(sql);
		}
		if(!DbUtil.sqlTableIsExist(m_DbUser, Table_Landgrade_label, strErrMsg)) {
			String sql = String.format(Locale.getDefault(), "CREATE TABLE %s (landgrade NVARCHAR2, label NVARCHAR2)",
					Table_Landgrade_label);
			m_DbUser.execSQL(sql);
		}
		if(!DbUtil.sqlTableIsExist(m_DbUser, Table_Layer, strErrMsg)) {
			String sql = String.format(Locale.getDefault(),
					"CREATE TABLE %s (id NVARCHAR2, name NVARCHAR2, url NVARCHAR2, zmin INTEGER(4), zmax INTEGER(4), lon DOUBLE, lat DOUBLE, xmin DOUBLE, xmax DOUBLE, ymin DOUBLE, ymax DOUBLE, servicetype INTEGER(4), bizid NVARCHAR2, xzqdm NVARCHAR2, srid INTEGER(4), f_year NVARCHAR2, f_desc NVARCHAR2, publisher NVARCHAR2, publisher_rname NVARCHAR2, publishtime NVARCHAR2, publisher_orgname NVARCHAR2, publisher_tel NVARCHAR2, status INTEGER(4), serverconfig NVARCHAR2, downloadUrl NVARCHAR2, localPath NVARCHAR2, downloadState INTEGER(4), sx INTEGER(4), isOpen INTEGER(4))",
					Table_Layer);
			m_DbUser.execSQL(sql);
		}
		// strErrMsg may still hold text written by the DbUtil checks even though true is returned.
		return true;
	}

	//1.获取所有的市
	public boolean getListCityByProvince(String provinceName, List<String> cityList, StringBuffer errorMsg){
		// Fills cityList with the distinct non-empty city names of one province from the areacode
		// table. The list is cleared first, so an unknown province yields an empty list and true.
		cityList.clear();
		errorMsg.setLength(0);
		Cursor cursor = null;
		try{
			String sql = String.format("SELECT distinct CityName FROM areacode where ProvinceName = '%s'", provinceName);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String cityName = cursor.getString(cursor.getColumnIndex("CityName"));
				// Null or empty names are skipped, so a row without a CityName never enters the
				// list.
				if(!TextUtils.isEmpty(cityName)) {
					cityList.add(cityName);
				}
			}
			return true;
		} catch (Exception e) {
			errorMsg.append("getListCityByProvince error: " + e.getMessage());
			ErrorReporter.report(mContext, errorMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	//2.获取所有省份
	public boolean getListProvince(List<String> listProvince, StringBuffer errorMsg){
		// Collects every distinct non-empty ProvinceName from areacode into a cleared
		// listProvince; false is returned only when the query throws.
		listProvince.clear();
		errorMsg.setLength(0);
		Cursor cursor = null;
		try{
			String sql = "SELECT distinct ProvinceName FROM areacode";
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String provinceName = cursor.getString(cursor.getColumnIndex("ProvinceName"));
				if(!TextUtils.isEmpty(provinceName)) {
					listProvince.add(provinceName);
				}
			}
			return true;
		} catch (Exception e) {
			errorMsg.append("getListProvince error: " + e.getMessage());
			ErrorReporter.report(mContext, errorMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}
	
	// 4.获取某一个城市的所有县区
	public boolean getListCountyByCity(String provinceName, String cityName, List<PubDef.CountyInfo> listCounty, StringBuffer strErrMsg){
		// Builds one CountyInfo per areacode row matching both province and city. Rows missing
		// either the name or the code are dropped, so every entry in listCounty has both fields
		// set.
		listCounty.clear();
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try{
			String sql = String.format("SELECT CountyName, CountyCode FROM areacode where ProvinceName = '%s' and CityName = '%s'",provinceName,cityName);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				PubDef.CountyInfo info = new PubDef.CountyInfo();
				info.name = cursor.getString(cursor.getColumnIndex("CountyName"));
				info.code = cursor.getString(cursor.getColumnIndex("CountyCode"));
				if(!TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.code)) {
					listCounty.add(info);
				}
			}
			return true;
		} catch (Exception e) {
			strErrMsg.append("getListCountyByCity error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	// 5.获取省编码
	public boolean getProCodeByProName(String proName, StringBuffer strProCode, StringBuffer strErrMsg){
		// Writes the code of the named province into strProCode, which starts empty. An unknown
		// name leaves it empty and still returns true.
		strErrMsg.setLength(0);
		strProCode.setLength(0);
		Cursor cursor = null;
		try{
			String sql = String.format("SELECT distinct ProvinceCode FROM areacode WHERE ProvinceName = '%s'", proName);
			cursor = m_DbUser.rawQuery(sql, null);
			// Every distinct row is appended without a separator. For example, two matching rows
			// holding codes 11 and 12 would give 1112, so callers rely on one code per name.
			while (cursor.moveToNext()) {
				strProCode.append(cursor.getString(cursor.getColumnIndex("ProvinceCode")));
			}
			return true;
		} catch (Exception e) {
			strErrMsg.append("getProCodeByProName error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 根据城市名称获取城市编码
	 * @param cityName 城市名称
	 * @param strCityCode 返回城市编码
	 * @param strErrMsg 返回错误信息
	 * @return 成功返回true，失败返回false
	 */
	public boolean getCityCodeBycityName(String cityName, StringBuffer strCityCode, StringBuffer strErrMsg){
		// Looks up the city code for a city name in areacode, appending each distinct match into
		// the cleared strCityCode in the same way as getProCodeByProName.
		strErrMsg.setLength(0);
		strCityCode.setLength(0);
		Cursor cursor = null;
		try{
			String sql = String.format("SELECT distinct CityCode FROM areacode WHERE CityName = '%s'",cityName);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				strCityCode.append(cursor.getString(cursor.getColumnIndex("CityCode")));
			}
			return true;
		} catch (Exception e) {
			strErrMsg.append("getCityCodeBycityName error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	// code--县编码/市编码
	public boolean getCityNameByCountyCode(String code, StringBuffer strCityName, StringBuffer strErrMsg) {
		// Resolves a county code to the name of the area above it, writing it into the cleared
		// strCityName. A null code makes startsWith throw inside the try, so the method reports it
		// and returns false.
		strErrMsg.setLength(0);
		strCityName.setLength(0);
		Cursor cursor = null;
		try{
			String sql2 = String.format("SELECT CityName FROM areacode where CountyCode = '%s'", code);
			// Codes with one of these four two-digit prefixes read ProvinceName instead of
			// CityName from the same row. For example, a code beginning 31 returns the province
			// name, while one beginning 44 returns the city name.
			if(code.startsWith("11") || code.startsWith("12") || code.startsWith("31") || code.startsWith("50")) {
				sql2 = String.format("SELECT ProvinceName FROM areacode where CountyCode = '%s'", code);
			}
			cursor = m_DbUser.rawQuery(sql2, null);
			// Only the first matching row is used; when nothing matches, strCityName stays empty
			// and the method still returns true.
			if (cursor.moveToNext()) {
				strCityName.append(cursor.getString(0));
			}
		} catch (Exception e) {
			strErrMsg.append("getCityNameByCountyCode error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Writes the county code for a county name into the cleared strCountyCode; if several distinct
	 * codes share the name, they are concatenated.
	 */
	public boolean getCountyCodeByCountyName(String countName, StringBuffer strCountyCode, StringBuffer strErrMsg){
		strErrMsg.setLength(0);
		strCountyCode.setLength(0);
		Cursor cursor = null;
		try{
			String sql = String.format("SELECT distinct CountyCode FROM areacode WHERE CountyName = '%s'",countName);

			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				strCountyCode.append(cursor.getString(cursor.getColumnIndex("CountyCode")));
			}
			return true;
		} catch (Exception e) {
			strErrMsg.append("getCountyCodeByCountyName error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Copies the name and code of the county with this code into info. The loop keeps the last
	 * matching row, and no match leaves info unchanged while still returning true.
	 */
	public boolean getCountyNameByCode(String countyCode, PubDef.CountyInfo info, StringBuffer strErrMsg){
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try{
			String sql = String.format("SELECT CountyName, CountyCode FROM areacode where CountyCode = '%s'", countyCode);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				info.name = cursor.getString(cursor.getColumnIndex("CountyName"));
				info.code = cursor.getString(cursor.getColumnIndex("CountyCode"));
			}
		} catch (Exception e) {
			strErrMsg.append("getCountyNameByCode error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Loads every row of the layer table as a ConfigLayer appended to configLayerList. The list is
	 * not cleared first, so a list that already holds entries ends up with the old entries plus
	 * the new ones. A null list is rejected before any query runs.
	 */
	public boolean getConfigLayerList(List<ConfigLayer> configLayerList, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		if(configLayerList == null) {
			strErrMsg.append("集合不能为空");
			return false;
		}

		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s", Table_Layer);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				ConfigLayer layer = new ConfigLayer();
				// Each text column is passed through StringUtil.getStringIgnoreCase with "null"
				// and "" as arguments before it is set. The column-to-field pairs f_year→year,
				// f_desc→desc and sx→order mirror saveConfigLayer.
				layer.setId(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("id")), "null", ""));
				layer.setName(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("name")), "null", ""));
				layer.setUrl(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("url")), "null", ""));
				layer.setZmin(cursor.getInt(cursor.getColumnIndex("zmin")));
				layer.setZmax(cursor.getInt(cursor.getColumnIndex("zmax")));
				layer.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
				layer.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
				layer.setXmin(cursor.getDouble(cursor.getColumnIndex("xmin")));
				layer.setXmax(cursor.getDouble(cursor.getColumnIndex("xmax")));
				layer.setYmin(cursor.getDouble(cursor.getColumnIndex("ymin")));
				layer.setYmax(cursor.getDouble(cursor.getColumnIndex("ymax")));
				layer.setServicetype(cursor.getInt(cursor.getColumnIndex("servicetype")));
				layer.setBizid(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("bizid")), "null", ""));
				layer.setYear(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("f_year")), "null", ""));
				layer.setXzqdm(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("xzqdm")), "null", ""));
				layer.setSrid(cursor.getInt(cursor.getColumnIndex("srid")));
				layer.setDesc(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("f_desc")), "null", ""));
				layer.setPublisher(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("publisher")), "null", ""));
				layer.setPublisher_rname(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("publisher_rname")), "null", ""));
				layer.setPublishtime(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("publishtime")), "null", ""));
				layer.setPublisher_orgname(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("publisher_orgname")), "null", ""));
				layer.setPublisher_tel(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("publisher_tel")), "null", ""));
				layer.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				layer.setServerconfig(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("serverconfig")), "null", ""));
				layer.setDownloadUrl(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("downloadUrl")), "null", ""));
				layer.setLocalPath(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("localPath")), "null", ""));
				layer.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
				layer.setOrder(cursor.getInt(cursor.getColumnIndex("sx")));
				// Any nonzero isOpen reads as open; saveConfigLayer writes only 1 or 0.
				layer.setOpen(cursor.getInt(cursor.getColumnIndex("isOpen")) == 0 ? false : true);
				configLayerList.add(layer);
			}
			return true;
		} catch (Exception e) {
			strErrMsg.append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Same row mapping as getConfigLayerList, but only layers meeting the usability filter below
	 * are appended; the list is again not cleared.
	 */
	public boolean getAvailableConfigLayerList(List<ConfigLayer> configLayerList, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		if(configLayerList == null) {
			strErrMsg.append("集合不能为空");
			return false;
		}

		Cursor cursor = null;
		try {
			//下载结束并且配置了本地路径，或者配置了服务路径，都表示有效
			String sql = String.format(Locale.getDefault(),
					"select * from %s where (downloadState = %d and localPath is not null and localPath <> '') or (url is not null and url <> '')"
					,Table_Layer, 4);
			// Worked cases: a row with downloadState 4 and localPath set is included even if url
			// is empty; a row with downloadState 2 and an empty url is excluded; a row with any
			// downloadState and a non-empty url is included.
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				ConfigLayer layer = new ConfigLayer();
				layer.setId(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("id")), "null", ""));
				layer.setName(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("name")), "null", ""));
				layer.setUrl(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("url")), "null", ""));
				layer.setZmin(cursor.getInt(cursor.getColumnIndex("zmin")));
				layer.setZmax(cursor.getInt(cursor.getColumnIndex("zmax")));
				layer.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
				layer.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
				layer.setXmin(cursor.getDouble(cursor.getColumnIndex("xmin")));
				layer.setXmax(cursor.getDouble(cursor.getColumnIndex("xmax")));
				layer.setYmin(cursor.getDouble(cursor.getColumnIndex("ymin")));
				layer.setYmax(cursor.getDouble(cursor.getColumnIndex("ymax")));
				layer.setServicetype(cursor.getInt(cursor.getColumnIndex("servicetype")));
				layer.setBizid(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("bizid")), "null", ""));
				layer.setYear(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("f_year")), "null", ""));
				layer.setXzqdm(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("xzqdm")), "null", ""));
				layer.setSrid(cursor.getInt(cursor.getColumnIndex("srid")));
				layer.setDesc(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("f_desc")), "null", ""));
				layer.setPublisher(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("publisher")), "null", ""));
				layer.setPublisher_rname(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("publisher_rname")), "null", ""));
				layer.setPublishtime(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("publishtime")), "null", ""));
				layer.setPublisher_orgname(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("publisher_orgname")), "null", ""));
				layer.setPublisher_tel(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("publisher_tel")), "null", ""));
				layer.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				layer.setServerconfig(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("serverconfig")), "null", ""));
				layer.setDownloadUrl(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("downloadUrl")), "null", ""));
				layer.setLocalPath(StringUtil.getStringIgnoreCase(cursor.getString(cursor.getColumnIndex("localPath")), "null", ""));
				layer.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
				layer.setOrder(cursor.getInt(cursor.getColumnIndex("sx")));
				layer.setOpen(cursor.getInt(cursor.getColumnIndex("isOpen")) == 0 ? false : true);
				configLayerList.add(layer);
			}
			return true;
		} catch (Exception e) {
			strErrMsg.append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Removes every layer row whose id matches; a missing id deletes nothing and still returns
	 * true.
	 */
	public boolean deleteConfigLayer(String id, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "delete from %s where id = '%s'", Table_Layer, id);
			m_DbUser.execSQL(sql);
			return true;
		} catch (Exception e) {
			strErrMsg.append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
	}

	/**
	 * Empties the layer table, typically before a full reload through saveConfigLayer.
	 */
	public boolean clearConfigLayer(StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = "delete from " + Table_Layer;
			m_DbUser.execSQL(sql);
			return true;
		} catch (Exception e) {
			strErrMsg.append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
	}

	/**
	 * Upserts one layer keyed on id: a select decides between insert and update. Every column is
	 * written on both paths, so an update replaces the whole row rather than merging with it.
	 */
	public boolean saveConfigLayer(ConfigLayer layer, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where id = '%s'", Table_Layer, layer.getId());
			cursor = m_DbUser.rawQuery(sql, null);
			// Only whether a row exists matters here; the cursor is closed in finally.
			boolean isExists = cursor.moveToNext();
			ContentValues contentValues = new ContentValues();
			contentValues.put("id", layer.getId());
			contentValues.put("name", layer.getName());
			contentValues.put("url", layer.getUrl());
			contentValues.put("zmin", layer.getZmin());
			contentValues.put("zmax", layer.getZmax());
			contentValues.put("lon", layer.getLon());
			contentValues.put("lat", layer.getLat());
			contentValues.put("xmin", layer.getXmin());
			contentValues.put("xmax", layer.getXmax());
			contentValues.put("ymin", layer.getYmin());
			contentValues.put("ymax", layer.getYmax());
			contentValues.put("servicetype", layer.getServicetype());
			contentValues.put("bizid", layer.getBizid());
			contentValues.put("f_year", layer.getYear());
			contentValues.put("xzqdm", layer.getXzqdm());
			contentValues.put("srid", layer.getSrid());
			contentValues.put("f_desc", layer.getDesc());
			contentValues.put("publisher", layer.getPublisher());
			contentValues.put("publisher_rname", layer.getPublisher_rname());
			contentValues.put("publishtime", layer.getPublishtime());
			contentValues.put("publisher_orgname", layer.getPublisher_orgname());
			contentValues.put("publisher_tel", layer.getPublisher_tel());
			contentValues.put("status", layer.getStatus());
			contentValues.put("serverconfig", layer.getServerconfig());
			contentValues.put("downloadUrl", layer.getDownloadUrl());
			contentValues.put("localPath", layer.getLocalPath());
			contentValues.put("downloadState", layer.getDownloadState());
			contentValues.put("sx", layer.getOrder());
			contentValues.put("isOpen", layer.isOpen() ? 1 : 0);

			// SQLiteDatabase.insert returns -1 when the row could not be added, which is turned
			// into an error message and false.
			if(!isExists) {
				long rid = m_DbUser.insert(Table_Layer, null, contentValues);
				if (rid == -1) {
					strErrMsg.append("插入数据失败!");
					return false;
				}
			} else {
				// The update matches on id with a bound argument, so every row sharing the id
				// receives the same values.
				int nId = m_DbUser.update(Table_Layer, contentValues, " id  = ? ", new String[] { layer.getId() });
				if (nId == -1) {
					strErrMsg.append("更新数据失败!");
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			strErrMsg.append(e.toString());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Inserts one video appointment. The start and end timestamps are written as text through %s,
	 * and queryVideoToDb parses them back with Long.parseLong.
	 */
	public boolean addVideoToDb(PubDef.VideoAppointment appointment, StringBuffer strMsg) {
		strMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(),
					"insert into video(video_id,content, xzqdm,startTime, endTime, status)values('%s','%s', '%s', '%s', '%s',%d)",
					appointment.videoID, appointment.content, appointment.xzqdm,
					appointment.appointStartTimeStamp, appointment.appointEndTimeStamp, appointment.status);
			m_DbUser.execSQL(sql);
			return true;
		} catch (Exception e) {
			strMsg.append("addVideoToDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strMsg.toString());
			return false;
		}
	}

	// 查询video表并放到视频任务列表中
	public boolean queryVideoToDb(List<PubDef.VideoAppointment> videoList, String xzqdm, StringBuffer strErrMsg) {
		// Appends the appointments stored for one xzqdm to videoList without clearing it. If a row
		// fails mid-way, the rows read before it stay in the list and false is returned.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try{
			String sql = String.format("select * from video where  xzqdm = '%s'", xzqdm);
			cursor = m_DbUser.rawQuery(sql, null);
			while(cursor.moveToNext()){
				PubDef.VideoAppointment info = new PubDef.VideoAppointment();
				info.videoID = cursor.getString(cursor.getColumnIndex("video_id"));
				info.content =cursor.getString(cursor.getColumnIndex("content"));
				info.xzqdm = cursor.getString(cursor.getColumnIndex("xzqdm"));
				// A stored startTime or endTime that is not a whole number makes parseLong throw,
				// which ends the whole read in the catch block.
				info.appointStartTimeStamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("startTime")));
				info.appointEndTimeStamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("endTime")));
				info.status=cursor.getInt(cursor.getColumnIndex("status"));
				videoList.add(info);
			}
		} catch (Exception e) {
			//错误信息
			strErrMsg.append("queryVideoToDb: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Sets status for the row with this video_id; a missing id changes nothing and returns true.
	 */
	public boolean updateVideoState(PubDef.VideoAppointment appointment,StringBuffer strMsg)
	{
		strMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(),"update video set status = %d where video_id = '%s'", appointment.status, appointment.videoID);
			m_DbUser.execSQL(sql);
			return true;
		} catch (Exception e) {
			strMsg.append("updateVideoState error: " + e.getMessage());
			ErrorReporter.report(mContext, strMsg.toString());
			return false;
		}
	}

	/**
	 * Deletes the appointment with this video_id.
	 */
	public boolean deleteVideoState(PubDef.VideoAppointment appointment, StringBuffer strMsg)
	{
		strMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "delete from video where video_id = '%s'", appointment.videoID);
			m_DbUser.execSQL(sql);
			return true;
		} catch (Exception e) {
			strMsg.append("deleteVideoState error: " + e.getMessage());
			ErrorReporter.report(mContext, strMsg.toString());
			return false;
		}
	}

	//更新本次成功数据提交完成时间
	public void updateSubmitTimeToDb(Long time)
	{
		// Writes the time into the SubmitTime config row. A null Long becomes the SQL literal null
		// and clears the value. Exceptions are not caught here.
		String sql="UPDATE SysCfg SET CfgVal ="+time+" WHERE CfgName = 'SubmitTime'";
		m_DbUser.execSQL(sql);
	}

	/**
	 * The value is spliced in without quotes, so it must already be a valid SQL literal such as 1
	 * or 0. Exceptions reach the caller.
	 */
	public void updteBreakpoint(String isFinished)
	{
		String sql="UPDATE SysCfg SET CfgVal ="+isFinished+" WHERE CfgName = 'isFinished'";
		m_DbUser.execSQL(sql);
	}

	/**
	 * Reads the isFinished config value written by updteBreakpoint. The last matching row wins,
	 * and null is returned when no row exists or the query fails.
	 */
	public String getBreakpoint() {
		Cursor cursor = null;
		String result = null;
		try {
			String sql = String.format("SELECT CfgVal FROM %s where CfgName = 'isFinished'", Table_SysCfg);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				result = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(mContext, "getBreakpoint error: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Closes and forgets the user database and drops the singleton; m_DbLegend is left open. The
	 * next getInstance call creates a new object whose databases must be opened again.
	 */
	public void clearInstance(){
		if(m_DbUser != null){
			m_DbUser.close();
			m_DbUser=null;
		}
		if(mInstance != null){
			mInstance = null;
		}
	}

	/**
	 * Inserts one personal area row; version, mbtileVersion and tbjtVersion always start as '0'.
	 */
	public boolean addPersonAreaToDb(PubDef.AreaEntity area, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			// Locale.US makes %f use a dot as the decimal separator; a comma-decimal default
			// locale would produce a broken statement. %f prints six decimals, so a longitude of
			// 116.4 is written as 116.400000. A null offsetX or offsetY makes Float.parseFloat
			// throw, which yields false.
			String sql = String.format(Locale.US, "insert into personArea(CountyCode, CountyName, isCurrent," +
							"longitude,latitude, offsetX, offsetY, version," +
							"DataUrl, mbtileVersion, mbtileUrl, tbjtVersion, tbjtUrl)"
							+ " values ('%s', '%s', %d, %f, %f, %f, %f, '%s',"
							+ "'%s', '%s', '%s', '%s', '%s')",

					area.countyCode, area.countyName, area.isCurrent, area.longitude,
					area.latitude, Float.parseFloat(area.offsetX), Float.parseFloat(area.offsetY), 0,
					area.dataUrl, 0, area.mbtileUrl, 0, area.tbjtUrl);
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("addPersonAreaToDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Inserts the areas in list order and stops at the first failure; rows inserted before it
	 * remain, since no transaction wraps the loop.
	 */
	public boolean addPersonAreasToDb(List<PubDef.AreaEntity> areaEntitys, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		boolean bappend = false;
		for(PubDef.AreaEntity entity : areaEntitys) {
			bappend = addPersonAreaToDb(entity, strErrMsg);
			if(!bappend) return false;
		}
		return true;
	}

	/** Deletes the messages of one business (a removed task's bizId). */
	public boolean delBizMessages(String bizId, StringBuffer strErrMsg) {
		// Removes every message carrying this bizId; the bound argument lets any id text be passed
		// as is.
		strErrMsg.setLength(0);
		try {
			m_DbUser.execSQL("delete from " + Table_Message + " where bizId = ?", new Object[]{bizId});
			return true;
		} catch (Exception e) {
			strErrMsg.append("delBizMessages error: ").append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
	}

	/**
	 * Deletes the personal area with this county code; a code that matches nothing still returns
	 * true.
	 */
	public boolean delPersonAreaFromDb(String strCountyCode, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "delete from personArea where CountyCode = '%s'",strCountyCode);
			m_DbUser.execSQL(sql);
			return true;
		} catch (Exception e) {
			// An exception without a message still returns false, but strErrMsg stays empty and
			// nothing is reported.
			if(e.getMessage()!=null){
				strErrMsg.append("delPersonAreaFromDb error: " + e.getMessage());
				ErrorReporter.report(mContext, strErrMsg.toString());
			}
			return false;
		}
	}

	/**
	 * Deletes each area by county code in order and stops at the first failure, keeping the
	 * deletions already done.
	 */
	public boolean delPersonAreasFromDb(List<PubDef.AreaEntity> areaEntityList, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		boolean bappend = false;
		for(PubDef.AreaEntity entity : areaEntityList) {
			bappend = delPersonAreaFromDb(entity.countyCode,strErrMsg);
			if(!bappend) return false;
		}
		return true;
	}

	/**
	 * Sets isCurrent only on this county's row; other rows keep their value, so a caller that
	 * wants a single current area resets the others itself.
	 */
	public boolean changeCurrentPersonAreaToDb(PubDef.AreaEntity area, int nStatus, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update personArea set" +
							" isCurrent= %d where CountyCode = '%s'",
					nStatus, area.countyCode);
			m_DbUser.execSQL(sql);
			return true;
		} catch (Exception e) {
			strErrMsg.append("changeCurrentPersonAreaToDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
	}

	/**
	 * Deletes all personal areas, with the same message-less exception handling as
	 * delPersonAreaFromDb.
	 */
	public boolean clearPersonAreaFromDb(StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "delete from personArea");
			m_DbUser.execSQL(sql);
			return true;
		} catch (Exception e) {
			if(e.getMessage()!=null){
				strErrMsg.append("clearPersonAreaFromDb error: " + e.getMessage());
				ErrorReporter.report(mContext, strErrMsg.toString());
			}
			return false;
		}
	}

	/**
	 * Fills the caller's area from the personArea row with this county code; the loop keeps the
	 * last matching row, and no match leaves area untouched while still returning true.
	 */
	public boolean getPersonAreaFromDb(String strCountyCode, PubDef.AreaEntity area, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format("SELECT * FROM personArea where CountyCode='%s'", strCountyCode);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				area.countyCode = cursor.getString(cursor.getColumnIndex("CountyCode"));
				area.countyName = cursor.getString(cursor.getColumnIndex("CountyName"));
				area.isCurrent = cursor.getInt(cursor.getColumnIndex("isCurrent"));
				area.acceptTime = cursor.getString(cursor.getColumnIndex("LoadTime"));
				area.submitTime = cursor.getString(cursor.getColumnIndex("SubmitTime"));
				area.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				area.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				// Offsets are stored as numbers and turned back into strings, so a stored 3 comes
				// back as "3.0".
				area.offsetX = cursor.getDouble(cursor.getColumnIndex("offsetX")) + "";
				area.offsetY = cursor.getDouble(cursor.getColumnIndex("offsetY")) + "";
				// Version columns are read as text and converted by StringUtil.getLong with 0 as
				// the fallback argument, matching the '%s' text written by the update methods.
				area.version = StringUtil.getLong(cursor.getString(cursor.getColumnIndex("version")), 0);
				area.dataUrl = cursor.getString(cursor.getColumnIndex("DataUrl"));
				area.mbtileVersion = StringUtil.getLong(cursor.getString(cursor.getColumnIndex("mbtileVersion")), 0);
				area.mbtileUrl = cursor.getString(cursor.getColumnIndex("mbtileUrl"));
				area.mbtileLoadingVersion = StringUtil.getLong(cursor.getString(cursor.getColumnIndex("mbtileLoadingVersion")), 0);
				area.mbtileLength = cursor.getInt(cursor.getColumnIndex("mbtileLength"));
				area.mbtileFinishedLength = cursor.getInt(cursor.getColumnIndex("mbtileFinishedLength"));
				area.tbjtVersion = StringUtil.getLong(cursor.getString(cursor.getColumnIndex("tbjtVersion")), 0);
				area.tbjtUrl = cursor.getString(cursor.getColumnIndex("tbjtUrl"));
				area.tbjtLoadingVersion = StringUtil.getLong(cursor.getString(cursor.getColumnIndex("tbjtLoadingVersion")), 0);
				area.tbjtLength = cursor.getInt(cursor.getColumnIndex("tbjtLength"));
				area.tbjtFinishedLength = cursor.getInt(cursor.getColumnIndex("tbjtFinishedLength"));
			}
		} catch (Exception e) {
			strErrMsg.append("getPersonAreaFromDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Rebuilds areaEntityList from every personArea row using the same column mapping as
	 * getPersonAreaFromDb.
	 */
	public boolean getPersonAreasFromDb(List<PubDef.AreaEntity> areaEntityList, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		if(areaEntityList != null) areaEntityList.clear();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM personArea";
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				PubDef.AreaEntity area = new PubDef.AreaEntity();
				area.countyCode = cursor.getString(cursor.getColumnIndex("CountyCode"));
				area.countyName = cursor.getString(cursor.getColumnIndex("CountyName"));
				area.isCurrent = cursor.getInt(cursor.getColumnIndex("isCurrent"));
				area.acceptTime = cursor.getString(cursor.getColumnIndex("LoadTime"));
				area.submitTime = cursor.getString(cursor.getColumnIndex("SubmitTime"));
				area.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				area.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				area.offsetX = cursor.getDouble(cursor.getColumnIndex("offsetX")) + "";
				area.offsetY = cursor.getDouble(cursor.getColumnIndex("offsetY")) + "";
				area.version = StringUtil.getLong(cursor.getString(cursor.getColumnIndex("version")), 0);
				area.dataUrl = cursor.getString(cursor.getColumnIndex("DataUrl"));
				area.mbtileVersion = StringUtil.getLong(cursor.getString(cursor.getColumnIndex("mbtileVersion")), 0);
				area.mbtileUrl = cursor.getString(cursor.getColumnIndex("mbtileUrl"));
				area.mbtileLoadingVersion = StringUtil.getLong(cursor.getString(cursor.getColumnIndex("mbtileLoadingVersion")), 0);
				area.mbtileLength = cursor.getInt(cursor.getColumnIndex("mbtileLength"));
				area.mbtileFinishedLength = cursor.getInt(cursor.getColumnIndex("mbtileFinishedLength"));
				area.tbjtVersion = StringUtil.getLong(cursor.getString(cursor.getColumnIndex("tbjtVersion")), 0);
				area.tbjtUrl = cursor.getString(cursor.getColumnIndex("tbjtUrl"));
				area.tbjtLoadingVersion = StringUtil.getLong(cursor.getString(cursor.getColumnIndex("tbjtLoadingVersion")), 0);
				area.tbjtLength = cursor.getInt(cursor.getColumnIndex("tbjtLength"));
				area.tbjtFinishedLength = cursor.getInt(cursor.getColumnIndex("tbjtFinishedLength"));

				areaEntityList.add(area);
			}
		} catch (Exception e) {
			strErrMsg.append("getPersonAreasFromDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Stores the mbtile version as quoted decimal text; for example 20 becomes '20', which
	 * getPersonAreasFromDb parses back with StringUtil.getLong.
	 */
	public boolean updateAreaMbtileVersionToDb(PubDef.AreaEntity area, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update personArea set"
							+ " mbtileVersion = '%s' where CountyCode = '%s'",
					area.mbtileVersion, area.countyCode);
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("updateAreaMbtileVersionToDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Same as updateAreaMbtileVersionToDb, but for the tbjt version column.
	 */
	public boolean updateAreaTbjtVersionToDb(PubDef.AreaEntity area, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update personArea set"
							+ " tbjtVersion = '%s' where CountyCode = '%s'",
					area.tbjtVersion, area.countyCode);
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("updateAreaTbjtVersionToDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Writes LoadTime and version together, so the load time and the data version of an area
	 * change in one statement.
	 */
	public boolean updateAreaAcceptTimeOrversionToDb(PubDef.AreaEntity area, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update personArea set"
							+ " LoadTime = '%s' ," +
							"version = '%s' " +
							"where CountyCode = '%s'",
					area.acceptTime, area.version, area.countyCode);
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("updateAreaAcceptTimeOrversionToDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Stores the area's submitTime in SubmitTime; a null value is written as the text null.
	 */
	public boolean updateAreaSubmitTimeToDb(PubDef.AreaEntity area, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update personArea set"
							+ " SubmitTime = '%s' where CountyCode = '%s'",
					area.submitTime, area.countyCode);
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("updateAreaSubmitTimeToDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Replaces DataUrl for the area's county code only.
	 */
	public boolean updateAreaURL(PubDef.AreaEntity area, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update personArea set"
							+ " DataUrl = '%s' where CountyCode = '%s'",
					area.dataUrl, area.countyCode);
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("updateAreaURL error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Saves mbtile download progress in one statement: the loading version as text, plus total and
	 * finished lengths as integers. For example, a 5000-length file half done writes mbtileLength
	 * = 5000 and mbtileFinishedLength = 2500.
	 */
	public boolean updateMbtileLoadingData(PubDef.AreaEntity area, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update personArea set" +
							" mbtileLoadingVersion = '%s', " +
							"mbtileLength = %d, mbtileFinishedLength = %d where CountyCode = '%s'",
					String.valueOf(area.mbtileLoadingVersion), area.mbtileLength, area.mbtileFinishedLength, area.countyCode);
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("updateMbtileLoadingData error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Saves tbjt download progress in the same three-column form as updateMbtileLoadingData.
	 */
	public boolean updateTbjtLoadingData(PubDef.AreaEntity area, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update personArea set" +
							" tbjtLoadingVersion = '%s', tbjtLength = %d, tbjtFinishedLength = %d where CountyCode = '%s'",
					String.valueOf(area.tbjtLoadingVersion), area.tbjtLength, area.tbjtFinishedLength, area.countyCode);
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("updateTbjtLoadingData error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * @param areaCode - 县编码
	 */
	public long getMaxVersion(String areaCode) {
		// Returns the highest f_version among mission rows for one area code. The result is 0 when
		// the query fails, and otherwise whatever StringUtil.getLong returns for the aggregate
		// with 0 as fallback.
		long version = 0;
		Cursor cursor = null;
		try{
			String sql = String.format("select max(f_version) from mission  where f_xzqdm = '%s'", areaCode);
			cursor = m_DbUser.rawQuery(sql, null);
			// max() always yields exactly one row, so the move cannot run past the end; that row
			// holds NULL when no mission matches.
			cursor.moveToNext();
			version = StringUtil.getLong(cursor.getString(0), 0);
		} catch (Exception e){
			e.printStackTrace();
			ErrorReporter.report(mContext, "getMaxVersion error: " + e.getMessage());
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * Saves messages in list order through saveMessage and stops at the first failure. strErrMsg
	 * is cleared once here because saveMessage only appends to it.
	 */
	public boolean saveTextMessage(List<GwMessage> messages, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		for (int i = 0; i < messages.size(); i++) {
			boolean bOk = saveMessage(messages.get(i), strErrMsg);
			if (!bOk) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces the list contents with every stored message. Columns are read by position, so the
	 * select list order must stay in step with the getters below.
	 */
	public boolean getTextMessage(List<GwMessage> messages, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		if(messages != null) {
			messages.clear();
		}
		Cursor cursor = null;
		try {
			// Fields are read by index 0 to 12 in exactly this column order; inserting a column in
			// the select shifts every later index.
			String sql = String.format("select id, title, content, isNew, type,action,AreaCode, time, data, isHandled, taskOriginType, taskOriginId, bizId from %s", Table_Message);
			cursor = m_DbUser.rawQuery(sql, null);
			while(cursor.moveToNext()){
				GwMessage info = new GwMessage();
				info.id = cursor.getString(0);
				info.title = cursor.getString(1);
				info.content = cursor.getString(2);
				info.isNew = (cursor.getInt(3) == 0) ? false : true;
				info.type = cursor.getInt(4);
				info.action = cursor.getInt(5);
				info.areaCode = cursor.getString(6);
				info.time = cursor.getString(7);
				info.data = cursor.getString(8);
				// isNew is true for any nonzero value, whereas isHandled is true only for exactly
				// 1.
				info.isHandled = cursor.getInt(9) == 1;
				info.taskOrigType = cursor.getInt(10);
				info.taskOrigId = cursor.getString(11);
				info.bizId = StringUtil.getString(cursor.getString(12), "");
				messages.add(info);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getTextMessage error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Same positional mapping as getTextMessage, restricted to one message type.
	 */
	public boolean getMessageList(int type, List<GwMessage> messageList, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		if(messageList != null) {
			messageList.clear();
		}
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select id, title, content, isNew, type, action," +
							"AreaCode, time, data, isHandled, taskOriginType, taskOriginId, bizId from %s where type = %d",
					Table_Message, type);
			cursor = m_DbUser.rawQuery(sql, null);
			while(cursor.moveToNext()){
				GwMessage info = new GwMessage();
				info.id = cursor.getString(0);
				info.title = cursor.getString(1);
				info.content = cursor.getString(2);
				info.isNew = (cursor.getInt(3) == 0) ? false : true;
				info.type = cursor.getInt(4);
				info.action = cursor.getInt(5);
				info.areaCode = cursor.getString(6);
				info.time = cursor.getString(7);
				info.data = cursor.getString(8);
				info.isHandled = cursor.getInt(9) == 1;
				info.taskOrigType = cursor.getInt(10);
				info.taskOrigId = cursor.getString(11);
				info.bizId = StringUtil.getString(cursor.getString(12), "");
				messageList.add(info);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getMessageList error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Lists messages of the given type or of type 3, leaving out those whose bizId is 6.
	 */
	public boolean getMessageListExceptDczf(int type, List<GwMessage> messageList, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		if(messageList != null) {
			messageList.clear();
		}
		Cursor cursor = null;
		try {
			// The explicit bizId is null test is required: in SQL, NULL != '6' is NULL rather than
			// true, so rows without a bizId would be dropped. Cases: bizId null → kept, "2" →
			// kept, "6" → excluded.
			String sql = String.format(Locale.getDefault(), "select id, title, content, isNew, type, action," +
							"AreaCode, time, data, isHandled, taskOriginType, taskOriginId, bizId from %s where ( type = %d or type = 3 )" +
							" and (bizId is null or bizId != '%s')",
					Table_Message, type, "6");
			cursor = m_DbUser.rawQuery(sql, null);
			while(cursor.moveToNext()){
				GwMessage info = new GwMessage();
				info.id = cursor.getString(0);
				info.title = cursor.getString(1);
				info.content = cursor.getString(2);
				info.isNew = (cursor.getInt(3) == 0) ? false : true;
				info.type = cursor.getInt(4);
				info.action = cursor.getInt(5);
				info.areaCode = cursor.getString(6);
				info.time = cursor.getString(7);
				info.data = cursor.getString(8);
				info.isHandled = cursor.getInt(9) == 1;
				info.taskOrigType = cursor.getInt(10);
				info.taskOrigId = cursor.getString(11);
				info.bizId = StringUtil.getString(cursor.getString(12), "");
				messageList.add(info);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getMessageListExceptDczf error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Lists messages of one type whose action equals PubDef.MessageAction.ACTION_TASK_DCZF_ASSIGN
	 * and that are not handled, newest first.
	 */
	public boolean getNotHandledDczfMessageList(int type, List<GwMessage> messageList, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		if(messageList != null) {
			messageList.clear();
		}
		Cursor cursor = null;
		try {
			// isHandled is null counts as not handled, so rows saved before the column existed, or
			// inserted by saveMessage without it, are included.
			String sql = String.format(Locale.getDefault(), "select id, title, content, isNew, type, action,"
					+ "AreaCode, time, data, isHandled, taskOriginType, taskOriginId, bizId from %s where type"
					+ " = %d and action == %d and (isHandled is null or isHandled != 1) order by time desc", Table_Message, type, PubDef.MessageAction.ACTION_TASK_DCZF_ASSIGN);
			cursor = m_DbUser.rawQuery(sql, null);
			while(cursor.moveToNext()){
				GwMessage info = new GwMessage();
				info.id = cursor.getString(0);
				info.title = cursor.getString(1);
				info.content = cursor.getString(2);
				info.isNew = (cursor.getInt(3) == 0) ? false : true;
				info.type = cursor.getInt(4);
				info.action = cursor.getInt(5);
				info.areaCode = cursor.getString(6);
				info.time = cursor.getString(7);
				info.data = cursor.getString(8);
				info.isHandled = cursor.getInt(9) == 1;
				info.taskOrigType = cursor.getInt(10);
				info.taskOrigId = cursor.getString(11);
				info.bizId = StringUtil.getString(cursor.getString(12), "");
				messageList.add(info);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getNotHandledDczfMessageList error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Fills info from the newest message of a type; when none exists, info is left as passed and
	 * true is returned.
	 */
	public boolean getLastMessage(int type, GwMessage info, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			// Ordering uses SQLite's comparison of the stored time values; saveMessage writes them
			// as text, so newest-first holds only while every time has the same fixed-width
			// format.
			String sql = String.format(Locale.getDefault(),
					"select id, title, content, isNew, type, action,AreaCode, time, data, isHandled, taskOriginType, taskOriginId, bizId" +
							" from %s where type = %d order by time desc limit 1", Table_Message, type);
			cursor = m_DbUser.rawQuery(sql, null);
			if(cursor.moveToNext()) {
				info.id = cursor.getString(0);
				info.title = cursor.getString(1);
				info.content = cursor.getString(2);
				info.isNew = (cursor.getInt(3) == 0) ? false : true;
				info.type = cursor.getInt(4);
				info.action = cursor.getInt(5);
				info.areaCode = cursor.getString(6);
				info.time = cursor.getString(7);
				info.data = cursor.getString(8);
				info.isHandled = cursor.getInt(9) == 1;
				info.taskOrigType = cursor.getInt(10);
				info.taskOrigId = cursor.getString(11);
				info.bizId = StringUtil.getString(cursor.getString(12), "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getLastMessage error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Like getLastMessage, but rows with bizId 6 are skipped, with NULL bizIds kept through the
	 * explicit is null test.
	 */
	public boolean getLastMessageExceptDczf(int type, GwMessage info, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(),
					"select id, title, content, isNew, type, action,AreaCode, time, data, isHandled, taskOriginType, taskOriginId, bizId" +
							" from %s where type = %d and (bizId is null or bizId != '%s') order by time desc limit 1", Table_Message, type,
					"6");
			cursor = m_DbUser.rawQuery(sql, null);
			if(cursor.moveToNext()) {
				info.id = cursor.getString(0);
				info.title = cursor.getString(1);
				info.content = cursor.getString(2);
				info.isNew = (cursor.getInt(3) == 0) ? false : true;
				info.type = cursor.getInt(4);
				info.action = cursor.getInt(5);
				info.areaCode = cursor.getString(6);
				info.time = cursor.getString(7);
				info.data = cursor.getString(8);
				info.isHandled = cursor.getInt(9) == 1;
				info.taskOrigType = cursor.getInt(10);
				info.taskOrigId = cursor.getString(11);
				info.bizId = StringUtil.getString(cursor.getString(12), "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getLastMessageExceptDczf error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * 根据bizId查找已处理通知的最后一条时间
	 * @param message 按其bizId查找，查到的时间写入其中
	 * @return 成功返回true，失败返回false
	 */
	public boolean getLastTaskMessageByBizId(GwMessage message, StringBuffer strErrMsg) {
		// Only message.time is written, taken from the newest handled row with the message's own
		// bizId; no match leaves it unchanged.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where bizId = '%s' and isHandled = 1 order by time desc",
					Table_Message, message.bizId);
			cursor = m_DbUser.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				message.time = StringUtil.getString(cursor.getString(cursor.getColumnIndex("time")), "null", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getLastTaskMessageByBizId error: ");
			strErrMsg.append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * 根据bizId查找已经处理的通知的最后一条
	 * @param bizId 通知类型Id
	 * @param message 最后一条通知
	 * @param strErrMsg 错误信息
	 * @return 成功返回true，失败返回false
	 */
	public boolean getLastHandledTaskBizMessage(String bizId, GwMessage message, StringBuffer strErrMsg) {
		// Finds the newest handled message of type 2 or 3 for bizId and copies only its time into
		// message.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where (type = %d or type = %d)" +
							" and isHandled = 1 and bizId = '%s' order by time desc", Table_Message, 2,
					3, bizId);
			cursor = m_DbUser.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				message.time = StringUtil.getString(cursor.getString(cursor.getColumnIndex("time")), "null", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getLastHandledTaskBizMessage error: ");
			strErrMsg.append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**查找已处理的最新通知
	 */
	public boolean getLastHandledTaskBizMessageByAreaCode(String bizId, String areaCode,GwMessage message, StringBuffer strErrMsg) {
		// Same as getLastHandledTaskBizMessage with an extra AreaCode match, so each area has its
		// own latest handled time.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where (type = %d or type = %d)" +
							" and isHandled = 1 and bizId = '%s' and AreaCode = '%s' order by time desc", Table_Message, 2,
					3, bizId,areaCode);
			cursor = m_DbUser.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				message.time = StringUtil.getString(cursor.getString(cursor.getColumnIndex("time")), "null", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getLastHandledTaskBizMessage error: ");
			strErrMsg.append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * 获取最新的已处理的任务消息
	 */
	public boolean getLastHandledTaskMessage(GwMessage message, StringBuffer strErrMsg) {
		// Copies the time of the newest handled type 2 or 3 message across all businesses.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where (type = %d or type = %d)" +
							" and isHandled = 1 order by time desc", Table_Message, 2, 3);
			cursor = m_DbUser.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				message.time = StringUtil.getString(cursor.getString(cursor.getColumnIndex("time")), "null", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getOldestNotHandledTaskMessage error: ");
			strErrMsg.append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * 获取最早的没有处理过的任务消息
	 */
	public boolean getOldestNotHandledTaskMessage(GwMessage message, StringBuffer strErrMsg) {
		// Ascending order makes the first row the oldest unhandled type 2 or 3 message; rows whose
		// isHandled is NULL count as unhandled.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where (type = %d or type = %d)" +
							" and (isHandled is null or isHandled <> 1) order by time", Table_Message, 2, 3);
			cursor = m_DbUser.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				message.time = StringUtil.getString(cursor.getString(cursor.getColumnIndex("time")), "null", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getOldestNotHandledTaskMessage error: ");
			strErrMsg.append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * 根据bizId获取最早未处理过的某种任务消息
	 * @param bizId 消息业务id
	 * @param message 搜索到的消息
	 * @param strErrMsg 返回的错误信息
	 * @return 搜索消息成功返回true,失败返回false
	 */
	public boolean getOldestNotHandledTaskBizMessage(String bizId, GwMessage message, StringBuffer strErrMsg) {
		// Oldest-first variant of the unhandled search, limited to one bizId.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where (type = %d or type = %d)" +
							" and (isHandled is null or isHandled <> 1) and bizId = '%s' order by time", Table_Message, 2, 3, bizId);
			cursor = m_DbUser.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				message.time = StringUtil.getString(cursor.getString(cursor.getColumnIndex("time")), "null", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getOldestNotHandledTaskBizMessage error: ");
			strErrMsg.append(e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Returns true only when the row exists and isHandled is 1. A missing row, another value and a
	 * failed query all return false, and only the failure leaves text in strErrMsg.
	 */
	public boolean isMessageHandled(String id, StringBuffer strErrMsg){
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select isHandled from %s where id = ?", Table_Message);
			// String.valueOf turns a null id into the text null, so a null id looks up no real row
			// instead of throwing.
			cursor = m_DbUser.rawQuery(sql, new String[] { String.valueOf(id) });
			if(cursor.moveToNext()) {
				int isHandled = cursor.getInt(0);
				return isHandled == 1 ? true : false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("isMessageHandled error: ");
			strErrMsg.append(e.toString());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 该通知是否存在与通知表中且已经处理过
	 * @param id 消息id
	 * @param strErrMsg 返回错误信息
	 * @return 处理过返回true,没有处理过返回false
	 */
	public boolean isMessageExistAndHandled(String id, StringBuffer strErrMsg){
		// True only when a row with this id exists and is marked handled. An error writes
		// strErrMsg and returns false but is not sent to ErrorReporter.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where id = ? and isHandled = 1", Table_Message);
			cursor = m_DbUser.rawQuery(sql, new String[] { String.valueOf(id) });
			if(cursor.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("isMessageExist error: ");
			strErrMsg.append(e.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Writes 1 or 0 into isHandled for the given id; the flag is formatted into the SQL, and the
	 * id is bound.
	 */
	public boolean updateMessageHandle(String id, boolean isHandled, StringBuffer strErrMsg){
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update %s set isHandled = %d where id = ?", Table_Message, isHandled ? 1 : 0);
			m_DbUser.execSQL(sql, new Object[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("updateMessageHandle error: ");
			strErrMsg.append(e.toString());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Sets isUpdateData to 1 for the id. checkDb does not add that column, so it must already be
	 * present in the database file.
	 */
	public boolean updateMessageIsUpdateData(String id, StringBuffer strErrMsg){
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update %s set isUpdateData = %d where id = ?", Table_Message, 1);
			m_DbUser.execSQL(sql, new Object[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("updateMessageIsUpdateData error: ");
			strErrMsg.append(e.toString());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Clears the new flag on every message in a single statement.
	 */
	public boolean updateAllMessageNotNew(StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format(Locale.getDefault(), "update %s set isNew = 0 where isNew = 1", Table_Message);
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("updateAllMessageNotNew error: ");
			strErrMsg.append(e.toString());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Marks all bizId 6 messages new or not new at once; the flag is written as quoted '1' or '0'.
	 */
	public boolean setDczfTaskMessageStatus(boolean isNew, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format("update %s set isNew = '%s' where bizId = '%s'",
					Table_Message, isNew ? 1 : 0, "6");
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("setDczfTaskMessageStatus error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Sets the new flag on one message, binding its id as text.
	 */
	public boolean setMessageStatus(String id, boolean isNew, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		try {
			String sql = String.format("update %s set isNew = '%s' where id = ?",
					Table_Message, isNew ? 1 : 0);
			m_DbUser.execSQL(sql, new Object[] { String.valueOf(id) });
		} catch (Exception e) {
			strErrMsg.append("setMessageStatus error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * synchronized keeps the existence check and the following insert or update of one call from
	 * interleaving with another thread's saveMessage on the shared instance. strErrMsg is only
	 * appended to, never cleared. isHandled is never written, so an update keeps the handled state
	 * already stored.
	 */
	public synchronized boolean saveMessage(GwMessage msg, StringBuffer strErrMsg) {
		int isNew = msg.isNew ? 1 : 0;
		Cursor cursor = null;
		try {
			String selectSql = String.format(Locale.getDefault(), "select * from %s where id = ?", Table_Message);
			cursor = m_DbUser.rawQuery(selectSql, new String[] { String.valueOf(msg.id) });
			String updateOrInsertSql;
			Object[] bindArgs;
			// No row with this id leads to an insert. Text fields go through String.valueOf, so a
			// null title becomes the text null, while data, taskOrigId and bizId go through
			// StringUtil.getString with "null" and "".
			if(!cursor.moveToNext()) {
				updateOrInsertSql = "insert into Message(ID, title, content, isNew, type, time,AreaCode,action, data, taskOriginType, taskOriginId, bizId) values("
								+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				bindArgs = new Object[] {
						String.valueOf(msg.id), String.valueOf(msg.title), String.valueOf(msg.content), isNew, msg.type,
						String.valueOf(msg.time), String.valueOf(msg.areaCode)
						, msg.action, StringUtil.getString(msg.data, "null", ""),
						msg.taskOrigType, StringUtil.getString(msg.taskOrigId, "null",""),
						StringUtil.getString(msg.bizId, "null","") };
			} else {
				// 类型为8的消息已存在时不更新
				if(8 == msg.type){
					// An existing type 8 message is left exactly as stored and counts as saved.
					return true;
				}
				// Updates every stored field except isHandled and the ID used in the where clause.
				updateOrInsertSql = String.format(Locale.getDefault(),
						"update %s set " +
								"title = ?, content = ?, isNew = ?, type = ?, time = ?, AreaCode = ?," +
								" action = ?, data = ?, taskOriginType = ?, taskOriginId = ?, bizId = ?" +
								" where ID = ?",
						Table_Message);
				bindArgs = new Object[] {
						String.valueOf(msg.title), String.valueOf(msg.content), isNew, msg.type,
						String.valueOf(msg.time), String.valueOf(msg.areaCode), msg.action,
						StringUtil.getString(msg.data, "null", ""), msg.taskOrigType,
						StringUtil.getString(msg.taskOrigId, "null", ""), StringUtil.getString(msg.bizId, "null", ""),
						String.valueOf(msg.id) };
			}
			m_DbUser.execSQL(updateOrInsertSql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("saveMessage error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Counts messages of a type with isNew = 1. It returns 0 both when none match and when the
	 * query fails, so only strErrMsg tells the two apart.
	 */
	public int getNewMessageNum(int type, StringBuffer strErrMsg){
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select count(*) from %s where type = %d and isNew = 1", Table_Message, type);
			cursor = m_DbUser.rawQuery(sql, null);
			if(cursor.moveToNext()){
				int newMessageNum = cursor.getInt(0);
				return newMessageNum;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getNewMessageNum error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return 0;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 查询某一业务的未读通知数目
	 * @param bizId 业务id
	 * @param strErrMsg 错误信息
	 * @return 返回未读通知数目
	 */
	public int getNewMessageNumByBizId(String bizId, StringBuffer strErrMsg){
		// Counts new messages of type 2 for one bizId, with the same 0-on-error rule as
		// getNewMessageNum.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select count(*) from %s where type = %d and isNew = 1 and bizId = '%s'",
					Table_Message, 2, bizId);
			cursor = m_DbUser.rawQuery(sql, null);
			if(cursor.moveToNext()){
				int newMessageNum = cursor.getInt(0);
				return newMessageNum;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getNewMessageNumByBizId error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return 0;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Counts new messages of a type, leaving out bizId 6 and keeping rows whose bizId is NULL.
	 */
	public int getNewMessageNumExceptDczf(int type, StringBuffer strErrMsg){
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select count(*) from %s where type = %d" +
					" and isNew = 1 and (bizId is null or bizId != '%s')", Table_Message, type, "6");
			cursor = m_DbUser.rawQuery(sql, null);
			if(cursor.moveToNext()){
				int newMessageNum = cursor.getInt(0);
				return newMessageNum;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getNewMessageNumExceptDczf error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return 0;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 查询某一业务下未处理或未读的通知
	 * @param bizId 业务id
	 * @param strErrMsg 返回错误信息
	 * @return 通知列表，查询出错返回null
	 */
	/** Deletes every message of a task (a deleted task's messages). */
	public boolean deleteMessageByBizId(String bizId) {
		// Deletes every message with this bizId using a bound argument; the failure text goes only
		// to ErrorReporter, as there is no strErrMsg parameter.
		try {
			m_DbUser.execSQL(String.format(Locale.getDefault(), "delete from %s where bizId = ?", Table_Message), new Object[] { bizId });
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(mContext, "deleteMessageByBizId error: " + e);
			return false;
		}
		return true;
	}

	/**
	 * Returns a new list of the bizId's messages that are unhandled or still new, or null if the
	 * query fails.
	 */
	public List<GwMessage> getUnreadMessageByBizId(String bizId, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		List<GwMessage> messageList = new ArrayList<>();
		Cursor cursor = null;
		try {
			// Cases: isHandled 1 with isNew 1 → included; isHandled 1 with isNew 0 → excluded;
			// isHandled NULL → included whatever isNew holds.
			String sql = String.format(Locale.getDefault(), "select * from %s where ((isHandled <> 1 or isHandled is null ) or isNew = 1) and bizId = '%s'",
					Table_Message, bizId);
			cursor = m_DbUser.rawQuery(sql, null);
			while(cursor.moveToNext()){
				GwMessage info = new GwMessage();
				info.id = cursor.getString(cursor.getColumnIndex("ID"));
				info.title = cursor.getString(cursor.getColumnIndex("title"));
				info.content = cursor.getString(cursor.getColumnIndex("content"));
				info.isNew = cursor.getInt(cursor.getColumnIndex("isNew")) == 1;
				info.type = cursor.getInt(cursor.getColumnIndex("type"));
				info.action = cursor.getInt(cursor.getColumnIndex("action"));
				info.isHandled = cursor.getInt(cursor.getColumnIndex("isHandled")) == 1;
				info.data = cursor.getString(cursor.getColumnIndex("data"));
				// bizId is copied from the argument rather than read from the row; AreaCode, time
				// and the task-origin columns are not loaded.
				info.bizId = bizId;
				messageList.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getNewMessageNumByBizId error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return messageList;
	}

	/**
	 * 查询问题核实任务(bizId为6)的通知
	 * @param strErrMsg 返回错误信息
	 * @return 有此类消息时返回通知，否则返回null
	 */
	public GwMessage getLastDczfMessage(StringBuffer strErrMsg) {
		// Builds a summary message instead of returning a stored row: when any bizId 6 message
		// exists, the result gets type 2, bizId 6, and time and isNew from the newest row.
		// Otherwise null is returned, including when the existence check fails.
		strErrMsg.setLength(0);
		boolean hasDczfTaskMessage = hasDczfTaskMessage(strErrMsg);
		GwMessage message = new GwMessage();
		if(hasDczfTaskMessage) {
			message.type = 2;
			message.bizId = "6";
			// The newest message still marked new is tried first; if none gives a time, the newest
			// one with isNew = 0 is used. isEmpty treats both null and empty time as not found.
			getLastDczfTaskMessage(true, message, strErrMsg);
			if(TextUtils.isEmpty(message.time)) {
				getLastDczfTaskMessage(false, message, strErrMsg);
			}
			String title;
			// The title uses the task business name from GalleryDbManager when found, or a fixed
			// text otherwise. The content embeds the app_name_land string resource.
			TaskBiz taskBiz = GalleryDbManager.getInstance(mContext).getTaskBiz("6", strErrMsg);
			if(taskBiz != null) {
				title = StringUtil.getString(taskBiz.getName(), "null", "") + "任务有数据更新！";
			}else {
				title = "问题核实任务有数据更新！";
			}
			String content = "您可去【工作圈——我的——" + mContext.getResources().getString(R.string.app_name_land) + "】获取到最新数据。";
			message.title = title;
			message.content = content;
			return message;
		}
		return null;
	}

	/**
	 * Copies time and isNew from the newest bizId 6 message whose isNew equals the requested flag.
	 * No match leaves gwMessage unchanged and still returns true.
	 */
	public boolean getLastDczfTaskMessage(boolean isNew, GwMessage gwMessage, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where bizId = '%s' and isNew = %d order by time desc",
					Table_Message, "6", isNew ? 1 : 0);
			cursor = m_DbUser.rawQuery(sql, null);
			if(cursor.moveToNext()){
				gwMessage.time = StringUtil.getString(cursor.getString(cursor.getColumnIndex("time")), "null", "");
				gwMessage.isNew = cursor.getInt(cursor.getColumnIndex("isNew")) == 0 ? false : true;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("getLastDczfTaskMessage error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 判断有无问题核实任务消息
	 * @param strErrMsg 返回错误信息
	 * @return 有问题核实的任务返回true,否则返回false
	 */
	public boolean hasDczfTaskMessage(StringBuffer strErrMsg){
		// True when at least one message has bizId 6; no rows and query failures both give false.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select count(*) from %s where bizId = '%s'", Table_Message, "6");
			cursor = m_DbUser.rawQuery(sql, null);
			int nCount = 0;
			if(cursor.moveToNext()){
				nCount = cursor.getInt(0);
			}
			if(nCount > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("hasDczfTaskMessage error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 问题核实任务消息通知是否未读
	 * @param strErrMsg 返回错误信息
	 * @return 有未读通知返回true，否则返回false
	 */
	public boolean isDczfTAskMessageNew(StringBuffer strErrMsg){
		// True when at least one bizId 6 message has isNew equal to '1'.
		strErrMsg.setLength(0);
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select count(*) from %s where bizId = '%s' and isNew = '1'", Table_Message, "6");
			cursor = m_DbUser.rawQuery(sql, null);
			int nCount = 0;
			if(cursor.moveToNext()){
				nCount = cursor.getInt(0);
			}
			if(nCount > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg.append("isDczfTAskMessageNew error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Reads the new_tbbh config value, keeping the last matching row. "" is returned when no row
	 * exists or the query fails; strErrMsg is appended to but not cleared here.
	 */
	public String getNewTbbh(StringBuffer strErrMsg) {
		String newTbbh = "";
		Cursor cursor = null;
		try {
			String sql = String.format("SELECT CfgVal FROM %s where CfgName = 'new_tbbh'", Table_SysCfg);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				newTbbh =  cursor.getString(0);
			}
		} catch (Exception e) {
			strErrMsg.append("getNewTbbh error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return newTbbh;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return newTbbh;
	}

	/**
	 * Only updates an existing new_tbbh row; if the row is missing, nothing is written and true is
	 * still returned. The value passes through StringUtil.getString with "" as fallback.
	 */
	public boolean updateNewTbbh(String newTbbh, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		String sql = String.format(Locale.getDefault(), "update %s set CfgVal = '%s' where CfgName = 'new_tbbh'",
				Table_SysCfg, StringUtil.getString(newTbbh, ""));
		try {
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("updateNewTbbh error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Reads the galleryNum config value the same way getNewTbbh reads new_tbbh, returning "" when
	 * absent.
	 */
	public String getGalleryNum(StringBuffer strErrMsg) {
		String galleryNum = "";
		Cursor cursor = null;
		try {
			String sql = String.format("SELECT CfgVal FROM %s where CfgName = 'galleryNum'", Table_SysCfg);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				galleryNum = cursor.getString(0);
			}
		} catch (Exception e) {
			strErrMsg.append("getNewTbbh error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return galleryNum;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return galleryNum;
	}

	/**
	 * Updates the galleryNum config row; as with updateNewTbbh, a missing row means nothing is
	 * stored while true is returned.
	 */
	public boolean updateGalleryNum(String galleryNumber, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		String sql = String.format(Locale.getDefault(), "update %s set CfgVal = '%s' where CfgName = 'galleryNum'",
				Table_SysCfg, StringUtil.getString(galleryNumber, ""));
		try {
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("updateGalleryNum error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		return true;
	}

	/**
	 * Upserts one repository entry keyed on id, including its local path and local edit time.
	 * strErrMsg may be null, in which case failures are neither described nor reported. filelength
	 * is never written here, so an update keeps the stored length and an insert leaves it NULL.
	 */
	public boolean addRepositoryToDb(RepositoryEntity repositoryEntity, StringBuffer strErrMsg) {
		if(strErrMsg != null) {
			strErrMsg.setLength(0);
		}
		if(repositoryEntity == null) {
			if(strErrMsg != null) {
				strErrMsg.append("addRepositoryToDb repositoryEntity cannot be null!");
				ErrorReporter.report(mContext, strErrMsg.toString());
			}
			return false;
		}
		try {
			// The cursor only answers whether the id exists and is closed right away, before the
			// write runs.
			String sql = String.format(Locale.getDefault(), "select * from %s where id = '%s'", Table_Repository, repositoryEntity.getId());
			Cursor cursor = m_DbUser.rawQuery(sql, null);
			boolean isCacheExist = cursor.moveToNext();
			cursor.close();
			if(isCacheExist) {
				// Name and desc have each ' doubled, so a name such as a'b is stored as a''b and
				// reads back as a'b.
				sql = String.format(Locale.getDefault(), "update %s set" +
						" name = '%s', type = %d,  urlpath = '%s', localepath = '%s', serveredittime = '%s', desc = '%s', localeedittime = '%s'"
								+ " where id = '%s'",
						Table_Repository, StringUtil.getString(repositoryEntity.getFileNameWithoutSuffix(), "").replace("'", "''"),
						repositoryEntity.getFileType(), StringUtil.getString(repositoryEntity.getUrl(), ""),
						 StringUtil.getString(repositoryEntity.getLocalePath(), ""),
						StringUtil.getString(repositoryEntity.getServerEditTime(), ""),
						StringUtil.getString(repositoryEntity.getDesc(), "").replace("'", "''"),
						StringUtil.getString(repositoryEntity.getLocaleEditTime(), ""),
						StringUtil.getString(repositoryEntity.getId(), ""));
				m_DbUser.execSQL(sql);
				return true;
			} else {
				// Insert path for an id not yet stored, with the same doubling of quotes in name
				// and desc.
				sql = String.format(Locale.getDefault(), "insert into %s(" +
								"id, name, type, urlpath, localepath, serveredittime, desc, localeedittime)"
								+ " values ('%s', '%s', %d, '%s', '%s', '%s', '%s','%s')",
						Table_Repository, StringUtil.getString(repositoryEntity.getId(), ""),
						StringUtil.getString(repositoryEntity.getFileNameWithoutSuffix(), "").replace("'", "''"),
						repositoryEntity.getFileType(), StringUtil.getString(repositoryEntity.getUrl(), ""),
						StringUtil.getString(repositoryEntity.getLocalePath(), ""),
						StringUtil.getString(repositoryEntity.getServerEditTime(), ""),
						StringUtil.getString(repositoryEntity.getDesc(), "").replace("'", "''"),
						StringUtil.getString(repositoryEntity.getLocaleEditTime(), ""));
				m_DbUser.execSQL(sql);
				return true;
			}
		} catch (Exception e) {
			if(strErrMsg != null) {
				strErrMsg.append("addRepositoryToDb error: " + e.getMessage());
				ErrorReporter.report(mContext, strErrMsg.toString());
			}
			return false;
		}
	}

	/**
	 * Upserts server-side repository data: name, type, url, server edit time, desc and file size.
	 * localepath and localeedittime are left out, so updating from the server never discards a
	 * local download record; a new row starts with both NULL.
	 */
	public boolean addServerRepositoryToDb(RepositoryEntity repositoryEntity, StringBuffer strErrMsg) {
		if(strErrMsg != null) {
			strErrMsg.setLength(0);
		}
		if(repositoryEntity == null) {
			if(strErrMsg != null) {
				strErrMsg.append("addRepositoryToDb repositoryEntity cannot be null!");
				ErrorReporter.report(mContext, strErrMsg.toString());
			}
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s where id = '%s'", Table_Repository, repositoryEntity.getId());
			cursor = m_DbUser.rawQuery(sql, null);
			boolean isCacheExist = cursor.moveToNext();
			if(isCacheExist) {
				// filelength comes from getFileSize and is written unquoted through %d.
				sql = String.format(Locale.getDefault(), "update %s set" +
								" name = '%s', type = %d,  urlpath = '%s', serveredittime = '%s', desc = '%s', filelength = %d" +
								" where id = '%s'",
						Table_Repository, StringUtil.getString(repositoryEntity.getFileNameWithoutSuffix(), "").replace("'", "''"),
						repositoryEntity.getFileType(), StringUtil.getString(repositoryEntity.getUrl(), ""),
						StringUtil.getString(repositoryEntity.getServerEditTime(), ""),
						StringUtil.getString(repositoryEntity.getDesc(), "").replace("'", "''"),
						repositoryEntity.getFileSize(),
						StringUtil.getString(repositoryEntity.getId(), ""));
				m_DbUser.execSQL(sql);
				return true;
			} else {
				sql = String.format(Locale.getDefault(), "insert into %s(" +
								"id, name, type, urlpath, serveredittime, desc, filelength)"
								+ " values ('%s', '%s', %d, '%s', '%s', '%s', %d)",
						Table_Repository, StringUtil.getString(repositoryEntity.getId(), ""),
						StringUtil.getString(repositoryEntity.getFileNameWithoutSuffix(), "").replace("'", "''"),
						repositoryEntity.getFileType(), StringUtil.getString(repositoryEntity.getUrl(), ""),
						StringUtil.getString(repositoryEntity.getServerEditTime(), ""),
						StringUtil.getString(repositoryEntity.getDesc(), "").replace("'", "''"),
						repositoryEntity.getFileSize());
				m_DbUser.execSQL(sql);
				return true;
			}
		} catch (Exception e) {
			if(strErrMsg != null) {
				strErrMsg.append("addRepositoryToDb error: " + e.getMessage());
				ErrorReporter.report(mContext, strErrMsg.toString());
			}
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Unlike the area loops, this saves every entity even after a failure. Error texts are joined
	 * with newlines; for example, if entries 2 and 3 of three fail, strErrMsg ends as message2,
	 * newline, message3 and false is returned.
	 */
	public boolean addRepositoryListToDb(List<RepositoryEntity> repositoryEntityList, StringBuffer strErrMsg) {
		if(strErrMsg != null) {
			strErrMsg.setLength(0);
		}

		if(repositoryEntityList == null) {
			if(strErrMsg != null) {
				strErrMsg.append("addRepositoryListToDb repositoryList cannot be null !");
				ErrorReporter.report(mContext, strErrMsg.toString());
			}
			return false;
		}

		boolean result = true;
		// Each entity gets its own buffer, because addRepositoryToDb clears the buffer it receives
		// and would otherwise erase earlier errors.
		for(RepositoryEntity entity : repositoryEntityList) {
			StringBuffer subStrErrMsg = new StringBuffer();
			if(!addRepositoryToDb(entity, subStrErrMsg)) {
				if(strErrMsg != null){
					if(strErrMsg.length() > 0) {
						strErrMsg.append("\n");
					}
					strErrMsg.append(subStrErrMsg);
				}
				result = false;
			}
		}
		return result;
	}

	/**
	 * Server-side counterpart of addRepositoryListToDb, with the same keep-going loop and
	 * newline-joined errors built from addServerRepositoryToDb.
	 */
	public boolean addServerRepositoryListToDb(List<RepositoryEntity> repositoryEntityList, StringBuffer strErrMsg) {
		if(strErrMsg != null) {
			strErrMsg.setLength(0);
		}

		if(repositoryEntityList == null) {
			if(strErrMsg != null) {
				strErrMsg.append("addRepositoryListToDb repositoryList cannot be null !");
				ErrorReporter.report(mContext, strErrMsg.toString());
			}
			return false;
		}

		boolean result = true;
		for(RepositoryEntity entity : repositoryEntityList) {
			StringBuffer subStrErrMsg = new StringBuffer();
			if(!addServerRepositoryToDb(entity, subStrErrMsg)) {
				if(strErrMsg != null){
					if(strErrMsg.length() > 0) {
						strErrMsg.append("\n");
					}
					strErrMsg.append(subStrErrMsg);
				}
				result = false;
			}
		}
		return result;
	}

	/**
	 * Rebuilds the list from every repository row and derives each entry's download state from the
	 * local file.
	 */
	public boolean getRepositorysFromDb(List<RepositoryEntity> repositoryEntityList, StringBuffer strErrMsg){
		if(strErrMsg != null) strErrMsg.setLength(0);
		if(repositoryEntityList == null) {
			if(strErrMsg != null) {
				strErrMsg.append("getRepositorysFromDb repositoryList cannot be null !");
				ErrorReporter.report(mContext, strErrMsg.toString());
			}
			return false;
		}
		repositoryEntityList.clear();

		try{
			String sql = String.format(Locale.getDefault(), "select * from %s", Table_Repository);
			Cursor cursor = m_DbUser.rawQuery(sql, null);
			while(cursor.moveToNext()){
				RepositoryEntity entity = new RepositoryEntity();
				entity.setId(StringUtil.getString(cursor.getString(cursor.getColumnIndex("id")), ""));
				entity.setFileNameWithoutSuffix(StringUtil.getString(cursor.getString(cursor.getColumnIndex("name")), ""));
				entity.setFileType(StringUtil.getInt(cursor.getString(cursor.getColumnIndex("type")), 0));
				entity.setUrl(StringUtil.getString(cursor.getString(cursor.getColumnIndex("urlpath")), ""));
				entity.setLocalePath(StringUtil.getString(cursor.getString(cursor.getColumnIndex("localepath")), ""));
				entity.setServerEditTime(StringUtil.getString(cursor.getString(cursor.getColumnIndex("serveredittime")), ""));
				entity.setDesc(StringUtil.getString(cursor.getString(cursor.getColumnIndex("desc")), ""));
				entity.setLocaleEditTime(StringUtil.getString(cursor.getString(cursor.getColumnIndex("localeedittime")), ""));
				entity.setFileSize(cursor.getLong(cursor.getColumnIndex("filelength")));
				// State 1 is the default when there is no local path or the file is gone. An
				// existing file whose local edit time equals the server edit time gets 4; any
				// other existing file gets 5. Example: server time T2, local time T1, file present
				// → 5.
				entity.setDownloadState(1);
				// 本地文件存在时，按编辑时间是否一致区分已下载(4)与需更新(5)
				if(!TextUtils.isEmpty(entity.getLocalePath()) && new File(entity.getLocalePath()).exists()) {
					if(entity.getServerEditTime().equals(entity.getLocaleEditTime())) {
						entity.setDownloadState(4);
					}else {
						entity.setDownloadState(5);
					}
				}
				repositoryEntityList.add(entity);
			}
			cursor.close();
		}catch (Exception e) {
			if(strErrMsg != null){
				strErrMsg.append("getRepositorysFromDb error: " + e.getMessage());
				ErrorReporter.report(mContext, strErrMsg.toString());
			}
			return false;
		}
		return true;
	}

	/**
	 * A null code is treated as nothing to delete and returns true without touching the table.
	 */
	public boolean delImageSourceInDb(String code, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);

		if(code == null) {
			return true;
		}
		try {
			String sql = String.format(Locale.getDefault(), "delete from %s where code = '%s'",Table_Image_Source, code);
			m_DbUser.execSQL(sql);
			return true;
		} catch (Exception e) {
			strErrMsg.append("delImageSourceInDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
	}

	/**
	 * Deletes the label row for one land grade; null is treated as nothing to delete.
	 */
	public boolean delLandGradeLabelInDb(String landLabel, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);

		if(landLabel == null) {
			return true;
		}
		try {
			String sql = String.format(Locale.getDefault(), "delete from %s where landgrade = '%s'",Table_Landgrade_label, landLabel);
			m_DbUser.execSQL(sql);
			return true;
		} catch (Exception e) {
			strErrMsg.append("delLandGradeLabelInDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
	}

	/**
	 * Replaces the caller's list with every image source row; null columns become "".
	 */
	public boolean getImageSourceListFromDb(List<DataSourceEntity> imageSourceList,
											StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		imageSourceList.clear();

		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s", Table_Image_Source);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				DataSourceEntity entity = new DataSourceEntity();
				entity.setCode(StringUtil.getString(cursor.getString(cursor.getColumnIndex("code")), ""));
				entity.setName(StringUtil.getString(cursor.getString(cursor.getColumnIndex("name")), ""));
				imageSourceList.add(entity);
			}
			return true;
		} catch (Exception e) {
			strErrMsg.append("getImageSourceListFromDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Replaces the caller's list with every landgrade/label pair, using "" for null columns.
	 */
	public boolean getLandGradeLabelListFromDb(List<LandGradeEntity> landGradeEntities,
											StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		landGradeEntities.clear();

		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select * from %s", Table_Landgrade_label);
			cursor = m_DbUser.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				LandGradeEntity entity = new LandGradeEntity();
				entity.landGrade = StringUtil.getString(cursor.getString(cursor.getColumnIndex("landgrade")), "");
				entity.lable = StringUtil.getString(cursor.getString(cursor.getColumnIndex("label")), "");
				landGradeEntities.add(entity);
			}
			return true;
		} catch (Exception e) {
			strErrMsg.append("getLandGradeLabelListFromDb error: " + e.getMessage());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Upserts one image source keyed on code: an existing row gets the new name, otherwise a row
	 * is inserted.
	 */
	public boolean saveImageSourceToDb(DataSourceEntity imageSourceEntity, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		String sql;
		Cursor cursor = null;
		try {
			String selectSql = String.format(Locale.getDefault(), "select * from %s where code = '%s'", Table_Image_Source, imageSourceEntity.getCode());
			cursor = m_DbUser.rawQuery(selectSql, null);
			if(cursor.moveToNext()) {
				sql = String.format(Locale.getDefault(), "update %s set name = '%s' where code = '%s'", Table_Image_Source, StringUtil.getString(imageSourceEntity.getName(), ""), StringUtil.getString(imageSourceEntity.getCode(), ""));
			} else {
				sql = String.format("insert into %s(code, name) values ('%s', '%s')", Table_Image_Source, StringUtil.getString(imageSourceEntity.getCode(), ""), StringUtil.getString(imageSourceEntity.getName(), ""));
			}

			Log.i("test", "saveImageSourceToDb: " + sql);
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("saveImageSourceToDb error: " + e.toString());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Upserts one land grade label keyed on landgrade, like saveImageSourceToDb.
	 */
	public boolean saveLandGradeLabelToDb(LandGradeEntity landgradeEntity, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		String sql;
		Cursor cursor = null;
		try {
			String selectSql = String.format(Locale.getDefault(), "select * from %s where landgrade = '%s'", Table_Landgrade_label, landgradeEntity.landGrade);
			cursor = m_DbUser.rawQuery(selectSql, null);
			if(cursor.moveToNext()) {
				sql = String.format(Locale.getDefault(), "update %s set label = '%s' where landgrade = '%s'", Table_Landgrade_label,
						StringUtil.getString(landgradeEntity.lable, ""), StringUtil.getString(landgradeEntity.landGrade, ""));
			} else {
				sql = String.format("insert into %s(landgrade, label) values ('%s', '%s')", Table_Landgrade_label,
						StringUtil.getString(landgradeEntity.landGrade, ""), StringUtil.getString(landgradeEntity.lable, ""));
			}
			m_DbUser.execSQL(sql);
		} catch (Exception e) {
			strErrMsg.append("saveLandGradeLabelToDb error: " + e.toString());
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Makes the image source table match the given list inside one transaction: every entry is
	 * upserted, then stored codes absent from the list are deleted. For example, incoming A,B with
	 * stored A,B,C leaves A,B. Each inner call clears strErrMsg first, so it holds only the text
	 * from the last call made.
	 */
	public boolean saveImageSourceListToDb(List<DataSourceEntity> imageSourceEntities, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		boolean result = true;

		if(m_DbUser == null) {
			strErrMsg.append("m_DbUser为空");
			return false;
		}

		// Without setTransactionSuccessful, endTransaction rolls back, so any failure below undoes
		// the upserts and deletions made in this call.
		m_DbUser.beginTransaction();
		for(DataSourceEntity entity : imageSourceEntities) {
			Log.i("haha", "saveImageSourceListToDb: " + imageSourceEntities.size() + ", " + entity.getCode());

			if(!saveImageSourceToDb(entity, strErrMsg)) {
				result = false;
				break;
			}
		}

		// The table is re-read after the upserts, so the deletion pass compares the incoming list
		// against the rows now stored.
		List<DataSourceEntity> localImageSourceEntityList = new ArrayList<>();
		if(!getImageSourceListFromDb(localImageSourceEntityList, strErrMsg)) {
			result = false;
		}

		//删除无用数据
		for(DataSourceEntity entity : localImageSourceEntityList) {
			// Codes are matched with equals against each incoming entry; this nested scan costs
			// the incoming size times the stored size.
			boolean find = false;
			for (DataSourceEntity imageSourceEntity : imageSourceEntities) {
				if (imageSourceEntity.getCode().equals(entity.getCode())) {
					find = true;
					break;
				}
			}
			if(!find) {
				if(!delImageSourceInDb(entity.getCode(), strErrMsg)) {
					result = false;
					break;
				}
			}
		}

		// Only a run with no failures commits; endTransaction must run on every path to close the
		// transaction that was opened.
		if(result) m_DbUser.setTransactionSuccessful();
		m_DbUser.endTransaction();
		return result;
	}

	/**
	 * Land grade version of saveImageSourceListToDb: a transactional upsert of every entry, then
	 * deletion of stored grades missing from the list, with a rollback on any failure.
	 */
	public boolean saveLandGradeLabelListToDb(List<LandGradeEntity> landGradeEntities, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		boolean result = true;

		if(m_DbUser == null) {
			strErrMsg.append("m_DbUser为空");
			return false;
		}

		m_DbUser.beginTransaction();
		for(LandGradeEntity entity : landGradeEntities) {
			if(!saveLandGradeLabelToDb(entity, strErrMsg)) {
				result = false;
				break;
			}
		}

		List<LandGradeEntity> localLandGradeEntities = new ArrayList<>();
		if(!getLandGradeLabelListFromDb(localLandGradeEntities, strErrMsg)) {
			result = false;
		}

		//删除无用数据
		for(LandGradeEntity entity : localLandGradeEntities) {
			boolean find = false;
			for (LandGradeEntity landgradeEntity : landGradeEntities) {
				if (landgradeEntity.landGrade.equals(entity.landGrade)) {
					find = true;
					break;
				}
			}
			if(!find) {
				if(!delLandGradeLabelInDb(entity.landGrade, strErrMsg)) {
					result = false;
					break;
				}
			}
		}

		if(result) m_DbUser.setTransactionSuccessful();
		m_DbUser.endTransaction();
		return result;
	}

	/**
	 * Looks up legend images in the legend database, so InitDbLegend must have succeeded first.
	 * Names are queried in list order, and every non-empty blob becomes one LegendEntity. For
	 * example, names A and B, where A has two images and B none, give two entries both named A.
	 */
	public boolean getLegendsFromDb(List<String> nameList, List<LegendEntity> legendEntities, StringBuffer strErrMsg) {
		strErrMsg.setLength(0);
		if(nameList == null || legendEntities == null) {
			strErrMsg.append("nameList or legendEntities cannot be null !");
			ErrorReporter.report(mContext, strErrMsg.toString());
			return false;
		}
		legendEntities.clear();

		Cursor cursor = null;
		try{
			for (String name : nameList) {
				String sql = String.format(Locale.getDefault(), "select legend from landtype where name = '%s'", name);
				// The previous name's cursor is closed before the variable is reused; finally
				// closes the last one.
				if(cursor != null) {
					cursor.close();
				}
				cursor = m_DbLegend.rawQuery(sql, null);
				while(cursor.moveToNext()){
					byte[] legend = cursor.getBlob(cursor.getColumnIndex("legend"));
					// Null or zero-length blobs are skipped, so a name without an image adds
					// nothing.
					if(legend == null || legend.length <= 0) {
						continue;
					}

					LegendEntity legendEntity = new LegendEntity();
					legendEntity.name = name;
					legendEntity.pic = legend;
					legendEntities.add(legendEntity);
				}
			}
			return true;
		} catch (Exception e) {
			// An exception without a message is treated as success, and the entries gathered so
			// far are kept.
			if(e.getMessage() != null){
				strErrMsg.append("getLegendsFromDb error: " + e.getMessage());
				ErrorReporter.report(mContext, strErrMsg.toString());
				return false;
			}
			return true;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the label of the first matching row, "" for a NULL label, and null when landGrade is
	 * null, nothing matches or the query fails.
	 */
	public String getLandGradeLabel(String landGrade) {
		if(landGrade == null) {
			return null;
		}

		Cursor cursor = null;
		try {
			String sql = String.format(Locale.getDefault(), "select label from %s where landgrade = '%s'", Table_Landgrade_label, landGrade);
			cursor = m_DbUser.rawQuery(sql, null);
			// The return inside the loop means only the first row is ever read.
			while (cursor.moveToNext()) {
				return StringUtil.getString(cursor.getString(0), "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(mContext, "getLandGradeLabel error: " + e.getMessage());
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return null;
	}
}
