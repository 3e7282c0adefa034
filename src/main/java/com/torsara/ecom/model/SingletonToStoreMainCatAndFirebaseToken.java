/*
 * Keeps one holder for the main category list and a Firebase token, so any code calling
 * getInstance reads and writes the same values.
 */
package com.torsara.ecom.model;

import java.util.ArrayList;

public class SingletonToStoreMainCatAndFirebaseToken {
    /**
     * Created when the class loads; together with the private constructor this is the only
     * instance.
     */
    private static SingletonToStoreMainCatAndFirebaseToken ourInstance = new SingletonToStoreMainCatAndFirebaseToken();

    private String firebase_token;

    /**
     * Null until setMainCatModelArrayList is called.
     */
    private ArrayList<MainCatModel> mainCatModelArrayList;
    public static SingletonToStoreMainCatAndFirebaseToken getInstance() {
        return ourInstance;
    }

    private SingletonToStoreMainCatAndFirebaseToken() {
    }

    public ArrayList<MainCatModel> getMainCatModelArrayList() {
        return mainCatModelArrayList;
    }

    public void setMainCatModelArrayList(ArrayList<MainCatModel> mainCatModelArrayList) {
        this.mainCatModelArrayList = mainCatModelArrayList;
    }

    public String getFirebase_token() {
        return firebase_token;
    }

    public void setFirebase_token(String firebase_token) {
        this.firebase_token = firebase_token;
    }
}
