/*
 * Holds a player's identity and game build details as strings, each with a getter and setter, and
 * every field starts as null. Numeric-looking values such as character level and version codes are
 * kept as text. The KEY constants are not used inside the class; they give a string name for each
 * field, in camelCase for the identity fields and in snake_case for custom info and the version
 * fields.
 */
package com.syvitia.crm.model.ticket.bean;

public class PlayerInfo {

    /**
     * Each key pairs with a field by meaning, not always by spelling. For example,
     * GAME_CUSTOM_INFO_KEY is game_custom_info while the field is gameCustomInfo.
     */
    public static final String IGG_ID_KEY = "iggId";
    public static final String GAME_ID_KEY = "gameId";
    public static final String SERVER_ID_KEY = "serverId";
    public static final String CHARACTER_LEVEL_KEY = "characterLevel";
    public static final String CHARACTER_NAME_KEY = "characterName";
    public static final String GAME_CUSTOM_INFO_KEY = "game_custom_info";

    /**
     * The four version keys use snake_case, so code that reads or writes these values must use
     * these exact strings, not the field names.
     */
    public static final String GAME_GCM_VERSION_KEY = "game_gcm_version";
    public static final String GAME_TARGET_VERSION_CODE_KEY = "game_target_version_code";
    public static final String GAME_VERSION_CODE_KEY = "game_version_code";
    public static final String GAME_VERSION_NAME_KEY = "game_version_name";

    private String iggId;
    private String gameId;
    private String serverId;
    /**
     * Level is a String, so any numeric comparison needs the caller to parse it first.
     */
    private String characterLevel;
    private String characterName;
    private String gameCustomInfo;

    private String gameGCMVersion;
    private String gameTargetVersionCode;
    private String gameVersionCode;
    private String gameVersionName;

    public String getCharacterLevel() {
        return characterLevel;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getGameCustomInfo() {
        return gameCustomInfo;
    }

    public String getGameGCMVersion() {
        return gameGCMVersion;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTargetVersionCode() {
        return gameTargetVersionCode;
    }

    public String getGameVersionCode() {
        return gameVersionCode;
    }

    public String getGameVersionName() {
        return gameVersionName;
    }

    public String getIggId() {
        return iggId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setCharacterLevel(String characterLevel) {
        this.characterLevel = characterLevel;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public void setGameCustomInfo(String gameCustomInfo) {
        this.gameCustomInfo = gameCustomInfo;
    }

    public void setGameGCMVersion(String gameGCMVersion) {
        this.gameGCMVersion = gameGCMVersion;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameTargetVersionCode(String gameTargetVersionCode) {
        this.gameTargetVersionCode = gameTargetVersionCode;
    }

    public void setGameVersionCode(String gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public void setGameVersionName(String gameVersionName) {
        this.gameVersionName = gameVersionName;
    }

    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
