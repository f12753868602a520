/*
 * Robolectric tests that drive the real screens through their views, using the base class's
 * helpers (waitFor, row, text, toast, cart, cartItem) and the four products the app loads at
 * start. Each test starts a fresh activity and waits for the asynchronously filled lists before it
 * reads any row. Adding to the cart is then checked three ways: the toast, the stored CartProduct
 * list and the menu title. Started screens are read back through the shadow's started-activity
 * queue.
 */
package com.britelin.punerifreshies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britelin.punerifreshies.activity.CartListActivity;
import com.britelin.punerifreshies.activity.PrivacyPolicyActivity;
import com.britelin.punerifreshies.activity.ProductDetailsActivity;
import com.britelin.punerifreshies.activity.ProductListActivity;
import com.britelin.punerifreshies.adapter.ProductListAdapter;
import com.britelin.punerifreshies.model.CartProduct;
import com.britelin.punerifreshies.model.homepage.Product;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;

public class ProductsTest extends AppTest {

    /**
     * Returns the home list only after waitFor sees the adapter report all four products, so
     * callers can read rows 0 to 3 without racing the load.
     */
    private RecyclerView homeProducts(MainActivity activity) {
        RecyclerView products = activity.findViewById(R.id.recyclerView);
        waitFor(() -> products.getAdapter().getItemCount() == 4);
        return products;
    }

    @Test
    public void homeShowsTheServersProductsAndItsMenuOpensTheOtherScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView products = homeProducts(activity);
        View tomato = row(products, 0);
        assertEquals("Tomato", text(tomato, R.id.title));
        assertEquals("12.00", text(tomato, R.id.price));
        // Tomato offers two units, so its spinner holds two entries; the first unit's price,
        // 12.00, is what the row shows by default.
        assertEquals(2, ((Spinner) tomato.findViewById(R.id.sp_unit)).getCount());
        // The status label stays GONE for an available product and shows only for row 3, which is
        // the unavailable one.
        assertEquals(View.GONE, tomato.findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.VISIBLE, row(products, 3).findViewById(R.id.tv_status).getVisibility());
        // The image is filled in later than the text, so the test polls for a drawable instead of
        // checking it at once.
        waitFor(() -> ((ImageView) tomato.findViewById(R.id.image)).getDrawable() != null);

        // No product has been added yet, so the cart menu item reads with a count of zero.
        assertEquals("Cart (0)", cartItem(activity));
        int[] items = {R.id.action_cart, R.id.action_products, R.id.action_privacy_policy};
        Class<?>[] screens = {CartListActivity.class, ProductListActivity.class, PrivacyPolicyActivity.class};
        // items[i] must open screens[i]; getNextStartedActivity removes each intent from the
        // queue, so each pass sees only the screen its own click started.
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // A product without units keeps nothing of the product its recycled row showed
        ((ProductListAdapter) products.getAdapter()).updateList(Collections.singletonList(new Gson().fromJson("{'product_name':'Leek','Product_Unit':[]}", Product.class)));
        // The price comes back empty instead of the 12.00 the reused Tomato row held.
        assertEquals("", text(row(products, 0), R.id.price));
        row(products, 0).findViewById(R.id.btn_add_cart).performClick();
        // With no unit to add, the tap leaves the cart empty.
        assertEquals(0, cart().size());
    }

    @Test
    public void addStoresEachRowsChosenUnitOnceAndRefusesUnavailableUnits() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView products = homeProducts(activity);
        ((Spinner) row(products, 0).findViewById(R.id.sp_unit)).setSelection(1);
        // The price follows the spinner through its selection listener, so the test waits until
        // the second unit's 38.50 appears.
        waitFor(() -> text(row(products, 0), R.id.price).equals("38.50"));

        row(products, 1).findViewById(R.id.btn_add_cart).performClick();
        assertEquals("Product added to cart", toast());
        row(products, 0).findViewById(R.id.btn_add_cart).performClick();
        row(products, 0).findViewById(R.id.btn_add_cart).performClick();
        ArrayList<CartProduct> cart = cart();
        // The row 1 tap and two Tomato taps yield two entries, not three, because the repeated
        // Tomato unit is stored once. Entries keep tap order, so row 1's unit 21 is at index 0.
        assertEquals(2, cart.size());
        assertEquals("21", cart.get(0).getProduct_unit_id());
        assertEquals("12", cart.get(1).getProduct_unit_id());
        // The stored total is written as 38.5 while the row shows 38.50.
        assertEquals("38.5", cart.get(1).getProduct_total());
        waitFor(() -> cartItem(activity).equals("Cart (2)"));

        ((Spinner) row(products, 2).findViewById(R.id.sp_unit)).setSelection(1);
        waitFor(() -> text(row(products, 2), R.id.price).equals("115.00"));
        row(products, 2).findViewById(R.id.btn_add_cart).performClick();
        // Row 2's second unit (115.00) is unavailable, so the tap only shows this toast and the
        // cart keeps its two entries.
        assertEquals("This product is not available.", toast());
        assertEquals(2, cart().size());
    }

    @Test
    public void tappingAProductOpensItsDetailsUnlessItIsNotAvailable() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView products = homeProducts(activity);
        row(products, 0).performClick();
        // The shadow records the intent but doesn't start the screen, so the test builds
        // ProductDetailsActivity from that intent and reads its window.
        View details = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        assertEquals("Tomato", text(details, R.id.tv_name));
        assertEquals("Ripe red tomatoes", text(details, R.id.tv_desc));
        assertEquals("12.00", text(details, R.id.tv_price));

        row(products, 3).performClick();
        assertEquals("This product is not available.", toast());
        // Null here proves row 3 started nothing, because the earlier intent was already taken off
        // the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSubcategoryShowsOnlyItsProductsAndAddingRefreshesThisScreensCartCount() {
        ProductListActivity activity = Robolectric.setupActivity(ProductListActivity.class);
        RecyclerView subcategories = activity.findViewById(R.id.rv_subcategory);
        RecyclerView products = activity.findViewById(R.id.recyclerView);
        // Both lists load later, so the test waits for the four products and for the subcategory
        // adapter.
        waitFor(() -> products.getAdapter().getItemCount() == 4 && subcategories.getAdapter() != null);
        assertEquals("Fruits", text(row(subcategories, 1), R.id.tv_subcategory));
        row(subcategories, 1).performClick();
        assertEquals(Color.parseColor("#1ea906"), ((TextView) row(subcategories, 1).findViewById(R.id.tv_subcategory)).getCurrentTextColor());
        // Picking Fruits marks it green and narrows the list from four products to its two.
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("Banana", text(row(products, 0), R.id.title));
        assertEquals("Mango", text(row(products, 1), R.id.title));

        row(products, 0).findViewById(R.id.btn_add_cart).performClick();
        // This screen keeps its own cart item, which must rise to one after the add.
        waitFor(() -> cartItem(activity).equals("Cart (1)"));
    }

    @Test
    public void privacyPolicyShowsThePolicyWithTheAddressInBlue() {
        PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        Spanned policy = (Spanned) ((TextView) activity.findViewById(R.id.tv_privacy_policy_1)).getText();
        int address = policy.toString().indexOf("info@store.example");
        // Offset 565 pins the policy text that comes before the address.
        assertEquals(565, address);
        ForegroundColorSpan[] colours = policy.getSpans(address, address + 1, ForegroundColorSpan.class);
        // Several spans can cover the same character, so the test checks the last one returned.
        assertEquals(Color.parseColor("#028FD6"), colours[colours.length - 1].getForegroundColor());
    }
}
