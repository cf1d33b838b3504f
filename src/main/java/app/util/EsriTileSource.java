/*
 * osmdroid tile source for Esri World Imagery, with zoom levels 1 to 18 and 256 pixel tiles, whose
 * tile URLs add zoom, x and y to the single base URL.
 */
package app.util;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

public class EsriTileSource extends OnlineTileSourceBase {

    private static final String[] baseUrls = new String[]
            {
                    "http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"
            };

    public EsriTileSource() {
        super("esritiles", 1, 18, 256, "", baseUrls);
    }

    @Override
    public String getTileURLString(long pMapTileIndex) {
        return new StringBuffer(getBaseUrl())
                .append(MapTileIndex.getZoom(pMapTileIndex))
                .append("/").append(MapTileIndex.getX(pMapTileIndex))
                .append("/").append(MapTileIndex.getY(pMapTileIndex)).toString();
    }
}
