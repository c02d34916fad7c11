/*
 * Shows a promo code. onCreateView inflates the layout, binds the views, loads the stored user
 * and, if there is one, runs CreatePromoCodeRequest with the user id while a HUD is shown. On
 * success, showInfo stores the PromoInfo and fills in the title and code; on failure the error is
 * only logged. The link button opens the promo page in SimpleWebViewActivity, and the share button
 * offers the promo text through a chooser. Both buttons read the stored PromoInfo and do nothing
 * until it has arrived.
 */
package app.fax2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.fax.AccountManager;
import app.fax.Dialogs;
import app.fax.FaxUserUtils;
import app.fax.db.EFaxUser;
import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.CreatePromoCodeRequest;
import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.Api.PromoInfo;
import com.gartaza.faxlib.activities.SimpleWebViewActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareFragment extends Fragment {
    static final Logger LOG = LoggerFactory.getLogger(ShareFragment.class);
    /**
     * Captured in onCreateView and used by both click handlers to start activities and show
     * toasts.
     */
    Activity activity;

    /**
     * Stays null until the request succeeds, and both click handlers check for that.
     */
    PromoInfo info;

    Button linkButton;
    TextView titleView;
    TextView descriptionView;
    ImageButton shareButton;
    /**
     * Builds a plain-text ACTION_SEND with the promo content as the text and the promo title as
     * the subject. It must only be called once info is set.
     */
    Intent createShareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        final String title = info.title;
        final String content = info.content;

        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        return sendIntent;
    }

    void bindViews(View root) {
        titleView = root.findViewById(IdRes.TITLE_TEXT);
        linkButton = root.findViewById(IdRes.LINK_BUTTON);
        descriptionView = root.findViewById(IdRes.DESCRIPTION_TEXT);
        shareButton = root.findViewById(IdRes.SHARE_BUTTON);

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null) {
                    // Expects promoUI and its page to be non-null whenever info is set.
                    String link = info.promoUI.page.link;
                    LOG.debug(link);
                    Intent intent = new Intent(activity, SimpleWebViewActivity.class);
                    intent.putExtra("link", link);
                    // SimpleWebViewActivity receives the page under the extra key "link" and its
                    // title under "title".
                    intent.putExtra("title", getResources().getString(StringIds.STRING_V2_LC));
                    activity.startActivity(intent);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null) {
                    Intent sendIntent = createShareIntent();
                    if (sendIntent == null) {
                        Toast.makeText(activity, "Can't find share component to share", Toast.LENGTH_SHORT).show();
                    } else {
                        String title = AccountManager.getInstance().getStringOrEmpty(StringIds.STRING_B1);
                        // The chooser title comes from AccountManager's string lookup, not from
                        // getResources.
                        Intent shareIntent = Intent.createChooser(sendIntent, title);
                        startActivity(shareIntent);
                    }
                }
            }
        });
    }

    /**
     * Sets text on views, so it must run on the main thread and after bindViews has assigned
     * titleView and descriptionView.
     */
    void showInfo(PromoInfo info) {
        this.info = info;

        titleView.setText(info.promoUI.page.title);
        // The description view shows promoCode.
        descriptionView.setText(info.promoCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        activity = getActivity();

        View rootView = inflater.inflate(LayoutRes.SHARE_FRAGMENT,
                container, false);
        bindViews(rootView);

        EFaxUser user = FaxUserUtils.loadUser();

        // With no stored user, the request is skipped and a message is shown; info stays null, so
        // both buttons stay inert.
        if (user == null) {
            Dialogs.showMessage(activity, StringIds.STRING_W_LC);
            return rootView;
        }


        HudProgressHandler hud = new HudProgressHandler(activity, StringIds.STRING_Z0);
        CreatePromoCodeRequest task = new CreatePromoCodeRequest(activity, hud);
        task.setCallback(new ApiCallback<PromoInfo>() {
            @Override
            public void onResult(ApiResult<PromoInfo> result) {
                if (result.isSuccess()) {
                    PromoInfo info = result.getResult();
                    showInfo(info);
                } else {
                    if (result.getError() != null) {
                        LOG.error(result.getError().getMessage());
                    }
                }
            }
        });

        // The request runs each time onCreateView runs, so a view that is created again starts a
        // new request.
        task.execute(user.getUserId());

        return rootView;
    }
}
