package com.tormetia.strange.pinkbrowser;

import java.util.List;

/**
 * fetch.php's answer as Gson reads it: the history entries under "data".
 */
public class GetHistoryModel {
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
