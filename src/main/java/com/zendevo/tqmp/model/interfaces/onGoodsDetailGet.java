/*
 * Callback pair: a no-argument getGoodsDetailModel and onPriceUpdate, which receives a
 * GoodsDetailModel.price_system.
 */
package com.zendevo.tqmp.model.interfaces;

import com.zendevo.tqmp.model.GoodsDetailModel;

public interface onGoodsDetailGet {
    void getGoodsDetailModel();
    void onPriceUpdate(GoodsDetailModel.price_system priceSystem);
}
