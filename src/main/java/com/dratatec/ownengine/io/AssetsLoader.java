package com.dratatec.ownengine.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Keep;

import com.dratatec.ownengine.OwnActivity;

import java.io.File;
import java.io.InputStream;

/**
 * Finds the engine's files: documents in the app's private files folder, images in its assets.
 */
@Keep
public class AssetsLoader {
    /**
     * Null until Initialize is called; getInstance never creates it.
     */
    public static AssetsLoader Instance;
    public OwnActivity activity;

    public AssetsLoader(OwnActivity activity) {
        this.activity = activity;
    }

    public static void Initialize(OwnActivity activity) {
        Instance = new AssetsLoader(activity);
    }

    public static AssetsLoader getInstance() {
        return Instance;
    }

    /**
     * The path is only built: the file need not exist.
     */
    public String getFullPathForDoc(String name) {
        return new File(activity.getFilesDir(), name).getAbsolutePath();
    }

    /**
     * Returns null when the asset is missing or is not an image.
     */
    public Bitmap loadImageBmp(String path) {
        // The stream is closed whether decoding succeeds or throws.
        try (InputStream in = activity.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
