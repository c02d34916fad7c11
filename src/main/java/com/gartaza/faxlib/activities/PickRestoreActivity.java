package com.gartaza.faxlib.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;

import app.fax2.IdRes;
import app.fax2.LayoutRes;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

/**
 * Restore picker screen. onCreate sets up the toolbar, the restore list view and the floating
 * button.
 */
public class PickRestoreActivity extends AppCompatActivity {
    RecyclerView restoreList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_pick_restore);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        restoreList = findViewById(IdRes.restore_list);


        FloatingActionButton fab = (FloatingActionButton) findViewById(IdRes.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snackbar's action has a null listener, so tapping "Action" runs nothing of
                // its own.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });

        restoreList.setBackgroundColor(Color.GREEN);
        new BaseRecyclerAdapter<>();

    }


}
