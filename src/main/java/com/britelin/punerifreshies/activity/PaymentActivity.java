package com.britelin.punerifreshies.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.atom.mpsdklibrary.PayActivity;
import com.britelin.punerifreshies.MainActivity;
import com.britelin.punerifreshies.R;
import com.britelin.punerifreshies.database.DBHelper;
import com.britelin.punerifreshies.http.ServerConnection;
import com.britelin.punerifreshies.interfaces.APIService;
import com.britelin.punerifreshies.model.CartProduct;
import com.britelin.punerifreshies.model.RegistrationResponse;
import com.britelin.punerifreshies.model.order.OrderDetails;
import com.britelin.punerifreshies.model.order.OrderRequest;
import com.britelin.punerifreshies.session.SessionManager;
import com.britelin.punerifreshies.upi.PaymentAppsAdapter;
import com.britelin.punerifreshies.utils.Common;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the adapter's click callback, so each UPI app row reports its package name and
 * position back to onClick.
 */
public class PaymentActivity extends AppCompatActivity implements PaymentAppsAdapter.onPaymentMethodClick  {
    private DecimalFormat decimalFormat;
    private List<ResolveInfo> intentList;
    /**
     * Raw "amount" extra from the launching intent; onCreate, onClick and startPayment each parse
     * it with Double.parseDouble, so it must be a decimal string.
     */
    private String amount;
    private DBHelper database;
    private static String TAG = "PaymentActivity";
    /**
     * Request code of the latest UPI launch; onActivityResult treats a result as a UPI reply only
     * when its code equals this value.
     */
    private static int reqCode;
    private SessionManager session;
    private RecyclerView recyclerView;
    /**
     * Starts as "UPI" and is overwritten by each payment entry point; orderData sends it as the
     * payment type and sendOrder compares it with "Wallet".
     */
    private String pay_mode = "UPI";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        TextView tvAmount = findViewById(R.id.tv_amount);
        session = new SessionManager(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Payment");

        database = new DBHelper(this);
        // "#0.00" always prints two decimals and at least one integer digit, e.g. 5 gives "5.00"
        // and 0.5 gives "0.50".
        decimalFormat = new DecimalFormat("#0.00");

        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);

        // The toolbar's up arrow closes this screen and returns to the previous one.
        toolbar.setNavigationOnClickListener(v -> finish());
        amount = getIntent().getStringExtra("amount");

        ((TextView)findViewById(R.id.tv_balance)).setText("Available Balance Rs. " + decimalFormat.format(Double.parseDouble(session.getString("wallet"))));
        tvAmount.setText(decimalFormat.format(Double.parseDouble(amount)));


        LinearLayout llCards = findViewById(R.id.ll_cards);
        LinearLayout llNetbanking = findViewById(R.id.ll_netbanking);

        // pay_mode is set just after the gateway is launched, but still before its result can be
        // delivered, so orderData sees "Cards".
        llCards.setOnClickListener(v ->  {
            PaymentActivity.this.startPayment("CCDC");
            pay_mode = "Cards";
        });

        // Same pattern as the cards row, with discriminator "NB" and pay mode "Netbanking".
        llNetbanking.setOnClickListener(v ->  {PaymentActivity.this.startPayment("NB");
            pay_mode = "Netbanking";
        });

