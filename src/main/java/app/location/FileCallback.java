package app.location;

import java.io.File;

/**
 * Interfaz de callback para manejar el éxito o error al procesar archivos.
 * Se utiliza para notificar a las clases interesadas sobre el resultado de una operación que genera o procesa un archivo.
 */
public interface FileCallback {

    /**
     * Llamado cuando el archivo ha sido creado o procesado exitosamente.
     *
     * @param file El archivo generado o procesado.
     */
    public void onFileReady(File file);

    /**
     * Llamado cuando ocurre un error durante la generación o procesamiento del archivo.
     *
     * @param errorCode Código de error que describe el tipo de fallo.
     */
    public void onError(int errorCode);
}
