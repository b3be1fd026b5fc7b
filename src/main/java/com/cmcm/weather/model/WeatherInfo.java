package com.cmcm.weather.model;

/**
 * Plain holder; state stays null and level 0 until a caller assigns them.
 */
public class WeatherInfo {
    public WeatherState state;
    public int level;

}
