/*
 * Extends Gallery with the problem type, before-and-after descriptions and dates, result texts,
 * and two groups of three string values. It overrides getShareJson to export a subset of fields
 * together with a formatted centre coordinate. MapUtil computes the centre from this object, and
 * most of the JSON is then filled from Gallery's own getters.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import garralin.tdtlibrary.util.GeoPoint;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDczfTb extends Gallery implements Serializable {


    //问题类型
    private String wtlx;
    //外业描述
    private String outDescBefore;
    //外业结果
    private String outresult;
    private String userid;
    private String outDescAfter;
    private String result;
    private String outDateBefore;
    private String outDateAfter;
    /**
     * The yjc and zj groups are held as Strings, so any arithmetic on them needs parsing first.
     */
    private String yjcds;
    private String yjcmj;
    private String yjcts;
    private String zjds;
    private String zjmj;
    private String zjts;

    public String getOutDateAfter() {
        return outDateAfter;
    }

    public String getOutDateBefore() {
        return outDateBefore;
    }

    public String getOutDescAfter() {
        return outDescAfter;
    }

    public String getOutDescBefore() {
        return outDescBefore;
    }

    public String getOutresult() {
        return outresult;
    }

    public String getResult() {
        return result;
    }

    /**
     * Creates a new object on each call. If a JSONException escapes any put, the stack trace is
     * printed and null is returned instead of a partial object.
     */
    @Override
    public JSONObject getShareJson(){
        JSONObject json = new JSONObject();

        GeoPoint point = MapUtil.getCenterPoint(this);
        // When no centre point is found, these defaults of "0" are kept, with no hemisphere
        // suffix.
        String lon = "0";
        String lat = "0";
        if (point != null){
            // The point stores coordinates as integers in units of 1e-6 degree, so dividing by 1e6
            // gives decimal degrees. For example, 116397000 becomes 116.397.
            double dLon = point.getLongitudeE6() / 1e6;
            double dLat = point.getLatitudeE6() / 1e6;

            // Locale.CANADA is fixed so the decimal separator is a dot whatever the device locale.
            // For example, 116.397 formats to "116.40" and then becomes "116.40°E".
            String sLon = String.format(Locale.CANADA, "%.2f", dLon);
            lon = StringUtil.getString(sLon, "0.00");
            lon += "°E";

            String sLat = String.format(Locale.CANADA, "%.2f", dLat);
            lat = StringUtil.getString(sLat, "0.00");
            lat += "°N";
        }

        try {
            json.put("tb_id", StringUtil.getString(getId(), ""));
            json.put("tb_outDescBefore", StringUtil.getString(getOutDescBefore(), ""));
            json.put("tb_outDescAfter", StringUtil.getString(getOutDescAfter(), ""));
            json.put("tb_shape", StringUtil.getString(getShape(), ""));
            json.put("tb_shape1", StringUtil.getString(getShape1(), ""));
            json.put("tb_cloudId", StringUtil.getString(getCloudId(), ""));
            json.put("tb_vipCloudId", StringUtil.getString(getVipCloudId(), ""));
            // The key says myCloudId, but the value comes from getWebCloudId().
            json.put("tb_myCloudId", StringUtil.getString(getWebCloudId(), ""));
            // Only the request id goes through getStringIgnoreCase, which also receives the text
            // "null" alongside the empty-string fallback.
            json.put("tb_requestid", StringUtil.getStringIgnoreCase(getRequestId(), "null", ""));
            json.put("tb_lon", lon);
            json.put("tb_lat", lat);
            // The boolean is written as the integer 1 or 0, not as a JSON boolean.
            json.put("tb_isMyCreate", isMyCreate()?1:0);
            // The remaining values are put exactly as Gallery returns them, without the
            // empty-string fallback used for the text fields above.
            json.put("tb_sign", getSign());
            json.put("tb_droneState", getDroneState());
            json.put("tb_droneTime", getDroneTime());
            json.put("tb_taskState", getTaskState());
            json.put("tb_mj", getMj());

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUserid() {
        return userid;
    }

    public String getWtlx() {
        return wtlx;
    }

    public String getYjcds() {
        return yjcds;
    }

    public String getYjcmj() {
        return yjcmj;
    }

    public String getYjcts() {
        return yjcts;
    }

    public String getZjds() {
        return zjds;
    }

    public String getZjmj() {
        return zjmj;
    }

    public String getZjts() {
        return zjts;
    }

    public void setOutDateAfter(String outDateAfter) {
        this.outDateAfter = outDateAfter;
    }

    public void setOutDateBefore(String outDateBefore) {
        this.outDateBefore = outDateBefore;
    }

    public void setOutDescAfter(String outDescAfter) {
        this.outDescAfter = outDescAfter;
    }

    public void setOutDescBefore(String outDescBefore) {
        this.outDescBefore = outDescBefore;
    }

    public void setOutresult(String outresult) {
        this.outresult = outresult;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWtlx(String wtlx) {
        this.wtlx = wtlx;
    }

    public void setYjcds(String yjcds) {
        this.yjcds = yjcds;
    }

    public void setYjcmj(String yjcmj) {
        this.yjcmj = yjcmj;
    }

    public void setYjcts(String yjcts) {
        this.yjcts = yjcts;
    }

    public void setZjds(String zjds) {
        this.zjds = zjds;
    }

    public void setZjmj(String zjmj) {
        this.zjmj = zjmj;
    }

    public void setZjts(String zjts) {
        this.zjts = zjts;
    }
}
