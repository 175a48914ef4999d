package com.dratatec.ownengine;

import androidx.annotation.Keep;

/**
 * The game loop's switch: pause and resume go straight to the native engine.
 */
@Keep
public class OwnGameController {
    public static OwnGameController Instance;

    public static void Initialize() {
        Instance = new OwnGameController();
    }

    /**
     * Native methods: the engine library must be loaded before these are called.
     */
    public native void pause();
    public native void resume();
}
