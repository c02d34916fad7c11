/*
 * Database model for a named group of GroupMember entries, stored through DBFlow and passed as a
 * Parcelable. Members are not parcelled. getMembers loads them lazily from the database by
 * favouriteId, in ascending creation-date order, and caches the list, which matches then searches
 * along with the title.
 */
package com.gartaza.faxlib.db;

import android.os.Parcel;
import android.os.Parcelable;

import app.adapter.IdentifiableItem;
import app.adapter.Searchable;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import app.fax.db.GroupMemberColumns;

import java.util.Date;
import java.util.List;
import com.google.gson.annotations.Expose;

public class Favourite extends BaseModel implements Parcelable, Searchable, IdentifiableItem {
    @Expose
    long favouriteId = 0;

    @Expose
    public String title;

    @Expose
    public long timestamp;

    @Expose
    List<GroupMember> members;

    @Expose
    public Date createdAt;

    public Favourite() {
        this.createdAt = new Date();
        this.title = "";
        this.timestamp = this.createdAt.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean matches(String filter){
        // Case-insensitive substring search that checks the title first, then each member, and
        // stops at the first hit; e.g. filter "Ann" matches title "Joanna". The first call may
        // query the database through getMembers.
        String filter_lower = filter.toLowerCase();
        if (this.title.toLowerCase().contains(filter_lower))
            return true;
        for(GroupMember member: this.getMembers()){
            if (member.matches(filter_lower))
                return true;
        }
        return false;
    }

    @Override
    public long getItemId(){
        return this.favouriteId;
    }

    public List<GroupMember> getMembers(){
        // The first result, even an empty list, is kept for all later calls, so rows added
        // afterwards are not seen by this instance.
        if (members == null){
            members = (new Select())
                    .from(GroupMember.class)
                    .where(GroupMemberColumns.favouriteIdColumn.is(this.favouriteId))
                    .orderBy(OrderBy.fromProperty(GroupMemberColumns.createDateColumn).ascending())
                    .queryList();
        }
        return members;
    }

    public long getFavouriteId(){
        return this.favouriteId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing to a parcel also saves the model. The id written next is read back into
        // favouriteId on the receiving side, where getMembers uses it.
        this.save();
        dest.writeLong(this.favouriteId);
        dest.writeString(this.title);
        dest.writeLong(this.timestamp);
        dest.writeSerializable(this.createdAt);
    }

    public static final Parcelable.Creator<Favourite> CREATOR = new Parcelable.Creator<Favourite>() {
        @Override
        public Favourite createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, then overwrites its fields; members stays
            // null and is queried on first use.
            Favourite m = new Favourite();
            m.favouriteId = source.readLong();
            m.title = source.readString();
            m.timestamp = source.readLong();
            m.createdAt = (Date)source.readSerializable();
            return m;
        }

        @Override
        public Favourite[] newArray(int size) {
            return new Favourite[size];
        }
    };

}
