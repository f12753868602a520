package com.britelin.punerifreshies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.britelin.punerifreshies.activity.AccountActivity;
import com.britelin.punerifreshies.activity.CartListActivity;
import com.britelin.punerifreshies.activity.LoginActivity;
import com.britelin.punerifreshies.session.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CartTest extends AppTest {

    /**
     * Reads item total, courier and grand total as displayed, so expected values include the
     * screen's two-decimal formatting.
     */
    private static void assertTotals(CartListActivity cart, String items, String courier, String total) {
        View screen = cart.getWindow().getDecorView();
        assertEquals(items, text(screen, R.id.tv_item_total));
        assertEquals(courier, text(screen, R.id.tv_courier));
        assertEquals(total, text(screen, R.id.tv_total));
    }

    private static void click(RecyclerView items, int position, int button, int times) {
        for (int i = 0; i < times; i++) {
            // The row is looked up again for each click, since a click can change or remove rows
            // and a held view could be stale.
            row(items, position).findViewById(button).performClick();
        }
    }

    /*Clicks the dialog's button and tells which screen it opened*/
    private static String answerDialog(CartListActivity cart, String message, int button) {
        // Fails with ClassCastException if the latest dialog is not an androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(button).performClick();
        // Idling lets the button's handler start the next screen before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(cart).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void plusAndMinusChangeQuantitiesAndTotalsWithCourierUpTo250() {
        addToCart("1", "12", "38.5");
        addToCart("3", "31", "60");
        CartListActivity cart = Robolectric.setupActivity(CartListActivity.class);
        RecyclerView items = cart.findViewById(R.id.recyclerView);
        // 38.5 + 60 = 98.50 in items, which draws a 30.00 courier charge, so 128.50 in all.
        assertTotals(cart, "98.50", "30.00", "128.50");

        // Three pluses take the second row from 1 to 4: 4 × 60 = 240.00, items 38.50 + 240 =
        // 278.50, and the courier charge drops to 0.
        click(items, 1, R.id.btn_plus, 3);
        assertEquals("4", text(row(items, 1), R.id.tv_qty));
        assertEquals("240.00", text(row(items, 1), R.id.tv_product_total));
        assertTotals(cart, "278.50", "0", "278.50");
        // One minus on the first row's quantity of 1 removes it: items fall to 240.00, the courier
        // charge returns and the total is 270.00.
        click(items, 0, R.id.btn_minus, 1);
        assertTotals(cart, "240.00", "30.00", "270.00");
        assertEquals(1, cart().size());

        // Four minuses take the remaining row from 4 to 0, emptying the cart and swapping in the
        // empty-cart layout.
        click(items, 0, R.id.btn_minus, 4);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_cart_empty).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.layout_items).getVisibility());
        cart.findViewById(R.id.btn_shop).performClick();
        assertTrue(cart.isFinishing());
    }

    @Test
    public void checkoutAsksForLoginThenAddressThenTheMinimumAmount() {
        addToCart("1", "11", "12");
        CartListActivity cart = Robolectric.setupActivity(CartListActivity.class);
        cart.findViewById(R.id.btn_checkout).performClick();
        // With no session, the first dialog asks for login.
        assertEquals(LoginActivity.class.getName(), answerDialog(cart, "Please login to proceed for checkout", DialogInterface.BUTTON_POSITIVE));

        // Customer 2 has no pincode, so the address flag stays false and the dialog sends to the
        // account screen.
        loginAs("2");
        cart = Robolectric.setupActivity(CartListActivity.class);
        cart.findViewById(R.id.btn_checkout).performClick();
        assertEquals(AccountActivity.class.getName(), answerDialog(cart, "Please proceed to update your profile and address", DialogInterface.BUTTON_POSITIVE));

        loginAs("1");
        cart = Robolectric.setupActivity(CartListActivity.class);
        cart.findViewById(R.id.btn_checkout).performClick();
        // Customer 1 passes both gates, but a 12.00 item total is under the 50.00 minimum, so a
        // toast blocks checkout.
        assertEquals("Order amount should be greater than or equal to Rs. 50.00 to place cash on delivery", toast());
    }

    @Test
    public void thePaidGatewaySendsTheOrderAndEmptiesTheCartAnUnpaidOneShowsItsStatus() {
        loginAs("1");
        addToCart("3", "31", "60");
        CartListActivity cart = Robolectric.setupActivity(CartListActivity.class);
        cart.findViewById(R.id.btn_checkout).performClick();
        assertEquals("90.00", payAtGateway(cart).getStringExtra("amt"));
        assertEquals("Transaction not completed, no payment was made", toast());
        assertEquals(0, server.orders().size());

        cart.findViewById(R.id.btn_checkout).performClick();
        // A hand-built successful result; the discriminator NB ends up as payment type Netbanking,
        // as asserted below.
        shadowOf(cart).receiveResult(shadowOf(cart).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("status", "Transaction Successful!").putExtra("responseKeyArray", new String[]{"discriminator", "bank_txn"})
                .putExtra("responseValueArray", new String[]{"NB", "T1"}));
        waitFor(() -> "Your Order is placed successfully!".equals(toast()));
        JsonObject order = server.orders().get(0).getAsJsonObject();
        assertEquals("1", order.get("reg_id").getAsString());
        assertEquals("31", order.getAsJsonArray("orderDetails").get(0).getAsJsonObject().get("product_unit_id").getAsString());
        assertEquals("30.00", order.get("courier_charges").getAsString());
        assertEquals("Netbanking", order.get("payment_type").getAsString());
        // The shipping location starts with the flat number and ends with the city, then the state
        // and pincode joined by a dash.
        assertEquals("B-204 Green Park Kothrud Near the park Pune, Maharashtra-411038", order.get("shipping_location").getAsString());
        // A sent order empties the cart database.
        assertEquals(0, cart().size());
    }

    @Test
    public void changeAddressChecksEachFieldAndThePincodeThenTheServerStoresIt() {
        loginAs("1");
        CartListActivity cart = Robolectric.setupActivity(CartListActivity.class);
        cart.findViewById(R.id.tv_change_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.et_pincode, R.id.et_city, R.id.et_landmark, R.id.et_society, R.id.et_flat, R.id.et_area};
        String[] messages = {"Please enter your area pincode", "Please enter your current city name", "Please enter nearby landmark",
                "Please enter your society name", "Please enter your flat no", "Please enter your area name"};
        // Blanks one field at a time and restores it afterwards, so each message proves that
        // single field's check.
        for (int i = 0; i < fields.length; i++) {
            EditText field = dialog.findViewById(fields[i]);
            String kept = field.getText().toString();
            field.setText("");
            dialog.findViewById(R.id.btn_continue).performClick();
            assertEquals(messages[i], toast());
            field.setText(kept);
        }
        ((EditText) dialog.findViewById(R.id.et_pincode)).setText("400001");
        dialog.findViewById(R.id.btn_continue).performClick();
        // Every field is filled, but 400001 lies outside the served pincodes.
        assertEquals("We are currently not providing services in your location.", toast());

        ((EditText) dialog.findViewById(R.id.et_pincode)).setText("411004");
        ((EditText) dialog.findViewById(R.id.et_flat)).setText("C-12");
        dialog.findViewById(R.id.btn_continue).performClick();
        // Saving completes later, so the success toast is awaited before the server record and
        // session are checked.
        waitFor(() -> "Address updated successfully".equals(toast()));
        assertEquals("C-12", server.customer("1").get("flat_no").getAsString());
        assertEquals("411004", new SessionManager(cart).getString("pincode"));
        // The cart screen's delivery line is rebuilt from the new flat and pincode.
        assertEquals("C-12 Green Park Kothrud Near the park Pune, Maharashtra-411004", text(cart.getWindow().getDecorView(), R.id.tv_deliver_address));
    }
}
