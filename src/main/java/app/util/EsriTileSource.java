package app.util;

import ol.OnlineTileSource;
import ql.TileMath;

/**
 * Builds tile URLs in zoom/x/y order on a 256-pixel grid, with zoom from 1 to 18.
 */
public class EsriTileSource extends OnlineTileSource {

    private static final String[] baseUrls = new String[]
            {
                    "http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"
            };

    public EsriTileSource() {
        super("esritiles", 1, 18, 256, "", baseUrls);
    }

    @Override
    public String n(long pMapTileIndex) {
        return new StringBuffer(l())
                .append(TileMath.e(pMapTileIndex))
                .append("/").append(TileMath.d(pMapTileIndex))
                .append("/").append(TileMath.c(pMapTileIndex)).toString();
    }
}
