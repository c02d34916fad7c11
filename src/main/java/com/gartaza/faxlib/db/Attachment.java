/*
 * Database model for one fax attachment, persisted through DBFlow's BaseModel and also passed
 * between components as a Parcelable. A new instance gets a random UUID string as its key and the
 * creation time in milliseconds as its order value. setFaxJob links it to a FaxJob through a
 * foreign key container, whose "id" entry the adapter reads when saving.
 */
package com.gartaza.faxlib.db;

import android.os.Parcel;
import android.os.Parcelable;

import app.adapter.IdentifiableItem;
import app.adapter.Searchable;

import app.fax.db.FaxJob;
import app.fax.db.FaxJobColumns;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import java.util.Date;
import java.util.UUID;
import com.google.gson.annotations.Expose;

public class Attachment extends BaseModel implements Parcelable, Searchable, IdentifiableItem {
    @Expose
    public String uuid;
    @Expose
    public String name;
    @Expose
    public String checkSum;
    @Expose
    public long size;
    @Expose
    public long pages;
    @Expose
    public boolean blackAndWhite;
    @Expose
    public long order;

    ForeignKeyContainer<FaxJob> faxJobContainer;

    public Attachment(){
        this.uuid = UUID.randomUUID().toString();
        this.name = "";
        this.checkSum = "";
        this.size = 0;
        this.pages = 0;
        this.blackAndWhite = false;
        this.order = (new Date()).getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean matches(String filter){
        // Exact, case-insensitive match of the whole name, not a substring search.
        return this.name.equalsIgnoreCase(filter);
    }

    @Override
    public long getItemId(){
        // Derived from the UUID string's hash, so two different UUIDs can map to the same id.
        return (long)this.uuid.hashCode();
    }

    public void setFaxJob(FaxJob faxJob) {
        faxJobContainer = new ForeignKeyContainer<FaxJob>(FaxJob.class);
        faxJobContainer.setModel(faxJob);
        faxJobContainer.put(FaxJobColumns.idColumn, faxJob.id);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them; changing one
        // side alone shifts every later value.
        dest.writeString(this.uuid);
        dest.writeString(this.name);
        dest.writeString(this.checkSum);
        dest.writeLong(this.size);
        dest.writeLong(this.pages);
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        dest.writeByte(this.blackAndWhite ? (byte) 1 : (byte) 0);
    }

    protected Attachment(Parcel in) {
        this.uuid = in.readString();
        this.name = in.readString();
        this.checkSum = in.readString();
        this.size = in.readLong();
        this.pages = in.readLong();
        this.blackAndWhite = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
