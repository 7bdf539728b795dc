/*
 * Caches a row's FlowLayout and the LinearLayout around it, both found once when the holder is
 * built, so binding code can put child views into the flow on each bind without looking them up
 * again.
 */
package com.seldenix.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.seldenix.R;
import com.nex3z.flowlayout.FlowLayout;

public class CloudHolder extends RecyclerView.ViewHolder {
    private LinearLayout cloudContainer;
    FlowLayout flowLayout;

    public CloudHolder(View itemView) {
        super(itemView);
        flowLayout = itemView.findViewById(R.id.cloud_ll);
        cloudContainer = itemView.findViewById(R.id.linear_cloud_ll);
    }

    public LinearLayout getCloudContainer() {
        return cloudContainer;
    }

    public FlowLayout getFlowLayout() {
        return flowLayout;
    }
}
