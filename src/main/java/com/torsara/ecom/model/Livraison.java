/*
 * Carries one integer price, read only through its getter.
 */
package com.torsara.ecom.model;

public class Livraison {
    private int price;

    public int getPrice() {
        return price;
    }
}
