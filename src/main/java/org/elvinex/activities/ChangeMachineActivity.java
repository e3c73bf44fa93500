/*
 * Lets the user pick a machine name from a searchable dropdown, then opens MainActivity with
 * custom transition animations and closes this screen when OK is tapped.
 */
package org.elvinex.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.idrive.elvinex.R;

import gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

public class ChangeMachineActivity extends AppCompatActivity {

    public SearchableSpinner machineSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are forced to portrait, while tablets may rotate.
        if(!getResources().getBoolean(R.bool.isTablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_machine);
        machineSpinner = findViewById(R.id.spinner);

        // The choices are a fixed list of five names, rebuilt on every onCreate.
        List<String> machineNumberList = new ArrayList<>();
        machineNumberList.add("my_machine");
        machineNumberList.add("my_machine1");
        machineNumberList.add("my_machine2");
        machineNumberList.add("my_machine3");
        machineNumberList.add("my_machine4");

        ArrayAdapter<String> adapterBuilding = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, machineNumberList);
        machineSpinner.setAdapter(adapterBuilding);

        findViewById(R.id.okBtn).setOnClickListener(panel -> {
            startActivity(new Intent(ChangeMachineActivity.this, MainActivity.class));
            // Finishing removes this screen from the back stack, so Back from MainActivity does
            // not return here.
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
    }
}
