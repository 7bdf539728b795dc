package com.seldenix.helper;

import android.app.Activity;
import android.os.Bundle;

import com.seldenix.activity.BaseActivity;
import com.seldenix.fragment.CartManager;
import com.seldenix.fragment.CartSheetFragment;
import com.seldenix.fragment.VariantSheetFragment;
import com.seldenix.model.MenuItem2;
import com.seldenix.adapter2.MenuItemHolder;

public class MenuDialogs {

    /**
     * The sheet gets the item through its arguments and cartManager and listener through
     * setCallbacks. The activity must be a BaseActivity or the cast throws.
     */
    public static void showMenuItemDialog(Activity activity, CartManager cartManager, MenuItem2 menuItemModel, MenuItemHolder.ChangeListener listener) {
        CartSheetFragment cartSheet = new CartSheetFragment();
        cartSheet.setCallbacks(cartManager, listener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu_item_model", menuItemModel);
        cartSheet.setArguments(bundle);
        cartSheet.show(((BaseActivity)activity).getSupportFragmentManager(), cartSheet.getTag());
    }

    public static void showOfferDialog(Activity activity, CartManager homeFragment, MenuItem2 menuItemModel, MenuItemHolder.ChangeListener listener){
        VariantSheetFragment menuSheet = new VariantSheetFragment();
        // Callbacks are set on the instance, not in the bundle, so a sheet rebuilt by the system
        // comes back without them and closes.
        menuSheet.setCallbacks(homeFragment, listener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu_item_model", menuItemModel);
        menuSheet.setArguments(bundle);
        menuSheet.show(((BaseActivity)activity).getSupportFragmentManager(), menuSheet.getTag());
    }
}
