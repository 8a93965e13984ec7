/*
 * Robolectric tests of the router tab, tab 4 of Home_Screen. They check the list's contents, the
 * search field's filtering and its empty state, and that text typed before the routers finish
 * loading does not leave the list filtered.
 */
package app.speedboost;

import static obbeno.thropical.tool.Host.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import obbeno.thropical.tool.R;
import obbeno.thropical.tool.RefreshUI.Home_Screen;

@RunWith(RobolectricTestRunner.class)
public class RouterFragmentTest {
    private View tab;
    private RecyclerView list;

    @Before
    public void showRouters() {
        // The list is read after idle, so each test starts from the loaded routers.
        tab = showTab(startHome(true), 4).getView();
        idle();
        list = tab.findViewById(R.id.router_data);
    }

    @Test
    public void listsEveryRouterWithItsLogin() {
        assertEquals(6, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("TP-Link", text(first, R.id.name));
        assertEquals("192.168.0.1", text(first, R.id.address));
        assertEquals("admin", text(first, R.id.user));
        assertEquals("admin", text(first, R.id.pass));
        // The third router has an empty password.
        assertEquals("", text(row(list, 2), R.id.pass));
    }

    @Test
    public void searchFiltersByNameOrAddressAndClearingRestores() {
        EditText search = tab.findViewById(R.id.seach_bar);
        // The filter matches within names; here three of the six match.
        search.setText("Link");
        assertEquals(3, list.getAdapter().getItemCount());
        // Addresses are searched too, and only Belkin's address contains 192.168.2.
        search.setText("192.168.2");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Belkin", text(row(list, 0), R.id.name));

        // Matching is case sensitive: lower-case "link" finds nothing, which swaps the list layout
        // for the not-found view.
        search.setText("link");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.not_found).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.dataLaytout).getVisibility());
        // Clearing the text restores the full list and hides the not-found view.
        search.setText("");
        assertEquals(View.GONE, tab.findViewById(R.id.not_found).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.dataLaytout).getVisibility());
        assertEquals(6, list.getAdapter().getItemCount());

        search.setText("Asus");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void typingBeforeTheRoutersLoadWaitsForThem() {
        Home_Screen screen = startHome(true);
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the router load is held back while the
        // search text changes.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        View early = showTab(screen, 4).getView();
        ((EditText) early.findViewById(R.id.seach_bar)).setText("Asus");
        ((EditText) early.findViewById(R.id.seach_bar)).setText("");
        // Running the held loads afterwards must still show all six routers, since the last text
        // typed was empty.
        loads.forEach(Runnable::run);
        idle();
        assertEquals(6, ((RecyclerView) early.findViewById(R.id.router_data)).getAdapter().getItemCount());
    }
}
