/*
 * Lets the user pick CSV files of fax numbers, parses them off the main thread into number and
 * name pairs, and returns them to the calling activity as a JSON file in the cache directory.
 * onCreate needs a "PriceQueryResult" extra to build the country list; without it the screen only
 * shows an alert and closes. The selected country supplies the prefix for numbers without a
 * leading "+", so a country must be chosen before a file is parsed. The choice is also saved to
 * shared preferences. Two Rx chains share the progress subject and the disposables, which
 * onDestroy disposes.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.MyCountryCode;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.adapters.KeyValue;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.fax.AttachmentUtils;
import app.fax.AccountManager;
import app.fax.ByteSizeFormatter;
import app.fax.CountryCodeResolver;
import app.fax.Dialogs;
import app.fax.FaxHtmlReport;
import app.fax.FileUtils;
import utils.FileReaders;
import app.fax.NetworkException;
import app.fax.PhoneNumbers;

import app.fax2.ActivityHost;
import app.fax2.ActivityResultHandler;
import app.fax2.CountryCodeCallback;
import app.fax2.CountryCodePicker;
import app.fax2.FaxSettings;
import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.StringIds;

import androidx.core.util.Pair;

import phone.CountryCodeStore;

import permissions.PermissionHelper;
import permissions.PermissionRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;


public class ImportCSVActivity extends AppCompatActivity implements ActivityHost {

    static final Logger LOG = LoggerFactory.getLogger("ImportCSVActivity");

    @SuppressWarnings("FieldCanBeLocal")
    private final String logTag = ImportCSVActivity.class.getName();

    /**
     * Holds the subscriptions of the progress chain and the import chain so that onDestroy can
     * cancel both at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    ImageView flagView;
    TextView countryNameView;

    TextView detailView;
    Button chooseFileButton;
    ImageButton helpButton;
    /**
     * Launches the system picker and gets the first chance at every onActivityResult, ahead of
     * pendingResults.
     */
    FileUtils filePicker;
    PriceQueryResult priceQueryResult;

    CountryCodeResolver priceCountryLoader;
    SharedPreferences preferences;
    FaxSettings countrySettings;
    /**
     * Country list built from the price query, reversed in onCreate. Its first entry is the
     * fallback when no stored or detected country is found.
     */
    List<MyCountryCode> countryCodes;
    /**
     * Current country. Its prefix is prepended to local numbers during parsing, and it is passed
     * to the picker as the preselected entry.
     */
    MyCountryCode selectedCountryCode;

    /**
     * Maps request codes issued by startForResult to their handlers. It is read and changed only
     * under the activity's lock.
     */
    SparseArray<ActivityResultHandler> pendingResults;

    @Override
    public synchronized int startForResult(ActivityResultHandler handler) {
        int requestCode;
        if(handler.getIntent() == null) {
            LOG.error("intent is null");
            return -1;
        }

        // One above the highest pending code, so it never equals a pending handler's.
        requestCode = pendingResults.size() == 0 ? 0 : pendingResults.keyAt(pendingResults.size() - 1) + 1;
        Intent intent = handler.getIntent();
        pendingResults.append(requestCode, handler);
        startActivityForResult(intent,requestCode);
        return requestCode;
    }

    /**
     * Receives the picker's result. A successful result is passed as a whole list to
     * importCsvFile. A failure with an error shows the error's message, and a failure without an
     * error is ignored.
     */
    ApiCallback<List<Pair<File, String>>> filePickerCallback = results -> {

        Log.d(logTag, "pdfAsynTaskDelegate");
        Log.d(logTag,String.format("isuithread: %b",Thread.currentThread() == Looper.getMainLooper().getThread() ));

        LOG.debug("pdf asyn task result: {}", results.isSuccess());

        if (results.isSuccess()) {
            List<Pair<File, String>> files = results.getResult();
            importCsvFile(files);
        } else if (results.getError() != null) {
            LOG.error(results.getError().getMessage());
            Dialogs.showSimpleMessage(this, results.getError().getMessage());
        }
    };

    @SuppressWarnings("ResultOfMethodCallIgnored")
    synchronized void importCsvFile(final List<Pair<File, String>> selectedFiles) {
        final PublishSubject<Integer> subject = PublishSubject.create();
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(StringIds.import_progress_title);
        progressDialog.setMessage("");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        // This observer only drives the dialog. It completes when the import observer calls
        // subject.onComplete in either of its terminal callbacks.
        subject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onError(Throwable e) {
                        Log.d("abe", String.format("onError %s", e.getMessage()));

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.d("abe", String.format("onError %s", "onComplete"));

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.d(logTag, "PublishSubject onComplete ");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Integer value) {
                        Log.d("abe", String.format("onnext %d", value));

                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }

                        progressDialog.setProgress(value);
                    }
                });

        // Counts files already handled, for the progress value only. It is atomic because it is
        // touched from the background stages.
        final AtomicInteger processed = new AtomicInteger();
        // Percentage per file. With 4 files step is 25.0, and the reported values are 0, 25, 50,
        // 75 as each file starts parsing.
        final double step = 100.0 / selectedFiles.size();
        getCacheDir();

        Observable
                .just(selectedFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .concatMapIterable(
                        new Function<List<Pair<File, String>>, Iterable<Pair<File, String>>>() {

                            @Override
                            public Iterable<Pair<File, String>> apply(List<Pair<File, String>> pairs) throws Exception {

                                Log.d(logTag,String.format("action: %s, isuithread: %b","concat map keep order" , Thread.currentThread() == Looper.getMainLooper().getThread() ));

                                // Reports the starting progress once, before any file is emitted.
                                // processed is still 0 here, so this sends 0.
                                subject.onNext((int) ((processed.get()) * step));

                                return pairs;
                            }
                        }
                )
                .map(new Function<Pair<File, String>, Pair<File, String>>() {

                    @Override
                    public Pair<File, String> apply(Pair<File, String> item) throws Exception {
                        // The check is made on the string half of the pair, not on the file
                        // contents. A rejected item raises NetworkException, whose message the
                        // import observer shows.
                        if (!AttachmentUtils.isCsvFile(item.second)) {
                            throw new NetworkException("Invalid CSV File!");
                        }

                        long fileSize = item.first.length();
                        // Upper bound in bytes. A larger file stops the import with a message that
                        // formats both the actual size and this limit.
                        long maxFileSize = 512000;

                        if (fileSize > maxFileSize) {
                            String msg;

                            msg = AccountManager.getInstance().getFormattedStringOrRaw(
                                    StringIds.file_too_large_format, ByteSizeFormatter.formatFileSize(fileSize),
                                    ByteSizeFormatter.formatFileSize(maxFileSize));
                            throw new NetworkException(msg);
                        }

                        return item;
                    }
                })
                .map(new Function<Pair<File, String>, Pair<Pair<File, String>, Boolean>>() {
                    @Override
                    public Pair<Pair<File, String>, Boolean> apply(Pair<File, String> item) throws Exception {

                        Log.d(logTag,String.format("action: %s, isuithread: %b","remove password" , Thread.currentThread() == Looper.getMainLooper().getThread() ));

                        // Tags each file with a flag that the skipWhile stage below reads, and the
                        // following map strips the flag again.
                        return new Pair<Pair<File, String>, Boolean>(item, true);

                    }
                })
                // counts and passes over leading entries flagged false
                .skipWhile(new Predicate<Pair<Pair<File, String>, Boolean>>() {
                    @Override
                    public boolean test(Pair<Pair<File, String>, Boolean> item) throws Exception {

                        Log.d(logTag,String.format("action: %s, isuithread: %b","skipWhile" , Thread.currentThread() == Looper.getMainLooper().getThread() ));

                        if (!item.second) {

                            processed.incrementAndGet();
                            return true;
                        }

                        return false;
                    }
                })
                .map(new Function<Pair<Pair<File, String>, Boolean>, Pair<File, String>>() {
                    @Override
                    public Pair<File, String> apply(Pair<Pair<File, String>, Boolean> item) throws Exception {
                        return item.first;
                    }
                })
                .map(new Function<Pair<File, String>, ArrayList<KeyValue>>() {
                    @Override
                    public ArrayList<KeyValue> apply(Pair<File, String> item) throws Exception {

                        Log.d(logTag,String.format("action: %s, isuithread: %b","file to attachment" , Thread.currentThread() == Looper.getMainLooper().getThread() ));


                        // getAndIncrement reports the progress before this file and then counts
                        // it. The second of 4 files therefore sends 25, not 50.
                        subject.onNext((int) ((processed.getAndIncrement()) * step));

                        ArrayList<KeyValue> keyValues = new ArrayList<>();
                        // A null reader stops the chain before the parser is created, so the
                        // finally block below never sees a null reader.
                        Reader csvReader = FileReaders.openReader(item.first);
                        if(csvReader == null) {
                            throw new NetworkException("Cannot read the csv file!");
                        }

                        // Default CSV format. Column 0 is the number and column 1 an optional
                        // name. Further columns are ignored, and records with no fields add
                        // nothing.
                        CSVParser csvParser = new CSVParser(csvReader, CSVFormat.DEFAULT);

                        try {
                            for (CSVRecord record : csvParser) {

                                int fieldCount = record.size();
                                if (fieldCount >= 1) {
                                    String phoneNumber = record.get(0);
                                    phoneNumber = phoneNumber.trim();

                                    String name = "";
                                    if (fieldCount >= 2) {
                                        name = record.get(1);
                                        name = name.trim();
                                    }


                                    // Trimmed again after normalization so that the empty check
                                    // and the "+" check below see the final text.
                                    phoneNumber = PhoneNumbers.normalizePhoneNumber(phoneNumber);
                                    phoneNumber = phoneNumber.trim();
                                    // A number without a leading "+" is taken as local and gets
                                    // the selected country's prefix. This needs
                                    // selectedCountryCode to be non-null when the file is parsed.
                                    // An empty number (a header row, a blank cell) gets none and
                                    // is skipped below.
                                    if (!phoneNumber.isEmpty() && !phoneNumber.startsWith("+")) {
                                        phoneNumber = selectedCountryCode.prefix + phoneNumber;
                                    }

                                    // Empty numbers are dropped, while an empty name is kept as
                                    // "". One file yields one list, and that list may be empty.
                                    if (!phoneNumber.isEmpty()) {
                                        KeyValue keyValue = new KeyValue(phoneNumber, name);
                                        keyValues.add(keyValue);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            throw new NetworkException("Cannot read the csv file!", e);
                        }
                        finally {
                            csvParser.close();
                            csvReader.close();
                        }


                        return keyValues;
                    }
                })
                .timeout(5, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<KeyValue>>() {

                    @Override
                    public void onError(Throwable e) {
                        // Completes the progress subject first so the dialog is dismissed before
                        // the error message appears.
                        subject.onComplete();
                        String errorMsg = e.getMessage();
                        if (e instanceof TimeoutException) {
                            errorMsg = "Process time out";
                        }
                        Dialogs.showSimpleMessage(ImportCSVActivity.this, errorMsg);
                    }

                    @Override
                    public void onComplete() {
                        subject.onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(final ArrayList<KeyValue> value) {
                        Log.d(logTag,String.format("action: %s, isuithread: %b","Final update ui" , Thread.currentThread() == Looper.getMainLooper().getThread() ));

                        // Writes the list as JSON into a uniquely named temp file in the cache
                        // directory and returns its path in the "numbers_csv_path" extra. finish
                        // runs in the finally block, so the activity closes even when writing or
                        // setting the result fails.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Intent myIntent = new Intent();


                                    File outputFile = File.createTempFile(
                                            UUID.randomUUID().toString()+ "_import", ".csv", getBaseContext().getCacheDir());
                                    FileOutputStream fos = new FileOutputStream(outputFile);
                                    Gson converter = new Gson();
                                    String json = converter.toJson(value);

                                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, "UTF-8");

                                    outputStreamWriter.write(json);
                                    outputStreamWriter.close();
                                    myIntent.putExtra("numbers_csv_path", outputFile.getPath());


                                    // When embedded in a parent activity, the result is set on the
                                    // parent so that the parent's caller receives it.
                                    if (getParent() == null) {
                                        setResult(Activity.RESULT_OK, myIntent);
                                    } else {
                                        getParent().setResult(Activity.RESULT_OK, myIntent);
                                    }

                                } catch (Exception e) {
                                }
                                finally {
                                    finish();
                                }
                            }
                        });
                    }
                });

    }

    /**
     * A null selection changes nothing. Otherwise the new country becomes current and is saved to
     * preferences before the UI is updated. The flag, prefix text and notice come from the entry
     * that matches the country code in countryCodes, and the UI is left unchanged when there is no
     * match. Errors while loading the icon or building the notice are logged and do not undo the
     * selection.
     */
    void selectCountryCode(MyCountryCode selected) {
        if (selected == null) {
            return;
        }

        String previousCode = selectedCountryCode.prefix;
        selectedCountryCode = selected;

        countrySettings.setCountryCode(selected.countryCode);
        countrySettings.save(preferences);

        MyCountryCode resolvedCountryCode = CountryCodeStore.getInstance().findByCountryCode(selected.countryCode, countryCodes);
        if (resolvedCountryCode != null) {
            try {
                Drawable drawable;
                drawable = ContextCompat.getDrawable(this.getBaseContext(), resolvedCountryCode.icon);
                if (drawable != null) {
                    flagView.setImageDrawable(drawable);
                }

                String displayText = String.format("%s",resolvedCountryCode.prefix);
                countryNameView.setText(displayText);

                String notice = AccountManager.getFormattedString(this, StringIds.country_code_notice, getString(StringIds.notice_first_value), getString(StringIds.notice_second_value), getString(StringIds.notice_third_value));
                detailView.setText(notice);
            } catch (Exception e) {
                Log.d("asdfasdf", e.getMessage());
                LOG.error(e.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // File-picker results are consumed here and go to filePickerCallback, and only other
        // request codes reach pendingResults.
        if (filePicker.handleResult(requestCode, resultCode, data, FileUtils.FileType.CSV, filePickerCallback)) {
            return;
        }

        // Locks the same monitor as startForResult, so issuing a code and removing one cannot
        // interleave. The handler runs before its entry is removed, and unknown codes are ignored.
        synchronized (this) {
            ActivityResultHandler handler = pendingResults.get(requestCode);
            if (handler == null) {
                return;
            }

            handler.onActivityResult(resultCode, data);
            pendingResults.remove(requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before anything can call startForResult or onActivityResult reaches the
        // lookup.
        pendingResults = new SparseArray<>();
        setContentView(LayoutRes.activity_import_csv);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(IdRes.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        flagView = findViewById(IdRes.country_flag);
        countryNameView = findViewById(IdRes.country_code_text);
        detailView = findViewById(IdRes.detail_text);
        chooseFileButton = findViewById(IdRes.choose_file_button);
        helpButton = findViewById(IdRes.help_button);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayUseLogoEnabled(false);

        String n = "+852,\r\nee43455433";
        Log.d(logTag, PhoneNumbers.normalizePhoneNumber(n));

        n = "+852,\r\nee43455433+dd55+fff44+1";
        Log.d(logTag, PhoneNumbers.normalizePhoneNumber(n));

        n = "(+882) 1234-45(03)";
        Log.d(logTag, PhoneNumbers.normalizePhoneNumber(n));

        permissionRequester = new PermissionHelper(this);

        filePicker = new FileUtils(this, 1001);
        chooseFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after read-storage permission is granted. It accepts every
                // MIME type, and CSV is checked later on the returned string.
                permissionRequester.request(new PermissionRequest(ImportCSVActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE
                }) {
                    @Override
                    public void onGranted() {
                        filePicker.pick("*/*", AccountManager.getInstance().getStringOrEmpty(StringIds.choose_csv_file_title), false, false );
                    }
                });
            }
        });

        // Everything country-related depends on this extra. Without it the activity shows an alert
        // whose button closes the screen, and the flag and help buttons get no listeners.
        if (getIntent().hasExtra("PriceQueryResult")) {
            priceQueryResult = getIntent().getParcelableExtra("PriceQueryResult");

            priceCountryLoader = new CountryCodeResolver(priceQueryResult);
            countryCodes = priceCountryLoader.getCountryCodes(this);
            // Reversed in place, so countryCodes.get(0) below is the last entry the resolver
            // returned.
            Collections.reverse(countryCodes);

            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            countrySettings = FaxSettings.load(preferences);
            // Resolution order: a stored country code is looked up in the list. With no stored
            // code, detection is tried and then the store's default. If all of these give null,
            // the first list entry is used.
            if (countrySettings.getCountryCode() == null || countrySettings.getCountryCode().isEmpty()) {
                MyCountryCode code = CountryCodeStore.getInstance().detectCountry(this, countryCodes);
                if (code != null) {
                    selectedCountryCode = code;
                } else {
                    selectedCountryCode = CountryCodeStore.getInstance().getDefault(countryCodes);
                }
            } else {
                selectedCountryCode = CountryCodeStore.getInstance().findByCountryCode(countrySettings.getCountryCode(), countryCodes);
            }

            if (selectedCountryCode == null && countryCodes.size() > 0) {
                selectedCountryCode = countryCodes.get(0);

            }

            // Persists the resolved choice so that the next launch takes the stored-code branch.
            if(selectedCountryCode!= null) {
                countrySettings.setCountryCode(selectedCountryCode.countryCode);
                countrySettings.save(preferences);
            }

            // Fills the flag, prefix text and notice for the initial country.
            selectCountryCode(selectedCountryCode);

            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOG.debug("help");
                    // Help builds an HTML page and opens it in SimpleWebViewActivity with "html"
                    // and "title" extras.
                    String html = FaxHtmlReport.buildCoverSheetHtml(ImportCSVActivity.this);
                    Intent intent = new Intent(ImportCSVActivity.this, SimpleWebViewActivity.class);
                    intent.putExtra("html", html);
                    intent.putExtra("title", ImportCSVActivity.this.getResources().getString(StringIds.help_title));
                    startActivity(intent);
                }
            });

            final Activity thisActivity = this;
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With two or more countries, a picker over a sorted copy opens and its choice
                    // goes through selectCountryCode. With exactly one, a store-install prompt may
                    // appear instead, and with none the click does nothing.
                    if (countryCodes.size() > 1) {
                        for (MyCountryCode code : countryCodes) {
                            Log.d("MyCountryCode", code.name + " " + code.prefix);
                        }

                        ArrayList<MyCountryCode> filteredCountryCodes = CountryCodeStore.getInstance().getSortedList(countryCodes);
                        CountryCodePicker picker = new CountryCodePicker(ImportCSVActivity.this, filteredCountryCodes, selectedCountryCode);
                        picker.addListener(new CountryCodeCallback() {
                            @Override
                            public void onCountryCode(MyCountryCode code) {
                                selectCountryCode(code);
                            }
                        });

                        picker.pick();
                    } else if (countryCodes.size() == 1) {
                        // The prompt is skipped when the configured library name equals this fixed
                        // value.
                        if (!"snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                            String msg = AccountManager.getInstance().getStringOrEmpty(StringIds.install_app_message);
                            Dialogs.showChoiceDialog(thisActivity, "", msg, Dialogs.DialogButtons.OK_CANCEL, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String appPackageName = "com.example.faxapp";

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + appPackageName));
                                    // The market intent can fail to resolve on devices without a
                                    // store app. The exception is caught so the click does not
                                    // crash the activity.
                                    try {
                                        thisActivity.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                        }
                    }
                }
            });
        } else {
            String msg = "No Price record found!";

            Dialogs.showAlertWithListener(this, "", msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Disposing cancels both the progress observer and the import chain, so no dialog
            // update or finish runs after destruction.
            disposables.dispose();
        } catch (Exception ex) {
            LOG.error("unregisterreciver error");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Created in onCreate. It must exist before any permission result arrives, since
     * onRequestPermissionsResult uses it without a null check.
     */
    PermissionHelper permissionRequester;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles results for requests it made, and any other result falls through to
        // the default handling.
        if(permissionRequester.handleResult(requestCode, permissions, grantResults)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
