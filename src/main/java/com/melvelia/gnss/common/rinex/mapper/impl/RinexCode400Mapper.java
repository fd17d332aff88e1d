/*
 * Extends RinexCode304Mapper directly with no changes, so its tables match that class's.
 */
package com.melvelia.gnss.common.rinex.mapper.impl;

public class RinexCode400Mapper extends RinexCode304Mapper {

}
