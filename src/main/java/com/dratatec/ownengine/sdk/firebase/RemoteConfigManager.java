/*
 * Wraps Firebase Remote Config behind a lazily created shared instance. Callers register defaults
 * with putDefaults, then call startInitialize, which pushes them and starts an asynchronous fetch.
 * The completion callback activates fetched values and sets the isFinish and isSuccess flags that
 * callers poll. The typed getters read the active values, which are the registered defaults until
 * a fetch is activated.
 */
package com.dratatec.ownengine.sdk.firebase;

import androidx.annotation.Keep;

import com.google.android.gms.internal.firebase_remote_config.zzag;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dratatec.ownengine.BuildConfig;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

@Keep
public class RemoteConfigManager {
    public static RemoteConfigManager Instance;
    public FirebaseRemoteConfig remoteConfig;
    public HashMap<String, Object> defaults;
    public boolean isFinish;
    public boolean isSuccess;

    public RemoteConfigManager(){
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(BuildConfig.DEBUG)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        // In debug builds developer mode is on, and the remote config library's internal logger is
        // raised to CONFIG level for more detail.
        if(configSettings.isDeveloperModeEnabled()){
            Logger logger = Logger.getLogger(zzag.class.getName());
            logger.setLevel(Level.CONFIG);
        }

        defaults = new HashMap<>();

        isFinish = false;
        isSuccess = false;
    }

    public static RemoteConfigManager getInstance(){
        if(Instance == null){
            Instance = new RemoteConfigManager();
        }

        return Instance;
    }

    public boolean getBoolean(String key){
        return this.remoteConfig.getBoolean(key);
    }

    public long getLong(String key){
        return this.remoteConfig.getLong(key);
    }

    public String getString(String key) {
        return this.remoteConfig.getString(key);
    }

    public boolean isFinish(){
        return this.isFinish;
    }

    public boolean isSuccess(){
        return this.isSuccess;
    }

    /**
     * Defaults reach Remote Config only when startInitialize runs, so every putDefaults call must
     * come before it; a repeated key keeps its last value.
     */
    public void putDefaults(String key, String value){
        this.defaults.put(key, value);
    }

    public void putDefaults(String key, boolean value){
        this.defaults.put(key, value);
    }

    public void putDefaults(String key, long value){
        this.defaults.put(key, value);
    }

    public void startInitialize(long minimumFetchInterval){
        remoteConfig.setDefaults(this.defaults);
        remoteConfig.fetch(minimumFetchInterval).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if(task.isSuccessful()){
                    remoteConfig.activateFetched();
                    isSuccess = true;
                }
                isFinish = true;
            }
        });
    }
}
