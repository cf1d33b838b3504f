package app.http;

import app.location.UrlQueryFilter;

import android.util.Log;

import api.ServiceFactory;

import auth2.ConnectionMode;

import java.io.EOFException;
import java.net.MalformedURLException;

public class HttpGetRequest extends HttpRequest {

	final String tag = "HttpGetRequest";
	vl.b<Object> call = null;

	ConnectionMode mode = ConnectionMode.HYBRID;

	public HttpGetRequest(String url, ResultCallback listener, ConnectionMode mode){
		this.listener = listener;
		this.url = url;
		this.mode = mode;
	}

	private vl.b<Object> buildCall() {

		String uri = url;

		try {
			//esto intenta quitarle el oauth_token (si tiene) de la url
			String temp = UrlQueryFilter.stripQueryParameter(uri, "Oauth_Token");
			//evitar que sea null a la hora de asignar a la uri q se usa en request
			if (temp != null) {
				uri = temp;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return ServiceFactory.getRequestService(mode).get(uri);
	}

	/**
	 * Does nothing before execute has run, because call is still null until then.
	 */
	public void cancel() {
		if(this.call != null)
			this.call.cancel();
	}

	vl.d callback = new vl.d() {
		@Override
		public void a(vl.b call, vl.s response) {
			// Same result rules as HttpDeleteRequest: 200 passes the mapped body, any other status
			// passes response.f(), an EOFException is reported as "OK".
			if(response.b() == 200) {
				ab.f mapper = new ab.f();

				String result = mapper.t(response.a());

				Log.d(tag, "Respuesta servidor " + result);
				if (listener != null) {
					listener.onResult(true, result);
				}
			}else{
				Log.i(tag, "httpGetRequest error " + response.f());
				if (listener != null) {
					listener.onResult(false, response.f());
				}
			}
		}

		@Override
		public void b(vl.b call, Throwable exception) {
			Log.i(tag, "httpGetRequest error " + exception.getMessage());
			if (listener != null) {
				listener.onResult(exception instanceof EOFException, exception instanceof EOFException ? "OK" : "Error" );
			}
		}
	};

	public void execute() {
		call = buildCall();
		call.m0(callback);
	}

	/**
	 * Constructor de la clase
	 * @param url Recurso web al cual debe hacerse la petición
	 */
	public HttpGetRequest(String url, String payload, ResultCallback listener) {
		super();
		this.listener = listener;
		this.url = url;
	}

	String url;

	ResultCallback listener;
}
