/*
 * Range-checks two int values for message types 1004 and 1012 and only logs a warning when one is
 * out of range; nothing is returned or thrown, so callers cannot act on the result.
 */
package com.melvelia.gnss.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 检查位置校正信息范围是否越界
 */
public class PositionUtils {

	private static final Logger logger = LoggerFactory.getLogger(PositionUtils.class);
	/**
	 * The bounds are powers of two held as doubles, for example 2^24 = 16,777,216, and the int
	 * arguments are widened to double for comparison.
	 */
	private static final double UPPER24 = Math.pow((double) 2, 24);
	private static final double UPPER13 = Math.pow((double) 2, 13);
	private static final double LOWER13 = -Math.pow((double) 2, 13);
	private static final double UPPER25 = Math.pow((double) 2, 25);
	private static final double UPPER19 = Math.pow((double) 2, 19);
	private static final double LOWER19 = -Math.pow((double) 2, 19);
        
        /**
	 * 函数描述:
	 *           分别对1004/1012电文检出非精确位置具体值范围
	 * 
	 * @param int messageType
	 * @param int singleCliMulti
	 * @param int latitude
	 * @param int longtitude
	 */
	public static void checkoutofScope(int messageType, int singleCliMulti, int latitude, int longtitude) {
		// Bounds are inclusive: for 1004 with singleCliMulti 0, a latitude of 16,777,216 passes
		// and 16,777,217 logs a warning. Other message types, and singleCliMulti values other than
		// 0 and 1, are not checked.
		if (messageType == 1004) {
			// 单系统：1004--gpssinglecliaux 数据
			if (singleCliMulti == 0) {
				if (latitude > UPPER24 || latitude < 0) {
					logger.warn("outofScope {} {} {} {}", messageType, singleCliMulti, latitude, longtitude);
					return;
				} else if (longtitude > UPPER19 || longtitude < -UPPER19) {
					logger.warn("outofScope {} {} {} {}", messageType, singleCliMulti, latitude, longtitude);
					return;
				}
				// 多系统：1004--gpsmultiCliaux 数据
			} else if (singleCliMulti == 1) {
				// Both values must lie within [-2^13, 2^13] and [-2^19, 2^19], and one warning
				// covers either failure.
				if (latitude > UPPER13 || latitude < LOWER13 || longtitude > UPPER19 || longtitude < LOWER19) {
					logger.warn("outofScope {} {} {} {} ", messageType, singleCliMulti, latitude, longtitude);
					return;
				}
			}

			// 1012--GLOblesinglecliaux数据
		} else if (messageType == 1012) {
			// 单系统：1012--glssinglecliaux 数据
			if (singleCliMulti == 0) {
				// Same as the 1004 single case, except that latitude may reach 2^25, which is
				// 33,554,432.
				if (latitude > UPPER25 || latitude < 0) {
					logger.warn("outofScope {} {} {} {}", messageType, singleCliMulti, latitude, longtitude);
					return;
				} else if (longtitude > UPPER19 || longtitude < -UPPER19) {
					logger.warn("outofScope {} {} {} {}", messageType, singleCliMulti, latitude, longtitude);
					return;
				}

				// 多系统：1012--glsmultiCliaux 数据
			} else if (singleCliMulti == 1) {
				if (latitude > UPPER13 || latitude < LOWER13 || longtitude > UPPER19 || longtitude < LOWER19) {
					logger.warn("outofScope {} {} {} {}", messageType, singleCliMulti, latitude, longtitude);
					return;
				}
			}
		}
		return;
	}
}
