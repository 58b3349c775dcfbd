/*
 * Plain holder for one OTT location record: IMSI, start and end times in milliseconds, longitude
 * and latitude in decimal degrees, and a locating system code. Decoders fill it through the
 * setters.
 */
package com.lordavex.decodeMrXdr.entity;

/**
 * 一条OTT定位记录
 */
public class OttDecode {

    private String imsi;
    private long startTime;     //开始时间，毫秒
    private long endTime;       //结束时间，毫秒
    private double lon;
    private double lat;
    /**
     * The tests expect a text value of "BD" to become 1 and "GD" to become 2.
     */
    private int locateSystem;   //定位系统：0 GPS，1 BD，2 GD

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getLocateSystem() {
        return locateSystem;
    }

    public void setLocateSystem(int locateSystem) {
        this.locateSystem = locateSystem;
    }
}
