/*
 * Tests ordering from a photo of a shopping list. uploadList walks from the home banner into the
 * image picker library and answers its gallery request with a small PNG written to the cache. It
 * then passes the picker's result back to home and uploads from the preview screen, which starts
 * the order screen. One test orders for pickup after choosing a slot in a bottom sheet. The other
 * adds an address through the API, picks it in the address screen, and makes the server fail one
 * order so that checkout has to be pressed twice.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.seldenix.activity.AddressActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.ImagePreviewActivity;
import com.seldenix.activity.PlaceOrderActivity;
import com.seldenix.backend.ShopServer;
import com.seldenix.fragment.SlotSelectorSheetFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Job 23: order from a shopping-list photo. */
public class ShoppingListJobTest extends AppTest {

    @Test
    public void photoOfTheListIsUploadedAndOrderedForPickupInASlot() throws Exception {
        PlaceOrderActivity place = uploadList("9000500001", "5505");
        View root = place.findViewById(R.id.food_container);
        System.out.println("Screen: PlaceOrderActivity | " + texts(root));
        // Before any slot is chosen, the action text asks for one.
        assertEquals("Select Delivery Slot", ((TextView) place.findViewById(R.id.order_cta_txt)).getText().toString());
        // Pickup is chosen first; the checkout tap then opens the slot sheet, found below by its
        // tag slotSheet.
        place.findViewById(R.id.pickup_ll).performClick();
        place.findViewById(R.id.checkout_ll).performClick();
        // Idling the main looper runs the pending fragment transaction; without it,
        // findFragmentByTag would not yet find the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        SlotSelectorSheetFragment slots = (SlotSelectorSheetFragment) place.getSupportFragmentManager().findFragmentByTag("slotSheet");
        System.out.println("Screen: slot sheet | " + texts(slots.getView()));
        // select_txt confirms the slot the sheet offers. After another idle, the second checkout
        // places the order, and the test waits for the success sheet.
        slots.getView().findViewById(R.id.select_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: PlaceOrderActivity | " + texts(root));
        place.findViewById(R.id.checkout_ll).performClick();
        waitUntil(() -> place.getSupportFragmentManager().findFragmentByTag("successSheet") != null);
        Fragment sheet = place.getSupportFragmentManager().findFragmentByTag("successSheet");
        System.out.println("Screen: success sheet | " + texts(sheet.getView()));
        assertTrue(texts(sheet.getView()).contains("Order Placed Successfully"));
    }

    @Test
    public void deliveryAsksForAnAddressFirstAndAFailedOrderCanBePlacedAgain() throws Exception {
        PlaceOrderActivity place = uploadList("9000500002", "5504");
        AppPreferences session = new AppPreferences(app());
        // The address is created directly through the API with the session's contact id, mapping
        // id and token, so the address screen has it to list.
        RetrofitClient.createApi().getAddAddressApi(session.getContact().getContactId(), "5504", session.getContact().getContactMappingId(),
                "Lane 7, Koregaon Park", "", "Koregaon Park", "Pune", "Maharashtra", "411001", "9000500002", "",
                "List Tester", "18.5380", "73.8930", "0", session.getContact().getToken()).execute();
        TextView cta = place.findViewById(R.id.order_cta_txt);
        assertEquals("Select Delivery Address", cta.getText().toString());
        place.findViewById(R.id.checkout_ll).performClick();
        // With no address chosen, checkout starts AddressActivity for a result. The test builds
        // that activity from the same intent, taps select beside the new address, and relays the
        // result to the order screen.
        ShadowActivity.IntentForResult toAddresses = shadowOf(place).getNextStartedActivityForResult();
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, toAddresses.intent).setup().get();
        waitUntil(() -> texts(addresses.getWindow().getDecorView()).contains("Lane 7, Koregaon Park"));
        near(addresses.getWindow().getDecorView(), R.id.select_button, "Lane 7, Koregaon Park").performClick();
        shadowOf(place).receiveResult(toAddresses.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: PlaceOrderActivity | " + texts(place.findViewById(R.id.food_container)));
        assertEquals("Place Order", cta.getText().toString());

        // A server error hides the loader and leaves the order to be placed again.
        ShopServer.failOnce("createUploadedListOrder");
        place.findViewById(R.id.checkout_ll).performClick();
        // A failed request produces no success sheet to wait for, so the wait is on the loader
        // view gif_ll being hidden instead. The absence of the sheet is then asserted before the
        // second checkout.
        waitUntil(() -> !place.findViewById(R.id.gif_ll).isShown());
        assertEquals(null, place.getSupportFragmentManager().findFragmentByTag("successSheet"));
        place.findViewById(R.id.checkout_ll).performClick();
        waitUntil(() -> place.getSupportFragmentManager().findFragmentByTag("successSheet") != null);
    }

    /** From the home feed's banner through the picker and the preview's upload to the order screen. */
    static PlaceOrderActivity uploadList(String phone, String storeId) throws Exception {
        // The banner is tapped through the crousel_img that near returns for its caption inside
        // home_recycler_v2, after inFeed has been called with the same caption and view id.
        HomeActivity home = openHome(signIn(phone, "List Tester"), storeId);
        inFeed(home, "Send us your shopping list", R.id.crousel_img);
        near(home.findViewById(R.id.home_recycler_v2), R.id.crousel_img, "Send us your shopping list").performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(home).getNextStartedActivityForResult();
        // Home starts the picker library's own activity for a result, and that activity in turn
        // requests a gallery pick with ACTION_GET_CONTENT, which the test answers itself.
        assertEquals(ImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult toGallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toGallery.intent.getAction());
        // A blank 40 by 60 PNG is written to the app cache and returned as the gallery's pick. The
        // stream is closed before the Uri is handed over so that the file is complete when the
        // picker reads it.
        File photo = new File(app().getCacheDir(), "list.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Results travel in two hops: the gallery's result goes to the picker, then the picker's
        // own result code and data go to home, which then starts the preview.
        shadowOf(picker).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(home).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ImagePreviewActivity preview = follow(home, ImagePreviewActivity.class);
        System.out.println("Screen: ImagePreviewActivity | " + texts(preview.getWindow().getDecorView()));
        preview.findViewById(R.id.upload_txt).performClick();
        // Upload finishes the preview and starts the order screen from it. The idle before
        // returning lets that screen's pending main-thread work run, so callers see it settled.
        waitUntil(() -> preview.isFinishing());
        PlaceOrderActivity place = follow(preview, PlaceOrderActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return place;
    }

}
