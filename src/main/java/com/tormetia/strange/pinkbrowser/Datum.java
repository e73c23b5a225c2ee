package com.tormetia.strange.pinkbrowser;

/**
 * One history entry of fetch.php's answer.
 */
public class Datum {
    private String url;

    public String getUrl() {
        return url;
    }
}
