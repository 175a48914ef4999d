/*
 * Full-screen activity that hosts the native engine: it loads two native libraries when the class
 * loads, measures the display, turns on immersive mode and sets up shared singletons, then hands
 * itself to native code. Pause and resume are forwarded to the background music player and game
 * controller when they exist. Its stored screen size is what Helper reports through getWidthScreen
 * and getHeightScreen.
 */
package com.dratatec.ownengine;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.dratatec.ownengine.io.AssetsLoader;
import com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper;
import com.dratatec.ownengine.sound.OwnBGMPlayer;

@Keep
public class OwnActivity extends Activity {

    static {
        // Loaded in this order when the class is first used, before any native method such as
        // loadJNIHelper can run.
        System.loadLibrary("ownlibxml");
        System.loadLibrary("ownengine");
    }

    public Point size;

    //overide methode

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OwnConWrapper.Initialize(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {

                // getRealSize counts the area under system bars, matching the immersive full
                // screen; the fallback metrics may leave that area out.
                getWindowManager().getDefaultDisplay().getRealSize(size);

            }
            catch (NoSuchMethodError exception) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                size.x = metrics.widthPixels;
                size.y = metrics.heightPixels;
            }
        }
        else
            {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                size.x = metrics.widthPixels;
                size.y = metrics.heightPixels;}

        setImmersive();

        // Both singletons exist before loadJNIHelper runs, so their getInstance calls no longer
        // return null by then.
        AssetsLoader.Initialize(this);
        Helper.Initialize(this);
        loadJNIHelper(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // These singletons may not have been created yet, hence the null checks.
        if (OwnBGMPlayer.getInstance() != null)
        {
            OwnBGMPlayer.getInstance().onPause();
        }

        if(OwnGameController.Instance != null) {
            OwnGameController.Instance.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (OwnBGMPlayer.getInstance() != null)
        {
            OwnBGMPlayer.getInstance().onResume();
        }

        if(OwnGameController.Instance != null) {
            OwnGameController.Instance.resume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // A focus change such as a dialog closing can bring the system bars back, so the flags are
        // applied again whenever focus returns.
        if (hasFocus) setImmersive();
    }




    public int getHeightScreen()
    {
        return size.y;
    }

    public int getWidthScreen()
    {
        return size.x;
    }

    public void exitGame()
    {
        // Ends the process at once; no further lifecycle callbacks such as onPause or onDestroy
        // run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void setImmersive() {
        //IMMERSIVE MODE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again
            // without the flags being cleared.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
    public native void loadJNIHelper(Activity act);

}
