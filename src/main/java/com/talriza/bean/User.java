package com.talriza.bean;

/**
 * The user record of a reply; same shape as UserForm.
 */
public class User extends UserForm {
}
