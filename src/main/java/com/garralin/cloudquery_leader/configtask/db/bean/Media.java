/*
 * Holds one captured or imported media record, such as a photo, video, audio clip, flight imagery
 * or document, together with its position, angles, cloud paths and integrity fields, and carries
 * the logic that works on that record. getInfoFromCursor loads a record from a database row.
 * getShareJson, getShareJsonString and getOperJsonString turn it back into JSON, and the fastjson
 * annotations decide what JSON.toJSONString emits, which includes the EXIF user comment. Local
 * files go through compressAndZip, which swaps localPath for a password-protected zip, and later
 * through unzip and isTampered, which extract into PathConstants.ROOT_DIR and compare the digest
 * from getFileSm3 with hash_sm3. Coverage sectors built from the real coordinates and azimuth feed
 * the polygon intersection methods.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import atlas.cloud.encrypt.util.Sm2Cipher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.garralin.base.bean.DeviceExtraInfo;
import com.garralin.base.bean.ApplyOssBean;
import com.garralin.base.bean.GeoLocationBean;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ProviderUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.ZipUtil;
import com.garralin.base.util.AngleUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.WktUtils;
import com.garralin.base.util.ImageUtils;
import com.garralin.base.util.ImageCompressUtils;
import com.garralin.base.util.BleDeviceV29;
import com.garralin.base.util.SectorWktBuilder;
import com.garralin.base.util.PreferenceUtil;
import com.vividsolutions.jts.geom.Geometry;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.lingala.zip4j.exception.ZipException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import handler.JsonResponse;
import config.BizFlagUtil;
import config.PathConstants;

/**
 * Implements Serializable, so the object can travel as Java-serialized data, provided every
 * non-transient field type is serializable too, including types declared elsewhere.
 */
public class Media implements Serializable {
    /**
     * These values go into the type field. The isPhonePhoto, isPlanePhoto and related predicates
     * combine them with deviceSource, so a type code alone does not tell phone capture from plane
     * capture.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_3DTITLE = 4;
    public static final int TYPE_2DFLY = 5;
    public static final int TYPE_SCREENSHOT = 6;
    public static final int TYPE_PLANE_VEDIO = 7;
    public static final int TYPE_PDF = 8;
    public static final int TYPE_TXT = 9;
    public static final int TYPE_WORD = 10;
    public static final int TYPE_EXCEL = 11;
    public static final int TYPE_PPT = 12;

    public static final int TYPE_SIGN_PHOTO = 13;

    /**
     * Codes meant for viewType, which getInfoFromCursor fills from the f_viewtype column.
     */
    public static final int VIEW_TYPE_YJ = 1;
    public static final int VIEW_TYPE_JJ = 2;
    public static final int VIEW_TYPE_TZ = 3;


    /**
     * Values for deviceSource. Only SOURCE_PLANE changes how the type predicates classify a
     * record; any other value, including SOURCE_ATTACH, is treated as phone capture.
     */
    public static final int SOURCE_PHONE = 0;
    public static final int SOURCE_PLANE = 1;
    //附件文件夹
    public static final int SOURCE_ATTACH = 2;

    /**
     * Codes for typeType, which the share and oper JSON builders write under the key typetype.
     */
    public static final int F_TYPE_TYPE_ZZQ = 101;
    public static final int F_TYPE_TYPE_ZZH = 102;
    public static final int F_TYPE_TYPE_FW = 201;
    public static final int F_TYPE_TYPE_ZDFT = 202;
    public static final int F_TYPE_TYPE_FWFT = 203;
    public static final int F_TYPE_TYPE_ZS = 204;
    public static final int F_TYPE_TYPE_SFZ = 205;
    public static final int F_TYPE_TYPE_DEFAULT = 0;

    public static final int VERIRY_SUCCESS = 1;
    public static final int VERIRY_FAIL = 2;



    /**
     * The range 91 to 99 holds the 3D download and unzip progress kept in _3DzipState. No method
     * in this class moves a record between these states, so callers own the transitions.
     */
    public static final int _3DSTATE_PASUE = 91;
    public static final int _3DSTATE_DOWNLOAD_ERROR = 92;
    public static final int _3DSTATE_UNZIPERROR = 93;
    public static final int _3DSTATE_UNZIPED = 94;
    public static final int _3DSTATE_UNZIPING = 95;
    public static final int _3DSTATE_UNZIP = 96;
    public static final int _3DSTATE_DODOWN = 97;
    public static final int _3DSTATE_DOWNLOING = 98;
    public static final int _3DSTATE_NODOWN = 99;

    /**
     * String fields start as "", which keeps concatenation and equals calls away from null until a
     * setter or a NULL database column stores null.
     */
    private String id = "";
    /**
     * fastjson writes this field under the name tbId, while the hand-built JSON writes it as
     * galleryid or f_galleryid.
     */
    @JSONField(name = "tbId")
    private String galleryOrDailyTaskId = "";
    /**
     * isChangeTbIfAfterSubmit compares this value with galleryOrDailyTaskId; while it is empty, no
     * comparison is made.
     */
    private String submitTbId = "";//提交时所属图斑ID
    private int type;// 1-图集， 2-视频 3-音频 ， 4-3D航飞影像， 5-2D航飞影像
    private String time = "";
    /**
     * These are the original coordinates. getRealLon and getRealLat use lon2 and lat2 instead
     * whenever both of those strings are non-empty.
     */
    private double lon;
    private double lat;
    private double accuracy; // 水平精度
    /**
     * Every numeric use parses this with a 0 fallback, so an empty or malformed value aims the
     * coverage sector and the EXIF direction at 0 degrees.
     */
    private String azimuth = "";  // 拍摄方位角
    private String psfyj = "";//拍摄俯仰角
    private String roll = "";  // 拍摄翻滚角
    @JSONField(serialize = false)
    private String localPath = "";
    private String pitch = "";
    private double yuntai;
    private double altitude;
    @JSONField(serialize = false)
    private String shape = "";
    /**
     * Holds JSON text that getVideoLocation parses lazily into videoLocation.
     */
    private String videorecord = "";

    /**
     * Cache filled by the first successful getVideoLocation call. Once it is non-null, videorecord
     * is not parsed again unless setVideoLocation clears it.
     */
    private GeoLocationBean videoLocation;
    /**
     * The value may carry a query string, which getServerPathWithoutKey strips.
     * setFullServerPath(ApplyOssBean) turns a relative value into a full http URL.
     */
    private String serverpath = ""; //存储在云端的路径
    private double mediaSize; //视频或拍照 返回大小
    private boolean isMark;
    @JSONField(serialize = false)
    private String fileId = "";
    @JSONField(serialize = false)
    private String downloadUrl = "";
    private String rname = "";
    @JSONField(serialize = false)
    private boolean isCloud = false;
    private String psxzqdm = "";
    @JSONField(serialize = false)
    private boolean isApplied = false;
    @JSONField(serialize = false)
    private boolean isSelected;

    private int deviceSource = SOURCE_PHONE; //拍摄照片的设备类型
    private String psry = ""; //拍摄照片的任务分配的人员
    @JSONField(serialize = false)
    private boolean isFlyNeedProgrees;

    private int typeType;

    /////////////////通用预览相关/////////////////
    @JSONField(serialize = false)
    private boolean isStart;

    /**
     * Exported as mediatimelength or f_mediatimelength and read back from f_mediatimelength.
     */
    private int timeLength;//视频 音频长度

    /////////////////2D全景图相关//////////////////
    @JSONField(serialize = false)
    private String flyViewUrl = "";
    @JSONField(serialize = false)
    private String flyViewUrlSign = "";
    @JSONField(serialize = false)
    private String flyFormat = "";
    private String writeUrl = "";
    private String readUrl = "";
    private String header = "";

    //////////////////3D模型相关//////////////////////
    @JSONField(serialize = false)
    private int _3DzipState;
    @JSONField(serialize = false)
    private String _3DdownLoadUrl;
    @JSONField(serialize = false)
    private double _3DtotalSize;
    @JSONField(serialize = false)
    private double _3DdownSize;
    @JSONField(serialize = false)
    private String _3dUnzipPath;
    @JSONField(serialize = false)
    private int _3DdataLoadState;

    ////////////////完整性校验相关///////////////////////
    private String hash;
    private String hash_sm3;
    private double am;
    private double an;
    private double focusLength;
    private int viewType;//1-仰角 2-平角 3-天空
    private int dimHeight;
    private int dimWidth;
    private String signFieldName;
    private String zsdm;
    private double takeOffLon;
    private double takeOffLat;
    private double takeOffRelHeight;
    private double takeOffAltitude;
    /**
     * Read from f_jym and exported as jym or f_jym. calAndSetCheckCode empties it and stores the
     * new signature in jym2 instead.
     */
    @JSONField(serialize = false)
    private String checkCode = "";
    private int focusLength_35mm;
    /**
     * WKT sector written by the calAndSetCoverRange overloads. calCoverRatio and
     * calAndSetTbCoverRage parse it with WktUtils and stop early when it is empty or unparsable.
     */
    private String coverRange = ""; // 覆盖范围
    private String coverTb = "";
    private String coverage = "";
    private String xdgd = "";
    /**
     * isDel() treats only the value 1 as deleted; 0 and any other number count as present.
     */
    private int isDel = 0;
    /**
     * JSON snapshot whose f_lon, f_lat, f_azimuth and optional distance keys isModifiedInfo
     * compares with the current values.
     */
    private String modify_info;

