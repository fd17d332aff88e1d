package com.melvelia.gnss.common.ssr.cell;

public class CellUtil {
	/**
	 * STD key
	 */
	public final static String SUB_TYPE_STD = "STD";
	
	/**
	 * STEC key
	 */
	public final static String SUB_TYPE_STEC = "STEC";
	
	/**
	 * ZTD key
	 */
	public final static String SUB_TYPE_ZTD = "ZTD";
	/**
	 * 获取STD 查找表key
	 * 
	 * @param cellId
	 * @return
	 */
	public static String getStdKey(String cellId) {
		// Keys join the id and the type with an underscore, for example "12" gives "12_STD". A
		// null id gives "null_STD", as Java string concatenation does.
		return cellId + "_" + SUB_TYPE_STD;
	}

	/**
	 * 获取STEC 查找表key
	 * 
	 * @param cellId
	 * @return
	 */
	public static String getStecKey(String cellId) {
		return cellId + "_" + SUB_TYPE_STEC;
	}

	/**
	 * 获取ZTD 查找表key
	 * 
	 * @param cellId
	 * @return
	 */
	public static String getZtdKey(String cellId) {
		return cellId + "_" + SUB_TYPE_ZTD;
	}

}
