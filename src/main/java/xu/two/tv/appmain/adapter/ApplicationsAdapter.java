/*
 * Fills an adapter view with app tiles from AllItemData entries. Each tile is a BlockViewImpl with
 * a poster whose icon Glide loads from the item's image URL and whose title is the item's label.
 * getView keeps the inflated view for every position in a map and returns it on later calls, so
 * each position is inflated once. Each bind compares the listed version code with the installed
 * one and sets a corner badge for apps that are not installed or have a newer version.
 */
package xu.two.tv.appmain.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import tvmarket.app.R;

import xu.two.tv.app.AllItemData;
import xu.two.tv.app.MyApplication;
import xu.two.tv.app.utils.DisplayUtil;
import xu.two.tv.appmain.view.blockview.BlockViewImpl;
import xu.two.tv.appmain.view.poster.PosterManager;

public class ApplicationsAdapter extends ArrayAdapter {
    protected static final String TAG = "ApplicationsAdapter";
    ArrayList<AllItemData> tapps = new ArrayList<>();
    private Context mContext;
    LinearLayout.LayoutParams layoutParams;
    /**
     * Keyed by position. Entries are never removed, so a view built for a position stays for the
     * adapter's lifetime.
     */
    private HashMap<Integer, View> viewMap;

    public ApplicationsAdapter(Context context, ArrayList<AllItemData> list) {
        super(context, 0, list);
        mContext = context;

        layoutParams = new LinearLayout.LayoutParams(
                DisplayUtil.dip2px(context, 95f),
                DisplayUtil.dip2px(context, 95f));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 20;

        viewMap = new HashMap<>();
        // The caller's list is kept by reference, the same list handed to ArrayAdapter, so later
        // changes to it show through getCount and getItem.
        tapps = list;
    }

    public AllItemData getItem(int position) {
        return tapps.get(position);
    }

    /**
     * @return The number of items in the adapter
     */
    public int getCount() {
        return tapps.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        //使用HashMap集合复用视图

        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            convertView = viewMap.get(position);
            vh = (ViewHolder) convertView.getTag();
        } else {

            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.appsitem_adapter_item, parent, false);

            vh.mBlockView = convertView.findViewById(R.id.BlockViewImpl);
            vh.mBlockView.setVisibility(View.VISIBLE);

            vh.mBlockView.setFocusable(true);
            vh.mBlockView.setFocusableInTouchMode(true);

            PosterManager posterManager = new PosterManager(mContext, LayoutInflater.from(mContext));
            vh.mBlockView.setPoster(posterManager.getAppsitemPoster());
            convertView.setTag(vh);
            viewMap.put(position, convertView);
        }

        // The bind step also runs on cached views, so title, icon and badge are refreshed on every
        // call.
        if (!tapps.isEmpty() && position < tapps.size()) {
            AllItemData appInfo = getItem(position);
            vh.appInfo = appInfo;
            Glide.with(MyApplication.getContext())
                    .load(appInfo.getImgUrl()).error(R.drawable.ic_default)
                    .into(vh.mBlockView.getPoster().getIconView());

            vh.mBlockView.setTitle(appInfo.getlabel());

            //根据AppInfo的数据判断和本地安装应用的versionCode是否一致，一致等 activity UI标识--安装/打开
            PackageManager packageManager = mContext.getPackageManager();
            boolean isNewVersion = false;

            Log.d(TAG, "getView: appInfo.versionCode=" + appInfo.getVersionCode());
            Log.d(TAG, "getView: appInfo.label=" + appInfo.getlabel());
            try {
                // getPackageInfo throws NameNotFoundException when the package is not installed;
                // isNewVersion then stays false.
                int installedVersionCode = packageManager.getPackageInfo(appInfo.getpackageName(), 0).versionCode;
                // Example: installed versionCode 5 with listed "7" sets isNewVersion, while listed
                // "5" or "3" clears it. An empty or non-digit listed value leaves it false.
                if (!TextUtils.isEmpty(appInfo.getVersionCode()) && isNumeric(appInfo.getVersionCode())) {
                    if (installedVersionCode < Integer.valueOf(appInfo.getVersionCode())) {
                        isNewVersion = true;
                    } else {
                        isNewVersion = false;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A null launch intent takes the not-installed badge. An app with a launch intent gets
            // the new-version badge only when isNewVersion is set; otherwise its foreground is
            // left as it was.
            Intent launcherIntent = packageManager.getLaunchIntentForPackage(appInfo.getpackageName());
            if (launcherIntent != null) {
                //打开
                if (isNewVersion) {
                    vh.mBlockView.setForegroundResourceId(R.drawable.fg_apps_item_edge_icon_new);
                }
            } else {
                //安装
                vh.mBlockView.setForegroundResourceId(R.drawable.fg_apps_item_edge_icon_not_installed);

            }

        }
        return convertView;
    }

    /**
     * Returns true when every character is a digit, so "-1" and "1.0" return false. An empty
     * string returns true, which is why the caller checks emptiness first.
     */
    public boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The ViewHolder used to hold the view references in the adapter
     */
    public class ViewHolder {
        public BlockViewImpl mBlockView;
        public AllItemData appInfo;
    }
}
