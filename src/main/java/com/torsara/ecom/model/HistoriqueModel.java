/*
 * Describes one past order in the purchase history: its id, date, mboni code, payment type, a
 * payment transaction id, a total, and the products it held as ItemHistoriqueModel entries.
 */
package com.torsara.ecom.model;

import java.util.ArrayList;

public class HistoriqueModel {
    private String uniqid;
    private String date;
    private String mboni_code;
    private String type_paiement;
    private String gpay_transID;
    /**
     * Stored as an int, so only whole amounts are held; 0 when never set.
     */
    private int total;
    /**
     * Null until setMesParties is called, so code that loops over the items must handle that case.
     */
    private ArrayList<ItemHistoriqueModel> MesParties;

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMboni_code() {
        return mboni_code;
    }

    public void setMboni_code(String mboni_code) {
        this.mboni_code = mboni_code;
    }

    public String getType_paiement() {
        return type_paiement;
    }

    public void setType_paiement(String type_paiement) {
        this.type_paiement = type_paiement;
    }

    public String getGpay_transID() {
        return gpay_transID;
    }

    public void setGpay_transID(String gpay_transID) {
        this.gpay_transID = gpay_transID;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<ItemHistoriqueModel> getMesParties() {
        return MesParties;
    }

    /**
     * Keeps the reference given rather than a copy.
     */
    public void setMesParties(ArrayList<ItemHistoriqueModel> MesParties) {
        this.MesParties = MesParties;
    }
}
