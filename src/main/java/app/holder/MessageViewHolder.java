/*
 * Holds the three text views of one message row. They are looked up once when the holder is built,
 * so binding does not search the tree again.
 */
package app.holder;

import android.view.View;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * One message row (MessageAdapter): subject, body and date.
 */
public class MessageViewHolder extends ViewHolderFactory {

    /**
     * root must be inflated from this layout, or the fields below are null.
     */
    public static final int LAYOUT = R.layout.message_item;

    public final TextView subjectView;
    public final TextView bodyView;
    public final TextView dateView;

    public MessageViewHolder(View root) {
        super(root);
        subjectView = (TextView) root.findViewById(R.id.message_subject);
        bodyView = (TextView) root.findViewById(R.id.message_body);
        dateView = (TextView) root.findViewById(R.id.message_date);
    }
}
