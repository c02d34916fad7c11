/*
 * Copies url into link and sets the title on its own intent before super.onCreate runs, so the web
 * page screen finds both there when it starts.
 */
package com.gartaza.faxlib.activities;

import android.content.Intent;
import android.os.Bundle;

import com.gartaza.extrafax.R;

/**
 * An announcement of the fax service: the web page at the "url" extra. The job list opens it from
 * its announcement item, and once by itself for each new announcement version. It is the web page
 * screen, given the url as its link and the announcement's title.
 */
public class AnnouncementActivity extends SimpleWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing url extra gives a null link.
        intent.putExtra("link", intent.getStringExtra("url"));
        intent.putExtra("title", getString(R.string.action_announcement));
        super.onCreate(savedInstanceState);
    }
}
