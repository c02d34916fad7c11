/*
 * Builds an AlertDialog for entering a recipient name and phone number, with a country picker,
 * contact import and live validation. The constructor picks a starting country, inflates the
 * layout and wires every listener. Typing goes through the phone field delegate, which reparses
 * the text with the CountryCodeResolver, may switch the country through selectCountry, and enables
 * OK only for a valid number. The listeners share selectedCountry and number. Name text, number
 * and focus choice are read in the show listener, so their setters only matter if called before
 * show().
 */
package app.fax2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaza.faxlib.Api.MyCountryCode;
import com.gartaza.faxlib.Api.PriceEntry;
import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.activities.PickContactActivity;
import com.gartaza.faxlib.adapters.KeyValue;
import com.gartaza.faxlib.controls.JPhoneNumberTextField;
import com.gartaza.faxlib.controls.JPhoneNumberTextFieldDelegate;

import app.fax.AccountManager;
import app.fax.Dialogs;
import app.fax.PhoneNumbers;
import app.fax.CountryCodeResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import phone.CountryCodeStore;
import app.fax.phone.PrefixSplitResult;
import config.AppConfig;
import images.FlagLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneNumberDialog {
  static AppConfig config = AppConfig.getInstance();
  static final String TAG = PhoneNumberDialog.class.getSimpleName();
  static final Logger LOG = LoggerFactory.getLogger(PhoneNumberDialog.class);

  SharedPreferences preferences;
  /**
   * Persisted settings holding the chosen country code; every selectCountry call writes it back to
   * the default SharedPreferences.
   */
  FaxSettings countryStore;
  /**
   * Country list from the resolver, reversed in the constructor; that order decides the
   * first-entry fallback.
   */
  List<MyCountryCode> countryCodes;
  EditText nameInput;
  JPhoneNumberTextField phoneField;
  ImageView flagView;
  TextView countryNameView;
  TextView zeroNumberHint;
  TextView codeView;
  ActivityHost host;
  Activity activity;
  AlertDialog dialog;
  ImageButton contactButton;

  KeyValueCallback listener;

  /**
   * Current country; its prefix is what the phone field is given, and a contact number without a
   * leading "+" gets it prepended.
   */
  MyCountryCode selectedCountry;
  String initialText;
  /**
   * Latest phone text: set from the constructor or setNumber, then overwritten by the delegate on
   * every edit, and read by the OK handler.
   */
  String number;

  boolean startWithPhoneField;

  final int requestCode = 1001;
  CountryCodeResolver phoneParser;
  /**
   * Stays null until the show listener fetches the dialog buttons; the delegate checks it before
   * parsing.
   */
  Button okButton = null;
  Button cancelButton = null;

  /**
   * Empty number and name, with focus starting in the phone field.
   */
  public PhoneNumberDialog(ActivityHost host, CountryCodeResolver phoneParser) {
    this(host, "", "", true, phoneParser);
  }

  /**
   * The hint is hidden first and shown only for a valid number whose price entry has a price
   * numerically equal to zero. compareTo ignores scale, so a price of 0.00 still counts as zero.
   */
  private void updateZeroHint(PrefixSplitResult parsedNumber) {
    zeroNumberHint.setVisibility(View.GONE);
    if (parsedNumber.isValid()) {
      PriceEntry priceEntry = parsedNumber.getPriceEntry();
      if (priceEntry != null) {
        BigDecimal price = priceEntry.getPrice();
        if (price.compareTo(BigDecimal.ZERO) == 0) {
          zeroNumberHint.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Takes effect when the dialog is shown, because the show listener copies this value into the
   * phone field.
   */
  public void setNumber(String number) {
    this.number = number;
  }

  public void setStartWithPhoneField(boolean startWithPhoneField) {
    this.startWithPhoneField = startWithPhoneField;
  }

  public void setInitialText(String initialText) {
    this.initialText = initialText;
  }

  /**
   * Receives onPair for a single confirmed number, or onKeyValues when the contact picker returns
   * any count other than one.
   */
  public void setListener(KeyValueCallback listener) {
    this.listener = listener;
  }

  /**
   * Field contents, focus and keyboard are set in the show listener, not here.
   */
  public void show() {
    dialog.show();
  }

  /**
   * A null country is ignored. The code is saved to preferences at once, then looked up again in
   * countryCodes to get the flag icon, prefix and label. If the lookup finds nothing the views
   * keep their old content. Exceptions while loading the flag or setting text are logged and
   * swallowed. The phone field prefix is not touched here, so callers set it themselves.
   */
  void selectCountry(MyCountryCode country) {
    if (country == null) return;
    String prefix = selectedCountry.prefix;
    this.selectedCountry = country;
    countryStore.setCountryCode(country.countryCode);
    countryStore.save(preferences);

    MyCountryCode info =
        CountryCodeStore.getInstance().findByCountryCode(country.countryCode, countryCodes);
    if (info != null) {
      try {
        Drawable flag = FlagLoader.loadFlag(activity, info.icon);
        if (flag != null) {
          flagView.setImageDrawable(flag);
        }
        String codeTitle = String.format("%s", info.prefix);
        codeView.setText(codeTitle);
        countryNameView.setText(CountryCodeStore.formatLabel(info));
      } catch (Exception err) {
        Log.d("asdfasdf", err.getMessage());
        LOG.error(err.getMessage());
      }
    }
  }

  public PhoneNumberDialog(
      ActivityHost host,
      String number,
      String initialText,
      boolean startWithPhoneField,
      CountryCodeResolver phoneParser) {
    this.phoneParser = phoneParser;
    this.number = number;
    // Parsed early so that a country recognized in the given number can override the stored one
    // further down.
    PrefixSplitResult parsedNumber = phoneParser.splitNumberPrefix(number);
    this.initialText = initialText;
    this.startWithPhoneField = startWithPhoneField;
    activity = host.getActivity();
    countryCodes = phoneParser.getCountryCodes(activity);
    // Reverses the resolver's list in place; the first entry after reversing becomes the
    // last-resort country.
    Collections.reverse(countryCodes);

    preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    countryStore = FaxSettings.load(preferences);

    // Country priority: the saved code first, then device detection, then the store's default,
    // then the first list entry.
    if (countryStore.getCountryCode() != null && !countryStore.getCountryCode().isEmpty()) {
      selectedCountry =
          CountryCodeStore.getInstance()
              .findByCountryCode(countryStore.getCountryCode(), countryCodes);
    } else {
      MyCountryCode found = CountryCodeStore.getInstance().detectCountry(activity, countryCodes);
      if (found != null) {
        selectedCountry = found;
      } else {
        selectedCountry = CountryCodeStore.getInstance().getDefault(countryCodes);
      }
    }

    if (selectedCountry == null && countryCodes.size() > 0) {
      selectedCountry = countryCodes.get(0);
    }
    // Stores the chosen country so the same one starts next time. A country taken from the number
    // below is stored later, when selectCountry runs on it.
    if (selectedCountry != null) {
      countryStore.setCountryCode(selectedCountry.countryCode);
      countryStore.save(preferences);
    }
    // A country parsed from the supplied number wins for display and prefix.
    if (parsedNumber.hasCountry() && parsedNumber.getCountry() != null) {
      selectedCountry = parsedNumber.getCountry();
    }
    this.host = host;
    LayoutInflater inflater = LayoutInflater.from(activity);
    View view = inflater.inflate(LayoutRes.phoneNumberDialog, null);

    countryNameView = view.findViewById(IdRes.countryName);
    zeroNumberHint = view.findViewById(IdRes.zeroHint);
    nameInput = view.findViewById(IdRes.nameInput);
    phoneField = view.findViewById(IdRes.phoneField);
    flagView = view.findViewById(IdRes.flagView);

    // selectedCountry must be non-null here. With an empty country list it stays null and this
    // call throws NullPointerException.
    phoneField.setNumber(number, selectedCountry.prefix);
    // Flag tap: with more than one country, a picker opens over a sorted list, and a pick updates
    // the state, the stored setting, the views and the field prefix. With exactly one country, and
    // unless the library config name matches the literal, an OK/Cancel prompt offers the app's
    // store page. With no countries nothing happens.
    flagView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (countryCodes.size() > 1) {
              ArrayList<MyCountryCode> countries =
                  CountryCodeStore.getInstance().getSortedList(countryCodes);
              CountryCodePicker picker =
                  new CountryCodePicker(host, countries, selectedCountry);
              picker.addListener(
                  new CountryCodeCallback() {
                    @Override
                    public void onCountryCode(MyCountryCode info) {
                      selectCountry(info);
                      phoneField.setPrefix(info.prefix);
                    }
                  });
              picker.pick();
            } else if (countryCodes.size() == 1) {
              // only one country available: offer the store page of the full app
              if (!"snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                String title = "";
                String message =
                    AccountManager.getInstance().getStringOrEmpty(StringIds.snapfaxUpdateMessage);
                Dialogs.showChoiceDialog(
                    activity,
                    title,
                    message,
                    Dialogs.DialogButtons.OK_CANCEL,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.example.snapfax"));
                        // Starting the market: URI can fail when no app handles it; that failure
                        // is ignored and the prompt just closes.
                        try {
                          activity.startActivity(intent);
                        } catch (Exception ignored) {
                        }
                      }
                    },
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {}
                    });
              }
            }
          }
        });

    codeView = view.findViewById(IdRes.codeView);
    contactButton = view.findViewById(IdRes.contactButton);
    // Opens the contact picker through the host. The result extra "numbers" holds KeyValue items
    // whose key is the number and whose value is the name.
    contactButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            host.startForResult(
                new ActivityResultHandler() {
                  @Override
                  public void onActivityResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                      LOG.debug("press ok");
                      ArrayList<KeyValue> values = data.getParcelableArrayListExtra("numbers");
                      // A single contact fills the form. Any other count, including zero, goes to
                      // the listener, and the dialog closes.
                      if (values.size() == 1) {
                        String number = values.get(0).key;
                        String name = values.get(0).value;
                        nameInput.setText(name);

                        String replaced = PhoneNumbers.normalizePhoneNumber(number);
                        String initial;
                        // Example: with prefix "+44" and a normalized "7700900123", the text
                        // becomes "+447700900123". A number already starting with "+" keeps its
                        // own country.
                        if (replaced.startsWith("+")) {
                          initial = replaced;
                        } else {
                          initial = selectedCountry.prefix + replaced;
                        }
                        PrefixSplitResult parsedNumber = phoneParser.splitNumberPrefix(initial);
                        // A recognized country replaces the current one. Its prefix is pushed to
                        // the field separately, because selectCountry does not touch it.
                        if (parsedNumber.hasCountry()) {
                          selectedCountry = parsedNumber.getCountry();
                          selectCountry(selectedCountry);
                          phoneField.setPrefix(selectedCountry.prefix);
                        }
                        if (parsedNumber.isValid()) {
                          phoneField.setNumber(
                              parsedNumber.getNumber(), selectedCountry.prefix);
                        } else {
                          // An unparseable number is still shown as typed, with an alert that
                          // names the normalized number and the current country.
                          phoneField.setNumber(initial, selectedCountry.prefix);
                          Dialogs.showAlert(
                              activity,
                              AccountManager.getInstance().getStringOrEmpty(StringIds.invalidNumberTitle),
                              AccountManager.getInstance()
                                  .getFormattedStringOrRaw(
                                      StringIds.invalidNumberMessage, replaced, selectedCountry.name));
                        }

                      } else {
                        if (listener != null) {
                          // for multiple selected items
                          LOG.debug("contactSelected");
                          listener.onKeyValues(values);
                        } else {
                          LOG.debug("not listener!");
                        }
                        // Runs whether or not a listener was set, so a multi-contact result always
                        // closes the dialog.
                        dialog.dismiss();
                      }
                    }
                  }

                  @Override
                  public Intent getIntent() {
                    return new Intent(host.getActivity(), PickContactActivity.class);
                  }
                });
          }
        });

    if (selectedCountry != null) {
      selectCountry(selectedCountry);
    }

    dialog = new AlertDialog.Builder(activity).create();
    // Only the buttons close the dialog, so an accidental tap outside does not lose the input.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle(activity.getString(StringIds.phoneNumberTitle));
    dialog.setView(view);
    dialog.setOnShowListener(
        new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialogInterface) {
            AlertDialog dialog = (AlertDialog) dialogInterface;
            // The buttons exist only once the dialog is shown, which is why the delegate tests
            // okButton for null.
            okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            nameInput.setText(PhoneNumberDialog.this.initialText);
            phoneField.setNumber(PhoneNumberDialog.this.number, selectedCountry.prefix);
            // Refreshes flag, code and label for the country in effect at show time, which may
            // differ from construction if setNumber changed nothing but the delegate ran.
            selectCountry(selectedCountry);
            if (PhoneNumberDialog.this.startWithPhoneField) {
              phoneField.requestFocus();
            } else {
              nameInput.requestFocus();
            }
            InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
              // Opens the soft keyboard on the focused field without the user tapping it.
              inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
          }
        });
    // Standard AlertDialog buttons close the dialog after this handler returns, so the early
    // returns below still close it, just without calling the listener.
    dialog.setButton(
        AlertDialog.BUTTON_POSITIVE,
        activity.getString(StringIds.ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            LOG.debug("press ok");
            if (listener != null) {
              LOG.debug("listener not null");
              // The number from the last delegate update, not a fresh read of the field.
              String current = PhoneNumberDialog.this.number;
              if (selectedCountry == null) {
                LOG.debug("country code is null");
                return;
              }
              // Only a valid number that carries a country prefix reaches the listener, as the
              // number with its country prefix (no trunk digit) paired with the name.
              PrefixSplitResult parsedNumber = phoneParser.splitNumberPrefix(current);
              if (parsedNumber.hasCountry() &&
                      !selectedCountry.countryCode.equals(parsedNumber.getCountry())) {
                if (!parsedNumber.isValid()) {
                  // not a valid number
                  LOG.debug("invalid number");
                  return;
                }
                LOG.debug("contactSelected callback");
                listener.onPair(
                    parsedNumber.getNumber(), nameInput.getText().toString());
              } else {
                LOG.debug("invalid number");
              }
            }
          }
        });

    dialog.setButton(
        AlertDialog.BUTTON_NEGATIVE,
        activity.getString(StringIds.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Dismisses through the outer field, not the handler's parameter.
            PhoneNumberDialog.this.dialog.dismiss();
          }
        });
    // Called on every edit of the phone field; the returned string is the prefix the field should
    // use. Before the dialog is shown, okButton is null and no parsing happens.
    phoneField.setJPhoneNumberTextFieldDelegate(
        new JPhoneNumberTextFieldDelegate() {
          @Override
          public String onNumberChanged(JPhoneNumberTextField textField, String text) {
            boolean enableOk = false;
            MyCountryCode country = selectedCountry;
            String currentPrefix = country.prefix;
            PhoneNumberDialog.this.number = text;
            if (okButton != null && country != null) {
              PrefixSplitResult parsedNumber = phoneParser.splitNumberPrefix(text);
              if (parsedNumber.hasCountry()) {
                // Example: with "GB" selected and text parsed as a "US" number, the country
                // switches to US and the US prefix is returned, so the field follows the number.
                if (!selectedCountry.countryCode.equals(parsedNumber.getCountry().countryCode)) {
                  selectCountry(parsedNumber.getCountry());
                  currentPrefix = parsedNumber.getCountry().prefix;
                }
              }

              // OK stays disabled unless the resolver marks the number valid. The zero-price hint
              // is refreshed from the same parse.
              if (parsedNumber.isValid()) {
                LOG.debug("enable ok");
                enableOk = true;
              }
              updateZeroHint(parsedNumber);
            }
            okButton.setEnabled(enableOk);
            return currentPrefix;
          }
        });
  }
}
