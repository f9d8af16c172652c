/*
 * Captures the current session's IGGId and access key once, at construction, through the default
 * compat proxy. Later session changes do not reach an existing instance.
 */
package com.syvitia.sdk.account.transfer;

/**
 * 
 * IGGSDK 帐号转移参与者类型的定义。
 * <p>
 * 创建实例时，当前会话的 access key 和 IGGId 将被自动注入。
 * </p>
 */
public class IGGAccountTransferParticipator {

	private String iggId;
	private String accessKey;
	private IGGAccountTransferCompatProxy compatProxy = new IGGAccountTransferAgentCompaDefaultProxy();

	public IGGAccountTransferParticipator() {
		iggId = compatProxy.getIGGId();
		accessKey = compatProxy.getAccessKey();
		
	}

	public String getAccessKey() {
		return accessKey;
	}

	public String getIGGId() {
		return iggId;
	}

}
