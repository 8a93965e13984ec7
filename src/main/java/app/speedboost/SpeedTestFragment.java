/*
 * Inflates the speed-test screen. Start runs a background task that times a full download and a
 * fixed-size upload, then hands the result back to the main thread, where both speeds are
 * formatted, shown and saved to NetSpeedDatabase. History opens the saved-records screen. A failed
 * request leaves the shown values unchanged and shows a toast instead.
 */
package app.speedboost;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.wifi.NetSpeedDatabase;
import obbeno.thropical.tool.R;
import obbeno.thropical.tool.RefreshUI.Test_History_Screen;
import obbeno.thropical.tool.model.HistoryRecord;

/**
 * Measures the download and upload speed against the test addresses, shows them and saves them
 * as a record; opens the test history.
 */
public class SpeedTestFragment extends Fragment {
    /**
     * The test addresses; the system properties speedtest.download.url and speedtest.upload.url
     * override them.
     */
    public static final String DOWNLOAD_URL = "http://speedtest.tele2.net/1MB.zip";
    public static final String UPLOAD_URL = "http://speedtest.tele2.net/upload.php";
    /**
     * Each upload sends 256 × 1024 = 262,144 bytes of zeros.
     */
    static final int UPLOAD_SIZE = 256 * 1024;

    /**
     * Set in onCreateView and read again when a test finishes.
     */
    View startView, historyView;
    TextView downloadView, uploadView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rfrag_speedtest, container, false);
        startView = view.findViewById(R.id.start);
        historyView = view.findViewById(R.id.history);
        downloadView = view.findViewById(R.id.download);
        uploadView = view.findViewById(R.id.upload);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts its own task.
                new SpeedTestTask().execute();
            }
        });
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), Test_History_Screen.class));
            }
        });
        return view;
    }

    /**
     * Bytes per second over the time since start, in nanoseconds.
     */
    private static double speed(long bytes, long start) {
        // The nanosecond span is clamped to at least 1 to avoid dividing by zero. For example,
        // 1,048,576 bytes in 500,000,000 ns gives 1,048,576 × 1e9 / 5e8 = 2,097,152 bytes per
        // second.
        return bytes * 1e9 / Math.max(1, System.nanoTime() - start);
    }

    // Gives download and upload in bytes per second, or null when the server can't be reached
    private class SpeedTestTask extends AsyncTask<Void, Void, double[]> {
        @Override
        public double[] doInBackground(Void... voids) {
            try {
                // The clock starts before the connection opens, so setup time counts against the
                // download speed.
                long start = System.nanoTime();
                HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("speedtest.download.url", DOWNLOAD_URL)).openConnection();
                long received = 0;
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    // The bytes are discarded; only their count matters.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        received += n;
                    }
                }
                double download = speed(received, start);

                start = System.nanoTime();
                connection = (HttpURLConnection) new URL(System.getProperty("speedtest.upload.url", UPLOAD_URL)).openConnection();
                connection.setDoOutput(true);
                // A fixed length lets the body stream out with a Content-Length header instead of
                // being buffered whole first.
                connection.setFixedLengthStreamingMode(UPLOAD_SIZE);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new byte[UPLOAD_SIZE]);
                }
                // The upload is done once the server answers.
                connection.getInputStream().close();
                // The upload speed counts the whole UPLOAD_SIZE from opening the connection until
                // the server's response; for example, 262,144 bytes in 0.25 s gives 1,048,576
                // bytes per second.
                return new double[]{download, speed(UPLOAD_SIZE, start)};
            } catch (IOException e) {
                // A failure in either half yields null, so a finished download is dropped when the
                // upload fails.
                return null;
            }
        }

        @Override
        public void onPostExecute(double[] speeds) {
            // The fragment may have been detached while the test ran; in that case nothing is
            // shown or saved.
            if (getContext() == null) {
                return;
            }
            if (speeds == null) {
                Toast.makeText(getContext(), "Speed test server can't be reached!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only formatSpeed is used from this fragment instance.
            SpeedBoostFragment format = new SpeedBoostFragment();
            String download = format.formatSpeed(speeds[0]);
            String upload = format.formatSpeed(speeds[1]);
            downloadView.setText(download);
            uploadView.setText(upload);
            // The record keeps the formatted strings, so the history shows the speeds exactly as
            // they were displayed here.
            new NetSpeedDatabase(getContext()).saveRecord(new HistoryRecord(System.currentTimeMillis(), download, upload));
        }
    }
}
