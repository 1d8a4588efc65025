/*
 * Describes network conditions to emulate: latency, packet loss, inbound and outbound bandwidth,
 * packet corruption, reordering and duplication, delay jitter and correlation. It also holds lists
 * of blocked destinations and ports, a flag for generating a HAR file and a profile name. A new
 * instance has empty lists, generateHarFile false and every other field null, and the
 * thirteen-argument constructor replaces all of them at once. equals and hashCode walk the same
 * thirteen fields in the same order and treat two nulls as equal.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetworkEmulationDetails implements Serializable {

    public NetworkEmulationDetails() {
    }

    /**
     * Every field is overwritten, so passing null for a list or for generateHarFile replaces the
     * non-null default with null. The lists are kept by reference.
     */
    public NetworkEmulationDetails(Integer latency, Float packetLoss, Integer bandwidthIn, Integer bandwidthOut, Float packetCorruption, Float packetReordering, Float packetDuplication, Integer delayJitter, Float correlation, List<String> blockedDestinations, List<String> blockedPorts, Boolean generateHarFile, String profile) {
        this.latency = latency;
        this.packetLoss = packetLoss;
        this.bandwidthIn = bandwidthIn;
        this.bandwidthOut = bandwidthOut;
        this.packetCorruption = packetCorruption;
        this.packetReordering = packetReordering;
        this.packetDuplication = packetDuplication;
        this.delayJitter = delayJitter;
        this.correlation = correlation;
        this.blockedDestinations = blockedDestinations;
        this.blockedPorts = blockedPorts;
        this.generateHarFile = generateHarFile;
        this.profile = profile;
    }

    /**
     * Numeric fields are stored without range checks, so null stands for an unset value and any
     * number, negative included, is kept as given.
     */
    private Integer latency;
    /**
     * Float fields compare through Float.equals, which uses the bit pattern, so 0.0f and -0.0f are
     * unequal while two NaN values are equal.
     */
    private Float packetLoss;
    private Integer bandwidthIn;
    private Integer bandwidthOut;
    private Float packetCorruption;
    private Float packetReordering;
    private Float packetDuplication;
    private Integer delayJitter;
    private Float correlation;
    /**
     * Both lists start empty rather than null, so on a default instance entries can be added
     * through the getters straight away.
     */
    private List<String> blockedDestinations = new ArrayList<>();
    private List<String> blockedPorts = new ArrayList<>();
    /**
     * Starts false, not null, so a default instance carries an explicit false for this flag.
     */
    private Boolean generateHarFile = false;
    private String profile;

    public Integer getLatency() {
        return latency;
    }

    public void setLatency(Integer latency) {
        this.latency = latency;
    }

    public Float getPacketLoss() {
        return packetLoss;
    }

    public void setPacketLoss(Float packetLoss) {
        this.packetLoss = packetLoss;
    }

    public Integer getBandwidthIn() {
        return bandwidthIn;
    }

    public void setBandwidthIn(Integer bandwidthIn) {
        this.bandwidthIn = bandwidthIn;
    }

    public Integer getBandwidthOut() {
        return bandwidthOut;
    }

    public void setBandwidthOut(Integer bandwidthOut) {
        this.bandwidthOut = bandwidthOut;
    }

    public Float getPacketCorruption() {
        return packetCorruption;
    }

    public void setPacketCorruption(Float packetCorruption) {
        this.packetCorruption = packetCorruption;
    }

    public Float getPacketReordering() {
        return packetReordering;
    }

    public void setPacketReordering(Float packetReordering) {
        this.packetReordering = packetReordering;
    }

    public Float getPacketDuplication() {
        return packetDuplication;
    }

    public void setPacketDuplication(Float packetDuplication) {
        this.packetDuplication = packetDuplication;
    }

    public Integer getDelayJitter() {
        return delayJitter;
    }

    public void setDelayJitter(Integer delayJitter) {
        this.delayJitter = delayJitter;
    }

    public Float getCorrelation() {
        return correlation;
    }

    public void setCorrelation(Float correlation) {
        this.correlation = correlation;
    }

    /**
     * Returns the live list; adding an entry changes what equals and hashCode see, so an instance
     * must not be changed while held in a hash-based collection.
     */
    public List<String> getBlockedDestinations() {
        return blockedDestinations;
    }

    /**
     * Accepts null, after which getBlockedDestinations returns null and any caller adding entries
     * gets a NullPointerException.
     */
    public void setBlockedDestinations(List<String> blockedDestinations) {
        this.blockedDestinations = blockedDestinations;
    }

    /**
     * Behaves like getBlockedDestinations: entries added here change equality and hashing.
     */
    public List<String> getBlockedPorts() {
        return blockedPorts;
    }

    public void setBlockedPorts(List<String> blockedPorts) {
        this.blockedPorts = blockedPorts;
    }

    public Boolean getGenerateHarFile() {
        return generateHarFile;
    }

    /**
     * Accepts null, which then prints as null and equals only another null flag.
     */
    public void setGenerateHarFile(Boolean generateHarFile) {
        this.generateHarFile = generateHarFile;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetworkEmulationDetails that = (NetworkEmulationDetails) o;

        // Each line returns false at the first field that differs. A null field matches only a
        // null field on the other side, so a null list and an empty list differ.
        if (latency != null ? !latency.equals(that.latency) : that.latency != null) return false;
        if (packetLoss != null ? !packetLoss.equals(that.packetLoss) : that.packetLoss != null)
            return false;
        if (bandwidthIn != null ? !bandwidthIn.equals(that.bandwidthIn) : that.bandwidthIn != null)
            return false;
        if (bandwidthOut != null ? !bandwidthOut.equals(that.bandwidthOut) : that.bandwidthOut != null)
            return false;
        if (packetCorruption != null ? !packetCorruption.equals(that.packetCorruption) : that.packetCorruption != null)
            return false;
        if (packetReordering != null ? !packetReordering.equals(that.packetReordering) : that.packetReordering != null)
            return false;
        if (packetDuplication != null ? !packetDuplication.equals(that.packetDuplication) : that.packetDuplication != null)
            return false;
        if (delayJitter != null ? !delayJitter.equals(that.delayJitter) : that.delayJitter != null)
            return false;
        if (correlation != null ? !correlation.equals(that.correlation) : that.correlation != null)
            return false;
        // List equality is ordered, so ["a", "b"] and ["b", "a"] make two instances unequal.
        if (blockedDestinations != null ? !blockedDestinations.equals(that.blockedDestinations) : that.blockedDestinations != null)
            return false;
        if (blockedPorts != null ? !blockedPorts.equals(that.blockedPorts) : that.blockedPorts != null)
            return false;
        if (generateHarFile != null ? !generateHarFile.equals(that.generateHarFile) : that.generateHarFile != null)
            return false;
        return profile != null ? profile.equals(that.profile) : that.profile == null;

    }

    @Override
    public int hashCode() {
        // A default instance hashes as follows. The nine null fields give 0, each empty list has
        // hash 1, giving 31*0+1 = 1 and then 31*1+1 = 32. The false flag adds 1237 for 31*32+1237
        // = 2229, and the null profile gives 31*2229 = 69099.
        int result = latency != null ? latency.hashCode() : 0;
        result = 31 * result + (packetLoss != null ? packetLoss.hashCode() : 0);
        result = 31 * result + (bandwidthIn != null ? bandwidthIn.hashCode() : 0);
        result = 31 * result + (bandwidthOut != null ? bandwidthOut.hashCode() : 0);
        result = 31 * result + (packetCorruption != null ? packetCorruption.hashCode() : 0);
        result = 31 * result + (packetReordering != null ? packetReordering.hashCode() : 0);
        result = 31 * result + (packetDuplication != null ? packetDuplication.hashCode() : 0);
        result = 31 * result + (delayJitter != null ? delayJitter.hashCode() : 0);
        result = 31 * result + (correlation != null ? correlation.hashCode() : 0);
        result = 31 * result + (blockedDestinations != null ? blockedDestinations.hashCode() : 0);
        result = 31 * result + (blockedPorts != null ? blockedPorts.hashCode() : 0);
        result = 31 * result + (generateHarFile != null ? generateHarFile.hashCode() : 0);
        result = 31 * result + (profile != null ? profile.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only profile is quoted; the lists print through their own toString.
        return "NetworkEmulationDetails{" +
                "latency=" + latency +
                ", packetLoss=" + packetLoss +
                ", bandwidthIn=" + bandwidthIn +
                ", bandwidthOut=" + bandwidthOut +
                ", packetCorruption=" + packetCorruption +
                ", packetReordering=" + packetReordering +
                ", packetDuplication=" + packetDuplication +
                ", delayJitter=" + delayJitter +
                ", correlation=" + correlation +
                ", blockedDestinations=" + blockedDestinations +
                ", blockedPorts=" + blockedPorts +
                ", generateHarFile=" + generateHarFile +
                ", profile='" + profile + '\'' +
                '}';
    }
}
