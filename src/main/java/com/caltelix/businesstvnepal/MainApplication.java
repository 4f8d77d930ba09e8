/*
 * Keeps state for the whole app: a static ad counter, and one Volley request queue that is created
 * on first use. Activities reach the queue through the static getRequestQueue.
 */
package com.caltelix.businesstvnepal;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MainApplication extends Application {

    public static int ADS_COUNT = 0;

    private RequestQueue requestQueue;

    /**
     * The application's one request queue, so its dispatcher threads are started only once.
     */
    public static RequestQueue getRequestQueue(Context context) {
        // The cast only succeeds when this class is the one the manifest declares as the
        // application.
        MainApplication application = (MainApplication) context.getApplicationContext();
        if (application.requestQueue == null) {
            application.requestQueue = Volley.newRequestQueue(application);
        }
        return application.requestQueue;
    }

}
