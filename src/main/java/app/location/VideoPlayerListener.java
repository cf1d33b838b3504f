package app.location;

/**
 * Interfaz de escucha para eventos del reproductor de video.
 */
public interface VideoPlayerListener {
    /**
     * Llamado cuando el video ha sido cargado.
     */
    public void onVideoLoaded();

    /**
     * Llamado para notificar un evento del reproductor.
     *
     * @param event Código del evento.
     */
    public void onMediaEvent(int event);

    /**
     * Llamado cuando ocurre un error al intentar reproducir los medios.
     */
    public void onMediaError();
}
