/*
 * Describes one data field as an unsigned integer of length 4. Its name, type and length are
 * exposed both as static constants and through the abstract getters.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.fieldtype;

import com.melvelia.gnss.common.rtcm.v3x.tools.core.AbstractNumbericDF;

public class DFMSMExtSateInfo extends AbstractNumbericDF {

	public static final String name = "Extended Satellite Information";

	private static final long serialVersionUID = 1L;

	public static final DataType type = DataType._uint;

	public static final int length = 4;

	@Override
	public DataType getDataType() {
		return type;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public String getName() {
		return name;
	}

}
