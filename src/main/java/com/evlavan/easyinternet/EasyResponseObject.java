package com.evlavan.easyinternet;

/**
 * A reply: its HTTP status and its body text.
 */
public class EasyResponseObject {
    private int header;
    private String body;

    public void setHeader(int header) {
        this.header = header;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
