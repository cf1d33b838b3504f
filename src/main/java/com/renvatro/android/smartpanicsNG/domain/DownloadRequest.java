package com.renvatro.android.smartpanicsNG.domain;

/**
 * One image to fetch: the URL to read, the file path to write, and the type (0 = JPEG, otherwise
 * PNG) used when the image is saved. Handed to ImageDownloadTask.
 */
public class DownloadRequest {
    private final String name;
    private final String path;
    private final String url;
    private final int type;

    public DownloadRequest(String name, String path, String url, int type) {
        this.name = name;
        this.path = path;
        this.url = url;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
