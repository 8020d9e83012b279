/*
 * Shows an available upgrade and drives its download through the Beta API. onCreate binds the
 * views, fills the title, version, size, publish time and feature text from Beta.getUpgradeInfo(),
 * and sets the button from the current strategy task. It then registers a download listener. Every
 * listener callback, and the start button, routes the task to updateBtn, which maps the task
 * status to button text, background and progress bar. Cancel and onDestroy both cancel the
 * download, and onDestroy also unregisters the listener.
 */
package xu.two.tv.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class UpgradeActivity extends Activity{
    protected static final String TAG = "UpgradeActivity";
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.tv_UpgradeActivity_title) TextView tv_title;
    @BindView(R.id.tv_UpgradeActivity_version) TextView tv_version;
    @BindView(R.id.tv_UpgradeActivity_size) TextView tv_size;
    @BindView(R.id.tv_UpgradeActivity_time) TextView tv_time;
    @BindView(R.id.tv_UpgradeActivity_content) TextView tv_content;
    @BindView(R.id.bt_UpgradeActivity_start) Button bt_start;
    @BindView(R.id.mpb_download_status) MaterialProgressBar mpb_download_status;

    @OnClick(R.id.bt_UpgradeActivity_cancel)
    void onCancelClick(){
        Beta.cancelDownload();
        finish();
    }

    @OnClick(R.id.bt_UpgradeActivity_start)
    void onStartClick(){
        // The returned task is shown at once rather than waiting for the first listener callback.
        DownloadTask task = Beta.startDownload();
        updateBtn(task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_upgrade);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // content.
        ButterKnife.bind(this);
        // Reflects any existing task, so reopening during a paused download shows the continue
        // text.
        updateBtn(Beta.getStrategyTask());
        // Uses the device locale's default date and time style.
        DateFormat df = SimpleDateFormat.getDateTimeInstance();
        // Bytes to MiB with one decimal, rounding half up: 3,722,445 bytes gives "3.6 M".
        double fileSizeMb = Beta.getUpgradeInfo().fileSize / 1024.0 / 1024.0;
        String size = (new BigDecimal(fileSizeMb)).setScale(1, RoundingMode.HALF_UP).toString()+" M";
        tv_title.setText(Beta.getUpgradeInfo().title);
        tv_version.setText(Beta.getUpgradeInfo().versionName);
        tv_size.setText(size);
        // publishTime is passed to Date, so it is read as milliseconds since the epoch.
        tv_time.setText(df.format(new Date(Beta.getUpgradeInfo().publishTime)));
        tv_content.setText(Beta.getUpgradeInfo().newFeature);

        Log.d(TAG, "onCreate: "+Beta.getUpgradeInfo().fileSize);
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                UpgradeActivity.this.updateBtn(downloadTask);
                Log.d(TAG, "onReceive: "+downloadTask.getSavedLength());
                Log.d(TAG, "onReceive: "+downloadTask.getTotalLength());
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                UpgradeActivity.this.updateBtn(downloadTask);
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int i, String s) {
                UpgradeActivity.this.updateBtn(downloadTask);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is consumed and finishes the activity; the isFinishing check avoids a second finish
        // call.
        if(event.getAction() == KeyEvent.ACTION_DOWN&& keyCode ==  KeyEvent.KEYCODE_HOME){
            if (!isFinishing()){
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the download with the screen; unregistering stops callbacks from reaching this
        // activity's views.
        Beta.cancelDownload();
        Beta.unregisterDownloadListener();
    }

    public void updateBtn(DownloadTask downloadTask){
        // Pattern "0" prints whole numbers only.
        DecimalFormat format = new DecimalFormat("0");
        switch (downloadTask.getStatus()){
            case DownloadTask.INIT:
                bt_start.setText(getResources().getString(R.string.activity_upgrade_downloading_start_upgrade));
                break;
            case DownloadTask.DOWNLOADING:
                // When saved is not below total, including a zero total, this state changes
                // nothing, so the division never sees a zero total.
                if (downloadTask.getTotalLength() > downloadTask.getSavedLength()) {
                    // Example: 1,500,000 of 4,000,000 bytes gives 0.375, then 37.5, rounded half
                    // up to 38, shown as "38" with progress 38.
                    double p = (double) downloadTask.getSavedLength() / downloadTask.getTotalLength();
                    Log.d(TAG, "updateBtn: "+p);
                    p = (new BigDecimal(p * 100.0)).setScale(0, RoundingMode.HALF_UP).doubleValue();
                    String percent = format.format(p);
                    bt_start.setText(getResources().getString(R.string.activity_upgrade_downloading_pause,percent));
                    // The background is cleared while downloading; the paused, complete, deleted
                    // and failed states restore the selector.
                    bt_start.setBackgroundColor(getResources().getColor(R.color.transparent));

                    mpb_download_status.setVisibility(View.VISIBLE);
                    mpb_download_status.setProgress((int) p);
                }
                break;
            case DownloadTask.PAUSED:
                bt_start.setText(getResources().getString(R.string.activity_upgrade_downloading_continue));
                bt_start.setBackgroundDrawable(MyApplication.getContext().getResources()
                        .getDrawable(R.drawable.upgrade_dialog_button_selector));
                break;
            case DownloadTask.COMPLETE:
                // When complete, the bar is hidden and the button text changes to the install
                // prompt.
                mpb_download_status.setVisibility(View.INVISIBLE);
                bt_start.setBackgroundDrawable(MyApplication.getContext().getResources()
                        .getDrawable(R.drawable.upgrade_dialog_button_selector));
                bt_start.setText(getResources().getString(R.string.activity_upgrade_downloading_install));
                break;
            // Deleted and failed share handling: the bar is hidden and the background restored,
            // but the text stays as it was.
            case DownloadTask.DELETED:
            case DownloadTask.FAILED:
                mpb_download_status.setVisibility(View.INVISIBLE);
                bt_start.setBackgroundDrawable(MyApplication.getContext().getResources()
                        .getDrawable(R.drawable.upgrade_dialog_button_selector));
                break;
            default:
                break;
        }

    }
}
