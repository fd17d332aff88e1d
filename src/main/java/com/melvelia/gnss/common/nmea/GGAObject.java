/*
 * Parses, checks, edits and writes back NMEA GGA position sentences. The sentence is kept as a
 * 15-element string array, indexed by the public int constants. parse checks the shape and the XOR
 * checksum before splitting, and generateGGAStr joins the array and adds a new checksum. Typed
 * getters convert a text field on first use and cache the result; typed setters write both the
 * cache and the formatted text. After using setters, call generateGGAStr so that toString, which
 * prefers the stored orgGGA, shows the changes.
 */
package com.melvelia.gnss.common.nmea;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

public class GGAObject {
    /**
     * 海拔高度
     */
    public static final int ALTITUDE = 9;

    /**
     * 高度单位
     */
    public static final int ALTITUDE_UNITS = 10;

    /**
     * 默认GGA头
     */
    public static final String DEF_GGA_HEAD = "$GPGGA";

    /**
     * 差分GPS校正时间
     */
    public static final int DGPS_AGE = 13;
    /**
     * 差分GPS参考站ID 空，记录为 ""
     */
    public static final int DGPS_STATION_ID = 14;
    private static final String EMPTY = "";
    /**
     * 定位修正状态,为0表示没有定位
     * 0-Fix not valid before positioning system operational 定位系统运行前定位无效
     * 1-GPS fix单点GPS 2-Differential GPS fix (DGNSS), SBAS 伪距差分GPS
     * 3-GPS PPS fix 4-Real Time Kinematic固定解RTK 5-Float RTK 6-Estimated (dead reckoning)
     * 预测（航位推测）
     * 7-Manual input mode 8-Simulation mode 9-WAAS fix
     */
    public static final int FIX_QUALITY = 6;

    /**
     * 2-Differential GPS fix (DGNSS), SBAS 伪距差分GPS
     */
    public static final String FIX_QUALITY_DGPS = "2";
    /**
     * 6-Estimated (dead reckoning) 预测（航位推测）
     */
    public static final String FIX_QUALITY_ESTIMATED = "6";
    /**
     * 4-Real Time Kinematic固定解RTK
     */
    public static final String FIX_QUALITY_FIX = "4";
    /**
     * 5-Float RTK
     */
    public static final String FIX_QUALITY_FLOAT = "5";
    /**
     * 0-Fix not valid before positioning system operational 定位系统运行前定位无效
     */
    public static final String FIX_QUALITY_INVALID = "0";
    /**
     * 7-Manual input mode
     */
    public static final String FIX_QUALITY_MANUAL = "7";
    /**
     * 3-GPS PPS fix
     */
    public static final String FIX_QUALITY_PPS = "3";
    /**
     * 8-Simulation mode
     */
    public static final String FIX_QUALITY_SIMULATED = "8";
    /**
     * 1-GPS fix单点GPS
     */
    public static final String FIX_QUALITY_SINGLE = "1";
    /**
     * 9-WAAS fix
     */
    public static final String FIX_QUALITY_WAAS = "9";
    /**
     * 椭球和海平面的高度，必须加上
     */
    public static final int GEOIDAL_HEIGHT = 11;
    /**
     * GGA 头部信息位置
     */
    public static final int GGA_HEAD = 0;
    /**
     * 纬度度数格式
     */
    private static final String GGA_LAT_DEGREE_FORMAT = "00";
    /**
     * 经度度数格式
     */
    private static final String GGA_LNG_DEGREE_FORMAT = "000";
    /**
     * 纬度经度分钟方式格式,最多保留11位小数
     */
    private static final String GGA_LNG_LAT_MINUTE_FORMAT = "00.00#########";
    /**
     * GGA最小长度
     */
    public static final int GGA_MIN_LENGTH = 20;
    /**
     * GGA属性个数
     */
    public static final int GGA_PROP_SIZE = 15;
    /**
     * 高度单位
     */
    public static final int HEIGHT_UNITS = 12;
    /**
     * 水平精度因子,或称水平精度降低因子
     */
    public static final int HORIZONTAL_DILUTION = 8;
    /**
     * 纬度，格式为 ddmm.mmmm
     */
    public static final int LATITUDE = 2;
    /**
     * 纬度半球 N/S
     */
    public static final int LAT_HEMISPHERE = 3;
    /**
     * 南北半球：北
     */
    public static final String LAT_HEMISPHERE_N = "N";
    /**
     * 南北半球：南
     */
    public static final String LAT_HEMISPHERE_S = "S";
    /**
     * 高度单位 F=英尺
     */
    public static final String LENGTH_UNITS_F = "F";
    /**
     * 高度单位 M=米
     */
    public static final String LENGTH_UNITS_M = "M";
    /**
     * 经度，格式为 dddmm.mmmm
     */
    public static final int LONGITUDE = 4;
    /**
     * 经度半球 E/W
     */
    public static final int LON_HEMISPHERE = 5;
    /**
     * 东西半球：东
     */
    public static final String LON_HEMISPHERE_E = "E";
    /**
     * 东西半球：西
     */
    public static final String LON_HEMISPHERE_W = "W";
    /**
     * 卫星数量
     */
    public static final int SATELLITES_IN_USE = 7;
    /**
     * UTC时间，格式为 hhmmss.ss
     */
    public static final int UTC_TIME = 1;

