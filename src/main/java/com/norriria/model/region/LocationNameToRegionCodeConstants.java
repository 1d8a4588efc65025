/*
 * Maps location-name regular expressions to AWS regions in a LinkedHashMap, so iteration follows
 * insertion order. DEFAULT_REGION_CODE is "01". The letter groups match two to five uppercase
 * ASCII letters.
 */
package com.norriria.model.region;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

/**
 * Map between device location to region code
 */
public class LocationNameToRegionCodeConstants {
    public static final String DEFAULT_REGION_CODE = "01";

    public static final LinkedHashMap<Pattern, PerfectoAwsRegion> CONVERSION_TABLE = new LinkedHashMap<Pattern, PerfectoAwsRegion>() {
        {
            String anyLetterSequence = "[A-Z]{2,5}";
            // The Canada entry sits before the general North America entry because "NA-CA-TOR"
            // matches both patterns, and only iteration order separates them.
            put(Pattern.compile("NA-CA-" + anyLetterSequence), PerfectoAwsRegion.CA_CENTRAL_1);            // Canada
            put(Pattern.compile("NA-" + anyLetterSequence + "-" + anyLetterSequence), PerfectoAwsRegion.US_EAST_1);        // North America
            put(Pattern.compile("EU-" + anyLetterSequence + "-" + anyLetterSequence + "|AS-" + anyLetterSequence + "-" + anyLetterSequence), PerfectoAwsRegion.EU_CENTRAL_1);    // Europe/North Africa & Asia
            put(Pattern.compile("APAC-" + anyLetterSequence + "-" + anyLetterSequence), PerfectoAwsRegion.AP_SOUTHEAST_2);    // Australia & New Zealand
        }
    };
}
