package vehicles

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex

/** ArcGIS World Imagery tiles (ArcGIS REST order: tile/{z}/{y}/{x}). */
class SatelliteTileSource(baseUrls: Array<String>) :
    OnlineTileSourceBase("EsriWorldImagery", 1, 19, 256, "", baseUrls) {

    override fun getTileURLString(pMapTileIndex: Long): String =
        baseUrl + MapTileIndex.getZoom(pMapTileIndex) + "/" +
            MapTileIndex.getY(pMapTileIndex) + "/" + MapTileIndex.getX(pMapTileIndex)
}
