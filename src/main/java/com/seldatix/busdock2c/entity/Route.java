/*
 * Serializable route record with ids, a linetype, a wishtime text, a distance, a vote count with
 * raisetime and votetime, and its list of Place points. setPoses keeps the list it is given and
 * getPoses hands the same list back, so changes made through either reference show in both. poses
 * stays null until it is set, and no field is checked.
 */
package com.seldatix.busdock2c.entity;

import java.io.Serializable;
import java.util.List;

//线路结构
public class Route implements Serializable {
    private int id;
    private int cityid;
    private int ownerid;
    private int linetype;
    /**
     * Held as free text; it is not parsed or checked.
     */
    private String wishtime;
    private double distance;
    private int votecnt;
    /**
     * raisetime and votetime are longs with no order enforced between them.
     */
    private long raisetime;
    private long votetime;
    /**
     * Null until setPoses is called, so callers must check it before iterating.
     */
    private List<Place> poses;

    public String getWishtime() {
        return wishtime;
    }

    public void setWishtime(String wishtime) {
        this.wishtime = wishtime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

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
