/*
 * Holds separate boolean flags for one download item: downloading, error, complete, and installed,
 * uninstall and reinstall actions, all false until set. Each setter changes only its own flag and
 * clears no other, so several flags can be true at once. The three install-related getters end in
 * Action, while their setters and fields do not.
 */
package xu.two.tv.app.business;

public class DownloadItemState {
    //下载状态
    private boolean isDownLoading;
    private boolean isError;
    private boolean isComplete ;
    private boolean isInstalled;
    private boolean uninstall;
    private boolean reInstall;

    public boolean isDownLoading() {
        return isDownLoading;
    }

    public void setDownLoading(boolean downLoading) {
        isDownLoading = downLoading;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isInstalledAction() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public boolean isReInstallAction() {
        return reInstall;
    }

    public void setReInstall(boolean reInstall) {
        this.reInstall = reInstall;
    }

    public boolean isUninstallAction() {
        return uninstall;
    }

    public void setUninstall(boolean uninstall) {
        this.uninstall = uninstall;
    }
}
