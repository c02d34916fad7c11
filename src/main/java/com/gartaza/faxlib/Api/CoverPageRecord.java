/*
 * Holds one cover page entry as Gson reads it from the server's JSON and as it travels between
 * screens as a Parcelable. The SerializedName keys give the JSON field names. writeToParcel and
 * the Parcel constructor must handle the six strings in the same order, or the fields would be
 * read into the wrong places.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * One cover page offered by the server. Its files are kept under files/cover_pages/<version>/,
 * as name (from fileUrl) and name.html (from htmlUrl).
 */
public class CoverPageRecord implements Parcelable {
  @SerializedName("ID")
  public String id;
  @SerializedName("Name")
  public String name;
  @SerializedName("Version")
  public String version;
  @SerializedName("FileUrl")
  public String fileUrl;
  @SerializedName("HtmlUrl")
  public String htmlUrl;
  @SerializedName("Locale")
  public String locale;

  /**
   * The empty constructor lets Gson and callers build a record and fill in its fields.
   */
  public CoverPageRecord() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order must match the reads in the Parcel constructor.
    dest.writeString(this.id);
    dest.writeString(this.name);
    dest.writeString(this.version);
    dest.writeString(this.fileUrl);
    dest.writeString(this.htmlUrl);
    dest.writeString(this.locale);
  }

  /**
   * Reads back in the order writeToParcel wrote; null strings come back as null.
   */
  protected CoverPageRecord(Parcel in) {
    this.id = in.readString();
    this.name = in.readString();
    this.version = in.readString();
    this.fileUrl = in.readString();
    this.htmlUrl = in.readString();
    this.locale = in.readString();
  }

  /**
   * Android requires this public static CREATOR to rebuild records from a Parcel.
   */
  public static final Parcelable.Creator<CoverPageRecord> CREATOR = new Parcelable.Creator<CoverPageRecord>() {
    @Override
    public CoverPageRecord createFromParcel(Parcel source) {
      return new CoverPageRecord(source);
    }

    @Override
    public CoverPageRecord[] newArray(int size) {
      return new CoverPageRecord[size];
    }
  };
}
