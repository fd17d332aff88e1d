package com.melvelia.platform.base;

import com.melvelia.platform.logger.QXWZLogger;

/**
 * Base for converters: a null input and any exception thrown by onConvert both come back as null
 * instead of propagating.
 */
public abstract class AbstractConverter<FromType, ToType>
	implements Converter<FromType, ToType>
{
	private boolean           allowNull;

	/**
	 *
	 * Entry point for all conversions.
	 * Handles logging, null checks etc. 
	 * 
	 */
	@Override
	public ToType convert(FromType value)
	{
		// Null input never reaches onConvert; the warning is logged only when nulls are not
		// allowed.
		if ( value == null )
		{
			if ( !getAllowNull() )
			{
				QXWZLogger.w("QXWZSDK", getSubClass() + " Cannot convert null value");
			}
			return null;
		}

		try
		{
			return  onConvert(value);
		}
		catch (Exception e)
		{
			String text = value.toString();
			// keep the log entry short
			if ( text.length() > 2000 )
			{
				text = text.substring(0, 2000);
			}
			QXWZLogger.e("QXWZSDK", getSubClass() + ": Problem converting " + text + ":" + e);
		}
		
		return null;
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
	abstract protected ToType onConvert(FromType input)
		throws Exception;

	public void setAllowNull(boolean value)
	{
		allowNull = value;
	}	
}
