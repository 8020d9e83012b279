/*
 * Holds one app entry of a list, with its image and download URLs, several name fields, package,
 * id, type and version, plus per-item UI state: a pending action, a status, a downloading flag,
 * progress, page and list position and an app type string. It is Parcelable, so the Parcel
 * constructor, readFromParcel and writeToParcel must all read and write the same fields in the
 * same order. The two enums travel as their ordinals, with -1 standing for null.
 */
package xu.two.tv.app.entity.apps2;

import android.os.Parcel;
import android.os.Parcelable;

public class BoxApps implements Parcelable {

    private String imgUrl;
    private String nameKo;
    private String downloadUrl;
    private String name;
    private int id;
    private String nameEn;
    private String packageName;
    private int type;
    private String versionName;
    private String nameJa;
    private int versionCode;
    /**
     * May be null; it is written to a Parcel as its ordinal, or -1 when null.
     */
    private Actions mActions;

    public Actions getActions() {
        return mActions;
    }

    public void setActions(Actions actions) {
        this.mActions = actions;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }

    /**
     * New instances built with the no-arg constructor start at Default, but a Parcel that carried
     * -1 restores this as null, so readers must allow for null.
     */
    private Status mStatus = Status.Default;

    public BoxApps() {
    }

    /**
     * Reads every field in exactly the order writeToParcel writes it; reading one out of place
     * shifts all later values and can misread strings as ints.
     */
    protected BoxApps(Parcel in) {
        imgUrl = in.readString();
        nameKo = in.readString();
        downloadUrl = in.readString();
        name = in.readString();
        id = in.readInt();
        nameEn = in.readString();
        packageName = in.readString();
        type = in.readInt();
        versionName = in.readString();
        nameJa = in.readString();
        versionCode = in.readInt();
        int tmpMActions = in.readInt();
        // -1 restores null; any other value indexes values(), so reordering or removing constants
        // changes what an earlier ordinal decodes to, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        mActions = tmpMActions == -1 ? null : Actions.values()[tmpMActions];
        int tmpMStatus = in.readInt();
        mStatus = tmpMStatus == -1 ? null : Status.values()[tmpMStatus];
        // The boolean is stored as one byte, and any nonzero byte reads back as true.
        isDownloading = in.readByte() != 0;
        downloadProgress = in.readInt();
        pageIndex = in.readInt();
        listIndex = in.readInt();
        appType = in.readString();
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    private boolean isDownloading;
    private int downloadProgress;

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    private int listIndex;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    private String appType;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setNameKo(String nameKo) {
        this.nameKo = nameKo;
    }

    public String getNameKo() {
        return nameKo;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setNameJa(String nameJa) {
        this.nameJa = nameJa;
    }

    public String getNameJa() {
        return nameJa;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor and readFromParcel expect; any field added
     * here must be added at the same position in both readers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(nameKo);
        dest.writeString(downloadUrl);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeString(nameEn);
        dest.writeString(packageName);
        dest.writeInt(type);
        dest.writeString(versionName);
        dest.writeString(nameJa);
        dest.writeInt(versionCode);
        // For example reinstall is written as 1, and a null action as -1.
        dest.writeInt(mActions == null ? -1 : mActions.ordinal());
        dest.writeInt(mStatus == null ? -1 : mStatus.ordinal());
        dest.writeByte((byte) (isDownloading ? 1 : 0));
        dest.writeInt(downloadProgress);
        dest.writeInt(pageIndex);
        dest.writeInt(listIndex);
        dest.writeString(appType);
    }

    /**
     * Refills an existing instance from a Parcel with the same sequence as the Parcel constructor,
     * so the two must change together.
     */
    public void readFromParcel(Parcel source) {
        imgUrl = source.readString();
        nameKo = source.readString();
        downloadUrl = source.readString();
        name = source.readString();
        id = source.readInt();
        nameEn = source.readString();
        packageName = source.readString();
        type = source.readInt();
        versionName = source.readString();
        nameJa = source.readString();
        versionCode = source.readInt();
        int tmpMActions = source.readInt();
        mActions = tmpMActions == -1 ? null : Actions.values()[tmpMActions];
        int tmpMStatus = source.readInt();
        mStatus = tmpMStatus == -1 ? null : Status.values()[tmpMStatus];
        isDownloading = source.readByte() != 0;
        downloadProgress = source.readInt();
        pageIndex = source.readInt();
        listIndex = source.readInt();
        appType = source.readString();
    }

    /**
     * Used by the Parcel framework to rebuild instances, delegating to the protected Parcel
     * constructor.
     */
    public static final Creator<BoxApps> CREATOR = new Creator<BoxApps>() {
        @Override
        public BoxApps createFromParcel(Parcel source) {
            return new BoxApps(source);
        }

        @Override
        public BoxApps[] newArray(int size) {
            return new BoxApps[size];
        }
    };

    /**
     * Encoded by ordinal: install is 0, reinstall 1, uninstall 2; adding constants only at the end
     * keeps earlier ordinals decoding to the same constant.
     */
    public enum Actions {
        install,
        reinstall,
        uninstall
    }

    /**
     * Also encoded by ordinal, from Default as 0 to InstallComplete as 7, so new states belong at
     * the end.
     */
    public enum Status {
        Default,
        StartDownload,
        Downloading,
        DownloadFail,
        DownloadComplete,
        StartInstall,
        InstallFail,
        InstallComplete
    }
}
