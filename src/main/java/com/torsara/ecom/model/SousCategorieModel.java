/*
 * Each instance feeds one SectionAdapter: the title heads the section and the products fill its
 * cells.
 */
package com.torsara.ecom.model;

import java.util.List;

/**
 * A subcategory with its products, as getSubCat returns it.
 */
public class SousCategorieModel {
    private String title;
    private List<ProduitModel> produits;

    public String getTitle() {
        return title;
    }

    public List<ProduitModel> getProduits() {
        return produits;
    }
}
