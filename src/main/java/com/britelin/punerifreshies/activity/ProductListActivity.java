/*
 * Product catalogue with a horizontal subcategory strip above it. One request loads both products
 * and subcategories. Products go to the list adapter and are also kept in productArrayList;
 * subcategories build a SubcategoryAdapter with this activity as its listener. Each selection
 * filters the kept list. The cart menu is rebuilt on every resume.
 */
package com.britelin.punerifreshies.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britelin.punerifreshies.R;
import com.britelin.punerifreshies.adapter.ProductListAdapter;
import com.britelin.punerifreshies.adapter.SubcategoryAdapter;
import com.britelin.punerifreshies.database.DBHelper;
import com.britelin.punerifreshies.http.ServerConnection;
import com.britelin.punerifreshies.interfaces.APIService;
import com.britelin.punerifreshies.model.homepage.Product;
import com.britelin.punerifreshies.model.homepage.ProductResponse;
import com.britelin.punerifreshies.notification.NotificationCountSetClass;
import com.britelin.punerifreshies.utils.Common;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductListActivity extends AppCompatActivity implements SubcategoryAdapter.SubcategorySelection {

    /**
     * Full list from the last successful load; filtering reads it but never changes it, so each
     * selection filters the whole catalogue. Before the load it is empty, so a selection shows
     * nothing.
     */
    private ArrayList<Product> productArrayList = new ArrayList<>();
    private ProductListAdapter adapter;
    private RecyclerView rv_subcategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        Common.setToolbar(this, "Products");

        rv_subcategory = findViewById(R.id.rv_subcategory);
        rv_subcategory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the still-empty list.
        adapter = new ProductListAdapter(this, productArrayList, new DBHelper(this), "product", "");
        recyclerView.setAdapter(adapter);
        getProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes onCreateOptionsMenu run again, so NotificationCountSetClass gets the newly created
        // cart item on return to this screen.
        invalidateOptionsMenu();
    }

    private void getProducts() {
        Common.showProgressDialog(this);
        new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class)
                .getProducts()
                .enqueue(new Callback<ProductResponse>() {
                    @Override
                    public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                        Common.closeProgressDialog();
                        if (response.isSuccessful()) {
                            // Replaces the field with the server's list, which later selections
                            // filter.
                            productArrayList = response.body().getProducts();
                            adapter.updateList(productArrayList);
                            // The strip gets an adapter only after a successful reply; until then
                            // it shows nothing.
                            rv_subcategory.setAdapter(new SubcategoryAdapter(response.body().getSubcategories(), ProductListActivity.this));
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductResponse> call, Throwable t) {
                        Common.closeProgressDialog();
                        Common.sendCrashReport(ProductListActivity.this, t.getMessage());
                        Common.showMessage(ProductListActivity.this, "Something went wrong, please try after some time");
                    }
                });
    }

    /*Shows only the chosen subcategory's products*/
    @Override
    public void onSubcategorySelected(String subcategoryId) {
        // Builds a new list each time; for example, id "3" keeps only products whose getSub_cat_id
        // is "3", in catalogue order.
        ArrayList<Product> list = new ArrayList<>();
        for (Product product : productArrayList) {
            // equals is called on subcategoryId, so a product with a null subcategory id is
            // skipped, not matched.
            if (subcategoryId.equals(product.getSub_cat_id())) {
                list.add(product);
            }
        }
        adapter.updateList(list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the cart menu here; the other home screen menu items are not offered.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        NotificationCountSetClass.setCartItem(menu.findItem(R.id.action_cart));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(this, CartListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
