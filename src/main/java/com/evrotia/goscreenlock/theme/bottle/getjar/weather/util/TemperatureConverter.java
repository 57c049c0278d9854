package com.evrotia.goscreenlock.theme.bottle.getjar.weather.util;

/**
 * Temperature conversions for the weather panel.
 */
public final class TemperatureConverter
{
	/**
	 * Fahrenheit to Celsius in whole degrees: 59 gives 15.
	 */
	public static float toCelsius(float fahrenheit)
	{
		return Math.round((fahrenheit - 32) * 5 / 9f);
	}
}
