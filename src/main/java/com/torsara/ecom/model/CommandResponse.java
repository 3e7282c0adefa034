/*
 * Holds the result of placing an order: the new order id, an error code and the delivery details
 * as a Livraison, each behind a plain getter and setter.
 */
package com.torsara.ecom.model;

public class CommandResponse {
    private String commande_id;
    /**
     * Stays 0 when never set.
     */
    private int error_code;
    private Livraison livraison;

    public String getCommande_id() {
        return commande_id;
    }

    public void setCommande_id(String commande_id) {
        this.commande_id = commande_id;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public Livraison getLivraison() {
        return livraison;
    }

    public void setLivraison(Livraison livraison) {
        this.livraison = livraison;
    }
}
