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

import obbeno.thropical.tool.R;

@RunWith(RobolectricTestRunner.class)
public class RouterFragmentTest {
    private View tab;
    private RecyclerView list;

    @Before
    public void showRouters() {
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
        assertEquals("", text(row(list, 2), R.id.pass));
    }

    @Test
    public void searchFiltersByNameOrAddressAndClearingRestores() {
        EditText search = tab.findViewById(R.id.seach_bar);
        search.setText("Link");
        assertEquals(3, list.getAdapter().getItemCount());
        search.setText("192.168.2");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Belkin", text(row(list, 0), R.id.name));

        search.setText("link");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.not_found).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.dataLaytout).getVisibility());

        search.setText("Asus");
        assertEquals(View.GONE, tab.findViewById(R.id.not_found).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
