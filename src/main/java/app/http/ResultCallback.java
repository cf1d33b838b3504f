package app.http;

/**
 * Interface para ser notificados cuando una conexión termina.
 */
public interface ResultCallback {

	/**
	 * Callback para ser notificado del resultado cuando se
	 * realiza una connexion por POST, PUT, DELETE, ...
	 *
	 * @param result True si la connexion ha finalizado correctamente
	 * @param message Mensaje de respuesta del servidor
	 */
	void onResult(boolean result, String message);

}
