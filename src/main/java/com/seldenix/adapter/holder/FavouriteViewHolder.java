/*
 * Binds a home-feed row that shows a titled, horizontally scrolling list of favourite items. Each
 * onResult call with a Listing sets the label and then installs a new FavoriteAdapter built from
 * that Listing's favourite items.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.FavoriteAdapter;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;
import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.model.feed.Listing;

public class FavouriteViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {
    private RecyclerView recycler;
    private TextView label;
    private Activity activity;
    private AppPreferences progressHelper;
    private HomeFragment2 callback;

    public FavouriteViewHolder(View itemView, Activity activity, HomeFragment2 callback) {
        super(itemView);
        this.activity = activity;
        this.progressHelper = new AppPreferences(activity);
        this.callback = callback;

        recycler = itemView.findViewById(R.id.fav_recycler);
        label = itemView.findViewById(R.id.fav_items);

        // Set once here; every later bind only swaps the adapter, which keeps the horizontal
        // layout.
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void onResult(Labeled any) {
        if(any != null && any instanceof Listing){
            Listing item = (Listing) any;

            // An empty or null title hides the label entirely.
            if(!TextUtils.isEmpty(item.getTitle3())){
                label.setVisibility(View.VISIBLE);
                label.setText(item.getTitle3());
            }else{
                label.setVisibility(View.GONE);
            }

            // Building a new adapter on every bind means nothing carries over from an earlier
            // Listing. Its change listener only writes a log entry.
            FavoriteAdapter adapter = new FavoriteAdapter(activity, item.getFavItems(), callback, new MenuItemHolder.ChangeListener(){
                @Override
                public void onChanged() {
                    DebugLog.Logger.logError("FH", "onNotifyAdapter");
                }
            });
            recycler.setAdapter(adapter);
        }
    }

}
