/*
 * Mutable pair of boxed latitude and longitude values, with value equality and a readable
 * toString.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable location the devices report while the tests run, in decimal degrees (WGS84). Both
 * values start null to mean unset.
 */
public class LocationMockDetails implements Serializable {

    /**
     * Boxed Double, so each coordinate can be null on its own; nothing checks ranges, so any
     * double, NaN included, can be stored.
     */
    private Double latitude;
    private Double longitude;

    public LocationMockDetails() {
    }

    /**
     * Either argument may be null, leaving that coordinate unset.
     */
    public LocationMockDetails(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocationMockDetails that = (LocationMockDetails) o;
        // Objects.equals falls back on Double.equals, so 0.0 and -0.0 count as unequal, while two
        // NaN values count as equal.
        return Objects.equals(latitude, that.latitude) && Objects.equals(longitude, that.longitude);
    }

    @Override
    public int hashCode() {
        // Matches equals, since both rely on Double's own equals and hashCode.
        return Objects.hash(latitude, longitude);
    }

    @Override
    public String toString() {
        // A new instance prints as LocationMockDetails{latitude=null, longitude=null}.
        return "LocationMockDetails{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
