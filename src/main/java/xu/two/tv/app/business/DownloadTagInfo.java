/*
 * Singleton with no state or behaviour; getInstance returns the one holder-created instance, made
 * on the first call.
 */
package xu.two.tv.app.business;

public class DownloadTagInfo {

    private static final String TAG = "DownloadTagInfo";
    private static DownloadTagInfo mDownloadTagInfo_;


    private DownloadTagInfo() {
    }

    public static DownloadTagInfo getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static DownloadTagInfo instance = new DownloadTagInfo();
    }
}
