/*
 * Groups identifying details of a mobile device as a mutable bean: hardware identifiers, network
 * addresses, carrier data and OS data. There is no constructor logic, so every field stays null
 * until its setter runs. Each getter returns exactly what the matching setter stored.
 */
package com.syvitia.sdk.bean;

public class IGGMobileDeviceExtraInfo {
	private String androidId;
	private String bluetoothAddress;
	private String imei;
	private String lineNumber;
	private String manufacturer;
	private String model;
	private String operatorCode;
	private String operatorName;
	private String osVersion;
	private String serialId;
	private String wifiAddress;
	
	public String getAndroidId() {
		return androidId;
	}
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	public String getBluetoothAddress() {
		return bluetoothAddress;
	}
	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}
	/**
	 * getIEME and setIEME read and write the imei field; no accessor named after imei itself
	 * exists, so code looking for one will not find it.
	 */
	public String getIEME() {
		return imei;
	}
	public void setIEME(String ieme) {
		this.imei = ieme;
	}
	public String getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getOperatorCode() {
		return operatorCode;
	}
	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getSerialId() {
		return serialId;
	}
	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}
	/**
	 * Because of the WIFI capitalisation, JavaBeans introspection names this property WIFIAddress,
	 * not after the field wifiAddress.
	 */
	public String getWIFIAddress() {
		return wifiAddress;
	}
	public void setWIFIAddress(String wifiAddress) {
		this.wifiAddress = wifiAddress;
	}
}