    private double jdgd;
    private String qkldm = "";
    private String filename = ""; //若为附件上传
    private String remark = "";      // 备注
    private String extraInfo = "";

    /**
     * Coordinates kept as strings. When both are non-empty, isNew is true and they take priority
     * over lon and lat in every getReal call.
     */
    private String lon2 = "";
    private String lat2 = "";
    /**
     * Comma-joined plain text that calCheckCode2 builds before encryption. It is stored and
     * exported next to jym2.
     */
    private String concatA = "";
    private String jym2 = "";

    private String deviceId = "";

    /**
     * Trace buffer cleared at the start of each isTampered call and appended as that call
     * proceeds. It is final, so all calls on the same instance share it.
     */
    private final StringBuilder sb = new StringBuilder();

    /**
     * Cuts serverpath at the first question mark, so a/b.jpg?k=1 becomes a/b.jpg. Null, empty and
     * query-free values come back unchanged.
     */
    public String getServerPathWithoutKey() {
        if(TextUtils.isEmpty(serverpath)){
            return serverpath;
        }
        int index = serverpath.indexOf("?");
        if(index >= 0){
            return serverpath.substring(0,index);
        }
        return serverpath;
    }

    /**
     * Intersects the parcel polygon passed as WKT with this record's coverRange. The overlap goes
     * into coverTb as WKT and into coverage as a share of the parcel area. Only phone and plane
     * photos are handled; empty input, unparsable WKT or a zero-area parcel returns without
     * touching either field.
     */
    public void calAndSetTbCoverRage(String tbRage){
        if(!isPhonePhoto() && !isPlanePhoto()){
            return;
        }
        if(NumberUtils.isEmpty(tbRage) || NumberUtils.isEmpty(coverRange)){
            return;
        }
        Geometry coverGeo = WktUtils.parseWkt(coverRange);
        if(coverGeo == null){
            return;
        }
        Geometry tbGeo = WktUtils.parseWkt(tbRage);
        if(tbGeo == null){
            return;
        }
        // Guards the division below, where a zero parcel area would produce NaN or Infinity.
        if(tbGeo.getArea() == 0){
            return;
        }

        // Example: parcel area 200 and overlap area 50 give coverage "0.25", a fraction, unlike
        // calCoverRatio, which returns a percentage. A JTS topology exception is caught and leaves
        // both fields as they were.
        try {
            Geometry intersection = tbGeo.intersection(coverGeo);
            // A polygon that does not overlap is recorded explicitly as an empty coverTb and
            // coverage "0", unlike the early returns above, which change nothing.
            if(intersection == null || intersection.isEmpty()){
                coverTb = "";
                coverage = "0";
                return;
            }
            coverTb = intersection.toText();
            coverage = String.valueOf(intersection.getArea() * 1.0d/tbGeo.getArea());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the percentage of this record's sector that the other record's sector overlaps. If
     * either sector is still empty, calAndSetCoverRange(context) computes it first. A missing or
     * unparsable range, or an own sector of zero area, yields 0.
     */
    public double calCoverRatio(Context context, Media compareMedia){
        if(compareMedia == null){
            return 0f;
        }
        // Computing the range here also stores it in the other record as a side effect.
        if(TextUtils.isEmpty(compareMedia.getCoverRange())){
            compareMedia.calAndSetCoverRange(context);
        }
        if(TextUtils.isEmpty(compareMedia.getCoverRange())){
            return 0f;
        }
        Geometry compareGeo = WktUtils.parseWkt(compareMedia.getCoverRange());
        if(compareGeo == null){
            return 0f;
        }
        if(TextUtils.isEmpty(getCoverRange())){
            calAndSetCoverRange(context);
        }
        if(TextUtils.isEmpty(getCoverRange())){
            return 0f;
        }
        Geometry rangeGeo = WktUtils.parseWkt(getCoverRange());
        if(rangeGeo == null){
            return 0f;
        }
        // This intersection is not wrapped in a try block, so a JTS exception reaches the caller.
        Geometry intersection = compareGeo.intersection(rangeGeo);
        if(intersection == null){
            return 0f;
        }
        // The divisor is this record's own sector, despite the local name. Example: own sector
        // area 400 and overlap 100 return 25.0.
        double compareArea = rangeGeo.getArea();
        if(compareArea == 0){
            return 0f;
        }
        return intersection.getArea() *100/ compareArea;
    }

    /**
     * Builds the sector from the real coordinates, the parsed azimuth, and the distance and view
     * angle read from BizFlagUtil settings, then overwrites coverRange.
     */
    public void calAndSetCoverRange(Context context) {
        // 扇形的半径和张角
        double distance = BizFlagUtil.getDistance(context);
        double angle = BizFlagUtil.getViewAngle(context);
        String sectorWkt = SectorWktBuilder.buildSector(getRealLon(), getRealLat(), NumberUtils.parseDouble(azimuth, 0.0), distance, angle);
        this.coverRange = sectorWkt;
    }

    /**
     * Same construction as above, except the radius comes from the caller and only the angle is
     * read from settings.
     */
    public void calAndSetCoverRange(Context context, double distance) {
        double angle = BizFlagUtil.getViewAngle(context);
        String sectorWkt = SectorWktBuilder.buildSector(getRealLon(), getRealLat(), NumberUtils.parseDouble(azimuth, 0.0), distance, angle);
        this.coverRange = sectorWkt;
    }

    /**
     * Uses the caller's position and azimuth instead of this record's, so the stored coverRange
     * may no longer match lon, lat or azimuth.
     */
    public void calAndSetCoverRange(Context context, double lon, double lat, double azimuth, double radiusKm) {
        double angle = BizFlagUtil.getViewAngle(context);
        String sectorWkt = SectorWktBuilder.buildSector(lon, lat, azimuth, radiusKm, angle);
        this.coverRange = sectorWkt;
    }

    public void calAndSetShape(){

    }

    /**
     * Joins the fields, encrypts the joined text with Sm2Cipher, and has BleDeviceV29 sign the
     * ciphertext. concatA is assigned before encryption, so it changes even when a later step
     * throws.
     */
    private String calCheckCode2(Context context) throws Exception {
        // A fixed locale keeps the formatted capture time independent of the device's locale
        // settings.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String realName = (String)PreferenceUtil.get(context, "user", "rname","");
        //获取用户认证码
        String certCode = (String)PreferenceUtil.get(context, "user", "certcode","");
        // Nine comma-separated values in a fixed order, with the three angles turned into integer
        // text. A null hash_sm3, lon2 or lat2 is joined as the text null.
        concatA = hash_sm3 + "," + lon2 + "," + lat2 + "," + realName + "," + sdf.format(new Date(NumberUtils.parseTimeMillis(time))) +
                "," + AngleUtil.toIntString(NumberUtils.parseFloat(psfyj, 0f)) + "," + AngleUtil.toIntString(NumberUtils.parseFloat(azimuth, 0f)) + "," +
                AngleUtil.toIntString(NumberUtils.parseFloat(roll, 0f)) + "," + certCode;
        String sm2;

        try {
            // Registers the BouncyCastle provider only for the encryption call and removes it
            // afterwards when addProvider returned one.
            BouncyCastleProvider provider2 = ProviderUtil.addProvider();
            sm2 = Sm2Cipher.encrypt(concatA);
            if(provider2 != null){
                ProviderUtil.removeProvider(provider2);
            }
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }

        // Local buffer that collects error text from the signer; it shadows the sb field.
        StringBuffer sb = new StringBuffer();
        String signData = BleDeviceV29.sign(context, sm2, sb);
        // Any error text or an empty signature raises an exception carrying that text.
        // calAndSetCheckCode then returns without assigning jym2.
        if(sb.length() != 0 || NumberUtils.isEmpty(signData)){
            throw new Exception("签名失败" + sb);
        }
        return signData;
    }

    /**
     * Reads the whole file into memory and digests it. The finally block removes the provider
     * whether the read or the digest succeeds or throws.
     */
    public static String getFileSm3(String filePath) throws Exception{
        BouncyCastleProvider provider = ProviderUtil.addProvider();
        try {
            return Sm2Cipher.digest(FileUtil2.readBytes(filePath));
        } finally {
            if(provider != null){
                ProviderUtil.removeProvider(provider);
            }
        }
    }

    /**
     * 设置完整性校验码
     * @param context
     * @throws Exception
     */
    public void calAndSetCheckCode(Context context) throws Exception{
        // checkCode is emptied before signing. If signing throws, checkCode is already empty while
        // jym2 keeps its previous value.
        this.checkCode = "";
        this.jym2 = calCheckCode2(context);
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public boolean isDel() {
        return isDel == 1;
    }

    public void setDeviceSource(int deviceSource) {
        this.deviceSource = deviceSource;
    }

    public int getDeviceSource() {
        return deviceSource;
    }

    public double getTakeOffLon() {
        return takeOffLon;
    }

    public void setTakeOffLon(double takeOffLon) {
        this.takeOffLon = takeOffLon;
    }

    public double getTakeOffLat() {
        return takeOffLat;
    }

    public void setTakeOffLat(double takeOffLat) {
        this.takeOffLat = takeOffLat;
    }

    public double getTakeOffRelHeight() {
        return takeOffRelHeight;
    }

    public void setTakeOffRelHeight(double takeOffRelHeight) {
        this.takeOffRelHeight = takeOffRelHeight;
    }

    public double getTakeOffAltitude() {
        return takeOffAltitude;
    }

    public void setTakeOffAltitude(double takeOffAltitude) {
        this.takeOffAltitude = takeOffAltitude;
    }


    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getYuntai() {
        return yuntai;
    }

    public void setYuntai(double yuntai) {
        this.yuntai = yuntai;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getAm() {
        return am;
    }

    public void setAm(double am) {
        this.am = am;
    }

    public double getAn() {
        return an;
    }

    public void setAn(double an) {
        this.an = an;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getHash_sm3() {
        return hash_sm3;
    }

    public void setHash_sm3(String hash_sm3) {
        this.hash_sm3 = hash_sm3;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Shorthand that passes false for the EXIF check flag.
     */
    public boolean isTampered(Context context, boolean needUnzip, StringBuffer exifErrorMsg) {
        return isTampered(context, false, needUnzip, exifErrorMsg);
    }

    /**
     * false:不是篡改 true:篡改
     * */
    public boolean isTampered(Context context, boolean needCheckExif, boolean needUnzip, StringBuffer exifErrorMsg) {
        // Returns true only when a digest comparison fails or a zip cannot be extracted. Types
        // other than phone photo or video, local plane photo or video, and audio count as
        // untampered, and so do records without a path and missing files.
        exifErrorMsg.setLength(0);
        sb.setLength(0);
        if (!isPhonePhoto() && !isPhoneVideo() && !isLocalPlanePhoto() && !isLocalPlaneVideo() && type != TYPE_AUDIO) {
            return false;
        }

        if (TextUtils.isEmpty(getLocalPath())) {
            return false;
        }
        // The check is skipped only when both the file's modification time and the record's time
        // are before this cutoff. A file modified before the cutoff whose time field is after it
        // is still checked.
        long checkTime = BizFlagUtil.getCheckTime(context);
        File file = new File(getLocalPath());
        if (file.exists()) {
            sb.append("isTampered start: " + id);
            long lastModifyMills = file.lastModified();
            if (lastModifyMills < checkTime && NumberUtils.parseTimeMillis(time) < checkTime) {
                sb.append("isTampered : lastModifyTime");
                return false;
            }

            String path;
            // needUnzip true means the archive is expected to be already extracted, so only the
            // extracted path is looked up: ROOT_DIR plus the base name, with .jpg for phone
            // photos, .mp4 for phone videos, and no extension otherwise.
            if (needUnzip) {
                path = PathConstants.ROOT_DIR +
                        (isPhonePhoto() ? File.separator + FileUtil2.getBaseName(getLocalPath()) + ".jpg" :
                                isPhoneVideo() ? File.separator + FileUtil2.getBaseName(getLocalPath()) + ".mp4" :
                                        File.separator + FileUtil2.getBaseName(getLocalPath()));

                // If the expected extracted file is absent, the record is reported untampered
                // rather than failed.
                if (!FileUtil2.fileExists(path)) {
                    return false;
                }
                sb.append("isTampered  isUnZiped ");

            } else {
                // A zip that fails to extract counts as tampered; a file that is not a zip is
                // digested in place.
                if (isZipFile()) {
                    sb.append("isTampered  isZipFile ");
                    if (unzip()) {
                        sb.append("isTampered  unziped ");
                        path = PathConstants.ROOT_DIR +
                                (isPhonePhoto() ? File.separator + FileUtil2.getBaseName(getLocalPath()) + ".jpg" :
                                        isPhoneVideo() ? File.separator + FileUtil2.getBaseName(getLocalPath()) + ".mp4" :
                                                File.separator + FileUtil2.getBaseName(getLocalPath()));

                        if (!FileUtil2.fileExists(path)) {
                            return false;
                        }
                        // The extracted copy, not the archive, is compared with hash_sm3.
                        return checkSm3AndExif(path, context, needCheckExif, exifErrorMsg);

                    } else {
                        return true;
                    }
                } else {
                    path = getLocalPath();
                }

            }
            return checkSm3AndExif(path, context, needCheckExif, exifErrorMsg);
        }
        return false;
    }

    /**
     * Returns false only when the file's digest equals hash_sm3. A digest failure or a null
     * hash_sm3 counts as tampered and leaves a fixed marker in exifErrorMsg.
     */
    public boolean checkSm3AndExif(String path, Context context, boolean needCheckExif, StringBuffer exifErrorMsg) {
        exifErrorMsg.setLength(0);
        String currSm3;
        try {
            currSm3 = getFileSm3(path);
        }catch (Exception e){
            e.printStackTrace();
            currSm3 = null;
        }
        if(currSm3 != null && currSm3.equals(hash_sm3)){
            return false;
        }
        exifErrorMsg.append("hxz");
        return true;
    }

    /**
     * Returns the number stored under key in the UserComment JSON. It returns null when the EXIF
     * object, the comment or the key is absent, or when the text or the value is not valid JSON.
     */
    private Double getUserCommentDouble(ExifInterface exif, String key){
        if(exif == null){
            return null;
        }
        // UserComment is the tag writeIntoExif fills with the fastjson form of this object, so the
        // keys are that form's property names.
        String userComment = exif.getAttribute("UserComment");
        if(TextUtils.isEmpty(userComment)){
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(userComment);
            if(!jsonObject.has(key)){
                return null;
            }
            return jsonObject.getDouble(key);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves the field through the static getLocalPath, so the result can differ from the field
     * by a swap between media and .media.
     */
    public String getLocalPath(){
        return getLocalPath(localPath);
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * True only for an existing file larger than zero bytes. An IOException from the size lookup
     * breaks out of the labeled block to the final false.
     */
    @JSONField(serialize = false)
    public boolean isLocalMediaValid() {
        long length = 0;
        in:
        if (!TextUtils.isEmpty(getLocalPath()) && new File(getLocalPath()).exists()) {
            try {
                length = FileUtil2.getFileSize(getLocalPath());
            } catch (IOException e) {
                e.printStackTrace();
                break in;
            }
            return length > 0;
        }

        return false;
    }

    public double getJdgd() {
        return jdgd;
    }

    public void setJdgd(double jdgd) {
        this.jdgd = jdgd;
    }

    public String getQkldm() {
        return qkldm;
    }

    public void setQkldm(String qkldm) {
        this.qkldm = qkldm;
    }

    public int getFocusLength_35mm() {
        return focusLength_35mm;
    }

    public void setFocusLength_35mm(int focusLength_35mm) {
        this.focusLength_35mm = focusLength_35mm;
    }

    public double getFocusLength() {
        return focusLength;
    }

    public void setFocusLength(double focusLength) {
        this.focusLength = focusLength;
    }

    public int getDimHeight() {
        return dimHeight;
    }

    public void setDimHeight(int dimHeight) {
        this.dimHeight = dimHeight;
    }

    public int getDimWidth() {
        return dimWidth;
    }

    public void setDimWidth(int dimWidth) {
        this.dimWidth = dimWidth;
    }

    public String getPsxzqdm() {
        return psxzqdm;
    }

    public void setPsxzqdm(String psxzqdm) {
        this.psxzqdm = psxzqdm;
    }

    public String getPsry() {
        return psry;
    }

    public void setPsry(String psry) {
        this.psry = psry;
    }

    public String getSubmitTbId() {
        return submitTbId;
    }

    public void setSubmitTbId(String submitTbId) {
        this.submitTbId = submitTbId;
    }

    public String getCoverRange() {
        return coverRange;
    }

    public void setCoverRange(String coverRange) {
        this.coverRange = coverRange;
    }

    public String getCoverTb() {
        return coverTb;
    }

    public void setCoverTb(String coverTb) {
        this.coverTb = coverTb;
    }

    public String getCoverage() {
        return coverage;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    /**
     * Example: lon2 "120.5" and lat2 "30.1" make isNew true, so this returns 120.5. If lat2 is
     * empty, the double lon is returned even when lon2 is set.
     */
    public double getRealLon() {
        return isNew() ? NumberUtils.parseDouble(lon2, 0.0) : lon;
    }

    public double getRealLat() {
        return isNew() ? NumberUtils.parseDouble(lat2, 0.0) : lat;
    }

    /**
     * Rewrites EXIF tags on the file at getLocalPath from this record and the stored user
     * settings, then saves in place. Any failure returns false and puts the message in errorMsg.
     * It can only succeed while the path points at an image ExifInterface can write, not at the
     * archive that compressAndZip leaves.
     */
    public boolean writeIntoExif(Context context, long gpsTime, StringBuffer errorMsg) {
        errorMsg.setLength(0);
        try{
            ExifInterface exifInterface = new ExifInterface(getLocalPath());
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, WktUtils.toExifRational(AngleUtil.formatCoordinate( getRealLon())));
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, WktUtils.toExifRational(AngleUtil.formatCoordinate(getRealLat())));

            // The hemisphere tests use a strict greater-than, so a coordinate of exactly 0 is
            // written as W or S.
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, getRealLon() > 0 ? "E" : "W");
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, getRealLat() > 0 ? "N" : "S");

            String realName = (String) PreferenceUtil.get(context, "user", "rname", "");
            // The artist tag carries the stored user name as UTF-8 bytes encoded in Base64, which
            // keeps non-ASCII names intact in the ASCII tag.
            String artist = Base64.encodeToString(realName.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            exifInterface.setAttribute(ExifInterface.TAG_EXIF_VERSION, "0230");
            // The azimuth is shifted into the range 0 to 360 and written in hundredths. Example:
            // -90 becomes (-90 + 360) % 360 = 270, which is written as 270 times 100 over 100. The
            // local name deviceName holds this direction text.
            String deviceName = AngleUtil.normalizeAngle((NumberUtils.parseFloat(getAzimuth(), 0f) + 360)% 360) * 100 + "/100";
            exifInterface.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION, deviceName);
            exifInterface.setAttribute(ExifInterface.TAG_ARTIST,artist);

            exifInterface.setAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION,String.valueOf(getDimWidth()));
            exifInterface.setAttribute(ExifInterface.TAG_PIXEL_Y_DIMENSION,String.valueOf(getDimHeight()));
            exifInterface.setAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, String.valueOf(getFocusLength_35mm()));
            // zsdm is written if present. Otherwise the stored cert code is written and copied
            // into zsdm, which changes the record as a side effect. With neither value, the
            // software tag is set to empty.
            if(!TextUtils.isEmpty(zsdm)){
                exifInterface.setAttribute(ExifInterface.TAG_SOFTWARE, zsdm);
            }else {
                String cert = (String) PreferenceUtil.get(context, "user", "certcode", "");
                if(TextUtils.isEmpty(cert)){
                    exifInterface.setAttribute(ExifInterface.TAG_SOFTWARE, "");
                }else {
                    zsdm = cert;
                    exifInterface.setAttribute(ExifInterface.TAG_SOFTWARE, zsdm);
                }
            }
            // The altitude tag holds the stored person height in hundredths, not the record's
            // altitude. Example: 1.7 gives toIntString(170) followed by /100.
            String height = (String)PreferenceUtil.get(context, "user", "person_height","");

            exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE,  AngleUtil.toIntString(
                    NumberUtils.parseFloat(height , 0f) * 100
            ) + "/100");

            // The maker note joins the psfyj, azimuth and roll angles as integer strings, plus the
            // formatted jdgd, separated by commas.
            exifInterface.setAttribute(ExifInterface.TAG_MAKER_NOTE, AngleUtil.toIntString(NumberUtils.parseFloat(getPsfyj(), 0f)) + ","
                    + AngleUtil.toIntString(NumberUtils.parseFloat(getAzimuth(), 0f)) + "," +
                    AngleUtil.toIntString(NumberUtils.parseFloat(getRoll(), 0f)) + "," + AngleUtil.toFixedString(jdgd));

            // Serializes this object with fastjson, so fields marked serialize = false stay out,
            // and the zsdm set just above is already included.
            exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, JSON.toJSONString(this));
            // The timestamp comes from the gpsTime argument, not the time field, in EXIF's
            // colon-separated format. This SimpleDateFormat uses the device's default locale and
            // time zone.
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME, DateUtils2.formatTime(gpsTime, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss")));

            // ExifInterface writes nothing to disk before this call, so an exception above leaves
            // the file unchanged.
            exifInterface.saveAttributes();
            return  true;

        }
        catch (Exception e){
            e.printStackTrace();
            errorMsg.append("write exif error: ");
            errorMsg.append(e.getMessage());
            return false;
        }
    }
    /**
     * Exact string match on one EXIF tag; a null EXIF object or a missing tag gives false.
     */
    private static boolean isExifInfoEqual(ExifInterface fileExif, String exifKey, String targetValue){
        boolean result = false;
        if(fileExif != null){
            String originValue = fileExif.getAttribute(exifKey);
            if(originValue != null && originValue.equals(targetValue)){
                result = true;
            }
        }
        return result;
    }

    public void handleSnapData(Context context){

    }

    /**
     * Maps a media path to its thumbnail: .media becomes .thumb_media, .mp4 becomes .jpg when type
     * is 2, and .jpg is appended if still missing. It returns null unless both the media file and
     * the thumbnail exist. Example: /a/.media/v.mp4 with type 2 gives /a/.thumb_media/v.jpg.
     */
    public static String getThumbPath(String originPath, int type) {
        String localPath = getLocalPath(originPath);
        File f =  new File(localPath);
        if(f.exists() && localPath.contains(".media")){
            String thumbPath = localPath.replace(".media", ".thumb_media");
            if(type == 2){
                thumbPath = thumbPath.replace(".mp4", ".jpg");
            }
            if(!thumbPath.endsWith(".jpg")){
                thumbPath = thumbPath + ".jpg";
            }
            if(FileUtil2.fileExists(thumbPath)){
                return thumbPath;
            }
        }
        return null;
    }

    /**
     * Handles records whose folder name changed between media and .media. A path that does not
     * exist is rewritten to the other spelling, and the rewritten path is returned only if that
     * file exists; otherwise the input comes back unchanged. Example: /x/media/a.jpg missing but
     * /x/.media/a.jpg present returns the latter.
     */
    public static String getLocalPath(String localPath) {
        if(FileUtil2.fileExists(localPath) || TextUtils.isEmpty(localPath)){
            return localPath;
        }
        // Any path containing .media also contains media, so this branch handles only paths
        // without .media. String.replace rewrites every occurrence in the path, not just the
        // folder name.
        if(localPath.contains("media") && !localPath.contains(".media")){
            String mediaLocalPath = localPath.replace("media",".media");
            if(FileUtil2.fileExists(mediaLocalPath)){
                return mediaLocalPath;
            }
            return localPath;
        }
        if(localPath.contains(".media")){
            String mediaLocalPath = localPath.replace(".media","media");
            if(FileUtil2.fileExists(mediaLocalPath)){
                return mediaLocalPath;
            }
        }
        return localPath;
    }

    /**
     * Unlike the static version, this uses the raw field, checks no file, and returns the
     * candidate path for any phone photo or video under .media. compressAndZip writes its
     * thumbnail to this same path.
     */
    public String getThumbPath() {
        if(isPhonePhoto() || isPhoneVideo()){
            File f =  new File(localPath);
            if(localPath.contains(".media")){
                String thumbPath = localPath.replace(".media", ".thumb_media");
                if(isPhoneVideo()){
                    thumbPath = thumbPath.replace(".mp4", ".jpg");
                }
                if(!thumbPath.endsWith(".jpg")){
                    thumbPath = thumbPath + ".jpg";
                }
                return thumbPath;
            }
        }
        return null;
    }

    /**
     * For an existing phone photo or video under .media, writes a thumbnail (a video frame, or a
     * compressed copy of the photo) to the getThumbPath target. It then zips the original, with a
     * password, into the same folder under its name without extension and points localPath at the
     * zip.
     */
    public void compressAndZip() {
        if (isPhonePhoto() || isPhoneVideo()) {
            File file = new File(this.localPath);
            if (file.exists() && this.localPath.contains(".media")) {
                String thumbPath = getThumbPath();
                if (isPhoneVideo()) {
                    Bitmap bitmap = ImageUtils.getVideoThumbnail(this.localPath);
                    if (bitmap != null) {
                        ImageUtils.saveBitmap(bitmap, thumbPath);
                    }
                } else {
                    String compressedPath = ImageCompressUtils.compressImage(this.localPath, thumbPath, 100, 256);
                    this.localPath.equals(compressedPath);
                }
                // The archive sits beside the original, so the static getLocalPath, isZipFile and
                // unzip find it through the updated field.
                String parent = file.getParent();
                String zipName = FileUtil2.getNameWithoutExtension(file);
                String sourcePath = this.localPath;
                String separator = File.separator;
                // the original file is replaced by an encrypted zip beside it
                if (ZipUtil.zipFile(sourcePath, parent + separator + zipName, "<zip-password>") != null) {
                    String oldPath = this.localPath;
                    this.localPath = parent + separator + zipName;
                    // The original is deleted only after localPath points at the archive. If
                    // zipFile returns null, both the file and the field stay as they were.
                    FileUtil2.deleteFile(oldPath);
                }
            }
        }
    }

    /**
     * Picks where to play a phone video from. In order: the download URL when requested, then a
     * valid local file (extracted into ROOT_DIR when it is a zip), then the cloud download URL or
     * server path. Records that are not phone videos give null.
     */
    public String getBigPhoneVideoPath(boolean useDownloadUrl, StringBuilder unzippedFlag) {
        unzippedFlag.setLength(0);
        if (!isPhoneVideo()) {
            return null;
        }
        if (useDownloadUrl) {
            return getDownloadUrl();
        }
        if (isLocalMediaValid()) {
            try {
                // A 256-byte file without the .mp4 suffix is switched to a sibling path with .mp4
                // appended when that file exists. This changes localPath on the record, not just
                // the returned value.
                if (FileUtil2.getFileSize(getLocalPath()) == 256L && !getLocalPath().endsWith(".mp4")) {
                    String mp4Path = getLocalPath() + ".mp4";
                    if (FileUtil2.fileExists(mp4Path)) {
                        setLocalPath(mp4Path);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (unzip()) {
                String unzippedPath = PathConstants.ROOT_DIR + File.separator + FileUtil2.getBaseName(getLocalPath());
                if (isPhonePhoto()) {
                    unzippedPath = unzippedPath + ".jpg";
                } else if (isPhoneVideo()) {
                    unzippedPath = unzippedPath + ".mp4";
                }
                // unzippedFlag receives the text "true", so the caller can tell that the returned
                // path points into ROOT_DIR rather than at the stored file.
                unzippedFlag.append(true);
                return unzippedPath;
            }
            return getLocalPath();
        }
        // Cloud records prefer downloadUrl and fall back to serverpath when it is empty; other
        // records go straight to serverpath.
        if (isCloud()) {
            return TextUtils.isEmpty(getDownloadUrl()) ? getServerpath() : getDownloadUrl();
        }
        return getServerpath();
    }

    @JSONField(serialize = false)
    public JSONObject getShareJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", NumberUtils.defaultIfNull(id,""));
            jsonObject.put("galleryid", NumberUtils.defaultIfNull(galleryOrDailyTaskId,""));
            jsonObject.put("type",type);
            jsonObject.put("time",NumberUtils.defaultIfNull(time,""));
            jsonObject.put("lon",lon);
            jsonObject.put("lat",lat);
            jsonObject.put("azimuth",NumberUtils.defaultIfNull(azimuth,""));
            jsonObject.put("pitch",NumberUtils.defaultIfNull(pitch,""));
            jsonObject.put("shape",NumberUtils.defaultIfNull(shape,""));
            jsonObject.put("videorecord",NumberUtils.defaultIfNull(videorecord,""));
            jsonObject.put("serverpath",NumberUtils.defaultIfNull(serverpath,""));
            jsonObject.put("mediatimelength",timeLength);
            jsonObject.put("mediasize",mediaSize);
            jsonObject.put("fileId",NumberUtils.defaultIfNull(fileId,""));
            jsonObject.put("downloadUrl",NumberUtils.defaultIfNull(downloadUrl,""));
            jsonObject.put("mark",isMark? 1 : 0);
            jsonObject.put("typetype",typeType);
            jsonObject.put("rname",rname);
            jsonObject.put("psgd",this.xdgd);
            jsonObject.put("coverRange",this.coverRange);
            jsonObject.put("qkldm",this.qkldm);
            jsonObject.put("accuracy", accuracy);
            jsonObject.put("extraInfo",this.extraInfo);
            jsonObject.put("lon2",NumberUtils.defaultIfNull(lon2,""));
            jsonObject.put("lat2",NumberUtils.defaultIfNull(lat2,""));
            jsonObject.put("concat_a", NumberUtils.defaultIfNull(concatA,""));
            jsonObject.put("jym2", NumberUtils.defaultIfNull(jym2,""));
            jsonObject.put("deviceid", NumberUtils.defaultIfNull(deviceId,""));
        } catch (Exception jsonException) {
            jsonException.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    @JSONField(serialize = false)
    public String getShareJsonString(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", NumberUtils.defaultIfNull(id,""));
            jsonObject.put("galleryid", NumberUtils.defaultIfNull(galleryOrDailyTaskId,""));
            jsonObject.put("type",type);
            jsonObject.put("time",NumberUtils.defaultIfNull(time,""));
            jsonObject.put("lon", AngleUtil.formatCoordinate(lon));
            jsonObject.put("lat", AngleUtil.formatCoordinate(lat));
            jsonObject.put("azimuth", AngleUtil.normalizeAngle(NumberUtils.parseFloat(azimuth, 0f)));
            jsonObject.put("pitch", AngleUtil.normalizeAngle(NumberUtils.parseFloat(pitch, 0f)));
            jsonObject.put("psfyj", AngleUtil.normalizeAngle(NumberUtils.parseFloat(psfyj, 0f)));
            jsonObject.put("roll", AngleUtil.normalizeAngle(NumberUtils.parseFloat(roll, 0f)));
            jsonObject.put("shape",NumberUtils.defaultIfNull(shape,""));
            jsonObject.put("videorecord",NumberUtils.defaultIfNull(videorecord,""));
            jsonObject.put("serverpath",NumberUtils.defaultIfNull(serverpath,""));
            jsonObject.put("mediatimelength",timeLength);
            jsonObject.put("mediasize",mediaSize);
            jsonObject.put("fileId",NumberUtils.defaultIfNull(fileId,""));
            jsonObject.put("downloadUrl",NumberUtils.defaultIfNull(downloadUrl,""));
            jsonObject.put("mark",isMark? 1 : 0);
            jsonObject.put("typetype",typeType);
            // Hashes are included only while the local file exists, so a record whose local copy
            // is gone is shared without them.
            if (!TextUtils.isEmpty(getLocalPath()) && new File(getLocalPath()).exists()) {
                jsonObject.put("hash", hash);
                jsonObject.put("sm3", hash_sm3);
            }
            // Compares type alone, so a plane record of TYPE_PHOTO also gets the camera keys.
            if (type == TYPE_PHOTO) {
                jsonObject.put("focal", getFocusLength());
                jsonObject.put("mmFocal", getFocusLength_35mm());
                jsonObject.put("dimWidth", getDimWidth());
                jsonObject.put("dimHeight", getDimHeight());
            }
            jsonObject.put("jym", checkCode);
            String certCode = (String) PreferenceUtil.get(context, "user", "certcode", "");
            jsonObject.put("zsdm", certCode == null ? "" : certCode);
            jsonObject.put("jdgd", AngleUtil.formatHeight(jdgd));
            jsonObject.put("psgd", xdgd);
            jsonObject.put("deviceSource", deviceSource);
            jsonObject.put("coverRange", coverRange);
            if (!TextUtils.isEmpty(psry)) {
                jsonObject.put("username", psry);
            }
            jsonObject.put("qkldm", qkldm);
            jsonObject.put("accuracy", accuracy);
            jsonObject.put("extrainfo", extraInfo);
            jsonObject.put("lon2",NumberUtils.defaultIfNull(lon2,""));
            jsonObject.put("lat2",NumberUtils.defaultIfNull(lat2,""));
            jsonObject.put("concat_a", NumberUtils.defaultIfNull(concatA,""));
            jsonObject.put("jym2", NumberUtils.defaultIfNull(jym2,""));
            jsonObject.put("deviceid", NumberUtils.defaultIfNull(deviceId,""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    @JSONField(serialize = false)
    public JSONObject getNoticeJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serverpath", NumberUtils.defaultIfNull(serverpath, ""));
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A record can be deleted only when it is neither cloud nor applied, and the stored user name
     * equals rname or psry.
     */
    public boolean canDel(Context context) {
        return !needCloudTag() && isSelf(context);
    }

    public boolean needCloudTag() {
        return isCloud || isApplied;
    }

    /**
     * An empty stored user name never matches, even when rname or psry is empty too.
     */
    public boolean isSelf(Context context) {
        String currUserName = (String)PreferenceUtil.get(context, "user", "rname", "");
        if(TextUtils.isEmpty(currUserName)){
            return false;
        }
        return currUserName.equals(getRname()) || currUserName.equals(getPsry());
    }

    /**
     * 本地拍照或导入
     * @return
     */
    public boolean isPhonePhoto() {
        // SOURCE_PLANE turns a TYPE_PHOTO record into a plane photo; phone and attachment sources
        // keep it a phone photo.
        if(deviceSource == SOURCE_PLANE){
            return false;
        }

        return type == TYPE_PHOTO;
    }

    /**
     * 本地拍视频或导入
     * @return
     */
    public boolean isPhoneVideo() {
        if(deviceSource == SOURCE_PLANE){
            return false;
        }
        return type == TYPE_VIDEO;
    }

    /**
     * A plane photo is either TYPE_PHOTO from SOURCE_PLANE or TYPE_2DFLY from another source.
     * TYPE_2DFLY with SOURCE_PLANE does not qualify.
     */
    public boolean isPlanePhoto() {
        if(deviceSource == SOURCE_PLANE){
            return type == TYPE_PHOTO;
        }
        return type == TYPE_2DFLY;
    }

    /**
     * Local here means neither cloud nor applied; isTampered checks only local plane records.
     */
    public boolean isLocalPlanePhoto() {
        return isPlanePhoto() && !isCloud() && !isApplied();
    }

    /**
     * Mirrors isPlanePhoto: TYPE_VIDEO from SOURCE_PLANE, or TYPE_PLANE_VEDIO from another source.
     */
    public boolean isPlaneVideo() {
        if(deviceSource == SOURCE_PLANE){
            return type == TYPE_VIDEO;
        }else {
            return type == TYPE_PLANE_VEDIO;
        }
    }

    public boolean isLocalPlaneVideo() {
        return isPlaneVideo() && !isCloud() && !isApplied();
    }

    public boolean isVideo() {
        return isPlaneVideo() || isPhoneVideo();
    }

    /**
     * TYPE_3DTITLE counts as plane content whatever deviceSource holds.
     */
    public boolean isPlane() {
        return isPlanePhoto() || isPlaneVideo()|| type == TYPE_3DTITLE;
    }

    @JSONField(serialize = false)
    public String getOperJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("f_id", NumberUtils.defaultIfNull(id,""));
            jsonObject.put("f_galleryid", NumberUtils.defaultIfNull(galleryOrDailyTaskId,""));
            jsonObject.put("f_type",type);
            jsonObject.put("f_time",NumberUtils.defaultIfNull(time,""));
            jsonObject.put("f_lon", lon);
            jsonObject.put("f_lat", lat);
            jsonObject.put("f_azimuth",NumberUtils.defaultIfNull(azimuth,""));
            jsonObject.put("f_pitch",NumberUtils.defaultIfNull(pitch,""));
            jsonObject.put("f_shape",NumberUtils.defaultIfNull(shape,""));
            jsonObject.put("f_videorecord",NumberUtils.defaultIfNull(videorecord,""));
            jsonObject.put("f_serverpath",NumberUtils.defaultIfNull(serverpath,""));
            jsonObject.put("f_mediatimelength",timeLength);
            jsonObject.put("f_mediasize",mediaSize);
            jsonObject.put("f_fileid",NumberUtils.defaultIfNull(fileId,""));
            jsonObject.put("f_downloadurl",NumberUtils.defaultIfNull(downloadUrl,""));
            jsonObject.put("mark",isMark ? 1 : 0);
            jsonObject.put("typetype",typeType);

            jsonObject.put("f_dimwidth", dimWidth);
            jsonObject.put("f_dimheight", dimHeight);


            jsonObject.put("f_hash",hash);
            jsonObject.put("f_sm3",hash_sm3);
            jsonObject.put("f_jym",checkCode);
            jsonObject.put("f_roll", AngleUtil.normalizeAngle(NumberUtils.parseDouble(roll, 0.0)));

            jsonObject.put("f_35mmfocal", focusLength_35mm);
            jsonObject.put("f_zsdm", zsdm);
            jsonObject.put("f_device_source", deviceSource);
            jsonObject.put("f_cover_range",coverRange);
            jsonObject.put("f_jdgd", jdgd);

            jsonObject.put("f_psgd", xdgd);
            jsonObject.put("f_psfyj",NumberUtils.defaultIfNull(psfyj,""));
            jsonObject.put("f_username",NumberUtils.defaultIfNull(psry,""));

            jsonObject.put("f_qkldm", NumberUtils.defaultIfNull(qkldm,""));
            jsonObject.put("f_psxzqdm", NumberUtils.defaultIfNull(psxzqdm,""));
            jsonObject.put("f_accuracy", accuracy);
            jsonObject.put("f_extraInfo",NumberUtils.defaultIfNull(extraInfo,""));
            jsonObject.put("f_lon2",NumberUtils.defaultIfNull(lon2,""));
            jsonObject.put("f_lat2",NumberUtils.defaultIfNull(lat2,""));

            jsonObject.put("f_concat_a", NumberUtils.defaultIfNull(concatA,""));
            jsonObject.put("f_jym2", NumberUtils.defaultIfNull(jym2,""));
            jsonObject.put("f_deviceid", NumberUtils.defaultIfNull(deviceId,""));


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * Copies each column present in the cursor's current row into the matching field and leaves
     * the fields of absent columns untouched, so a partial projection updates only part of the
     * record. A null or closed cursor does nothing. NULL string columns replace the "" defaults
     * with null.
     */
    public void getInfoFromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        if (cursor.getColumnIndex("f_id") != -1) {
            setId(cursor.getString(cursor.getColumnIndex("f_id")));
        }
        if (cursor.getColumnIndex("f_galleryid") != -1) {
            setGalleryOrDailyTaskId(cursor.getString(cursor.getColumnIndex("f_galleryid")));
        }
        if (cursor.getColumnIndex("f_type") != -1) {
            setType(cursor.getInt(cursor.getColumnIndex("f_type")));
        }
        if (cursor.getColumnIndex("f_time") != -1) {
            setTime(cursor.getString(cursor.getColumnIndex("f_time")));
        }
        if (cursor.getColumnIndex("f_localpath") != -1) {
            setLocalPath(cursor.getString(cursor.getColumnIndex("f_localpath")));
        }
        if (cursor.getColumnIndex("f_lon") != -1) {
            setLon(cursor.getDouble(cursor.getColumnIndex("f_lon")));
        }
        if (cursor.getColumnIndex("f_lat") != -1) {
            setLat(cursor.getDouble(cursor.getColumnIndex("f_lat")));
        }
        if (cursor.getColumnIndex("f_azimuth") != -1) {
            setAzimuth(cursor.getString(cursor.getColumnIndex("f_azimuth")));
        }

        if (cursor.getColumnIndex("f_jdgd") != -1) {
            setJdgd(cursor.getDouble(cursor.getColumnIndex("f_jdgd")));
        }
        if (cursor.getColumnIndex("f_roll") != -1) {
            setRoll(cursor.getString(cursor.getColumnIndex("f_roll")));
        }
        if (cursor.getColumnIndex("f_altitude") != -1) {
            setAltitude(cursor.getDouble(cursor.getColumnIndex("f_altitude")));
        }
        if (cursor.getColumnIndex("f_yuntai") != -1) {
            setYuntai(cursor.getDouble(cursor.getColumnIndex("f_yuntai")));
        }
        if (cursor.getColumnIndex("f_jym") != -1) {
            setCheckCode(cursor.getString(cursor.getColumnIndex("f_jym")));
        }

        if (cursor.getColumnIndex("f_pitch") != -1) {
            setPitch(cursor.getString(cursor.getColumnIndex("f_pitch")));
        }
        if (cursor.getColumnIndex("f_shape") != -1) {
            setShape(cursor.getString(cursor.getColumnIndex("f_shape")));
        }
        if (cursor.getColumnIndex("f_videorecord") != -1) {
            setVideorecord(cursor.getString(cursor.getColumnIndex("f_videorecord")));
        }
        if (cursor.getColumnIndex("f_serverpath") != -1) {
            setServerpath(cursor.getString(cursor.getColumnIndex("f_serverpath")));
        }
        if (cursor.getColumnIndex("f_mediatimelength") != -1) {
            setTimeLength(cursor.getInt(cursor.getColumnIndex("f_mediatimelength")));
        }
        if (cursor.getColumnIndex("f_mediasize") != -1) {
            setMediaSize(cursor.getDouble(cursor.getColumnIndex("f_mediasize")));
        }
        if (cursor.getColumnIndex("f_mark") != -1) {
            setMark(cursor.getInt(cursor.getColumnIndex("f_mark")) == 1);
        }
        if (cursor.getColumnIndex("f_typetype") != -1) {
            setTypeType(cursor.getInt(cursor.getColumnIndex("f_typetype")));
        }
        if (cursor.getColumnIndex("f_isApply") != -1) {
            setApplied(cursor.getInt(cursor.getColumnIndex("f_isApply")) == 1);
        }
        if (cursor.getColumnIndex("f_isCloud") != -1) {
            setCloud(cursor.getInt(cursor.getColumnIndex("f_isCloud")) == 1);
        }
        if (cursor.getColumnIndex("f_fileid") != -1) {
            setFileId(cursor.getString(cursor.getColumnIndex("f_fileid")));
        }
        if (cursor.getColumnIndex("f_downloadurl") != -1) {
            setDownloadUrl(cursor.getString(cursor.getColumnIndex("f_downloadurl")));
        }
        if (cursor.getColumnIndex("f_hash") != -1) {
            setHash(cursor.getString(cursor.getColumnIndex("f_hash")));
        }
        if (cursor.getColumnIndex("f_sm3") != -1) {
            setHash_sm3(cursor.getString(cursor.getColumnIndex("f_sm3")));
        }
        if (cursor.getColumnIndex("f_psfyj") != -1) {
            setPsfyj(cursor.getString(cursor.getColumnIndex("f_psfyj")));
        }
        if (cursor.getColumnIndex("f_am") != -1) {
            setAm(cursor.getDouble(cursor.getColumnIndex("f_am")));
        }
        if (cursor.getColumnIndex("f_an") != -1) {
            setAn(cursor.getDouble(cursor.getColumnIndex("f_an")));
        }
        if (cursor.getColumnIndex("f_dimwidth") != -1) {
            setDimWidth(cursor.getInt(cursor.getColumnIndex("f_dimwidth")));
        }
        if (cursor.getColumnIndex("f_dimheight") != -1) {
            setDimHeight(cursor.getInt(cursor.getColumnIndex("f_dimheight")));
        }
        if (cursor.getColumnIndex("f_focal") != -1) {
            setFocusLength(cursor.getDouble(cursor.getColumnIndex("f_focal")));
        }
        if (cursor.getColumnIndex("f_35mmfocal") != -1) {
            // Read as a double and truncated, so a stored 26.9 becomes 26.
            setFocusLength_35mm((int)cursor.getDouble(cursor.getColumnIndex("f_35mmfocal")));
        }
        if (cursor.getColumnIndex("f_viewtype") != -1) {
            setViewType(cursor.getInt(cursor.getColumnIndex("f_viewtype")));
        }
        if (cursor.getColumnIndex("f_device_source") != -1) {
            setDeviceSource(cursor.getInt(cursor.getColumnIndex("f_device_source")));
        }
        if (cursor.getColumnIndex("f_fieldname") != -1) {
            setSignFieldName(cursor.getString(cursor.getColumnIndex("f_fieldname")));
        }
        if (cursor.getColumnIndex("f_zsdm") != -1) {
            setZsdm(cursor.getString(cursor.getColumnIndex("f_zsdm")));
        }
        if (cursor.getColumnIndex("f_cover_range") != -1) {
            setCoverRange(cursor.getString(cursor.getColumnIndex("f_cover_range")));
        }
        if(cursor.getColumnIndex("f_psry") >= 0){
            setPsry(cursor.getString(cursor.getColumnIndex("f_psry")));
        }

        if(cursor.getColumnIndex("f_psgd") >= 0){
            setXdgd(cursor.getString(cursor.getColumnIndex("f_psgd")));
        }

        // Runs after f_type and f_device_source have been read, so the plane test uses this row's
        // values. Non-plane rows keep whatever take-off values the object already held.
        if(isPlanePhoto() || isPlaneVideo()){
            if (cursor.getColumnIndex("f_takeofflon") != -1) {
                setTakeOffLon(cursor.getDouble(cursor.getColumnIndex("f_takeofflon")));
            }
            if (cursor.getColumnIndex("f_takeofflat") != -1) {
                setTakeOffLat(cursor.getDouble(cursor.getColumnIndex("f_takeofflat")));
            }
            if (cursor.getColumnIndex("f_takeoffrelheight") != -1) {
                setTakeOffRelHeight(cursor.getDouble(cursor.getColumnIndex("f_takeoffrelheight")));
            }
            if (cursor.getColumnIndex("f_takeoffaltitude") != -1) {
                setTakeOffAltitude(cursor.getDouble(cursor.getColumnIndex("f_takeoffaltitude")));
            }
        }



        if(cursor.getColumnIndex("f_modify_info") != -1){
            setModify_info(cursor.getString(cursor.getColumnIndex("f_modify_info")));
        }

        if(cursor.getColumnIndex("f_psxzqdm") != -1){
            setPsxzqdm(cursor.getString(cursor.getColumnIndex("f_psxzqdm")));
        }

        if(cursor.getColumnIndex("f_filename") != -1){
            setFilename(cursor.getString(cursor.getColumnIndex("f_filename")));
        }

        if(cursor.getColumnIndex("f_remark") != -1){
            setRemark(cursor.getString(cursor.getColumnIndex("f_remark")));
        }

        if(cursor.getColumnIndex("f_submit_tbid") != -1){
            setSubmitTbId(cursor.getString(cursor.getColumnIndex("f_submit_tbid")));
        }

        if(cursor.getColumnIndex("f_cover_tb") != -1){
            setCoverTb(cursor.getString(cursor.getColumnIndex("f_cover_tb")));
        }

        if(cursor.getColumnIndex("f_coverage") != -1){
            setCoverage(cursor.getString(cursor.getColumnIndex("f_coverage")));
        }

        if(cursor.getColumnIndex("f_isdel") != -1){
            setIsDel(cursor.getInt(cursor.getColumnIndex("f_isdel")));
        }
        if(cursor.getColumnIndex("f_accuracy") != -1){
            setAccuracy(cursor.getDouble(cursor.getColumnIndex("f_accuracy")));
        }

        if(cursor.getColumnIndex("f_extrainfo") != -1){
            setExtraInfo(cursor.getString(cursor.getColumnIndex("f_extrainfo")));
        }

        if(cursor.getColumnIndex("f_lon2") != -1){
            setLon2(cursor.getString(cursor.getColumnIndex("f_lon2")));
        }

        if(cursor.getColumnIndex("f_lat2") != -1){
            setLat2(cursor.getString(cursor.getColumnIndex("f_lat2")));
        }

        if (cursor.getColumnIndex("f_concat_a") != -1) {
            setConcatA(cursor.getString(cursor.getColumnIndex("f_concat_a")));
        }

        if (cursor.getColumnIndex("f_jym2") != -1) {
            setJym2(cursor.getString(cursor.getColumnIndex("f_jym2")));
        }

        if (cursor.getColumnIndex("f_deviceid") != -1) {
            setDeviceId(cursor.getString(cursor.getColumnIndex("f_deviceid")));
        }
    }

    /**
     * Inspects the resolved local file's content with archive.ZipFileChecker. A missing or empty
     * file, or any checker exception, gives false.
     */
    public boolean isZipFile() {
        if (isLocalMediaValid()) {
            try {
                archive.ZipFileChecker zipFileChecker = new archive.ZipFileChecker(getLocalPath());
                return zipFileChecker.isZip();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Extracts the resolved localPath archive into ROOT_DIR. It returns false when the file is not a
     * zip or extraction fails.
     */
    public boolean unzip() {
        long start = System.currentTimeMillis();
        // Only ZipException is caught; any other exception from extraction reaches the caller.
        if (isZipFile()) {
            String unzipDir = PathConstants.ROOT_DIR;
            try {
                ZipUtil.unzipFile(getLocalPath(), unzipDir, "<zip-password>");
                return true;
            } catch (ZipException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFlyViewUrl() {
        return flyViewUrl;
    }

    public String getFlyViewUrlSign() {
        return flyViewUrlSign;
    }

    public void setFlyViewUrlSign(String flyViewUrlSign) {
        this.flyViewUrlSign = flyViewUrlSign;
    }

    public void setFlyViewUrl(String flyViewUrl) {
        this.flyViewUrl = flyViewUrl;
    }

    public String getFlyFormat() {
        return flyFormat;
    }

    public void setFlyFormat(String flyFormat) {
        this.flyFormat = flyFormat;
    }

    public String getWriteUrl() {
        return writeUrl;
    }

    public void setWriteUrl(String writeUrl) {
        this.writeUrl = writeUrl;
    }

    public String getReadUrl() {
        return readUrl;
    }

    public void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }


    public int get_3DzipState() {
        return _3DzipState;
    }

    public void set_3DzipState(int _3DzipState) {
        this._3DzipState = _3DzipState;
    }

    public String get_3DdownLoadUrl() {
        return _3DdownLoadUrl;
    }

    public void set_3DdownLoadUrl(String _3DdownLoadUrl) {
        this._3DdownLoadUrl = _3DdownLoadUrl;
    }


    public double get_3DtotalSize() {
        return _3DtotalSize;
    }

    public void set_3DtotalSize(double _3DtotalSize) {
        this._3DtotalSize = _3DtotalSize;
    }

    public double get_3DdownSize() {
        return _3DdownSize;
    }

    public void set_3DdownSize(double _3DdownSize) {
        this._3DdownSize = _3DdownSize;
    }

    public String get_3dUnzipPath() {
        return _3dUnzipPath;
    }

    public void set_3dUnzipPath(String _3dUnzipPath) {
        this._3dUnzipPath = _3dUnzipPath;
    }

    public int get_3DdataLoadState() {
        return _3DdataLoadState;
    }

    public void set_3DdataLoadState(int _3DdataLoadState) {
        this._3DdataLoadState = _3DdataLoadState;
    }

    public int getTypeType() {
        return typeType;
    }

    public void setTypeType(int terrainType) {
        this.typeType = terrainType;
    }

    public boolean isApplied() {
        return isApplied;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setApplied(boolean applied) {
        isApplied = applied;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGalleryOrDailyTaskId() {
        return galleryOrDailyTaskId;
    }

    public void setGalleryOrDailyTaskId(String galleryOrDailyTaskId) {
        this.galleryOrDailyTaskId = galleryOrDailyTaskId;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public double getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(double audioSize) {
        this.mediaSize = audioSize;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getServerpath() {
        return serverpath;
    }

    public void setServerpath(String serverpath) {
        this.serverpath = serverpath;
    }

    /**
     * Replaces serverpath entirely with the given value; empty input leaves it unchanged.
     */
    public void setFullServerPath(String ossServiceEndpoint) {
        if (!TextUtils.isEmpty(ossServiceEndpoint)) {
            serverpath = ossServiceEndpoint;
        }
    }

    public void setFullServerPath(ApplyOssBean ossInfo) {
        if (!TextUtils.isEmpty(getServerpath()) &&
                !getServerpath().startsWith("http") &&
                ossInfo != null &&
                !TextUtils.isEmpty(ossInfo.bucket) &&
                !TextUtils.isEmpty(ossInfo.endPoint)) {
            serverpath = String.format(Locale.getDefault(), "http://%s.%s/%s", ossInfo.bucket, ossInfo.endPoint, getServerpath());
        }
    }

    public String getVideorecord() {
        return videorecord;
    }

    public void setVideorecord(String videorecord) {
        this.videorecord = videorecord;
    }

    /**
     * Takes the first track point as lon2 and lat2, which makes isNew true and switches getRealLon
     * and getRealLat to that point. Without a track point, the existing values stay.
     */
    public void setVideoLonLat(GeoLocationBean geoLocationBean) {
        if (geoLocationBean != null && !CollectionUtils2.isEmpty(geoLocationBean.items)) {
            lon2 = AngleUtil.toCoordinateString(geoLocationBean.items.get(0).x);
            lat2 = AngleUtil.toCoordinateString(geoLocationBean.items.get(0).y);
        }
    }

    public void setVideoLocation(GeoLocationBean videoLocation) {
        this.videoLocation = videoLocation;
    }

    /**
     * Parses videorecord once and caches the result. starttime falls back to the startime key, x
     * and y fall back to lon and lat, and altitude and yuntai are optional. On a JSONException
     * nothing is cached and the current, possibly null, value is returned, so the next call parses
     * again.
     */
    public GeoLocationBean getVideoLocation() {
        if (videoLocation == null) {
            try {
                JSONObject jsonObject = new JSONObject(getVideorecord());
                GeoLocationBean geoLocationBean = new GeoLocationBean();
                geoLocationBean.startTime = jsonObject.has("starttime") ? jsonObject.getLong("starttime") : jsonObject.getLong("startime");
                geoLocationBean.endTime = jsonObject.getLong("endtime");

                geoLocationBean.timeInterval = jsonObject.getInt("timeinterval");
                JSONArray items = jsonObject.getJSONArray("items");
                geoLocationBean.items = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = (JSONObject) items.get(i);
                    GeoLocationBean.LocationItem locationItem = geoLocationBean.new LocationItem();
                    locationItem.position = item.getInt("position");
                    locationItem.x = item.has("x") ? item.getDouble("x") : item.getDouble("lon");//录制视频输出的是经纬度
                    locationItem.y = item.has("y") ? item.getDouble("y") : item.getDouble("lat");

                    locationItem.angle = item.getDouble("angel");

                    if (item.has("altitude")) {
                        locationItem.altitude = item.getDouble("altitude");
                    }

                    if (item.has("yuntai")) {
                        locationItem.yuntai = item.getDouble("yuntai");
                    }

                    geoLocationBean.items.add(locationItem);
                }
                videoLocation = geoLocationBean;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return videoLocation;
    }

    public boolean isCloud() {
        return isCloud;
    }

    /**
     * True when submitTbId is set and differs from galleryOrDailyTaskId.
     */
    public boolean isChangeTbIfAfterSubmit(){
        return !NumberUtils.isEmpty(submitTbId) && !submitTbId.equals(galleryOrDailyTaskId);
    }

    public void setCloud(boolean cloud) {
        isCloud = cloud;
    }

    public String getPitch() {
        return pitch;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public String getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(String azimuth) {
        this.azimuth = azimuth;
    }

    public String getPsfyj() {
        return psfyj;
    }

    public void setPsfyj(String psfyj) {
        this.psfyj = psfyj;
    }

    public String getRoll() {
        return roll;
    }

    public void setRoll(String roll) {
        this.roll = roll;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getConcatA() {
        return concatA;
    }

    public void setConcatA(String concatA) {
        this.concatA = concatA;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getJym2() {
        return jym2;
    }

    public void setJym2(String jym2) {
        this.jym2 = jym2;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getLat2() {
        return lat2;
    }

    public void setLat2(String lat2) {
        this.lat2 = lat2;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getLon2() {
        return lon2;
    }

    public void setLon2(String lon2) {
        this.lon2 = lon2;
    }

    public String getModify_info() {
        return modify_info;
    }

    public void setModify_info(String modify_info) {
        this.modify_info = modify_info;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getSignFieldName() {
        return signFieldName;
    }

    public void setSignFieldName(String signFieldName) {
        this.signFieldName = signFieldName;
    }

    public String getXdgd() {
        return xdgd;
    }

    public void setXdgd(String xdgd) {
        this.xdgd = xdgd;
    }

    public String getZsdm() {
        return zsdm;
    }

    public void setZsdm(String zsdm) {
        this.zsdm = zsdm;
    }

    public boolean isMark() {
        return isMark;
    }

    public void setMark(boolean mark) {
        isMark = mark;
    }

    /**
     * Both strings must be non-empty according to NumberUtils.isEmpty. This one test decides
     * whether lon2 and lat2 replace lon and lat in getRealLon, getRealLat and the coverage sector.
     */
    public boolean isNew() {
        return !NumberUtils.isEmpty(lon2) && !NumberUtils.isEmpty(lat2);
    }

    /**
     * Compares the saved modify_info snapshot with the current state. Coordinates are compared
     * through BigDecimal.valueOf, so any difference in the double values counts as modified. The
     * azimuth string must match exactly, and an optional distance is checked against the current
     * setting. Malformed JSON is rethrown as a RuntimeException.
     */
    public boolean isModifiedInfo(Context context) {
        if (TextUtils.isEmpty(modify_info)) {
            return false;
        }
        try {
            JsonResponse modifyInfo = new JsonResponse(new JSONObject(modify_info));
            double modifiedLon = modifyInfo.getDouble("f_lon");
            double modifiedLat = modifyInfo.getDouble("f_lat");
            String modifiedAzimuth = modifyInfo.getString("f_azimuth");
            if (!BigDecimal.valueOf(modifiedLon).equals(BigDecimal.valueOf(getRealLon()))) {
                return true;
            }
            if (!BigDecimal.valueOf(modifiedLat).equals(BigDecimal.valueOf(getRealLat()))) {
                return true;
            }
            // This is a text comparison, so "90" and "90.0" count as different.
            if (!azimuth.equals(modifiedAzimuth)) {
                return true;
            }
            if (modifyInfo.has("distance")) {
                String distance = modifyInfo.getString("distance");
                // Compares text with String.valueOf of the double setting, so a stored "100"
                // differs from a setting printed as "100.0".
                if (!TextUtils.isEmpty(distance) && !distance.equals(String.valueOf(BizFlagUtil.getDistance(context)))) {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses extraInfo into DeviceExtraInfo with fastjson and returns its product. Empty or
     * unparsable text gives null.
     */
    public String getPreciseDeviceProduct() {
        if (NumberUtils.isEmpty(extraInfo)) {
            return null;
        }
        try {
            DeviceExtraInfo deviceExtraInfo = JSON.parseObject(extraInfo, DeviceExtraInfo.class);
            if (deviceExtraInfo != null) {
                return deviceExtraInfo.getProduct();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Prints a subset of the fields; hash_sm3, zsdm, psry and the take-off values, among others,
     * are left out.
     */
    @Override
    public String toString() {
        return "Media{" +
                "id='" + id + '\'' +
                ", galleryOrDailyTaskId='" + galleryOrDailyTaskId + '\'' +
                ", submitTbId='" + submitTbId + '\'' +
                ", type=" + type +
                ", time='" + time + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", accuracy=" + accuracy +
                ", azimuth='" + azimuth + '\'' +
                ", psfyj='" + psfyj + '\'' +
                ", roll='" + roll + '\'' +
                ", localPath='" + localPath + '\'' +
                ", pitch='" + pitch + '\'' +
                ", yuntai=" + yuntai +
                ", altitude=" + altitude +
                ", shape='" + shape + '\'' +
                ", videorecord='" + videorecord + '\'' +
                ", videoLocation=" + videoLocation +
                ", serverpath='" + serverpath + '\'' +
                ", mediaSize=" + mediaSize +
                ", isMark=" + isMark +
                ", fileId='" + fileId + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", rname='" + rname + '\'' +
                ", isCloud=" + isCloud +
                ", isStart=" + isStart +
                ", typeType=" + typeType +
                ", isApplied=" + isApplied +
                ", isSelected=" + isSelected +
                ", timeLength=" + timeLength +
                ", flyViewUrl='" + flyViewUrl + '\'' +
                ", flyViewUrlSign='" + flyViewUrlSign + '\'' +
                ", flyFormat='" + flyFormat + '\'' +
                ", writeUrl='" + writeUrl + '\'' +
                ", readUrl='" + readUrl + '\'' +
                ", header='" + header + '\'' +
                ", hash='" + hash + '\'' +
                ", am=" + am +
                ", an=" + an +
                ", focusLength=" + focusLength +
                ", viewType=" + viewType +
                ", signFieldName='" + signFieldName + '\'' +
                ", checkCode='" + checkCode + '\'' +
                ", filename='" + filename + '\'' +
                ", remark='" + remark + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", lon2='" + lon2 + '\'' +
                ", lat2='" + lat2 + '\'' +
                ", concatA='" + concatA + '\'' +
                ", jym2='" + jym2 + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }

    public boolean isFlyNeedProgrees() {
        return isFlyNeedProgrees;
    }

    public void setFlyNeedProgrees(boolean flyNeedProgrees) {
        isFlyNeedProgrees = flyNeedProgrees;
    }

    public void writeVideoInfo() {
    }

}
