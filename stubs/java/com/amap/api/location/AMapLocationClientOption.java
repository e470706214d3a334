package com.amap.api.location;

/**
 * STAND-IN for AMap location: the settings RecommendFragment makes. The stand-in keeps them;
 * it reports the device's last fix once per start whatever they say.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;
    /**
     * Nothing here reads these fields back: this stub has no getters, while AMap's class lets each
     * setting be read.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean gpsFirst, needAddress, onceLocation, onceLocationLatest, sensorEnable, wifiActiveScan,
            locationCacheEnable;
    private long httpTimeOut, interval;

    public static void setLocationProtocol(AMapLocationProtocol value) { protocol = value; }
    public void setLocationMode(AMapLocationMode value) { locationMode = value; }
    public void setGpsFirst(boolean value) { gpsFirst = value; }
    public void setHttpTimeOut(long value) { httpTimeOut = value; }
    public void setInterval(long value) { interval = value; }
    public void setNeedAddress(boolean value) { needAddress = value; }
    public void setOnceLocation(boolean value) { onceLocation = value; }
    public void setOnceLocationLatest(boolean value) { onceLocationLatest = value; }
    public void setSensorEnable(boolean value) { sensorEnable = value; }
    public void setWifiActiveScan(boolean value) { wifiActiveScan = value; }
    public void setLocationCacheEnable(boolean value) { locationCacheEnable = value; }
}
