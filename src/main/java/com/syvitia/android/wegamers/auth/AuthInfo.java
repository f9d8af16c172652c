/*
 * Mutable carrier for the four strings that make up an authorization result. The requesting side
 * fills it through setters, and WeGamersIMAuth reads it when building the reply; every field stays
 * null until set.
 */
package com.syvitia.android.wegamers.auth;

/**
 * 用于 {@link IAuthResponse#onComplete(int, AuthInfo)}返回的数据<br>
 * userIggId:用户id<br>
 * token: 认证的token<br>
 * gameUserId: 游戏用户id<br>
 * gameId: 游戏id<br>
 */
public class AuthInfo{
	private String userIggId;
	private String token;
	private String gameUserId;
	private String gameId;
	
	public String getGameId() {
		return gameId;
	}
	public String getGameUserId() {
		return gameUserId;
	}
	public String getToken() {
		return token;
	}
	public String getUserIggId() {
		return userIggId;
	}
	
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public void setGameUserId(String gameUserId) {
		this.gameUserId = gameUserId;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUserIggId(String userIggId) {
		this.userIggId = userIggId;
	}

}
