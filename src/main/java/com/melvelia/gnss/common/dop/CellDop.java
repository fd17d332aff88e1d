/*
 * Serializable holder that pairs a grid description, an epoch and a list of Dop values. It stores
 * references without any checks, so all three are null after the no-argument constructor.
 */
package com.melvelia.gnss.common.dop;

import com.melvelia.gnss.common.GPSTime;

import java.io.Serializable;
import java.util.List;

/**
 * Cell内所有格网的DOP值
 * 
 */
public class CellDop implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Cell描述
     */
    private CellDes           cellDes;

    /**
     * 历元
     */
    private GPSTime           gpsTime;

    /**
     * Dop列表
     */
    private List<Dop>         dopList;

    public CellDop() {
    }

    /**
     * 构造方法
     * 
     * @param cellDes
     * @param gpsTime
     * @param dopList
     */
    public CellDop(CellDes cellDes, GPSTime gpsTime, List<Dop> dopList){
        // Keeps the caller's list object itself, not a copy. Later changes made through either
        // reference are seen by both.
        this.cellDes = cellDes;
        this.gpsTime = gpsTime;
        this.dopList = dopList;
    }

    public CellDes getCellDes() {
        return cellDes;
    }

    public List<Dop> getDopList() {
        return dopList;
    }

    public GPSTime getGpsTime() {
        return gpsTime;
    }

    public void setCellDes(CellDes cellDes) {
        this.cellDes = cellDes;
    }

    public void setDopList(List<Dop> dopList) {
        this.dopList = dopList;
    }

    public void setGpsTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }
}
