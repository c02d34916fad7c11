/*
 * Shows cover pages as swipeable previews filtered to one locale, lets the user switch locale from
 * a toolbar popup and select a page, and returns the selected page's id to the caller. onCreate
 * reads the preselected id and the read-only flag. It then takes cover pages from the cached
 * account or a fetch and passes them to loadRecords, which builds the locale list and the adapter.
 * Locale changes run through changeLocale into PageAdapter.setLocaleFilter, and preview fragments
 * report selection through select and isSelected. Back and Up both call prepareResult before the
 * activity closes.
 */
package com.gartaza.faxlib.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import androidx.viewpager.widget.ViewPager;

import com.gartaza.faxlib.Api.CoverPageRecord;
import com.gartaza.faxlib.Api.CoverPagesResponse;
import com.gartaza.faxlib.DeactivatableViewPager;
import com.gartaza.faxlib.adapters.KeyValue;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

import app.fax.AccountManager;
import app.fax.CreditEntryUtil;
import app.fax.Dialogs;
import app.fax.LocaleUtils;

import app.fax2.AccountInfo;
import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.MenuRes;
import app.fax2.StringIds;

public class ScreenSlideActivity extends AppCompatActivity implements CoverPagePreviewFragment.CoverPageSelectionListener {
    static final Logger LOG = LoggerFactory.getLogger("ScreenSlideActivity");

    private DeactivatableViewPager viewPager;

    private PageAdapter pagerAdapter;

    /**
     * Id of the preselected cover page from the launching intent; it may be null.
     */
    String coverPageId;

    /**
     * In read-only mode the pager is disabled, the tabs are hidden and the locale popup does not
     * open.
     */
    boolean readOnly;

    TabLayout tabLayout;

    MenuItem localeMenuItem;

    /**
     * key is the display title shown in menus; value is the raw locale code used for filtering.
     */
    KeyValue selectedLocale;
    ArrayList<KeyValue> locales;

    /**
     * Set from coverPageId in loadRecords or by select; null means nothing is chosen and leads to
     * RESULT_CANCELED.
     */
    CoverPageRecord selectedRecord = null;

    private void prepareResult() {
        LOG.debug("prepareResult");
        if (selectedRecord != null) {
            Bundle result = new Bundle();
            result.putString("cover_page_id", selectedRecord.id);

            Intent intent = new Intent();
            intent.putExtras(result);

            setResult(RESULT_OK, intent);
            LOG.debug(String.format("%s = %s", "cover_page_id", selectedRecord.id));

        } else {
            setResult(RESULT_CANCELED, new Intent());
            LOG.debug(String.format("Cancel"));
        }
    }

