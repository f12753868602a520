/*
 * Shows the cart kept in the local database, adds delivery, sanitization and courier charges to
 * it, and runs checkout through payment to order placement. onCreate and updateData both read the
 * cart rows, sum their totals and write the summary text views. Those views then act as shared
 * state: startPayment reads tv_total as the amount to charge, and orderData reads tv_courier and
 * tv_sanitization. Checkout needs a logged-in session with a saved address and a total of at least
 * 50. Otherwise the user is sent to login or to the account screen. A successful payment result
 * builds an order from the cart and posts it; once the server accepts it, the cart is emptied and
 * the screen closes.
 */
package com.britelin.punerifreshies.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.atom.mpsdklibrary.PayActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.britelin.punerifreshies.MainActivity;
import com.britelin.punerifreshies.R;
import com.britelin.punerifreshies.adapter.CartListAdapter;
import com.britelin.punerifreshies.database.DBHelper;
import com.britelin.punerifreshies.http.ServerConnection;
import com.britelin.punerifreshies.interfaces.APIService;
import com.britelin.punerifreshies.model.CartProduct;
import com.britelin.punerifreshies.model.Data;
import com.britelin.punerifreshies.model.LoginResponse;
import com.britelin.punerifreshies.model.Pincode;
import com.britelin.punerifreshies.model.RegistrationResponse;
import com.britelin.punerifreshies.model.order.OrderDetails;
import com.britelin.punerifreshies.model.order.OrderRequest;
import com.britelin.punerifreshies.session.SessionManager;
import com.britelin.punerifreshies.utils.Common;
import com.britelin.punerifreshies.utils.PincodeData;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CartListActivity extends AppCompatActivity {

    /**
     * Tag for Log output, also used as a prefix when the payment response keys are printed.
     */
    private static final String TAG = "CartListActivity";
    /**
     * Summary views. tv_delivery_charges and tv_sanitization are read but never set in this class,
     * so their text comes from the layout and must parse as a double for the total arithmetic.
     */
    private TextView tv_total, tv_delivery_charges, tv_item_total, tv_deliver_address, tv_sanitization, tv_courier;

    private RecyclerView recyclerView;
    /**
     * Replaced with a new list from the database on each load rather than edited in place.
     */
    private ArrayList<CartProduct> cartProductArrayList;
    private CartListAdapter adapter;
    private DBHelper database;

    /**
     * Bound only when showCustomDialog runs. updateProfile reads them, so it works only after that
     * dialog has been shown.
     */
    private EditText et_society, et_flat, et_area, et_landmark, et_city, et_pincode, et_mobile, et_name, et_email;
    /**
     * Formats to two fixed decimals, e.g. 212.5 becomes "212.50".
     */
    private DecimalFormat df;

    private Spinner sp_states;
    private SessionManager session;
    /**
     * The most recent address dialog. The success callback in updateProfile dismisses it.
     */
    private Dialog dialog;
    /**
     * pay_mode stays empty until a payment result carries a discriminator key. coupon_id stays "0"
     * because nothing in this class changes it.
     */
    private String pay_mode = "", coupon_id = "0";
    /**
     * Set back to false before each pincode check, so a match from an earlier attempt does not
     * carry over.
     */
    private boolean isValidPincode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("My Cart");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);
        // The navigation arrow just finishes this screen.
        toolbar.setNavigationOnClickListener(v -> finish());

        cartProductArrayList = new ArrayList<>();
        database = new DBHelper(this);

        recyclerView = findViewById(R.id.recyclerView);
        tv_item_total = findViewById(R.id.tv_item_total);
        tv_delivery_charges = findViewById(R.id.tv_delivery_charges);
        tv_sanitization = findViewById(R.id.tv_sanitization);
        tv_courier = findViewById(R.id.tv_courier);
        tv_total = findViewById(R.id.tv_total);

        LinearLayout ll_personal = findViewById(R.id.ll_personal);
        LinearLayout ll_address = findViewById(R.id.ll_address);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_mobile = findViewById(R.id.tv_mobile);
        tv_deliver_address = findViewById(R.id.tv_deliver_address);
        df = new DecimalFormat("#0.00");
        session = new SessionManager(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cart is read once here; updateData reloads it the same way later.
        cartProductArrayList = database.getAllCart();
        adapter = new CartListAdapter(this, cartProductArrayList, database);
        recyclerView.setAdapter(adapter);
        double total = 0;

        // Each product_total is stored as a string and parsed here, so every cart row must hold a
        // numeric total.
        for (int i = 0; i < cartProductArrayList.size(); i++) {
            total = total + Double.parseDouble(cartProductArrayList.get(i).getProduct_total());
        }

        // Courier is free only when the item total is strictly above 250. A total of 250.00 is
        // charged 30.00, while 250.01 is charged 0.
        if (total > 250) {
            tv_courier.setText("0");
        } else {
            tv_courier.setText("30.00");
        }

        tv_item_total.setText(df.format(total));
        // The grand total is rebuilt from the text of four views. If the layout shows 0 for
        // delivery and sanitization, items of 200 plus courier 30.00 display as "230.00".
        tv_total.setText(df.format(total + Double.parseDouble(tv_delivery_charges.getText().toString())+ Double.parseDouble(tv_sanitization.getText().toString())+ Double.parseDouble(tv_courier.getText().toString())));
        // Switches between the item list and the empty-cart panel, based on the database count.
        setCartLayout();

        // Session display errors are sent as a crash report instead of stopping the screen.
        try {
            if (session.getBoolean("auth")) {
                ll_personal.setVisibility(View.VISIBLE);
                if (session.getBoolean("address")) {
                    ll_address.setVisibility(View.VISIBLE);
                    // Address is joined as flat, society, area, landmark and city, then ",
                    // state-pincode". The same format is rebuilt after an address update and for
                    // the order's shipping location.
                    tv_deliver_address.setText(session.getString("flat") + " " + session.getString("society") + " " + session.getString("area") + " " + session.getString("landmark") + " " + session.getString("city") + ", " + session.getString("state") + "-" + session.getString("pincode"));
                } else {
                    // INVISIBLE hides the address block but keeps its space in the layout, unlike
                    // GONE above.
                    ll_address.setVisibility(View.INVISIBLE);
                }
                tv_mobile.setText(session.getString("mobile"));
                tv_name.setText(session.getString("name"));
                // Selecting the view lets a marquee-ellipsized TextView scroll the long address.
                tv_deliver_address.setSelected(true);
            } else {
                ll_personal.setVisibility(View.GONE);
                ll_address.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Common.sendCrashReport(this, e.toString());
        }

        // Checkout checks in order: login first, then a saved address, then the minimum amount.
        // Only when all three pass does it start payment.
        findViewById(R.id.btn_checkout).setOnClickListener(v -> {
            try {
                if (!session.getBoolean("auth")) {
                    alertDialog();
                } else if (session.getBoolean("address")) {
                   // Compares the displayed grand total, so 49.99 is refused and 50.00 is
                   // accepted.
                   if (Double.parseDouble(tv_total.getText().toString()) >= 50.00) {
                        startPayment();
                    } else {
                        Common.showMessage(this, "Order amount should be greater than or equal to Rs. 50.00 to place cash on delivery");
                    }
                } else {
                    showAddressDialog();
                }
            } catch (Exception e) {
                Common.sendCrashReport(this, e.getMessage());
            }
        });
        // The change-address link opens the editable dialog whether or not the user is logged in.
        findViewById(R.id.tv_change_address).setOnClickListener(v -> showCustomDialog());
    }

    /**
     * Chooses between the list with checkout bar and the empty-cart panel. It uses the database
     * product count rather than the size of the loaded list.
     */
    private void setCartLayout() {
        NestedScrollView layout_items = findViewById(R.id.layout_items);
        LinearLayout layout_cart_empty = findViewById(R.id.layout_cart_empty);
        LinearLayout layout_checkout = findViewById(R.id.layout_checkout);
        Button btn_shop = findViewById(R.id.btn_shop);
        int totalCount = database.getProductCount();
        if (totalCount > 0) {
            layout_cart_empty.setVisibility(View.GONE);
            layout_items.setVisibility(View.VISIBLE);
            layout_checkout.setVisibility(View.VISIBLE);
        } else {
            layout_cart_empty.setVisibility(View.VISIBLE);
            layout_items.setVisibility(View.GONE);
            layout_checkout.setVisibility(View.GONE);
        }
        // The shop button finishes this screen, returning to the screen below it.
        btn_shop.setOnClickListener(v -> this.finish());
    }

    /**
     * Repeats the load and total steps of onCreate with a fresh database read and a new adapter.
     * It then refreshes MainActivity through its static updateData.
     */
    public void updateData() {
        cartProductArrayList = database.getAllCart();
        adapter = new CartListAdapter(this, cartProductArrayList, database);
        // The divider is added only once. Since this method can run many times, each run would
        // otherwise stack another divider on the list.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        double total = 0;

        for (int i = 0; i < cartProductArrayList.size(); i++) {
            total = total + Double.parseDouble(cartProductArrayList.get(i).getProduct_total());
        }

        tv_item_total.setText(df.format(total));
        // The courier charge must be set before the grand total, because the total reads it back
        // from tv_courier's text.
        if (total > 250) {
            tv_courier.setText("0");
        } else {
            tv_courier.setText("30.00");
        }
        tv_total.setText(df.format(total + Double.parseDouble(tv_delivery_charges.getText().toString()) + Double.parseDouble(tv_sanitization.getText().toString())  + Double.parseDouble(tv_courier.getText().toString())));
        setCartLayout();
        MainActivity.updateData();
    }

    /**
     * Yes opens the login screen and finishes this one. No only closes the dialog.
     */
    protected void alertDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_BottomSheetDialog1);
        dialog.setMessage("Please login to proceed for checkout")
                .setPositiveButton("Yes", (dialogInterface, id) -> {
                    startActivity(new Intent(CartListActivity.this, LoginActivity.class));
                    finish();
                })
                .setNegativeButton("No", (dialogInterface, id) -> {
                });
        dialog.show();
    }

    /**
     * Cannot be dismissed by tapping outside. OK opens AccountActivity with an empty "type" extra
     * and finishes this screen.
     */
    private void showAddressDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_BottomSheetDialog1);
        dialog.setTitle("Address not found");
        dialog.setMessage("Please proceed to update your profile and address");
        dialog.setPositiveButton("OK", (dialogInterface, which) -> {
            dialogInterface.cancel();
            Intent intent = new Intent(CartListActivity.this, AccountActivity.class);
            intent.putExtra("type", "");
            startActivity(intent);
            finish();
        });
        dialog.setNegativeButton("CANCEL", (dialogInterface, which) -> dialogInterface.cancel());
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Creates a new Dialog on every call and replaces the dialog field, so updateProfile dismisses
     * the latest one.
     */
    private void showCustomDialog() {
        dialog = new Dialog(this, R.style.Theme_MaterialComponents_BottomSheetDialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_address);
        dialog.setCancelable(true);

        et_society = dialog.findViewById(R.id.et_society);
        et_flat = dialog.findViewById(R.id.et_flat);
        et_area = dialog.findViewById(R.id.et_area);
        et_landmark = dialog.findViewById(R.id.et_landmark);
        et_city = dialog.findViewById(R.id.et_city);
        et_pincode = dialog.findViewById(R.id.et_pincode);
        sp_states = dialog.findViewById(R.id.sp_states);

        // Fields are prefilled from the session. The state spinner is not prefilled and keeps its
        // default selection.
        et_area.setText(session.getString("area"));
        et_flat.setText(session.getString("flat"));
        et_society.setText(session.getString("society"));
        et_landmark.setText(session.getString("landmark"));
        et_city.setText(session.getString("city"));
        et_pincode.setText(session.getString("pincode"));

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());

        // Fields are checked in a fixed order and the first empty one stops with its message. Only
        // an exactly empty string counts, so spaces pass.
        dialog.findViewById(R.id.btn_continue).setOnClickListener(view -> {
            if (et_pincode.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your area pincode");
            } else if (et_city.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your current city name");
            } else if (et_landmark.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter nearby landmark");
            } else if (et_society.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your society name");
            } else if (et_flat.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your flat no");
            } else if (et_area.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your area name");
            } else {
                // Accepts the pincode only if it matches an entry in PincodeData's list. The loop
                // does not stop early, but duplicate entries give the same result.
                ArrayList<Pincode> list = PincodeData.getPincodeData();
                isValidPincode = false;
                for (int i = 0; i < list.size(); i++) {
                    // Compared as integers, so leading zeros in the typed text do not affect the
                    // match.
                    if (list.get(i).getPincode() == Integer.parseInt(et_pincode.getText().toString())) {
                        isValidPincode = true;
                    }
                }
                try {

                    if (isValidPincode) {
                        updateProfile();

                    } else {
                        Common.showMessage(this, "We are currently not providing services in your location.");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Copies the current window attributes and then sets wrap-content size. The attributes are
        // applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Sends the edited address, plus the session's id, name and email, as separate multipart text
     * parts. The seventh argument to updateCustomer is passed as null.
     */
    private void updateProfile() {
        Common.showProgressDialog(this);
        String reg_id = session.getString("id");
        String customer_name = session.getString("name");
        String customer_email = session.getString("email");
        String flat_no = et_flat.getText().toString();
        String pin_code = et_pincode.getText().toString();
        String area = et_area.getText().toString();
        String city = et_city.getText().toString();
        String landmark = et_landmark.getText().toString();
        // Uses the text of the spinner's selected item as the state name.
        String address_state = sp_states.getSelectedItem().toString();
        String customer_society_name = et_society.getText().toString();

        RequestBody reg_idBody = RequestBody.create(MediaType.parse("multipart/form-data"), reg_id);
        RequestBody customer_nameBody = RequestBody.create(MediaType.parse("multipart/form-data"), customer_name);
        RequestBody customer_emailBody = RequestBody.create(MediaType.parse("multipart/form-data"), customer_email);
        RequestBody flat_noBody = RequestBody.create(MediaType.parse("multipart/form-data"), flat_no);
        RequestBody pin_codeBody = RequestBody.create(MediaType.parse("multipart/form-data"), pin_code);
        RequestBody areaBody = RequestBody.create(MediaType.parse("multipart/form-data"), area);
        RequestBody cityBody = RequestBody.create(MediaType.parse("multipart/form-data"), city);
        RequestBody landmarkBody = RequestBody.create(MediaType.parse("multipart/form-data"), landmark);
        RequestBody address_stateBody = RequestBody.create(MediaType.parse("multipart/form-data"), address_state);
        RequestBody customer_society_nameBody = RequestBody.create(MediaType.parse("multipart/form-data"), customer_society_name);


        // A lenient Gson accepts loosely formed JSON in the reply.
        Gson gson = new GsonBuilder().setLenient().create();
        // A new Retrofit client is built for this single request.
        new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(APIService.class)
                .updateCustomer(reg_idBody, customer_nameBody, customer_emailBody, flat_noBody, pin_codeBody, areaBody, null, cityBody, landmarkBody, address_stateBody, customer_society_nameBody)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        Common.closeProgressDialog();
                        // A non-successful HTTP response only closes the progress dialog and shows
                        // no message.
                        if (response.isSuccessful()) {
                            LoginResponse loginModel = response.body();
                            // The status is compared as the string "true", not as a boolean.
                            if (loginModel.getStatus().equals("true")) {
                                dialog.dismiss();
                                Data data = loginModel.getData();
                                // The whole session is overwritten with the server's record.
                                // Setting the auth and address flags lets the next checkout go
                                // straight to payment.
                                session.addBoolean("auth", true);
                                session.addBoolean("address", true);
                                session.addString("id", data.getReg_id());
                                session.addString("name", data.getCustomer_name());
                                session.addString("email", data.getCustomer_email());
                                session.addString("mobile", data.getCustomer_mobile());
                                session.addString("password", data.getCustomer_password());
                                session.addString("image", data.getProfile_image());
                                session.addString("flat", data.getFlat_no());
                                session.addString("pincode", data.getPin_code());
                                session.addString("society", data.getCustomer_society_name());
                                session.addString("area", data.getArea());
                                session.addString("landmark", data.getLandmark());
                                session.addString("city", data.getCity());
                                session.addString("state", data.getAddress_state());
                                session.addString("cust_type", data.getCust_type());
                                // The banner is refreshed from the session values just stored, not
                                // from the dialog fields.
                                tv_deliver_address.setText(session.getString("flat") + " " + session.getString("society") + " " + session.getString("area") + " " + session.getString("landmark") + " " + session.getString("city") + ", " + session.getString("state") + "-" + session.getString("pincode"));
                                Common.showMessage(CartListActivity.this, "Address updated successfully");
                            } else {
                                Common.showMessage(CartListActivity.this, loginModel.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Network or parsing failure: the progress dialog is closed, the error is
                        // reported, and a generic message is shown.
                        Common.closeProgressDialog();
                        Common.sendCrashReport(CartListActivity.this, t.getMessage());
                        Common.showMessage(CartListActivity.this, "Something went wrong, please try after some time");
                    }
                });
    }


    /**
     * Encodes the string's bytes in the platform default charset. NO_WRAP keeps the output on one
     * line. If encoding throws, for example for a null input, the result is null.
     */
    public String encodeBase64(String str) {
        String encodedString = null;
        try {
            encodedString = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            System.out.println("Unable to decode : " + e);
        }
        return encodedString;
    }

    /*Starts the payment screen with the merchant, order and customer details*/
    void startPayment() {
        // Passes merchant, transaction and customer details to PayActivity as intent extras.
        Intent mpayIntent = new Intent(this, PayActivity.class);
        mpayIntent.putExtra("merchantId", "YOUR_MERCHANT_ID");
        mpayIntent.putExtra("txnscamt", "0");
        mpayIntent.putExtra("loginid", "YOUR_LOGIN_ID");
        mpayIntent.putExtra("password", "YOUR_PASSWORD");
        mpayIntent.putExtra("prodid", "SENORA");
        mpayIntent.putExtra("txncurr", "INR");

        mpayIntent.putExtra("clientcode", encodeBase64("007"));
        mpayIntent.putExtra("custacc", "YOUR_ACCOUNT_NUMBER");
        mpayIntent.putExtra("channelid", "INT");
        // The amount is the displayed grand total text, so it always carries two decimals, e.g.
        // "230.00".
        mpayIntent.putExtra("amt", tv_total.getText().toString());
        // Transaction id and date come from Common's current date-time helpers.
        mpayIntent.putExtra("txnid", Common.getCurrentDateTimeNo());
        mpayIntent.putExtra("date", Common.getCurrentDateTime());
        mpayIntent.putExtra("signature_request", "YOUR_REQUEST_HASH_KEY");
        mpayIntent.putExtra("signature_response", "YOUR_RESPONSE_HASH_KEY");

        mpayIntent.putExtra("discriminator", "All");
        mpayIntent.putExtra("isLive", true);

        /*Customer's Details*/
        mpayIntent.putExtra("customerName", session.getString("name"));
        mpayIntent.putExtra("customerEmailID", session.getString("email"));
        mpayIntent.putExtra("customerMobileNo", session.getString("mobile"));
        mpayIntent.putExtra("billingAddress", session.getString("city"));

        // Request code 1 is the code onActivityResult checks for.
        startActivityForResult(mpayIntent, 1);
    }

    /*Receives the response from the payment screen*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the payment request code are handled; a null data intent is ignored.
        if (requestCode == 1) {
            System.out.println("---------INSIDE-------");
            if (data != null) {
                String txn_id = null, referenceId = "";
                String status = data.getStringExtra("status");
                // The two arrays are read as parallel: the key at index i pairs with the value at
                // index i.
                String resKey[] = data.getStringArrayExtra("responseKeyArray");
                String resValue[] = data.getStringArrayExtra("responseValueArray");

                if (resKey != null && resValue != null) {
                    for (int i = 0; i < resKey.length; i++) {
                        System.out.println(TAG + i + " resKey : " + resKey[i] + " resValue : " + resValue[i]);
                        // The bank_txn value becomes the payment reference passed to orderData. If
                        // the key is absent it stays null.
                        if (resKey[i].equals("bank_txn")) {
                            txn_id = resValue[i];
                        }
                        if (resKey[i].equals("mmp_txn")) {
                            referenceId = resValue[i];
                        }
                        // Discriminator NB, CC and DC map to named modes, and any other value maps
                        // to "UPI". If several discriminator keys appear, the last one wins.
                        if (resKey[i].equals("discriminator") && resValue[i].equals("NB")) {
                            pay_mode = "Netbanking";
                        } else if (resKey[i].equals("discriminator") && resValue[i].equals("CC")) {
                            pay_mode = "Credit Card";
                        } else if (resKey[i].equals("discriminator") && resValue[i].equals("DC")) {
                            pay_mode = "Debit Card";
                        } else if (resKey[i].equals("discriminator")) {
                            pay_mode = "UPI";
                        }
                    }
                }
                // Success is decided by an exact match on the returned status text.
                if (status.equals("Transaction Successful!")) {
                    // The order is built from a fresh database read of the cart, not from the list
                    // shown on screen.
                    sendOrder(orderData(txn_id));
                    Common.showMessage(this, status);
                } else {
                    Toast.makeText(this, status, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Logs the request as JSON, shows progress, and posts the order with a new Retrofit client.
     */
    void sendOrder(OrderRequest orderRequest) {
        Log.d(TAG, "sendOrder: " + new Gson().toJson(orderRequest));
        Common.showProgressDialog(this);
        APIService apiService = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
        apiService.sendOrder(orderRequest).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {
                        // The cart is cleared and MainActivity refreshed only after the server
                        // reports status "true". On any other outcome the cart rows stay in the
                        // database.
                        database.deleteAllTable();
                        MainActivity.updateData();
                        Common.showMessage(CartListActivity.this, "Your Order is placed successfully!");
                        finish();
                    } else {
                        Common.showMessage(CartListActivity.this, "Your Order is not placed");
                    }
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(CartListActivity.this, t.getMessage());
                Common.showMessage(CartListActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Builds the order from the current cart rows. order_amount and order_total_amount both hold
     * the plain sum of product totals; courier and sanitization are sent in their own fields.
     * Items of 120 and 80 give "200.0", because a double joined with a string is not formatted.
     */
    private OrderRequest orderData(String paymentReference) {
        OrderRequest requestModel = new OrderRequest();
        ArrayList<OrderDetails> orderDetailsList = new ArrayList<>();
        ArrayList<CartProduct> list = database.getAllCart();
        double total_amount = 0;

        for (int i = 0; i < list.size(); i++) {
            total_amount = total_amount + Double.parseDouble(list.get(i).getProduct_total());
            // Maps each cart row to one OrderDetails entry. The fixed "0" arguments come straight
            // from this call.
            OrderDetails orderDetails = new OrderDetails("0", "0", list.get(i).getProduct_total(), list.get(i).getProduct_id(), list.get(i).getProduct_unit_id(), list.get(i).getProduct_price(), "0", list.get(i).getProduct_qty(), "0");
            orderDetailsList.add(orderDetails);
        }
        requestModel.setCoupon_id(coupon_id);
        // Charges are read from the views, so they reflect the last onCreate or updateData pass.
        requestModel.setCourier_charges(tv_courier.getText().toString());
        requestModel.setWrapping_sanitization(tv_sanitization.getText().toString());
        // Tax fields and the order discount are always sent as "0".
        requestModel.setCGST("0");
        requestModel.setIGST("0");
        requestModel.setSGST("0");
        requestModel.setPayment_refrance(paymentReference);
        requestModel.setPayment_type(pay_mode);
        requestModel.setShipping_pincode(session.getString("pincode"));
        requestModel.setOrder_discount("0");
        requestModel.setOrder_amount(total_amount + "");
        requestModel.setShipping_location(session.getString("flat") + " " + session.getString("society") + " " + session.getString("area") + " " + session.getString("landmark") + " " + session.getString("city") + ", " + session.getString("state") + "-" + session.getString("pincode"));
        requestModel.setReg_id(session.getString("id"));
        requestModel.setOrder_total_amount(total_amount + "");
        requestModel.setOrderDetails(orderDetailsList);
        // The order date comes from Common.getCurrentDate, separate from the date-time sent with
        // the payment.
        requestModel.setOrder_date(Common.getCurrentDate());
        return requestModel;
    }
}