    /**
     * 定位修正状态数组，为0表示没有定位 0-Fix not valid before positioning system operational
     * 定位系统运行前定位无效 1-GPS fix单点GPS 2-Differential GPS fix
     * (DGNSS), SBAS 伪距差分GPS 3-GPS PPS fix 4-Real Time Kinematic固定解RTK 5-Float RTK
     * 6-Estimated (dead reckoning) 预测（航位推测） 7-Manual input mode 8-Simulation mode 9-WAAS fix
     */
    public static final String[] FIX_QUALITYS = new String[] { "0", "1", "2", "3", "4", "5", "6",
                    "7", "8", "9" };
    // GGA 属性
    private Double                altitude;
    /**
     * These are cached typed views of the text fields. Null means not yet converted or not
     * parseable, so a field that fails to parse is parsed again on each get.
     */
    private Double                dgpsAge;
    private Integer               dgpsStationId;
    private Double                geoidalHeight;
    private Double                horizontalHDOP;

    private Double                latitude;
    private Double                longitude;
    private Integer               satelliteCount;
    private Calendar              time;
    /**
     * Holds the 15 fields. After parse, the last field no longer has its "*hh" suffix, so joining
     * the array gives text ready for a new checksum.
     */
    private String[]              props;
    /**
     * Holds the last sentence that was parsed or generated. toString returns it instead of
     * rebuilding the text.
     */
    private String                orgGGA;

