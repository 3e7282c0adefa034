/*
 * Holds a product search result: a list of ProduitModel entries and an error code, each with a
 * getter and setter.
 */
package com.torsara.ecom.model;

import java.util.List;

public class SearchResultModel {

    /**
     * Stays 0 when never set.
     */
    private int error_code;
    private List<ProduitModel> produitModelList;

    public List<ProduitModel> getProduitModelList() {
        return produitModelList;
    }

    public void setProduitModelList(List<ProduitModel> produitModelList) {
        this.produitModelList = produitModelList;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}
