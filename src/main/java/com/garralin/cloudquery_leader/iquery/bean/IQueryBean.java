/*
 * Holds one real-time query result and the patrol edits made to it, with mostly public fields that
 * are read and written directly. A record is filled from a database row by getInfoFromCursor, from
 * a task's field list by getInfoFromTuban, or by copy(), and putInfoContentValues writes it back
 * under the same column names the cursor reader uses. The comma-joined bizids string is parsed by
 * getBizIdList and rebuilt by addBizId. The bhdl and zghfxx strings are parsed into BhdlAndMjBean
 * lists that drive the upload checks and the history text. getPushJsonString builds the JSON sent
 * out, and getImgLocWkt turns the location corners into a WKT rectangle.
 */
package com.garralin.cloudquery_leader.iquery.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.geometry.PolygonGeometry;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

import localdb.LocalDbHelper;

/**
 * 实时查询结果
 */
public class IQueryBean implements Serializable {

    /**
     * Values of sdqk: "1" marks a changed site and "0" an unchanged one. Any other non-empty value
     * passes canUpload without a bhdl check, and getHistoryDesc adds no site text for it.
     */
    public static final String SDQK_CHANGED = "1";
    public static final String SDQK_NO_CHANGE = "0";

    /**
     * Shared formatter for the minute-precision timestamp at the start of getHistoryDesc. It uses
     * the device's default locale.
     */
    private static final SimpleDateFormat HISTORY_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public String xcId = "";
    public String requestId = "";
    public String cloudqueryId = "";
    public String tbbh = "";//图斑编号
    public String zlwz = "";
    public String tbdl = "";
    public String shape = "";
    public double tbmj;

    public long createTime;//创建时间
    public double queryLon;//查询时的经度
    public double queryLat;//查询时的纬度
    public String location = "";//请求区域经纬度
    public String imageUrl = "";
    public String imageLocal = "";
    public int state;
    public String zxsjkdl = "";//最新数据库地类
    public String zghfxx = "";//整改恢复信息
    public String zghfsj = "";//整改恢复时间
    public String dlbhsj = "";//地类变化时间
    public String sdqk = "";//属地情况
    public String bhdl = "";//变化地类
    public String mssm = "";//描述说明
    public String bizids = "";//上传服务记录id，多个逗号拼接
    public String rname = "";
    public String dataid = "";
    public String theone = "";

    //用来存储正常实时返回的参数
    public String requestId_normal = "";
    /**
     * Selection flag; copy() carries it over, but putInfoContentValues does not store it.
     */
    public boolean isSel = false;
    /**
     * Not filled by any reader here, not copied by copy() and not written by putInfoContentValues.
     */
    public List<Media> mediaList = new ArrayList<>();

    /**
     * Asks LocalDbHelper for the file paths stored under xcId, passing a fresh StringBuffer on
     * each call. isEdited checks photos with getPhotos instead.
     */
    public boolean hasPhoto() {
        return CollectionUtils2.isNotEmpty(LocalDbHelper.getInstance().getFilePaths(xcId, new StringBuffer()));
    }

    /**
     * Cuts the URL at the first '?', so "a/b.png?k=1" becomes "a/b.png". A null or empty URL is
     * returned unchanged.
     */
    private String getUrlWithoutKey(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        int iPosEq = imageUrl.indexOf("?");
        if (iPosEq >= 0) {
            return imageUrl.substring(0, iPosEq);
        }
        return imageUrl;
    }

    /**
     * An empty incoming URL never counts as a change. Otherwise both URLs lose their query part
     * and are compared. If the stored imageUrl is empty, any non-empty new URL reports a change.
     */
    public boolean isImgUrlChanged(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        // 比较时忽略查询参数
        return !getUrlWithoutKey(imgUrl).equals(getUrlWithoutKey(imageUrl));
    }

