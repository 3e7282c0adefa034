/*
 * Each instance becomes one ActivityMain tab: the id builds its CategoryFragment, and the name
 * titles it.
 */
package com.torsara.ecom.model;

/**
 * A main category of the shop. Gson fills it from getMainCat by field name.
 */
public class MainCatModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
