/*
 * Keeps the app's saved interest points and their groups in a local SQLite file. The file is
 * opened once through a lazily created singleton, and the bundled interest.db asset is copied out
 * when the file is absent. Groups live in interestGroup and points in interestPoint, linked only
 * by the groupname text. The default group is stored as an empty group name: replaceAllGroups
 * writes no group row for it, and callers reach it by passing 默认组. Most public methods clear a
 * caller-supplied StringBuffer and leave any error text in it. importNetGroups turns server data
 * into beans for replaceAllGroups, which empties both tables and reinserts.
 */
package com.garralin.cloudquery_leader.interestpoint.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBeanNet;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.DbUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * One shared object in a static field; getInstance and close are not synchronized, and close
 * discards both the connection and the shared object.
 */
public class InterestDao {
    /**
     * Null until openDatabase succeeds and again after close; the public data methods test it
     * before using SQLite.
     */
    private SQLiteDatabase database;
    private static InterestDao instance;
    /**
     * Table names are joined into SQL text by concatenation, while caller values go through ?
     * bindings.
     */
    private static String groupTable="interestGroup";
    private static String pointTable="interestPoint";

    /**
     * Maps each extension column name to the SQLite type used when addMissingColumns adds it with
     * ALTER TABLE; entries are put in by addMissingColumns.
     */
    Map<String,String> extraColumns=new HashMap<String,String>();

    /**
     * Opens the file, then upgrades the schema, sharing one error buffer that is not passed on.
     * getInstance stores the constructed object after this constructor returns. So after a failed
     * open the returned object has a null database, and the data methods take their null-database
     * branch.
     */
    private InterestDao(Context context){
        StringBuffer s = new StringBuffer();
        if (openDatabase(context,SurveyApp.INTEREST_DB_PATH,s) == false )
            instance = null;
            //扩展字段不存在时新增字段
        else if(!addMissingColumns(s))
            instance = null;

    }
    //缺少扩展字段时，逐个补充字段
    private boolean addMissingColumns(StringBuffer error) {

        // Only the presence of f_drawIndex decides whether upgrading runs, so a database that
        // already has it skips the loop whatever else the map holds. When it is absent, every map
        // entry goes through addColumn, and the first failure makes the whole upgrade return
        // false.
        extraColumns.put("f_drawIndex", "INT");
        if (!DbUtil.checkColumnExists2(database, pointTable, "f_drawIndex", error)) {
            for (Map.Entry<String, String> extra : extraColumns.entrySet()) {
                if (!addColumn(extra.getKey(), extra.getValue(), error))
                    return false;
            }
        }
        return true;
    }

    private boolean addColumn(String columnName, String columnType, StringBuffer error){
        // Clearing first means error only describes this call; a column that already exists counts
        // as success, so repeated upgrades are no-ops.
        error.setLength(0);

        if(DbUtil.checkColumnExists2(database, pointTable, columnName, error))
            return true;
        try {
            // Produces e.g. ALTER TABLE interestPoint ADD COLUMN f_drawIndex INT; name and type
            // come from extraColumns.
            String sqlSynonyms = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN %s %s ", pointTable, columnName, columnType);
            database.execSQL(sqlSynonyms);
        } catch (Exception ex) {
            error.append("addBasicTableColumn error: ");
            error.append(ex.toString());
            return false;
        }
        return true;
    }
    /**
     * A Context matters only when the instance is created, on first use or after close; later
     * calls ignore the argument.
     */
    public static InterestDao getInstance(Context context){
        if(instance == null)
            instance = new InterestDao(context);

        return instance;
    }


