/*
 * Holds the settings for using an external storage server: its URL, a bucket name prefix and a
 * region. It is a mutable bean, built empty and filled through setters or set in one step by the
 * three-argument constructor. It compares by value, so two instances with the same three settings
 * are equal and hash alike.
 */
package com.zalvavel.services.common.model.info;

/**
 * Represents the required information to perform an external storage usage
 */
public class ExternalStorageInfo {
    private String externalStorageServerUrl;
    private String bucketNamePrefix;
    private String region;

    public ExternalStorageInfo() {
    }

    public ExternalStorageInfo(String externalStorageServerUrl, String bucketNamePrefix, String region) {
        this.externalStorageServerUrl = externalStorageServerUrl;
        this.bucketNamePrefix = bucketNamePrefix;
        this.region = region;
    }

    public String getExternalStorageServerUrl() {
        return externalStorageServerUrl;
    }

    public void setExternalStorageServerUrl(String externalStorageServerUrl) {
        this.externalStorageServerUrl = externalStorageServerUrl;
    }

    public String getBucketNamePrefix() {
        return bucketNamePrefix;
    }

    public void setBucketNamePrefix(String bucketNamePrefix) {
        this.bucketNamePrefix = bucketNamePrefix;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExternalStorageInfo that = (ExternalStorageInfo) o;

        // Fields are compared in this order and the first mismatch returns false, so all three
        // must be equal for a match.
        if (!externalStorageServerUrl.equals(that.externalStorageServerUrl)) return false;
        if (!bucketNamePrefix.equals(that.bucketNamePrefix)) return false;
        return region.equals(that.region);

    }

    @Override
    public int hashCode() {
        // Works out to 31*31*hash(url) + 31*hash(prefix) + hash(region), with int overflow
        // wrapping silently. It uses the same three fields as equals, so equal objects get equal
        // hashes.
        int result = externalStorageServerUrl.hashCode();
        result = 31 * result + bucketNamePrefix.hashCode();
        result = 31 * result + region.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ExternalStorageInfo{" +
                "externalStorageServerUrl='" + externalStorageServerUrl + '\'' +
                ", bucketNamePrefix='" + bucketNamePrefix + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
