/*
 * Holds one home card's title, button icon resource and, for large cards only, a banner image
 * resource; the constructor used decides whether HomeAdapter draws the card small or large.
 */
package com.aldatro.tucked_g.fragment.adapters;

public class HomeListItems {


    private String title;
    private String button;
    private Boolean small;
    private int image;
    private int btnimage;

    /**
     * Small card: image stays 0, and HomeAdapter's small branch never reads it.
     */
    public HomeListItems(String title, int btnimage) {
        this.title = title;
        this.small = true;
        this.btnimage = btnimage;
    }

    public HomeListItems(String title, int image, int btnimage) {
        this.title = title;
        this.image = image;
        this.small = false;
        this.btnimage = btnimage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public Boolean isSmall() {
        return small;
    }

    /**
     * small is a boxed Boolean that HomeAdapter unboxes in an if test, so it must be given a
     * non-null value.
     */
    public void setSize(Boolean small) {
        this.small = small;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getBtnimage() {
        return btnimage;
    }

    public void setBtnimage(int btnimage) {
        this.btnimage = btnimage;
    }
}
