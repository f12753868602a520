/*
 * Profile and address form. Eight text fields are filled from the session, checked for blanks in
 * screen order, and the pincode is matched against PincodeData's list. The values are then sent to
 * the server as a multipart update. On a "true" status the returned customer replaces the session
 * copy, the "address" flag is set and the screen closes.
 */
package com.britelin.punerifreshies.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.britelin.punerifreshies.R;
import com.britelin.punerifreshies.http.ServerConnection;
import com.britelin.punerifreshies.interfaces.APIService;
import com.britelin.punerifreshies.model.LoginResponse;
import com.britelin.punerifreshies.model.Pincode;
import com.britelin.punerifreshies.session.SessionManager;
import com.britelin.punerifreshies.utils.Common;
import com.britelin.punerifreshies.utils.PincodeData;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The customer's name, email and delivery address, saved through the server into the session.
 */
public class AccountActivity extends AppCompatActivity {

    /**
     * SESSION_KEYS, MESSAGES and the id array in onCreate are parallel: index i gives field i's
     * session key, blank-field message and view, so a reorder must touch all three. Index 2 is the
     * pincode, which save parses.
     */
    private static final String[] SESSION_KEYS = {"name", "email", "pincode", "city", "landmark", "society", "flat", "area"};
    private static final String[] MESSAGES = {"Please enter your name", "Please enter your email", "Please enter your area pincode",
            "Please enter your current city name", "Please enter nearby landmark", "Please enter your society name",
            "Please enter your flat no", "Please enter your area name"};
    private EditText[] fields;
    private Spinner sp_states;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Common.setToolbar(this, "My Account");

        session = new SessionManager(this);
        sp_states = findViewById(R.id.sp_states);
        // Same order as SESSION_KEYS, so fields[i] shows the session value for key i.
        int[] ids = {R.id.et_name, R.id.et_email, R.id.et_pincode, R.id.et_city, R.id.et_landmark, R.id.et_society, R.id.et_flat, R.id.et_area};
        fields = new EditText[ids.length];
        for (int i = 0; i < ids.length; i++) {
            fields[i] = findViewById(ids[i]);
            fields[i].setText(session.getString(SESSION_KEYS[i]));
        }

        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_continue).setOnClickListener(v -> save());
    }

    private void save() {
        for (int i = 0; i < fields.length; i++) {
            // Stops at the first blank field in array order; for example, with name and city both
            // blank, only the name message shows.
            if (text(i).equals("")) {
                Common.showMessage(this, MESSAGES[i]);
                return;
            }
        }
        // Each listed pincode is compared with the typed one; the first match sends the update and
        // returns, and no match leaves the form open with the notice below.
        for (Pincode pincode : PincodeData.getPincodeData()) {
            if (pincode.getPincode() == Integer.parseInt(text(2))) {
                updateCustomer();
                return;
            }
        }
        Common.showMessage(this, "We are currently not providing services in your location.");
    }

    /**
     * Field indexes follow SESSION_KEYS, e.g. text(6) is the flat number.
     */
    private String text(int field) {
        return fields[field].getText().toString();
    }

    private RequestBody part(String value) {
        // Wraps one form value as a multipart body with that media type.
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    private void updateCustomer() {
        Common.showProgressDialog(this);
        // Arguments follow the order of APIService.updateCustomer, not the field order: session
        // id, name (0), email (1), flat (6), pincode (2), area (7), null for the profile image,
        // city (3), landmark (4), the chosen state, then society (5).
        new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class)
                .updateCustomer(part(session.getString("id")), part(text(0)), part(text(1)), part(text(6)), part(text(2)), part(text(7)), null,
                        part(text(3)), part(text(4)), part(sp_states.getSelectedItem().toString()), part(text(5)))
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        Common.closeProgressDialog();
                        // A non-2xx reply only closes the dialog, with no message.
                        if (response.isSuccessful()) {
                            LoginResponse loginModel = response.body();
                            // Status is compared as the string "true"; any other value shows the
                            // server's message and keeps the form open.
                            if (loginModel.getStatus().equals("true")) {
                                session.addCustomer(loginModel.getData());
                                session.addBoolean("address", true);
                                Common.showMessage(AccountActivity.this, "Profile updated successfully");
                                finish();
                            } else {
                                Common.showMessage(AccountActivity.this, loginModel.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        Common.closeProgressDialog();
                        Common.sendCrashReport(AccountActivity.this, t.getMessage());
                        Common.showMessage(AccountActivity.this, "Something went wrong, please try after some time");
                    }
                });
    }
}
