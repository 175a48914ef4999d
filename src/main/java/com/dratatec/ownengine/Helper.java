/*
 * Gives game code one object, built by Initialize around the OwnActivity, for leaving the game,
 * opening links, store pages and the app settings screen, and sharing pictures. A picture to share
 * comes from an asset path or a raw pixel array. shareIt then writes it as a JPEG to external
 * storage and opens a share chooser. On Android 6.0 and later, if write permission is missing, the
 * bitmap and text are parked in tempBitmap and text and permission is requested with code 2100.
 * resumeShare repeats the check and shares the parked pair, which shareIt clears once the chooser
 * starts.
 */
package com.dratatec.ownengine;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.Keep;
import androidx.core.app.ActivityCompat;

import com.dratatec.ownengine.io.AssetsLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@Keep
public class Helper {
    public OwnActivity activity;
    public Bitmap tempBitmap;
    public String text;


    /**
     * Null until Initialize runs; OwnActivity.onCreate calls it.
     */
    public static Helper Instance;

    public Helper (OwnActivity activity) {
        this.activity = activity;
    }

    public static void Initialize(OwnActivity activity)
    {
        Instance = new Helper(activity);
    }

    public static Helper getInstance()
    {
        return Instance;
    }


    public void doExit(){
        activity.exitGame();
    }

    public boolean isInstallApp(String appUri) {
        return OwnUtilities.getInstance().isInstallApp(activity, appUri);
    }

    public void openLink(String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * If the package is installed, its named activity is started directly with request code 5000.
     * Otherwise its Play Store page opens with referrerName as utm_source, where %3D is the encoded
     * "=".
     */
    public void openMeGoSwan(String api, String activityName,String messageFrom,String referrerName) {
        if(OwnUtilities.getInstance().isInstallApp(activity,api))
        {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(new ComponentName(api, activityName));
            i.putExtra("Message", messageFrom);
            activity.startActivityForResult(i, 5000);
        }else{
            openLink("https://play.google.com/store/apps/details?id="+api+"&referrer=utm_source%3D"+referrerName);
        }

    }

    public void openSettings()
    {
        Intent intent = new Intent(Settings
                .ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK lets the settings screen open as a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void shareCustomImage(String imagePath, String text) {

        AssetsLoader loader = AssetsLoader.getInstance();
        Bitmap bitmap = loader.loadImageBmp(imagePath);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                this.tempBitmap = bitmap;
                this.text = text;
                ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2100);
            }else{
                shareIt(bitmap,text);
            }
        } else {
            shareIt(bitmap,text);
        }
    }

    /**
     * No effect unless both parked values are set; if permission is still missing it asks again
     * and keeps the pair.
     */
    public void resumeShare() {
        if(this.tempBitmap != null && this.text != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2100);
                }else{
                    shareIt(this.tempBitmap,this.text);
                }
            } else {
                shareIt(this.tempBitmap,this.text);
            }
        }

    }

    public int getHeightScreen()
    {
       return activity.getHeightScreen();
    }

    public int getWidthScreen()
    {
        return activity.getWidthScreen();
    }

    public void shareIt(Bitmap bitmap, String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Always writes the same file, so each share overwrites the previous picture; mkdir
        // creates only the last directory level.
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard, "GBC_FOTO");
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, "shareFoto.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps full detail in the shared image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Without a written picture there is nothing to share.
            return;
        }


        Uri uri = Uri.fromFile(file);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("image/jpeg");
        activity.startActivityForResult(Intent.createChooser(shareIntent, "Bagikan di.."), 2101);
        // Cleared only after a successful write, so a failed write leaves the pair for resumeShare
        // to retry.
        tempBitmap = null;
        this.text = null;
    }

    /**
     * Rows are read top to bottom with stride width and no flip, unlike shareScreen; pix needs at
     * least width×height entries.
     */
    public void shareScreenV2(int[] pix, String text,int width,int height) {

        Bitmap bitmap = Bitmap.createBitmap( width,
                height, Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pix, 0, width, 0, 0, width, height);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                this.tempBitmap = bitmap;
                this.text = text;
                ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2100);
            }else{
                shareIt(bitmap,text);
            }
        } else {
            shareIt(bitmap,text);
        }
    }

    public void shareScreen(int[] pix, String text) {
        // Example: on a 4×3 screen p is 12 and the start offset p−w is 8, so bitmap row 0 comes
        // from pix[8..11] and row 1 from pix[4..7], the stride of −4 stepping back one row each
        // time.
        int p = getWidthScreen() * getHeightScreen();
        int w = getWidthScreen();
        Bitmap bitmap = Bitmap.createBitmap( getWidthScreen(),
                getHeightScreen(), Bitmap.Config.ARGB_8888);

        // start at the last row with a negative stride to flip the image vertically
        bitmap.setPixels(pix, p - w, -w, 0, 0, w, getHeightScreen());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                this.tempBitmap = bitmap;
                this.text = text;
                ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2100);
            }else{
                shareIt(bitmap,text);
            }
        } else {
            shareIt(bitmap,text);
        }
    }

}
