/*
 * Serializable route record like Route, with a String price and extra pubtime and stoptime longs,
 * but with no wishtime or distance fields. setPoses keeps the caller's list and getPoses returns
 * that same list, so the points are shared and not copied. Every field keeps whatever value it is
 * set to, with no range or order checks.
 */
package com.seldatix.busdock2c.entity;

import java.io.Serializable;
import java.util.List;

//线路
public class Route1 implements Serializable {
    private int id;
    private int cityid;
    private int ownerid;
    private int linetype;
    /**
     * Held as text, so a caller must parse it before doing any arithmetic with it.
     */
    private String price;
    private int votecnt;
    private long raisetime;
    /**
     * pubtime, stoptime and votetime are longs; nothing requires pubtime to be earlier than
     * stoptime.
     */
    private long pubtime;
    private long stoptime;
    private long votetime;
    /**
     * Null until setPoses is called; the list is shared with the caller, not copied.
     */
    private List<Place> poses;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getLinetype() {
        return linetype;
    }

    public void setLinetype(int linetype) {
        this.linetype = linetype;
    }

    public int getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(int ownerid) {
        this.ownerid = ownerid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
    public int getVotecnt() {
        return votecnt;
    }

    public void setVotecnt(int votecnt) {
        this.votecnt = votecnt;
    }

    public long getRaisetime() {
        return raisetime;
    }

    public void setRaisetime(long raisetime) {
        this.raisetime = raisetime;
    }

    public long getPubtime() {
        return pubtime;
    }

    public void setPubtime(long pubtime) {
        this.pubtime = pubtime;
    }

    public long getStoptime() {
        return stoptime;
    }

    public void setStoptime(long stoptime) {
        this.stoptime = stoptime;
    }
    public long getVotetime() {
        return votetime;
    }

    public void setVotetime(long votetime) {
        this.votetime = votetime;
    }

    public List<Place> getPoses() {
        return poses;
    }

    public void setPoses(List<Place> poses) {
        this.poses = poses;
    }

}
