package com.jalvatec.yoshow.media;

/**
 * Title text shown over one clip. Empty when the clip has no title.
 */
public class TitleOverlay {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
