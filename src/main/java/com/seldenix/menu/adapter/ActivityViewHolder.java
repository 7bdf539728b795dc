/*
 * Holds a row view for a list whose onResult ignores every value, so the row shows only what its
 * layout inflates.
 */
package com.seldenix.menu.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;

public class ActivityViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {
    private Activity activity;
    public ActivityViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    @Override
    public void onResult(Labeled any) {

    }
}