    /**
     * Copies task field values into the matching fields by field name and ignores unknown names. A
     * null value sets the field to null rather than "". Fields with no matching entry keep their
     * current value, and a repeated name overwrites the earlier one.
     */
    public void getInfoFromTuban(ConfigTaskTuban tuban) {
        if (tuban == null) {
            return;
        }
        List<TaskField> taskFields = tuban.getTaskFields();
        if (CollectionUtils2.isEmpty(taskFields)) {
            return;
        }
        for (TaskField field : taskFields) {
            if ("f_xcid".equals(field.f_fieldname))
                xcId = field.value == null ? null : String.valueOf(field.value);
            else if ("f_sdqk".equals(field.f_fieldname))
                sdqk = field.value == null ? null : String.valueOf(field.value);

            else if ("f_bhdl".equals(field.f_fieldname)) {
                bhdl = field.value == null ? null : String.valueOf(field.value);
            } else if ("f_mssm".equals(field.f_fieldname)) {
                mssm = field.value == null ? null : String.valueOf(field.value);
            } else if ("f_zxsjkdl".equals(field.f_fieldname)) {
                zxsjkdl = field.value == null ? null : String.valueOf(field.value);
            } else if ("f_zghfxx".equals(field.f_fieldname)) {
                zghfxx = field.value == null ? null : String.valueOf(field.value);
            } else if ("f_dlbhsj".equals(field.f_fieldname)) {
                dlbhsj = field.value == null ? null : String.valueOf(field.value);
            } else if ("f_zghfsj".equals(field.f_fieldname)) {
                zghfsj = field.value == null ? null : String.valueOf(field.value);
            }
        }
    }

    /**
     * Parses the zghfxx text into code and area entries for the second section of getHistoryDesc.
     */
    private List<BhdlAndMjBean> getZghfDlMj() {
        return BhdlUtil.parseBeanList(zghfxx);
    }

    /**
     * Parses the bhdl text; isEdited, canUpload, the gdjc checks and getHistoryDesc all read bhdl
     * through this method.
     */
    private List<BhdlAndMjBean> getBhdlMj() {
        return BhdlUtil.parseBeanList(bhdl);
    }

    /**
     * Joins the ids with commas and no trimming, so ["a","b"] gives "a,b". A null or empty list
     * gives "".
     */
    private String getBizids(List<String> bizidList) {
        if (CollectionUtils2.isEmpty(bizidList)) {
            return "";
        }
        StringBuilder bizids = new StringBuilder();
        for (String bizid : bizidList) {
            if (bizids.length() > 0) {
                bizids.append(",");
            }
            bizids.append(bizid);
        }
        return bizids.toString();
    }

    /**
     * Goes through the parsed list, so adding "c" to " a, a,b" stores "a,b,c", trimmed and without
     * duplicates. If the id is already present, bizids is left exactly as it was.
     */
    public void addBizId(String bizId) {
        List<String> bizIdList = getBizIdList();
        if (bizIdList == null) {
            bizIdList = new ArrayList<>();
        }
        if (bizIdList.contains(bizId)) {
            return;
        }
        bizIdList.add(bizId);
        bizids = getBizids(bizIdList);
    }

