/*
 * Holds one market app's metadata together with its download and install state, and can be passed
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order and
 * both the Parcel constructor and readFromParcel read them back in that same order and with the
 * same types, so any added field must go at the same position in all three. Enums travel as their
 * ordinals, with -1 standing for null.
 */
package xu.two.tv.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Apps implements Parcelable {
    /**
     * Ordinals of these constants are written to parcels, so reordering or inserting constants
     * changes which state a stored number maps to.
     */
    public enum Status {
        Default, StartDownload, Downloading, DownloadFail, DownloadComplete,
        StartInstall, InstallFail, InstallComplete
    }

    /**
     * Also written by ordinal; the same ordering rule as Status applies.
     */
    public enum Actions {
        install, reinstall, uninstall
    }

    private int listIndex;
    private String imgurl;
    private String apkName;
    private String imgName;
    private long appSize;
    private String packageName;
    private String label;
    private int versionCode;
    private String versionName;
    private List<String> downloadUrl;
    private boolean isDisplay;
    private boolean isRestrictAreaDisplay;
    private String restrictAreaSearchKey;
    /**
     * Index into downloadUrl, starting at the first entry.
     */
    private int downloadUrlIndex = 0;
    private String searchKey;
    private int pageIndex;
    private boolean isDownloading;
    private int downloadProgress;
    private Actions mActions;
    /**
     * New objects start at Default, while mActions starts null.
     */
    private Status mStatus = Status.Default;

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setVersionCode(int versioncode) {
        this.versionCode = versioncode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionname) {
        this.versionName = versionname;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setPackageName(String packagename) {
        this.packageName = packagename;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppSize(long appsize) {
        this.appSize = appsize;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setDownloadUrl(List<String> downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public List<String> getDownloadUrl() {
        return downloadUrl;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImgName() {
        return imgName;
    }

    public void setIsDisplay(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    public boolean getIsDisplay() {
        return isDisplay;
    }

    public void setIsRestrictAreaDisplay(boolean isRestrictAreaDisplay) {
        this.isRestrictAreaDisplay = isRestrictAreaDisplay;
    }

    public boolean getIsRestrictAreaDisplay() {
        return isRestrictAreaDisplay;
    }

    public void setRestrictAreaSearchKey(String restrictAreaSearchKey) {
        this.restrictAreaSearchKey = restrictAreaSearchKey;
    }

    public String getRestrictAreaSearchKey() {
        return restrictAreaSearchKey;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getDownloadUrlIndex() {
        return downloadUrlIndex;
    }

    public void setDownloadUrlIndex(int downloadUrlIndex) {
        this.downloadUrlIndex = downloadUrlIndex;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public Actions getActions() {
        return mActions;
    }

    public void setActions(Actions itemActions) {
        this.mActions = itemActions;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status itemStatus) {
        this.mStatus = itemStatus;
    }

    /**
     * Leaves every field at its default: zero, false, null, and Status.Default.
     */
    public Apps() {

    }


    /**
     * Must read exactly what writeToParcel wrote, field for field and in order, or every later
     * field is read from the wrong bytes.
     */
    protected Apps(Parcel in) {
        listIndex = in.readInt();
        label = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        packageName = in.readString();
        appSize = in.readLong();
        imgurl = in.readString();
        // Pairs with writeStringList; a null list is written as length -1 and read back as null.
        downloadUrl = in.createStringArrayList();
        apkName = in.readString();
        imgName = in.readString();
        // Booleans are stored as one byte each; any nonzero byte reads as true.
        isDisplay = in.readByte() != 0;
        isRestrictAreaDisplay = in.readByte() != 0;
        restrictAreaSearchKey = in.readString();
        searchKey = in.readString();
        downloadUrlIndex = in.readInt();
        isDownloading = in.readByte() != 0;
        downloadProgress = in.readInt();
        pageIndex = in.readInt();
        int tmpMActions = in.readInt();
        // -1 restores null; any other value indexes values(), so Status.Downloading written as 2
        // comes back as values()[2], and an out-of-range number throws
        // ArrayIndexOutOfBoundsException.
        mActions = tmpMActions == -1 ? null : Actions.values()[tmpMActions];
        int tmpMStatus = in.readInt();
        mStatus = tmpMStatus == -1 ? null : Status.values()[tmpMStatus];
    }

    /**
     * Parcelable requires this static factory to rebuild Apps objects and arrays from a parcel.
     */
    public static final Creator<Apps> CREATOR = new Creator<Apps>() {
        @Override
        public Apps createFromParcel(Parcel in) {
            return new Apps(in);
        }

        @Override
        public Apps[] newArray(int size) {
            return new Apps[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(listIndex);
        dest.writeString(label);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(packageName);
        dest.writeLong(appSize);
        dest.writeString(imgurl);
        dest.writeStringList(downloadUrl);
        dest.writeString(apkName);
        dest.writeString(imgName);
        dest.writeByte((byte) (isDisplay ? 1 : 0));
        dest.writeByte((byte) (isRestrictAreaDisplay ? 1 : 0));
        dest.writeString(restrictAreaSearchKey);
        dest.writeString(searchKey);
        dest.writeInt(downloadUrlIndex);
        dest.writeByte((byte) (isDownloading ? 1 : 0));
        dest.writeInt(downloadProgress);
        dest.writeInt(pageIndex);
        // Null enums are written as -1, which the readers turn back into null.
        dest.writeInt(mActions == null ? -1 : mActions.ordinal());
        dest.writeInt(mStatus == null ? -1 : mStatus.ordinal());
    }

    /**
     * Same reading order as the Parcel constructor, but fills an existing object instead of
     * creating one.
     */
    public void readFromParcel(Parcel source) {
        listIndex = source.readInt();
        label = source.readString();
        versionCode = source.readInt();
        versionName = source.readString();
        packageName = source.readString();
        appSize = source.readLong();
        imgurl = source.readString();
        downloadUrl = source.createStringArrayList();
        apkName = source.readString();
        imgName = source.readString();
        isDisplay = source.readByte() != 0;
        isRestrictAreaDisplay = source.readByte() != 0;
        restrictAreaSearchKey = source.readString();
        searchKey = source.readString();
        downloadUrlIndex = source.readInt();
        isDownloading = source.readByte() != 0;
        downloadProgress = source.readInt();
        pageIndex = source.readInt();
        int tmpMActions = source.readInt();
        mActions = tmpMActions == -1 ? null : Actions.values()[tmpMActions];
        int tmpMStatus = source.readInt();
        mStatus = tmpMStatus == -1 ? null : Status.values()[tmpMStatus];

    }
}
