/*
 * Single callback that showPanel invokes from the panel's dismiss listener.
 */
package com.syvitia.sdk.realname;

public interface AuthPanelListener {

	/**
	 * 当认证面板被关闭时，会调用此方法
	 */
	public void onClose();
}
