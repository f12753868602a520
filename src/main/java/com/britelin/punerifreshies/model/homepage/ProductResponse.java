/*
 * Pairs a list of products with a list of sub-categories. Both getters return the stored lists
 * themselves, which may be null.
 */
package com.britelin.punerifreshies.model.homepage;

import java.util.ArrayList;

public class ProductResponse {

    private ArrayList<Product> products;
    private ArrayList<SubCatList> subcategories;

    public ArrayList<Product> getProducts() {
        return products;
    }

    public ArrayList<SubCatList> getSubcategories() {
        return subcategories;
    }
}
