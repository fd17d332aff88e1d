/*
 * Extracts dilution-of-precision values from a single NMEA text sentence. parseDopFromNmea trims
 * the input and rejects it if a '*' checksum is present but does not match. It then tries the GSA
 * pattern, which carries PDOP, HDOP and VDOP, and falls back to the GGA pattern, which carries
 * only HDOP. Every failure path returns an all-null DOPValues instead of throwing, and the first
 * result with any non-negative value is returned. DOPValues is an immutable holder whose validity
 * is fixed when it is built.
 */
package com.melvelia.platform.nmea;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NMEA DOP值解析器
 * 从NMEA语句中提取PDOP、HDOP、VDOP信息
 */
public class NmeaDopParser {
    
    private static final String TAG = "NmeaDopParser";
    
    // GSA - GNSS DOP and Active Satellites (推荐，包含完整DOP信息)
    private static final Pattern GSA_PATTERN = Pattern.compile(
        "\\$([A-Z]{2})GSA,(.)\\,(.)\\,(.*?)\\,(.*?)\\,(.*?)\\,(.*?)\\,(.*?)\\,(.*?)\\,(.*?)\\,(.*?)\\,(.*?)\\,(.*?)\\,(.*?)\\,(.*?)\\,([0-9.]+)?\\,([0-9.]+)?\\,([0-9.]+)?(?:\\,[0-9A-F])?\\*(..)"
    );
    
    // GGA - GPS Fix Data (包含HDOP)
    private static final Pattern GGA_PATTERN = Pattern.compile(
        "\\$[A-Z]{2}GGA,([^,]*),([^,]*),([^,]*),([^,]*),([^,]*),([^,]*),([^,]*),([0-9.]+)?,([^,]*),([^,]*),([^,]*),([^,]*),([^,]*),([^,]*)\\*[A-F0-9]{2}"
    );
    
    /**
     * DOP值容器类
     */
    public static class DOPValues {
        /**
         * Each DOP value is null when its field was empty or was not a usable number.
         */
        private final Double pdop;
        private final Double hdop;
        private final Double vdop;
        /**
         * Fixed at construction; parseDopFromNmea checks it to decide whether to return a result
         * or to try the next sentence type.
         */
        private final boolean valid;
        
        public DOPValues(Double pdop, Double hdop, Double vdop) {
            this.pdop = pdop;
            this.hdop = hdop;
            this.vdop = vdop;
            // 只有当至少有一个DOP值有效时才认为是有效的
            this.valid = (pdop != null && pdop >= 0) || 
                        (hdop != null && hdop >= 0) || 
                        (vdop != null && vdop >= 0);
        }
        
        /**
         * This is the shared failure result for every parse path. With all three values null,
         * isValid returns false.
         */
        public static DOPValues createInvalid() {
            return new DOPValues(null, null, null);
        }
        
        public Double getPdop() {
            return pdop;
        }
        
        public Double getHdop() {
            return hdop;
        }
        
        public Double getVdop() {
            return vdop;
        }
        
        public boolean isValid() {
            return valid;
        }
        
        /**
         * 获取DOP质量描述
         */
        public String getQualityDescription() {
            if (!isValid()) {
                return "无效数据";
            }
            
            // 使用最小的DOP值来评估
            Double worstDop = null;
            // Example: with PDOP 2.5, HDOP 1.2 and VDOP 2.1, these three steps leave 1.2, which
            // falls in the band below 2.0.
            if (pdop != null) worstDop = pdop;
            if (hdop != null && (worstDop == null || hdop < worstDop)) worstDop = hdop;
            if (vdop != null && (worstDop == null || vdop < worstDop)) worstDop = vdop;
            
            if (worstDop == null) {
                return "未知";
            }
            
            // The bands are half-open and checked in ascending order. For example, 1.0 lands in
            // the second band, 19.99 in the fifth, and 20.0 or more in the last.
            if (worstDop < 1.0) {
                return "理想";
            } else if (worstDop < 2.0) {
                return "优秀";
            } else if (worstDop < 5.0) {
                return "良好";
            } else if (worstDop < 10.0) {
                return "一般";
            } else if (worstDop < 20.0) {
                return "较差";
            } else {
                return "不可用";
            }
        }
        
        @Override
        public String toString() {
            // Only non-null values are printed, each followed by a comma, then the validity flag
            // and quality band. For example, an HDOP-only result prints "DOP Values - HDOP: 1.2,
            // Valid: true (...)".
            StringBuilder sb = new StringBuilder();
            sb.append("DOP Values - ");
            if (pdop != null) {
                sb.append("PDOP: ").append(pdop).append(", ");
            }
            if (hdop != null) {
                sb.append("HDOP: ").append(hdop).append(", ");
            }
            if (vdop != null) {
                sb.append("VDOP: ").append(vdop).append(", ");
            }
            sb.append("Valid: ").append(valid).append(" (").append(getQualityDescription()).append(")");
            return sb.toString();
        }
    }
    
