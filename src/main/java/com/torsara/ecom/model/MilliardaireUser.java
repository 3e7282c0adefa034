/*
 * Represents the signed-in client: a token, first name, surname and an expired flag, each with a
 * getter and setter, plus an application key shared by all instances.
 */
package com.torsara.ecom.model;

public class MilliardaireUser {
    /**
     * Static and final, so one value is shared by every instance and cannot change at run time.
     */
    public static final int appkey = 12345;
    private String client_token;
    private String client_FirstName;
    private String client_Surname;
    /**
     * Starts false and changes only through setExpired.
     */
    private boolean expired = false;

    /**
     * Leaves the token and both names null.
     */
    public MilliardaireUser() {
    }

    /**
     * Sets the token and both names; expired keeps its default of false.
     */
    public MilliardaireUser(String client_token, String client_FirstName, String client_Surname) {
        this.client_token = client_token;
        this.client_FirstName = client_FirstName;
        this.client_Surname = client_Surname;
    }

    public String getClient_token() {
        return client_token;
    }

    public String getClient_FirstName() {
        return client_FirstName;
    }

    public void setClient_FirstName(String client_FirstName) {
        this.client_FirstName = client_FirstName;
    }

    public String getClient_Surname() {
        return client_Surname;
    }

    public void setClient_Surname(String client_Surname) {
        this.client_Surname = client_Surname;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setClient_token(String client_token) {
        this.client_token = client_token;
    }
}
