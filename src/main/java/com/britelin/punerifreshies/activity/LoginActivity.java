/*
 * Login screen. The button checks that mobile and password are not empty, then posts them as form
 * fields. On a "true" status the returned customer is stored in the session, the "address" flag
 * records whether that customer has a pincode, and the screen closes.
 */
package com.britelin.punerifreshies.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.britelin.punerifreshies.R;
import com.britelin.punerifreshies.http.ServerConnection;
import com.britelin.punerifreshies.interfaces.APIService;
import com.britelin.punerifreshies.model.Data;
import com.britelin.punerifreshies.model.LoginResponse;
import com.britelin.punerifreshies.session.SessionManager;
import com.britelin.punerifreshies.utils.Common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity {

    private EditText et_mobile, et_password;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Common.setToolbar(this, "Login");

        session = new SessionManager(this);
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);

        // Mobile is checked before password, so only one message shows per press; spaces alone
        // count as input.
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            if (et_mobile.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your mobile number");
            } else if (et_password.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your password");
            } else {
                login();
            }
        });
    }

    private void login() {
        Common.showProgressDialog(this);
        new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class)
                .login(et_mobile.getText().toString(), et_password.getText().toString())
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        Common.closeProgressDialog();
                        // A non-2xx reply only closes the dialog, with no message.
                        if (response.isSuccessful()) {
                            LoginResponse loginModel = response.body();
                            if (loginModel.getStatus().equals("true")) {
                                Data data = loginModel.getData();
                                session.addCustomer(data);
                                // TextUtils.isEmpty treats null and "" alike, so a missing or
                                // blank pin code stores false and any other value stores true.
                                session.addBoolean("address", !TextUtils.isEmpty(data.getPin_code()));
                                Common.showMessage(LoginActivity.this, "Login successful");
                                finish();
                            } else {
                                // The server's message is shown and the screen stays open for
                                // another try.
                                Common.showMessage(LoginActivity.this, loginModel.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        Common.closeProgressDialog();
                        Common.sendCrashReport(LoginActivity.this, t.getMessage());
                        Common.showMessage(LoginActivity.this, "Something went wrong, please try after some time");
                    }
                });
    }
}
