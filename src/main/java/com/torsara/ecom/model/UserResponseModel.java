/*
 * Holds a server reply about a user: an error code, first name, surname and expired flag; unlike
 * MilliardaireUser it carries no token.
 */
package com.torsara.ecom.model;

public class UserResponseModel {
    /**
     * Stays 0 when never set.
     */
    private int error_code;
    private String client_FirstName;
    private String client_Surname;
    /**
     * False unless setExpired is called.
     */
    private boolean expired = false;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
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
}
