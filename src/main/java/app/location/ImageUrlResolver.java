/*
 * Builds gallery image URLs on the configured server, either from a stored image name or from an
 * account-id and user-id pair. Every URL is serverIp, ":", port, "/gallery/" and a file name. Only
 * getAccountImageUrl appends a timestamp query.
 */
package app.location;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.domain.UserAccount;

import java.util.Date;

public final class ImageUrlResolver {
    public static final ImageUrlResolver INSTANCE = new ImageUrlResolver();

    private ImageUrlResolver() {
    }

    /**
     * Chooses the file name in this order. Type 1 uses the pet's photo. Otherwise, when
     * getCuentasegumiento() is present, its non-empty image name wins, and failing that a name
     * built from ids. With no getCuentasegumiento(), getCuenta()'s non-empty image is used before
     * a name built from ids. If nothing applies, the name stays empty and the URL ends in
     * "/gallery/?_dc=…".
     */
    public static final String getAccountImageUrl(UserAccount cuentaModel) {
        String port = RenvaTroApplication.getServerConfig().getServerPort().toString();
        String serverIp = RenvaTroApplication.getServerConfig().getServerIp();
        String fileName = "";
        if (cuentaModel.getType() == 1) {
            fileName = cuentaModel.getPet().getPhoto();
        } else if (cuentaModel.getCuentasegumiento() != null) {
            if (cuentaModel.getCuentasegumiento().getImageName() != null) {
                String imageName = cuentaModel.getCuentasegumiento().getImageName();
                if (imageName.length() != 0) {
                    fileName = cuentaModel.getCuentasegumiento().getImageName();
                } else {
                    String usuiIdCuenta = cuentaModel.getCuentasegumiento().getUsuiIdCuenta();
                    // The name is built from getCuentasegumiento()'s ids. Ids "7" and "3" give
                    // "7_3.jpg". A null id throws here.
                    if (usuiIdCuenta.length() != 0) {
                        String usuiId = cuentaModel.getCuentasegumiento().getUsuiId();
                        if (usuiId.length() != 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(cuentaModel.getCuentasegumiento().getUsuiIdCuenta());
                            sb.append("_");
                            sb.append(cuentaModel.getCuentasegumiento().getUsuiId());
                            sb.append(".jpg");
                            fileName = sb.toString();
                        }
                    }
                }
            } else {
                String usuiIdCuenta = cuentaModel.getCuentasegumiento().getUsuiIdCuenta();
                if (usuiIdCuenta.length() != 0) {
                    String usuiId = cuentaModel.getCuentasegumiento().getUsuiId();
                    if (usuiId.length() != 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(cuentaModel.getCuentasegumiento().getUsuiIdCuenta());
                        sb.append("_");
                        sb.append(cuentaModel.getCuentasegumiento().getUsuiId());
                        sb.append(".jpg");
                        fileName = sb.toString();
                    }
                }
            }
        } else if (cuentaModel.getCuenta() != null) {
            String usucImagen = cuentaModel.getCuenta().getUsucImagen();
            if (usucImagen != null && usucImagen.length() != 0) {
                fileName = cuentaModel.getCuenta().getUsucImagen();
            } else {
                String usuiIdCuenta = cuentaModel.getCuenta().getUsuiIdCuenta();
                if (usuiIdCuenta.length() != 0) {
                    String usuiId = cuentaModel.getCuenta().getUsuiId();
                    if (usuiId.length() != 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(cuentaModel.getCuenta().getUsuiIdCuenta());
                        sb.append("_");
                        sb.append(cuentaModel.getCuenta().getUsuiId());
                        sb.append(".jpg");
                        fileName = sb.toString();
                    }
                }
            }
        }

        // The _dc value is the current time in milliseconds, so each call returns a different URL.
        return serverIp + ":" + port + "/gallery/" + fileName + "?_dc=" + new Date().getTime();
    }

    /**
     * Uses the device's own image name when it is non-null and non-empty, otherwise
     * cuentaId_usuiId.jpg. Unlike getAccountImageUrl, no timestamp query is appended.
     */
    public final String getSmartPanicImageUrl(Device device) {
        if (device.getUsucImagen() != null) {
            String usucImagen = device.getUsucImagen();
            if (usucImagen.length() != 0) {
                return buildGalleryUrl(device.getUsucImagen());
            }
        }

        return buildImageUrl(device.getCuentaId(), device.getUsuiId());
    }

    /**
     * The server address is used verbatim, so any scheme must already be part of getServerIp().
     */
    public static String buildGalleryUrl(String imageName) {
        String port = RenvaTroApplication.getServerConfig().getServerPort().toString();
        return RenvaTroApplication.getServerConfig().getServerIp() + ":" + port + "/gallery/" + imageName;
    }

    /**
     * Ids "7" and "3" give "<serverIp>:<port>/gallery/7_3.jpg".
     */
    public static String buildImageUrl(String cuentaId, String usuiId) {
        return buildGalleryUrl(cuentaId + "_" + usuiId + ".jpg");
    }
}
