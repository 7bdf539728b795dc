/*
 * Builds the customization panel for one menu entry inside a RecyclerView row. It shows
 * single-choice options for variants and add/remove rows for extras, which can be grouped under
 * section headers. bind picks one of three layouts from the isSectioned and isV2 flags, then fills
 * two containers by inflating one child view per entry. A tap on an add/remove row flips that
 * entry's selected flag, restyles the row and passes the entry to the host the constructor was
 * given: a SearchActivity, a MenuItemDetailActivity, a HomeFragment or a HomeFragment2. A variant
 * tap instead stores the pick in the static MenuItemHolder.selectedItem and then runs the optional
 * refresh callback.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.MenuItemDetailActivity;
import com.seldenix.activity.SearchActivity;
import com.seldenix.menu.adapter.MenuItemHolder;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Has eight constructors: one pair for each of four host types. In each pair, one constructor
 * takes a refresh callback and the other takes the isV2 and isSectioned flags. Each constructor
 * assigns exactly one host field, so the other three stay null.
 */
public class CustomizeViewHolder2 extends RecyclerView.ViewHolder {
   /**
    * Used to inflate child rows and to read strings, colors and drawables. Both populate methods
    * also test its runtime type when routing an add.
    */
   private Activity activity;
   /**
    * The click handlers test the host fields in a fixed order and call the first one that is not
    * null. Since only one is assigned, that order decides nothing unless the activity type test
    * comes first.
    */
   private HomeFragment itemCallback;
   private SearchActivity searchActivity;
   private MenuItemDetailActivity menuDetailActivity;
   private List<MenuItem2> items;
   private TextView selectTxt;
   private RadioGroup spRadioGroup;
   /**
    * Holds the inflated variant rows. It is cleared at every bind and again inside
    * populateSpecialOptions.
    */
   private LinearLayout specialCheckLayout;
   private TextView titleTxt;
   private LinearLayout dividerLayout;
   /**
    * Holds the section headers and the add/remove rows. Both populate methods clear it first, so
    * only the rows from the last call remain.
    */
   private LinearLayout custCheckLayout;
   /**
    * -2 is LayoutParams.WRAP_CONTENT, used for both width and height.
    */
   private LinearLayout.LayoutParams layoutParams;
   private HomeFragment2 itemSelectionListener;
   private boolean multiSelect;
   /**
    * Only the flag constructors set isV2 and isSectioned. Holders built with a refresh callback
    * leave both false, so they always take the default branch of bind.
    */
   private boolean isV2;
   private boolean isSectioned;
   /**
    * Only the callback constructors set this. It is run after a variant is picked.
    */
   private MenuItemHolder.RefreshCallback listener=null;

   /**
    * Detail-screen host with a refresh callback. Both layout flags stay false, so bind shows the
    * item name, its variants and its extras.
    */
   public CustomizeViewHolder2(View view, Activity activity, List<MenuItem2> items, MenuItemDetailActivity detailActivity, boolean multiSelect, MenuItemHolder.RefreshCallback listener) {
      super(view);
      this.activity = activity;
      this.items = items;
      this.menuDetailActivity = detailActivity;
      this.multiSelect = multiSelect;
      this.listener = listener;
      // All eight constructors look up these same six ids once, so bind can reuse the views each
      // time the holder is recycled.
      this.selectTxt = (TextView)view.findViewById(R.id.select_txt);
      this.spRadioGroup = (RadioGroup)view.findViewById(R.id.sp_rg);
      this.specialCheckLayout = (LinearLayout)view.findViewById(R.id.special_check_ll);
      this.titleTxt = (TextView)view.findViewById(R.id.template_title_txt);
      this.dividerLayout = (LinearLayout)view.findViewById(R.id.div_ll);
      this.custCheckLayout = (LinearLayout)view.findViewById(R.id.cust_check_ll);
      this.layoutParams = new LinearLayout.LayoutParams(-2, -2);
   }

