package com.britelin.punerifreshies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.britelin.punerifreshies.activity.CartListActivity;
import com.britelin.punerifreshies.activity.PrivacyPolicyActivity;
import com.britelin.punerifreshies.activity.ProductListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void homeShowsTheServersProductsAndItsMenuOpensTheOtherScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView products = activity.findViewById(R.id.recyclerView);
        waitFor(() -> products.getAdapter().getItemCount() == 4);

        View tomato = row(products, 0);
        assertEquals("Tomato", text(tomato, R.id.title));
        assertEquals("12.00", text(tomato, R.id.price));
        assertEquals(2, ((Spinner) tomato.findViewById(R.id.sp_unit)).getCount());
        assertEquals(View.GONE, tomato.findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.VISIBLE, row(products, 3).findViewById(R.id.tv_status).getVisibility());
        waitFor(() -> ((ImageView) tomato.findViewById(R.id.image)).getDrawable() != null);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Cart (0)", toolbar.getMenu().findItem(R.id.action_cart).getTitle().toString());
        int[] items = {R.id.action_cart, R.id.action_products, R.id.action_privacy_policy};
        Class<?>[] screens = {CartListActivity.class, ProductListActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
