/*
 * A pair of strings that can travel in Intent extras as a Parcelable and be matched against a
 * search query. The adapter stores a recipient's fax number as key and name as value.
 */
package com.gartaza.faxlib.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import app.adapter.Searchable;

public class KeyValue implements Parcelable, Searchable {
    public String key;
    public String value;

    public KeyValue() {
        // Starts with empty strings; createFromParcel overwrites both.
        this("", "");
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static final Parcelable.Creator<KeyValue> CREATOR
            = new Parcelable.Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel in) {
            // Fields are read in the same order writeToParcel writes them, key then value;
            // changing one order without the other swaps the fields.
            KeyValue item = new KeyValue();
            item.key = in.readString();
            item.value = in.readString();
            return item;
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(value);
    }

    @Override
    public boolean matches(String str) {
        // Case-insensitive substring match on either field. Example: "AB" matches key "xabc"; an
        // empty query matches every pair, since every string contains "".
        str = str.toLowerCase();
        return (key.toLowerCase().contains(str) || value.toLowerCase().contains(str));
    }
}