   /**
    * Detail-screen host with explicit layout flags. No refresh callback is set, so variant taps
    * only update the shared selection.
    */
   public CustomizeViewHolder2(View view, Activity activity, List<MenuItem2> items, MenuItemDetailActivity detailActivity, boolean multiSelect, boolean isV2, boolean isSectioned) {
      super(view);
      this.activity = activity;
      this.items = items;
      this.menuDetailActivity = detailActivity;
      this.multiSelect = multiSelect;
      this.isV2 = isV2;
      this.isSectioned = isSectioned;
      this.selectTxt = (TextView)view.findViewById(R.id.select_txt);
      this.spRadioGroup = (RadioGroup)view.findViewById(R.id.sp_rg);
      this.specialCheckLayout = (LinearLayout)view.findViewById(R.id.special_check_ll);
      this.titleTxt = (TextView)view.findViewById(R.id.template_title_txt);
      this.dividerLayout = (LinearLayout)view.findViewById(R.id.div_ll);
      this.custCheckLayout = (LinearLayout)view.findViewById(R.id.cust_check_ll);
      this.layoutParams = new LinearLayout.LayoutParams(-2, -2);
   }

   /**
    * Search-screen host with a refresh callback. The host is stored in searchActivity, which the
    * remove paths test first.
    */
   public CustomizeViewHolder2(View view, Activity activity, List<MenuItem2> items, SearchActivity detailActivity, boolean multiSelect, MenuItemHolder.RefreshCallback listener) {
      super(view);
      this.activity = activity;
      this.items = items;
      this.searchActivity = detailActivity;
      this.multiSelect = multiSelect;
      this.listener = listener;
      this.selectTxt = (TextView)view.findViewById(R.id.select_txt);
      this.spRadioGroup = (RadioGroup)view.findViewById(R.id.sp_rg);
      this.specialCheckLayout = (LinearLayout)view.findViewById(R.id.special_check_ll);
      this.titleTxt = (TextView)view.findViewById(R.id.template_title_txt);
      this.dividerLayout = (LinearLayout)view.findViewById(R.id.div_ll);
      this.custCheckLayout = (LinearLayout)view.findViewById(R.id.cust_check_ll);
      this.layoutParams = new LinearLayout.LayoutParams(-2, -2);
   }

   /**
    * Search-screen host with explicit layout flags and no refresh callback.
    */
   public CustomizeViewHolder2(View view, Activity activity, List<MenuItem2> items, SearchActivity detailActivity, boolean multiSelect, boolean isV2, boolean isSectioned) {
      super(view);
      this.activity = activity;
      this.items = items;
      this.searchActivity = detailActivity;
      this.multiSelect = multiSelect;
      this.isV2 = isV2;
      this.isSectioned = isSectioned;
      this.selectTxt = (TextView)view.findViewById(R.id.select_txt);
      this.spRadioGroup = (RadioGroup)view.findViewById(R.id.sp_rg);
      this.specialCheckLayout = (LinearLayout)view.findViewById(R.id.special_check_ll);
      this.titleTxt = (TextView)view.findViewById(R.id.template_title_txt);
      this.dividerLayout = (LinearLayout)view.findViewById(R.id.div_ll);
      this.custCheckLayout = (LinearLayout)view.findViewById(R.id.cust_check_ll);
      this.layoutParams = new LinearLayout.LayoutParams(-2, -2);
   }

   /**
    * HomeFragment host with a refresh callback. Selections go to onItemAdded and onItemRemoved.
    */
   public CustomizeViewHolder2(View view, Activity activity, List<MenuItem2> items, HomeFragment itemCallback, boolean multiSelect, MenuItemHolder.RefreshCallback listener) {
      super(view);
      this.activity = activity;
      this.items = items;
      this.itemCallback = itemCallback;
      this.multiSelect = multiSelect;
      this.listener = listener;
      this.selectTxt = (TextView)view.findViewById(R.id.select_txt);
      this.spRadioGroup = (RadioGroup)view.findViewById(R.id.sp_rg);
      this.specialCheckLayout = (LinearLayout)view.findViewById(R.id.special_check_ll);
      this.titleTxt = (TextView)view.findViewById(R.id.template_title_txt);
      this.dividerLayout = (LinearLayout)view.findViewById(R.id.div_ll);
      this.custCheckLayout = (LinearLayout)view.findViewById(R.id.cust_check_ll);
      this.layoutParams = new LinearLayout.LayoutParams(-2, -2);
   }