    /**
     * Pages are the records whose locale equals the current filter, and each page is a new preview
     * fragment for its record.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {
        CoverPagesResponse records;
        ArrayList<CoverPageRecord> filteredRecords;
        String locale;

        public PageAdapter(FragmentManager fm, CoverPagesResponse response) {
            super(fm);
            this.records = response;
            this.filteredRecords = new ArrayList<>();
            if (response.coverPages.size() > 0) setLocaleFilter(response.coverPages.get(0).locale);
        }

        @Override
        public int getCount() {
            return filteredRecords.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged rebuild all pages, so a
            // locale change or a new selection redraws every preview instead of keeping stale
            // fragments.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int pos) {
            return CoverPagePreviewFragment.newInstance(pos, filteredRecords.get(pos));
        }

        public void setLocaleFilter(String aLocale) {
            LOG.debug(String.format("update locale filter : %s", aLocale));
            this.locale = aLocale;
            // The filter is a live view that reads the locale field at iteration time, so the
            // field is set first and the matches are copied into filteredRecords right away.
            Collection<CoverPageRecord> newRecords = Collections2.filter(records.coverPages, new Predicate<CoverPageRecord>() {
                @Override
                public boolean apply(CoverPageRecord rec) {
                    return rec.locale.equals(locale);
                }});
            this.filteredRecords.clear();
            LOG.debug(String.format("new records size",this.filteredRecords.size()));
            this.filteredRecords.addAll(newRecords);
            for(CoverPageRecord rec : this.filteredRecords)  LOG.debug(String.format("id: %s",rec.id));
            LOG.debug(String.format("notifyDataSetChanged"));
            notifyDataSetChanged();
        }
    }

    /**
     * Worked example: records A(en), B(de), C(en) with coverPageId "C" give selectedRecord C,
     * locales [en, de] in first-seen order, the filtered pages [A, C], and a pager opened at index
     * 1. If no record matches the id, the first locale seen is used. An empty response leaves no
     * locales and zero pages.
     */
    void loadRecords(CoverPagesResponse response) {
        HashSet<String> locale_cache = new HashSet<>();
        locales = new ArrayList<>();

        // locale of the preselected cover page, if any
        String lcid = null;
        for (CoverPageRecord rec : response.coverPages) {
            // There is no break, so if several records share the id, the last one wins.
            if (coverPageId != null && rec.id.equals(coverPageId)) {
                selectedRecord = rec;
                lcid = rec.locale;
            }
            if (!locale_cache.contains(rec.locale)) {
                Locale locale = LocaleUtils.toLocale(rec.locale);
                String display_name = rec.locale;
                // When LocaleUtils gives no Locale, the raw code is the title; otherwise the title
                // is the language name, with the script in parentheses when one is set.
                if (locale != null) {
                    String script = locale.getDisplayScript();
                    display_name = script.isEmpty() ? String.format("%s", locale.getDisplayLanguage()) : String.format("%s (%s)", locale.getDisplayLanguage(), script);
                }
                locales.add(new KeyValue(display_name, rec.locale));
                locale_cache.add(rec.locale);
            }
        }

        // The adapter must exist before the changeLocale calls below, which call setLocaleFilter
        // on it.
        pagerAdapter = new PageAdapter(getSupportFragmentManager(), response);

        String cur_locale = lcid;
        if (cur_locale == null && locales.size() > 0) {
            selectedLocale = locales.get(0);
            cur_locale = selectedLocale.value;
            changeLocale(selectedLocale.key);
        }
        if (cur_locale != null) {
            pagerAdapter.setLocaleFilter(cur_locale);
            for (KeyValue loc : locales) {
                if (loc.value.equals(cur_locale)) {
                    selectedLocale = loc;
                    changeLocale(selectedLocale.key);
                    break;
                }
            }
        }

        viewPager.setAdapter(pagerAdapter);
        // Redrawing the options menu on each page change keeps the locale title in step with the
        // pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidateOptionsMenu();
            }
        });
        // The preselected page is searched for in the filtered list, so its index counts only
        // pages of its own locale, not the whole response.
        if (coverPageId != null && !coverPageId.isEmpty()) {
            for (int i = 0; i < pagerAdapter.filteredRecords.size(); ++i)
                if (pagerAdapter.filteredRecords.get(i).id.equals(coverPageId)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
        }
    }

    /**
     * Finds a locale by its display title as shown in the popup. Unknown titles are ignored, and
     * if two locales share a title, the first in the list wins. It then resets the pager to the
     * first page and refreshes the menu title.
     */
    void changeLocale(String title) {
        Collection<KeyValue> results = Collections2.filter(locales, new Predicate<KeyValue>() {
            @Override
            public boolean apply(KeyValue kv) {
                return kv.key.equals(title);
            }
        });
        if(results.size() == 0) return;
        selectedLocale = (KeyValue)results.toArray()[0];
        LOG.debug(String.format("change locale by title : %s, locale : %s", title, selectedLocale.value));
        pagerAdapter.setLocaleFilter(selectedLocale.value);
        viewPager.setCurrentItem(0);
        invalidateOptionsMenu();
    }

    void showLocaleMenu(View v) {
        if (readOnly) return;

        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                changeLocale(item.getTitle().toString());
                return true;
            }
        });
        Menu menu = popupMenu.getMenu();
        menu.removeGroup(0);
        int i = 0;
        for (KeyValue loc : locales) {
            // The id and order arguments both get the current index, 0 for the first locale,
            // before i advances.
            MenuItem mi = menu.add(0, i, i++, loc.key).setCheckable(true);
            // The checked item marks the locale the adapter currently filters on.
            if (loc.value.equals(pagerAdapter.locale)) mi.setChecked(true);
        }
        popupMenu.show();
    }

    @Override
    public boolean isSelected(CoverPageRecord rec) {
        // Compares by reference, so only the same record object counts as selected.
        return selectedRecord == rec;
    }

    @Override
    public void onBackPressed() {
        prepareResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_screen_slide);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        viewPager = (DeactivatableViewPager) findViewById(IdRes.pager);

        tabLayout = (TabLayout) findViewById(IdRes.tab_layout);
        // With autoRefresh set, the tabs follow the adapter that loadRecords installs later and
        // any data changes it reports.
        tabLayout.setupWithViewPager(viewPager, true);

        coverPageId = getIntent().getStringExtra("cover_page_id");
        readOnly = getIntent().getBooleanExtra("readonly", false);
        viewPager.setEnabled(!readOnly);
        tabLayout.setVisibility(readOnly ? View.GONE : View.VISIBLE);

        AccountInfo cachedUser = AccountManager.getInstance().getCachedUser();
        // Cover pages come from the cached account first and are fetched only when none are
        // cached; if both fail, the alert finishes the activity when dismissed.
        CoverPagesResponse response = cachedUser != null ? cachedUser.getCoverPages() : null;

        if (response == null) response = CreditEntryUtil.fetchCoverPages();
        if (response != null) loadRecords(response);
        else {
            Dialogs.showAlertWithListener(this, "", getString(StringIds.cover_page_load_failed), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.menu_screen_slide, menu);
        localeMenuItem = menu.findItem(IdRes.action_locale);
        // selectedLocale is null when no records loaded, and the item then keeps its title from
        // the menu resource; otherwise a suffix marks the title as a dropdown.
        if (selectedLocale != null)
            localeMenuItem.setTitle(selectedLocale.key + " \u25bc");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            LOG.debug("home click!");
            prepareResult();
            finish();
            return true;
        } else if (id == IdRes.action_locale) {
            showLocaleMenu(findViewById(IdRes.action_locale));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void select(CoverPageRecord rec) {
        this.selectedRecord = rec;
        // Notifying the adapter recreates the previews so each one can show the new selection
        // through isSelected.
        pagerAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

}
