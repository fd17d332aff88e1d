/*
 * Template base for filling a native struct from a Java value. convert checks the arguments for
 * null, delegates to the subclass's onConvert, and turns any exception into a logged error naming
 * both runtime classes, so callers only ever see a boolean success flag.
 */
package com.melvelia.platform.base;

import com.melvelia.platform.jni.common.AbstractNativeStruct;
import com.melvelia.platform.logger.QXWZLogger;

public abstract class AbstractNativeStructConverter<FromType, ToType extends AbstractNativeStruct<?>>
{
	private boolean           allowNull;

	public boolean convert(FromType in, ToType out)
	{
		// With allowNull set, null arguments are not rejected here and are passed straight on to
		// onConvert.
		if ((in == null || out == null) && !getAllowNull())
		{
			QXWZLogger.w("QXWZSDK", getSubClass() + " Cannot convert null value");
			return false;
		}

		try
		{
			return  onConvert(in, out);
		}
		catch (Exception e)
		{
			String inClass = "null";
			String outClass = "null";
			if ( in != null )
			{
				inClass = in.getClass().getName();
			}
			if ( out != null )
			{
				outClass = out.getClass().getName();
			}

			QXWZLogger.e("QXWZSDK", getSubClass() + ": Problem converting from :"+ inClass+
					" to: " + outClass + ": " + e.getMessage() + ": " + e);
			return false;
		}
	}

	public boolean getAllowNull()
	{
		return allowNull;
	}

	protected Class<?> getSubClass()
	{
		return getClass();
	}

	/**
	 * This method is where any errors are thrown.
	 *
	 */
	abstract protected boolean onConvert(FromType in, ToType out)
		throws Exception;

	public void setAllowNull(boolean value)
	{
		allowNull = value;
	}	
}
