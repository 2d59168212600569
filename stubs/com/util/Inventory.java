// Stand-in for the Play billing sample's Inventory (com.util): the purchases owned when it was queried.
package com.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<>();

    Inventory() {
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    /** Returns null when the sku is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
