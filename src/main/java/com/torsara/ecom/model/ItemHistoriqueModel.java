/*
 * One product line of a past order: product id, name, image link, price, parent title and the
 * quantity bought.
 */
package com.torsara.ecom.model;

public class ItemHistoriqueModel {
    private int prod_id;
    private String prod_name;
    private String prod_imgLink;
    /**
     * Stored as an int, so only whole amounts are held; 0 when never set.
     */
    private int prod_prix;
    private String prod_parentTitle;
    /**
     * Quantity of this product in the order; 0 when never set.
     */
    private int quant;

    public int getProd_id() {
        return prod_id;
    }

    public void setProd_id(int prod_id) {
        this.prod_id = prod_id;
    }

    public String getProd_name() {
        return prod_name;
    }

    public void setProd_name(String prod_name) {
        this.prod_name = prod_name;
    }

    public String getProd_imgLink() {
        return prod_imgLink;
    }

    public void setProd_imgLink(String prod_imgLink) {
        this.prod_imgLink = prod_imgLink;
    }

    public int getProd_prix() {
        return prod_prix;
    }

    public void setProd_prix(int prod_prix) {
        this.prod_prix = prod_prix;
    }

    public String getProd_parentTitle() {
        return prod_parentTitle;
    }

    public void setProd_parentTitle(String prod_parentTitle) {
        this.prod_parentTitle = prod_parentTitle;
    }

    public int getQuant() {
        return quant;
    }

    public void setQuant(int quant) {
        this.quant = quant;
    }
}
