/*
 * Has no getters; id and quantity are fixed once by the constructor.
 */
package com.torsara.ecom.model;

/**
 * One line of an order: the product id and its quantity.
 */
public class ProduitPanier {
    private int id;
    private int quantity;

    public ProduitPanier(int id, int quantity) {
        this.id = id;
        this.quantity = quantity;
    }
}
