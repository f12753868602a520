package com.britelin.punerifreshies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.atom.mpsdklibrary.PayActivity;
import com.britelin.punerifreshies.activity.PaymentActivity;
import com.britelin.punerifreshies.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PaymentTest extends AppTest {

    /*Installs the UPI apps, fills the cart and opens the payment screen for Rs. 90.5*/
    private PaymentActivity open(String... upiApps) {
        for (String app : upiApps) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "upi." + app;
            info.activityInfo.name = "upi." + app + ".Pay";
            info.nonLocalizedLabel = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), info);
        }
        loginAs("1");
        addToCart("3", "31", "60");
        // The amount extra is a raw string, and the screen shows and sends it with two decimals,
        // so 90.5 becomes 90.50.
        return Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("amount", "90.5")).setup().get();
    }

    /*Taps the UPI app's row and answers for it as the phone would*/
    private static Intent payWithUpi(PaymentActivity payment, RecyclerView apps, int position, String response) {
        row(apps, position).performClick();
        Intent request = shadowOf(payment).getNextStartedActivityForResult().intent;
        // Replies RESULT_OK with the given response extra; null stands for an app that returned
        // nothing.
        shadowOf(payment).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("response", response));
        return request;
    }

    @Test
    public void upiAppsOtherThanPhonePePayAndTheirAnswerDecidesTheOrder() {
        PaymentActivity payment = open("PhonePe", "BHIM", "GPay");
        View screen = payment.getWindow().getDecorView();
        assertEquals("90.50", text(screen, R.id.tv_amount));
        assertEquals("Available Balance Rs. 500.00", text(screen, R.id.tv_balance));
        RecyclerView apps = payment.findViewById(R.id.recyclerView);
        // Three apps are registered but only two rows appear: PhonePe is left out, and BHIM comes
        // first.
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals("BHIM", text(row(apps, 0), R.id.tv_name));

        // Row 1 is GPay, so the request targets its package and carries the amount as the am query
        // parameter.
        Intent request = payWithUpi(payment, apps, 1, null);
        assertEquals("upi.GPay", request.getPackage());
        assertEquals("90.50", request.getData().getQueryParameter("am"));
        // A null response counts as a cancel and Status=FAILURE as a failure; neither sends an
        // order.
        assertEquals("Payment cancelled by user.", toast());
        payWithUpi(payment, apps, 1, "Status=FAILURE");
        assertEquals("Transaction failed.Please try again", toast());
        assertEquals(0, server.orders().size());

        // Only Status=SUCCESS sends the order, with ApprovalRefNo as its payment reference.
        payWithUpi(payment, apps, 1, "Status=SUCCESS&ApprovalRefNo=AB12");
        waitFor(() -> "Your Order is placed successfully!".equals(toast()));
        assertEquals("AB12", server.orders().get(0).getAsJsonObject().get("payment_refrance").getAsString());
        assertEquals(0, cart().size());
        assertEquals(MainActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutUpiAppsItSaysSoAndCardsPayTheAmountAtTheGateway() {
        PaymentActivity payment = open();
        assertEquals("No UPI app found! Please Install to Proceed!", toast());

        PayActivity.answerPaid = true;
        payment.findViewById(R.id.ll_cards).performClick();
        Intent request = payAtGateway(payment);
        assertEquals("90.50", request.getStringExtra("amt"));
        assertEquals("MDA3", request.getStringExtra("clientcode"));
        // Only the day part is compared, so a second ticking over between the request and this
        // check cannot fail the test.
        assertEquals(Common.getCurrentDateTime().substring(0, 10), request.getStringExtra("date").substring(0, 10));
        waitFor(() -> "Your Order is placed successfully!".equals(toast()));
        assertEquals("Cards", server.orders().get(0).getAsJsonObject().get("payment_type").getAsString());
        assertEquals(0, cart().size());
    }
}
