package com.amap.api.location;

import android.location.Location;

/**
 * STAND-IN for AMap location (it can't run under Robolectric): a fix, or an error code.
 */
public class AMapLocation extends Location {

    private final int errorCode;

    public AMapLocation(Location fix, int errorCode) {
        super(fix);
        this.errorCode = errorCode;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }
}
