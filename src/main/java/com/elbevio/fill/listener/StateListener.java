/*
 * Purchase callbacks for removing ads and restoring earlier purchases.
 */
package com.elbevio.fill.listener;

public interface StateListener {
    void buyRemoveAds();

    void restorePurchases();
}
