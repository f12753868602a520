/*
 * Binds a list of products to cards that show a name, image, availability label, unit spinner,
 * price and add-to-cart button. Each bind resets the row to its first unit and fills the spinner
 * with the unit names. Choosing a spinner entry updates the price and the row's selectedUnitIndex.
 * Tapping the card or the cart button then acts on that unit: the card opens a details screen, and
 * the button writes a one-quantity cart entry to the database and refreshes the cart count. Any
 * exception during a bind clears the row's image, spinner, price and listeners.
 */
package com.britelin.punerifreshies.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.britelin.punerifreshies.MainActivity;
import com.britelin.punerifreshies.R;
import com.britelin.punerifreshies.activity.ProductDetailsActivity;
import com.britelin.punerifreshies.activity.ProductListActivity;
import com.britelin.punerifreshies.database.DBHelper;
import com.britelin.punerifreshies.http.ServerConnection;
import com.britelin.punerifreshies.model.CartProduct;
import com.britelin.punerifreshies.model.homepage.Product;
import com.britelin.punerifreshies.notification.NotificationCountSetClass;
import com.britelin.punerifreshies.session.SessionManager;
import com.britelin.punerifreshies.utils.Common;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows products as cards with a unit spinner, price and add-to-cart button. Each row keeps the
 * index of the unit its spinner chose.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductListHolder> {

    /**
     * Besides UI calls, this is cast to MainActivity or ProductListActivity after a successful
     * cart insert, chosen by the activity field.
     */
    private Context context;
    private ArrayList<Product> productArrayList;
    private DBHelper database;
    private SessionManager session;

    /**
     * Every row writes these shared fields, so they hold whatever the last spinner selection or
     * cart tap set; the choice for a single row lives only in its selectedUnitIndex.
     */
    private String type,strUnitId,strUnit,strPrice,strProductStatus;
    /**
     * Only "main" and "product" lead to an options-menu refresh after a cart insert; any other
     * value skips that refresh.
     */
    private String activity;

    /**
     * Recreated on each bind with pattern "#0.00", so a price of "45" shows as 45.00 and "7.5" as
     * 7.50.
     */
    private DecimalFormat df;
    Gson gson = new Gson();



    public class ProductListHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title,tv_status;
        public TextView price;
        private Spinner sp_unit;
        private Button tv_subscribe;
        private Button btn_add_cart;
        // index of the unit this row's spinner chose
        private int selectedUnitIndex=0;

        public ProductListHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            sp_unit= view.findViewById(R.id.sp_unit);
            tv_subscribe = view.findViewById(R.id.tv_subscribe);
            btn_add_cart = view.findViewById(R.id.btn_add_cart);
            tv_status = view.findViewById(R.id.tv_status);
        }
    }


    /**
     * The caller's list is kept by reference until updateList replaces it.
     */
    public ProductListAdapter(Context context,ArrayList<Product> productArrayList,DBHelper database,String activity,String type) {
        this.context = context;
        this.productArrayList = productArrayList;
        this.database = database;
        this.activity=activity;
        session =new SessionManager(context);
        this.type =type;
    }

    /**
     * Same as the general constructor, with the list screen itself as the context.
     */
    public ProductListAdapter(ProductListActivity productListActivity, ArrayList<Product> productArrayList, DBHelper database, String activity, String type) {
        this.context = productListActivity;
        this.productArrayList = productArrayList;
        this.database = database;
        this.activity=activity;
        session =new SessionManager(context);
        this.type =type;
    }



    @Override
    public ProductListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_product, parent, false);

        return new ProductListHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductListHolder holder, final int position) {
        df = new DecimalFormat("#0.00");
        final Product product = productArrayList.get(position);
        try {

            holder.title.setText(product.getProduct_name());

            // Setting the spinner's adapter below starts it at the first unit.
            holder.selectedUnitIndex=0;
            // The label follows unit 0, the unit selected after the reset. "Not Available" shows
            // tv_status, while a null or any other status hides it. An empty unit list throws here
            // and goes to the catch.
            if(productArrayList.get(position).getProduct_Unit().get(holder.selectedUnitIndex).getItemStatus() != null){
                if(productArrayList.get(position).getProduct_Unit().get(holder.selectedUnitIndex).getItemStatus().equals("Not Available")){
                    holder.tv_status.setVisibility(View.VISIBLE);
                }else{
                    holder.tv_status.setVisibility(View.GONE);
                }
            }else{
                holder.tv_status.setVisibility(View.GONE);
            }

            // The image URL is the server's product-image base joined directly with the product's
            // image name.
            Common.displayImageOriginal(context, holder.image, ServerConnection.getProductImageUrl()
                    + product.getProduct_main_image());

            // A product with no units has already thrown into the catch, which clears the row.
            if(productArrayList.get(position).getProduct_Unit().size()>0){

                // Spinner entries are unit names in list order, so spinner position i names unit
                // i.
                String[] productUnit = new String[productArrayList.get(position).getProduct_Unit().size()];
                for(int i =0;i<productArrayList.get(position).getProduct_Unit().size();i++){
                    productUnit[i]=productArrayList.get(position).getProduct_Unit().get(i).getProduct_unit_name();
                }


                ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_dropdown, R.id.tv_name,productUnit);
                holder.sp_unit.setAdapter(adapter);

                // Shows unit 0's sell price, matching the spinner's first entry; a price that is
                // not numeric throws NumberFormatException into the catch.
                holder.price.setText(df.format(Double.parseDouble(product.getProduct_Unit().get(0).getProduct_sell_price())));


            }



            // Uses the status of the row's selected unit. "Not Available" shows a message, any
            // other non-null status opens ProductDetailsActivity with the whole product as Gson
            // JSON under "json", and a null status does nothing.
            holder.itemView.setOnClickListener(v -> {
                strProductStatus = productArrayList.get(position).getProduct_Unit().get(holder.selectedUnitIndex).getItemStatus();

                if(strProductStatus != null){
                    if(strProductStatus.equals("Not Available")){
                        Common.showMessage(context,"This product is not available.");
                    }else{
                        Intent show = new Intent(context, ProductDetailsActivity.class);
                        show.putExtra("json", gson.toJson(product));
                        context.startActivity(show);
                    }
                }

            });


            // Reads the selected unit at tap time, so a spinner change made after the bind is
            // honoured.
            holder.btn_add_cart.setOnClickListener(v -> {

                // The unit used is the one this row's spinner selected.
                strProductStatus = productArrayList.get(position).getProduct_Unit().get(holder.selectedUnitIndex).getItemStatus();

                // A null status skips the cart step entirely, with no message.
                if(strProductStatus != null){

                    if(strProductStatus.equals("Not Available")){
                        Common.showMessage(context,"This product is not available.");
                    }else{

                        strUnitId=productArrayList.get(position).getProduct_Unit().get(holder.selectedUnitIndex).getProduct_unit_id();
                        strUnit=productArrayList.get(position).getProduct_Unit().get(holder.selectedUnitIndex).getProduct_unit_name();
                        strPrice=productArrayList.get(position).getProduct_Unit().get(holder.selectedUnitIndex).getProduct_sell_price();

                        // The cart entry starts at quantity "1", and the selected unit's sell
                        // price fills both price arguments.
                        CartProduct cartProduct = new CartProduct(product.getProduct_main_image(), product.getProduct_id(),
                                strUnitId, strPrice, product.getProduct_desc(), product.getProduct_name(),
                                strUnit, "1", strPrice);

                        // Only a result above zero counts as success; otherwise nothing is shown
                        // and the count is left as is.
                        long isAdded = database.addToCart(cartProduct);
                        if (isAdded > 0) {

                            Common.showMessage(context,"Product added to cart");
                            // The count is reread from the database into MainActivity's static
                            // field and the badge before the host's menu is invalidated.
                            MainActivity.notificationCountCart = database.getProductCount();
                            NotificationCountSetClass.setNotifyCount(MainActivity.notificationCountCart);
                            if(activity.equals("main")){
                                ((MainActivity) context).invalidateOptionsMenu();
                            }else if(activity.equals("product")){
                                ((ProductListActivity) context).invalidateOptionsMenu();

                            }
                        }

                    }

                }
            });


            // Inside this listener, position is the spinner index and hides the bind position. The
            // unit is found by matching its name, so with duplicate names the last match wins. For
            // example, with units "500 g" and "1 kg", choosing "1 kg" shows that unit's price and
            // sets selectedUnitIndex to 1.
            holder.sp_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    Spinner spinner = (Spinner) parent;
                    switch (spinner.getId()) {
                        case R.id.sp_unit:
                            String strUnitItem = String.valueOf(spinner.getAdapter().getItem(position));
                            for (int i = 0; i < product.getProduct_Unit().size(); i++) {
                                if (strUnitItem.equals(product.getProduct_Unit().get(i).getProduct_unit_name())) {

                                    holder.price.setText(df.format(Double.parseDouble(product.getProduct_Unit().get(i).getProduct_sell_price())));
                                    strUnitId=product.getProduct_Unit().get(i).getProduct_unit_id();
                                    strUnit=product.getProduct_Unit().get(i).getProduct_unit_name();
                                    strPrice=product.getProduct_Unit().get(i).getProduct_sell_price();
                                    strProductStatus = product.getProduct_Unit().get(i).getItemStatus();
                                    holder.selectedUnitIndex=i;
                                }

                            }

                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });



        }catch (Exception ex){
            // Any failure while binding is reported with only its message, and the row is cleared of
            // the product it was recycled from.
            Common.sendCrashReport(context,ex.getMessage());
            // Recycled rows would otherwise keep the image, spinner, price and click handlers of
            // the product they last showed.
            holder.image.setImageDrawable(null);
            holder.sp_unit.setAdapter(null);
            holder.price.setText("");
            holder.itemView.setOnClickListener(null);
            holder.btn_add_cart.setOnClickListener(null);
            holder.sp_unit.setOnItemSelectedListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    /**
     * Copies data into a fresh list, so later changes to the caller's list do not reach the
     * adapter; notifyDataSetChanged then rebinds every row.
     */
    public void updateList(List<Product> data) {
        productArrayList = new ArrayList<>();
        productArrayList.addAll(data);
        notifyDataSetChanged();
    }
}
