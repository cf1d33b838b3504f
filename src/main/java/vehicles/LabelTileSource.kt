package vehicles

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex

/** ArcGIS boundaries-and-places label tiles, drawn over the satellite imagery. */
class LabelTileSource(baseUrls: Array<String>) :
    OnlineTileSourceBase("EsriReferenceLabels", 1, 19, 256, "", baseUrls) {

    override fun getTileURLString(pMapTileIndex: Long): String =
        baseUrl + MapTileIndex.getZoom(pMapTileIndex) + "/" +
            MapTileIndex.getY(pMapTileIndex) + "/" + MapTileIndex.getX(pMapTileIndex)
}
