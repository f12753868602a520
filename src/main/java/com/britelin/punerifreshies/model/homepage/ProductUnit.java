/*
 * One sale unit of a product: its id, unit name, selling price and item status. All are strings,
 * so a price must be parsed before any arithmetic.
 */
package com.britelin.punerifreshies.model.homepage;

public class ProductUnit {

    private String product_unit_id, product_unit_name, product_sell_price, itemStatus;

    public String getProduct_unit_id() {
        return product_unit_id;
    }

    public String getProduct_unit_name() {
        return product_unit_name;
    }

    public String getProduct_sell_price() {
        return product_sell_price;
    }

    public String getItemStatus() {
        return itemStatus;
    }
}
