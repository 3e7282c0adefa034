/*
 * Keeps one cart for the whole app in the Application object, so every screen that casts
 * getApplication to this class sees the same lines; lines are keyed by product id.
 */
package com.torsara.ecom.data;

import android.app.Application;
import android.util.SparseArray;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torsara.ecom.model.ProduitModel;

/**
 * The application: holds the cart shared by every screen, keyed by product id.
 */
public class GlobalVariable extends Application {

    private SparseArray<ProduitModel> cart = new SparseArray<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco must be ready before the first SimpleDraweeView inflates.
        Fresco.initialize(this);
    }

    public SparseArray<ProduitModel> getCart() {
        return cart;
    }

    /**
     * Adds the product, or replaces the line of the same product.
     */
    public void addCart(ProduitModel produitModel) {
        // A second add of the same id replaces the line; quantities are not summed.
        cart.put(produitModel.getId(), produitModel);
    }

    /**
     * Stores the product's new quantity in its cart line.
     */
    public void updateItemTotal(ProduitModel produitModel) {
        // Same as addCart: the line under this id is replaced.
        addCart(produitModel);
    }

    public void removeCart(ProduitModel produitModel) {
        // Removing an id that is not in the cart does nothing.
        cart.remove(produitModel.getId());
    }

    public void clearCart() {
        cart.clear();
    }

    /**
     * Each line's price times its quantity, summed.
     */
    public int getCartItemTotal() {
        int total = 0;
        for (int i = 0; i < cart.size(); i++) {
            // For example, lines priced 500 with quantity 2 and 1000 with quantity 1 give 2000.
            total += cart.valueAt(i).getPrice() * cart.valueAt(i).getQuantity();
        }
        return total;
    }
}
