/*
 * Renders one option group as a column of inflated rows, each with an Add/Remove toggle, and keeps
 * a running count of chosen options against the group's minimum and maximum. bindTemplate reads
 * the limits and flag from the group, and then addOptions rebuilds the rows and counts the options
 * the model already marks as selected. Each toggle flips the option's selected state and reports
 * it to the HomeFragment listener or to a SearchActivity host. It may also set the app-wide
 * MappingState.currentMappingId. validateQty reads the count that these clicks maintain, so its
 * answer only means something after a bind.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.SearchActivity;
import com.seldenix.menu.adapter.MenuItemHolder;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.MappingState;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomizeViewHolder3 extends RecyclerView.ViewHolder {

    private static final String TAG = "x";
    private MenuItemHolder.RefreshCallback selection = null;
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout divLayout;
    private TextView errorText, titleText;
    private LinearLayout customCheckLayout;
    /**
     * These limits apply before any bind; bindTemplate replaces both with values parsed from the
     * group.
     */
    private int minQty = 1;
    private int maxQty = 1;
    /**
     * Building the rows sets this count to the options already selected; after that only the
     * click handler changes it.
     */
    private int currentQty = 0;
    private HomeFragment listener;
    private TextView optionText;
    private TextView selectText;
    private LinearLayout specialCheckLayout;
    private HashMap<String, String> tags = new HashMap<>();
    /**
     * Set from the group's title on bind; only the exact string "1" makes the group's options
     * mapping options.
     */
    private String mappingFlag = "0";
    private List<MenuItem2> items = new ArrayList<>();
    private Activity activity;
    private List<CategoryNode> templates;
    private MappingState.SelectionCallback callback;

    public CustomizeViewHolder3(final View itemView, Activity activity, List<CategoryNode> templates,
                                HomeFragment listener, MappingState.SelectionCallback callback) {
        super(itemView);
        this.activity = activity;
        this.templates = templates;
        this.listener = listener;
        this.callback = callback;
        errorText = (TextView) itemView.findViewById(R.id.error_txt);
        optionText = (TextView) itemView.findViewById(R.id.option_txt);
        selectText = (TextView) itemView.findViewById(R.id.select_txt);
        specialCheckLayout = (LinearLayout) itemView.findViewById(R.id.special_check_ll);
        titleText = (TextView) itemView.findViewById(R.id.template_title_txt);
        divLayout = (LinearLayout) itemView.findViewById(R.id.div_ll);
        customCheckLayout = (LinearLayout) itemView.findViewById(R.id.cust_check_ll);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null group, or one with no children, returns at once and leaves the views, limits and
     * count from whatever this reused holder showed before.
     */
    public void bindTemplate(CategoryNode template) {
        if (template != null && template.getChildren() != null && !template.getChildren().isEmpty()) {
            divLayout.setVisibility(View.VISIBLE);
            titleText.setText(template.getTitle());
            // The maximum comes from the group's code and the minimum from its name; a text that
            // is not a whole number makes Integer.parseInt throw NumberFormatException out of this
            // bind.
            maxQty = Integer.parseInt(template.getCode());
            minQty = Integer.parseInt(template.getName());
            mappingFlag = template.getTitle();
            // A maximum of zero or less hides the hint line.
            if (maxQty > 0) {
                optionText.setText("You can choose only " + maxQty + " option(s)");
                optionText.setVisibility(View.VISIBLE);
            } else {
                optionText.setVisibility(View.GONE);
            }
            addOptions(template.getChildren());
        }
    }

    private void addOptions(List<MenuItem2> options) {
        // Old rows and the count are cleared first because holders are reused: without this, rows
        // from an earlier group would pile up and the count would start from a stale value.
        customCheckLayout.removeAllViews();
        currentQty = 0;
        for (int k = 0; k < options.size(); k++) {
            // Copied into a final local so each row's click handler acts on its own option.
            final int index = k;
            View view = activity.getLayoutInflater().inflate(R.layout.customize_checkbox_layout, null);
            LinearLayout checkLayout = (LinearLayout) view.findViewById(R.id.check_ll);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.topping_checkbox);
            TextView custText = (TextView) view.findViewById(R.id.cust_txt);
            final TextView addText = (TextView) view.findViewById(R.id.menu_add_txt);
            final ImageView addIcon = (ImageView) view.findViewById(R.id.add_img);
            TextView toppingPriceTXt = (TextView) view.findViewById(R.id.topping_price_txt);
            // This local hides the field of the same name; only the inflated row's own divider is
            // hidden here, not the group's.
            LinearLayout divLayout = (LinearLayout) view.findViewById(R.id.div_ll);
            divLayout.setVisibility(View.GONE);


            checkBox.setText(options.get(k).getItemName());
            toppingPriceTXt.setText(activity.getString(R.string.rupee_symbol) + options.get(k).getSp());
            custText.setText(options.get(k).getItemName());
            LinearLayout specialCheckLayout = (LinearLayout) view.findViewById(R.id.special_ll);

            checkLayout.setVisibility(View.VISIBLE);
            specialCheckLayout.setVisibility(View.GONE);

            // a template flagged "1" passes its flag on to every option
            if (!TextUtils.isEmpty(mappingFlag) && mappingFlag.equals("1")) {
                // This writes into the option model itself; the click handler later treats an
                // amount of "1" as the mark of an option that drives
                // MappingState.currentMappingId.
                options.get(k).setAmount("1");
            }

            // The row starts in the state the model already holds, and each selected option adds
            // one to the count. Example: three options with two already selected leave currentQty
            // at 2 before any click.
            if (!options.get(k).isSelected()) {
                AppUtil.setBackgroundDrawable(activity, addIcon, R.drawable.ic_check_box_outline_blank_black_24dp);
                AppUtil.setBackgroundDrawable(activity, addText, R.drawable.rounded_corner_app_color);
                addText.setTextColor(Color.WHITE);
                addText.setText("Add");
            } else {
                currentQty++;
                AppUtil.setBackgroundDrawable(activity, addIcon, R.drawable.ic_check_box_black_24dp);
                AppUtil.setBackgroundDrawable(activity, addText, R.drawable.rectangle_border_app_color);
                addText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                addText.setText("Remove");
            }
            // Padding is applied after the background drawables so the button ends with the 15dp
            // by 5dp spacing.
            addText.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5),
                    AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));

            addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Logger.logError(TAG, "QTY:: maxQty - " + maxQty);
                    Logger.logError(TAG, "QTY:: minQty - " + minQty);
                    Logger.logError("CUST", "menu_add_txt onclick - " + options.get(index).isSelected());

                    // The branch is chosen by the model's selected flag rather than by the button
                    // text.
                    if (!options.get(index).isSelected()) {
                        // no more selections once the template's maximum is reached
                        if (currentQty == maxQty) {
                            // Example: with maxQty 2 and two options chosen, a third Add shows
                            // this toast and returns with the option, the button and the count
                            // unchanged.
                            AppUtil.showToast(activity,
                                    "You can only choose " + maxQty + " option(s)");
                            return;
                        }
                        AppUtil.setBackgroundDrawable(activity, addIcon, R.drawable.ic_check_box_black_24dp);
                        AppUtil.setBackgroundDrawable(activity, addText, R.drawable.rectangle_border_app_color);
                        addText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                        addText.setText("Remove");
                        options.get(index).setSelected(true);
                        // The caller must supply either a HomeFragment listener or a
                        // SearchActivity host, since the else branch calls the listener directly.
                        if (listener == null && activity instanceof SearchActivity) {
                            ((SearchActivity) activity).addSearchItem(options.get(index));
                        } else {
                            listener.onItemAdded(options.get(index));
                        }
                        // The amount must be non-null here. Only options whose amount is "1", such
                        // as those of a group flagged "1", set the app-wide mapping id, and a
                        // later such add overwrites an earlier one.
                        if (options.get(index).getAmount().equals("1")) {
                            MappingState.currentMappingId = options.get(index).getId();
                            Logger.logError(TAG, "currentMappingId 1 - " + MappingState.currentMappingId);
                        }

                        // The count rises only after the add has been reported, so a blocked add
                        // never changes it.
                        currentQty++;
                        Logger.logError(TAG, "QTY:: currentQty - " + currentQty);
                    } else {
                        AppUtil.setBackgroundDrawable(activity, addIcon, R.drawable.ic_check_box_outline_blank_black_24dp);
                        AppUtil.setBackgroundDrawable(activity, addText, R.drawable.rounded_corner_app_color);
                        addText.setTextColor(Color.WHITE);
                        addText.setText("Add");
                        options.get(index).setSelected(false);

                        if (listener == null && activity instanceof SearchActivity) {
                            ((SearchActivity) activity).removeSearchItem(options.get(index));
                        } else {
                            listener.onItemRemoved(options.get(index));
                        }

                        // Removing a mapping option resets the shared id to "0", whichever option
                        // last set it.
                        if (options.get(index).getAmount().equals("1")) {
                            MappingState.currentMappingId = "0";
                            Logger.logError(TAG, "currentMappingId 2 - " + MappingState.currentMappingId);
                        }
                        currentQty--;
                        Logger.logError(TAG, "QTY:: currentQty - " + currentQty);
                        // Falling below the minimum only warns, and the removal still stands.
                        // Example: with minQty 1 and one option chosen, removing it drops
                        // currentQty to 0 and shows this toast.
                        if (currentQty < minQty) {
                            AppUtil.showToast(activity,
                                    "Please choose minimum " + minQty + " option to continue");
                        }

                    }
                    // Reapplied because both branches swap the background drawable.
                    addText.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5),
                            AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                }
            });

            // Tapping anywhere on the row runs the same handler as the button, so both paths share
            // one limit check.
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addText.performClick();
                }
            });

            customCheckLayout.addView(view);
        }

    }

    /**
     * Returns true when at least minQty options are chosen and otherwise shows the error line;
     * example: minQty 1 with nothing chosen returns false. The maximum is not checked here, since
     * the click handler already stops adds at it.
     */
    public boolean validateQty() {
        Logger.logError(TAG, "checkForQty:: currentQty - " + currentQty +
                "      minQty - " + minQty + "     maxQty - " + maxQty);

        if (currentQty >= minQty) {
            return true;
        } else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("* Choose atleast " + minQty + " items");
            return false;
        }
    }


}
