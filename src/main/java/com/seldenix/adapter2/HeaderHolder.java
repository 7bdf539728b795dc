/*
 * Keeps references to a section header's title text and its divider view, resolved once at
 * construction, so binding code can set the title and show or hide the divider.
 */
package com.seldenix.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldenix.R;

public class HeaderHolder extends RecyclerView.ViewHolder {

    TextView headerTitle;
    View divider;

    public HeaderHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.div);
        headerTitle = itemView.findViewById(R.id.header_title_txt);
    }

    public View getDivider() {
        return divider;
    }

    public TextView getHeaderTitle() {
        return headerTitle;
    }
}
