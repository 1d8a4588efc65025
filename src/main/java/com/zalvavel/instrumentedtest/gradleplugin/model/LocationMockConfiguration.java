package com.zalvavel.instrumentedtest.gradleplugin.model;

import java.util.Objects;

/**
 * Mutable holder for the mocked device location, in decimal degrees (WGS84). Like
 * NetworkEmulationConfiguration, the setters use the bare field name for the DSL
 * (locationMock { latitude 32.08; longitude 34.78 }); the config file binds through the fields.
 */
public class LocationMockConfiguration {

    /**
     * No range is checked here; a value outside -90..90 reaches the service unchanged.
     */
    private Double latitude;
    private Double longitude;

    public LocationMockConfiguration() {
    }

    public Double getLatitude() {
        return latitude;
    }

    public void latitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void longitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocationMockConfiguration that = (LocationMockConfiguration) o;
        // Objects.equals goes through Double.equals: two NaN values are equal, while 0.0 and -0.0
        // are not; two unset holders are equal.
        return Objects.equals(latitude, that.latitude) && Objects.equals(longitude, that.longitude);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }

    @Override
    public String toString() {
        return "LocationMockConfiguration{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