    /**
     * Starts with the default header and 14 empty fields. orgGGA is null, so the first toString
     * builds the text.
     */
    public GGAObject() {
        this.orgGGA = null;
        this.props = new String[] { DEF_GGA_HEAD, "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "" };
    }

    /**
     * Called only by parse. It takes over the split array as it is.
     */
    private GGAObject(String[] props, String orgGGA) {
        this.props = props;
        this.orgGGA = orgGGA;
    }

    /**
     * exclusive-OR the bytes between, but not including, "$" and "*"
     * 
     * @param nemaString
     * @return
     */
    public static byte calculateChecksum(String nemaString) {
        char[] input = nemaString.toCharArray();

        // Starts from the second character, since index 0 is taken to be '$'. A string shorter
        // than two characters throws here.
        byte checksum = (byte) input[1]; // Removing dollar sign

        // XORs each later character up to the first '*', or to the end if there is none. That lets
        // generateGGAStr checksum the text before the '*' is added. For "$A,B": 0x41 ^ 0x2C =
        // 0x6D, and 0x6D ^ 0x42 = 0x2F.
        for (int i = 2; i < input.length; i++) {
            if (input[i] == '*') {
                break; // Stop processing before the asterisk
            }

            checksum ^= (byte) input[i];
        }

        return checksum;
    }

    /**
     * Both bounds are inclusive, so -10000 and 10000 pass.
     */
    public static boolean checkAltitude(double alt) {
        return !(alt < -10000) && !(alt > 10000);
    }

    public static boolean checkAltitudeUnits(String alt) {
        return parseLengthUnits(alt) != null;
    }

    /**
     * 是否差分GPS
     * 
     * @param age
     * @return
     */
    public static boolean checkDgpsAge(double age) {
        // Zero counts as a valid age; only negative values fail.
        return !(age < 0);
    }

    /**
     * 差分GPS参考站ID是否正确
     * 
     * @param id
     * @return
     */
    public static boolean checkDgpsStationId(int id) {
        // Accepts 0 to 9999, the values that paddingZeroForDgpsStationId renders as four digits.
        return id >= 0 && id <= 9999;
    }

    /**
     * Only the exact one-character strings "0" to "9" match. There is no trimming, so " 1" fails.
     */
    public static boolean checkFixQuality(String quality) {
        return parseFixQuality(quality) != null;
    }

    /**
     * 查看海拔高度是否正确
     * 
     * @param height
     * @return
     */
    public static boolean checkGeoidalHeight(double height) {
        return !(height < -10000) && !(height > 10000);
    }

    public static boolean checkGeoidalHeightUnits(String unit) {
        return parseLengthUnits(unit) != null;
    }

    /**
     * Inclusive range 0 to 100.
     */
    public static boolean checkHorizontalHDOP(double pdop) {
        return !(pdop < 0) && !(pdop > 100);
    }

    /**
     * Case-insensitive, because parseLatHemisphere uppercases first. A null input fails.
     */
    public static boolean checkLatHemisphere(String latHemisphe) {
        return parseLatHemisphere(latHemisphe) != null;
    }

    public static boolean checkLatitude(double latitude) {
        return !(latitude < -90) && !(latitude > 90);
    }

    public static boolean checkLonHemisphere(String lonHemisphe) {
        return parseLonHemisphere(lonHemisphe) != null;
    }

    public static boolean checkLongitude(double longitude) {
        return !(longitude < -180) && !(longitude > 180);
    }

    public static boolean checkSatelliteCount(int count) {
        return count >= 0;
    }

    public static boolean checkTime(String timeStr) {
        return parseTime(timeStr) != null;
    }

    /**
     * decimal degrees to DDDmm.mmmmmmmmm （degree：度）.(min: 分)
     * 
     * @param degree 度
     * @param degreePattern 度 格式
     * @param minPattern 分格式
     * @return
     */
    private static String formatDegree(double degree, String degreePattern, String minPattern) {
        StringBuffer sb = new StringBuffer(GGA_MIN_LENGTH);
        DecimalFormat degFormat = new DecimalFormat();
        degFormat.applyPattern(degreePattern);

        // Whole degrees and minutes are written side by side with no separator; 4.5 degrees
        // latitude gives "04" + "30.00" = "0430.00".
        // The sign is dropped; the hemisphere field carries the direction.
        degree = Math.abs(degree);
        // After taking the absolute value, the cast truncates to whole degrees. For 0.93333333333,
        // hodu is 0 and the remainder is about 55.9999999998 minutes.
        int hodu = (int) degree;
        StringBuffer append = sb.append(degFormat.format(hodu));
        // The same formatter is reused with the minute pattern. Minutes are padded to two integer
        // digits and at least two decimals, so 5.5 minutes becomes "05.50".
        degFormat.applyPattern(minPattern);
        String format = degFormat.format((degree - hodu) * 60);
        return append.append(format).toString();
    }

    /**
     * 格式化纬度
     * 
     * @param degree 度数
     * @return 返回 00+纬度分钟 格式的字符串
     */
    private static String formatLatitude(double degree) {
        return formatDegree(degree, GGA_LAT_DEGREE_FORMAT, GGA_LNG_LAT_MINUTE_FORMAT);
    }

    /**
     * 格式化经度
     * 
     * @param degree 度数
     * @return 返回 000+经度分钟 格式的字符串
     */
    private static String formatLongitude(double degree) {
        return formatDegree(degree, GGA_LNG_DEGREE_FORMAT, GGA_LNG_LAT_MINUTE_FORMAT);
    }

    /**
     * 判断是否Gga格式
     * 
     * @param gga
     * @return
     */
    private static boolean isGGAPattern(String gga) {
        // Checks shape only: at least 20 characters, '$' first, "GGA" at positions 3-5, and '*'
        // third from the end. Any two characters at positions 1-2 are accepted, and exactly two
        // characters are left for the checksum.
        return !StringUtils.isEmpty(gga) && gga.length() >= GGA_MIN_LENGTH && gga.charAt(0) == '$'
               && gga.charAt(3) == 'G' && gga.charAt(4) == 'G' && gga.charAt(5) == 'A'
               && gga.charAt(gga.length() - 3) == '*';
    }

    /**
     * Demo that parses a sample sentence and prints each decoded field. The printed Date uses the
     * current date with the parsed time of day.
     */
    public static void main(String[] args) {
        // The altitude field ".0" parses to 0.0, and the station field "0" gives 0 once parse has
        // removed "*56".
        GGAObject gga = parse("$GPGGA,041437,5328.75206,N,00756.31288,E,2,15,1.2,.0,M,0,M,5,0*56");
        System.out.println(gga);
        System.out.println(gga.generateGGAStr());
        System.out.println(new Date(gga.getTime().getTimeInMillis()));
        System.out.println(gga.getLatitude());
        System.out.println(gga.getLatHemisphere());
        System.out.println(gga.getLongitude());
        System.out.println(gga.getLonHemisphere());
        System.out.println(gga.getFixQuality());
        System.out.println(gga.getSatelliteCount() + "      " + gga.getProperty(SATELLITES_IN_USE));
        System.out.println(gga.getHorizontalHDOP());
        System.out.println(gga.getAltitude());
        System.out.println(gga.getAltitudeUnits());
        System.out.println(gga.getGeoidalHeight());
        System.out.println(gga.getGeoidalHeightUnits());
        System.out.println(gga.getDgpsAge());
        System.out.println(gga.getDgpsStationId());
        System.out.println("ss:" + gga.getProperty(14));
        System.out.println(formatLongitude(0.93333333333));
        System.out.println(formatLatitude(4.5));
        new GGAObject();
    }

    public static String paddingZeroForDgpsStationId(Integer stationd) {
        // Null gives "". setProperty keeps that as an empty field.
        if (stationd == null) {
            return "";
        } else if (stationd > 999) {
            return stationd.toString();
        } else if (stationd > 99) {
            return "0" + stationd;
        } else if (stationd > 9) {
            return "00" + stationd;
        } else {
            return "000" + stationd;
        }
    }

    public static String paddingZeroForSatelliteCount(int count) {
        // Pads to at least two digits: 7 gives "07", and 12 stays "12".
        return count < 10 ? "0" + count : String.valueOf(count);
    }

    /**
     * 补0
     * 
     * @param sb
     * @param time
     */
    public static void paddingZeroForTime(StringBuilder sb, int time) {
        if (time < 10) {
            sb.append("0");
        }
        sb.append(time);
    }

    /**
     * 补0
     * 
     * @param sb
     * @param milliSecond
     */
    public static void paddingZeroFormilliSecond(StringBuilder sb, int milliSecond) {
        // Milliseconds are cut down to hundredths, and the remainder is dropped, not rounded. So
        // 456 ms gives 45, written "45", and 50 ms gives 5, written "05".
        milliSecond = milliSecond / 10;
        if (milliSecond < 10) {
            sb.append("0");
        }
        sb.append(milliSecond);
    }

    public static GGAObject parse(String gga) {
        if (!isGGAPattern(gga)) {
            return null;
        }

        // 获取校验和，计算比对
        String sumStr = gga.substring(gga.length() - 3 + 1, gga.length());
        // Once isGGAPattern has passed, '*' sits third from the end, so this substring is always
        // two characters long.
        if (sumStr.length() != 2) {
            return null;
        }

        try {
            // XOR over 7-bit ASCII stays in 00-7F, which fits a signed byte. A pair that is not
            // hex throws, and the sentence is rejected.
            byte sumByte = Byte.parseByte(sumStr, 16);
            if (calculateChecksum(gga) != sumByte) {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }

        // split drops trailing empty strings. The last field still holds "*hh", though, so a
        // well-formed sentence gives exactly 15 parts.
        String[] props = gga.split(",");
        if (props.length != GGA_PROP_SIZE) {
            return null;
        }

        // 校验正确，去除末尾校验和
        String sm = props[14];
        // Cuts off the three-character "*hh", so "0*56" becomes "0".
        props[14] = sm.substring(0, sm.length() - 3);
        // orgGGA keeps the input, so toString returns the exact text that was parsed.
        return new GGAObject(props, gga);
    }

    public static String parseFixQuality(String fixQuality) {
        for (String s : FIX_QUALITYS) {
            if (s.equals(fixQuality)) {
                // Returns the constant from FIX_QUALITYS rather than the caller's string, so a
                // match always gives the canonical instance.
                return s;
            }
        }
        return null;
    }

    public static String parseLatHemisphere(String latHemisphe) {
        if (latHemisphe == null) {
            return null;
        }

        // Uppercasing makes "n" become "N". Anything else gives null.
        String s = latHemisphe.toUpperCase();
        if (LAT_HEMISPHERE_N.equals(s)) {
            return LAT_HEMISPHERE_N;
        }
        if (LAT_HEMISPHERE_S.equals(s)) {
            return LAT_HEMISPHERE_S;
        }
        return null;
    }

    /**
     * 分钟转度
     * 
     * @param strLatitude 纬度分钟格式
     * @return
     */
    public static Double parseLatitude(String strLatitude) {
        Double latitude;
        try {
            // The first two characters are degrees and the rest are minutes: "5328.75206" gives 53
            // + 28.75206/60 ≈ 53.479201. The sign comes from the separate hemisphere field, which
            // this method does not read. Null, short or non-numeric input yields null.
            String hodu = strLatitude.substring(0, 2);
            String min = strLatitude.substring(2);
            latitude = Double.parseDouble(min) / 60 + Integer.parseInt(hodu);
        } catch (Exception e) {
            return null;
        }

        return checkLatitude(latitude) ? latitude : null;
    }

    public static String parseLengthUnits(String unit) {
        if (unit == null) {
            return null;
        }
        // Uppercasing means "m" and "f" are accepted as "M" and "F".
        String s = unit.toUpperCase();
        if (LENGTH_UNITS_M.equals(s)) {
            return LENGTH_UNITS_M;
        }
        if (LENGTH_UNITS_F.equals(s)) {
            return LENGTH_UNITS_F;
        }
        return null;
    }

    public static String parseLonHemisphere(String lonHemisphe) {
        if (lonHemisphe == null) {
            return null;
        }

        String s = lonHemisphe.toUpperCase();
        if (LON_HEMISPHERE_E.equals(s)) {
            return LON_HEMISPHERE_E;
        }
        if (LON_HEMISPHERE_W.equals(s)) {
            return LON_HEMISPHERE_W;
        }
        return null;
    }

    /**
     * 分钟转度
     * 
     * @param strLongitude 经度分钟格式
     * @return
     */
    public static Double parseLongitude(String strLongitude) {
        Double longitude;
        try {
            // Uses three degree digits: "00756.31288" gives 7 + 56.31288/60 ≈ 7.938548. The result
            // is then checked against ±180.
            String hodu = strLongitude.substring(0, 3);
            String min = strLongitude.substring(3);
            longitude = Double.parseDouble(min) / 60 + Integer.parseInt(hodu);
        } catch (Exception e) {
            return null;
        }

        return checkLongitude(longitude) ? longitude : null;
    }

    public static Calendar parseTime(String strTime) {
        if (StringUtils.isEmpty(strTime)) {
            return null;
        }

        int length = strTime.length();
        // (UTC)有不规范格式数据：053948.00，所以最小为6，由于没有定义上限，暂定为10
        if (length >= 6 && length <= 10) {
            int i = strTime.indexOf('.');
            // Six characters must have no dot. Longer ones must have the dot right after the
            // seconds, so "041437" and "041437.5" pass but "04143.75" fails.
            if ((length == 6 && i != -1) || (length > 6 && i != 6)) {
                return null;
            }
            int milliSecond = 0;
            int hour, minutes, second;
            try {
                // The date fields come from Calendar.getInstance(), which means today in the
                // default time zone. Only the time of day is overwritten below.
                Calendar calendar = Calendar.getInstance();
                hour = Integer.parseInt(strTime.substring(0, 2)); // 时0-23
                if (hour < 0 || hour > 23) {
                    return null;
                }
                minutes = Integer.parseInt(strTime.substring(2, 4)); // 分0-59
                if (minutes < 0 || minutes > 59) {
                    return null;
                }
                second = Integer.parseInt(strTime.substring(4, 6)); // 秒0-59
                if (second < 0 || second > 59) {
                    return null;
                }
                if (i == 6) {
                    // The digits after the dot become milliseconds: ".5" gives 500 and ".123"
                    // gives 123. intValue truncates any extra precision, so ".9999" gives 999.
                    double d = Double.parseDouble("0." + strTime.substring(7));
                    milliSecond = new Double(d * 1000).intValue();
                    if (milliSecond > 999) {
                        return null;
                    }
                }

                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minutes);
                calendar.set(Calendar.SECOND, second);
                calendar.set(Calendar.MILLISECOND, milliSecond);
                return calendar;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds hhmmss.ss. Only hundredths survive, so 04:14:37.456 becomes "041437.45". A null time
     * gives null.
     */
    public static String timeToStringWithMS(Calendar time) {
        if (time == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        paddingZeroForTime(sb, time.get(Calendar.HOUR_OF_DAY)); // 时0-23
        paddingZeroForTime(sb, time.get(Calendar.MINUTE)); // 分0-59
        paddingZeroForTime(sb, time.get(Calendar.SECOND)); // 秒0-59
        sb.append(".");
        paddingZeroFormilliSecond(sb, time.get(Calendar.MILLISECOND));
        return sb.toString();
    }

    public static Double toDouble(String value) {
        // Empty or non-numeric text gives null instead of throwing. The caching getters treat null
        // as not yet known.
        if (StringUtils.isEmpty(value)) {
            return null;
        }

        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Integer toInteger(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String generateGGAStr() {
        // commons-lang join writes null elements as empty text between the commas.
        String result = StringUtils.join(props, ",");
        // The checksum is taken over the joined text before '*' is added. calculateChecksum skips
        // index 0, which is expected to hold '$'.
        String hexChecksum = Integer.toHexString(calculateChecksum(result)).toUpperCase();
        // Pads a one-digit hex value to two digits, so 0x5 becomes "05".
        result += "*" + (hexChecksum.length() == 1 ? "0" + hexChecksum : hexChecksum);
        // Updates orgGGA, so later toString calls return this new text.
        orgGGA = result;
        return result;
    }

    /**
     * Converts the text field on the first call and caches the result. An empty or bad field stays
     * null and is tried again on the next call. The other numeric getters follow the same pattern.
     */
    public Double getAltitude() {
        Double result = altitude;
        if (result == null) {
            result = toDouble(getProperty(ALTITUDE));
            altitude = result;
        }
        return result;
    }

    public String getAltitudeUnits() {
        return getProperty(ALTITUDE_UNITS);
    }

    public Double getDgpsAge() {
        Double result = dgpsAge;
        if (result == null) {
            result = toDouble(getProperty(DGPS_AGE));
            dgpsAge = result;
        }
        return result;
    }

    public Integer getDgpsStationId() {
        Integer result = dgpsStationId;
        if (result == null) {
            result = toInteger(getProperty(DGPS_STATION_ID));
            dgpsStationId = result;
        }
        return result;
    }

    public String getFixQuality() {
        return getProperty(FIX_QUALITY);
    }

    public Double getGeoidalHeight() {
        Double result = geoidalHeight;
        if (result == null) {
            result = toDouble(getProperty(GEOIDAL_HEIGHT));
            geoidalHeight = result;
        }
        return result;
    }

    public String getGeoidalHeightUnits() {
        return getProperty(HEIGHT_UNITS);
    }

    public Double getHorizontalHDOP() {
        Double result = horizontalHDOP;
        if (result == null) {
            result = toDouble(getProperty(HORIZONTAL_DILUTION));
            horizontalHDOP = result;
        }
        return result;
    }

    public String getLatHemisphere() {
        return getProperty(LAT_HEMISPHERE);
    }

    public Double getLatitude() {
        Double result = latitude;
        if (result == null) {
            result = parseLatitude(getProperty(LATITUDE));
            latitude = result;
        }
        return result;
    }

    public String getLonHemisphere() {
        return getProperty(LON_HEMISPHERE);
    }

    public Double getLongitude() {
        Double result = longitude;
        if (result == null) {
            result = parseLongitude(getProperty(LONGITUDE));
            longitude = result;
        }
        return result;
    }

    /**
     * No bounds check is made, so an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getProperty(int index) {
        return props[index];
    }

    /**
     * Returns the live array. Edits made through it change the sentence but do not touch the
     * cached typed values.
     */
    public String[] getProps() {
        return props;
    }

    public Integer getSatelliteCount() {
        Integer result = satelliteCount;
        if (result == null) {
            result = toInteger(getProperty(SATELLITES_IN_USE));
            satelliteCount = result;
        }
        return result;
    }

    public Calendar getTime() {
        Calendar result = time;
        if (result == null) {
            result = parseTime(getProperty(UTC_TIME));
            time = result;
        }
        return result;
    }

    /**
     * Writes the cache and the text together. String.valueOf renders 12 as "12.0".
     */
    public void setAltitude(double a) {
        this.altitude = a;
        setProperty(ALTITUDE, String.valueOf(a));
    }

    public void setAltitudeUnits(String units) {
        // Known units are stored in upper case. Unknown text is stored as given, not rejected. The
        // other text setters follow the same rule.
        String s = parseLengthUnits(units);
        setProperty(ALTITUDE_UNITS, s != null ? s : units);
    }

    public void setDgpsAge(double age) {
        this.dgpsAge = age;
        setProperty(DGPS_AGE, String.valueOf(age));
    }

    public void setDgpsStationId(int stationId) {
        this.dgpsStationId = stationId;
        // The station id is padded, so 5 is written as "0005".
        setProperty(DGPS_STATION_ID, paddingZeroForDgpsStationId(stationId));
    }

    public void setFixQuality(String fixQuality) {
        String s = parseFixQuality(fixQuality);
        setProperty(FIX_QUALITY, s != null ? s : fixQuality);
    }

    public void setGeoidalHeight(double geoidalHeight) {
        this.geoidalHeight = geoidalHeight;
        setProperty(GEOIDAL_HEIGHT, String.valueOf(geoidalHeight));
    }

    public void setGeoidalHeightUnits(String units) {
        String s = parseLengthUnits(units);
        setProperty(HEIGHT_UNITS, s != null ? s : units);
    }

    public void setHorizontalHDOP(double hdop) {
        this.horizontalHDOP = hdop;
        setProperty(HORIZONTAL_DILUTION, String.valueOf(hdop));
    }

    public void setLatHemisphere(String latHemisphe) {
        String s = parseLatHemisphere(latHemisphe);
        setProperty(LAT_HEMISPHERE, s != null ? s : latHemisphe);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
        // The stored text is the absolute value in ddmm.mm form, so the hemisphere must be set
        // separately. setLatitude(-4.5) writes "0430.00" and leaves the hemisphere field
        // unchanged.
        setProperty(LATITUDE, formatLatitude(latitude));
    }

    public void setLonHemisphere(String lonHemisphe) {
        String s = parseLonHemisphere(lonHemisphe);
        setProperty(LON_HEMISPHERE, s != null ? s : lonHemisphe);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
        // Same as setLatitude, but with three degree digits: 7.5 is written as "00730.00".
        setProperty(LONGITUDE, formatLongitude(longitude));
    }

    public String setProperty(int index, String value) {
        // Null and empty both become "", so the stored field is never null and join writes an
        // empty slot.
        if (StringUtils.isEmpty(value)) {
            value = "";
        }
        props[index] = value;
        return value;
    }

    public void setProps(String[] props) {
        // The typed caches are not cleared, so a getter that already cached a value keeps
        // returning it after the array is swapped.
        this.props = props;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
        // The count is padded to two digits, so 8 is written as "08".
        setProperty(SATELLITES_IN_USE, paddingZeroForSatelliteCount(satelliteCount));
    }

    public void setTime(Calendar time) {
        this.time = time;
        // For a null time, timeToStringWithMS returns null, and setProperty stores an empty field.
        setProperty(UTC_TIME, timeToStringWithMS(time));
    }

    public void setTime(Date time) {
        if (time == null) {
            this.setTime((Calendar) null);
        } else {
            // The Date is converted in UTC, so the hours written into the sentence are UTC hours,
            // not local ones.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(time);
            this.setTime(calendar);
        }
    }

    @Override
    public String toString() {
        // Returns the parsed or last generated text. With no such text yet, it generates one,
        // which also sets orgGGA.
        return orgGGA == null ? generateGGAStr() : orgGGA;
    }
}
