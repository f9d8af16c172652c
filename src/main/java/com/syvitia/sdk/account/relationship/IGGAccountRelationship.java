/*
 * Mutable holder that pairs one third-party platform account id and its bind type with the IGGId
 * the server maps it to.
 */
package com.syvitia.sdk.account.relationship;

import com.syvitia.sdk.account.IGGAccountBindType;

/**
 * 第三方平台帐号与 IGGId 的对应关系。
 */
public class IGGAccountRelationship {
	
	
	private String IGGId;
	private String relationshipId;
	private IGGAccountBindType type;
	
	/**
	 * 创建IGGAccountRelationship实例。
	 * Create an IGGAccountRelationship entity.
	 * @param type
	 * @param relationshipId
	 * @return
	 */
	public static IGGAccountRelationship relationship(IGGAccountBindType type, String relationshipId) {
		// The IGGId stays null here; the relationship finder sets it afterwards from the server
		// response.
		IGGAccountRelationship newRelationship = new IGGAccountRelationship();
		newRelationship.setRelationshipId(relationshipId);
		newRelationship.setType(type);
		return newRelationship;
	}

	public String getIGGId() {
		return IGGId;
	}

	public String getRelationshipId() {
		return relationshipId;
	}

	public IGGAccountBindType getType() {
		return type;
	}

	
	public void setIGGId(String iGGId) {
		IGGId = iGGId;
	}

	public void setRelationshipId(String relationshipId) {
		this.relationshipId = relationshipId;
	}

	public void setType(IGGAccountBindType type) {
		this.type = type;
	}
	
	
}
