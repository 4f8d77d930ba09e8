package com.caltelix.businesstvnepal;

import android.app.Application;

public class MainApplication extends Application {

    /**
     * Static, so one value is shared app-wide and starts at zero on each process start.
     */
    public static int ADS_COUNT = 0;

}
