/*
 * Home screen that loads the product list from the server and keeps the cart count in the toolbar
 * in step with the local cart table. onCreate sets up the toolbar, the cart database helper and an
 * empty list adapter, then starts an asynchronous product request whose callback swaps the list
 * in. A static reference to the open instance lets the static updateData recount cart rows, pass
 * the count to NotificationCountSetClass and rebuild the menu from anywhere. onDestroy clears that
 * reference. onCreateOptionsMenu hands the fresh cart item to NotificationCountSetClass after each
 * rebuild.
 */
package com.britelin.punerifreshies;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britelin.punerifreshies.activity.CartListActivity;
import com.britelin.punerifreshies.activity.PrivacyPolicyActivity;
import com.britelin.punerifreshies.activity.ProductListActivity;
import com.britelin.punerifreshies.adapter.ProductListAdapter;
import com.britelin.punerifreshies.database.DBHelper;
import com.britelin.punerifreshies.http.ServerConnection;
import com.britelin.punerifreshies.interfaces.APIService;
import com.britelin.punerifreshies.model.homepage.ProductResponse;
import com.britelin.punerifreshies.notification.NotificationCountSetClass;
import com.britelin.punerifreshies.utils.Common;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {

    /**
     * Cart row count from the last updateData that found a home screen; it stays 0 until the home
     * screen has resumed once.
     */
    public static int notificationCountCart = 0;
    /*The open home screen, whose cart menu updateData refreshes*/
    private static MainActivity mainActivity;
    private DBHelper database;
    private ProductListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before getProducts and onResume run, so updateData can reach this instance's
        // database as soon as the screen resumes.
        mainActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);

        database = new DBHelper(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the screen can draw before the network reply; getProducts'
        // callback replaces the list.
        adapter = new ProductListAdapter(this, new ArrayList<>(), database, "main", "");
        recyclerView.setAdapter(adapter);
        getProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounting on every resume picks up cart changes made on other screens, for example
        // after coming back from the cart.
        updateData();
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so destroying an older home screen
        // cannot null out a newer one that has already set itself in onCreate.
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }

    private void getProducts() {
        // Stays up until one of the two callbacks closes it.
        Common.showProgressDialog(this);
        // A new Retrofit client is built for each call. On Android its callbacks run on the main
        // thread, so the adapter can be updated directly.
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
                        // A non-2xx reply only closes the dialog: the list stays empty and no
                        // message is shown.
                        if (response.isSuccessful()) {
                            adapter.updateList(response.body().getProducts());
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductResponse> call, Throwable t) {
                        Common.closeProgressDialog();
                        // The failure text is reported before the generic notice is shown to the
                        // user.
                        Common.sendCrashReport(MainActivity.this, t.getMessage());
                        Common.showMessage(MainActivity.this, "Something went wrong, please try after some time");
                    }
                });
    }

    /*Refreshes the cart count from the cart table and the home screen's menu, if the home screen is open*/
    public static void updateData() {
        // With no home screen open the call does nothing, and notificationCountCart keeps its old
        // value.
        if (mainActivity != null) {
            notificationCountCart = mainActivity.database.getProductCount();
            NotificationCountSetClass.setNotifyCount(notificationCountCart);
            // Makes onCreateOptionsMenu run again, which gives the newly created cart item to
            // NotificationCountSetClass.
            mainActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        // Both menus go into the same menu, with the cart menu inflated first.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        NotificationCountSetClass.setCartItem(menu.findItem(R.id.action_cart));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(this, CartListActivity.class));
        } else if (item.getItemId() == R.id.action_products) {
            startActivity(new Intent(this, ProductListActivity.class));
        } else if (item.getItemId() == R.id.action_privacy_policy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        } else {
            // Ids not handled here go to the superclass; the three handled ids fall through to
            // return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
