/*
 * Data holder for a category with three public strings, each null until set.
 */
package com.norvavik.kidzify.models;

public class Category {

    public String image;
    public String title;
    public String start_image;
}
