/*
 * Loads saved speed-test records from NetSpeedDatabase and shows them in a vertical list, or shows
 * the not_found view when there are none.
 */
package obbeno.thropical.tool.RefreshUI;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HistoryAdapter;

import app.wifi.NetSpeedDatabase;

import java.util.ArrayList;

import obbeno.thropical.tool.R;
import obbeno.thropical.tool.model.HistoryRecord;

public class Test_History_Screen extends AppCompatActivity {
    HistoryAdapter historyAdapter;
    NetSpeedDatabase historyStore;
    ArrayList<HistoryRecord> records;
    View emptyView;
    RecyclerView recycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ractivity_history);
        this.historyStore = new NetSpeedDatabase(this);
        this.records = this.historyStore.loadRecords();
        this.recycler = findViewById(R.id.historyRecycler);
        this.emptyView = findViewById(R.id.not_found);
        // With no records, it shows the empty view and returns before any adapter or layout
        // manager is set, so historyAdapter stays null.
        if (this.records.isEmpty()) {
            this.recycler.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        this.recycler.setLayoutManager(new LinearLayoutManager(this));
        this.historyAdapter = new HistoryAdapter(this, this.records);
        this.recycler.setAdapter(this.historyAdapter);
        this.recycler.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including up, closes the screen as back would.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
