/*
 * Holds the reply of the login and name-update calls, which WebService parses with Gson by
 * matching JSON keys to these exact field names. Callers read success first and, when it is false,
 * error_code; keys missing from the reply leave null, false or 0.
 */
package com.torsara.ecom.webservice;

public class WSConnectResponse {

    /**
     * The same numbers repeat across operations (-1 and -2 appear in several groups), so an
     * error_code has a meaning only together with the call that produced it.
     */
    public static final int ERROR_CLIENT_TOKEN_TO_LOG_OUT = -1;
    public static final int GET_DATA_ERROR_TO_LOG_OUT = -2;
    public static final int DONT_CONNECT_TO_FACEBOOK_SERVER1 = -1;
    public static final int DONT_CONNECT_TO_FACEBOOK_SERVER2 = -2;
    public static final int CLIENT_NOT_VALID_TO_COMMAND = -1;
    public static final int POST_DATA_ERROR_TO_COMMAND = -2;
    public static final int TOKEN_CLIENT_FALSE_TO_UPDATE_DATA_USER = -1;
    public static final int POST_DATA_ERROR_TO_UDATE_DATA_USER = -2;
    public static final int FALSE_APP_KEY = -3;
    public static final int POST_DATA_ERROR_TO_LOGIN = -4;
    public static final int CLIENT_TOKEN_EXPIRED = -1;
    public static final int ERROR_CONECTION_TO_GET_USER_DATA = -2;
    private String client_token;
    private boolean new_user;
    private int error_code;
    private boolean success;

    public String getClient_token() {
        return client_token;
    }

    public void setClient_token(String client_token) {
        this.client_token = client_token;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public void setNew_user(boolean new_user) {
        this.new_user = new_user;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
