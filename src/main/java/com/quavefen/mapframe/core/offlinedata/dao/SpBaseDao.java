/*
 * Runs raw SQL reads and writes of GeoJSON features against tables of a Room database, and encodes
 * table rows into vector tiles. Each write or query method reads the table's schema through
 * TableInfo and turns features into SQL via SpSqlBuilder. It then runs the statement on an RxJava
 * io thread and reports to a DBChangeListener or DBSelectListener on the Android main thread. Bulk
 * insert splits its input into groups of five through groupListByQuantity, and bulk delete first
 * checks that each id exists. getTilsFromDB is the one synchronous method: it runs on the caller's
 * thread and returns the encoded tile bytes.
 */
package com.quavefen.mapframe.core.offlinedata.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import com.quavefen.mapframe.core.offlinedata.bean.SpFeature;
import com.quavefen.mapframe.core.offlinedata.coding.VectorTileEncoder;
import com.quavefen.mapframe.core.offlinedata.sql.SpCursorUtil;
import com.quavefen.mapframe.core.offlinedata.sql.SpSqlBuilder;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import tiling.TileProjection;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SpBaseDao {
    /**
     * Shared by every method; each call fetches the writable database from this database's open
     * helper instead of keeping one.
     */
    private RoomDatabase db;

    public SpBaseDao(RoomDatabase _db) {
        this.db = _db;
    }

    /**
     * 根据表结构构造TableInfo后异步插入
     *
     * @param tableName  表名
     * @param feature    featue
     * @param myListener 回调
     */
    @SuppressLint("RestrictedApi")
    public void insertFeature(String tableName, Feature feature, DBChangeListener myListener) {
        // The schema is read synchronously on the calling thread, before any scheduler switch, so
        // only the SQL execution itself runs on the io thread.
        TableInfo tableInfo = TableInfo.read(db.getOpenHelper().getWritableDatabase(), tableName);
        SpFeature spFeature = new SpFeature(tableName, feature, tableInfo);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Room's check throws if a suspending transaction is active; runInTransaction then
                // wraps the single insert statement.
                db.assertNotSuspendingTransaction();
                db.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String sql = SpSqlBuilder.createInsertSQL(spFeature, true);
                            db.getOpenHelper().getWritableDatabase().execSQL(sql);
                            // onComplete in the finally block ends the stream after onNext; after
                            // onError the emitter ignores it, since only the first terminal event
                            // is delivered.
                            e.onNext(1);
                        } catch (Exception e1) {
                            e.onError(e1);
                        } finally {
                            e.onComplete();
                        }
                    }
                });
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Integer value) {

                myListener.success();
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                myListener.onFailure(e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 插入一组数据
     *
     * @param tableName
     * @param features
     * @param myListener
     */
    @SuppressLint("RestrictedApi")
    public void insertFeatures(String tableName, List<Feature> features, DBChangeListener myListener) {

        // Every batch built below shares this one schema snapshot.
        TableInfo tableInfo = TableInfo.read(db.getOpenHelper().getWritableDatabase(), tableName);

        List<SpFeature> spFeatureList = new ArrayList<>();
        // Features are batched five per SpFeature, so 12 features give groups of 5, 5 and 2 and
        // three SQL executions; null or empty input makes groupListByQuantity return null, which
        // the loop treats as no groups.
        List<List<Feature>> groups = groupListByQuantity(features, 5);
        for (List<Feature> group : groups != null ? groups : new ArrayList<List<Feature>>()) {
            SpFeature spFeature = new SpFeature(tableName, group, tableInfo);
            spFeatureList.add(spFeature);
        }

        //将集合变成响应式数据流
        Flowable.just(spFeatureList)
                .flatMap(new Function<List<SpFeature>, Publisher<SpFeature>>() {
                    @Override
                    public Publisher<SpFeature> apply(@NotNull List<SpFeature> featurePoList) throws Exception {
                        return Flowable.fromIterable(featurePoList);
                    }

                }).onBackpressureBuffer()
                .map(spFeatureObj -> {
                    // Each batch gets its own transaction: a batch that throws is rolled back by
                    // endTransaction because setTransactionSuccessful was never reached, while
                    // batches already processed stay committed.
                    db.assertNotSuspendingTransaction();
                    String sql = "";
                    try {
                        db.beginTransaction();
                        sql = SpSqlBuilder.createInsertSQL(spFeatureObj, true);
                        db.getOpenHelper().getWritableDatabase().execSQL(sql);

                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrowing ends the Flowable with onError, so later batches are not
                        // inserted and the listener gets onFailure instead of success.
                        throw e;
                    } finally {
                        db.endTransaction();
                    }

                    // The SQL text is the emitted value, but the subscriber's onNext ignores it.
                    return sql;
                })
                //在io线程进行插入动作
                .subscribeOn(Schedulers.io())
                //回调在主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {

                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests everything up front, so batches flow downstream without waiting
                        // for further demand.
                        s.request(Long.MAX_VALUE);
                    }


                    @Override
                    public void onNext(String sql) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (myListener != null) {
                            myListener.onFailure(t.toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // success fires only after every batch has run; with no batches the stream
                        // completes at once and success still fires.
                        if (myListener != null) {
                            myListener.success();
                        }
                    }
                });
    }


    @SuppressLint("RestrictedApi")
    public void updateFeature(String tableName, Feature feature, List<String> whereFields, String fieldIgnoreList, DBChangeListener myListener) {

        TableInfo tableInfo = TableInfo.read(db.getOpenHelper().getWritableDatabase(), tableName);
        // whereFields and fieldIgnoreList go straight to createUpdateSQL, which builds the WHERE
        // clause and the set of columns; success fires after execSQL returns, with no count of
        // matched rows.
        SpFeature spFeature = new SpFeature(tableName, feature, tableInfo);Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                db.assertNotSuspendingTransaction();
                db.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String sql = SpSqlBuilder.createUpdateSQL(spFeature, whereFields, fieldIgnoreList);
                            db.getOpenHelper().getWritableDatabase().execSQL(sql);
                            e.onNext(1);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            e.onError(e1);
                        } finally {
                            e.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer entity) {
                        myListener.success();
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        myListener.onFailure(t.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @SuppressLint("RestrictedApi")
    public void deleteFeatureByPK(String tableName, Feature feature, DBChangeListener myListener) {
        TableInfo tableInfo = TableInfo.read(db.getOpenHelper().getWritableDatabase(), tableName);
        SpFeature spFeature = new SpFeature(tableName, feature, tableInfo);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                db.assertNotSuspendingTransaction();
                db.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // createDeleteWhereClauseSQL yields only the WHERE text built from the
                            // feature, with no bind arguments, and delete applies it to tableName.
                            String sql = SpSqlBuilder.createDeleteWhereClauseSQL(spFeature);
                            int rows = db.getOpenHelper().getWritableDatabase().delete(tableName, sql, null);
                            // The deleted-row count is emitted, but the observer ignores it, so
                            // success also fires when zero rows matched.
                            e.onNext(rows);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            e.onError(e1);
                        } finally {
                            e.onComplete();
                        }

                    }
                });

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        myListener.success();
                    }

                    @Override
                    public void onError(Throwable t) {
                        myListener.onFailure(t.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    @SuppressLint("RestrictedApi")
    public void deleteFeatures(String tableName, List<Feature> featrues, DBChangeListener myListener) {
        //将集合变成响应式数据流
        Flowable.just(featrues)
                .flatMap(new Function<List<Feature>, Publisher<Feature>>() {
                    @Override
                    public Publisher<Feature> apply(List<Feature> features) throws Exception {
                        return Flowable.fromIterable(features);
                    }

                })
                .filter(new Predicate<Feature>() {
                    @Override
                    public boolean test(Feature feature) throws Exception {
                        // Only features whose numeric id property is present and matches an
                        // existing row pass on to the delete; others are dropped without error, so
                        // a list of unknown ids still ends in success.
                        boolean flag = false;

                        if (feature.getNumberProperty("id") != null) {
                            //存在主键校验 才进行删除操作
                            String sql = "select * from " + tableName + " where id = " + feature.getNumberProperty("id");
                            // The existence check runs on the io thread, because subscribeOn
                            // applies to the whole upstream chain, including this filter.
                            Cursor cursor = db.query(sql, null);
                            int count = cursor.getCount();
                            cursor.close();
                            if (count > 0) {
                                flag = true;
                            }
                        }
                        return flag;
                    }
                })
                .onBackpressureBuffer()
                .map(feature -> db.getOpenHelper().getWritableDatabase().delete(tableName, " id = ? ", new Object[]{feature.getNumberProperty("id")}))
                //在io线程进行删除动作
                .subscribeOn(Schedulers.io())
                //回调在主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {

                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }


                    @Override
                    public void onNext(Integer integer) {

                    }


                    @Override
                    public void onError(Throwable t) {
                        if (myListener != null) {
                            myListener.onFailure(t.toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (myListener != null) {
                            myListener.success();
                        }
                    }
                });
    }

    @SuppressLint("RestrictedApi")
    public void deleteFeatureBywhereClause(String tableName, String whereClause, String[] where, DBChangeListener myListener) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                db.assertNotSuspendingTransaction();
                db.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null or empty whereClause makes SQLiteDatabase.delete remove every
                            // row of the table.
                            int rows = db.getOpenHelper().getWritableDatabase().delete(tableName, whereClause, where);
                            //清空整表时重置自增序列
                            if (TextUtils.isEmpty(whereClause)) {
                                // Setting the table's sqlite_sequence entry to 0 makes the next
                                // AUTOINCREMENT id start at 1 again; it runs in the same
                                // transaction as the delete.
                                String seqCloseSql = "UPDATE sqlite_sequence SET seq = 0 WHERE name = ?";
                                db.getOpenHelper().getWritableDatabase().execSQL(seqCloseSql, new Object[]{tableName});
                            }
                            e.onNext(rows);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            e.onError(e1);
                        } finally {
                            e.onComplete();
                        }

                    }
                });

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // success fires from onNext whatever the deleted-row count is.
                        myListener.success();
                    }

                    @Override
                    public void onError(Throwable t) {
                        myListener.onFailure(t.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    @SuppressLint("RestrictedApi")
    public void queryFeatureByCondition(String tableName, String whereClause, String selectFiled, DBSelectListener myListener) {
        // The schema lets createQuerySQLMouldWhere build the query from the table's columns, with
        // selectFiled and whereClause passed through unchanged.
        TableInfo tableInfo = TableInfo.read(db.getOpenHelper().getWritableDatabase(), tableName);

        String sql = SpSqlBuilder.createQuerySQLMouldWhere(tableInfo, whereClause, selectFiled);
        queryFeatureBySql(sql, myListener);
    }

    @SuppressLint("RestrictedApi")
    public void queryFeatureBySql(String sql, DBSelectListener myListener) {
        // Acquired on the caller's thread with zero bind arguments, so sql must be complete text;
        // the statement goes back to the pool in the finally block after the query.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);

        Observable.create(new ObservableOnSubscribe<List<Feature>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Feature>> e) throws Exception {
                List<Feature> Features = new ArrayList<>();
                final Cursor _cursor = DBUtil.query(db, statement, false, null);
                try {
                    // The whole cursor is turned into one GeoJSON FeatureCollection string and
                    // parsed back; a null string leaves Features as the empty list, so onFinish
                    // receives an empty list instead of null.
                    String featureJsonCollect = SpCursorUtil.cursor2GeoJsonCollect(_cursor);
                    if (featureJsonCollect != null) {
                        FeatureCollection featureCollection = FeatureCollection.fromJson(featureJsonCollect);
                        Features = featureCollection.features();
                    }
                    e.onNext(Features);

                } catch (Exception err) {
                    err.printStackTrace();
                    e.onError(err);
                } finally {
                    // Cursor and pooled statement are released whether parsing succeeded or not.
                    _cursor.close();
                    statement.release();
                    e.onComplete();

                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Feature>>() {

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<Feature> value) {
                        // DBSelectListener is used as a raw type here, so onFinish receives the
                        // List of Feature whatever type argument the listener declares.
                        myListener.onFinish(value);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        myListener.onFailure(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @SuppressLint("RestrictedApi")
    public byte[] getTilsFromDB(String layerName, String tableName, Integer tileX, Integer tileY, Integer zoom) {

        // Runs entirely on the calling thread; Room's main-thread check applies to the query below
        // unless the database allows main-thread queries.
        TableInfo tableInfo = TableInfo.read(db.getOpenHelper().getWritableDatabase(), tableName);
        String sql = SpSqlBuilder.createTileSQL(tableInfo, tileX, tileY, zoom, tableName);
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        Cursor dbCursor = DBUtil.query(db, statement, false, null);
        VectorTileEncoder vtb = new VectorTileEncoder(4096, 16, false);
        try {
            // Each row becomes at most one tile feature: its columns become attributes by SQLite
            // storage type, except dbgeom, which becomes the geometry.
            while (dbCursor.moveToNext()) {
                Map<String, Object> dbAttributes = new HashMap<>();
                Geometry dbgeom = null;
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    String name = dbCursor.getColumnName(i);
                    int type = dbCursor.getType(i);
                    // Column types are checked for each row, since SQLite types each value
                    // separately; NULL values match no branch and are left out of the attributes.
                    if (type == Cursor.FIELD_TYPE_INTEGER) {
                        dbAttributes.put(name, dbCursor.getLong(i));
                    } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                        // REAL values are narrowed to float here, so a stored 12.3456789 becomes
                        // about 12.345679.
                        dbAttributes.put(name, dbCursor.getFloat(i));
                    } else if (type == Cursor.FIELD_TYPE_STRING) {
                        if (name.equals("dbgeom")) {
                            String tmpdob = dbCursor.getString(i);
                            if (!TextUtils.isEmpty(tmpdob)) {
                                WKTReader tmpR = new WKTReader();
                                // The dbgeom column holds WKT text; projectGeometry maps the
                                // parsed geometry into the coordinates of tile tileX, tileY at
                                // this zoom before it is encoded.
                                dbgeom = tmpR.read(tmpdob);
                                //将几何转换到当前瓦片
                                TileProjection.projectGeometry(tileX, tileY, zoom, dbgeom);
                            }
                        } else {
                            dbAttributes.put(name, dbCursor.getString(i));
                        }
                    } else if (type == Cursor.FIELD_TYPE_BLOB) {
                        dbAttributes.put(name, dbCursor.getBlob(i));
                    }
                }
                //没有几何的记录不写入瓦片
                if (dbgeom != null) {
                    vtb.addFeature(layerName, dbAttributes, dbgeom);
                }
            }
        } catch (Exception e) {
            // An error stops reading rows, but the features added before it are still encoded and
            // returned.
            e.printStackTrace();
        } finally {
            dbCursor.close();
        }
        return vtb.encode();
    }


    /**
     * Callback for queries, called on the main thread with the parsed feature list or with the
     * failure's toString text.
     */
    public interface DBSelectListener<T> {
        void onFinish(List<T> result);

        void onFailure(String code);
    }

    /**
     * Callback for writes, called on the main thread with no payload on success and with
     * Throwable.toString text on failure.
     */
    public interface DBChangeListener {
        void success();

        void onFailure(String code);
    }

    /**
     * Splits list into consecutive copies of at most quantity items each, in their original order,
     * with the remainder in the last group.
     */
    public <T> List<List<T>> groupListByQuantity(List<T> list, int quantity) {

        // Null or empty input returns null, not an empty list, so callers must check for null.
        if (list == null || list.size() == 0) {
            return null;
        }

        if (quantity <= 0) {
            throw new IllegalArgumentException("Wrong quantity.");
        }

        List<List<T>> wrapList = new ArrayList<List<T>>();
        int count = 0;
        while (count < list.size()) {
            // Each subList is copied into a new ArrayList, so groups stay valid if the source list
            // changes later; for 7 items and quantity 5, count 0 gives [0,5), and count 5 clamps
            // the end to 7, giving [5,7).
            wrapList.add(new ArrayList<T>(list.subList(count, (count + quantity) > list.size() ? list.size() : count + quantity)));
            count += quantity;
        }

        return wrapList;
    }

}
