/*
 * Holds a gallery entry that Gson fills from the rxi_cImg and rxi_cTipo fields, and turns its
 * stored file path into a URL on the configured server.
 */
package app.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public class GalleryImage {

    @Expose
    @SerializedName("rxi_cImg")
    private String imagePath;

    @Expose
    @SerializedName("rxi_cTipo")
    private String type;

    public String getType() {
        return type;
    }

    public String buildUrl() {
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" +  port + "/gallery/";

        // Everything before SharedImages is dropped and backslashes become slashes, so a path
        // ending in SharedImages\a.jpg maps to host:port/gallery/SharedImages/a.jpg.
        int pos = imagePath.indexOf("SharedImages");
        String path = imagePath.substring(pos, imagePath.length()).replaceAll("\\\\", "/");
        return url + path;
    }

}
