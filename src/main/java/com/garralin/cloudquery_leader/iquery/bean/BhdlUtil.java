/*
 * Holds fixed lookup tables and the checks that validate land-code and area entries. codeGroupMap
 * links groups of codes to the comma-separated gdlcqx values they accept, and typeGroupMap links
 * groups of gdlcqx values to the nysc values they accept. An entry is therefore checked in two
 * hops: code to gdlcqx, then gdlcqx to nysc. Both tables are filled once in static initializers
 * and only read afterwards. The parse methods turn a JSON array string into beans and filter them
 * with the bean's own tests, while checkBhdlError compares submitted entries with those stored in
 * a target's f_bhdl field.
 */
package com.garralin.cloudquery_leader.iquery.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BhdlUtil {

    public static final String taskCode300039 = "300039";
    public static final String taskCode300044 = "300044";

    /**
     * Keys are lists, so lookups scan every entry with contains rather than calling get with one
     * code. No code appears in two key lists, so the HashMap's iteration order never changes the
     * result.
     */
    private static final Map<List<String>, String> codeGroupMap = new HashMap<>();
    /**
     * Its keys are values that occur in codeGroupMap's value strings, such as "0301" or "1104",
     * which forms the second hop of the check.
     */
    private static final Map<List<String>, String> typeGroupMap = new HashMap<>();

    static {
        List<String> key1 = new ArrayList<>();
        key1.add("0201");
        key1.add("0202");
        key1.add("0203");
        key1.add("0204");
        key1.add("0201K");
        key1.add("0202K");
        key1.add("0203K");
        key1.add("0204K");
        codeGroupMap.put(key1, "0201,0202,6666");

        List<String> key2 = new ArrayList<>();
        key2.add("0301");
        key2.add("0302");
        key2.add("0305");
        key2.add("0307");
        key2.add("0301K");
        key2.add("0302K");
        key2.add("0307K");
        codeGroupMap.put(key2, "0301,0302,0303,0304,0305,0306,6666");

        List<String> key3 = new ArrayList<>();
        key3.add("0401");
        key3.add("0403");
        key3.add("0403K");
        key3.add("0404");
        codeGroupMap.put(key3, "0401,0402,6666");

        List<String> key4 = new ArrayList<>();
        key4.add("0303");
        key4.add("0304");
        key4.add("0306");
        key4.add("0402");
        key4.add("0603");
        key4.add("1105");
        key4.add("1106");
        key4.add("1108");
        codeGroupMap.put(key4, "0001,6666");

        List<String> key5 = new ArrayList<>();
        key5.add("1104");
        key5.add("1104A");
        key5.add("1104K");
        codeGroupMap.put(key5, "1101,1102,1103,6666");

        List<String> key6 = new ArrayList<>();
        // Single-value groups like this one accept exactly one gdlcqx and, unlike the first five
        // groups, no "6666".
        key6.add("1103");
        codeGroupMap.put(key6, "1104");

        List<String> key7 = new ArrayList<>();
        key7.add("1107");
        key7.add("1107A");
        codeGroupMap.put(key7, "1105");

        List<String> key8 = new ArrayList<>();
        key8.add("1202");
        codeGroupMap.put(key8, "1201");

        List<String> key9 = new ArrayList<>();
        key9.add("1006");
        codeGroupMap.put(key9, "1001");

        List<String> key10 = new ArrayList<>();
        key10.add("1203");
        codeGroupMap.put(key10, "1202");
    }

    static{
        List<String> key0 = new ArrayList<>();
        key0.add("0301");
        key0.add("0401");
        key0.add("0001");
        key0.add("1103");
        typeGroupMap.put(key0, "0,1");

        List<String> key1 = new ArrayList<>();
        key1.add("0302");
        typeGroupMap.put(key1, "2,3");

        List<String> key2 = new ArrayList<>();
        key2.add("0303");
        key2.add("1104");
        key2.add("1105");
        typeGroupMap.put(key2, "4,5");

        List<String> key3 = new ArrayList<>();
        key3.add("0304");
        typeGroupMap.put(key3, "6,7");

        List<String> key4 = new ArrayList<>();
        key4.add("1101");
        typeGroupMap.put(key4, "8,9");

        List<String> key5 = new ArrayList<>();
        key5.add("1102");
        key5.add("1201");
        key5.add("1001");
        typeGroupMap.put(key5, "10,11");
    }

    /**
     * Returns the value string of the group that contains code, or null when code is empty or in
     * no group; e.g. "1107A" gives "1105".
     */
    public static String findCodeGroupValue(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        for (List<String> keyList : codeGroupMap.keySet()) {
            if (keyList.contains(code)) {
                return codeGroupMap.get(keyList);
            }
        }
        return null;
    }

    /**
     * Same scan over typeGroupMap; e.g. "1201" gives "10,11".
     */
    public static String findTypeGroupValue(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        for (List<String> keyList : typeGroupMap.keySet()) {
            if (keyList.contains(code)) {
                return typeGroupMap.get(keyList);
            }
        }
        return null;
    }

    public static boolean isInCodeGroup(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        for (List<String> keyList : codeGroupMap.keySet()) {
            if (keyList.contains(code)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInTypeGroup(String gdlcqx) {
        if (TextUtils.isEmpty(gdlcqx)) {
            return false;
        }
        for (List<String> keyList : typeGroupMap.keySet()) {
            if (keyList.contains(gdlcqx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断value是否在code所属组的取值中；code不在任何组中时，value须为空
     *
     * @param code  地类编码
     * @param value 设置的group value
     */
    public static boolean matchesCodeGroupValue(String code, String value) {
        if (TextUtils.isEmpty(code)) {
            //code为空
            return TextUtils.isEmpty(value);
        }

        // Set once code is found in a group whose values do not include value, so the result
        // becomes false instead of falling back to the empty-value rule.
        boolean needFillNecessary = false;
        for (List<String> keyList : codeGroupMap.keySet()) {
            if (keyList.contains(code)) {
                //code在group中
                String groupVale = codeGroupMap.get(keyList);
                // Splits the group string, e.g. "0401,0402,6666" becomes three entries, and
                // requires an exact match, so "0401 " with a trailing space fails.
                List<String> groupList = Arrays.asList(groupVale.split(","));
                if (CollectionUtils2.isNotEmpty(groupList) && value != null && groupList.contains(value)) {
                    //group匹配
                    return true;
                }
                needFillNecessary = true;
            }
        }
        // Trace: code "1103" maps to "1104", so value "1104" returns true and null returns false;
        // an ungrouped code such as "0101" returns true only when value is empty.
        if (!needFillNecessary) {
            return TextUtils.isEmpty(value);
        } else {
            return false;
        }
    }

    /**
     * 判断value是否在gdlcqx(土地利用类型)所属类型组的取值中；gdlcqx不在任何组中时，value须为空
     *
     * @param code  土地利用类型（0301等）
     * @param value 设置的group value
     */
    public static boolean matchesTypeGroupValue(String code, String value) {
        // Same rules as matchesCodeGroupValue applied to typeGroupMap: "0303" accepts "4" or "5",
        // while an ungrouped value such as "0201" accepts only an empty value.
        if (TextUtils.isEmpty(code)) {
            //code为空
            return TextUtils.isEmpty(value);
        }

        boolean needFillNecessary = false;
        for (List<String> keyList : typeGroupMap.keySet()) {
            if (keyList.contains(code)) {
                //code在group中
                String groupVale = typeGroupMap.get(keyList);
                List<String> groupList = Arrays.asList(groupVale.split(","));
                if (CollectionUtils2.isNotEmpty(groupList) && value != null && groupList.contains(value)) {
                    //group匹配
                    return true;
                }
                needFillNecessary = true;
            }
        }
        if (!needFillNecessary) {
            return TextUtils.isEmpty(value);
        } else {
            return false;
        }
    }

    /**
     * Compares against "6666", the last value in each of the five multi-value code group strings.
     */
    public static boolean isPlaceholderCode(String code) {
        return "6666".equals(code);
    }

    /**
     * Needs at least two sublists, though only the first is searched. bhdl must not be null, since
     * contains is called on it before any check. A bhdl with "-" is reduced to its second piece,
     * so "A-0201" looks up "0201" and "A-B-C" looks up "B". "A-" splits to one piece because split
     * drops trailing empty strings, so it returns false.
     */
    public static boolean isCodeInFirstList(List<List<String>> tubanAndBhdlList, String bhdl, String xzqdm) {
        if (CollectionUtils2.isEmpty(tubanAndBhdlList) || tubanAndBhdlList.size() < 2) {
            return false;
        }
        if (bhdl.contains("-")) {
            String[] split = bhdl.split("-");
            if (split.length < 2) {
                return false;
            }
            bhdl = split[1];
        }
        if (TextUtils.isEmpty(bhdl)) {
            return false;
        }
        List<String> tubanCodeList = tubanAndBhdlList.get(0);
        return tubanCodeList.contains(bhdl);
    }

    /**
     * Returns null when the input is empty, cannot be parsed or is an empty array. When entries
     * exist but none pass isInfoComplete it returns an empty list, so callers must handle both
     * cases.
     */
    public static List<BhdlAndMjBean> parseCompleteBeanList(String originValue, boolean settingOn) {
        List<BhdlAndMjBean> originList = parseBeanList(originValue);
        if (CollectionUtils2.isEmpty(originList)) {
            return null;
        }
        List<BhdlAndMjBean> completeList = new ArrayList<>();
        for (BhdlAndMjBean bean : originList) {
            if (bean.isInfoComplete(settingOn)) {
                completeList.add(bean);
            }
        }
        return completeList;
    }

    /**
     * Same null rules as parseCompleteBeanList, but it keeps entries that pass the looser hasInfo
     * test.
     */
    public static List<BhdlAndMjBean> parseValidBeanList(String originValue) {
        List<BhdlAndMjBean> originList = parseBeanList(originValue);
        if (CollectionUtils2.isEmpty(originList)) {
            return null;
        }
        List<BhdlAndMjBean> validList = new ArrayList<>();
        for (BhdlAndMjBean bean : originList) {
            if (bean.hasInfo()) {
                validList.add(bean);
            }
        }
        return validList;
    }

    public static List<BhdlAndMjBean> parseBeanList(String originValue) {
        if (TextUtils.isEmpty(originValue)) {
            return null;
        } else {
            try {
                // Any fastjson failure, such as malformed JSON, is printed and turned into null
                // rather than thrown.
                return JSON.parseArray(originValue, BhdlAndMjBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Result of checkBhdlError, where NONE means no rule failed. Only one kind is reported,
     * checked in the order DECIMAL_COUNT, SINGLE_MJ, SUM_MJ.
     */
    public enum BhdlErroType{
        NONE,
        SUM_MJ,
        SINGLE_MJ,
        DECIMAL_COUNT
    }

    /**
     * Checks register, the submitted entries, against the entries stored in target's f_bhdl field.
     * It returns NONE early when register is empty, task is null or not isXc, or target has no
     * fields or no stored entries. errorData is an optional output bean: it receives the stored
     * entry for DECIMAL_COUNT and the submitted entry for SINGLE_MJ, and stays unchanged for
     * SUM_MJ and NONE.
     */
    public static BhdlErroType checkBhdlError(ConfigTaskInfo task, ConfigTaskTuban target, List<BhdlAndMjBean> register, BhdlAndMjBean errorData){
        BhdlErroType checkRet = BhdlErroType.NONE;
        if(CollectionUtils2.isEmpty(register)){
            return checkRet;
        }

        if(null == task || !task.isXc()){
            return checkRet;
        }

        //获取图斑的不含地类信息，如果无则直接返回
        if(null == target ||
                CollectionUtils2.isEmpty(target.getTaskFields())){
            return checkRet;
        }
        String regContent = target.getFieldValue("f_bhdl");
        if(TextUtils.isEmpty(regContent)){
            return checkRet;
        }
        // Unlike parseBeanList, a parse failure here is not caught and propagates to the caller.
        List<BhdlAndMjBean> regLst = JSON.parseArray(regContent, BhdlAndMjBean.class);
        if(CollectionUtils2.isEmpty(regLst)){
            return checkRet;
        }

        // 巡查图斑属性中不含地类的面积小数位不能大于2位
        for (BhdlAndMjBean b : regLst) {
            // Only stored entries are checked for decimals. "12.345" splits into "12" and "345",
            // three digits, giving DECIMAL_COUNT. "12.30" passes, and so does "12.", which splits
            // into one part.
            if (b.getMj() != null && b.getMj().contains(".")) {
                String[] parts = b.getMj().split("\\.");
                if (parts.length >= 2 && parts[1].length() > 2) {
                    if (null != errorData) {
                        errorData.setCode(b.getCode());
                        errorData.setMj(b.getMj());
                        errorData.setGdlcqx(b.getGdlcqx());
                        errorData.setGdlcqxtx(b.getGdlcqxtx());
                        errorData.setNysc(b.getNysc());
                    }
                    checkRet = BhdlErroType.DECIMAL_COUNT;
                    return checkRet;
                }
            }
        }


        //该类任务还需校验不含地类的单个面积和面积总和
        if(task.isGdjcph()) {
            //判断register中提报的不含地类的单个面积不能大于巡查图斑属性中的对应单个面积
            for (BhdlAndMjBean bean : regLst) {
                // Each stored and submitted pair with equal codes is compared; e.g. stored "0201"
                // with mj 10 against submitted "0201" with 12 gives SINGLE_MJ. Duplicate submitted
                // codes are compared one by one, so two entries of 6 each pass here and are caught
                // only by the sum check.
                for (BhdlAndMjBean ml : register) {
                    if (bean.getCode().equals(ml.getCode())) {
                        if(NumberUtils.parseDouble(bean.getMj(), 0.0) < NumberUtils.parseDouble(ml.getMj(), 0.0)) {

                            if (null != errorData) {
                                errorData.setCode(ml.getCode());
                                errorData.setMj(ml.getMj());
                                errorData.setGdlcqx(ml.getGdlcqx());
                                errorData.setGdlcqxtx(ml.getGdlcqxtx());
                                errorData.setNysc(ml.getNysc());
                            }
                            // The inner break ends the submitted loop and the check after it ends
                            // the stored loop, so the first failing pair is the one reported.
                            checkRet = BhdlErroType.SINGLE_MJ;
                            break;

                        }
                    }
                }

                if(checkRet == BhdlErroType.SINGLE_MJ){
                    break;
                }
            }

            //巡查图斑属性里的不含地类面积总和必须大于等于提报的不含地类面积总和
            if (checkRet == BhdlErroType.NONE) {
                // BigDecimal.valueOf(double) uses the double's string form, so adding 0.1 and 0.2
                // gives exactly 0.3 rather than the binary sum.
                BigDecimal regTotal = BigDecimal.valueOf(0) ;
                //巡查图斑属性里不含地类的面积总和
                for(BhdlAndMjBean reg: regLst){
                    regTotal = regTotal.add(BigDecimal.valueOf(NumberUtils.parseDouble(reg.getMj(), 0.0)));
                }
                //提报的不含地类面积总和
                BigDecimal sumTotal = BigDecimal.valueOf(0) ;
                for(BhdlAndMjBean mm: register){
                    sumTotal = sumTotal.add(BigDecimal.valueOf(NumberUtils.parseDouble(mm.getMj(), 0.0)));
                }
                // Example: stored 10 and 5 total 15 while submitted 8 and 8 total 16, giving
                // SUM_MJ; equal totals pass.
                if(regTotal.doubleValue() < sumTotal.doubleValue()){
                    checkRet = BhdlErroType.SUM_MJ;
                }
            }
        }

        return checkRet;
    }
}
