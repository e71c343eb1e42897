package com.zalrivan.watches.a8955.project_tools;

public class FileUtil {

    /**
     * The extension without the dot ("png" for "/a/b.png"); "" when the name has none.
     */
    public static String getFileFormat(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1);
    }
}
