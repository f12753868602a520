/*
 * Shows one product passed to the screen as JSON in the "json" extra. Gson decodes it, and the
 * product name goes in the toolbar and the text. The main image comes from the server's image
 * folder, and the description is shown. The price is the sell price of the product's first unit,
 * formatted with two decimals, e.g. "45" shows as "45.00".
 */
package com.britelin.punerifreshies.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.britelin.punerifreshies.R;
import com.britelin.punerifreshies.http.ServerConnection;
import com.britelin.punerifreshies.model.homepage.Product;
import com.britelin.punerifreshies.utils.Common;
import com.google.gson.Gson;

import java.text.DecimalFormat;

public class ProductDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // The starting screen must put the product, serialised as JSON, under the "json" key.
        Product product = new Gson().fromJson(getIntent().getStringExtra("json"), Product.class);

        Common.setToolbar(this, product.getProduct_name());

        // The image URL is the server's image folder followed by the product's main image file
        // name.
        Common.displayImageOriginal(this, findViewById(R.id.image), ServerConnection.getProductImageUrl() + product.getProduct_main_image());
        ((TextView) findViewById(R.id.tv_name)).setText(product.getProduct_name());
        ((TextView) findViewById(R.id.tv_desc)).setText(product.getProduct_desc());
        ((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat("#0.00").format(Double.parseDouble(product.getProduct_Unit().get(0).getProduct_sell_price())));
    }
}
