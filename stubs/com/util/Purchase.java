// Stand-in for the Play billing sample's Purchase (com.util): one owned item.
package com.util;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
