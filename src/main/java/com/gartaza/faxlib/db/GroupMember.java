/*
 * Database model for one named phone number belonging to a Favourite, stored through DBFlow and
 * passed as a Parcelable. setFavourite links it to its group through a foreign key container
 * holding the favourite's id. Equality compares id, phone number and name, and search matches on
 * either text field.
 */
package com.gartaza.faxlib.db;

import android.os.Parcel;
import android.os.Parcelable;

import app.adapter.IdentifiableItem;
import app.adapter.Searchable;

import app.fax.db.FaxJobColumns;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import java.util.Date;
import com.google.gson.annotations.Expose;

public class GroupMember extends BaseModel implements Parcelable, Searchable, IdentifiableItem {
    @Expose
    long memberId = 0;

    @Expose
    public Date addedDate;
    @Expose
    public String name;
    @Expose
    public String phoneNumber;

    ForeignKeyContainer<Favourite> favouriteContainer;

    public GroupMember() {
        this.addedDate = new Date();
        this.name = "";
        this.phoneNumber = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o){
        if (o == null)
            return false;
        // Subclasses count as comparable. The type check runs before the identity check, so null
        // and unrelated types return false first.
        if (!GroupMember.class.isAssignableFrom(o.getClass()))
            return false;
        GroupMember other = (GroupMember) o;
        if (other == this)
            return true;
        // Two members are equal only when memberId, phoneNumber and name all match; addedDate is
        // ignored. Two unsaved members with id 0 and the same name and number compare equal.
        if (this.memberId != other.memberId)
            return false;
        if (!this.phoneNumber.equals(other.phoneNumber))
            return false;
        if (!this.name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public boolean matches(String filter){
        String filter_lower = filter.toLowerCase();
        // Case-insensitive substring match on name or number. The number is compared as stored, so
        // "555 12" does not match "55512".
        return this.name.toLowerCase().contains(filter_lower) || this.phoneNumber.toLowerCase().contains(filter_lower);
    }

    @Override
    public long getItemId(){
        return this.memberId;
    }

    public long getMemberId(){
        return this.memberId;
    }

    public void setFavourite(Favourite favourite) {
        favouriteContainer = new ForeignKeyContainer<Favourite>(Favourite.class);
        favouriteContainer.setModel(favourite);
        favouriteContainer.put(FaxJobColumns.idColumn, favourite.favouriteId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing to a parcel also saves the model before its id is written.
        this.save();
        dest.writeLong(this.memberId);
        dest.writeString(this.name);
        dest.writeString(this.phoneNumber);
        dest.writeSerializable(this.addedDate);
    }

    public static final Parcelable.Creator<GroupMember> CREATOR = new Parcelable.Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel source) {
            // The favourite link is not parcelled, so a recreated member has no
            // favouriteContainer.
            GroupMember m = new GroupMember();
            m.memberId = source.readLong();
            m.name = source.readString();
            m.phoneNumber = source.readString();
            m.addedDate = (Date) source.readSerializable();
            return m;
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };
}
