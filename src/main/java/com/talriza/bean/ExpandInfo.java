/*
 * Holds a taste detail tag ID and a remark as strings, and can be serialized or copied field by
 * field through clone.
 */
package com.talriza.bean;

import java.io.Serializable;

public class ExpandInfo implements Serializable, Cloneable {
    private String tasteDetailId;//口味详细标签ID;

    private String remark;//备注信息;

    public String getTasteDetailId() {
        return tasteDetailId;
    }

    public void setTasteDetailId(String tasteDetailId) {
        this.tasteDetailId = tasteDetailId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    protected ExpandInfo clone() {
        ExpandInfo c = null;
        try {
            // Object.clone copies both String references, which suffices because strings are
            // immutable.
            c = (ExpandInfo) super.clone();
        } catch (Exception e) {

        }
        // Stays null only if super.clone throws.
        return c;
    }
}
