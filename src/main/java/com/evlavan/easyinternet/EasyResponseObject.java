package com.evlavan.easyinternet;

/**
 * A reply: its HTTP status and its body text.
 */
public class EasyResponseObject {
    private int status;
    private String body;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
