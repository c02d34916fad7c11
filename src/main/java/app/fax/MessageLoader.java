/*
 * Fetches announcement messages newer than the user's stored last message id, saves each one to
 * the local database, and advances that id. loadMessagesAsync checks the user, runs the query task
 * and hands the page to buildMessageList, which accepts the page only when it continues exactly
 * from the stored id. Results and errors both come back through the caller's callback.
 */
package app.fax;

import android.content.Context;
import android.util.Log;

import com.gartaza.faxlib.Api.Announcement;
import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.MessagePage;
import com.gartaza.faxlib.Api.MessagesQueryRequest;
import com.gartaza.faxlib.Api.MessagesQueryTask;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.db.Message;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.fax.db.EFaxUser;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageLoader {
    static final Logger logger = LoggerFactory.getLogger("MessageUtils");

    public static void loadMessagesAsync(Context context, final EFaxUser user,
                                         final ApiCallback<List<Message>> callback) {
        logger.debug("loadMessageAsync started...");
        // A null user or an empty user id fails at once without a request.
        if (user == null || user.getUserId().isEmpty()) {
            logger.warn("not user");
            callback.onResult(new ApiResult<List<Message>>(new Exception("not user")));
            return;
        }

        MessagesQueryTask task = new MessagesQueryTask(context, new ProgressDialogLogger("loadMessageAsync"));
        task.setCallback(new ApiCallback<MessagePage>() {
            @Override
            public void onResult(ApiResult<MessagePage> result) {
                if (result.isSuccess()) {
                    MessagePage page = result.getResult();
                    ArrayList<Message> messages = buildMessageList(user, page);
                    callback.onResult(new ApiResult<List<Message>>(messages));
                } else {
                    Exception error = result.getError();
                    // A failed result with no error object still reports failure, using a generic
                    // exception.
                    if (error != null) {
                        callback.onResult(new ApiResult<List<Message>>(error));
                    } else {
                        logger.warn("aaaaaaaaa un known error=======");
                        callback.onResult(new ApiResult<List<Message>>(new Exception("unknown error")));
                    }
                }
            }
        });
        MessagesQueryRequest paras = new MessagesQueryRequest();
        paras.userUid = user.getUserId();
        // The same stored id is checked against the page's previousId when the reply arrives.
        paras.lastId = user.getLastMessageId();
        task.execute(paras);
    }

    public static ArrayList<Message> buildMessageList(final EFaxUser user, MessagePage page){
        logger.debug("processMessageQueryResult");

        ArrayList<Message> result = new ArrayList<>();
        // The page must start where local data ends. Example: with stored id 40, a page with
        // previousId 40 and lastId 45 is saved and the stored id becomes 45; a page with
        // previousId 38 returns an empty list and saves nothing.
        if (page.previousId != user.getLastMessageId()) {
            logger.debug("PreviousID not match");
            return result;
        }

        // A page that does not reach past the stored id holds nothing new.
        if (page.lastId <= user.getLastMessageId()) {
            logger.debug("skip messageQueryResult");
            return result;
        }
        for (Announcement msg : page.messages) {
            final Message message = new Message();
            message.messageId = msg.messageId;
            message.date = DateUtil.fromUnixSeconds(msg.createdOn);
            message.body = msg.message;
            message.subject = msg.title;
            message.read = false;

            // Each message is saved, unread, in its own transaction; the user row is updated only
            // after every message is written.
            AccountManager.database.executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    message.save(db);
                }
            });

            result.add(message);
        }

        // Advancing the id lets the next request start after this page.
        user.setLastMessageId(page.lastId);

        AccountManager.database.executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper db) {
                user.update(db);
                Log.d("abc", "2 eFaxUser user update credits: " + user.getCredits());
            }
        });

        return result;
    }

    /**
     * Orders newest first by comparing the second message's date with the first's.
     */
    public static final Comparator<Message> DATE_DESC = new Comparator<Message>() {
        @Override
        public int compare(Message msg1, Message msg2) {
            return msg2.date.compareTo(msg1.date);
        }
    };
}
