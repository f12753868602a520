/*
 * A sub-category's id and name, readable only, since nothing here sets them.
 */
package com.britelin.punerifreshies.model.homepage;

public class SubCatList {

    private String subCatId, subCatName;

    public String getSubCatId() {
        return subCatId;
    }

    public String getSubCatName() {
        return subCatName;
    }
}
