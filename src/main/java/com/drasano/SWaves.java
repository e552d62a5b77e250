/*
 * Holds one process-wide SWaves, built by init, with two ids: the app id read from the raw
 * properties resource sw_config, and an id for this install. init must run before sharedAPI is
 * read, because sharedAPI stays null until then. The install id is a random UUID the first time;
 * it is stored through DataRequest under KEY_UNIQUE_ID, so later starts reuse the same value.
 */
package com.drasano;

import android.content.Context;
import android.util.Log;

import com.nordevex.activity.R;
import com.nordevex.util.DataRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * The ids that XSellPage sends: the app id from res/raw/sw_config and an id kept for this install.
 * The app's start sets sharedAPI up.
 */
public class SWaves {
    private static final String TAG = "SWaves";
    private static final String KEY_UNIQUE_ID = "SWaves-UniqueID";

    public static SWaves sharedAPI;

    private final String appid;
    private final String uniqueID;

    public static void init(Context context) {
        sharedAPI = new SWaves(context);
    }

    private SWaves(Context context) {
        Properties config = new Properties();
        // If the read fails, the error is only logged and config stays empty, so appid falls back
        // to "" and the constructor does not throw.
        try (InputStream in = context.getResources().openRawResource(R.raw.sw_config)) {
            config.load(in);
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        appid = config.getProperty("appid", "");

        DataRequest dataRequest = DataRequest.getInstance();
        String id = dataRequest.getString(KEY_UNIQUE_ID, "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            dataRequest.putString(KEY_UNIQUE_ID, id);
        }
        uniqueID = id;
    }

    public String getAppid() {
        return appid;
    }

    public String getUniqueID() {
        return uniqueID;
    }
}
