/*
 * Travels as a serializable Intent extra to ActivityItemDetails and is stored as a cart line,
 * where price times quantity feeds the cart total.
 */
package com.torsara.ecom.model;

import java.io.Serializable;

/**
 * A product of the catalogue. The quantity is the one chosen for the cart; it starts at 1.
 */
public class ProduitModel implements Serializable {
    private int id;
    private String name;
    private int price;
    private String img;
    private String description;
    /**
     * A fresh product counts once; for example, a price of 500 then gives a line worth 500.
     */
    private int quantity = 1;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }

    public String getDescription() {
        return description;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
