package com.norriria.model.region;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

/**
 * Map between device location to region code
 */
public class DeviceLocationToRegionCodeConstants
{
	public static final String DEFAULT_REGION_CODE = "01";

	/**
	 * Insertion order matters: the Canada pattern must precede the general North America one,
	 * which would also match "NA-CA-...".
	 */
	public static final LinkedHashMap<Pattern, PerfectoAwsRegion> CONVERSION_TABLE = new LinkedHashMap<Pattern, PerfectoAwsRegion>()
	{
		{
			put(Pattern.compile("NA-CA-[A-Z]{2,5}"), PerfectoAwsRegion.CA_CENTRAL_1);			// Canada
			put(Pattern.compile("NA-[A-Z]{2,5}-[A-Z]{2,5}"), PerfectoAwsRegion.US_EAST_1);		// North America
			// Europe and Asia locations both map to the same region.
			put(Pattern.compile("EU-[A-Z]{2,5}-[A-Z]{2,5}|AS-[A-Z]{2,5}-[A-Z]{2,5}"), PerfectoAwsRegion.EU_CENTRAL_1);	// Europe/North Africa & Asia
			put(Pattern.compile("APAC-[A-Z]{2,5}-[A-Z]{2,5}"), PerfectoAwsRegion.AP_SOUTHEAST_2);	// Australia & New Zealand
		}
	};
}
