/*
 * One line of an order: product and unit ids, price, discount, quantity, GST and line total, all
 * as strings. The constructor is the only way in, and without getters the values are reachable
 * only by reflection.
 */
package com.britelin.punerifreshies.model.order;

public class OrderDetails {

    private String order_details_id, order_id, product_total, product_id, product_unit_id, product_price, product_discount, product_qty, product_gst;

    /**
     * All nine arguments are positional strings, so swapping two of them still compiles; keep the
     * parameter order.
     */
    public OrderDetails(String order_details_id, String order_id, String product_total, String product_id, String product_unit_id,
                        String product_price, String product_discount, String product_qty, String product_gst) {
        this.order_details_id = order_details_id;
        this.order_id = order_id;
        this.product_total = product_total;
        this.product_id = product_id;
        this.product_unit_id = product_unit_id;
        this.product_price = product_price;
        this.product_discount = product_discount;
        this.product_qty = product_qty;
        this.product_gst = product_gst;
    }
}
