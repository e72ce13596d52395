/*
 * A plain mutable holder with no checks: the setters store what they are given, so the locations
 * list is the caller's own list, and it is null until it is set.
 */
package com.dormelia.zdysyxj.model;

import java.util.List;

/**
 * One fix from LocationUtils: the place names found for it and its coordinates.
 */
public class LocationAllBean {
    private List<String> locations;
    /**
     * Both coordinates are 0.0 until set, and nothing here tells an unset coordinate from a real
     * zero.
     */
    private double latitude;
    private double longitude;

    public List<String> getLocations() {
        return locations;
    }

    public void setLocations(List<String> locations) {
        this.locations = locations;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
