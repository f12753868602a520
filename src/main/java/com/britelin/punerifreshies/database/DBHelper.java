/*
 * SQLite store for the cart in "cart.db", schema version 1. It has one table whose text columns
 * follow CartProduct's fields in COLUMNS order, plus an auto id. Rows are matched by the pair of
 * product id and unit id: addToCart refuses a second row for the same pair, and updateQuantity and
 * deleteFromCart match on it. getAllCart returns rows oldest first.
 */
package com.britelin.punerifreshies.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britelin.punerifreshies.model.CartProduct;

import java.util.ArrayList;

/**
 * The cart: one row per product unit, with CartProduct's fields.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_CART = "cart";
    /**
     * onCreate, addToCart's value array, getAllCart's cursor indexes and CartProduct's constructor
     * all rely on this order.
     */
    private static final String[] COLUMNS = {"product_image", "product_id", "product_unit_id", "product_price", "product_desc",
            "product_name", "product_unit", "product_qty", "product_total"};

    public DBHelper(Context context) {
        super(context, "cart.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // join puts " TEXT, " between column names and the final " TEXT" closes the last one,
        // giving "product_image TEXT, product_id TEXT, ..., product_total TEXT".
        db.execSQL("CREATE TABLE " + TABLE_CART + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + String.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so the cart's contents are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    /*Returns the new row's id, or -1 when that product unit is already in the cart*/
    public long addToCart(CartProduct product) {
        SQLiteDatabase db = getWritableDatabase();
        // The product and unit pair is checked here in code; the table itself has no unique
        // constraint.
        if (DatabaseUtils.queryNumEntries(db, TABLE_CART, "product_id = ? AND product_unit_id = ?",
                new String[]{product.getProduct_id(), product.getProduct_unit_id()}) > 0) {
            return -1;
        }
        String[] values = {product.getProduct_image(), product.getProduct_id(), product.getProduct_unit_id(), product.getProduct_price(),
                product.getProduct_desc(), product.getProduct_name(), product.getProduct_unit(), product.getProduct_qty(), product.getProduct_total()};
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            contentValues.put(COLUMNS[i], values[i]);
        }
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(TABLE_CART, null, contentValues);
    }

    public ArrayList<CartProduct> getAllCart() {
        ArrayList<CartProduct> list = new ArrayList<>();
        // try-with-resources closes the cursor; sorting by id gives insertion order.
        try (Cursor cursor = getReadableDatabase().query(TABLE_CART, COLUMNS, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Cursor index i holds COLUMNS[i], which matches the constructor's parameter
                // order.
                list.add(new CartProduct(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
            }
        }
        return list;
    }

    public int getProductCount() {
        // Counts rows, i.e. distinct product units, not quantities: two of one item and one of
        // another gives 2.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_CART);
    }

    public void updateQuantity(CartProduct product, int quantity, String total) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("product_qty", String.valueOf(quantity));
        contentValues.put("product_total", total);
        // Only quantity and total change; the total is stored as the caller formatted it.
        getWritableDatabase().update(TABLE_CART, contentValues, "product_id = ? AND product_unit_id = ?",
                new String[]{product.getProduct_id(), product.getProduct_unit_id()});
    }

    public void deleteFromCart(CartProduct product) {
        getWritableDatabase().delete(TABLE_CART, "product_id = ? AND product_unit_id = ?",
                new String[]{product.getProduct_id(), product.getProduct_unit_id()});
    }

    /*Empties the cart*/
    public void deleteAllTable() {
        getWritableDatabase().delete(TABLE_CART, null, null);
    }
}
