/*
 * Database model for a message with subject, body, read flag and date, stored through DBFlow and
 * passed as a Parcelable. A new message is unread, dated now, and has an empty subject and body.
 * matches does a case-insensitive substring search over subject and body.
 */
package com.gartaza.faxlib.db;

import android.os.Parcel;
import android.os.Parcelable;

import app.adapter.Searchable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import com.google.gson.annotations.Expose;

public class Message extends BaseModel implements Parcelable, Searchable {
    @Expose
    public long messageId = 0;

    @Expose
    public Date date;
    @Expose
    public String subject;
    @Expose
    public String body;
    /**
     * A boxed Boolean; writeToParcel unboxes it, so it must not be null when parcelling.
     */
    @Expose
    public Boolean read;

    public Message(){
        this.date = new Date();
        this.subject = "";
        this.body = "";
        this.read = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean matches(String filter){
        String filter_lower = filter.toLowerCase();
        return this.subject.toLowerCase().contains(filter_lower) || this.body.toLowerCase().contains(filter_lower);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing to a parcel also saves the model. The fields then follow the exact order in
        // which createFromParcel reads them.
        this.save();
        dest.writeLong(this.messageId);
        dest.writeString(this.subject);
        dest.writeString(this.body);
        dest.writeByte((byte)(this.read ? 0x01 : 0x00));
        dest.writeSerializable(this.date);
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            Message m = new Message();
            m.messageId = source.readLong();
            m.subject = source.readString();
            m.body = source.readString();
            // The read flag travels as one byte, and only 1 reads back as true.
            m.read = source.readByte() == 1;
            m.date = (Date) source.readSerializable();
            return m;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
