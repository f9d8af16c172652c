/*
 * Holds a device user's nickname and muted message types. The array is kept and returned by
 * reference, so a caller's later edits to it show up in this object.
 */
package com.syvitia.sdk.bean;

public class IGGMobileDeviceUserProfile {
	private String[] mutedMessageTypes;
	private String nickname;
	
	public String[] getMutedMessageTypes() {
		return mutedMessageTypes;
	}
	public void setMutedMessageTypes(String[] mutedMessageTypes) {
		this.mutedMessageTypes = mutedMessageTypes;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