   public CustomizeViewHolder2(View view, Activity activity, List<MenuItem2> items, HomeFragment itemCallback, boolean multiSelect, boolean isV2, boolean isSectioned) {
      super(view);
      this.activity = activity;
      this.items = items;
      this.itemCallback = itemCallback;
      this.multiSelect = multiSelect;
      this.isV2 = isV2;
      this.isSectioned = isSectioned;
      this.selectTxt = (TextView)view.findViewById(R.id.select_txt);
      this.spRadioGroup = (RadioGroup)view.findViewById(R.id.sp_rg);
      this.specialCheckLayout = (LinearLayout)view.findViewById(R.id.special_check_ll);
      this.titleTxt = (TextView)view.findViewById(R.id.template_title_txt);
      this.dividerLayout = (LinearLayout)view.findViewById(R.id.div_ll);
      this.custCheckLayout = (LinearLayout)view.findViewById(R.id.cust_check_ll);
      this.layoutParams = new LinearLayout.LayoutParams(-2, -2);
   }

   /**
    * HomeFragment2 host with a refresh callback. Selections go to addCartItem and removeCartItem.
    */
   public CustomizeViewHolder2(View view, Activity activity, List<MenuItem2> items, HomeFragment2 itemSelectionListener, boolean multiSelect, MenuItemHolder.RefreshCallback listener) {
      super(view);
      this.activity = activity;
      this.items = items;
      this.itemSelectionListener = itemSelectionListener;
      this.multiSelect = multiSelect;
      this.listener = listener;
      this.selectTxt = (TextView)view.findViewById(R.id.select_txt);
      this.spRadioGroup = (RadioGroup)view.findViewById(R.id.sp_rg);
      this.specialCheckLayout = (LinearLayout)view.findViewById(R.id.special_check_ll);
      this.titleTxt = (TextView)view.findViewById(R.id.template_title_txt);
      this.dividerLayout = (LinearLayout)view.findViewById(R.id.div_ll);
      this.custCheckLayout = (LinearLayout)view.findViewById(R.id.cust_check_ll);
      this.layoutParams = new LinearLayout.LayoutParams(-2, -2);
   }

   public CustomizeViewHolder2(View view, Activity activity, List<MenuItem2> items, HomeFragment2 itemSelectionListener, boolean multiSelect, boolean isV2, boolean isSectioned) {
      super(view);
      this.activity = activity;
      this.items = items;
      this.itemSelectionListener = itemSelectionListener;
      this.multiSelect = multiSelect;
      this.isV2 = isV2;
      this.isSectioned = isSectioned;
      this.selectTxt = (TextView)view.findViewById(R.id.select_txt);
      this.spRadioGroup = (RadioGroup)view.findViewById(R.id.sp_rg);
      this.specialCheckLayout = (LinearLayout)view.findViewById(R.id.special_check_ll);
      this.titleTxt = (TextView)view.findViewById(R.id.template_title_txt);
      this.dividerLayout = (LinearLayout)view.findViewById(R.id.div_ll);
      this.custCheckLayout = (LinearLayout)view.findViewById(R.id.cust_check_ll);
      this.layoutParams = new LinearLayout.LayoutParams(-2, -2);
   }

