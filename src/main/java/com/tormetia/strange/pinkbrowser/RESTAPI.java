package com.tormetia.strange.pinkbrowser;

/**
 * The server endpoints, all relative to api_domain (the system property "api_domain" when set).
 */
public class RESTAPI {

    public static String api_domain = System.getProperty("api_domain", "https://api.example/broswer/");
    /**
     * These are concatenated once when the class loads. Reassigning api_domain afterwards does not
     * change them.
     */
    public static String insert = api_domain + "insert.php";
    public static String fetch = api_domain + "fetch.php";
    public static String clear_history = api_domain + "clear_history.php";

    public RESTAPI() {
    }

}
