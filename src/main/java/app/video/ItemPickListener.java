package app.video;

/**
 * Interfaz para manejar la selección de un elemento
 */
public interface ItemPickListener {
    /**
     * Receives the adapter position of the chosen element.
     */
    void onItemPicked(int position);
}
