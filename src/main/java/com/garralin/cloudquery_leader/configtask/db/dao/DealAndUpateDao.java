/*
 * Declares three database upkeep operations, each returning a boolean and taking a StringBuffer
 * for error text.
 */
package com.garralin.cloudquery_leader.configtask.db.dao;

public interface DealAndUpateDao {
    /**
     * 在DB中新增或补全媒体表
     *
     * @param errMsg
     * @return
     */
    boolean addMediaTables(StringBuffer errMsg);

    boolean updateTable(StringBuffer errMsg);

    boolean dealOtherTables(StringBuffer errMsg);
}
