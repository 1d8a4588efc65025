/*
 * Checks the mapping from device location codes to region codes. Listed locations give their code
 * and are not on-prem. Anything else, null included, gives null and counts as on-prem.
 */
package com.norriria.model.region;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LocationToRegionConverterTest {

    @Test
    void knownLocationsMapToTheirRegionCode() {
        assertEquals("41", LocationToRegionConverter.convertDeviceLocationToRegion("NA-CA-TOR"));
        assertEquals("01", LocationToRegionConverter.convertDeviceLocationToRegion("NA-US-BOS"));
        assertEquals("12", LocationToRegionConverter.convertDeviceLocationToRegion("EU-DE-FRA"));
        // "EU-DE-FRA" and "AS-IN-BLR" share code "12", so several locations can map to one region.
        assertEquals("12", LocationToRegionConverter.convertDeviceLocationToRegion("AS-IN-BLR"));
        assertEquals("24", LocationToRegionConverter.convertDeviceLocationToRegion("APAC-AU-SYD"));
        assertFalse(LocationToRegionConverter.isOnPrem("NA-US-BOS"));
    }

    @Test
    void unknownLocationsGiveNullAndCountAsOnPrem() {
        // Matching is exact: lower case or an extra suffix gives null, and a null location gives
        // null instead of throwing.
        assertNull(LocationToRegionConverter.convertDeviceLocationToRegion("na-us-bos"));
        assertNull(LocationToRegionConverter.convertDeviceLocationToRegion("NA-US-BOS-2"));
        assertNull(LocationToRegionConverter.convertDeviceLocationToRegion(null));
        // isOnPrem is true for a location with no region code, including null.
        assertTrue(LocationToRegionConverter.isOnPrem("LAB-1"));
        assertTrue(LocationToRegionConverter.isOnPrem(null));
    }
}
