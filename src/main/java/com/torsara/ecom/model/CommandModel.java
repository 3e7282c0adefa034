/*
 * Carries an order being placed: the client token, an mboni code, the cart items as ProduitPanier
 * entries, and whether payment is at delivery, all reached through plain getters and setters.
 */
package com.torsara.ecom.model;

import java.util.ArrayList;

public class CommandModel {
    private String client_token;
    private String mboni_code;
    private ArrayList<ProduitPanier> commande;
    /**
     * The three-argument constructor does not set this, so it stays false unless
     * setPay_at_delivery is called.
     */
    private boolean pay_at_delivery;

    /**
     * Stores the list reference as given, so later changes to the caller's list show up in this
     * order.
     */
    public CommandModel(String client_token, String mboni_code, ArrayList<ProduitPanier> commande) {
        this.client_token = client_token;
        this.mboni_code = mboni_code;
        this.commande = commande;
    }

    public String getMboni_code() {
        return mboni_code;
    }

    public void setMboni_code(String mboni_code) {
        this.mboni_code = mboni_code;
    }

    public ArrayList<ProduitPanier> getCommande() {
        return commande;
    }

    public void setCommande(ArrayList<ProduitPanier> commande) {
        this.commande = commande;
    }

    public boolean isPay_at_delivery() {
        return pay_at_delivery;
    }

    public void setPay_at_delivery(boolean pay_at_delivery) {
        this.pay_at_delivery = pay_at_delivery;
    }

    public String getClient_token() {
        return client_token;
    }

    public void setClient_token(String client_token) {
        this.client_token = client_token;
    }

    /**
     * Leaves every field null or false, to be filled in through the setters.
     */
    public CommandModel() {
    }
}
