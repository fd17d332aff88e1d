package com.quavefen.mapframe.core.offlinedata.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature database as geom.xml describes it: the file's name, the folder it is stored in, and
 * the classes of its tables (one mapping each).
 */
public class DBConfig {
    private String dbName;
    private String storage;
    private final List<String> tbNames = new ArrayList<>();

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public List<String> getTbNames() {
        return tbNames;
    }

    public void addTableName(String className) {
        tbNames.add(className);
    }
}
