/*
 * Lets the user pick an image from the gallery or take one with the camera, shows it, and on
 * upload turns it into a Base64 JPEG scaled to the screen width, handed back through the static
 * uploadAtcStrReal. onCreate reads sourceType and mode from the launching intent. Depending on
 * mode, it wires the gallery or camera button and fires it at once. onActivityResult stores the
 * returned picture in bitmap and reveals the upload button. Pressing upload runs UploadTask: its
 * background step builds a JSON array holding the encoded image, and its final step copies that
 * string into uploadAtcStrReal, sets RESULT_OK and finishes.
 */
package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAttachment extends Activity {

    /**
     * Request code for the gallery chooser, matched in onActivityResult; the camera uses the
     * literal 1888 instead.
     */
    public int chooserRequestCode = 1;

    /**
     * Read from the launching intent; selects whether the gallery chooser or the camera opens at
     * start, and any other value opens neither.
     */
    public String mode;

    /**
     * Read from the launching intent and compared with fixed strings with equals, so it must not
     * be null; UploadTask uses it to decide whether the result gets the encoded image.
     */
    public String sourceType;

    public EditText captionInput;
    public Button uploadButton;
    public Button chooseButton;
    public Button cameraButton;
    public ImageView imageView;

    /**
     * Picture chosen or captured, set only by onActivityResult and passed to UploadTask, so an
     * upload needs a picture to have arrived first.
     */
    public Bitmap bitmap;
    public Uri imageUri;
    /**
     * Static so the caller can read it after this activity has finished; holds the Base64 JPEG, or
     * null if reading it back from the JSON failed.
     */
    public static String uploadAtcStrReal;
    public ProgressDialog progressDialog;
    public String caption;

    public static String getSourceType(UploadAttachment attachment) {
        return attachment.sourceType;
    }

    /**
     * JPEG quality 0 gives the smallest, lowest-quality output; Base64.DEFAULT wraps the text into
     * lines of 76 characters.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 0, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Same steps as getStringImage at quality 50; this is the encoding that ends up in the result.
     */
    public String getStringImageReal(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery branch needs both the intent and its data URI, because the picture is read from
        // that URI through the content resolver.
        if (requestCode == chooserRequestCode && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            imageUri = data.getData();

            try {
                bitmap = MediaStore.Images.Media
                        .getBitmap(getContentResolver(), imageUri);

                // Once a picture exists, the caption field is hidden and the preview and upload
                // button appear; upload still reads whatever text captionInput holds.
                captionInput.setVisibility(View.GONE);
                uploadButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);

                imageView.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1888 && resultCode == RESULT_OK) {
            Bitmap bitmapMe = (Bitmap) data.getExtras().get(new String(SDKMethods.deobfuscate(new int[]{1693146272, -569595123, -171015231, -862342990}, new int[]{24, 3, 13, 7})));
            captionInput.setVisibility(View.GONE);
            uploadButton.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            bitmap = bitmapMe;
            imageView.setImageBitmap(bitmapMe);
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Dismissing first keeps the progress dialog from outliving the activity window it belongs
        // to.
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features can only be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Connect.context = this;
        setContentView(R.layout.activity_uploadattachment);

        uploadButton = (Button) this.findViewById(R.id.buttonUpload);
        chooseButton = (Button) this.findViewById(R.id.buttonChoose);
        cameraButton = (Button) this.findViewById(R.id.buttonCamera);
        imageView = (ImageView) this.findViewById(R.id.imageView);
        captionInput = (EditText) this.findViewById(R.id.caption);

        Intent intent = getIntent();

        // Both extras come from getStringExtra, so a missing one is null and the equals calls
        // below throw.
        sourceType = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{1420953392, -434116199, -529354575, -364455317}, new int[]{15, 20, 16, 6})));
        mode = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{28936040, 900412233, 375847834, 1380792492}, new int[]{10, 23, 3, 13})));

        if (sourceType.equals(new String(SDKMethods.deobfuscate(new int[]{834994444, 1182914530, 481332214, -1904046119, -997136329, -1308702914, -951350120, -1957923642, -1169001548, 1876643530, 2111714214, 295598105}, new int[]{2, 20, 15, 21, 5, 9, 20, 19, 3, 11, 3, 14}))))
        {
            intent.getIntExtra(new String(SDKMethods.deobfuscate(new int[]{2041878788, -1200413687, -1756049557, 1748261839, 528949564, 1098629928, 620337254, 295242167}, new int[]{15, 11, 16, 24, 12, 3, 6, 14})), 0);
        }
        else if (sourceType.equals(new String(SDKMethods.deobfuscate(new int[]{641763524, 1159258778, -2009975351, 946191133, -1902375815, -1286970704, 1918122842, 1583311233, 1889390635, 519190233}, new int[]{9, 1, 21, 3, 21, 19, 7, 8, 10, 17}))))
        {
            intent.getIntExtra(new String(SDKMethods.deobfuscate(new int[]{70408789, -818798426, 1080552096, 1477876968, 1705242344, 776702411}, new int[]{6, 15, 5, 6, 24, 2})), 0);
            intent.getIntExtra(new String(SDKMethods.deobfuscate(new int[]{-2064669025, 2018521687, 581298677, -2083232371, 460231206, -2000438733, -1536256236}, new int[]{4, 7, 19, 8, 22, 17, 16})), 0);
        }
        // The listener is set and then fired right away, so the picker opens without a tap while
        // the button can still be used to pick again.
        if (mode.equals(new String(SDKMethods.deobfuscate(new int[]{1336764171, -623351163, -1855775969, -2020361370, 2039895961, 359805377, 2034915409}, new int[]{8, 14, 6, 3, 12, 16, 24}))))
        {
            chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent openGalleryIntent = new Intent();
                    openGalleryIntent.setType(new String(SDKMethods.deobfuscate(new int[]{11840435, 165825960, 2074182996, -951415568, -1317327384, 1587001644, -208464608}, new int[]{15, 5, 10, 5, 11, 15, 7})));
                    openGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(openGalleryIntent, new String(SDKMethods.deobfuscate(new int[]{-676696829, -713347392, -829351133, 1966787474, 482749905, -1367031908, 1092644640, -1474440428, 215194246, -2107957357, 1329192235, 2002755849, -1498996092, -1165282575}, new int[]{13, 11, 6, 9, 17, 21, 16, 23, 17, 11, 6, 20, 12, 7}))), chooserRequestCode);
                }
            });

            chooseButton.callOnClick();
        }
        else if (mode.equals(new String(SDKMethods.deobfuscate(new int[]{-1335631261, 815772838, -759580702, -1531555824, -1854774459, -1672859403}, new int[]{16, 23, 10, 12, 16, 7}))))
        {
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent cameraIntent = new Intent(new String(SDKMethods.deobfuscate(new int[]{1713060196, 1021083196, -1315868517, -1785489888, 1597403066, -556106170, -566704065, -777665264, 590722502, -925283277, -1995027264, 1274177926, 801988963, 1536627485, -1906208799, -1014591090, 225618384, 1037724594, 2037353752, 244237175, 297319281, 1716820659, 1993570320, 1317970964, 1192716537, -1805918346, -1485826073, -2138929523, 2080063931, 2075738725, -2140100111, -500529961, -607189724, 1683477373}, new int[]{20, 17, 18, 11, 8, 14, 9, 13, 10, 14, 12, 8, 8, 15, 16, 2, 2, 14, 16, 3, 10, 12, 14, 4, 5, 20, 6, 9, 8, 10, 9, 15, 4, 20})));
                    // 1888 ties this launch to the camera branch of onActivityResult.
                    startActivityForResult(cameraIntent, 1888);
                }
            });

            cameraButton.performClick();
        }

        // The caption is read on the main thread when tapped, before the task starts running
        // elsewhere.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caption = captionInput.getText().toString();
                new UploadTask().execute(bitmap);
            }
        });

    }
    @Override public void onDestroy() {
        super.onDestroy();
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        finish();
    }

    public final class UploadTask extends AsyncTask<Bitmap, Void, JSONArray> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown indeterminate and cancelable; onBackPressed and onDestroy dismiss it.
            progressDialog = ProgressDialog.show(UploadAttachment.this, getString(R.string.uploading), getString(R.string.loadingBody), true, true);
        }

        @Override
        public JSONArray doInBackground(Bitmap... params) {
            Bitmap inputBitmap = params[0];

            int heightBmp = inputBitmap.getHeight();
            int widthBmp = inputBitmap.getWidth();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;
            // Both factors are screen width over bitmap width, so aspect ratio is kept and the
            // result spans the screen width. Example: a 540×720 bitmap on a 1080-wide screen gives
            // 2.0 and a 1080×1440 image; ceil rounds fractions up.
            double yScale = ((double) screenWidth) / ((double) widthBmp);
            double xScale = ((double) screenWidth) / ((double) widthBmp);
            int scaleHeight = (int) Math.ceil(heightBmp * yScale);
            int scaleWidth = (int) Math.ceil(widthBmp * xScale);
            Bitmap bitmapReal = Bitmap.createScaledBitmap(inputBitmap, scaleWidth, scaleHeight, false);
            String encodedImageReal = getStringImageReal(bitmapReal);
            String encodedImage = "";
            int len = 100;
            // The 100×100 size ignores the source aspect ratio; true turns on filtering while
            // scaling.
            Bitmap newBitmap = Bitmap.createScaledBitmap(inputBitmap, len, len, true);

            encodedImage = getStringImage(newBitmap);

            JSONArray attachments = new JSONArray();
            // Only one sourceType value puts an entry in the array; for any other value an empty
            // array is returned.
            if (getSourceType(UploadAttachment.this).equals(new String(SDKMethods.deobfuscate(new int[]{1653799598, -482978417, -858871481, 1624417035, -342029094, -1910694106, -1722607244, -674401566, 1091445241, 809077817, 150965911, -2080338639, 418304057, -1748411794, -637081447, -565576153}, new int[]{19, 12, 17, 17, 19, 14, 6, 8, 24, 10, 5, 5, 13, 6, 9, 22}))))
            {
                attachments = new JSONArray();
                JSONObject image = new JSONObject();

                try {

                    image.put(new String(SDKMethods.deobfuscate(new int[]{282528664, 1339242844, -1455989775, 1350892236, 765750379, -328831600, 295091695, -291462714, -1059953191, 1444757900, -1046487790}, new int[]{12, 7, 6, 1, 18, 5, 18, 9, 17, 2, 6})), encodedImageReal);
                    attachments.put(image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return attachments;
        }

        @Override
        public void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            // Same comparison as in doInBackground, so on this branch index 0 exists unless put
            // failed there.
            if (sourceType.equals(new String(SDKMethods.deobfuscate(new int[]{1653799598, -482978417, -858871481, 1624417035, -342029094, -1910694106, -1722607244, -674401566, 1091445241, 809077817, 150965911, -2080338639, 418304057, -1748411794, -637081447, -565576153}, new int[]{19, 12, 17, 17, 19, 14, 6, 8, 24, 10, 5, 5, 13, 6, 9, 22}))))
            {
                String real = null;
                try {
                    real = result.getJSONObject(0).getString(new String(SDKMethods.deobfuscate(new int[]{282528664, 1339242844, -1455989775, 1350892236, 765750379, -328831600, 295091695, -291462714, -1059953191, 1444757900, -1046487790}, new int[]{12, 7, 6, 1, 18, 5, 18, 9, 17, 2, 6})));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stays null if the lookup failed; RESULT_OK is set either way within this branch.
                uploadAtcStrReal = real;

                UploadAttachment.this.setResult(RESULT_OK);
            }

            // Runs after every upload; when sourceType did not match no result was set, so the
            // caller gets the default RESULT_CANCELED.
            finish();

        }

    }

}
