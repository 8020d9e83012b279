/*
 * Shared keys and values for the market code: JSON key names checked in the app list, the list
 * file names, intent action strings, extra keys and app category codes. Fields without final can
 * be reassigned at run time, so their values are not fixed.
 */
package xu.two.tv.app.constants;

public class Constants {
    public final static String checkMarketJsonKeyWord_1 = "packageName";
    public final static String checkMarketJsonKeyWord_2 = "downloadUrl";
    public final static String MarketJsonFileName = "market_app_list.json";
    public final static String MarketJson2FileName = "market_app_list2.json";
    /**
     * Action strings for install, reinstall and uninstall intents.
     */
    public final static String INTENT_INSTALL = "com.ubmarket.android.install";
    public final static String INTENT_REINSTALL = "com.ubmarket.android.reinstall";
    public final static String INTENT_UNINSTALL = "com.ubmarket.android.uninstall";
    public final static String ListIndex = "list_index";
    public static String PageIndex = "page_index";
    /**
     * Upper bound of a progress value, so a full download reads 100.
     */
    public final static int MAX_PROGRESS_NUMBER = 100;
    public static String DownLoadUrl = "apkUrl";
    public static String DownLoadApkName = "apkName";
    public static String IsSystemApp = "isSystemApp";
    public static String PackageName = "PackageName";

    /**
     * Category codes; UNDEFINED (-1) marks an app with no category.
     */
    public class AppType {
        public final static int UNDEFINED = -1;
        public final static int COMMON_USED = 0;
        public final static int GAMES = 1;
        public final static int SYSTEM_TOOL = 2;
    }

}
