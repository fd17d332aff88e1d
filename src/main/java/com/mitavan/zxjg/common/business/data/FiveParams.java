/*
 * 定位与姿态数据: longitude, latitude, height, yaw, pitch and roll angles, target distance, accuracy,
 * time, user name and satellite figures for one record. It moves through JSON with keys such as x
 * for longitude and y for latitude, and through Android Parcels, but each path carries a different
 * subset: the Parcel form keeps eleven fields and toJson writes fifteen. setYaw also recomputes
 * azimuth, so whichever of setYaw and setAzimuth runs last decides azimuth.
 */
package com.mitavan.zxjg.common.business.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.mitavan.zxjg.common.utils.AngleUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiveParams implements Parcelable, Cloneable {
    /**
     * Builds instances through the Parcel constructor, so it reads back only what writeToParcel
     * wrote.
     */
    public static final Creator<FiveParams> CREATOR = new Creator<FiveParams>() {
        @Override
        public FiveParams createFromParcel(Parcel in) {
            return new FiveParams(in);
        }

        @Override
        public FiveParams[] newArray(int size) {
            return new FiveParams[size];
        }
    };
    /**
     * 精度
     */
    private byte accuracy;
    /**
     * 方位角
     */
    protected short azimuth;
    /**
     * 距离
     */
    protected String distance;

    /**
     * 拍照时间
     */
    private String datetime;
    /**
     * 经度
     */
    protected double lon;
    /**
     * 纬度
     */
    protected double lat;
    /**
     * 角度
     */
    protected short yaw;
    /**
     * 俯仰角
     */
    protected short pitch;
    /**
     * 横向倾角
     */
    protected short roll;
    /**
     * Stored under the JSON key roll_2; the Parcel form does not carry it.
     */
    protected short roll2;
    /**
     * 高度
     */
    private double height;
    /**
     * 用户名
     */
    private String userName;

    /**
     * 卫星数量
     */
    private int satelliteCount;
    /**
     * 定位精度
     */
    private double positioningAccuracy;
    /**
     * Kept as an int; fromJson truncates a decimal value, so 4.8 becomes 4.
     */
    private int focal;

    private int deviceOrientation;

    /**
     * Written to JSON as device_type, but fromJson does not read it back.
     */
    public int deviceType;
    /**
     * Read only through getProvider and toString; neither JSON nor the Parcel form carries it.
     */
    private String provider;

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    /**
     * Free-form text read from the JSON key expand and filled by setScreenInfo; toJson does not
     * write it.
     */
    private String expand;

    /**
     * 拍照状态
     */
    public int takePhotoStatus;

    /**
     * 定位数据
     */
    public FiveParams() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; roll2, satellite count,
     * positioning accuracy, focal, expand and the other extra fields stay at their defaults.
     */
    public FiveParams(Parcel in) {
        userName = in.readString();
        lon = in.readDouble();
        lat = in.readDouble();
        // Angles travel as ints and are cast back to short, matching writeToParcel.
        azimuth = (short) in.readInt();
        datetime = in.readString();
        accuracy = in.readByte();
        distance = in.readString();
        yaw = (short) in.readInt();
        pitch = (short) in.readInt();
        roll = (short) in.readInt();
        height = in.readDouble();
    }

    /**
     * 定位数据
     *
     * @param userName           用户名称
     * @param lon                经度
     * @param lat                纬度
     * @param height             海拔
     * @param azimuth            方向角
     * @param datetime           时间
     * @param accuracy           精度
     * @param distance           距离
     * @param yaw                航向角
     * @param pitch              俯仰角
     * @param roll               水平方向倾角
     * @param roll2              垂直方向倾角
     * @param satelliteCount     卫星数量
     * @param positioningAccuracy 定位精度
     */
    public FiveParams(String userName, double lon, double lat, double height, short azimuth, String datetime,
                      byte accuracy, String distance, short yaw, short pitch, short roll, short roll2,
                      int satelliteCount, double positioningAccuracy, int takePhotoStatus, int deviceOrientation) {
        // Sets every field except focal, expand, deviceType and provider, which keep their
        // defaults.
        this.userName = userName;
        this.lon = lon;
        this.lat = lat;
        this.height = height;
        this.azimuth = azimuth;
        this.datetime = datetime;
        this.accuracy = accuracy;
        this.distance = distance;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.roll2 = roll2;
        this.satelliteCount = satelliteCount;
        this.positioningAccuracy = positioningAccuracy;
        this.takePhotoStatus = takePhotoStatus;
        this.deviceOrientation = deviceOrientation;
    }

    /**
     * Returns an empty list for text that is not a JSON array; if a later element fails, the items
     * already added are kept.
     */
    public static List<FiveParams> parseList(String json) {
        List<FiveParams> paramsList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                FiveParams fiveParams = fromJson(object);
                // fromJson returns a non-null object even when a required key is missing, so such
                // an element is still added with the fields read before the failure.
                if (fiveParams != null)
                    paramsList.add(fiveParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsList;
    }

    /**
     * Keys differ from field names: lon goes to x, lat to y, roll2 to roll_2, positioningAccuracy
     * to location_accuracy. azimuth, expand, provider, takePhotoStatus and deviceOrientation are
     * not written.
     */
    public static JSONObject toJson(FiveParams fiveParams) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("accuracy", fiveParams.getAccuracy());
            object.put("x", fiveParams.getLon());
            object.put("y", fiveParams.getLat());
            object.put("yaw", fiveParams.getYaw());
            object.put("pitch", fiveParams.getPitch());
            object.put("roll", fiveParams.getRoll());
            object.put("distance", fiveParams.getDistance());
            object.put("height", fiveParams.getHeight());
            object.put("roll_2", fiveParams.getRoll2());
            object.put("satellite_count", fiveParams.getSatelliteCount());
            object.put("location_accuracy", fiveParams.getPositioningAccuracy());
            object.put("focal", fiveParams.getFocal());
            object.put("datetime", fiveParams.getDatetime());
            object.put("username", fiveParams.getUserName());
            object.put("device_type", fiveParams.getDeviceType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // put throws JSONException for a NaN or infinite double, which is caught here; the object
        // is then returned with only the keys put before that one.
        return object;
    }

    /**
     * A null or empty list gives an empty array; each element is converted with toJson.
     */
    public static JSONArray toJsonArray(List<FiveParams> paramsList) {
        JSONArray array = new JSONArray();
        if (paramsList != null && !paramsList.isEmpty()) {
            for (FiveParams param : paramsList) {
                JSONObject object = toJson(param);
                if (object != null) {
                    array.put(object);
                }
            }
        }
        return array;
    }

    /**
     * x, y, pitch, yaw, roll, accuracy and distance are required and read in that order; a missing
     * one throws, the exception is caught, and the object is returned with only the earlier fields
     * set. The remaining keys are read only when present.
     */
    private static FiveParams fromJson(JSONObject object) {
        FiveParams param = null;
        try {
            param = new FiveParams();
            param.setLon(object.getDouble("x"));
            param.setLat(object.getDouble("y"));
            param.setPitch((short) object.getInt("pitch"));
            // Yaw is normalized once, and azimuth gets that same normalized value, so both fields
            // agree after parsing.
            short yaw = (short) AngleUtils.normalizeAngle(object.getInt("yaw"));
            param.setYaw(yaw);
            param.setAzimuth(yaw);
            param.setRoll((short) object.getInt("roll"));
            // The cast keeps only the low byte, so an accuracy of 200 becomes -56.
            param.setAccuracy((byte) object.getInt("accuracy"));
            param.setDistance(object.getString("distance"));
            if (object.has("height")) {
                // optDouble yields NaN for a JSON null or a non-numeric value, which is stored as
                // 0 instead.
                double height = object.optDouble("height");
                if (Double.isNaN(height)) {
                    height = 0;
                }
                param.setHeight(height);
            }
            if (object.has("roll_2")) {
                param.setRoll2((short) object.getInt("roll_2"));
            }
            if (object.has("satellite_count")) {
                param.setSatelliteCount(object.getInt("satellite_count"));
            }
            if (object.has("location_accuracy")) {
                param.setPositioningAccuracy(object.getDouble("location_accuracy"));
            }
            if (object.has("focal")) {
                // Read as a double and cast to int, dropping the fraction.
                param.setFocal((int) object.getDouble("focal"));
            }
            if (object.has("expand")) {
                param.setExpand(object.getString("expand"));
            }
            if (object.has("datetime")) {
                param.setDatetime(object.getString("datetime"));
            }
            if (object.has("username")) {
                param.setUserName(object.getString("username"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Null or empty text, or text that is not a JSON object, gives null; otherwise the result of
     * fromJson.
     */
    public static FiveParams fromJsonString(String json) {
        JSONObject object = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object == null ? null : fromJson(object);
    }

    public void setAccuracy(byte accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * 方位角
     */
    public void setAzimuth(short azimuth) {
        this.azimuth = azimuth;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDeviceOrientation(int deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 目标距离
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Replaces any previous expand value with a Gson JSON object string holding the five values
     * under the keys F, PSW, PSH, PixelX and PixelY.
     */
    public void setScreenInfo(float F, float PSW, float PSH, int PixelX, int PixelY) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("F", F);
        jsonObject.addProperty("PSW", PSW);
        jsonObject.addProperty("PSH", PSH);
        jsonObject.addProperty("PixelX", PixelX);
        jsonObject.addProperty("PixelY", PixelY);
        this.expand = jsonObject.toString();
    }

    /**
     * This setter and a few others return this for chaining; the rest return void.
     */
    public FiveParams setFocal(int focal) {
        this.focal = focal;
        return this;
    }

    /**
     * 高度
     */
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * 纬度
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * 经度
     */
    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * 俯仰角
     */
    public void setPitch(short pitch) {
        this.pitch = pitch;
    }

    public FiveParams setPositioningAccuracy(double positioningAccuracy) {
        this.positioningAccuracy = positioningAccuracy;
        return this;
    }

    public FiveParams setProvider(String provider) {
        this.provider = provider;
        return this;
    }

    /**
     * 水平方向倾角
     */
    public void setRoll(short roll) {
        this.roll = roll;
    }

    /**
     * 垂直方向倾角
     */
    public void setRoll2(short roll2) {
        this.roll2 = roll2;
    }

    public FiveParams setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
        return this;
    }

    public FiveParams setTakePhotoStatus(int takePhotoStatus) {
        this.takePhotoStatus = takePhotoStatus;
        return this;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 航向角
     */
    public void setYaw(short yaw) {
        this.yaw = yaw;
        // Azimuth follows yaw on each call, so a later setAzimuth overrides it and a later setYaw
        // overwrites a custom azimuth.
        this.azimuth =(short) AngleUtils.normalizeAngle(yaw);
    }

    /**
     * Strings become empty and numbers zero, but focal, expand, deviceType, provider,
     * takePhotoStatus and deviceOrientation keep their values.
     */
    public void reset() {
        userName = "";
        lon = 0;
        lat = 0;
        height = 0;
        azimuth = 0;
        datetime = "";
        accuracy = 0;
        distance = "";
        yaw = 0;
        pitch = 0;
        roll = 0;
        roll2 = 0;
        satelliteCount = 0;
        positioningAccuracy = 0;
    }

    /**
     * Copies fields one for one with Object.clone; every field is a primitive or a String, so
     * changing the copy's fields does not touch the source.
     */
    @Override
    public FiveParams clone() {
        FiveParams params = null;
        try {
            // The class implements Cloneable, so this call does not throw here.
            params = (FiveParams) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // The fallback copies only the constructor's fields; focal, expand, deviceType and
            // provider would stay at their defaults.
            params = new FiveParams(userName, lon, lat, height, azimuth, datetime, accuracy, distance, yaw, pitch, roll, roll2, satelliteCount, positioningAccuracy, takePhotoStatus, deviceOrientation);
        }
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public byte getAccuracy() {
        return accuracy;
    }

    public short getAzimuth() {
        return azimuth;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getDeviceOrientation() {
        return deviceOrientation;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDistance() {
        return distance;
    }

    public int getFocal() {
        return focal;
    }

    public double getHeight() {
        return height;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public short getPitch() {
        return pitch;
    }

    public double getPositioningAccuracy() {
        return positioningAccuracy;
    }

    public String getProvider() {
        return provider;
    }

    public short getRoll() {
        return roll;
    }

    public short getRoll2() {
        return roll2;
    }

    @Override
    public String toString() {
        return "FiveParams{" +
                "lon=" + lon +
                ", lat=" + lat +
                ", yaw=" + yaw +
                ", pitch=" + pitch +
                ", roll=" + roll +
                ", roll_2=" + roll2 +
                ", azimuth=" + azimuth +
                ", distance='" + distance + '\'' +
                ", accuracy=" + accuracy +
                ", datetime='" + datetime + '\'' +
                ", userName='" + userName + '\'' +
                ", height=" + height +
                ", satelliteCount=" + satelliteCount +
                ", positioningAccuracy=" + positioningAccuracy +
                ", focal=" + focal +
                ", expand='" + expand + '\'' +
                ", takePhotoStatus=" + takePhotoStatus +
                ", deviceType=" + deviceType +
                ", provider='" + provider + '\'' +
                ", deviceOrientation=" + deviceOrientation +
                '}';
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public int getTakePhotoStatus() {
        return takePhotoStatus;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The write order must match the Parcel constructor's read order field for field; changing one
     * side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeDouble(lon);
        dest.writeDouble(lat);
        // Shorts are widened to int; the constructor casts them back.
        dest.writeInt(azimuth);
        dest.writeString(datetime);
        dest.writeByte(accuracy);
        dest.writeString(distance);
        dest.writeInt(yaw);
        dest.writeInt(pitch);
        dest.writeInt(roll);
        dest.writeDouble(height);
    }

    public short getYaw() {
        return yaw;
    }
}
