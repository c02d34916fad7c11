/*
 * Shows messages with a subject, an HTML-rendered body and a date relative to now, marking unread
 * ones with a bold subject and a blue date. Checks and filtering come from
 * SelectableFilterAdapter.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gartaza.faxlib.db.Message;

import java.util.List;

import app.binding.ViewHolderFactory;
import app.fax.DateUtil;
import app.holder.MessageViewHolder;

public class MessageAdapter extends SelectableFilterAdapter<Message, MessageViewHolder> {
    public MessageAdapter(Context context, List<Message> items) {
        super(context, items);
    }

    @Override
    public MessageViewHolder createView(LayoutInflater inflater, ViewGroup parent) {
        return ViewHolderFactory.create(MessageViewHolder.class, inflater, parent);
    }

    @Override
    public MessageViewHolder bind(MessageViewHolder vh, Message msg, Boolean selected) {
        vh.subjectView.setText(msg.subject);
        // The body is parsed as HTML, so tags in it render as formatting rather than as literal
        // text.
        vh.bodyView.setText(Html.fromHtml(msg.body));
        String relativeDate = DateUtil.formatRelativeDate(context, msg.date);
        vh.dateView.setText(relativeDate);
        // Both branches set the typeface and the colour, because a reused row may carry the other
        // state.
        if (!msg.read) {
            vh.subjectView.setTypeface(null, Typeface.BOLD);
            vh.dateView.setTextColor(Color.BLUE);
        } else {
            vh.subjectView.setTypeface(null, Typeface.NORMAL);
            vh.dateView.setTextColor(Color.BLACK);
        }
        return vh;

    }
}
