/*
 * Creates posters: keeps the given context and inflater, and each getAppsitemPoster call inflates
 * a fresh apps_item_poster layout and wraps it in a new APPsitemPoster.
 */
package xu.two.tv.appmain.view.poster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import tvmarket.app.R;

public class PosterManager {

    Context mContext = null;
    LayoutInflater mLayoutInflater = null;

    public  PosterManager(Context context,LayoutInflater layoutInflater){
        initPosters(context,layoutInflater);
    }
    private void initPosters(Context context,LayoutInflater layoutInflater  ) {
        mContext = context;
        mLayoutInflater=layoutInflater;
    }

    public BasePoster getAppsitemPoster(){
        // Inflated without a parent, so the caller must attach the view itself.
        View view= mLayoutInflater.inflate(R.layout.apps_item_poster, null,false);
        return new APPsitemPoster(mContext, view);
    }
}
