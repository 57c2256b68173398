/*
 * One route point of a line, read and written by DBManager. Only lineid, index, sitename,
 * sitetype, lant, logt and postime go to the place table; oldposition, time, ver, pointversion,
 * sectime and secprice are never stored. So after queryTicket the unstored fields hold their
 * defaults, 0 or null. Fields are declared among the accessors, and there are no checks.
 */
package com.seldatix.busdock2c.entity;

import java.io.Serializable;

//拐点
public class Place implements Serializable {
    private int lineid;
    /**
     * Stored in the myindex column, since DBManager writes and reads it under that name.
     */
    private int index;
    private String sitename;
    private int sitetype;
    /**
     * A float, which DBManager writes to a REAL column and reads back with getFloat; logt is
     * handled the same way.
     */
    private float lant;
    private float logt;
    /**
     * Kept as a String and stored as VARCHAR without any parsing.
     */
    private String postime;
    private int oldposition;//之前的位置

    public int getOldposition() {
        return oldposition;
    }

    public void setOldposition(int oldposition) {
        this.oldposition = oldposition;
    }

    public String getPostime() {
        return postime;
    }

    public void setPostime(String postime) {
        this.postime = postime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Not written to the place table, so it is null on points loaded from the database.
     */
    private String time;
    private int ver;
    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    private int pointversion;
    public int getPointversion() {
        return pointversion;
    }

    public void setPointversion(int pointversion) {
        this.pointversion = pointversion;
    }
    /**
     * Like sectime, secprice is not saved, so both are 0 after a reload.
     */
    private int sectime;
    public int getSectime() {
        return sectime;
    }

    public void setSectime(int sectime) {
        this.sectime = sectime;
    }

    private int secprice;
    public int getSecprice() {
        return secprice;
    }

    public void setSecprice(int secprice) {
        this.secprice = secprice;
    }

    public float getLant() {
        return lant;
    }

    public void setLant(float lant) {
        this.lant = lant;
    }

    public float getLogt() {
        return logt;
    }

    public void setLogt(float logt) {
        this.logt = logt;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public int getSitetype() {
        return sitetype;
    }

    public void setSitetype(int sitetype) {
        this.sitetype = sitetype;
    }

    public int getLineid() {
        return lineid;
    }

    public void setLineid(int lineid) {
        this.lineid = lineid;
    }

}
