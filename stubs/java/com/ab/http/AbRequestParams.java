// Stand-in for AndBase's AbRequestParams: ordered text and file parameters of a POST (null values ignored).
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;

public class AbRequestParams {

    final LinkedHashMap<String, String> texts = new LinkedHashMap<String, String>();
    final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            texts.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
    }
}
