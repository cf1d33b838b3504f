package app.http;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Classe per recuperar la IP d'una URL
 */
public class HostResolver implements Runnable {

	/**
	 * Resolves a hostname on whatever thread runs it; address stays null if resolution fails or
	 * has not finished.
	 */
	private String hostname;
	private InetAddress address;

	public HostResolver(String hostname) {
		this.hostname = hostname;
	}

	/**
	 * Devuelve la dirección del host al cual el objeto URL está asociado
	 * @return la dirección del host al cual el objeto URL está asociado
	 */
	public synchronized InetAddress getAddress() {
		return address;
	}

	/**
	 * Establece la dirección del host al cual el objeto URL está asociado
	 * @param address la dirección del host al cual el objeto URL está asociado
	 */
	public synchronized void setAddress(InetAddress address) {
		this.address = address;
	}

	@Override
	public void run() {
		try {
			setAddress(InetAddress.getByName(hostname));
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
}
