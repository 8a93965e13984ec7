/*
 * Runs the Speed Test tab against a local HttpServer whose download and upload URLs are passed in
 * through system properties. It then checks the speeds shown, the record saved in
 * NetSpeedDatabase, the toast when the server is gone, and the history screen's order and empty
 * state. Each test gets its own server and clears the properties afterwards.
 */
package app.speedboost;

import static obbeno.thropical.tool.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.wifi.NetSpeedDatabase;
import obbeno.thropical.tool.R;
import obbeno.thropical.tool.RefreshUI.Home_Screen;
import obbeno.thropical.tool.RefreshUI.Test_History_Screen;
import obbeno.thropical.tool.model.HistoryRecord;
import webserver.StandInWebServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The server's real port is read back from its address to build the base URL.
        server = StandInWebServer.start(0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("speedtest.download.url", base + "/download");
        System.setProperty("speedtest.upload.url", base + "/upload");
    }

    @After
    public void stopServer() {
        // Clearing the properties keeps these URLs from leaking into later tests in the same JVM.
        server.stop(0);
        System.clearProperty("speedtest.download.url");
        System.clearProperty("speedtest.upload.url");
    }

    @Test
    public void startMeasuresBothSpeedsShowsAndSavesThem() {
        View tab = showTab(startHome(true), 1).getView();
        tab.findViewById(R.id.start).performClick();
        // startHome makes AsyncTasks run inline, so one idle() finishes the measurement and the UI
        // update.
        idle();
        String download = text(tab, R.id.download);
        String upload = text(tab, R.id.upload);
        // The pattern accepts a whole number, or one with a single decimal, followed by B, KB or
        // MB per second; the shown text is the failure message.
        assertTrue(download, download.matches("\\d+(\\.\\d)?(B|KB|MB)/s"));
        assertTrue(upload, upload.matches("\\d+(\\.\\d)?(B|KB|MB)/s"));
        List<HistoryRecord> records = new NetSpeedDatabase(app()).loadRecords();
        assertEquals(1, records.size());
        // The saved strings must equal the shown ones exactly.
        assertEquals(download, records.get(0).getDownload());
        assertEquals(upload, records.get(0).getUpload());
    }

    @Test
    public void unreachableServerIsToldAndNothingSaved() {
        // Stopping the server before the click leaves nothing to answer the requests.
        server.stop(0);
        View tab = showTab(startHome(true), 1).getView();
        tab.findViewById(R.id.start).performClick();
        idle();
        assertEquals("Speed test server can't be reached!", ShadowToast.getTextOfLatestToast());
        assertTrue(new NetSpeedDatabase(app()).loadRecords().isEmpty());
    }

    @Test
    public void historyListsTheRecordsNewestFirstOrNotFound() {
        Home_Screen screen = startHome(true);
        showTab(screen, 1).getView().findViewById(R.id.history).performClick();
        assertEquals(Test_History_Screen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // This screen is built before any record is saved, so its list is empty and not_found
        // shows.
        Test_History_Screen empty = Robolectric.buildActivity(Test_History_Screen.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.not_found).getVisibility());

        NetSpeedDatabase database = new NetSpeedDatabase(app());
        database.saveRecord(new HistoryRecord(1000, "1.0KB/s", "512B/s"));
        database.saveRecord(new HistoryRecord(2000, "2.0MB/s", "1.5MB/s"));
        // The records are saved out of order by their first argument (1000, 2000, 1500). The list
        // is expected as 2000, 1500, 1000, so row 0 shows the 2000 record and row 1 the 1500 one.
        database.saveRecord(new HistoryRecord(1500, "3.0MB/s", "2.5MB/s"));
        Test_History_Screen history = Robolectric.buildActivity(Test_History_Screen.class).setup().get();
        RecyclerView list = history.findViewById(R.id.historyRecycler);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, history.findViewById(R.id.not_found).getVisibility());
        View newest = row(list, 0);
        assertEquals("2.0MB/s", text(newest, R.id.download));
        assertEquals("1.5MB/s", text(newest, R.id.upload));
        assertEquals("3.0MB/s", text(row(list, 1), R.id.download));
    }
}
