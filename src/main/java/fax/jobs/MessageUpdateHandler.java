/*
 * Decides from a pushed message page whether the stored messages are current by comparing the
 * page's previous id with the user's last message id. Ahead means messages are missing, so they
 * are loaded asynchronously and broadcast; behind means the page is already covered and is
 * skipped; equal means the page follows on directly, so its own messages are broadcast. Nothing is
 * done when no user is stored.
 */
package fax.jobs;

import android.content.Context;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.MessagePage;
import com.gartaza.faxlib.Api.TypedPayload;
import com.gartaza.faxlib.db.Message;

import java.util.ArrayList;
import java.util.List;

import app.fax.AppBroadcasts;
import app.fax.AccountManager;
import app.fax.FaxUserUtils;
import app.fax.MessageLoader;
import app.fax.db.EFaxUser;
import handler.JobHandler;
import com.google.gson.Gson;
import org.slf4j.Logger;

/**
 * Handle message updates and broadcast the new messages
 * */
public class MessageUpdateHandler implements JobHandler {

    Gson converter = new Gson();

    @Override
    public void handle(Context context,Logger logger, TypedPayload payload) {
        EFaxUser faxUser = FaxUserUtils.loadUser();
        if (faxUser != null) {
            logger.debug("efax is message type update");
            MessagePage messagePage = converter.fromJson(payload.data, MessagePage.class);
            // An empty or unreadable payload converts to null and is dropped.
            if (messagePage == null) {
                return;
            }
            // For example, with a last id of 40, a previous id of 42 triggers a load, 38 is
            // skipped, and 40 builds the list from this page.
            if (messagePage.previousId > faxUser.getLastMessageId()) {

                logger.debug("PreviousID > LastID refresh messages from lastID");

                MessageLoader.loadMessagesAsync(context, faxUser, new ApiCallback<List<Message>>() {

                    @Override
                    public void onResult(ApiResult<List<Message>> result) {

                        // Only a successful, non-empty load is broadcast; the cast assumes the
                        // loader returns an ArrayList, which the broadcast takes.
                        if (result.isSuccess() && result.getResult().size() > 0) {
                            AppBroadcasts.sendMessageRefresh(AccountManager.getInstance().getContext(), (ArrayList<Message>) result.getResult());
                        }

                    }

                });

            } else if (messagePage.previousId < faxUser.getLastMessageId()) {

                logger.debug("skip PreviousID < LastID");

            } else {
                // Broadcast
                ArrayList<Message> messages = MessageLoader.buildMessageList(faxUser, messagePage);
                if (messages.size() > 0) {
                    AppBroadcasts.sendMessageRefresh(AccountManager.getInstance().getContext(), messages);
                }
            }
        }
    }
}
