/*
 * Describes one navigation entry: an id, a text label, a key, and an image given either as a
 * string or as an int.
 */
package com.welnotro.delivery.model;

public class NavigationItem {

    long id;
    String image;
    String text;
    String key;
    int localImage;

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public int getLocalImage() {
        return localImage;
    }

    public String getText() {
        return text;
    }

    /**
     * Each setter returns this, so an entry can be built in one chained expression, such as new
     * NavigationItem().setId(1).setText(label).setKey(key).
     */
    public NavigationItem setId(long id) {
        this.id = id;
        return this;
    }

    public NavigationItem setImage(String image) {
        this.image = image;
        return this;
    }

    public NavigationItem setKey(String key) {
        this.key = key;
        return this;
    }

    public NavigationItem setLocalImage(int localImage) {
        this.localImage = localImage;
        return this;
    }

    public NavigationItem setText(String text) {
        this.text = text;
        return this;
    }
}
