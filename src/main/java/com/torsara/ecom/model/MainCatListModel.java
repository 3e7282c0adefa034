/*
 * Wraps a fetched list of main categories together with an error code, and defines the negative
 * codes that mark a failed result.
 */
package com.torsara.ecom.model;

import java.util.ArrayList;

public class MainCatListModel  {
    private ArrayList<MainCatModel> mainCatModels;
    private int error_code;

    /**
     * Each error code is negative; an error_code that was never set stays 0, which matches none of
     * them.
     */
    public static final int NO_CATEGORY = -1;
    public static final int INVALID_APP_KEY = -2;
    public static final int REQUEST_ERROR = -3;

    public ArrayList<MainCatModel> getMainCatModels() {
        return mainCatModels;
    }

    public void setMainCatModels(ArrayList<MainCatModel> mainCatModels) {
        this.mainCatModels = mainCatModels;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}
