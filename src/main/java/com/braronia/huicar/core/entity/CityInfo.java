/*
 * Serializable wrapper for a single city name, with a fixed serialVersionUID.
 */
package com.braronia.huicar.core.entity;

import java.io.Serializable;

public class CityInfo implements Serializable {

    private static final long serialVersionUID = -1375957233736158967L;

    public String cityName;
}
