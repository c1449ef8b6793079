/*
 * Process-wide single instance holding a running total price and four DishType slots that start
 * out null.
 */
package com.talriza.bean.dish;

import java.util.List;

public class BasketDishList {
    /**
     * Created lazily by buildEntity on its first call and then shared by every caller for the life
     * of the class.
     */
    private static BasketDishList basketDishList;

    /**
     * Fixed at four slots; the elements stay null until something stores a DishType in them.
     */
    private DishType[] basketTypes;

    private BasketDishList() {
        if (basketTypes == null) {
            basketTypes = new DishType[4];
        }
    }

    /**
     * Returns the same object on every call and builds it only when none exists yet, so state such
     * as allPrice carries over between callers.
     */
    public static BasketDishList buildEntity() {
        if (basketDishList == null) {
            basketDishList = new BasketDishList();
        }
        return basketDishList;
    }

    private List<DishType> showDishs;

    private double allPrice;

    public double getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(double allPrice) {
        this.allPrice = allPrice;
    }
}
