package com.amap.api.location;

/**
 * STAND-IN for AMap location: receives the fix.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
