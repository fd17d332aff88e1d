/*
 * Adds nothing, so it builds exactly the tables of RinexCode304Mapper.
 */
package com.melvelia.gnss.common.rinex.mapper.impl;

public class RinexCode305Mapper extends RinexCode304Mapper {

}
