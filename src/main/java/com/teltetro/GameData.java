/*
 * Holds one game's nine text fields, each with a getter and a setter, and GameAdapter reads them
 * in a fixed order. Every field starts null and stays null until it is set. Nothing is parsed, so
 * times, digits and statuses stay exactly as received, e.g. "09:30 PM" or "*".
 */
package com.teltetro;

/** One game of the games list, as the server sent it. */
public class GameData {
    private String gameName;
    private String openTime;
    private String closeTime;
    /**
     * Kept as a String, so placeholders such as "*" for an unknown digit pass through unchanged.
     */
    private String openDigit;
    private String closeDigit;
    /**
     * Likewise text, so a placeholder pana such as "***" is shown as is.
     */
    private String openPana;
    private String closePana;
    /**
     * Holds a code such as "1" as text; nothing in this class interprets it.
     */
    private String gameStatus;
    private String marketStatus;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getOpenDigit() {
        return openDigit;
    }

    public void setOpenDigit(String openDigit) {
        this.openDigit = openDigit;
    }

    public String getCloseDigit() {
        return closeDigit;
    }

    public void setCloseDigit(String closeDigit) {
        this.closeDigit = closeDigit;
    }

    public String getOpenPana() {
        return openPana;
    }

    public void setOpenPana(String openPana) {
        this.openPana = openPana;
    }

    public String getClosePana() {
        return closePana;
    }

    public void setClosePana(String closePana) {
        this.closePana = closePana;
    }

    public String getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(String gameStatus) {
        this.gameStatus = gameStatus;
    }

    public String getMarketStatus() {
        return marketStatus;
    }

    public void setMarketStatus(String marketStatus) {
        this.marketStatus = marketStatus;
    }
}
