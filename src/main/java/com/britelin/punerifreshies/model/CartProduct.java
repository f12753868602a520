/*
 * One cart row held as nine strings in DBHelper's column order. The values are set once in the
 * constructor and only read afterwards. Price, quantity and total are parsed by callers:
 * CartListAdapter reads quantity as an int and price and total as doubles.
 */
package com.britelin.punerifreshies.model;

public class CartProduct {

    private String product_image, product_id, product_unit_id, product_price, product_desc, product_name, product_unit, product_qty, product_total;

    /**
     * Parameter order matches DBHelper.COLUMNS, which getAllCart relies on when it passes cursor
     * columns 0 to 8 by position.
     */
    public CartProduct(String product_image, String product_id, String product_unit_id, String product_price, String product_desc,
                       String product_name, String product_unit, String product_qty, String product_total) {
        this.product_image = product_image;
        this.product_id = product_id;
        this.product_unit_id = product_unit_id;
        this.product_price = product_price;
        this.product_desc = product_desc;
        this.product_name = product_name;
        this.product_unit = product_unit;
        this.product_qty = product_qty;
        this.product_total = product_total;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_unit_id() {
        return product_unit_id;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_unit() {
        return product_unit;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    public String getProduct_total() {
        return product_total;
    }
}
