/*
 * Holds a device's locale, time zone, muting period and registration id as a mutable bean. Only
 * the regId accessors are synchronized, so only that field's reads and writes are guarded by the
 * instance lock.
 */
package com.syvitia.sdk.bean;

public class IGGMobileDeviceInfo {
	private String country;
	private String language;
	/**
	 * The array is stored and returned by reference, so changes made through it after setting or
	 * getting are seen by this object.
	 */
	private String[] mutingPeriod;
	private String regId;
	private String timezone;
	
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String[] getMutingPeriod() {
		return mutingPeriod;
	}
	public void setMutingPeriod(String[] mutingPeriod) {
		this.mutingPeriod = mutingPeriod;
	}
	public synchronized String getRegId() {
		return regId;
	}
	public synchronized void setRegId(String regId) {
		this.regId = regId;
	}
	public String getTimezone() {
		return timezone;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
}
