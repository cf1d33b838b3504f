/*
 * Performs a blocking HTTP GET and returns the response body, the status code as text, or null.
 * execute first resolves the host on a separate thread with a five-second limit and gives up if no
 * address arrives. It then opens the connection with ten-second connect and read timeouts. With
 * readBody set, only a 200 response yields the body; without it, any status is returned as text,
 * such as "404".
 */
package app.http;

import app.util.AppConstants;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Petición HTTP GET que devuelve el cuerpo de la respuesta o su código de estado
 * 
 */
public class HttpStatusRequest extends HttpRequest {

	final String tag = "HttpGetRequest";
	boolean readBody;

	/**
	 * Constructor de la clase
	 * 
	 * @param url
	 *            Recurso web al cual debe hacerse la petición
	 */
	public HttpStatusRequest(String url, boolean readBody) {
		super();
		this.url = url;
		this.readBody = readBody;
	}

	String url;

	// Resuelve el host en otro hilo, esperando como máximo 5 segundos
	private InetAddress resolveHost(URL url) {
		HostResolver hostResolver = new HostResolver(url.getHost());
		Thread hostResolverThread = new Thread(hostResolver);
		hostResolverThread.start();
		try {
			// join returns after 5000 ms even while the lookup is still running. getAddress is
			// then null, and execute reports that as a DNS timeout. An interruption also yields
			// null.
			hostResolverThread.join(5000);
		} catch (InterruptedException e) {
			return null;
		}
		return hostResolver.getAddress();
	}

	@SuppressLint("NewApi")
	public String execute() {

		URL url;
		HttpURLConnection conn = null;
		String result = null;
		try {

			url = new URL(this.url);
			InetAddress inetAddress = resolveHost(url);
			if (inetAddress == null) {
				Log.d(tag, "DNS timeout");
				return null;
			}

			String protocol = this.url.split("://")[0]; // http o https
			boolean isHttps = protocol.equals(AppConstants.httpsScheme);

			if (isHttps) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			Log.d(tag, this.url);

			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setUseCaches(false);
			String body = "";

			if (this.readBody) {
				// Reading the input stream sends the request. For an error status,
				// HttpURLConnection throws here, and the catch turns that into a null result.
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuffer stringBody = new StringBuffer();

				String line;
				// readLine drops line breaks, so a multi-line body comes back joined into one
				// line.
				while ((line = in.readLine()) != null) {
					stringBody.append(line);
				}
				in.close();

				body = stringBody.toString();
				Log.d(tag, "Post execute " + body);
			}


			int status = conn.getResponseCode();
			Log.d(tag, "Status: " + status);

			if (status == 200 || this.readBody == false) {
				if (this.readBody) {
					result = body;
				} else {
					result = String.valueOf(status);
				}
			}
		} catch (Exception e) {
			result = null;
			Log.e(tag, "Error in http connection " + e.toString());
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return result;
	}

}
