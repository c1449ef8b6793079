/*
 * Named group of Dish objects backed by a mutable list that starts empty, so addBasketDish works
 * right after construction.
 */
package com.talriza.bean.dish;

import java.util.ArrayList;
import java.util.List;

public class DishType {
    private String name;
    private List<Dish> basketDishs;

    public DishType() {
        basketDishs = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void addBasketDish(Dish basketDish) {
        basketDishs.add(basketDish);
    }

    /**
     * List.remove drops only the first element equal to the argument under Dish.equals; a dish
     * that is not present leaves the list unchanged.
     */
    public void deleteBasketDish(Dish basketDish) {
        basketDishs.remove(basketDish);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the internal list itself, so changes made through it affect this group.
     */
    public List<Dish> getBasketDishs() {
        return basketDishs;
    }

    /**
     * Replaces the backing list; passing null makes later add or delete calls throw
     * NullPointerException.
     */
    public void setBasketDishs(List<Dish> basketDishs) {
        this.basketDishs = basketDishs;
    }
}
