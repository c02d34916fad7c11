/*
 * Lets a host start the contact picker and reports the chosen phone number and display name to
 * registered listeners. pick hands this object to the host, which launches the intent from
 * getIntent. The host must then route the result back to onActivityResult. That method queries the
 * returned URI and calls each listener with the phone first and the name second.
 */
package app.fax2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactPicker implements ActivityResultHandler{
    /**
     * Created lazily by addListener and null until the first listener is added, which is why
     * notifyContact checks for null.
     */
    ArrayList<KeyValueCallback> listeners;
    Context context;
    ActivityHost host;
    public ContactPicker(ActivityHost host){
        this.context = host.getActivity();
        this.host = host;
    }

    private void notifyContact(String phone, String name){
        if(listeners != null){
            int count = listeners.size();
            for(int i = 0; i < count; i++){
                listeners.get(i).onPair(phone, name);
            }
        }
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // A cancelled pick notifies no one, and only the first cursor row is read.
        if(resultCode == Activity.RESULT_OK){
            Uri phoneURI = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(phoneURI, projection,
                    null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int phoneColIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String phone = cursor.getString(phoneColIndex);
                    int nameColIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    String name = cursor.getString(nameColIndex);
                    notifyContact(phone, name);
                }
            }finally{
                // Closed in finally so the cursor is released even if reading a column throws.
                if(cursor!=null) cursor.close();
            }
        }
    }
    public void addListener(KeyValueCallback kvc){
        if(listeners == null) listeners = new ArrayList<>();
        listeners.add(kvc);
    }

    /**
     * The request code is whatever host.startForResult returns for this picker.
     */
    public int pick(){
        return this.host.startForResult(this);
    }

    @Override
    public Intent getIntent() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The phone content type limits the picker to phone entries, so the returned URI points at
        // a row that has the NUMBER column queried above.
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        return contactPickerIntent;
    }

}
