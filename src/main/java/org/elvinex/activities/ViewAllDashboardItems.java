/*
 * Shows a full-screen list of files taken from a ListContent passed in the launching intent, with
 * a back arrow that closes the screen. onCreate fixes phones to portrait, inflates the layout,
 * then hands the list's contents to a compact FileRecyclerAdapter shown in a vertical
 * RecyclerView. Item clicks, long clicks and check changes reach the listener but have no effect.
 */
package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import app.adapter.FileRecyclerAdapter;

import app.callback.ItemActionListener;

import org.elvinex.models.ListContent;

public class ViewAllDashboardItems extends AppCompatActivity {

    public FileRecyclerAdapter adapter;
    public RecyclerView recyclerView;
    public ListContent listContent;
    public ItemActionListener selectionListener = new ItemActionListener() {
        @Override
        public void onItemClick(int position, Object item) {

        }

        @Override
        public void onItemLongClick(int position, Object item) {

        }

        @Override
        public void onItemChecked(Object item, int position) {

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The orientation is requested before super.onCreate and the layout, so phones start in
        // portrait; tablets keep the default behaviour.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_dashboard_items);

        ((TextView) findViewById(R.id.title)).setText("All Files");

        findViewById(R.id.back_arrow).setOnClickListener(view -> {
            finish();
        });
        // The intent must carry a ListContent under "key_data", because its contents are read
        // below without a null check.
        listContent = getIntent().getParcelableExtra("key_data");

        adapter = new FileRecyclerAdapter(this, selectionListener, -1, -1, false);
        recyclerView = findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Both adapter fields are set before setItems and setAdapter, so the adapter has them from
        // its first bind.
        adapter.compactLayout = true;
        adapter.listContent = listContent;
        // Orientation 1 is RecyclerView.VERTICAL, and false keeps the normal top-to-bottom order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        adapter.setItems(listContent.contents);
        recyclerView.setAdapter(adapter);

    }
}
