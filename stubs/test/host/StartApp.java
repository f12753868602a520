/*
 * Starts the app as Android would, with Robolectric standing in for the phone: the stand-in shop server on a
 * free localhost port, then MainActivity; prints what the home screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static com.britelin.punerifreshies.AppTest.row;
import static com.britelin.punerifreshies.AppTest.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.britelin.punerifreshies.MainActivity;
import com.britelin.punerifreshies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer();
        System.setProperty("shop.server.url", server.url());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView products = activity.findViewById(R.id.recyclerView);
        waitFor(() -> products.getAdapter().getItemCount() > 0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Server: " + server.url());
        System.out.println("Home screen: " + toolbar.getTitle());
        for (int i = 0; i < products.getAdapter().getItemCount(); i++) {
            View row = row(products, i);
            String status = ((TextView) row.findViewById(R.id.tv_status)).getVisibility() == View.VISIBLE ? "  (Not Available)" : "";
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText() + "  Rs. " + ((TextView) row.findViewById(R.id.price)).getText() + status);
        }
        System.out.println("Menu: " + toolbar.getMenu().findItem(R.id.action_cart).getTitle());
        server.stop();
    }
}
