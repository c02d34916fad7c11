/*
 * Lets a signed-in user send credits to another account identified by a transfer code. onCreate
 * builds the views, requires a stored user, and loads the quota, whose non-expired credits cap the
 * amount. A reactive validator watches both fields, colors each one red or black, and enables the
 * button only when both are valid. On a successful transfer the new quota is saved and broadcast,
 * and the screen closes after a confirmation dialog.
 */
package com.gartaza.faxlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.Api.QuotaResponse;
import com.gartaza.faxlib.Api.TransferCreditsRequest;
import com.gartaza.faxlib.Api.TransferData;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.Api.UserQuotaTask;

import java.math.BigDecimal;

import app.fax.db.EFaxUser;
import com.jakewharton.rxbinding2.widget.RxTextView;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.observers.DisposableObserver;
import app.fax2.ErrorMessageExtractor;
import ui.Layouts;
import app.fax2.ShareFragment;
import app.fax2.StringIds;
import ui.ViewIds;
import app.fax.AppBroadcasts;
import app.fax.DecimalUtil;
import app.fax.Dialogs;
import app.fax.AccountManager;
import app.fax.FaxUserUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferCreditsActivity extends AppCompatActivity {
  static final Logger LOG = LoggerFactory.getLogger(TransferCreditsActivity.class);

  EFaxUser user;
  EditText codeInput;
  EditText creditsInput;
  Button transferButton;
  TextView balanceView;

  /**
   * Stays null until loadQuota succeeds. The credits check reads it, so until then every amount
   * fails validation.
   */
  UserGetQuotaResult quota;

  /**
   * Holds the validation subscription so that onDestroy can dispose of it and stop callbacks from
   * touching released views.
   */
  private  final CompositeDisposable disposables = new CompositeDisposable();


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Layouts.transferCredits);

    final ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayUseLogoEnabled(false);

    setupViews();

    user = FaxUserUtils.loadUser();
    if (user == null) {
      Dialogs.showMessage(this, StringIds.userRequired);
      finish();
      return;
    }

    loadQuota();
  }

  private void setupViews() {
    codeInput = (EditText) findViewById(ViewIds.transferCode);
    creditsInput = (EditText) findViewById(ViewIds.transferCredits);
    transferButton = (Button) findViewById(ViewIds.transferButton);
    balanceView = (TextView) findViewById(ViewIds.balance);

    // The button starts disabled. RxTextView emits each field's current text at once, so
    // combineLatest runs the validator immediately and again whenever either field changes,
    // pairing the change with the other field's latest text.
    transferButton.setEnabled(false);

    Disposable disposable = Observable.combineLatest(RxTextView.textChanges(codeInput), RxTextView.textChanges(creditsInput), new BiFunction<CharSequence, CharSequence, Boolean>() {
      @Override
      public Boolean apply(CharSequence code, CharSequence credits) throws Exception {
        String sCode = code.toString();
        String sCredits = credits.toString();
        // A valid code is one uppercase letter, a dash, eight word characters (letters, digits or
        // underscore), a dash, and three word characters, such as "A-12345678-abc". String.matches
        // requires the whole text to fit the pattern.
        boolean matchCode = sCode.matches("[A-Z]{1}-\\w{8}-\\w{3}");

        if (!matchCode) {
          codeInput.setTextColor(Color.RED);
        } else {
          codeInput.setTextColor(Color.BLACK);
        }

        boolean matchCredits;
        try {
          final BigDecimal creditsAmount = new BigDecimal(sCredits);
          // A valid amount is above zero and no more than the non-expired credits. With 10
          // available, "10" and "0.5" pass, while "0" and "10.01" fail. Unparseable text, or a
          // positive amount while quota is still null, ends in the catch and counts as invalid.
          matchCredits = creditsAmount.compareTo(BigDecimal.ZERO) > 0 && creditsAmount.compareTo(quota.nonExpiredCredits)<=0;
        } catch (Exception e) {
          matchCredits = false;
        }

        if (matchCredits) {
          creditsInput.setTextColor(Color.BLACK);
        } else {
          creditsInput.setTextColor(Color.RED);
        }

        return matchCredits && matchCode;

      }
    }).subscribeWith(new DisposableObserver<Boolean>() {
      @Override
      public void onComplete() {

      }

      @Override
      public void onNext(Boolean match) {
        transferButton.setEnabled(match);
      }

      @Override
      public void onError(Throwable throwable) {

      }
    });

    disposables.add(disposable);

    transferButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The input is parsed again here. A non-numeric amount, an empty code, or an amount of
        // zero or less shows "invalid data!" and stops before any request is made. The code
        // pattern and the balance cap are enforced only through the button's enabled state.
        try {
          final String code = codeInput.getText().toString();
          final BigDecimal credits;
          try {
            credits = new BigDecimal(creditsInput.getText().toString());
          } catch (Exception ee) {
            Dialogs.showSimpleMessage(TransferCreditsActivity.this, "invalid data!");
            return;
          }
          if (code.isEmpty() || credits.compareTo(BigDecimal.ZERO) <= 0) {
            LOG.error("invalid data");
            Dialogs.showSimpleMessage(TransferCreditsActivity.this, "invalid data!");
            return;
          }

          EFaxUser user = FaxUserUtils.loadUser();
          if (user == null) {
            LOG.error("efaxuser is null");
            Dialogs.showMessage(TransferCreditsActivity.this, StringIds.userUnavailable);
            return;
          }

          TransferData data = new TransferData();
          data.userUid = user.getUserId();
          data.toUsername = code;
          data.credits = credits;

          HudProgressHandler hudProgressHandler = new HudProgressHandler(TransferCreditsActivity.this, AccountManager.getInstance().getStringOrEmpty(StringIds.progressMessage));
          TransferCreditsRequest task = new TransferCreditsRequest(TransferCreditsActivity.this, hudProgressHandler);
          // On success, the returned quota is stored and broadcast, and the activity closes only
          // when the success dialog is dismissed. On failure, the extracted error text is logged
          // and shown, and the screen stays open.
          task.setCallback(new ApiCallback<QuotaResponse>() {
            @Override
            public void onResult(ApiResult<QuotaResponse> apiResult) {
              if (apiResult.isSuccess()) {

                QuotaResponse res = apiResult.getResult();

                FaxUserUtils.saveQuota(res.quota);
                AppBroadcasts.sendQuotaUpdate(TransferCreditsActivity.this, res.quota);

                Dialogs.showAlertWithListener(TransferCreditsActivity.this, "", AccountManager.getInstance().getStringOrEmpty(StringIds.transferSuccess), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    finish();
                  }
                });

              } else {
                String err = ErrorMessageExtractor.getErrorMessage(apiResult.getError());
                LOG.error(err);
                Dialogs.showSimpleMessage(TransferCreditsActivity.this, err);
              }
            }
          });

          task.execute(data);
        } catch (Exception e) {
          // Any exception thrown while building or starting the request is logged and shown as a
          // generic alert instead of escaping the click handler.
          LOG.error(e.getMessage());
          Dialogs.showAlert(TransferCreditsActivity.this, "", "Unknown Error!");
        }
      }
    });

  }

  /**
   * Requests the quota for the stored user's id. A failure is only logged, leaving quota null.
   * After a success, the validator sees the new quota only on the next text change in either
   * field.
   */
  void loadQuota() {
    HudProgressHandler hudProgressHandler = new HudProgressHandler(TransferCreditsActivity.this, StringIds.progressMessage);
    UserQuotaTask quotaTask = new UserQuotaTask(this, hudProgressHandler);
    quotaTask.setCallback(new ApiCallback<UserGetQuotaResult>() {
      @Override
      public void onResult(ApiResult<UserGetQuotaResult> apiResult) {

        if (apiResult.isSuccess()) {

          showQuota(apiResult.getResult());

        } else {
          if (apiResult.getError() != null) {
            LOG.error(apiResult.getError().getMessage());
          }
        }
      }
    });
    quotaTask.execute(user.getUserId());
  }

  void showQuota(UserGetQuotaResult quota) {
    this.quota = quota;

    // The balance shows paid credits, while the amount cap uses non-expired credits, so the two
    // figures can differ.
    balanceView.setText(DecimalUtil.formatAmount(quota.paidCredits));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    disposables.dispose();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      Log.d("TransferCreditsFragment", "action bar clicked");
      Intent intent = new Intent();

      intent.putExtra("update_credit_control", true);
      setResult(RESULT_OK, intent);

      finish();
    }
    return super.onOptionsItemSelected(item);
  }

}
