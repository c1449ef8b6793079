/*
 * A Dish extended with two counters, count and halfCount, both zero until set.
 */
package com.talriza.bean.dish;

public class ShowDish extends Dish {

    private int count;
    private int halfCount;

    public int getHalfCount() {
        return halfCount;
    }

    public void setHalfCount(int halfCount) {
        this.halfCount = halfCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
