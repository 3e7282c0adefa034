/*
 * Carries a single name, read only through its getter.
 */
package com.torsara.ecom.model;

public class Model {
    private String name;

    public String getName() {
        return name;
    }
}
