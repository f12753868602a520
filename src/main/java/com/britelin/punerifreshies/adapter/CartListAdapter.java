/*
 * Rows for the cart screen. Each row shows a cart product's name, unit, price, quantity and total,
 * taken as stored in the cart table. Plus and minus write the new quantity and recomputed total,
 * or delete the row, through DBHelper and then call CartListActivity.updateData. The adapter never
 * changes its own list.
 */
package com.britelin.punerifreshies.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britelin.punerifreshies.R;
import com.britelin.punerifreshies.activity.CartListActivity;
import com.britelin.punerifreshies.database.DBHelper;
import com.britelin.punerifreshies.model.CartProduct;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows the cart's items; + and - change an item's quantity and total in the cart table.
 */
public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.CartListHolder> {

    private CartListActivity activity;
    private ArrayList<CartProduct> cartProductArrayList;
    private DBHelper database;
    /**
     * Two-decimal format used both for display and for the total string written to the table.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    public class CartListHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_unit, tv_price, tv_qty, tv_total;
        private Button btn_plus, btn_minus;

        public CartListHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_product_name);
            tv_unit = view.findViewById(R.id.tv_unit);
            tv_price = view.findViewById(R.id.tv_price);
            tv_qty = view.findViewById(R.id.tv_qty);
            tv_total = view.findViewById(R.id.tv_product_total);
            btn_plus = view.findViewById(R.id.btn_plus);
            btn_minus = view.findViewById(R.id.btn_minus);
        }
    }

    public CartListAdapter(CartListActivity activity, ArrayList<CartProduct> cartProductArrayList, DBHelper database) {
        this.activity = activity;
        this.cartProductArrayList = cartProductArrayList;
        this.database = database;
    }

    @Override
    public CartListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(final CartListHolder holder, final int position) {
        // Quantity is captured when the row is bound, and each button press works from that
        // captured value.
        final CartProduct product = cartProductArrayList.get(position);
        final int quantity = Integer.parseInt(product.getProduct_qty());
        holder.tv_name.setText(product.getProduct_name());
        holder.tv_unit.setText(product.getProduct_unit());
        holder.tv_price.setText(df.format(Double.parseDouble(product.getProduct_price())));
        holder.tv_qty.setText(product.getProduct_qty());
        holder.tv_total.setText(df.format(Double.parseDouble(product.getProduct_total())));

        holder.btn_plus.setOnClickListener(v -> changeQuantity(product, quantity + 1));
        holder.btn_minus.setOnClickListener(v -> {
            // At quantity 1, minus deletes the row instead of storing 0.
            if (quantity > 1) {
                changeQuantity(product, quantity - 1);
            } else {
                database.deleteFromCart(product);
                activity.updateData();
            }
        });
    }

    private void changeQuantity(CartProduct product, int quantity) {
        // New total is quantity times unit price; for example, price "40" at quantity 3 stores
        // "120.00".
        database.updateQuantity(product, quantity, df.format(quantity * Double.parseDouble(product.getProduct_price())));
        activity.updateData();
    }

    @Override
    public int getItemCount() {
        return cartProductArrayList.size();
    }
}
