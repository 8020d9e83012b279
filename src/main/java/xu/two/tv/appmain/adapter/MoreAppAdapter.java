/*
 * Binds a list of BoxApps to focusable tiles in a RecyclerView. Creating a holder inflates the
 * item layout and gives its BlockViewImpl a poster; binding sets the title from the name or the
 * status, loads the icon with Glide, sets a progress value and an install or update badge, and
 * wires click and focus to the IMoreAppAdapter listener. The list is stored as passed, so later
 * changes to it show only after the adapter is notified.
 */
package xu.two.tv.appmain.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import tvmarket.app.R;

import xu.two.tv.app.entity.apps2.BoxApps;
import xu.two.tv.app.utils.SystemUtil;
import xu.two.tv.appmain.utils.BlockViewAnimationUtil;
import xu.two.tv.appmain.view.blockview.BlockViewImpl;
import xu.two.tv.appmain.view.poster.PosterManager;

/**
 * The tiles of one ItemFragment page: each app is a BlockViewImpl with an apps item poster, built
 * as ApplicationsAdapter builds it.
 */
public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {

    /**
     * Callbacks to the owner: onClick and onFocus get the holder's current position, and onSelect
     * fires on every focus change with whether the tile gained focus.
     */
    public interface IMoreAppAdapter {
        void onClick(int position, BoxApps data);

        void onFocus(int position);

        void onSelect(BoxApps data, boolean isSelect);
    }

    private final Context mContext;
    private final IMoreAppAdapter mListener;
    private final List<BoxApps> mBoxApps;

    public MoreAppAdapter(Context context, IMoreAppAdapter listener, List<BoxApps> boxApps) {
        mContext = context;
        mListener = listener;
        mBoxApps = boxApps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.appsitem_adapter_item, parent, false);
        BlockViewImpl blockView = itemView.findViewById(R.id.BlockViewImpl);
        blockView.setPoster(new PosterManager(mContext, inflater).getAppsitemPoster());
        // Focusable so the D-pad can move between tiles and the focus listener set in
        // onBindViewHolder fires.
        blockView.setFocusable(true);
        blockView.setFocusableInTouchMode(true);
        return new ViewHolder(itemView, blockView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final BoxApps data = mBoxApps.get(position);
        final BlockViewImpl blockView = holder.mBlockView;
        String[] states = mContext.getResources().getStringArray(R.array.app_item_status);
        BoxApps.Status status = data.getStatus();
        // The app_item_status array is indexed by Status.ordinal(), so it needs an entry for every
        // Status value; null or Default shows the app name instead. For a status of ordinal 2, the
        // title is states[2].
        blockView.setTitle(status == null || status == BoxApps.Status.Default ? data.getName()
                : states[status.ordinal()]);
        // When the image fails to load, ic_default is shown in the icon view.
        Glide.with(mContext).load(data.getImgUrl()).error(R.drawable.ic_default)
                .into(blockView.getPoster().getIconView());
        // Items that are not downloading get the fixed value 101 instead of a download progress.
        blockView.setProgress(data.isDownloading() ? data.getDownloadProgress() : 101);

        // The badge is chosen in order: not installed, then installed but older than data's
        // versionCode, else the foreground is hidden. For example, data version 5 against
        // installed version 3 shows the new badge.
        if (!SystemUtil.isAvilible(data.getPackageName())) {
            blockView.setForegroundResourceId(R.drawable.fg_apps_item_edge_icon_not_installed);
        } else if (data.getVersionCode() > installedVersion(mContext.getPackageManager(), data.getPackageName())) {
            blockView.setForegroundResourceId(R.drawable.fg_apps_item_edge_icon_new);
        } else {
            blockView.getPoster().setForegroundVisiblity(false);
        }

        // getAdapterPosition is read when the event fires, because the position captured at bind
        // time can be stale after items move.
        blockView.setOnClickListener(v -> mListener.onClick(holder.getAdapterPosition(), data));
        blockView.setOnFocusChangeListener((v, hasFocus) -> {
            blockView.onFucusChange(hasFocus);
            if (hasFocus) {
                BlockViewAnimationUtil.getInstance().getScaleUpBlockViewAnimator(false, v);
                blockView.getPoster().showLight(true);
                mListener.onFocus(holder.getAdapterPosition());
            } else {
                BlockViewAnimationUtil.getInstance().getShrinkBlockViewAnimator(false, v);
            }
            // Runs both when focus is gained and when it is lost, after the scale animation and
            // onFocus.
            mListener.onSelect(data, hasFocus);
        });
    }

    /**
     * Returns 0 for an unknown package, so any positive versionCode counts as newer.
     */
    private static long installedVersion(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mBoxApps == null ? 0 : mBoxApps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final BlockViewImpl mBlockView;

        ViewHolder(View itemView, BlockViewImpl blockView) {
            super(itemView);
            mBlockView = blockView;
        }
    }
}
