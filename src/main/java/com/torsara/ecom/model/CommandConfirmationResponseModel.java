/*
 * Holds the success flag and error code read from the order confirmation answer; success is false
 * when absent.
 */
package com.torsara.ecom.model;

/**
 * The answer of finishCommande. An error_code left unset reads as 0.
 */
public class CommandConfirmationResponseModel {
    private boolean success;
    private int error_code;

    public boolean isSuccess() {
        return success;
    }

    public int getError_code() {
        return error_code;
    }
}
