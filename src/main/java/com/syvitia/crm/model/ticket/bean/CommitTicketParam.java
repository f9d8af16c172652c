/*
 * Carries the fields of one ticket submission: form data, email, game and device info,
 * identifiers, VIP level and category. Each field has a getter and setter pair with no checks. The
 * two int fields read 0 until set, and unset strings read null.
 */
package com.syvitia.crm.model.ticket.bean;

public class CommitTicketParam {
    private String formData;
    private String email;
    private String gameInfo;
    private String iggId;
    private String serverId;
    /**
     * Defaults to 0 when never set, which cannot be told apart from a real level of 0.
     */
    private int vipLevel;
    private String deviceInfo;
    /**
     * Like vipLevel, an unset category reads as 0.
     */
    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getEmail() {
        return email;
    }

    public String getFormData() {
        return formData;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    public String getIggId() {
        return iggId;
    }

    public String getServerId() {
        return serverId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

}
