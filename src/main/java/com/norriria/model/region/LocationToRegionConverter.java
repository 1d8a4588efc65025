/*
 * Turns a device location string into a region code by taking the first whole-string match in the
 * ordered conversion table. A location that is null or matches nothing counts as on-premises.
 */
package com.norriria.model.region;

import java.util.Optional;
import java.util.regex.Pattern;

public class LocationToRegionConverter {

    public static String convertDeviceLocationToRegion(String location) {
        String regionCode = null;
        if (location != null) {
            // For example, "NA-CA-TOR" matches the Canada pattern first and gives "41", while
            // "NA-US-BOS" gives "01".
            Optional<Pattern> matchingPattern = DeviceLocationToRegionCodeConstants.CONVERSION_TABLE.keySet()
                    .stream().filter(key -> key.matcher(location).matches()).findFirst();

            if (matchingPattern.isPresent() && DeviceLocationToRegionCodeConstants.CONVERSION_TABLE
                    .containsKey(matchingPattern.get())) {
                regionCode = DeviceLocationToRegionCodeConstants.CONVERSION_TABLE.get(matchingPattern.get())
                        .getRegionCode();
            }
        }
        return regionCode;
    }

    public static boolean isOnPrem(String location) {
        return convertDeviceLocationToRegion(location) == null;
    }
}
