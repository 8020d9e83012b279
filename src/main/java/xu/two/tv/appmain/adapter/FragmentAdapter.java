/*
 * Builds one ItemFragment per tab title from the tabTags string array, each holding the BoxApps
 * entries whose appType names that page. Every fragment made in getItem is tracked in a list until
 * destroyItem removes it. sendMessage forwards a BoxApps update to all tracked fragments.
 * getItemPosition reports every page as changed, so a data-set change makes the pager rebuild all
 * pages through getItem.
 */
package xu.two.tv.appmain.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tvmarket.app.R;

import xu.two.tv.app.entity.apps2.BoxApps;
import xu.two.tv.app.entity.apps2.BoxAppsData;
import xu.two.tv.appmain.fragments.ItemFragment;

/**
 * 根据tab title，加载多个不同的 fragment 作为容器
 * 用于展示不同类别的数据
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private BoxAppsData mBoxAppsData;
    private String[] titles;
    private List<ItemFragment> mItemFragmentList;
    protected static final String TAG = "FragmentAdapter";
    private boolean isForbiddenArea;

    public FragmentAdapter(Context context, FragmentManager fm, BoxAppsData boxAppsData, boolean isForbiddenArea) {
        super(fm);

        mContext = context;

        mBoxAppsData = boxAppsData;
        this.isForbiddenArea = isForbiddenArea;
        titles = mContext.getResources().getStringArray(R.array.tabTags);
        mItemFragmentList = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        //根据position获取内部的mBoxAppsData.getBoxApps()App数据;

        List<BoxApps> appTypeArrayList = new ArrayList<>();

        // Page n matches category tag n - 1, and untyped apps go on every page. For example,
        // appType "0,2" lands on pages 1 and 3, "1" on page 2, and page 0 gets only untyped or
        // "-1" entries.
        for (BoxApps item : mBoxAppsData.getBoxApps()) {
            String itemAppType = item.getAppType();

            if (TextUtils.isEmpty(itemAppType)) {
                appTypeArrayList.add(item);
            } else {
                if (itemAppType.contains(",")) {//含有多组数据
                    // Split parts are compared as exact strings with no trimming, so "0, 2"
                    // matches page 1 but not page 3.
                    String[] types = itemAppType.split(",");
                    List<String> categories = Arrays.asList(types);
                    if (categories.contains(String.valueOf(position - 1))) {
                        appTypeArrayList.add(item);
                    }
                } else {//唯一的属性
                    // A single tag must parse as an int; a non-numeric one makes Integer.parseInt
                    // throw NumberFormatException out of getItem.
                    if (position - 1 == Integer.parseInt(itemAppType)) {
                        appTypeArrayList.add(item);
                    }
                }
            }
        }
        ItemFragment appFragment = new ItemFragment(position, appTypeArrayList, isForbiddenArea);

        // A fragment joins the list on every getItem call and leaves only in destroyItem, so the
        // list follows those two calls.
        mItemFragmentList.add(appFragment);
        return appFragment;
    }

    //提供单个更新
    public void sendMessage(BoxApps boxApps) {

        // Every tracked fragment gets updateUI with the same BoxApps object.
        for (int i = 0; i < mItemFragmentList.size(); i++) {
            mItemFragmentList.get(i).updateUI(boxApps);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /** A destroyed page gets no more updates from sendMessage. */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mItemFragmentList.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The page count comes only from the tab titles, not from the app data, so pages with no
        // matching apps still exist.
        return titles.length;
    }

    /**
     * Compares two title-keyed maps and returns a flag array as long as oldflag, true at each
     * title index whose value changed. Example: titles {A,B}, old {A=1,B=2} and new {A=1,B=3} give
     * {false,true}. When newMap's size differs from oldflag's length, every flag is false.
     */
    private boolean[] updateFlag(boolean[] oldflag, HashMap<String, String> newMap, HashMap<String, String> oldMap) {
        boolean[] flag = new boolean[oldflag.length];

        if (oldflag.length == newMap.size()) {
            for (Map.Entry<String, String> entry : newMap.entrySet()) {
                if (!oldMap.get(entry.getKey()).equals(entry.getValue())) {
                    //数据有变化
                    for (int i = 0; i < titles.length; i++) {
                        if (titles[i].equals(entry.getKey())) {
                            flag[i] = true;
                            Log.d(TAG, "updateFlag: oldflag[ " + i + " ] true ");
                            break;
                        }
                    }
                }
            }
        } else {
            Log.e(TAG, "updateFlag:add a  new page ? ");
        }

        for (boolean f : flag) {
            Log.d(TAG, "updateFlag: " + f);
        }

        return flag;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop every existing page and call getItem
        // again, which also rebuilds the tracked fragment list.
        return POSITION_NONE;// 总是重新创建页面
    }
}
