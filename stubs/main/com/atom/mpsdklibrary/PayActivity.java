/*
 * Stand-in for the payment gateway SDK's PayActivity, which no registry serves. It takes no payment:
 * it finishes at once with the gateway's result extras (status, responseKeyArray, responseValueArray),
 * answering unpaid unless a test's own call has set answerPaid.
 */
package com.atom.mpsdklibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    /*Only a test sets this*/
    public static boolean answerPaid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        result.putExtra("status", answerPaid ? "Transaction Successful!" : "Transaction not completed, no payment was made");
        result.putExtra("responseKeyArray", new String[]{"amt", "bank_txn", "mmp_txn", "discriminator"});
        result.putExtra("responseValueArray", new String[]{request.getStringExtra("amt"), request.getStringExtra("txnid"),
                request.getStringExtra("txnid"), request.getStringExtra("discriminator")});
        setResult(RESULT_OK, result);
        finish();
    }
}
