/*
 * Read-only product record with its name, description, main image, sub-category id and a list of
 * sale units. There is no constructor or setter, so the fields stay null unless something sets
 * them by reflection.
 */
package com.britelin.punerifreshies.model.homepage;

import java.util.List;

public class Product {

    private String product_id, product_name, product_desc, product_main_image, sub_cat_id;
    private List<ProductUnit> Product_Unit;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getProduct_main_image() {
        return product_main_image;
    }

    public String getSub_cat_id() {
        return sub_cat_id;
    }

    public List<ProductUnit> getProduct_Unit() {
        return Product_Unit;
    }
}
