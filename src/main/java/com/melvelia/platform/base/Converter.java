/*
 * Contract for turning one value into a value of another type.
 */
package com.melvelia.platform.base;

public interface Converter<FromType, ToType>
{
	ToType convert(FromType input);
}
