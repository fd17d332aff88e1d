/*
 * Serializable holder for one station's receiver-dependent bias data: identifying strings, four
 * optional code-phase bias values, a BDS bias map keyed by Integer, and an int indicator. Every
 * member is a plain getter or setter with no validation. Object fields stay null until set, while
 * codePhaseBiasIndicator defaults to 0.
 */
package com.melvelia.gnss.common.rinex;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 设备频率相关信息，只包含观测值
 * 包括站别码、主板编号、双通道等
 */
public class FrequencyDependentBias implements Serializable {

    /**
     * Fixed at 1; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    //Station Code  IGS: 9-char GAL&IGS: 4-char
    private String stationCode;
    //主板编号 mother board
    private String model;
    private String motherBoard;
    //BDS 接收机类型-点数
    private LinkedHashMap<Integer, Double> bdsPseudoRangeBiasMap;
    /**
     * Boxed Double, so null means no value was supplied, unlike the primitive indicator below.
     */
    private Double l1CACodePhaseBias;
    private Double l2CACodePhaseBias;
    private Double l1PCodePhaseBias;
    private Double l2PCodePhaseBias;
    //双通道下的Mo值
    private int codePhaseBiasIndicator;

    /**
     * Returns the stored map itself, so a caller's changes to it show up in this object.
     */
    public LinkedHashMap<Integer, Double> getBdsPseudoRangeBiasMap() {
        return bdsPseudoRangeBiasMap;
    }

    public int getCodePhaseBiasIndicator() {
        return codePhaseBiasIndicator;
    }

    public Double getL1CACodePhaseBias() {
        return l1CACodePhaseBias;
    }

    public Double getL1PCodePhaseBias() {
        return l1PCodePhaseBias;
    }

    public Double getL2CACodePhaseBias() {
        return l2CACodePhaseBias;
    }

    public Double getL2PCodePhaseBias() {
        return l2PCodePhaseBias;
    }

    public String getModel() {
        return model;
    }

    public String getMotherBoard() {
        return motherBoard;
    }

    public String getStationCode() {
        return stationCode;
    }

    /**
     * Keeps the caller's map reference rather than copying it.
     */
    public void setBdsPseudoRangeBiasMap(LinkedHashMap<Integer, Double> map) {
        this.bdsPseudoRangeBiasMap = map;
    }

    public void setCodePhaseBiasIndicator(int codePhaseBiasIndicator) {
        this.codePhaseBiasIndicator = codePhaseBiasIndicator;
    }

    public void setL1CACodePhaseBias(Double l1CACodePhaseBias) {
        this.l1CACodePhaseBias = l1CACodePhaseBias;
    }

    public void setL1PCodePhaseBias(Double l1PCodePhaseBias) {
        this.l1PCodePhaseBias = l1PCodePhaseBias;
    }

    public void setL2CACodePhaseBias(Double l2CACodePhaseBias) {
        this.l2CACodePhaseBias = l2CACodePhaseBias;
    }

    public void setL2PCodePhaseBias(Double l2PCodePhaseBias) {
        this.l2PCodePhaseBias = l2PCodePhaseBias;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMotherBoard(String motherBoard) {
        this.motherBoard = motherBoard;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }
}
