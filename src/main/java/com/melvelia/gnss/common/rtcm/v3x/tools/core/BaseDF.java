/*
 * Root of the data field types. Each field reports a name and a DataType tag, the same enum that
 * DFUtils.readValue switches on. DFRange holds numeric bounds for range checks.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.core;

import java.io.Serializable;

public abstract class BaseDF<T> implements Serializable {

	public static class DFRange {
		private Number min, max;

		public DFRange(Number min, Number max) {
			super();
			this.min = min;
			this.max = max;
		}

		@Override
		public String toString() {
			return "Range(" + min + " ~ " + max + ")";
		}

		public boolean validate(Object value) {
			boolean canBeNumber = Number.class.isInstance(value);
			if (!canBeNumber && !value.getClass().isPrimitive()) {
				return false;
			}

			// Bounds are inclusive, so for the range 0 ~ 15 the value 15 passes and 16 fails. The
			// value is parsed from its string form, so it must not be null.
			double d = Double.parseDouble(value.toString());
			return (d >= min.doubleValue()) && d <= max.doubleValue();
		}
	}

	public enum DataType {
		_bit,

		_int,
		_uint,
		_intS,
		_char8,
		_utf8,
		_byteArray,;
	}

	private static final long serialVersionUID = 1L;

	public abstract DataType getDataType();

	public abstract String getName();

}
