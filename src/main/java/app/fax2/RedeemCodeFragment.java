/*
 * Lets a signed-in user type and redeem a promo code. onCreateView inflates the layout, binds the
 * views and loads the user. With a user it fetches promo info, whose toggle decides whether the
 * code input and button or a server message are shown. A redeem click checks the code length,
 * reloads the user and sends the request. On success it stores and broadcasts the new quota, then
 * reloads promo info once the success alert is confirmed.
 */
package app.fax2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.fax.AccountManager;
import app.fax.AppBroadcasts;
import app.fax.Dialogs;
import app.fax.FaxUserUtils;
import app.fax.db.EFaxUser;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.CreatePromoCodeRequest;
import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.Api.InputToggleResult;
import com.gartaza.faxlib.Api.PromoCodeRedeemTask;
import com.gartaza.faxlib.Api.PromoInfo;
import com.gartaza.faxlib.Api.PromoRedeemRequest;
import com.gartaza.faxlib.Api.QuotaPromoResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedeemCodeFragment extends Fragment {
  EditText codeInput;
  Button redeemButton;
  TextView messageView;
  Activity activity;
  PromoInfo promoInfo;
  /**
   * Set in onCreateView and used by loadPromoInfo. Redeem clicks load their own copy.
   */
  EFaxUser user;

  static final Logger LOG = LoggerFactory.getLogger(RedeemCodeFragment.class);

  private void bindViews(View view) {
    codeInput = view.findViewById(IdRes.codeInput);
    redeemButton = view.findViewById(IdRes.redeemButton);
    messageView = view.findViewById(IdRes.messageView);
    redeemButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String code = codeInput.getText().toString();
        // Codes shorter than eight characters are rejected without a request. For example
        // "ABC1234" (seven) shows the error message.
        if (code.isEmpty() || code.length() < 8) {
          LOG.error("invalid_redeem_code");
          Dialogs.showMessage(activity, StringIds.redeemCodeError);
          return;
        }

        EFaxUser user = FaxUserUtils.loadUser();
        if (user == null) {
          LOG.error("efaxuser is null");
          Dialogs.showMessage(activity, StringIds.redeemCodeError);
          return;
        }
        PromoRedeemRequest request = new PromoRedeemRequest();
        request.userId = user.getUserId();
        request.promoCode = code;
        // The redeem request is sent with empty url and data fields.
        request.url = "";
        request.data = "";

        HudProgressHandler handler = new HudProgressHandler(
            activity,
            AccountManager.getInstance().getStringOrEmpty(StringIds.loadingMessage));
        PromoCodeRedeemTask task = new PromoCodeRedeemTask(activity, handler);
        task.setCallback(new ApiCallback<QuotaPromoResult>() {
          @Override
          public void onResult(ApiResult<QuotaPromoResult> result) {
            if (result.isSuccess()) {
              QuotaPromoResult promoResult = result.getResult();
              // The quota is saved locally before the broadcast, so screens reacting to the
              // broadcast can read it.
              FaxUserUtils.saveQuota(promoResult.quota);
              AppBroadcasts.sendQuotaUpdate(activity, promoResult.quota);
              Dialogs.showAlertWithListener(
                  activity,
                  "",
                  AccountManager.getInstance().getStringOrEmpty(StringIds.redeemSuccess),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Reloading after the alert is confirmed refreshes whether further codes may
                      // be entered.
                      loadPromoInfo();
                    }
                  });
            } else {
              // Failures show the text extracted from the error, not a fixed string.
              String message = ErrorMessageExtractor.getErrorMessage(result.getError());
              LOG.error(message);
              Dialogs.showSimpleMessage(activity, message);
            }
          }
        });
        task.execute(request);
      }
    });

  }

  /**
   * Needs the user field loaded by onCreateView. onCreateView only calls it after checking the
   * user is not null.
   */
  void loadPromoInfo() {
    HudProgressHandler handler = new HudProgressHandler(activity, StringIds.loadingMessage);
    CreatePromoCodeRequest request = new CreatePromoCodeRequest(activity, handler);
    request.setCallback(new ApiCallback<PromoInfo>() {
      @Override
      public void onResult(ApiResult<PromoInfo> result) {
        if (result.isSuccess()) {
          PromoInfo promoInfo = result.getResult();
          applyPromoInfo(promoInfo);
        } else if (result.getError() != null) {
          LOG.error(result.getError().getMessage());
        }
      }
    });
    request.execute(user.getUserId());
  }

  void applyPromoInfo(PromoInfo promoInfo) {
    this.promoInfo = promoInfo;
    InputToggleResult inputToggleResult = promoInfo.promoUI.toggle;
    // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not shift when
    // the toggle flips.
    if (inputToggleResult.enableInput) {
      messageView.setVisibility(View.INVISIBLE);
      codeInput.setVisibility(View.VISIBLE);
      redeemButton.setVisibility(View.VISIBLE);
    } else {
      // input box and button is hidden
      messageView.setVisibility(View.VISIBLE);
      messageView.setText(inputToggleResult.message);
      codeInput.setVisibility(View.INVISIBLE);
      redeemButton.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Kept for dialogs, progress HUDs and API tasks created later in click handlers and callbacks.
    activity = super.getActivity();
    View view = inflater.inflate(LayoutRes.redeemCodeFragment, container, false);
    bindViews(view);

    user = FaxUserUtils.loadUser();
    // Without a stored user a login message is shown and promo info is never requested, so the
    // views keep their layout defaults.
    if (user == null) {
      // show error
      Dialogs.showMessage(activity, StringIds.loginRequiredMessage);
      return view;
    }

    loadPromoInfo();

    return view;
  }
}
