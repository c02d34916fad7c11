/*
 * Lets the user pick a country code through the country code list screen and passes the result to
 * registered callbacks. pick hands this object to the ActivityHost as an ActivityResultHandler.
 * getIntent builds the launch intent from the code list and the current selection.
 * onActivityResult takes the chosen code from the returned intent and fans it out to every
 * listener added with addListener.
 */
package app.fax2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.gartaza.faxlib.Api.MyCountryCode;
import com.gartaza.faxlib.activities.CountryCodeListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the country code list and reports the picked code to its listeners.
 */
public class CountryCodePicker implements ActivityResultHandler {

    Context context;
    ActivityHost host;

    /**
     * Must actually be an ArrayList, because getIntent casts it to one to put it into the intent
     * as a parcelable list.
     */
    List<MyCountryCode> countryCodes;
    MyCountryCode selectedCode;
    /**
     * Created lazily by the first addListener, so it stays null while nobody listens.
     */
    ArrayList<CountryCodeCallback> listeners;

    public CountryCodePicker(ActivityHost host, List<MyCountryCode> countryCodes, MyCountryCode selectedCode) {
        this.context = host.getActivity();
        this.host = host;
        this.countryCodes = countryCodes;
        this.selectedCode = selectedCode;
    }


    /**
     * Calls listeners in the order they were added; with no listeners registered it does nothing.
     */
    private void notifyCountrySelected(MyCountryCode countryCode) {

        if (listeners != null) {
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                listeners.get(i).onCountryCode(countryCode);
            }
        }
    }


    @Override
    public void onActivityResult(int resultCode, Intent data) {

        // Cancelled or failed results are ignored, so no listener is called and the stored
        // selection is not changed.
        if (resultCode == Activity.RESULT_OK) {
            MyCountryCode code = (MyCountryCode)data.getParcelableExtra("data");
            notifyCountrySelected(code);
        }
    }


    public void addListener(CountryCodeCallback listener) {

        if (listeners == null) {
            this.listeners = new ArrayList<>();
        }

        this.listeners.add(listener);
    }

    /**
     * Returns whatever the host's startForResult returns for this handler.
     */
    public int pick() {
        return host.startForResult(this);
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(context, CountryCodeListActivity.class);
        // The list screen reads the code list, the preselected value and the mode from these three
        // extra keys.
        intent.putParcelableArrayListExtra("my_country_list", (ArrayList<? extends Parcelable>) countryCodes);
        intent.putExtra("selectedValue", selectedCode);
        intent.putExtra("mode", "select_country");

        return intent;
    }

}
