/*
 * Holds one application configuration record as a plain mutable bean. Each setter stores its
 * argument as given and the matching getter returns it unchanged, with no validation or
 * conversion, so callers may fill the fields in any order. The class is Serializable, so instances
 * can be written out and read back whole.
 */
package com.syvitia.sdk.bean;

import com.syvitia.sdk.IGGSDKConstant;

import java.io.Serializable;

public class IGGAppConfig implements Serializable {

	/**
	 * Fixed serialization version: changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 4318838659250781722L;
	private String clientIp;
	private int id;
	private String node;
	private String protocolNumber;
	/**
	 * Stored independently of the other fields, and nothing in this class keeps it consistent with
	 * them.
	 */
	private String rawString;
	/**
	 * Primitive long, so an instance whose setter never ran reports 0 rather than null.
	 */
	private long serverTimestamp;
	private IGGSDKConstant.IGGAppSource source;
	/**
	 * Kept as text rather than a numeric time, unlike serverTimestamp, so its format is whatever
	 * the setter was given.
	 */
	private String updateAt;

	/*
	 * 获取客户端IP地址
	 */
	public String getClientIp() {
		return clientIp;
	}

	/*
	 * 应用ID
	 */
	public int getId() {
		return id;
	}

	public String getNode() {
		return node;
	}

	/*
	 * 协议号
	 */
	public String getProtocolNumber() {
		return protocolNumber;
	}

	/*
	 * 原始配置信息
	 */
	public String getRawString() {
		return rawString;
	}

	/*
	 * 服务器时间
	 */
	public long getServerTimestamp() {
		return serverTimestamp;
	}

	/*
	 * 应用配置信息来源
	 */
	public IGGSDKConstant.IGGAppSource getSource() {
		return source;
	}

	/*
	 * 数据最后更新时间
	 */
	public String getUpdateAt() {
		return updateAt;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public void setProtocolNumber(String protocolNumber) {
		this.protocolNumber = protocolNumber;
	}

	public void setRawString(String rawString) {
		this.rawString = rawString;
	}

	public void setServerTimestamp(long serverTimestamp) {
		this.serverTimestamp = serverTimestamp;
	}

	public void setSource(IGGSDKConstant.IGGAppSource source) {
		this.source = source;
	}

	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}
}
