package com.talriza.bean.dish;

import com.talriza.bean.Taste;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One dish of a tailored pot, with the tastes chosen for it.
 */
public class Dish implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String dishId;
    private String dishname;
    private String remark;
    private List<Taste> tasteList;

    public String getDishId() {
        return dishId;
    }

    public void setDishId(String dishId) {
        this.dishId = dishId;
    }

    public String getDishname() {
        return dishname;
    }

    public void setDishname(String dishname) {
        this.dishname = dishname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Taste> getTasteList() {
        return tasteList;
    }

    public void setTasteList(List<Taste> tasteList) {
        this.tasteList = tasteList;
    }

    /**
     * The copy gets its own taste list holding the same Taste objects, so adding or removing tastes
     * in the copy leaves the original alone.
     */
    @Override
    public Dish clone() {
        try {
            Dish o = (Dish) super.clone();
            if (tasteList != null) {
                o.tasteList = new ArrayList<Taste>(tasteList);
            }
            return o;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