    private boolean openDatabase(Context context, String dbPath, StringBuffer strBuffErr) {
        strBuffErr.setLength(0);

        // An already open connection returns true at once without touching the file.
        if (database == null) {
            if (dbPath == null) {
                return false;
            }

            File file = new File(dbPath);
            // A missing file is first exported from the interest.db asset into
            // SurveyApp.USER_PATH. dbPath is then checked again, and opening is abandoned if the
            // file still is not there.
            if (!file.exists())
            {
                PubDef.exportAssetFile(context, SurveyApp.USER_PATH, "interest.db");
            }
            if(!file.exists())
                return false;

            try {
                // Opens an existing file read-write; a failure is written both to the buffer and
                // to ErrorReporter before returning false.
                database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception ex) {
                strBuffErr.append("initDb: " + ex.getMessage());
                ErrorReporter.report(context, "initDb: " + ex.getMessage());
                return false;
            }
        }

        return true;
    }
    public  List<InterestBean.InterestPointBean> queryPointsByGroupAndCity(String name, String city, StringBuffer error){
        // The display name 默认组 maps to rows whose groupname is empty; any other name is matched
        // literally. name must be non-null, or equals throws.
        if(name.equals("默认组"))
            return  queryDefaultGroupPointsByCity(city,error);
        error.setLength(0);
        List<InterestBean.InterestPointBean> list=new ArrayList<InterestBean.InterestPointBean>();
        if(database!=null){
            try {
                String sql="select * from "+pointTable+" where groupname = ? and cityName = ?";
                // String.valueOf turns a null argument into the text null, which then only matches
                // that literal value.
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(name), String.valueOf(city)});
                while (cursor.moveToNext()){
                    InterestBean.InterestPointBean bean=new InterestBean.InterestPointBean();
                    String id=cursor.getString(cursor.getColumnIndex("id"));
                    String pointName=cursor.getString(cursor.getColumnIndex("name"));
                    double lat=cursor.getDouble(cursor.getColumnIndex("lat"));
                    double lon=cursor.getDouble(cursor.getColumnIndex("lon"));
                    String creatTime=cursor.getString(cursor.getColumnIndex("creatTime"));
                    String cityName=cursor.getString(cursor.getColumnIndex("cityName"));
                    String cityCode=cursor.getString(cursor.getColumnIndex("cityCode"));
                    // f_drawIndex exists only once the constructor's upgrade succeeded; a NULL
                    // stored value reads as 0 through getInt.
                    int drawIndex = cursor.getInt(cursor.getColumnIndex("f_drawIndex"));
                    bean.setPointId(id);
                    // Group name is taken from the argument, which equals the column value because
                    // of the WHERE clause.
                    bean.setGroupName(name);
                    bean.setName(pointName);
                    bean.setLat(lat);
                    bean.setLon(lon);
                    bean.setCreatTime(creatTime);
                    // setCity receives the city code and setCityName the display name, the same
                    // pairing every query here uses.
                    bean.setCity(cityCode);
                    bean.setCityName(cityName);
                    bean.setDrawbleIndex(drawIndex);
                    list.add(bean);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
                // Null means a SQL failure, while a null database gives an empty list; callers
                // tell them apart only by null versus empty.
                return  null;
            }

        }
        return  list;

    }

    /**
     * Same row mapping as the group-and-city query, but without the city filter and without the
     * 默认组 redirect. Passing 默认组 here therefore looks for a group literally named so.
     */
    public List<InterestBean.InterestPointBean> queryPointsByGroup(String name, StringBuffer error) {
        error.setLength(0);
        List<InterestBean.InterestPointBean> list=new ArrayList<InterestBean.InterestPointBean>();
        if(database!=null){
            try {
                String sql="select * from "+pointTable+" where groupname = ?";
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(name)});
                while (cursor.moveToNext()){
                    InterestBean.InterestPointBean bean=new InterestBean.InterestPointBean();
                    String id=cursor.getString(cursor.getColumnIndex("id"));
                    String pointName=cursor.getString(cursor.getColumnIndex("name"));
                    double lat=cursor.getDouble(cursor.getColumnIndex("lat"));
                    double lon=cursor.getDouble(cursor.getColumnIndex("lon"));
                    String creatTime=cursor.getString(cursor.getColumnIndex("creatTime"));
                    String cityName=cursor.getString(cursor.getColumnIndex("cityName"));
                    String cityCode=cursor.getString(cursor.getColumnIndex("cityCode"));
                    int drawIndex = cursor.getInt(cursor.getColumnIndex("f_drawIndex"));
                    bean.setPointId(id);
                    bean.setGroupName(name);
                    bean.setName(pointName);
                    bean.setLat(lat);
                    bean.setLon(lon);
                    bean.setCreatTime(creatTime);
                    bean.setCity(cityCode);
                    bean.setCityName(cityName);
                    bean.setDrawbleIndex(drawIndex);
                    list.add(bean);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
                return  null;
            }

        }
        return  list;


    }

    public  List<InterestBean> queryAllGroups(StringBuffer error){
        error.setLength(0);
        List<InterestBean> list=new ArrayList<InterestBean>();
        if(database!=null){
            // Newest group first by creatTime; the point lists are then filled group by group.
            String sql="select * from "+groupTable+" order by creatTime desc";
            try {
                Cursor cursor = database.rawQuery(sql, null);

                while (cursor.moveToNext()){
                    InterestBean bean=new InterestBean();
                    String id=cursor.getString(cursor.getColumnIndex("id"));
                    String groupName=cursor.getString(cursor.getColumnIndex("groupname"));
                    String creatTime=cursor.getString(cursor.getColumnIndex("creatTime"));
                    bean.setGroupId(id);
                    bean.setGroupName(groupName);
                    bean.setCreatGroupTime(creatTime);
                    // A group with a NULL name gets no point list set. Any other group runs one
                    // extra query for its points, so N groups cost N+1 queries. Default-group
                    // points appear only if a group row with an empty name exists, and
                    // replaceAllGroups never writes one.
                    if(groupName!=null){
                        String s="select * from "+pointTable+" where groupname = ?";
                        Cursor p = database.rawQuery(s, new String[]{groupName});
                        List<InterestBean.InterestPointBean> pointBeanList=new ArrayList<InterestBean.InterestPointBean>();

                        while (p.moveToNext()){
                            InterestBean.InterestPointBean pointBean=new InterestBean.InterestPointBean();
                            String pId=p.getString(p.getColumnIndex("id"));
                            String pName=p.getString(p.getColumnIndex("name"));
                            double lat=p.getDouble(p.getColumnIndex("lat"));
                            double lon=p.getDouble(p.getColumnIndex("lon"));
                            String pCreatTime=p.getString(p.getColumnIndex("creatTime"));
                            String pCityName=p.getString(p.getColumnIndex("cityName"));
                            String pCityCode=p.getString(p.getColumnIndex("cityCode"));
                            int drawIndex = p.getInt(p.getColumnIndex("f_drawIndex"));
                            pointBean.setPointId(StringUtil.getString(pId,"null",""));
                            pointBean.setGroupName(groupName);
                            pointBean.setName(pName);
                            pointBean.setLat(lat);
                            pointBean.setLon(lon);
                            pointBean.setCreatTime(pCreatTime);
                            pointBean.setCity(pCityCode);
                            pointBean.setCityName(pCityName);
                            pointBean.setDrawbleIndex(drawIndex);
                            pointBeanList.add(pointBean);
                        }
                        p.close();
                        bean.setIntPoints(pointBeanList);
                    }

                    list.add(bean);
                }
                cursor.close();
            }
            catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
                // Any failure returns null and drops the groups already read.
                return  null;
            }
        }
        return  list;


    }

    /**
     * Clearing the static instance makes the next getInstance run the constructor and reopen the
     * file; a reference still held to this object keeps a null database.
     */
    public void close(){
        if(database!=null){
            database.close();
            database=null;
        }
        if(instance!=null)
            instance=null;
    }
    public  boolean movePointToGroup(InterestBean.InterestPointBean bean, String endGroupName, StringBuffer error){
        error.setLength(0);
        if(database!=null){
            try {
                // The duplicate check and the update share one transaction; endTransaction without
                // setTransactionSuccessful rolls back.
                database.beginTransaction();
                String s="select name from "+pointTable+" where name = ? and groupname = ?";
                Cursor p = database.rawQuery(s, new String[]{String.valueOf(bean.getName()), String.valueOf(endGroupName)});
                // Example: moving point P from group A to group B when B already holds a P returns
                // false and leaves both groups unchanged.
                if(p.moveToNext()){
                    p.close();
                    error.append( endGroupName+"中存在该收藏点名称，移动失败！");
                    database.endTransaction();
                    return  false;
                }
                p.close();
                // Rows are matched by source group and name, not by id, so every row with that
                // name in the source group moves.
                String sql="UPDATE "+pointTable+" SET groupname = ? WHERE groupname = ? and name = ?";
                database.execSQL(sql, new Object[]{String.valueOf(endGroupName), String.valueOf(bean.getGroupName()), String.valueOf(bean.getName())});
                database.setTransactionSuccessful();
                database.endTransaction();
                return true;

            }catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
                // Ending without marking success rolls the transaction back, then execution falls
                // through to return false.
                database.endTransaction();
            }
        }else {
            error.append( "数据库未实例化！");
        }
        return false;
    }

    public  boolean insertPoint(InterestBean.InterestPointBean point,StringBuffer error){
        error.setLength(0);

        if(database!=null){
            // Duplicate check by name within the point's own group; the check and the insert run
            // as separate statements without a transaction.
            String s="select name from "+pointTable+" where name = ? and groupname = ?";
            Cursor p = database.rawQuery(s, new String[]{String.valueOf(point.getName()), String.valueOf(point.getGroupName())});
            if(p.moveToNext()){
                p.close();
                error.append( point.getGroupName()+"中存在该收藏点名称，请修改名称！");
                return  false;
            }
            p.close();
            String sql = "INSERT INTO "+pointTable+"(id,name, groupname, lat,lon,creatTime,cityName,cityCode,f_drawIndex)VALUES (?, ?,?,?, ?,?,?,?,?)";

            // A null id becomes a random UUID, and a null or empty creatTime becomes the current
            // time in milliseconds as decimal text. There is no try/catch here, so an exception
            // from execSQL reaches the caller instead of filling error.
            database.execSQL(sql, new Object[]{point.getPointId()==null?UUID.randomUUID().toString():point.getPointId(),point.getName(),point.getGroupName(),
                    point.getLat(),point.getLon(),point.getCreatTime()==null||point.getCreatTime().equals("")?""+System.currentTimeMillis():point.getCreatTime(),point.getCityName(),point.getCity(),point.getDrawbleIndex()});
            return  true;

        }else {
            error.append( "数据库未实例化！");
        }

        return  false;
    }

    /*
    修改组名称
     */
    public  boolean renameGroup(InterestBean group, String newName, StringBuffer error){
        // Uniqueness is checked against groupTable only, so renaming a group to its current name
        // fails as already existing. Points are renamed before the group row, both in one
        // transaction, so either both updates commit or neither does.
        error.setLength(0);
        String sql="select groupname from "+groupTable+" where groupname = ?";

        if(database!=null){
            database.beginTransaction();
            try {

                Cursor p = database.rawQuery(sql, new String[]{String.valueOf(newName)});
                if(p.moveToNext()){
                    p.close();
                    error.append("已经存在该组名！");
                    database.endTransaction();
                    return  false;
                }
                p.close();
                String sql1="UPDATE "+pointTable+" SET groupname = ? WHERE groupname = ?";
                database.execSQL(sql1, new Object[]{String.valueOf(newName), String.valueOf(group.getGroupName())});
                String sql2="UPDATE "+groupTable+" SET groupname = ? WHERE groupname = ?";
                database.execSQL(sql2, new Object[]{String.valueOf(newName), String.valueOf(group.getGroupName())});
                database.setTransactionSuccessful();
                database.endTransaction();
                return  true;
            } catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
                database.endTransaction();
            }


        }else {
            error.append( "数据库未实例化！");
        }

        return  false;
    }

    public  boolean deleteGroup(InterestBean group, StringBuffer error){
        error.setLength(0);
        if(database!=null){
            // Points go before the group row in one transaction; a name with no rows still returns
            // true.
            database.beginTransaction();
            try {
                String sql1="delete from "+pointTable+" where groupname = ?";
                database.execSQL(sql1, new Object[]{String.valueOf(group.getGroupName())});
                String sql2="delete from "+groupTable+" where groupname = ?";
                database.execSQL(sql2, new Object[]{String.valueOf(group.getGroupName())});
                database.setTransactionSuccessful();
                database.endTransaction();
                return  true;
            } catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
                database.endTransaction();
            }
        }else {
            error.append( "数据库未实例化！");
        }

        return false;
    }


    public  boolean importNetGroups(InterestBeanNet data, StringBuffer error){
        // Null data leaves the database alone and returns true without clearing error.
        if(data.getData()!=null){
            List<InterestBeanNet.DataBean> beanList=data.getData();
            List<InterestBean> list=new ArrayList<InterestBean>();
            for (int i = 0; i <beanList.size() ; i++) {
                InterestBeanNet.DataBean bean=beanList.get(i);
                InterestBean g=new InterestBean();
                // isDefault equal to 1 marks the server's default group, stored locally under the
                // empty group name.
                if(bean.getIsDefault()==1){
                    //默认组
                    g.setGroupName("");
                }else {
                    g.setGroupName(bean.getGroupName());
                }

                g.setGroupId(bean.getId());
                g.setCreatGroupTime(bean.getCreateTime());
                // isDel is copied onto group and point beans, but replaceAllGroups does not read
                // it, so those rows are stored like any other.
                g.setIsDel(bean.getIsDeleted());
                if(bean.getInterestPoints()!=null){
                    List<InterestBeanNet.DataBean.InterestPointsBean> list1=bean.getInterestPoints();
                    List<InterestBean.InterestPointBean> pointBeanList=new ArrayList<InterestBean.InterestPointBean>();

                    for (int j = 0; j <list1.size() ; j++) {
                        InterestBeanNet.DataBean.InterestPointsBean bean1=list1.get(j);
                        InterestBean.InterestPointBean point=new InterestBean.InterestPointBean();
                        point.setCityName(bean1.getCityName());
                        point.setCity(bean1.getCity());
                        point.setPointId(bean1.getId());
                        // Example: a point sent with lat 30 and lon 120 is stored with lat 120 and
                        // lon 30.
                        point.setLat(bean1.getLon());//经纬度互换
                        point.setLon(bean1.getLat());
                        point.setGroupName(g.getGroupName());
                        // createTime is joined into text whatever its type on the server bean.
                        point.setCreatTime(""+bean1.getCreateTime());
                        point.setName(bean1.getName());
                        point.setIsDel(bean1.getIsDeleted());
                        point.setDrawbleIndex(bean1.getDrawIndex());

                        pointBeanList.add(point);
                    }
                    g.setIntPoints(pointBeanList);
                }
                list.add(g);
            }
            // Replaces all local data. An empty server list reaches replaceAllGroups, which
            // returns true without deleting anything.
            return replaceAllGroups(list,error);
        }
        return true;
    }

    public  boolean insertGroup(String id,String groupName,String creator, StringBuffer error){
        error.setLength(0);
        String sql="select groupname from "+groupTable+" where groupname = ?";
        if(database!=null){
            try {

                // A group name already in groupTable is rejected. The creator argument is what
                // goes into creatTime, and a null or empty one becomes the current time in
                // milliseconds. Unlike insertPoint, exceptions here are caught into error.
                Cursor p = database.rawQuery(sql, new String[]{String.valueOf(groupName)});
                if(p.moveToNext()){
                    p.close();
                    error.append("已经存在该组名！");
                    return  false;
                }
                p.close();
                String sql1 = "INSERT INTO "+groupTable+"(id, groupname, creatTime)VALUES (?, ?, ?);";
                database.execSQL(sql1,new String[]{id==null?UUID.randomUUID().toString():id,groupName,creator==null||creator.equals("")?""+System.currentTimeMillis():creator});
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
            }

        }else {
            error.append( "数据库未实例化！");
        }

        return  false;
    }

    public  boolean insertPoints(List<InterestBean.InterestPointBean> pointList, StringBuffer error){
        error.setLength(0);
        // A null list counts as success. On failure, error holds only the failing point's message,
        // because insertPoint clears it on each call.
        if(pointList==null){
            return true;
        }else {
            // Each point goes through insertPoint. The loop stops at the first false result, and
            // earlier points stay processed because there is no transaction.
            for (InterestBean.InterestPointBean p: pointList){
                boolean b=insertPoint(p,error);
                if(!b)
                    return b;
            }
        }

            return  true;
    }

    public  List<String> queryCityNames(String name,String groupName,StringBuffer error){
        List<String> cityGroups=new ArrayList<String>();
        error.setLength(0);
        if(database!=null){
            try {
                Cursor cursor;
                // groupName must be non-null; 默认组 selects rows with an empty group name, any other
                // value is bound as given.
                if(groupName.equals("默认组")){
                    String sql="SELECT DISTINCT cityName  FROM "+pointTable+" where  groupname = \"\"";
                    cursor = database.rawQuery(sql, null);
                }else {
                    String sql="SELECT DISTINCT cityName  FROM "+pointTable+" where  groupname = ?";
                    cursor = database.rawQuery(sql, new String[]{groupName});
                }
                while (cursor.moveToNext()){
                    String cityName=cursor.getString(cursor.getColumnIndex("cityName"));
                    cityGroups.add(cityName);
                }
                cursor.close();

            }catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
                // Ends any transaction still open on this connection before returning null.
                if(database.inTransaction())
                    database.endTransaction();
                return  null;

            }
            // The all-areas entry 全部区域 is put first only when at least one city was found.
            // Example: points in two cities give three entries, while a group with no points gives
            // an empty list.
            if(cityGroups.size()!=0)
                cityGroups.add(0,"全部区域");
        }else {
            error.append( "数据库未实例化！");
            // Unlike the point queries, a null database here returns null rather than an empty
            // list.
            return null;
        }
        return cityGroups;

    }

    public  List<InterestBean.InterestPointBean> queryDefaultGroupPointsByCity(String city,StringBuffer error){
        error.setLength(0);
        List<InterestBean.InterestPointBean> list=new ArrayList<InterestBean.InterestPointBean>();
        if(database!=null){
            try {
                // Empty groupname selects the default group; only city is bound.
                String sql="select * from "+pointTable+" where groupname = \"\" and cityName = ?";
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(city)});
                while (cursor.moveToNext()){
                    InterestBean.InterestPointBean bean=new InterestBean.InterestPointBean();
                    String pName=cursor.getString(cursor.getColumnIndex("name"));
                    String pId=cursor.getString(cursor.getColumnIndex("id"));
                    double lat=cursor.getDouble(cursor.getColumnIndex("lat"));
                    double lon=cursor.getDouble(cursor.getColumnIndex("lon"));
                    String creatTime=cursor.getString(cursor.getColumnIndex("creatTime"));
                    String cityName=cursor.getString(cursor.getColumnIndex("cityName"));
                    String cityCode=cursor.getString(cursor.getColumnIndex("cityCode"));
                    int drawIndex = cursor.getInt(cursor.getColumnIndex("f_drawIndex"));
                    bean.setPointId(pId);
                    bean.setGroupName("");
                    bean.setName(pName);
                    bean.setLat(lat);
                    bean.setLon(lon);
                    bean.setCreatTime(creatTime);
                    // The city name is set from the argument, equal to the column by the WHERE
                    // clause.
                    bean.setCityName(city);
                    bean.setCity(cityCode);
                    bean.setDrawbleIndex(drawIndex);
                    list.add(bean);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
                return  null;
            }

        }
        return  list;
    }

    public  List<InterestBean.InterestPointBean> queryDefaultGroupPoints(StringBuffer error){
        error.setLength(0);
        List<InterestBean.InterestPointBean> list=new ArrayList<InterestBean.InterestPointBean>();
        if(database!=null){
            try {
                // Every default-group point, whatever its city.
                String sql="select * from "+pointTable+" where groupname = \"\"";
                Cursor cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()){
                    InterestBean.InterestPointBean bean=new InterestBean.InterestPointBean();
                    String pName=cursor.getString(cursor.getColumnIndex("name"));
                    String pId=cursor.getString(cursor.getColumnIndex("id"));
                    double lat=cursor.getDouble(cursor.getColumnIndex("lat"));
                    double lon=cursor.getDouble(cursor.getColumnIndex("lon"));
                    String creatTime=cursor.getString(cursor.getColumnIndex("creatTime"));
                    String cityName=cursor.getString(cursor.getColumnIndex("cityName"));
                    String cityCode=cursor.getString(cursor.getColumnIndex("cityCode"));
                    int drawIndex = cursor.getInt(cursor.getColumnIndex("f_drawIndex"));
                    bean.setPointId(pId);
                    bean.setGroupName("");
                    bean.setName(pName);
                    bean.setLat(lat);
                    bean.setLon(lon);
                    bean.setCreatTime(creatTime);
                    bean.setCityName(cityName);
                    bean.setCity(cityCode);
                    bean.setDrawbleIndex(drawIndex);
                    list.add(bean);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
                return  null;
            }

        }
        return  list;

    }

    public  boolean renamePoint(InterestBean.InterestPointBean point, String newName, StringBuffer error){
        error.setLength(0);
        String sql="select name from "+pointTable+" where name = ? and groupname = ?";

        if(database!=null){
            database.beginTransaction();
            try {

                // The new name must be free within the point's current group, so renaming a point
                // to its own name fails.
                Cursor p = database.rawQuery(sql, new String[]{String.valueOf(newName), String.valueOf(point.getGroupName())});
                if(p.moveToNext()){
                    p.close();
                    error.append("已经存在该名称！");
                    database.endTransaction();
                    return  false;
                }
                p.close();
                // Rows are matched by old name and group, so every same-named row in that group is
                // renamed together.
                String sql1="UPDATE "+pointTable+" SET name = ? WHERE name = ? and groupname = ?";
                database.execSQL(sql1, new Object[]{String.valueOf(newName), String.valueOf(point.getName()), String.valueOf(point.getGroupName())});

                database.setTransactionSuccessful();
                database.endTransaction();
                return  true;
            } catch (Exception e) {
                e.printStackTrace();
                error.append(e.getMessage());
                database.endTransaction();
            }


        }else {
            error.append( "数据库未实例化！");
        }

        return  false;
    }


    public  boolean insertDefaultGroupPoint(InterestBean.InterestPointBean point,StringBuffer error){
        error.setLength(0);

        if(database!=null){
            // The duplicate check looks only at empty-group rows, while the inserted row and the
            // error text use point.getGroupName().
            String s="select name from "+pointTable+" where name = ? and groupname = \"\"";
            Cursor p = database.rawQuery(s, new String[]{String.valueOf(point.getName())});
            if(p.moveToNext()){
                p.close();
                error.append( point.getGroupName()+"中存在该收藏点名称，请修改名称！");
                return  false;
            }
            p.close();
            String sql = "INSERT INTO "+pointTable+"(id,name, groupname, lat,lon,creatTime,cityName,cityCode,f_drawIndex)VALUES (?, ?,?,?, ?,?,?,?,?)";

            // Unlike insertPoint, the id is written as given, null included, and creatTime is
            // always the current time in milliseconds.
            database.execSQL(sql, new Object[]{point.getPointId(),point.getName(),point.getGroupName(),
                    point.getLat(),point.getLon(),""+System.currentTimeMillis(),point.getCityName(),point.getCity(),point.getDrawbleIndex()});
            return  true;

        }else {
            error.append( "数据库未实例化！");
        }

        return  false;
    }
    public  boolean replaceAllGroups(List<InterestBean> groups, StringBuffer error){
        error.setLength(0);
        // A null or empty list leaves both tables as they are and returns true.
        if(groups==null||groups.size()==0)
            return true;
        else {
            if(database!=null){
                // Both tables are emptied before any insert, with no transaction around the delete
                // and reinsert, so a failure partway leaves only the rows inserted so far.
                String deleteG="delete from "+groupTable;
                database.execSQL(deleteG);
                String deleteP="delete from "+pointTable;
                database.execSQL(deleteP);
                for (int i=0;i<groups.size();i++){
                    InterestBean bean=groups.get(i);
                    // Groups with an empty name get no group row, only their points. Results of
                    // insertGroup and insertPoint are ignored, and each call clears error. The
                    // method therefore still returns true when, for example, a second point with
                    // the same name in one group is rejected.
                    if(!bean.getGroupName().equals(""))
                        insertGroup(bean.getGroupId(),bean.getGroupName(),bean.getCreatGroupTime(),error);
                    List<InterestBean.InterestPointBean> pointBeanList=bean.getIntPoints();
                   for (int j=0;j<pointBeanList.size();j++){
                       InterestBean.InterestPointBean p =pointBeanList.get(j);
                       insertPoint(p,error);
                   }
                }

            }else {
                error.append("数据库未实例化！");
                return false;
            }

        }
        return  true;
    }

    public  boolean deletePoint(InterestBean.InterestPointBean point,StringBuffer error){/*按名称和组名删除*/
        error.setLength(0);
        if(database!=null){

            String s="select name from "+pointTable+" where name = ? and groupname = ?";
            Cursor p = database.rawQuery(s, new String[]{String.valueOf(point.getName()), String.valueOf(point.getGroupName())});
            // A point missing from its group returns false with a message; otherwise every row
            // with that name in that group is deleted.
            if(!p.moveToNext()){
                p.close();
                error.append( point.getGroupName()+"中不存在该收藏点名称，请修改名称！");
                return  false;
            }
            p.close();
            String sql1="delete from "+pointTable+" where name = ? and groupname = ?";

            database.execSQL(sql1, new Object[]{String.valueOf(point.getName()), String.valueOf(point.getGroupName())});

            return  true;
        }else {
            error.append( "数据库未实例化！");
            return  false;

        }

    }

    /** Deletes each point as deletePoint does; stops at the first that fails. */
    public boolean deletePoints(List<InterestBean.InterestPointBean> points, StringBuffer error) {
        // error is not cleared here; each deletePoint call clears and refills it. Deletions before
        // a failure stay done because there is no transaction, and an empty list returns true.
        for (InterestBean.InterestPointBean point : points) {
            if (!deletePoint(point, error)) {
                return false;
            }
        }
        return true;
    }
}
