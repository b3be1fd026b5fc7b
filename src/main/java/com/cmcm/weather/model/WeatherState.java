package com.cmcm.weather.model;

public class WeatherState {
    private int level;
    private WeatherCondition condition;

    /**
     * An unknown cmCode maps to NA; level is stored as given, unchecked.
     */
    public WeatherState(final int cmCode, final int level){
        this.condition = WeatherCondition.fromCode(cmCode);
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
    public WeatherCondition getCondition() {
        return condition;
    }
}
