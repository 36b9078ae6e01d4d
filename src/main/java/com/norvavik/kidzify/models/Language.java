/*
 * Data holder pairing a key string with a name string, both initially null.
 */
package com.norvavik.kidzify.models;

public class Language {

    public String key;
    public String name;
}
