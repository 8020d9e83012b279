/*
 * Holds one app entry (names, version, size, image and download locations, search keys and display
 * values), all as strings, and makes it Parcelable so it can travel in Intents and Bundles. Fields
 * are public and may be set directly; the getters map a null field to "" so callers can use their
 * results without null checks. writeToParcel and the Parcel constructor move the thirteen fields
 * in one fixed order, and that shared order is what lets an instance survive the round trip.
 */
package xu.two.tv.app;

import android.os.Parcel;
import android.os.Parcelable;

public class AllItemData implements Parcelable {
    public String searchkey;
    public String versionName;
    public String packageName;
    public String apkName;
    public String label;
    public String appSize;
    public String imgName;
    public String imgurl;
    /**
     * Kept as a String like every other field, so any numeric version comparison needs parsing by
     * the caller.
     */
    public String versionCode;
    public String downloadUrl;
    public String display;
    public String areadisplay;
    public String areasearchkey;

    public String getpackageName() {
        // Same null-to-"" rule as every getter below; the raw field itself can still be null.
        return packageName == null ? "" : packageName;
    }

    public String getapkName() {
        return apkName == null ? "" : apkName;
    }

    public String getlabel() {
        return label == null ? "" : label;
    }

    public String getappSize() {
        return appSize == null ? "" : appSize;
    }

    public String getimgName() {
        return imgName == null ? "" : imgName;
    }

    public String getImgUrl() {
        return imgurl == null ? "" : imgurl;
    }

    public String getVersionCode() {
        return versionCode == null ? "" : versionCode;
    }

    public String getdownloadUrl() {
        return downloadUrl == null ? "" : downloadUrl;
    }

    public String getversionName() {
        return versionName == null ? "" : versionName;
    }

    public String getSearchkey() {
        return searchkey == null ? "" : searchkey;
    }

    public String getDisplay() {
        return display == null ? "" : display;
    }

    public String getAreadisplay() {
        return areadisplay == null ? "" : areadisplay;
    }

    public String getAreasearchkey() {
        return areasearchkey == null ? "" : areasearchkey;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor exactly; a new field must be written and
        // read at the same position in both. writeString/readString carry null, so null fields
        // come back as null.
        dest.writeString(this.searchkey);
        dest.writeString(this.versionName);
        dest.writeString(this.packageName);
        dest.writeString(this.apkName);
        dest.writeString(this.label);
        dest.writeString(this.appSize);
        dest.writeString(this.imgName);
        dest.writeString(this.imgurl);
        dest.writeString(this.versionCode);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.display);
        dest.writeString(this.areadisplay);
        dest.writeString(this.areasearchkey);
    }

    public AllItemData() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; a mismatch would put values
     * into the wrong fields without any error.
     */
    protected AllItemData(Parcel in) {
        this.searchkey = in.readString();
        this.versionName = in.readString();
        this.packageName = in.readString();
        this.apkName = in.readString();
        this.label = in.readString();
        this.appSize = in.readString();
        this.imgName = in.readString();
        this.imgurl = in.readString();
        this.versionCode = in.readString();
        this.downloadUrl = in.readString();
        this.display = in.readString();
        this.areadisplay = in.readString();
        this.areasearchkey = in.readString();
    }
    /**
     * The public static CREATOR is what Android uses to rebuild instances from a Parcel; newArray
     * supplies typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<AllItemData> CREATOR = new Parcelable.Creator<AllItemData>() {
        @Override
        public AllItemData createFromParcel(Parcel source) {
            return new AllItemData(source);
        }

        @Override
        public AllItemData[] newArray(int size) {
            return new AllItemData[size];
        }
    };
}
