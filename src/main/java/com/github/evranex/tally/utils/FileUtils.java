package com.github.evranex.tally.utils;

import java.io.File;

public class FileUtils {

    /**
     * The file name's extension with its dot, e.g. ".png"; "" when the name has none.
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
