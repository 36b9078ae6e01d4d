/*
 * Data holder of five public strings, each null until assigned directly.
 */
package com.norvavik.kidzify.models;

public class Item {

    public String audio;
    public String image;
    public String mode;
    public String title;
    public String question;
}
