/*
 * Mutable holder for network emulation settings: latency, jitter, packet loss, corruption,
 * reordering and duplication rates, correlation, blocked destinations and ports, HAR generation, a
 * profile name and inbound and outbound bandwidth. Values are set through a partial constructor or
 * through setters that drop the usual "set" prefix, so code that expects JavaBean setter names
 * finds only the getters. equals, hashCode and toString cover all thirteen fields, which makes two
 * configurations with the same settings interchangeable as map keys or in sets.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import java.util.List;

public class NetworkEmulationConfiguration 
{
	private Integer latency;
	private Float packetLoss;
	private Float packetCorruption;
	private Float packetReordering;
	private Float packetDuplication;
	private Integer delayJitter;
	private Float correlation;
	private List<String> blockedDestinations;
	private List<String> blockedPorts;
	/**
	 * Defaults to true through the field initializer, so the no-argument constructor yields HAR
	 * generation on, while the full constructor overwrites it with whatever it is given, null
	 * included.
	 */
	private Boolean generateHarFile = true;
	private String profile;
	private Integer bandwidthIn;
	private Integer bandwidthOut;

	public NetworkEmulationConfiguration()
	{

	}
	/**
	 * Takes eleven of the thirteen settings; bandwidthIn and bandwidthOut stay null until their
	 * setters are called.
	 */
	public NetworkEmulationConfiguration( Integer latency, Float packetLoss, Float packetCorruption, Float packetReordering, Float packetDuplication,  Integer delayJitter, 
			Float correlation,	List<String> blockedDestinations, 
			List<String> blockedPorts, Boolean generateHarFile, String profile)			
	{
		this.latency = latency;
		this.packetLoss = packetLoss;
		this.packetCorruption = packetCorruption;
		this.packetReordering = packetReordering;
		this.packetDuplication = packetDuplication;
		this.delayJitter = delayJitter;
		this.correlation = correlation;
		// The lists are stored by reference, so later changes the caller makes to them show
		// through here and also change equals and hashCode results.
		this.blockedDestinations = blockedDestinations;
		this.blockedPorts = blockedPorts;
		this.generateHarFile = generateHarFile;
		this.profile = profile;
	}

	/**
	 * The bandwidth values are plain Integers with no range check; null means not set.
	 */
	public Integer getBandwidthIn() {
		return bandwidthIn;
	}

	/**
	 * Named without a "set" prefix, like every setter in this class.
	 */
	public void bandwidthIn(Integer bandwidthIn) {
		this.bandwidthIn = bandwidthIn;
	}

	public Integer getBandwidthOut() {
		return bandwidthOut;
	}

	public void bandwidthOut(Integer bandwidthOut) {
		this.bandwidthOut = bandwidthOut;
	}

	public Integer getLatency() {
		return latency;
	}

	public void latency(Integer latency) {
		this.latency = latency;
	}

	public Float getPacketLoss() {
		return packetLoss;
	}

	public void packetLoss(Float packetLoss) {
		this.packetLoss = packetLoss;
	}

	public Float getPacketCorruption() {
		return packetCorruption;
	}

	public void packetCorruption(Float packetCorruption) {
		this.packetCorruption = packetCorruption;
	}

	public Float getPacketReordering() {
		return packetReordering;
	}

	public void packetReordering(Float packetReordering) {
		this.packetReordering = packetReordering;
	}

	public Float getPacketDuplication() {
		return packetDuplication;
	}

	public void packetDuplication(Float packetDuplication) {
		this.packetDuplication = packetDuplication;
	}

	public Integer getDelayJitter() {
		return delayJitter;
	}

	public void delayJitter(Integer delayJitter) {
		this.delayJitter = delayJitter;
	}

	public Float getCorrelation() {
		return correlation;
	}

	public void correlation(Float correlation) {
		this.correlation = correlation;
	}

	public List<String> getBlockedDestinations() {
		return blockedDestinations;
	}

	public void blockedDestinations(List<String> blockedDestinations) {
		this.blockedDestinations = blockedDestinations;
	}

	public List<String> getBlockedPorts() {
		return blockedPorts;
	}

	public void blockedPorts(List<String> blockedPorts) {
		this.blockedPorts = blockedPorts;
	}

	public Boolean getGenerateHarFile() {
		return generateHarFile;
	}

	public void generateHarFile(Boolean generateHarFile) {
		this.generateHarFile = generateHarFile;
	}

	public String getProfile() {
		return profile;
	}

	public void profile(String profile) {
		this.profile = profile;
	}

	/**
	 * Two instances are equal only if they are the exact same class and every field matches, where
	 * null matches only null.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// base instance, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) return false;

		NetworkEmulationConfiguration that = (NetworkEmulationConfiguration) o;

		if (latency != null ? !latency.equals(that.latency) : that.latency != null) return false;
		// Float.equals compares bit patterns, so NaN equals NaN but 0.0f and -0.0f are unequal,
		// unlike ==.
		if (packetLoss != null ? !packetLoss.equals(that.packetLoss) : that.packetLoss != null) return false;
		if (packetCorruption != null ? !packetCorruption.equals(that.packetCorruption) : that.packetCorruption != null)
			return false;
		if (packetReordering != null ? !packetReordering.equals(that.packetReordering) : that.packetReordering != null)
			return false;
		if (packetDuplication != null ? !packetDuplication.equals(that.packetDuplication) : that.packetDuplication != null)
			return false;
		if (delayJitter != null ? !delayJitter.equals(that.delayJitter) : that.delayJitter != null) return false;
		if (correlation != null ? !correlation.equals(that.correlation) : that.correlation != null) return false;
		if (blockedDestinations != null ? !blockedDestinations.equals(that.blockedDestinations) : that.blockedDestinations != null)
			return false;
		if (blockedPorts != null ? !blockedPorts.equals(that.blockedPorts) : that.blockedPorts != null) return false;
		if (generateHarFile != null ? !generateHarFile.equals(that.generateHarFile) : that.generateHarFile != null)
			return false;
		if (profile != null ? !profile.equals(that.profile) : that.profile != null) return false;
		if (bandwidthIn != null ? !bandwidthIn.equals(that.bandwidthIn) : that.bandwidthIn != null) return false;
		return bandwidthOut != null ? bandwidthOut.equals(that.bandwidthOut) : that.bandwidthOut == null;
	}

	/**
	 * Consistent with equals: the same fields are folded with the usual 31-multiplier, and null
	 * counts as 0.
	 */
	@Override
	public int hashCode() {
		// Example: if only latency = 5 is set, the twelve later steps each multiply by 31 and add
		// 0, giving 5 × 31^12 wrapped to int; if only bandwidthOut = 7 is set, the result is 7.
		int result = latency != null ? latency.hashCode() : 0;
		result = 31 * result + (packetLoss != null ? packetLoss.hashCode() : 0);
		result = 31 * result + (packetCorruption != null ? packetCorruption.hashCode() : 0);
		result = 31 * result + (packetReordering != null ? packetReordering.hashCode() : 0);
		result = 31 * result + (packetDuplication != null ? packetDuplication.hashCode() : 0);
		result = 31 * result + (delayJitter != null ? delayJitter.hashCode() : 0);
		result = 31 * result + (correlation != null ? correlation.hashCode() : 0);
		result = 31 * result + (blockedDestinations != null ? blockedDestinations.hashCode() : 0);
		result = 31 * result + (blockedPorts != null ? blockedPorts.hashCode() : 0);
		result = 31 * result + (generateHarFile != null ? generateHarFile.hashCode() : 0);
		result = 31 * result + (profile != null ? profile.hashCode() : 0);
		result = 31 * result + (bandwidthIn != null ? bandwidthIn.hashCode() : 0);
		result = 31 * result + (bandwidthOut != null ? bandwidthOut.hashCode() : 0);
		return result;
	}

	/**
	 * Prints null fields as "null", quotes only the profile, and renders the lists through their
	 * own toString.
	 */
	@Override
	public String toString() {
		return "NetworkEmulationConfiguration{" +
				"latency=" + latency +
				", packetLoss=" + packetLoss +
				", packetCorruption=" + packetCorruption +
				", packetReordering=" + packetReordering +
				", packetDuplication=" + packetDuplication +
				", delayJitter=" + delayJitter +
				", correlation=" + correlation +
				", blockedDestinations=" + blockedDestinations +
				", blockedPorts=" + blockedPorts +
				", generateHarFile=" + generateHarFile +
				", profile='" + profile + '\'' +
				", bandwidthIn=" + bandwidthIn +
				", bandwidthOut=" + bandwidthOut +
				'}';
	}
}
