/*
 * Reads its extras in onCreate, fills a CountryCodeAdapter with the given countries and marks the
 * preselected one. Only in select_country mode does a tap set a RESULT_OK result and close the
 * screen.
 */
package com.gartaza.faxlib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.MyCountryCode;

import java.util.ArrayList;

import app.adapter.CountryCodeAdapter;

/**
 * Lists the countries of the price table with their prefixes and credits per page. Extras:
 * my_country_list (the countries), mode ("select_country" to pick one, "rates" to look only),
 * selectedValue (the country to check) and title. A picked country is returned in the result
 * extra "data".
 */
public class CountryCodeListActivity extends AppCompatActivity {

    CountryCodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code_list);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Without a title extra, the default country list title is used.
        setTitle(title != null ? title : getString(R.string.country_list_title));

        ArrayList<MyCountryCode> countries = intent.getParcelableArrayListExtra("my_country_list");
        adapter = new CountryCodeAdapter(this, countries);
        MyCountryCode selected = intent.getParcelableExtra("selectedValue");
        if (selected != null) {
            // check runs only when a country was passed, so a missing selectedValue leaves every
            // row unmarked.
            adapter.check(selected);
        }

        ListView listView = (ListView) findViewById(R.id.country_list);
        listView.setAdapter(adapter);
        // The constant comes first, so a missing mode simply compares false. In rates or any other
        // mode, taps do nothing and the screen returns no data.
        if ("select_country".equals(intent.getStringExtra("mode"))) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent data = new Intent();
                    // The adapter's item at the tapped position; the caller reads it back from the
                    // data extra.
                    data.putExtra("data", (MyCountryCode) adapter.getItem(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }
}