   /**
    * Rebuilds the row for item, and does nothing when item is null. isSectioned is tested before
    * isV2, so a holder with both flags uses the sectioned layout. Example in the default layout:
    * an item with 2 variants and 3 extras gets 2 single-choice rows in specialCheckLayout and 3
    * add/remove rows in custCheckLayout.
    */
   public void bind(MenuItem2 item) {
      if (item != null) {
         // Drops child views from an earlier bind, so a recycled holder does not show the previous
         // entry's rows.
         this.specialCheckLayout.removeAllViews();
         this.custCheckLayout.removeAllViews();
         if (this.isSectioned) {
            this.dividerLayout.setVisibility(View.GONE);
            // In this layout the header shows the item's section name, not its item name.
            this.titleTxt.setText(item.getSectionName());
            List<MenuItem2> sectionItemList = new ArrayList();
            sectionItemList.add(item);
            // A null or empty template leaves both containers empty, with only the section title
            // shown.
            if (item.getTemplate() != null && !item.getTemplate().isEmpty()) {
               // Only the first template entry decides the layout. If it has sub-items, every
               // entry is drawn as a titled section. If it has none, all entries are drawn as one
               // flat list, as does a null sub-item list. The get(0) call is reached only after the
               // non-empty check above.
               if (((MenuItem2)item.getTemplate().get(0)).getItems() != null && ((MenuItem2)item.getTemplate().get(0)).getItems().size() > 0) {
                  List<MenuItem2> itemList = item.getTemplate();

                  // clear any previous selection before the sections are rebuilt
                  for(int i = 0; i < itemList.size(); ++i) {
                     // Entries with no sub-items are skipped here, because only sub-item flags are
                     // reset.
                     if (((MenuItem2)itemList.get(i)).getItems() != null && ((MenuItem2)itemList.get(i)).getItems().size() > 0) {
                        for(int j = 0; j < ((MenuItem2)itemList.get(i)).getItems().size(); ++j) {
                           ((MenuItem2)((MenuItem2)itemList.get(i)).getItems().get(j)).setSelected(false);
                        }
                     }
                  }

                  // The flags were just cleared, so every row in populateSections starts in the
                  // Add state. Selection flags set on these sub-items before this bind are lost.
                  this.populateSections(itemList);
               } else {
                  // Flat layout: the divider plus the first entry's section name act as the single
                  // header over all entries.
                  this.dividerLayout.setVisibility(View.VISIBLE);
                  this.titleTxt.setText(((MenuItem2)item.getTemplate().get(0)).getSectionName());
                  this.populateCheckboxes(item.getTemplate(), true);
               }
            }
         } else if (this.isV2) {
            // The bound item itself becomes the only add/remove row, with no header. Toggling that
            // row changes the item's own selected flag.
            this.dividerLayout.setVisibility(View.GONE);
            List<MenuItem2> sectionItemList = new ArrayList();
            sectionItemList.add(item);
            this.populateCheckboxes(sectionItemList, false);
         } else {
            // Variants become single-choice rows and extras become add/remove rows. Either part is
            // skipped when its list is null or empty.
            this.dividerLayout.setVisibility(View.VISIBLE);
            this.titleTxt.setText(item.getItemName());
            if (item.getVariants() != null && item.getVariants().size() > 0) {
               this.populateSpecialOptions(item.getVariants());
            }

            if (item.getItems() != null && item.getItems().size() > 0) {
               this.populateCheckboxes(item.getItems(), false);
            }
         }
      }

   }

