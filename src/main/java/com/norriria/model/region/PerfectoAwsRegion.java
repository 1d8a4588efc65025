/*
 * Lists the AWS regions with their two-digit region codes. It builds read-only lookup maps in both
 * directions once, when the class loads. The static block runs after every constant is built, so
 * values() is complete there.
 */
package com.norriria.model.region;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

public enum PerfectoAwsRegion {
    US_EAST_1("us-east-1", "01"),
    US_WEST_1("us-west-1", "02"),
    US_WEST_2("us-west-2", "03"),
    EU_WEST_1("eu-west-1", "11"),
    EU_CENTRAL_1("eu-central-1", "12"),
    AP_NORTHEAST_1("ap-northeast-1", "21"),
    AP_NORTHEAST_2("ap-northeast-2", "22"),
    AP_SOUTHEAST_1("ap-southeast-1", "23"),
    AP_SOUTHEAST_2("ap-southeast-2", "24"),
    SA_EAST_1("sa-east-1", "31"),
    CA_CENTRAL_1("ca-central-1", "41"),
    AP_SOUTH_1("ap-south-1", "51");

    private static final Map<String, String> awsRegionToRegionCodeMap;
    private static final Map<String, String> regionCodeToAwsRegionMap;
    private final String awsRegion;
    private final String regionCode;

    static {
        // Collectors.toMap throws on a duplicate key, so every AWS region name and every region
        // code must be unique, or class loading fails.
        awsRegionToRegionCodeMap = Collections.unmodifiableMap(Arrays.stream(values())
                .collect(Collectors.toMap(PerfectoAwsRegion::getAwsRegion, PerfectoAwsRegion::getRegionCode)));
        regionCodeToAwsRegionMap = Collections.unmodifiableMap(Arrays.stream(values())
                .collect(Collectors.toMap(PerfectoAwsRegion::getRegionCode, PerfectoAwsRegion::getAwsRegion)));
    }

    PerfectoAwsRegion(String awsRegion, String regionCode) {
        this.awsRegion = awsRegion;
        this.regionCode = regionCode;
    }

    public static Map<String, String> awsRegionToRegionCodeMap() {
        return awsRegionToRegionCodeMap;
    }

    public static Map<String, String> regionCodeToAwsRegionMap() {
        return regionCodeToAwsRegionMap;
    }

    /**
     * This is a linear scan over the constants; an unknown or null code gives null, for example
     * fromCode("24") gives AP_SOUTHEAST_2.
     */
    public static PerfectoAwsRegion fromCode(String code) {
        return Arrays.stream(PerfectoAwsRegion.values())
                .filter(x -> x.regionCode.equals(code))
                .findFirst()
                .orElse(null);
    }

    public String getAwsRegion() {
        return awsRegion;
    }

    public String getRegionCode() {
        return regionCode;
    }
}
