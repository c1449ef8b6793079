package com.talriza.request;

import com.talriza.bean.Menus;

/**
 * A menu entry of a request; same shape as Menus.
 */
public class Menu extends Menus {
}