   /**
    * Builds one single-choice row per variant. The click handler keeps only one button checked by
    * checking the tapped one and unchecking the rest. Building also writes the first variant into
    * the static MenuItemHolder.selectedItem, so every bind of a row with variants resets that
    * shared pick to this row's first variant.
    */
   private void populateSpecialOptions(List<MenuItem2> list) {
      this.specialCheckLayout.removeAllViews();
      // Holds every button from this build so the shared click logic can uncheck the others.
      RadioButton[] rd = new RadioButton[list.size()];

      for(int i = 0; i < list.size(); ++i) {
         View view = this.activity.getLayoutInflater().inflate(R.layout.customize_checkbox_layout, null);
         LinearLayout specialLayout = (LinearLayout)view.findViewById(R.id.special_ll);
         rd[i] = (RadioButton)view.findViewById(R.id.rd);
         TextView customText = (TextView)view.findViewById(R.id.special_cust_txt);
         TextView priceText = (TextView)view.findViewById(R.id.special_price_txt);
         LinearLayout checkLayout = (LinearLayout)view.findViewById(R.id.check_ll);
         // the option's index doubles as its view id so the click handler can find it
         rd[i].setId(i);
         // The click listener sits on the row, not the button, so the row's id is the one onClick
         // reads.
         specialLayout.setId(i);
         customText.setText((list.get(i)).getItemName());
         // Shows the rupee string followed by getSp(). For example, a getSp() of 120 shows the
         // symbol and then 120.
         priceText.setText(this.activity.getString(R.string.rupee_symbol) + ((MenuItem2)list.get(i)).getSp());
         // Default pick: the first option is checked and stored as the shared selection before any
         // tap.
         if (i == 0) {
            MenuItemHolder.selectedItem = (MenuItem2)list.get(0);
            rd[i].setChecked(true);
         } else {
            rd[i].setChecked(false);
         }

         // One layout file holds both row kinds. Hiding the check part leaves only the radio part
         // visible.
         checkLayout.setVisibility(View.GONE);
         specialLayout.setVisibility(View.VISIBLE);
         // Example with three variants: tapping the second row gives v.getId() == 1. rd[1] is
         // checked, rd[0] and rd[2] are unchecked, selectedItem becomes list.get(1), and then the
         // refresh callback runs if one is set.
         specialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               int id = v.getId();

               for(int i = 0; i < list.size(); ++i) {
                  if (id == i) {
                     MenuItemHolder.selectedItem = (MenuItem2)list.get(i);
                     rd[i].setChecked(true);
                  } else {
                     rd[i].setChecked(false);
                  }
               }

               // listener is null for holders built with the flag constructors, so for them a tap
               // only updates selectedItem.
               if (listener != null) {
                  listener.onComplete();
               }

            }
         });
         this.specialCheckLayout.addView(view);
      }

      this.specialCheckLayout.setVisibility(View.VISIBLE);
   }

   /**
    * For each section, adds one header view and then one add/remove row per sub-item, all into
    * custCheckLayout. A section whose getItems() is null gets its header and no rows.
    */
   private void populateSections(final List<MenuItem2> list) {
      // Clears old rows so a second call does not append to the first call's headers and rows.
      this.custCheckLayout.removeAllViews();

      for(int i = 0; i < list.size(); ++i) {
         DebugLog.Logger.logError("CS", "addSectionFirst items value - " + ((MenuItem2)list.get(i)).getItemName());
         // Headers are inflated from divider_layout. The local dividerLayout and titleTxt hide the
         // fields of the same name and point to the new header, not to the holder's own views.
         View view = this.activity.getLayoutInflater().inflate(R.layout.divider_layout, null);
         LinearLayout dividerLayout = (LinearLayout)view.findViewById(R.id.div_ll);
         TextView titleTxt = (TextView)view.findViewById(R.id.template_title_txt);
         dividerLayout.setVisibility(View.VISIBLE);
         titleTxt.setText(((MenuItem2)list.get(i)).getItemName());
         this.custCheckLayout.addView(view);
         DebugLog.Logger.logError("CS", "addSectionFirst items - " + (((MenuItem2)list.get(i)).getItems() == null ? 0 : ((MenuItem2)list.get(i)).getItems().size()));
         // The row listeners capture this list and read and write the selected flag on these same
         // objects, so a later bind sees what was tapped.
         final List<MenuItem2> subItems = ((MenuItem2)list.get(i)).getItems();

         // The null test in the loop condition lets a section with no sub-items add only its
         // header.
         for(int j = 0; subItems != null && j < subItems.size(); ++j) {
            DebugLog.Logger.logError("CS", "addSectionFirst items value - " + ((MenuItem2)subItems.get(j)).getItemName());
            view = this.activity.getLayoutInflater().inflate(R.layout.customize_checkbox_layout, null);
            LinearLayout checkLayout = (LinearLayout)view.findViewById(R.id.check_ll);
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.topping_checkbox);
            TextView customText = (TextView)view.findViewById(R.id.cust_txt);
            final TextView addText = (TextView)view.findViewById(R.id.menu_add_txt);
            final ImageView addImage = (ImageView)view.findViewById(R.id.add_img);
            TextView priceText = (TextView)view.findViewById(R.id.topping_price_txt);
            LinearLayout divLayout = (LinearLayout)view.findViewById(R.id.div_ll);
            DebugLog.Logger.logError("VV", "VV:: isV2 - " + this.isV2);
            // Both branches hide the row's own divider; only the logged text differs.
            if (this.getAdapterPosition() == 0 && this.isV2) {
               DebugLog.Logger.logError("VV", "VV:: VISIBLE");
               divLayout.setVisibility(View.GONE);
            } else {
               DebugLog.Logger.logError("VV", "VV:: GONE");
               divLayout.setVisibility(View.GONE);
            }

            // The name is written to both the checkbox label and the text view, whichever one the
            // layout shows.
            checkBox.setText((subItems.get(j)).getItemName());
            priceText.setText(this.activity.getString(R.string.rupee_symbol) + ((MenuItem2)subItems.get(j)).getSp());
            customText.setText((subItems.get(j)).getItemName());
            LinearLayout specialLayout = (LinearLayout)view.findViewById(R.id.special_ll);
            // Shows the add/remove part of the shared layout and hides its radio part.
            checkLayout.setVisibility(View.VISIBLE);
            specialLayout.setVisibility(View.GONE);
            final int itemIndex;
            // Sets the starting style from the model flag. An unselected entry gets an empty box
            // and a filled "Add" button with white text (-1 is opaque white). A selected entry
            // gets a checked box and an outlined "Remove" button in the primary color.
            if (!((MenuItem2)subItems.get(j)).isSelected()) {
               AppUtil.setBackgroundDrawable(this.activity, addImage, R.drawable.ic_check_box_outline_blank_black_24dp);
               AppUtil.setBackgroundDrawable(this.activity, addText, R.drawable.rounded_corner_app_color);
               addText.setTextColor(-1);
               addText.setText("Add");
            } else {
               AppUtil.setBackgroundDrawable(this.activity, addImage, R.drawable.ic_check_box_black_24dp);
               AppUtil.setBackgroundDrawable(this.activity, addText, R.drawable.rectangle_border_app_color);
               addText.setTextColor(this.activity.getResources().getColor(R.color.colorPrimary));
               addText.setText("Remove");
            }

            // Padding is set after the background because replacing a background can replace the
            // view's padding with the drawable's. It is 15 dp on the sides and 5 dp at top and
            // bottom, converted to pixels for the screen.
            addText.setPadding(AppUtil.dpToPx(this.activity, 15), AppUtil.dpToPx(this.activity, 5), AppUtil.dpToPx(this.activity, 15), AppUtil.dpToPx(this.activity, 5));
            // Copied into a final local so each listener keeps its own row index j.
            itemIndex = j;
            // Toggles the sub-item. An unselected one becomes selected, is restyled as "Remove"
            // and is reported as added. A selected one goes back to "Add" and is reported as
            // removed. Adds go to the activity when it is a SearchActivity, otherwise to
            // itemSelectionListener, menuDetailActivity, then itemCallback. Removes test
            // searchActivity, itemCallback, itemSelectionListener, then menuDetailActivity. Each
            // tap calls at most one receiver, and none when all are null.
            addText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  DebugLog.Logger.logError("CUST", "menu_add_txt onclick - " + ((MenuItem2)subItems.get(itemIndex)).isSelected());
                  // The flag is read when the tap happens, not when the row was built, so repeated
                  // taps alternate between add and remove.
                  if (!((MenuItem2)subItems.get(itemIndex)).isSelected()) {
                     AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_black_24dp);
                     AppUtil.setBackgroundDrawable(activity, addText, R.drawable.rectangle_border_app_color);
                     addText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                     addText.setText("Remove");
                     ((MenuItem2)subItems.get(itemIndex)).setSelected(true);
                     if (activity != null && activity instanceof SearchActivity) {
                        ((SearchActivity)activity).addSearchItem((MenuItem2)subItems.get(itemIndex));
                     } else if (itemSelectionListener != null) {
                        itemSelectionListener.addCartItem((MenuItem2)subItems.get(itemIndex));
                     } else if (menuDetailActivity != null) {
                        menuDetailActivity.addItem((MenuItem2)subItems.get(itemIndex));
                     } else if (itemCallback != null) {
                        itemCallback.onItemAdded((MenuItem2)subItems.get(itemIndex));
                     }
                  } else {
                     AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_outline_blank_black_24dp);
                     AppUtil.setBackgroundDrawable(activity, addText, R.drawable.rounded_corner_app_color);
                     addText.setTextColor(-1);
                     addText.setText("Add");
                     ((MenuItem2)subItems.get(itemIndex)).setSelected(false);
                     if (searchActivity != null) {
                        searchActivity.removeSearchItem((MenuItem2)subItems.get(itemIndex));
                     } else if (itemCallback != null) {
                        itemCallback.onItemRemoved((MenuItem2)subItems.get(itemIndex));
                     } else if (itemSelectionListener != null) {
                        itemSelectionListener.removeCartItem((MenuItem2)subItems.get(itemIndex));
                     } else if (menuDetailActivity != null) {
                        menuDetailActivity.removeItem((MenuItem2)subItems.get(itemIndex));
                     }
                  }

                  // Set again after the restyle, for the same reason as at build time.
                  addText.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
               }
            });
            final TextView addTextView = addText;
            // tapping anywhere on the row acts like the add/remove button
            checkLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  addTextView.performClick();
               }
            });
            // Handles the checkbox itself. Checking reports an add and unchecking reports a
            // remove, testing searchActivity, itemCallback, itemSelectionListener, then
            // menuDetailActivity. Unlike the add/remove button, it does not change the selected
            // flag or restyle the row.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (isChecked) {
                     if (searchActivity != null) {
                        searchActivity.addSearchItem((MenuItem2)subItems.get(itemIndex));
                     } else if (itemCallback != null) {
                        itemCallback.onItemAdded((MenuItem2)subItems.get(itemIndex));
                     } else if (itemSelectionListener != null) {
                        itemSelectionListener.addCartItem((MenuItem2)subItems.get(itemIndex));
                     } else if (menuDetailActivity != null) {
                        menuDetailActivity.addItem((MenuItem2)subItems.get(itemIndex));
                     }
                  } else if (searchActivity != null) {
                     ((SearchActivity)activity).removeSearchItem((MenuItem2)subItems.get(itemIndex));
                  } else if (itemCallback != null) {
                     itemCallback.onItemRemoved((MenuItem2)subItems.get(itemIndex));
                  } else if (itemSelectionListener != null) {
                     itemSelectionListener.removeCartItem((MenuItem2)subItems.get(itemIndex));
                  } else if (menuDetailActivity != null) {
                     menuDetailActivity.removeItem((MenuItem2)subItems.get(itemIndex));
                  }

               }
            });
            // Each row is appended right after its section header, so the screen order follows the
            // template order.
            this.custCheckLayout.addView(view);
         }
      }

   }

   /**
    * Builds one add/remove row per entry of list into custCheckLayout, with no headers. Row state
    * is read from and written to the MenuItem2 objects in list. In the isV2 layout that is the
    * bound item itself, and in the default layout it is the item's extras.
    */
   private void populateCheckboxes(final List<MenuItem2> list, boolean addSection) {
      // Drops rows from populateSections or from an earlier call, so only this list's rows remain.
      this.custCheckLayout.removeAllViews();

      for(int i = 0; i < list.size(); ++i) {
         View view = this.activity.getLayoutInflater().inflate(R.layout.customize_checkbox_layout, null);
         LinearLayout checkLayout = (LinearLayout)view.findViewById(R.id.check_ll);
         CheckBox checkBox = (CheckBox)view.findViewById(R.id.topping_checkbox);
         TextView customText = (TextView)view.findViewById(R.id.cust_txt);
         final TextView addText = (TextView)view.findViewById(R.id.menu_add_txt);
         final ImageView addImage = (ImageView)view.findViewById(R.id.add_img);
         TextView priceText = (TextView)view.findViewById(R.id.topping_price_txt);
         LinearLayout divLayout = (LinearLayout)view.findViewById(R.id.div_ll);
         DebugLog.Logger.logError("VV", "VV:: isV2 - " + this.isV2);
         // As in populateSections, both branches hide the row's divider.
         if (this.getAdapterPosition() == 0 && this.isV2) {
            DebugLog.Logger.logError("VV", "VV:: VISIBLE");
            divLayout.setVisibility(View.GONE);
         } else {
            DebugLog.Logger.logError("VV", "VV:: GONE");
            divLayout.setVisibility(View.GONE);
         }

         checkBox.setText((list.get(i)).getItemName());
         priceText.setText(this.activity.getString(R.string.rupee_symbol) + ((MenuItem2)list.get(i)).getSp());
         customText.setText((list.get(i)).getItemName());
         LinearLayout specialLayout = (LinearLayout)view.findViewById(R.id.special_ll);
         checkLayout.setVisibility(View.VISIBLE);
         specialLayout.setVisibility(View.GONE);
         // Uses the same starting style rule as populateSections: an empty box with "Add", or a
         // checked box with "Remove".
         if (!list.get(i).isSelected()) {
            AppUtil.setBackgroundDrawable(this.activity, addImage, R.drawable.ic_check_box_outline_blank_black_24dp);
            AppUtil.setBackgroundDrawable(this.activity, addText, R.drawable.rounded_corner_app_color);
            addText.setTextColor(-1);
            addText.setText("Add");
         } else {
            AppUtil.setBackgroundDrawable(this.activity, addImage, R.drawable.ic_check_box_black_24dp);
            AppUtil.setBackgroundDrawable(this.activity, addText, R.drawable.rectangle_border_app_color);
            addText.setTextColor(this.activity.getResources().getColor(R.color.colorPrimary));
            addText.setText("Remove");
         }

         addText.setPadding(AppUtil.dpToPx(this.activity, 15), AppUtil.dpToPx(this.activity, 5), AppUtil.dpToPx(this.activity, 15), AppUtil.dpToPx(this.activity, 5));
         final int itemIndex;
         // Each listener keeps its own copy of i.
         itemIndex = i;
         // Adds go to the SearchActivity when itemCallback is null and the activity is one;
         // otherwise to itemSelectionListener, then menuDetailActivity, and finally itemCallback.
         // Removes use the same order as in populateSections. Example: with a HomeFragment host,
         // itemCallback is set and the other hosts are null, so an add reaches onItemAdded and a
         // remove reaches onItemRemoved.
         addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               DebugLog.Logger.logError("CUST", "menu_add_txt onclick - " + ((MenuItem2)list.get(itemIndex)).isSelected());
               if (!((MenuItem2)list.get(itemIndex)).isSelected()) {
                  AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_black_24dp);
                  AppUtil.setBackgroundDrawable(activity, addText, R.drawable.rectangle_border_app_color);
                  addText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                  addText.setText("Remove");
                  ((MenuItem2)list.get(itemIndex)).setSelected(true);
                  if (itemCallback == null && activity instanceof SearchActivity) {
                     ((SearchActivity)activity).addSearchItem((MenuItem2)list.get(itemIndex));
                  } else if (itemSelectionListener != null) {
                     itemSelectionListener.addCartItem((MenuItem2)list.get(itemIndex));
                  } else if (menuDetailActivity != null) {
                     menuDetailActivity.addItem((MenuItem2)list.get(itemIndex));
                  } else {
                     itemCallback.onItemAdded((MenuItem2)list.get(itemIndex));
                  }
               } else {
                  AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_outline_blank_black_24dp);
                  AppUtil.setBackgroundDrawable(activity, addText, R.drawable.rounded_corner_app_color);
                  addText.setTextColor(-1);
                  addText.setText("Add");
                  ((MenuItem2)list.get(itemIndex)).setSelected(false);
                  if (searchActivity != null) {
                     searchActivity.removeSearchItem((MenuItem2)list.get(itemIndex));
                  } else if (itemCallback != null) {
                     itemCallback.onItemRemoved((MenuItem2)list.get(itemIndex));
                  } else if (itemSelectionListener != null) {
                     itemSelectionListener.removeCartItem((MenuItem2)list.get(itemIndex));
                  } else if (menuDetailActivity != null) {
                     menuDetailActivity.removeItem((MenuItem2)list.get(itemIndex));
                  }
               }

               // Padding is restored after the background change, as at build time.
               addText.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
            }
         });
         final TextView addTextView = addText;
         // tapping anywhere on the row acts like the add/remove button
         checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               addTextView.performClick();
            }
         });
         // Same checkbox routing as in populateSections. It reports adds and removes without
         // touching the selected flag or the row style.
         checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked) {
                  if (searchActivity != null) {
                     searchActivity.addSearchItem((MenuItem2)list.get(itemIndex));
                  } else if (itemCallback != null) {
                     itemCallback.onItemAdded((MenuItem2)list.get(itemIndex));
                  } else if (itemSelectionListener != null) {
                     itemSelectionListener.addCartItem((MenuItem2)list.get(itemIndex));
                  } else if (menuDetailActivity != null) {
                     menuDetailActivity.addItem((MenuItem2)list.get(itemIndex));
                  }
               } else if (searchActivity != null) {
                  ((SearchActivity)activity).removeSearchItem((MenuItem2)list.get(itemIndex));
               } else if (itemCallback != null) {
                  itemCallback.onItemRemoved((MenuItem2)list.get(itemIndex));
               } else if (itemSelectionListener != null) {
                  itemSelectionListener.removeCartItem((MenuItem2)list.get(itemIndex));
               } else if (menuDetailActivity != null) {
                  menuDetailActivity.removeItem((MenuItem2)list.get(itemIndex));
               }

            }
         });
         // Rows are appended in list order.
         this.custCheckLayout.addView(view);
      }

   }
}
