/*
 * Carries one satellite's type, used flag, elevation, azimuth, PRN number and signal-to-noise map
 * between processes as a Parcelable, and converts to and from the library's SatelliteInfo. Static
 * helpers convert single objects or lists in both directions. writeToParcel and the Parcel
 * constructor form a pair that must keep the same field order. The used flag is stored as an int,
 * 1 for used and 0 otherwise, and is exposed as a boolean.
 */
package com.garralin.base.location.lanlanix;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lanlanix.device.bean.SatelliteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GwSatelliteInfo implements Parcelable {
    //卫星类型
    private String type;
    //是否参与定位
    private int used;
    //仰角
    private int elevation;
    //方位角
    private int azimuth;
    //卫星号
    private int prn;
    //信噪比
    private Map<String, Integer> cn0;

    private final static String tag = "GwSatelliteInfo";

    public GwSatelliteInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: type, used, elevation,
     * azimuth, prn, then the map. Reordering one side without the other shifts every later value.
     */
    protected GwSatelliteInfo(Parcel in) {
        type = in.readString();
        used = in.readInt();
        elevation = in.readInt();
        azimuth = in.readInt();
        prn = in.readInt();
        cn0 = new HashMap<>();
        // The map is read into a fresh HashMap, and this class's class loader is used to resolve
        // its entries.
        ClassLoader loader = getClass().getClassLoader();
        in.readMap(cn0, loader);
    }

    public static final Creator<GwSatelliteInfo> CREATOR = new Creator<GwSatelliteInfo>() {
        @Override
        public GwSatelliteInfo createFromParcel(Parcel in) {
            return new GwSatelliteInfo(in);
        }

        @Override
        public GwSatelliteInfo[] newArray(int size) {
            return new GwSatelliteInfo[size];
        }
    };

    /**
     * Returns null for a null input. Otherwise it copies each field, turns isUsed() into 1 or 0,
     * and keeps the map object returned by getCn0() as its cn0.
     */
    public static GwSatelliteInfo fromSatelliteInfo(SatelliteInfo info) {
        if (info == null) {
            return null;
        }
        GwSatelliteInfo result = new GwSatelliteInfo();
        result.type = info.getType();
        result.used = info.isUsed() ? 1 : 0;
        result.elevation = info.getElev();
        result.azimuth = info.getAzi();
        result.prn = info.getPrn();
        result.cn0 = new HashMap<>();
        result.cn0 = info.getCn0();
        return result;
    }

    /**
     * A null list gives null, not an empty list. Null elements are skipped because
     * fromSatelliteInfo returns null for them, so the result can be shorter than the input.
     */
    public static ArrayList<GwSatelliteInfo> fromSatelliteInfoList(List<SatelliteInfo> list) {
        if (list == null) {
            return null;
        }
        ArrayList<GwSatelliteInfo> result = new ArrayList<>();
        for (SatelliteInfo info : list) {
            GwSatelliteInfo gwSatelliteInfo = fromSatelliteInfo(info);
            if (gwSatelliteInfo != null) {
                result.add(gwSatelliteInfo);
            }
        }
        return result;
    }

    /**
     * A null list gives null; each element is converted with toSatelliteInfo, which builds a new
     * SatelliteInfo every time.
     */
    public static ArrayList<SatelliteInfo> toSatelliteInfoList(ArrayList<GwSatelliteInfo> list) {
        if (list == null) {
            return null;
        }
        ArrayList<SatelliteInfo> result = new ArrayList<>();
        for (GwSatelliteInfo info : list) {
            SatelliteInfo satelliteInfo = info.toSatelliteInfo();
            if (satelliteInfo != null) {
                result.add(satelliteInfo);
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(used);
        dest.writeInt(elevation);
        dest.writeInt(azimuth);
        dest.writeInt(prn);
        dest.writeMap(cn0);
    }

    public int getAzimuth() {
        return azimuth;
    }

    public Map<String, Integer> getCn0() {
        return cn0;
    }

    public int getElevation() {
        return elevation;
    }

    public String getType() {
        return type;
    }

    public int getPrn() {
        return prn;
    }

    /**
     * True only when used is exactly 1; any other stored value, such as one read from a parcel,
     * counts as not used.
     */
    public boolean isUsed() {
        return used == 1;
    }

    public void setAzimuth(int azimuth) {
        this.azimuth = azimuth;
    }

    public void setCn0(Map<String, Integer> cn0) {
        this.cn0 = cn0;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
    }

    public void setPrn(int prn) {
        this.prn = prn;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsed(boolean used) {
        this.used = used ? 1 : 0;
    }

    public SatelliteInfo toSatelliteInfo() {
        SatelliteInfo info = new SatelliteInfo(type, isUsed(), cn0, elevation, azimuth, prn);
        return info;
    }
}
