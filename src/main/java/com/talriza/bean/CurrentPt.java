/*
 * Pairs a Baidu map GeoPoint with a boolean flag, both set and read through plain accessors.
 */
package com.talriza.bean;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CurrentPt {
    /**
     * Defaults to false until setFlag is called.
     */
    private boolean flag;
    private GeoPoint pt;

    public GeoPoint getPt() {
        return pt;
    }

    public void setPt(GeoPoint pt) {
        this.pt = pt;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
