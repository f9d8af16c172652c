/*
 * Holds three strings fixed at construction and offers no setters, so a character value never
 * changes once made.
 */
package com.syvitia.sdk.bean;

/**
 * The player's character, as the game reports it.
 */
public class IGGCharacter {
    private final String charId;
    private final String charName;
    /**
     * The level is kept as text, as given, and never parsed to a number.
     */
    private final String level;

    public IGGCharacter(String charId, String charName, String level) {
        this.charId = charId;
        this.charName = charName;
        this.level = level;
    }

    public String getCharId() {
        return charId;
    }

    public String getCharName() {
        return charName;
    }

    public String getLevel() {
        return level;
    }
}
