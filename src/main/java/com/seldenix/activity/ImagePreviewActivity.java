/*
 * Shows an image returned by the image picker library and, when the user taps upload, posts it as
 * a multipart form along with the stored contact's phone number and mapping id. onCreate sets up
 * the session, reads the picked image's URI and file from the launching intent, then wires the
 * buttons and shows the preview. The upload runs asynchronously behind a progress dialog. A
 * response with status 1 is handed to PlaceOrderActivity and this screen closes.
 */
package com.seldenix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.R;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.response.FileResponse;
import com.github.dhaval2404.imagepicker.ImagePicker;

import java.io.File;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImagePreviewActivity extends BaseActivity {

    private ImageView previewImage;
    private TextView uploadText, cancelText;
    private Uri imageUri;
    private File imageFile;
    private ProgressDialog progressDialog2;
    private AppPreferences session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.image_preview_activity);
       // Created before bindViews so uploadImage can read the customer and business from it.
       session = new AppPreferences(this);
       setActionBarTitle("Upload Parachi");
       setHomeButtonEnabled(true);
       setActionBarElevation(1);
       // Must run before bindViews, because bindViews reads imageUri to decide whether to show a
       // preview.
       setupActionBar();
       bindViews();
    }

   private void setupActionBar() {
       Intent intent = getIntent();
       if(intent != null && intent.getExtras() != null) {
           // Whenever the intent has any extras, "extra.file_path" is read with toString, so it is
           // expected to be present; the loop then logs every key in the bundle.
           DebugLog.Logger.logError("ImagePreview", "getExtras - " + intent.getExtras().get("extra.file_path").toString());
           Set<String> k = intent.getExtras().keySet();
           for(String s : k) {
               DebugLog.Logger.logError("ImagePreview", s + " is a key in the bundle - " + intent.getExtras().get(s));
           }
           // imageUri is used only for display and imageFile only for upload; with no extras both
           // stay null, so the preview is blank and tapping upload shows the toast.
           imageUri = Uri.parse(intent.getExtras().get("extra.file_path").toString());
           imageFile = ImagePicker.Companion.getFile(intent);
       }
   }

   private void bindViews() {
       previewImage = findViewById(R.id.preview_img);
       uploadText = findViewById(R.id.upload_txt);
       cancelText = findViewById(R.id.cancel_txt);
       cancelText.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
       uploadText.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Guards the upload path, since building the request body needs a non-null file.
               if(imageFile == null) {
                   Toast.makeText(ImagePreviewActivity.this, "Image not found!",  Toast.LENGTH_SHORT).show();
               } else {
                   uploadImage();
               }
           }
       });
       DebugLog.Logger.logError("ImagePreview", "imageUri- " + imageUri);
       if(imageUri != null)
           previewImage.setImageURI(imageUri);
   }

   private void uploadImage() {
       // When no connection is reported, this returns before the dialog is shown or any request is
       // built.
       if (!AppUtil.checkInternet(this, true, false)) {
           return;
       }
       progressDialog2 = AppUtil.createProgressDialog(this, "Loading", "Please wait while we upload..", false);
       progressDialog2.show();
       RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
       MultipartBody.Part imgBody = MultipartBody.Part.createFormData("file", imageFile.getName(), requestBody);
       // The phone number, mapping id and business id all come from the session's stored contact
       // and business, each sent as a plain-text form part.
       RequestBody mobile_no = RequestBody.create(MediaType.parse("text/plain"), session.getContact().getPhone());
       RequestBody contact_mapping_id = RequestBody.create(MediaType.parse("text/plain"), session.getContact().getContactMappingId());
       RequestBody user_place = RequestBody.create(MediaType.parse("text/plain"), "5503");
       Call<FileResponse> ff = RetrofitClient.createApi().uploadParachiApi(session.getBusiness().getId(),
               imgBody, mobile_no, contact_mapping_id, user_place);
       // enqueue returns at once; each callback dismisses the dialog, so it never stays open after
       // the call ends.
       ff.enqueue(new Callback<FileResponse>() {
           @Override
           public void onResponse(Call<FileResponse> call, Response<FileResponse> response) {
               progressDialog2.dismiss();
               // An unsuccessful HTTP response or a status other than 1 only closes the dialog,
               // leaving the user on this screen to try again.
               if (response != null && response.isSuccessful()) {
                   if(response.body().getStatus() == 1) {
                       // SUCCESS
                       Intent placeOrderIntent = new Intent(ImagePreviewActivity.this, PlaceOrderActivity.class);
                       // Passing the body as an extra requires FileResponse to be Serializable or
                       // Parcelable.
                       placeOrderIntent.putExtra("upload_model", response.body());
                       startActivity(placeOrderIntent);
                       finish();
                   }
               }
           }
           @Override
           public void onFailure(Call<FileResponse> call, Throwable t) {
               // A network or conversion failure closes the dialog without telling the user.
               progressDialog2.dismiss();
           }
       });
   }
}
