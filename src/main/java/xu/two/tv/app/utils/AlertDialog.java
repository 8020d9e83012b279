/*
 * A dialog fragment that shows a Material list built from the installsel array under the
 * reinstall-message title. Picking an item only logs its position. show creates a fresh fragment
 * each time and adds it to the given FragmentManager under a fixed tag.
 */
package xu.two.tv.app.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;

import xu.two.tv.app.R;

public class AlertDialog extends DialogFragment {

    protected static final String TAG = "AlertDialog";

    public static void show(FragmentManager fm) {
        AlertDialog dialog = new AlertDialog();
        dialog.show(fm, "[ABOUT_DIALOG]");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built in onCreateDialog so that the fragment can rebuild it whenever the
        // fragment is recreated.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_reinstall_msg)
                .items(R.array.installsel)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Position is the zero-based index of the tapped entry in the installsel
                        // array.
                        Log.d(TAG, "onSelection: "+position);
                    }
                }).build();
    }

}