    /**
     * Reads the cursor's current row; the caller must already have moved it to a row. Note the
     * column mapping: requestId is read from "id", cloudqueryId from "returnId" and mssm from
     * "jl". If any read throws, the method returns false and keeps the fields assigned before the
     * failure.
     */
    public boolean getInfoFromCursor(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            requestId = cursor.getString(cursor.getColumnIndex("id"));
            xcId = cursor.getString(cursor.getColumnIndex("xcId"));
            cloudqueryId = cursor.getString(cursor.getColumnIndex("returnId"));
            tbbh = cursor.getString(cursor.getColumnIndex("tbbh"));
            zlwz = cursor.getString(cursor.getColumnIndex("zlwz"));
            tbdl = cursor.getString(cursor.getColumnIndex("tbdl"));
            tbmj = cursor.getDouble(cursor.getColumnIndex("tbmj"));
            bhdl = cursor.getString(cursor.getColumnIndex("bhdl"));
            mssm = cursor.getString(cursor.getColumnIndex("jl"));
            createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            shape = cursor.getString(cursor.getColumnIndex("shape"));
            queryLon = cursor.getDouble(cursor.getColumnIndex("queryLon"));
            queryLat = cursor.getDouble(cursor.getColumnIndex("queryLat"));
            location = cursor.getString(cursor.getColumnIndex("location"));
            imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
            imageLocal = cursor.getString(cursor.getColumnIndex("imageLocal"));
            bizids = cursor.getString(cursor.getColumnIndex("bizids"));
            sdqk = cursor.getString(cursor.getColumnIndex("sdqk"));
            requestId_normal = cursor.getString(cursor.getColumnIndex("requestId_normal"));
            zxsjkdl = cursor.getString(cursor.getColumnIndex("zxsjkdl"));
            state = cursor.getInt(cursor.getColumnIndex("state"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when bizids is empty. It also returns null for text such as ",,", because split
     * drops trailing empty parts. Otherwise it trims each part, skips blanks and keeps the first
     * occurrence in order: " a,,b,a " gives [a, b]. A text of only blanks and commas, such as " ,
     * ", returns an empty list.
     */
    public List<String> getBizIdList() {
        if (TextUtils.isEmpty(bizids)) {
            return null;
        }
        String[] bizidArray = bizids.split(",");
        if (bizidArray.length == 0) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (String id : bizidArray) {
            if (TextUtils.isEmpty(id.trim())) {
                continue;
            }
            if (!ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * True when at least one id is stored, unless the only id is "self". So "self" gives false and
     * "self,x" gives true.
     */
    public boolean isApplied() {
        if (TextUtils.isEmpty(bizids)) {
            return false;
        }
        List<String> ids = getBizIdList();
        if (CollectionUtils2.isEmpty(ids)) {
            return false;
        }
        if (ids.contains("self") && ids.size() == 1) {
            return false;
        }
        return true;
    }

    /**
     * The cheap checks run first and the photo query in LocalDbHelper runs last. The record counts
     * as edited when mssm has text, when any bhdl entry reports hasInfo, or when photos are stored
     * under xcId.
     */
    public boolean isEdited() {
        if (!TextUtils.isEmpty(mssm)) {
            return true;
        }
        List<BhdlAndMjBean> beans = getBhdlMj();
        if (CollectionUtils2.isNotEmpty(beans)) {
            for (BhdlAndMjBean bean : beans) {
                if (bean.hasInfo()) {
                    return true;
                }
            }
        }
        return CollectionUtils2.isNotEmpty(LocalDbHelper.getInstance().getPhotos(xcId, new StringBuffer()));
    }

    /**
     * Requires both an image URL and an sdqk value. Only when sdqk is "1" must bhdl also parse to
     * a non-empty list in which no entry has empty info.
     */
    public boolean canUpload() {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        if (TextUtils.isEmpty(sdqk)) {
            return false;
        }
        if (SDQK_CHANGED.equals(sdqk)) {
            List<BhdlAndMjBean> beans = getBhdlMj();
            if (CollectionUtils2.isEmpty(beans)) {
                return false;
            }
            for (BhdlAndMjBean bean : beans) {
                if (bean.hasEmptyInfo(false)) {
                    return false;
                }
            }
        }
        return true;
    }

    //判断地类和配号是否匹配
    public boolean isDlMatchGdjcph(List<List<String>> phs) {
        // A "0" sdqk passes at once. Otherwise phs needs at least two lists and tbdl must be set,
        // or the result is false.
        if (SDQK_NO_CHANGE.equals(sdqk)) {
            return true;
        }
        if (phs != null && phs.size() >= 2 && !TextUtils.isEmpty(tbdl)) {
            List<BhdlAndMjBean> beans = getBhdlMj();
            if (CollectionUtils2.isEmpty(beans)) {
                return false;
            }
            //判断变化地类是否包含地类，同时地类是否配置
            String desDlCode = tbdl;
            // Only the part after the first '-' is compared: "x-A" and "x-A-B" both give "A". "x-"
            // splits into one part and fails.
            if (desDlCode.contains("-")) {
                String[] strings = tbdl.split("-");
                if (strings.length < 2) {
                    return false;
                }
                desDlCode = strings[1];
            }
            //自身包括图斑地类,是允许的，则表示不包括图斑地类是不允许的
            List<String> allowDlCodes = phs.get(0);
            // Only phs.get(0) is used, as the allowed code list. The check passes when the change
            // crosses that list. For example, with allowed [A,B] and tbdl "x-A", bhdl codes [A,C]
            // give true because C is outside the list, while [B] gives false.
            if (allowDlCodes.contains(desDlCode)) {
                //存在不允许的地类
                for (BhdlAndMjBean bean : beans) {
                    if (!allowDlCodes.contains(bean.getCode())) {
                        return true;
                    }
                }
            }
            //不包括图斑地类
            if (!allowDlCodes.contains(desDlCode)) {
                //存在允许的地类
                for (BhdlAndMjBean bean : beans) {
                    if (allowDlCodes.contains(bean.getCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //判断图斑地类是否存在
    public boolean isTbdlMatchGdjcph(List<List<String>> phs) {

        return true;
    }


    //判断地类和配号是否匹配
    public boolean canUploadToGdjc(List<List<String>> phs) {
        if (SDQK_NO_CHANGE.equals(sdqk)) {
            return true;
        }
        // Uses the same crossing rule as isDlMatchGdjcph and also requires canUpload. Because the
        // "0" check comes first, an unchanged record returns true before canUpload is evaluated.
        if (canUpload() && phs != null && phs.size() >= 2 && !TextUtils.isEmpty(tbdl)) {
            List<BhdlAndMjBean> beans = getBhdlMj();
            if (CollectionUtils2.isEmpty(beans)) {
                return false;
            }
            //判断变化地类是否包含地类，同时地类是否配置
            String desDlCode = tbdl;
            if (desDlCode.contains("-")) {
                String[] strings = tbdl.split("-");
                if (strings.length < 2) {
                    return false;
                }
                desDlCode = strings[1];
            }
            //自身包括图斑地类,是允许的，则表示不包括图斑地类是不允许的
            List<String> allowDlCodes = phs.get(0);
            if (allowDlCodes.contains(desDlCode)) {
                //存在不允许的地类
                for (BhdlAndMjBean bean : beans) {
                    if (!allowDlCodes.contains(bean.getCode())) {
                        return true;
                    }
                }
            }
            //不包括图斑地类
            if (!allowDlCodes.contains(desDlCode)) {
                //存在允许的地类
                for (BhdlAndMjBean bean : beans) {
                    if (allowDlCodes.contains(bean.getCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取巡查信息是否相同
     *
     * @param bean
     * @return
     */
    public boolean isXcInfoEqual(IQueryBean bean) {
        // Compares only sdqk, bhdl and mssm, using NumberUtils.isEqual. Ids, geometry and photos
        // are not compared.
        if (bean == null) {
            return false;
        }
        if (!NumberUtils.isEqual(sdqk, bean.sdqk)) {
            return false;
        }
        if (!NumberUtils.isEqual(bhdl, bean.bhdl)) {
            return false;
        }
        if (!NumberUtils.isEqual(mssm, bean.mssm)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same column names as getInfoFromCursor, so a record written here reads back field
     * for field. zghfxx, zghfsj, dlbhsj, rname, dataid, theone, isSel and mediaList are not
     * written.
     */
    public void putInfoContentValues(ContentValues values) {
        if (values == null) {
            return;
        }
        values.put("id", requestId);
        values.put("xcId", xcId);
        values.put("returnId", cloudqueryId);
        values.put("tbbh", tbbh);
        values.put("zlwz", zlwz);
        values.put("tbdl", tbdl);
        values.put("tbmj", tbmj);
        values.put("bhdl", bhdl);
        values.put("jl", mssm);
        values.put("createTime", createTime);
        values.put("shape", shape);
        values.put("queryLon", queryLon);
        values.put("queryLat", queryLat);
        values.put("location", location);
        values.put("imageUrl", imageUrl);
        values.put("imageLocal", imageLocal);
        values.put("state", state);
        values.put("bizids", bizids);
        values.put("sdqk", sdqk);
        values.put("requestId_normal", requestId_normal);
        values.put("zxsjkdl", zxsjkdl);
    }

    /**
     * Field-by-field copy. zghfxx, zghfsj, dlbhsj, rname, dataid and theone keep their "" defaults
     * on the copy, and mediaList starts as a new empty list.
     */
    public IQueryBean copy() {
        IQueryBean bean = new IQueryBean();
        bean.xcId = xcId;
        bean.requestId = requestId;
        bean.cloudqueryId = cloudqueryId;
        bean.tbbh = tbbh;
        bean.zlwz = zlwz;
        bean.tbdl = tbdl;
        bean.tbmj = tbmj;//图斑面积
        bean.createTime = createTime;
        bean.shape = shape;
        bean.queryLon = queryLon;//查询时的经度
        bean.queryLat = queryLat;//查询时的纬度
        bean.location = location;//请求区域经纬度
        bean.imageUrl = imageUrl;
        bean.imageLocal = imageLocal;
        bean.state = state;

        bean.sdqk = sdqk;
        bean.bhdl = bhdl;
        bean.mssm = mssm;
        bean.bizids = bizids;
        bean.isSel = isSel;
        bean.requestId_normal = requestId_normal;
        bean.zxsjkdl = zxsjkdl;
        return bean;
    }

    @Override
    public String toString() {
        // Debug text covering most stored fields; the shape text is appended last.
        final StringBuilder sb = new StringBuilder("IQueryBean{");
        sb.append("xcId='").append(xcId).append('\'');
        sb.append(", requestId='").append(requestId).append('\'');
        sb.append(", cloudqueryId='").append(cloudqueryId).append('\'');
        sb.append(", requestId_normal='").append(requestId_normal).append('\'');
        sb.append(", tbbh='").append(tbbh).append('\'');
        sb.append(", zlwz='").append(zlwz).append('\'');
        sb.append(", tbdl='").append(tbdl).append('\'');
        sb.append(", tbmj=").append(tbmj);
        sb.append(", createTime=").append(createTime);
        sb.append(", queryLon=").append(queryLon);
        sb.append(", queryLat=").append(queryLat);
        sb.append(", location='").append(location).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", imageLocal='").append(imageLocal).append('\'');
        sb.append(", state=").append(state);
        sb.append(", sdqk='").append(sdqk).append('\'');
        sb.append(", bhdl='").append(bhdl).append('\'');
        sb.append(", mssm='").append(mssm).append('\'');
        sb.append(", bizids='").append(bizids).append('\'');
        sb.append(", zxshkdl='").append(zxsjkdl).append('\'');
        sb.append(", isSel=").append(isSel);

        sb.append(", shape='").append(shape).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 获取历史记录显示文字
     *
     * @return
     */
    public String getHistoryDesc(String unknownString) {
        // Builds "<time>  <rname>巡查" and falls back to unknownString when rname is empty. For sdqk
        // "1", the bhdl entries and then the zghfxx entries are appended. For example, one
        // complete entry with domain name N and area 2.5 adds "，实地地类有变化，最终变化地类：N(2.5亩)". mssm is
        // appended last for any sdqk.
        StringBuilder builder = new StringBuilder();
        builder.append(HISTORY_SDF.format(new Date(createTime)));
        builder.append("  ").append(TextUtils.isEmpty(rname) ? unknownString : rname).append("巡查");
        if (IQueryBean.SDQK_CHANGED.equals(sdqk)) {
            builder.append("，实地地类有变化");
            //最终变化地类
            List<BhdlAndMjBean> beans = getBhdlMj();
            if (CollectionUtils2.isNotEmpty(beans)) {
                builder.append("，最终变化地类：");
                int iIndex = 0;
                for (BhdlAndMjBean bean : beans) {
                    // Entries failing isInfoComplete(false) are skipped and do not advance iIndex,
                    // so separators fall only between entries that are written.
                    if (!bean.isInfoComplete(false)) {
                        continue;
                    }
                    iIndex++;
                    //取地类名称
                    EnumDomain domain = ConfigDbHelper.getInstance()
                            .getEnumDomainByCodeAndDicno(NumberUtils.parseLong("300038"), bean.getCode());
                    // The name is looked up by code under a fixed dictionary number. If no domain
                    // is found, the name stays empty but the area part "(mj亩)" is still written.
                    String name = "";
                    if (domain != null) {
                        name = domain.f_name;
                    }
                    if (iIndex > 1) {
                        builder.append("，");
                    }
                    builder.append(name).append("(").append(bean.getMj()).append("亩)");
                }
            }

            //整改恢复地类
            if (!TextUtils.isEmpty(zghfxx)) {
                // The rectification section is only reached inside the sdqk "1" branch and also
                // needs non-empty zghfxx text.
                List<BhdlAndMjBean> zghfDlMj = getZghfDlMj();
                if (CollectionUtils2.isNotEmpty(zghfDlMj)) {
                    builder.append("，本次整改恢复：");
                    int iIndex = 0;
                    for (BhdlAndMjBean bean : zghfDlMj) {
                        if (!bean.isInfoComplete(false)) {
                            continue;
                        }
                        iIndex++;
                        //取地类名称
                        EnumDomain domain = ConfigDbHelper.getInstance()
                                .getEnumDomainByCodeAndDicno(Long.parseLong("300038"), bean.getCode());
                        String name = "";
                        if (domain != null) {
                            name = domain.f_name;
                        }
                        if (iIndex > 1) {
                            builder.append("，");
                        }
                        builder.append(name).append("(").append(bean.getMj()).append("亩)");
                    }
                }
            }
        } else if (IQueryBean.SDQK_NO_CHANGE.equals(sdqk)) {
            builder.append("，实地地类无变化");
        }
        if (!TextUtils.isEmpty(mssm)) {
            builder.append("，").append(mssm);
        }
        return builder.toString();
    }

    /**
     * The parameter xcId shadows the field: the field goes under "xcid" and the argument under
     * "tbbh". bhdl is sent only when sdqk is "1" and bhdl has text. Otherwise it is an explicit
     * null, which WriteMapNullValue keeps in the output, as it also keeps a null mssm. The other
     * optional keys are left out when empty.
     */
    public String getPushJsonString(String xcids, String xcId) {
        Map<String, Object> map = new HashMap<>();
        map.put("xcid", this.xcId);
        map.put("bhdl", "1".equals(sdqk)
                && !TextUtils.isEmpty(bhdl) ? bhdl : null);
        map.put("mssm", mssm);
        if (!TextUtils.isEmpty(dlbhsj)) {
            map.put("dlbhsj", NumberUtils.toStringOrDefault(dlbhsj, ""));
        }
        if (!TextUtils.isEmpty(zghfxx)) {//整改恢复信息
            map.put("zghfxx", NumberUtils.toStringOrDefault(zghfxx, ""));
        }
        if (!TextUtils.isEmpty(zghfsj)) {//整改恢复时间
            map.put("zghfsj", NumberUtils.toStringOrDefault(zghfsj, ""));
        }
        if (!TextUtils.isEmpty(xcids)) {
            map.put("bizids", xcids);
        }
        if (!TextUtils.isEmpty(xcId)) {
            map.put("tbbh", xcId);
        }
        // The map is a HashMap, so key order in the output is not fixed by this code.
        String resultStr = JSON.toJSONString(map, SerializerFeature.WriteMapNullValue);
        String br = NumberUtils.formatJson(resultStr);
        if (!TextUtils.isEmpty(br)) {
            // Removes the quote right before any '[' and right after any ']'. This lets string
            // values holding bracketed text, such as a bhdl list, come out as raw arrays.
            br = br.replace("\"[", "[").replace("]\"", "]");
        }
        return br;
    }

    public String getImageShape() {
        // Converts the stored shape text to WKT through WktUtils.toImageWkt.
        return WktUtils.toImageWkt(shape);
    }

    public String getImgLocWkt() {
        return getImgLocWkt(location);
    }

    /**
     * 获取影像范围 location字段
     *
     * @param bbox
     * @return wkt格式
     */
    public static String getImgLocWkt(String bbox) {
        // Expects a JSON array of [x, y] pairs; pairs with fewer than two numbers are skipped.
        // Empty input, an empty array, fewer than two usable points, or any parse error all give
        // null, and a parse error also prints its stack trace.
        if (TextUtils.isEmpty(bbox)) {
            return null;
        }

        try {
            JSONArray jsonPoints = new JSONArray(bbox);
            if (jsonPoints.length() == 0) {
                return null;
            }
            List<MapPos> points = new ArrayList<>();
            for (int i = 0; i < jsonPoints.length(); i++) {
                JSONArray ja = jsonPoints.getJSONArray(i);
                if (ja.length() <= 1) {
                    continue;
                }
                points.add(new MapPos(ja.getDouble(0), ja.getDouble(1)));
            }
            if (CollectionUtils2.isEmpty(points)) {
                return null;
            }
            // The first two points are taken as opposite corners of an axis-aligned rectangle, and
            // any further points are ignored. For example, [[1,2],[3,4]] gives the ring (1,4),
            // (3,4), (3,2), (1,2).
            if (points.size() >= 2) {
                MapPos pos1 = points.get(0);
                MapPos pos2 = points.get(1);
                MapPosVector posVector = new MapPosVector();
                posVector.add(new MapPos(pos1.getX(), pos2.getY()));
                posVector.add(pos2);
                posVector.add(new MapPos(pos2.getX(), pos1.getY()));
                posVector.add(pos1);
                PolygonGeometry polygonGeometry = new PolygonGeometry(posVector);
                return WktUtils.toWkt(polygonGeometry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
