/*
 * Data holder for a game's image, title and color strings, each initially null.
 */
package com.norvavik.kidzify.models;

public class Game {

    public String image;
    public String title;
    public String color;
}
