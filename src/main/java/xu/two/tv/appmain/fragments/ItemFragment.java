/*
 * Shows one page of app tiles in a five-column grid and moves each tile through download, install,
 * reinstall and uninstall. A click on a tile whose package is installed opens a reused dialog, and
 * its buttons act on the item last reported through onSelect. A click on any other tile queues an
 * okdownload task. Download callbacks and one-second delayed tasks change the matching BoxApps
 * entries in mBoxApps and post MSG_UPDATE_UI to UIHandler, which redraws those rows. updateUI
 * feeds outside install, uninstall and reinstall events into the same path, and mDownloadingList
 * blocks a second download of a package until taskEnd.
 */
package xu.two.tv.appmain.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.toast.ToastUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tvmarket.app.R;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.constants.Constants;
import xu.two.tv.app.entity.apps2.BoxApps;
import xu.two.tv.app.utils.PacketUtils;
import xu.two.tv.app.utils.SystemUtil;
import xu.two.tv.appmain.adapter.MoreAppAdapter;

/**
 * Serves as the adapter's callback for clicks, focus and selection, and as the click and focus
 * listener for the dialog's three buttons.
 */
public class ItemFragment extends Fragment implements MoreAppAdapter.IMoreAppAdapter, View.OnClickListener,
        View.OnFocusChangeListener {

    protected static final String TAG = "ItemFragment";
    // 一行展示的个数
    private static final int GRIDLAYOUT_SPAN_COUNT = 5;
    /**
     * Non-null only between onAttach and onDetach; used for the layout manager, the package
     * manager and the reinstall broadcast.
     */
    public Activity mActivity;
    /**
     * Fetched once in onActivityCreated; the reinstall button reads it to check the system flag.
     */
    PackageManager mPackageManager;
    private RecyclerView mRecyclerView;
    private GridLayoutManager layoutManager;
    private MoreAppAdapter mMoreAppAdapter;
    /**
     * The same list object is handed to MoreAppAdapter, and its entries are changed in place by
     * callbacks and executor threads; UIHandler uses an entry's index here as the row position to
     * notify.
     */
    private List<BoxApps> mBoxApps;
    private boolean isForbiddenArea;

    /**
     * Package names with a download in flight; check-then-add runs inside synchronized blocks so
     * two requests cannot both pass the contains test.
     */
    private final List<String> mDownloadingList = Collections.synchronizedList(new LinkedList<String>());

    /**
     * Only MSG_UPDATE_UI is posted in this class; UIHandler redraws for it, MSG_inStalled and
     * MSG_unInstalled, and ignores the other codes.
     */
    private static final int MSG_UPDATE_UI = 0; // 更新UI
    private static final int MSG_Downloading = 1; // 下载中
    private static final int MSG_unInstalled = 3; // 未安装
    private static final int MSG_reInstall = 4; // 重新安装
    private static final int MSG_DownloadError = 5; // 下载出错
    private static final int MSG_inStalled = 2; // 已安装

    // 记录本Fragment是第几页
    private int mPageIndex = -1;

    /**
     * Created in onCreateView, so its messages are handled on the looper of the thread that
     * created the view, while senders include executor threads.
     */
    private Handler mHandler;
    private MaterialDialog mMaterialDialog;
    /**
     * Set by onSelect; the dialog buttons act on this item, not on the position passed to onClick.
     */
    private BoxApps mCurrentItemData;

    /**
     * index is compared with incoming reinstall events and written into the reinstall broadcast;
     * the list is kept as given.
     */
    public ItemFragment(int index, List<BoxApps> list, boolean forbidden) {
        mPageIndex = index;
        mBoxApps = list;
        isForbiddenArea = forbidden;

    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without a parent container no view is inflated and null is returned.
        if (container == null) {
            return null;
        }

        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        }

        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        mRecyclerView = view.findViewById(R.id.rc_app_list);
        // Handler() binds to the calling thread's looper, so adapter notifications from UIHandler
        // run on the thread that built the view.
        mHandler = new UIHandler(mActivity);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than in onCreateView because the adapter needs the activity and this
        // fragment as its callback.
        mMoreAppAdapter = new MoreAppAdapter(getActivity(), this, mBoxApps);
        layoutManager = new GridLayoutManager(mActivity, GRIDLAYOUT_SPAN_COUNT);

        // Each item gets 10px above and -20px below, so consecutive rows sit 10 + (-20) = -10px
        // apart and overlap by 10px.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 上方留10px，下方-20px
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 10;
                outRect.bottom = -20;
            }
        });
        // Without an animator, the frequent notifyItemChanged calls from progress updates rebind
        // rows without running a change animation each time.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mMoreAppAdapter);

        if (mPackageManager == null) {
            mPackageManager = mActivity.getPackageManager();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onClick(int position, BoxApps data) {
        if (data == null) {
            return;
        }

        if (SystemUtil.isAvilible(data.getPackageName())) {
            if (getActivity() == null) {
                return;
            }
            // The dialog and its button listeners are set up only once; later clicks reuse it, so
            // the run button only receives initial focus on the first build.
            if (mMaterialDialog == null) {
                mMaterialDialog = new MaterialDialog.Builder(getActivity()).customView(
                        R.layout.dialog_appitem_click_actions, false).build();

                View customView = mMaterialDialog.getCustomView();
                if (customView != null) {
                    Button runButton = customView.findViewById(R.id.bt_action_run_app);
                    Button reinstallButton = customView.findViewById(R.id.bt_action_reinstall_app);
                    Button uninstallButton = customView.findViewById(R.id.bt_action_uninstall_app);
                    runButton.setOnClickListener(this);
                    runButton.setOnFocusChangeListener(this);
                    reinstallButton.setOnClickListener(this);
                    reinstallButton.setOnFocusChangeListener(this);
                    uninstallButton.setOnClickListener(this);
                    uninstallButton.setOnFocusChangeListener(this);

                    runButton.requestFocus();

                }
            }
            if (!mMaterialDialog.isShowing()) {
                mMaterialDialog.show();
            }
            return;
        }

        // Same-package downloads are refused with a toast; startDownload runs outside the lock
        // after the package name is recorded.
        if (!data.isDownloading()) {
            synchronized (mDownloadingList) {
                if (mDownloadingList.contains(data.getPackageName())) {
                    ToastUtils.show("same app already downloading");
                    return;
                }
                mDownloadingList.add(data.getPackageName());
            }
            startDownload(data);
        }
    }

    /**
     * Marks every entry with this package as DownloadFail and posts a redraw for each, then after
     * one second resets them to Default and posts again; a failure at t=0 shows the failed state
     * until about t=1s.
     */
    private void sendDownloadErrorMessage(final BoxApps appitem) {
        for (BoxApps itemData : mBoxApps) {
            if (itemData.getPackageName().equals(appitem.getPackageName())) {
                itemData.setDownloadProgress(101);
                itemData.setDownloading(false);
                itemData.setStatus(BoxApps.Status.DownloadFail);

                Message message = new Message();
                message.obj = appitem;
                message.what = MSG_UPDATE_UI;
                mHandler.sendMessage(message);
            }
        }

        // 下载失败1s后恢复默认状态
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                for (BoxApps itemData : mBoxApps) {
                    if (itemData.getPackageName().equals(appitem.getPackageName())) {
                        itemData.setDownloadProgress(101);
                        itemData.setDownloading(false);
                        itemData.setStatus(BoxApps.Status.Default);

                        Message message = new Message();
                        message.obj = appitem;
                        message.what = MSG_UPDATE_UI;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }, 1, TimeUnit.SECONDS);
        // The scheduled task still runs; the thread ends after it.
        scheduledExecutorService.shutdown();
    }

    /**
     * Marks matching entries Downloading with the given percentage; one message is posted even
     * when no entry matches, and the handler then redraws nothing.
     */
    private void sendUpdateUIMessage(BoxApps appitem, int progress) {
        Message message = new Message();
        message.obj = appitem;
        message.what = MSG_UPDATE_UI;
        for (BoxApps itemData : mBoxApps) {
            if (itemData.getPackageName().equals(appitem.getPackageName())) {
                itemData.setDownloading(true);
                itemData.setStatus(BoxApps.Status.Downloading);
                itemData.setDownloadProgress(progress);
                Log.d(TAG, "sendUpdateUIMessage: ");
            }
        }
        mHandler.sendMessage(message);
    }

    /**
     * Marks matching entries StartDownload without touching their progress; called from taskStart.
     */
    private void sendUpdateUIMessage(BoxApps appitem) {
        Message message = new Message();
        message.obj = appitem;
        message.what = MSG_UPDATE_UI;
        for (BoxApps itemData : mBoxApps) {
            if (itemData.getPackageName().equals(appitem.getPackageName())) {
                itemData.setDownloading(true);
                itemData.setStatus(BoxApps.Status.StartDownload);
                Log.d(TAG, "sendUpdateUIMessage StartDownload: ");
            }
        }
        mHandler.sendMessage(message);
    }

    @Override
    public void onFocus(int position) {
        // Keeps the focused tile in view by scrolling the grid to its position.
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onSelect(BoxApps data, boolean isSelect) {
        // isSelect is ignored; the latest reported item always replaces the previous one.
        mCurrentItemData = data;
    }

    @Override
    public void onClick(View view) {
        // Handles the dialog's buttons; each branch checks mCurrentItemData because the dialog
        // does not carry its own item.
        switch (view.getId()) {
            case R.id.bt_action_reinstall_app:
                // Reinstall sends a broadcast with the tile's location; for a non-system app it
                // also uninstalls the package first.
                if (mCurrentItemData != null && SystemUtil.isAvilible(mCurrentItemData.getPackageName())) {
                    // 发送重新安装广播
                    Intent intent = new Intent(Constants.INTENT_REINSTALL);

                    // 尝试区分是否是系统自带的app
                    try {
                        PackageInfo packageInfo = mPackageManager
                                .getPackageInfo(mCurrentItemData.getPackageName(), 0);
                        if (packageInfo != null && packageInfo.applicationInfo != null) {
                            // 系统自带的app，这个是根据其中是否有“FLAG_SYSTEM”判断的 在一定程度上防误删
                            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                Log.d(TAG, "onButtonClicked: it's system app");
                                intent.putExtra(Constants.IsSystemApp, true);
                            }
                            else {
                                // 非系统应用，先卸载
                                intent.putExtra(Constants.IsSystemApp, false);

                                PacketUtils.uninstallApplication(mCurrentItemData.getPackageName());
                            }
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // indexOf returns the first equal entry, or -1 if the item is no longer in
                    // this list.
                    intent.putExtra(Constants.ListIndex, mBoxApps.indexOf(mCurrentItemData));
                    intent.putExtra(Constants.PageIndex, mPageIndex);
                    intent.putExtra(Constants.PackageName, mCurrentItemData.getPackageName());
                    intent.putExtra(Constants.DownLoadApkName, mCurrentItemData.getName());
                    mActivity.sendBroadcast(intent);
                }
                break;

            case R.id.bt_action_run_app:
                if (mCurrentItemData != null) {
                    SystemUtil.safeStart(mCurrentItemData.getPackageName());
                }
                break;

            case R.id.bt_action_uninstall_app:
                if (mCurrentItemData != null && SystemUtil.isAvilible(mCurrentItemData.getPackageName())) {
                    PacketUtils.uninstallApplication(mCurrentItemData.getPackageName());
                }
                break;
        }

        // Runs after every button, so the dialog closes even when a guard skipped the action.
        dismissDialog();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Buttons are TextViews, so this recolors the dialog buttons' text on focus changes.
        if (!(view instanceof TextView)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (hasFocus) {
            ((TextView) view).setTextColor(getActivity().getResources().getColor(R.color.textview_color_selected));
        } else {
            ((TextView) view).setTextColor(getActivity().getResources().getColor(R.color.textview_color_unselected));
        }
    }



    /**
     * Dispatches an outside event by its action; only reinstall can start a download, and only for
     * a tile on this page.
     */
    public void updateUI(final BoxApps itemData) {

        if (itemData == null) {
            Log.e(TAG, "updateUI: itemData should't be null\n return!!");
            return;
        }

        Log.d(TAG, "updateUI: actions=" + itemData.getActions());

        switch (itemData.getActions()) {
            // Marks matching entries InstallComplete and schedules a reset to Default after one
            // second; with no break it continues into the uninstall case, which posts an immediate
            // redraw.
            case install:
                for (BoxApps p : mBoxApps) {
                    if (p.getPackageName().equals(itemData.getPackageName())) {
                        p.setDownloading(false);
                        p.setStatus(BoxApps.Status.InstallComplete);
                    }
                }
                ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                scheduledExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        for (BoxApps p : mBoxApps) {
                            if (p.getPackageName().equals(itemData.getPackageName())) {
                                p.setDownloadProgress(101);
                                p.setDownloading(false);
                                p.setStatus(BoxApps.Status.Default);
                                Message message = new Message();
                                message.obj = itemData;
                                message.what = MSG_UPDATE_UI;
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                }, 1, TimeUnit.SECONDS);
                // The scheduled task still runs; the thread ends after it.
                scheduledExecutorService.shutdown();

            // Only a redraw is needed; UIHandler finds the rows by package name.
            case uninstall:
                // 卸载
                Message message = new Message();
                message.what = MSG_UPDATE_UI;
                message.obj = itemData;
                mHandler.sendMessage(message);
                break;

            // Looks for the entry at exactly the incoming list index that also has the incoming
            // package; each pass overwrites the flags, so only a pass where both hold assigns
            // targetItem.
            case reinstall:
                // 安装
                boolean isContain = false;
                boolean isSamePosition = false;
                // Starts as a fresh BoxApps so the check below can see that no entry matched,
                // without a null test.
                BoxApps targetItem = new BoxApps();
                for (BoxApps allappdata : mBoxApps) {
                    isContain = allappdata.getPackageName().equals(itemData.getPackageName());
                    isSamePosition = mBoxApps.indexOf(allappdata) == itemData.getListIndex();
                    if (isContain && isSamePosition) {
                        // this is target
                        targetItem = allappdata;
                        Log.d(TAG, "updateUI: allItemData.getVersionCode()=" + allappdata.getVersionCode());
                    }
                }
                // Example: listIndex 3 with the package at index 3 gives a real target; if the
                // package sits only at index 5, targetItem stays the fresh object, the test fails
                // for the empty fields, and the event is dropped, as it also is when the page
                // index differs.
                if ((targetItem.getVersionCode() != 0 || !TextUtils.isEmpty(targetItem.getVersionName()) || !TextUtils
                        .isEmpty(targetItem.getName())) && itemData.getPageIndex() == mPageIndex) {

                    synchronized (mDownloadingList) {
                        if (mDownloadingList.contains(itemData.getPackageName())) {
                            Log.i(TAG, "updateUI: same app already downloading");
                            return;
                        }
                        mDownloadingList.add(itemData.getPackageName());
                        Log.i(TAG, "updateUI: add package name " + itemData.getPackageName());
                    }

                    // 测试
                    Log.d(TAG, "updateUI: url=" + itemData.getDownloadUrl());
                    Log.d(TAG, "updateUI: apkname=" + itemData.getName());

                    // Downloads this page's own entry, so progress updates change the object the
                    // adapter shows.
                    startDownload(targetItem);
                } else {
                    // 非本页item
                    Log.d(TAG, "updateUI: current page not including " + itemData.getPackageName());
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a task saving into the app's files directory with one connection, a filename from the
     * server response, progress callbacks at most once per second, and no skip when a completed
     * file already exists.
     */
    private void startDownload(BoxApps itemData) {
        Log.d(TAG, "startDownload: " + itemData.getName());
        DownloadTask task = new DownloadTask.Builder(itemData.getDownloadUrl(), MyApplication.getContext()
                .getFilesDir()).setMinIntervalMillisCallbackProcess(1000).setFilenameFromResponse(true)
                .setConnectionCount(1).setPassIfAlreadyCompleted(false).build();
        task.enqueue(new DownloadListener1() {

            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                Log.i(TAG, "taskStart: ");
                sendUpdateUIMessage(itemData);
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Multiplying before dividing keeps whole percentages and the long type avoids
                // overflow; 3,145,728 of 10,485,760 bytes gives 314,572,800 / 10,485,760 = 30.
                int progress = (int) (currentOffset * 100 / totalLength);
                Log.i(TAG, "progress: " + progress);
                sendUpdateUIMessage(itemData, progress);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                    @NonNull Listener1Assist.Listener1Model model) {
                // Removed on every end cause first, so the package can be requested again whatever
                // the result.
                mDownloadingList.remove(itemData.getPackageName());
                Log.i(TAG, "taskEnd: " + cause);

                // A cancel, or a completion without a file, posts nothing, so the entry keeps its
                // last status; every other cause goes to the error path.
                if (cause.equals(EndCause.COMPLETED) || cause.equals(EndCause.CANCELED)) {
                    if (cause == EndCause.COMPLETED && task.getFile() != null) {
                        sendDownloadSuccessMessage(task, itemData);
                    }
                } else {
                    sendDownloadErrorMessage(itemData);
                }

            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            }
        });
    }

    /**
     * Marks matching entries DownloadComplete and redraws them, then after one second marks them
     * StartInstall and installs the downloaded file from the executor thread.
     */
    private void sendDownloadSuccessMessage(final DownloadTask task, final BoxApps downloadItem) {

        for (BoxApps appitem : mBoxApps) {
            if (appitem.getPackageName().equals(downloadItem.getPackageName())) {
                appitem.setDownloadProgress(101);
                appitem.setDownloading(false);
                appitem.setStatus(BoxApps.Status.DownloadComplete);

                Message message = new Message();
                message.obj = downloadItem;
                message.what = MSG_UPDATE_UI;
                mHandler.sendMessage(message);
            }
        }

        // download success then 1s later install.
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                for (BoxApps appitem : mBoxApps) {
                    if (appitem.getPackageName().equals(downloadItem.getPackageName())) {
                        appitem.setDownloadProgress(101);
                        appitem.setDownloading(false);
                        appitem.setStatus(BoxApps.Status.StartInstall);

                        Message message = new Message();
                        message.obj = downloadItem;
                        message.what = MSG_UPDATE_UI;
                        mHandler.sendMessage(message);
                    }
                }
                // task.getFile() was checked non-null in taskEnd before this method was called.
                PacketUtils.installApplication(task.getFile());
            }
        }, 1, TimeUnit.SECONDS);
        // The scheduled task still runs; the thread ends after it.
        scheduledExecutorService.shutdown();
    }

    /**
     * Safe to call when the dialog was never built or is already hidden.
     */
    private void dismissDialog() {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
        }
    }

    /**
     * An inner class, so it reads the fragment's mBoxApps and mMoreAppAdapter directly; the held
     * activity reference is not read in handleMessage.
     */
    private class UIHandler extends Handler {
        private final WeakReference<Activity> mActivityRef;

        UIHandler(Activity activity) {
            mActivityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages whose obj is not a BoxApps are ignored.
            if (msg.obj instanceof BoxApps) {
                BoxApps item = (BoxApps) msg.obj;

                switch (msg.what) {
                    case MSG_UPDATE_UI:
                    case MSG_inStalled:
                    case MSG_unInstalled:
                        // Every entry with the same package is redrawn, so duplicates of one app
                        // on this page all refresh.
                        for (BoxApps data : mBoxApps) {
                            if (item.getPackageName().equals(data.getPackageName())) {
                                int position = mBoxApps.indexOf(data);
                                mMoreAppAdapter.notifyItemChanged(position);
                            }
                        }
                        break;

                    case MSG_Downloading:
                    case MSG_reInstall:
                    case MSG_DownloadError:
                        break;
                }
            }
        }

    }
}
