/*
 * Carries one history entry as loadHistory builds it: an id, a type and, for type 1, the Tip read
 * from the row, plus name, point and description fields that loadHistory leaves unset.
 */
package com.garralin.cloudquery_leader.history.model;

import com.amap.api.services.help.Tip;

import garralin.tdtlibrary.util.GeoPoint;

public class PoiRecord {
    /**
     * Set by loadHistory only when type is 1; otherwise stays null.
     */
    private Tip tip;
    /**
     * loadHistory fills this with the row's name column.
     */
    private String id;
    private String name;
    private int type;//为1时表示tip搜索记录,带有tip
    private GeoPoint point;
    private String description;

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTip(Tip tip) {
        this.tip = tip;
    }

    public void setPoint(GeoPoint point) {
        this.point = point;
    }

    public void setName(String name){
        this.name = name;
    }

    public GeoPoint getPoint(){
        return this.point;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id){
        this.id = id;
    }

    public Tip getTip() {
        return tip;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void reserved(String en){
    }
}
