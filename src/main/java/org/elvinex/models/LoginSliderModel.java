package org.elvinex.models;

/**
 * One page of the login slider: a title, the body text and an image resource.
 */
public class LoginSliderModel {
    public String title;
    public String body;
    public int img;

    public LoginSliderModel(String title, String body, int img) {
        this.title = title;
        this.body = body;
        this.img = img;
    }
}