    /**
     * 验证NMEA语句的校验和
     */
    private static boolean isValidChecksum(String sentence) {
        // A sentence with no '*' passes this check, but both patterns require a '*', so it is
        // still rejected at the matching stage.
        int checksumIndex = sentence.indexOf('*');
        if (checksumIndex == -1) {
            // 没有校验和，跳过验证
            return true;
        }
        
        String dataPart = sentence.substring(0, checksumIndex);
        String checksumPart = sentence.substring(checksumIndex + 1);
        
        // 计算校验和
        int calculatedChecksum = 0;
        // Starting at index 1 leaves out the first character, which is the '$' in a well-formed
        // sentence. Example: "$AB*03" gives 0x41 ^ 0x42 = 0x03.
        for (int i = 1; i < dataPart.length(); i++) {
            calculatedChecksum ^= dataPart.charAt(i);
        }
        
        // The two uppercase hex digits are compared with all the text after '*', upper-cased. Any
        // extra characters there make the comparison fail.
        String expectedChecksum = String.format("%02X", calculatedChecksum);
        return expectedChecksum.equals(checksumPart.toUpperCase());
    }
    
    /**
     * 验证数字字段是否有效
     */
    private static boolean isValidNumericValue(String value) {
        // Empty comma fields arrive as "" and unmatched optional GSA groups arrive as null; both
        // count as an absent value.
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        
        try {
            // The patterns' [0-9.] class admits text such as "1.2.3", which fails to parse here
            // and returns false instead of throwing.
            double numValue = Double.parseDouble(value);
            // DOP值应该是非负数且不应该是NaN或Infinity
            return !Double.isNaN(numValue) && !Double.isInfinite(numValue) && numValue >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    /**
     * 从NMEA语句中解析DOP值
     * 
     * @param nmeaSentence NMEA语句
     * @return DOP值容器，如果解析失败返回无效的DOPValues
     */
    public static DOPValues parseDopFromNmea(String nmeaSentence) {
        // Null or whitespace-only input yields the invalid result without reaching the checksum or
        // the matchers.
        if (nmeaSentence == null || nmeaSentence.trim().isEmpty()) {

            return DOPValues.createInvalid();
        }
        
        try {
            // Trimming first keeps surrounding whitespace and line endings out of both the
            // checksum text and the full-string pattern match.
            String sentence = nmeaSentence.trim();
            
            // 验证校验和
            if (!isValidChecksum(sentence)) {
                new StringBuilder().append("NMEA checksum verification failed: ").append(sentence);
                return DOPValues.createInvalid();
            }
            
            // 首先尝试解析GSA语句（包含最完整的DOP信息）
            DOPValues values = parseGsaSentence(sentence);
            if (values.isValid()) {
                return values;
            }
            
            // 如果GSA解析失败，尝试解析GGA语句（至少包含HDOP）
            values = parseGgaSentence(sentence);
            if (values.isValid()) {
                return values;
            }
            
            new StringBuilder().append("No DOP information found in NMEA sentence: ").append(sentence);
            return DOPValues.createInvalid();
            
        } catch (Exception e) {
            // Any runtime failure above becomes the invalid result, so callers never receive an
            // exception from this method.
            new StringBuilder().append("Error parsing NMEA sentence: ").append(nmeaSentence);
            return DOPValues.createInvalid();
        }
    }
    
    /**
     * 解析GGA语句，提取HDOP
     */
    private static DOPValues parseGgaSentence(String sentence) {
        Matcher matcher = GGA_PATTERN.matcher(sentence);
        // matches() requires the whole trimmed sentence to fit the pattern, so extra or missing
        // comma fields reject it.
        if (matcher.matches()) {
            try {
                // Group 8 is the eighth field after the sentence id: time, latitude, N/S,
                // longitude, E/W, fix quality, satellite count, then HDOP.
                String hdopStr = matcher.group(8);
                
                if (!isValidNumericValue(hdopStr)) {
                    return DOPValues.createInvalid();
                }
                
                Double hdop = Double.parseDouble(hdopStr);
                return new DOPValues(null, hdop, null);
                
            } catch (Exception e) {
                new StringBuilder().append("Error parsing GGA sentence: ").append(sentence);
                return DOPValues.createInvalid();
            }
        }
        
        return DOPValues.createInvalid();
    }
    
    /**
     * 解析GSA语句，提取PDOP、HDOP、VDOP
     */
    private static DOPValues parseGsaSentence(String sentence) {
        // Group 1 is the talker and groups 2 and 3 are the mode fields. Groups 4 to 15 are the
        // twelve satellite slots, and 16 to 18 are PDOP, HDOP and VDOP. An optional hex system id
        // before '*' is matched without being captured.
        Matcher matcher = GSA_PATTERN.matcher(sentence);
        if (matcher.matches()) {
            try {
                // GSA格式: $GPGSA,mode1,mode2,satellites...,pdop,hdop,vdop*checksum
                String pdopStr = matcher.group(16);
                String hdopStr = matcher.group(17);
                String vdopStr = matcher.group(18);
                
                // Each field is checked on its own, so a GSA sentence that gives only HDOP still
                // returns a partial result.
                Double pdop = isValidNumericValue(pdopStr) ? Double.parseDouble(pdopStr) : null;
                Double hdop = isValidNumericValue(hdopStr) ? Double.parseDouble(hdopStr) : null;
                Double vdop = isValidNumericValue(vdopStr) ? Double.parseDouble(vdopStr) : null;
                
                // 至少应该有一个有效的DOP值
                if (pdop == null && hdop == null && vdop == null) {
                    return DOPValues.createInvalid();
                }
                
                return new DOPValues(pdop, hdop, vdop);
                
            } catch (Exception e) {
                new StringBuilder().append("Error parsing GSA sentence: ").append(sentence);
                return DOPValues.createInvalid();
            }
        }
        
        return DOPValues.createInvalid();
    }
    

}
