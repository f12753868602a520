package com.britelin.punerifreshies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.britelin.punerifreshies.activity.AccountActivity;
import com.britelin.punerifreshies.activity.LoginActivity;
import com.britelin.punerifreshies.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTest {

    /**
     * Pairs fields and values by index, so values needs at least as many entries as fields. It
     * then clicks the button once.
     */
    private static void submit(Activity activity, int button, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        activity.findViewById(button).performClick();
    }

    @Test
    public void loginChecksTheFieldsAndPasswordThenTheSessionHoldsTheCustomer() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        SessionManager session = new SessionManager(login);
        int[] fields = {R.id.et_mobile, R.id.et_password};
        // With both fields blank, only the mobile message appears, which proves the mobile check
        // runs first.
        submit(login, R.id.btn_login, fields, "", "");
        assertEquals("Please enter your mobile number", toast());
        submit(login, R.id.btn_login, fields, "9876543210", "");
        assertEquals("Please enter your password", toast());
        submit(login, R.id.btn_login, fields, "9876543210", "wrong");
        // The server's verdict arrives later, so the toast is awaited rather than read at once,
        // and a failed login leaves auth false.
        waitFor(() -> "Invalid mobile number or password".equals(toast()));
        assertFalse(session.getBoolean("auth"));

        submit(login, R.id.btn_login, fields, "9876543210", "asha123");
        waitFor(() -> session.getBoolean("auth"));
        // A successful login also sets the address flag and copies the wallet and pincode the
        // server holds for this customer.
        assertTrue(session.getBoolean("address"));
        assertEquals("500.00", session.getString("wallet"));
        assertEquals("411038", session.getString("pincode"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountChecksTheFieldsAndPincodeThenSavesThroughTheServer() {
        // Logs customer 2 straight into the session; the name field is then expected to show that
        // customer's stored name.
        loginAs("2");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("type", "")).setup().get();
        SessionManager session = new SessionManager(account);
        assertEquals("Rahul Joshi", ((EditText) account.findViewById(R.id.et_name)).getText().toString());
        int[] fields = {R.id.et_email, R.id.et_pincode, R.id.et_city, R.id.et_landmark, R.id.et_society, R.id.et_flat, R.id.et_area};
        submit(account, R.id.btn_continue, fields, "", "411007", "Pune", "Near the temple", "Lotus", "A-1", "Aundh");
        assertEquals("Please enter your email", toast());
        // 400001 is outside PincodeData's table, so the save is refused with the no-service
        // message.
        submit(account, R.id.btn_continue, fields, "rahul.j@example.com", "400001", "Pune", "Near the temple", "Lotus", "A-1", "Aundh");
        assertEquals("We are currently not providing services in your location.", toast());

        submit(account, R.id.btn_continue, fields, "rahul.j@example.com", "411007", "Pune", "Near the temple", "Lotus", "A-1", "Aundh");
        // The pincode is read back from the server's record, while the email and area are read
        // from the session, so both get updated.
        waitFor(() -> session.getBoolean("address"));
        assertEquals("411007", server.customer("2").get("pin_code").getAsString());
        assertEquals("rahul.j@example.com", session.getString("email"));
        assertEquals("Aundh", session.getString("area"));
    }
}