        paymentMethod();

    }

    private void paymentMethod() {

        Intent intent = getIntent();
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("upi").authority("pay");
        Uri uri = uriBuilder.build();
        Intent mainIntent = new Intent(Intent.ACTION_VIEW);
        mainIntent.setData(uri);
        if (mainIntent.resolveActivity(getPackageManager()) != null) {

            // Flag 0 asks for every matching activity, not only the default handler.
            intentList = getPackageManager().queryIntentActivities(mainIntent, 0);


            // Entries whose label equals one fixed app name are dropped so that app is not
            // offered.
            for (int i = 0; i < intentList.size(); i++) {
                String app_name = String.valueOf(intentList.get(i).loadLabel(getPackageManager()));
                if (app_name.equals("PhonePe")) {
                    intentList.remove(i);
                }
            }

            // The adapter also receives this activity's launch intent.
            PaymentAppsAdapter paymentAppsAdapter = new PaymentAppsAdapter(this, intentList, intent);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(paymentAppsAdapter);
        }else {
            Toast.makeText(this, "No UPI app found! Please Install to Proceed!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(String packageName, int i) {
        pay_mode = "UPI";
        // The gateway answers on request code 1, so the UPI apps' codes start at 2
        reqCode = i + 2;
        Uri uri = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("pa", "9999999999@ybl")
                .appendQueryParameter("pn", "9999999999")
                .appendQueryParameter("tn", "Grocery")
                .appendQueryParameter("am", decimalFormat.format(Double.parseDouble(amount)))
                .appendQueryParameter("cu", "INR")
                .build();
        Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
        upiPayIntent.setData(uri);
        // Pinning the package sends the payment straight to the app the user tapped, with no
        // chooser.
        upiPayIntent.setPackage(packageName);
        startActivityForResult(upiPayIntent, reqCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

      // A result without data is ignored here, so no order is placed.
      if(requestCode == reqCode && data !=null) {
            try {

                // Any exception while parsing is logged and sent through Common.sendCrashReport,
                // and the screen stays open.
                Log.d(TAG, data.toString() + "      "+data.getStringExtra("response"));
                String response=data.getStringExtra("response");
                ArrayList<String> dataList=new ArrayList<String>();
                // Wrapped in a one-element list because upiPaymentDataOperation reads only element
                // 0.
                dataList.add(response);
                upiPaymentDataOperation(dataList);
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
      }

        if (requestCode == 1) {
            System.out.println("---------INSIDE-------");
            String txn_id=null;
            String referenceId  = null;

            if(data != null){
                String status = data.getStringExtra("status");
                // The two arrays are parallel: value i belongs to key i.
                String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray");
                String[] responseValueArray = data.getStringArrayExtra("responseValueArray");

                if(responseKeyArray != null && responseValueArray != null){
                    for (int i = 0; i < responseKeyArray.length; i++){
                        System.out.println(PaymentActivity.TAG + i + " resKey : " + responseKeyArray[i] + " resValue : " + responseValueArray[i]);
                        // The "bank_txn" value becomes the payment reference sent with the order.
                        if(responseKeyArray[i].equals("bank_txn")){
                            txn_id = responseValueArray[i];
                        }
                        if(responseKeyArray[i].equals("mmp_txn")){
                            referenceId = responseValueArray[i];
                        }
                    }
                }
                // Only the exact text "Transaction Successful!" places the order; any other status
                // is shown to the user as it is.
                if(status.equals("Transaction Successful!")){

                    sendOrder(orderData(txn_id));

                }else{
                    Toast.makeText(this, status, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Parses the UPI reply as "key=value" pairs joined by "&", with keys compared
     * case-insensitively. For example "txnId=1&Status=SUCCESS&ApprovalRefNo=AB12" gives status
     * "success" and reference "AB12", and the order is sent. A null reply becomes "discard", which
     * has no "=", so the cancel message is shown. Success is checked before cancellation, so a
     * stray segment without "=" does not override a success status.
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {
        // When offline, nothing is parsed and only a toast is shown.
        if (Common.isNetwork(PaymentActivity.this)) {
            String str = data.get(0);
            Log.d("UPIPAY", "upiPaymentDataOperation: " + str);
            String paymentCancel = "";
            if (str == null) str = "discard";
            String status = "";
            String approvalRefNo = "";
            String response[] = str.split("&");
            for (int i = 0; i < response.length; i++) {
                String equalStr[] = response[i].split("=");
                if (equalStr.length >= 2) {
                    if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                        status = equalStr[1].toLowerCase();
                    } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                        approvalRefNo = equalStr[1];
                    }
                } else {
                    paymentCancel = "Payment cancelled by user.";
                }
            }

            if (status.equals("success")) {
                sendOrder(orderData(approvalRefNo));

                Toast.makeText(PaymentActivity.this, "Transaction successful.", Toast.LENGTH_SHORT).show();
                Log.d("UPI", "responseStr: " + approvalRefNo);
            } else if ("Payment cancelled by user.".equals(paymentCancel)) {
                Toast.makeText(PaymentActivity.this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PaymentActivity.this, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PaymentActivity.this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a progress dialog, builds a Retrofit client with a Gson converter on the server base
     * URL, and posts the order asynchronously. Both callbacks close the dialog. An HTTP error
     * response shows no message.
     */
    void sendOrder(OrderRequest orderRequest){
        Common. showProgressDialog(PaymentActivity.this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<RegistrationResponse> responseCall = apiService.sendOrder(orderRequest);
        responseCall.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if(response.isSuccessful()){
                    RegistrationResponse responses = response.body();
                    // The server reports acceptance as the string "true"; for wallet payments its
                    // message is stored as the session's new wallet value.
                    if(responses.getStatus().equals("true")){
                        if(pay_mode.equals("Wallet")){
                            session.addString("wallet", responses.getMessage());

                        }
                        // The cart tables are cleared only after the server accepts the order,
                        // then MainActivity is refreshed and reopened, and this screen is closed.
                        database.deleteAllTable();
                        MainActivity.updateData();
                        Common.showMessage(PaymentActivity.this, "Your Order is placed successfully!");
                        startActivity(new Intent(PaymentActivity.this, MainActivity.class));
                        finish();

                    }else{
                        Common.showMessage(PaymentActivity.this, "Your Order is not placed");
                    }
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                // On a network or conversion failure the error text is reported and a generic
                // message is shown.
                Common.closeProgressDialog();
                Common.sendCrashReport(PaymentActivity.this, t.getMessage());
                Common.showMessage(PaymentActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Builds the order from the local cart, not from the amount extra. Each cart row's
     * product_total is parsed and summed, e.g. "40.00" plus "25.50" gives 65.5, stored as "65.5"
     * because it is joined as a plain double. An empty cart gives "0.0" and an empty detail list.
     * Taxes and discount are fixed at "0".
     */
    private OrderRequest orderData(String paymentReference) {
        OrderRequest orderRequest = new OrderRequest();
        ArrayList<CartProduct> cartProducts = database.getAllCart();
        ArrayList<OrderDetails> orderDetailArrayList = new ArrayList<>();
        double total_amount = 0.00;
        for (int i = 0; i < cartProducts.size(); i++) {
            total_amount += Double.parseDouble(cartProducts.get(i).getProduct_total());
            // Each detail line carries the row's total, product id, unit id, price and quantity;
            // the other fields are "0".
            OrderDetails orderDetails = new OrderDetails("0", "0", cartProducts.get(i).getProduct_total(), cartProducts.get(i).getProduct_id(), cartProducts.get(i).getProduct_unit_id(), cartProducts.get(i).getProduct_price(), "0", cartProducts.get(i).getProduct_qty(), "0");
            orderDetailArrayList.add(orderDetails);
        }
        orderRequest.setCGST("0");
        orderRequest.setIGST("0");
        orderRequest.setSGST("0");
        orderRequest.setPayment_refrance(paymentReference);
        orderRequest.setPayment_type(pay_mode);
        orderRequest.setShipping_pincode(session.getString("pincode"));
        orderRequest.setOrder_discount("0");
        orderRequest.setOrder_amount("" + total_amount);
        // Address parts are joined with spaces, then ", state-pincode" is added at the end.
        orderRequest.setShipping_location(session.getString("flat") + " " + session.getString("society") + " " + session.getString("area") + " " + session.getString("landmark") + " " + session.getString("city") + ", " + session.getString("state") + "-" + session.getString("pincode"));
        orderRequest.setReg_id(session.getString("id"));
        orderRequest.setOrder_total_amount("" + total_amount);
        orderRequest.setOrderDetails(orderDetailArrayList);
        orderRequest.setOrder_date(Common.getCurrentDate());
        return orderRequest;
    }

    /**
     * Encodes the string's bytes in the platform default charset. NO_WRAP keeps the output on one
     * line. It returns null if encoding throws.
     */
    public String encodeBase64(String str) {
        String base64 = null;
        try {
            base64 = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            System.out.println("Unable to decode : " + e);
        }
        return base64;
    }

    /**
     * Fills the extras the gateway activity reads: amount with two decimals, a transaction id and
     * date from the current time, and customer details from the session. The discriminator picks
     * the extras to add: "NB" adds a bank id and "CCDC" adds card type, card network and
     * surcharge. It starts with request code 1, which onActivityResult handles.
     */
    void startPayment(String pmode){

        Intent paynimoIntent = new Intent(PaymentActivity.this, PayActivity.class);

        paynimoIntent.putExtra("merchantId", "YOUR_MERCHANT_ID");
        paynimoIntent.putExtra("txnscamt", "0");
        paynimoIntent.putExtra("loginid", "YOUR_LOGIN_ID");
        paynimoIntent.putExtra("password", "YOUR_PASSWORD");
        paynimoIntent.putExtra("prodid", "NSE");
        paynimoIntent.putExtra("txncurr", "INR");
        // The client code is sent Base64-encoded.
        paynimoIntent.putExtra("clientcode", encodeBase64("007"));
        paynimoIntent.putExtra("custacc", "YOUR_CUSTOMER_ACCOUNT");
        paynimoIntent.putExtra("channelid", "INT");
        paynimoIntent.putExtra("amt", decimalFormat.format(Double.parseDouble(amount)));
        paynimoIntent.putExtra("txnid", Common.getCurrentDateTimeNo());
        paynimoIntent.putExtra("date", Common.getCurrentDateTime());
        paynimoIntent.putExtra("signature_request", "YOUR_REQUEST_SIGNATURE_KEY");
        paynimoIntent.putExtra("signature_response", "YOUR_RESPONSE_SIGNATURE_KEY");
        paynimoIntent.putExtra("discriminator",pmode);
        if(pmode.equals("NB")){
            paynimoIntent.putExtra("bankid","2001");       //bank id
        }
        else if(pmode.equals("CCDC")){
            paynimoIntent.putExtra("cardtype","CC");
            paynimoIntent.putExtra("cardAssociate","VISA");
            paynimoIntent.putExtra("surcharge","NO");
        }
        // false keeps the gateway out of live mode.
        paynimoIntent.putExtra("isLive",false);        // true -> only for live mode
        paynimoIntent.putExtra("customerName", session.getString("name"));
        paynimoIntent.putExtra("customerEmailID", session.getString("email"));
        paynimoIntent.putExtra("customerMobileNo", session.getString("mobile"));
        paynimoIntent.putExtra("billingAddress", session.getString("city"));

        startActivityForResult(paynimoIntent, 1);
    }
}
