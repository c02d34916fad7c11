/*
 * Loads every Message row in onCreate, sorts it with MessageLoader.DATE_DESC and hands that same
 * list to a MessageAdapter. Because the adapter shares the list, edits to messages show once
 * notifyDataSetChanged is called. Marking a message read and removing a deleted one both change
 * the list in place. Each also writes the row in a transaction on AccountManager.database.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.db.Message;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.Collections;
import java.util.List;

import app.adapter.MessageAdapter;
import app.fax.AccountManager;
import app.fax.MessageLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The messages kept on this device, newest first; MessageLoader stores them as the fax service
 * sends them. Opened from the job list's messages item, which recounts the unread badge when this
 * screen returns. A tap marks the message read and opens it (ActivityMessageDetails, request
 * 1001); a message deleted there comes back as delete_message_id and is removed from the list
 * and the database.
 */
public class ActivityMessages extends AppCompatActivity {
    static final Logger log = LoggerFactory.getLogger(ActivityMessages.class);

    ListView listView;
    MessageAdapter adapter;
    /**
     * The adapter's backing list; removing an entry changes what the ListView draws after the
     * adapter is notified.
     */
    List<Message> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once per creation, so a message stored while this screen is open appears only when
        // the screen is created again.
        messages = new Select().from(Message.class).queryList();
        Collections.sort(messages, MessageLoader.DATE_DESC);

        listView = (ListView) findViewById(R.id.message_list);
        // The empty view is shown in place of the list when there are no messages.
        listView.setEmptyView(findViewById(R.id.message_list_empty));
        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Message message = (Message) adapter.getItem(position);
                // Only an unread message is saved, so opening a read one again writes nothing. The
                // flag is set before the save, so the stored row and the list both show it read.
                if (!message.read) {
                    message.read = true;
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper session) {
                            message.save(session);
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(ActivityMessages.this, ActivityMessageDetails.class);
                // The whole message travels as an extra, which requires Message to be Serializable
                // or Parcelable.
                intent.putExtra("message", message);
                startActivityForResult(intent, 1001);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancel, another request or a missing delete_message_id leaves the list unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && intent != null
                && intent.hasExtra("delete_message_id")) {
            long messageId = intent.getLongExtra("delete_message_id", -1);
            // Removes the first message with that id and then breaks; continuing a for-each after
            // removing would throw ConcurrentModificationException. An id not in the list changes
            // nothing.
            for (final Message message : messages) {
                if (message.messageId == messageId) {
                    messages.remove(message);
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper session) {
                            message.delete(session);
                        }
                    });
                    log.debug(String.format("deleted message: %d", messageId));
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes the screen, and no result is set.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
