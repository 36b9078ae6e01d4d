/*
 * Data holder pairing an image string with a published flag, which starts false.
 */
package com.norvavik.kidzify.models;

public class Coloring {

    public String image;
    public boolean published;
}
