/*
 * Wraps a platform AlertDialog that shows a custom layout with a title and three buttons, all
 * acting on one stored package name. The constructor shows the dialog at once and only then
 * installs the layout and looks up its views. setPackageName should be called before any button is
 * pressed, because each handler reads packagename at click time. Each handler starts an activity
 * (the app's launcher or the system delete screen), sends a broadcast with a Constants action and
 * dismisses the dialog.
 */
package xu.two.tv.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import xu.two.tv.app.constants.Constants;

public class AlertDialog {
    Context mcontext;
    android.app.AlertDialog ad;
    LinearLayout buttonLayout;
    TextView titleView;
    Button breinstall;
    Button bopenapp;
    Button buninstall;

    protected static final String TAG = "com.anbo.ubmarket;/AlertDialog";

    String packagename;

    public AlertDialog(Context c) {
        mcontext = c;
        // show() comes before setContentView because AlertDialog builds its own content when first
        // shown, which would replace a layout set earlier.
        ad = new android.app.AlertDialog.Builder(mcontext).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.alertdialog_custom);
        titleView = window.findViewById(R.id.title);
        breinstall = window.findViewById(R.id.reinstall);
        bopenapp = window.findViewById(R.id.openapp);
        buninstall = window.findViewById(R.id.uninstall);
        bopenapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity; in that case nothing is started, no broadcast is sent and
                // the dialog stays open.
                Intent intent = mcontext.getPackageManager().
                        getLaunchIntentForPackage(packagename);
                Log.e(TAG, "=============packagename=" + packagename);
                if (intent != null) {
                    mcontext.startActivity(intent);
                    Intent filter = new Intent(Constants.INTENT_INSTALL);
                    mcontext.sendBroadcast(filter);
                    ad.dismiss();
                }
            }
        });
        breinstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler itself only starts the uninstall; the INTENT_REINSTALL broadcast is
                // sent straight away, before the user has confirmed anything on the delete screen.
                uninstallApk(mcontext, packagename);
                Intent filter = new Intent(Constants.INTENT_REINSTALL);
                mcontext.sendBroadcast(filter);
                ad.dismiss();
            }
        });
        buninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as reinstall, differing only in the INTENT_UNINSTALL broadcast
                // action.
                uninstallApk(mcontext, packagename);
                Intent filter = new Intent(Constants.INTENT_UNINSTALL);
                mcontext.sendBroadcast(filter);
                ad.dismiss();
            }
        });
    }

    /**
     * Builds a "package:<name>" URI for ACTION_DELETE, e.g. "com.example.app" gives
     * "package:com.example.app", which opens the system uninstall confirmation; startActivity
     * returns without waiting for the user's answer.
     */
    public void uninstallApk(Context context, String packagename)
    {
        Uri packageURI = Uri.parse("package:"+packagename);
        Intent intent = new Intent(Intent.ACTION_DELETE,packageURI);
        context.startActivity(intent);
    }

    public void setTitle(int id) {
        // This overload takes a string resource id, not literal text.
        titleView.setText(id);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setMessage(int id) {
    }

    public void setPackageName(String name)
    {
        this.packagename = name;
    }
    public void dismiss() {
        ad.dismiss();
    }
}
