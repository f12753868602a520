/*
 * Base class for the Robolectric tests. Each test gets a new ShopServer, whose URL is put in the
 * shop.server.url system property, and the server is stopped afterwards. The static helpers drive
 * the main looper, lay out lists, read views, toasts and the toolbar's cart title, fill and read
 * the cart database, relay a payment-gateway answer and log a customer straight into the session.
 */
package com.britelin.punerifreshies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.atom.mpsdklibrary.PayActivity;
import com.britelin.punerifreshies.database.DBHelper;
import com.britelin.punerifreshies.model.CartProduct;
import com.britelin.punerifreshies.model.Data;
import com.britelin.punerifreshies.session.SessionManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs each test against a fresh stand-in shop server on a free localhost port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer();
        // Set before the test body runs, so the property already names this test's server when
        // activities are built.
        System.setProperty("shop.server.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // answerPaid is static, so a test that turns it on would otherwise make later tests pay.
        PayActivity.answerPaid = false;
    }

    /*Runs the main looper, as the phone would, until the condition holds; fails after 10 s*/
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Advances simulated main-thread time so posted callbacks run. The real sleep below
            // lets background threads, such as network calls, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is wall-clock time and is checked after the condition, so a condition
            // met in the last round still passes.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /*The list's row at that position, laid out*/
    public static View row(RecyclerView recyclerView, int position) {
        // A RecyclerView has no rows until it is measured and laid out. 1000 by 5000 pixels fits
        // the short test lists; a position beyond that height has no holder and throws
        // NullPointerException.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 5000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String cartItem(Activity activity) {
        // The cart menu item's title, in the "Cart (n)" form NotificationCountSetClass writes.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart).getTitle().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void addToCart(String productId, String unitId, String price) {
        // Each helper opens and closes its own database connection, so no handle outlives the
        // call.
        try (DBHelper database = new DBHelper(RuntimeEnvironment.getApplication())) {
            database.addToCart(new CartProduct("p.png", productId, unitId, price, "", "Item " + unitId, "1 kg", "1", price));
        }
    }

    protected static ArrayList<CartProduct> cart() {
        try (DBHelper database = new DBHelper(RuntimeEnvironment.getApplication())) {
            return database.getAllCart();
        }
    }

    /*Lets the gateway stand-in answer the request the activity started, and hands its answer back*/
    protected static Intent payAtGateway(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        PayActivity gateway = Robolectric.buildActivity(PayActivity.class, request).create().get();
        shadowOf(activity).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        return request;
    }

    /*Logs the customer in as LoginActivity does*/
    protected void loginAs(String regId) {
        Data data = new Gson().fromJson(server.customer(regId), Data.class);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.addCustomer(data);
        // Mirrors the session LoginActivity leaves: the address flag is true exactly when the
        // server record has a non-empty pin code.
        session.addBoolean("address", !data.getPin_code().isEmpty());
    }
}
