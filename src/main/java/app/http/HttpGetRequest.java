package app.http;

import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.location.UrlQueryFilter;

import android.util.Log;

import api.ServiceFactory;

import auth2.ConnectionMode;

import java.io.EOFException;
import java.net.MalformedURLException;

public class HttpGetRequest extends HttpRequest {

	final String tag = "HttpGetRequest";
	Call<Object> call = null;

	ConnectionMode mode = ConnectionMode.HYBRID;

	public HttpGetRequest(String url, ResultCallback listener, ConnectionMode mode){
		this.listener = listener;
		this.url = url;
		this.mode = mode;
	}

	private Call<Object> buildCall() {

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

		return ServiceFactory.getRequestService(mode).getRaw(uri);
	}

	/**
	 * Does nothing before execute has run, because call is still null until then.
	 */
	public void cancel() {
		if(this.call != null)
			this.call.cancel();
	}

	Callback<Object> callback = new Callback<Object>() {
		@Override
		public void onResponse(Call<Object> call, Response<Object> response) {
			// Same result rules as HttpDeleteRequest: 200 passes the mapped body, any other status
			// passes response.message(), an EOFException is reported as "OK".
			if(response.code() == 200) {
				Gson mapper = new Gson();

				String result = mapper.toJson(response.body());

				Log.d(tag, "Respuesta servidor " + result);
				if (listener != null) {
					listener.onResult(true, result);
				}
			}else{
				Log.i(tag, "httpGetRequest error " + response.message());
				if (listener != null) {
					listener.onResult(false, response.message());
				}
			}
		}

		@Override
		public void onFailure(Call<Object> call, Throwable exception) {
			Log.i(tag, "httpGetRequest error " + exception.getMessage());
			if (listener != null) {
				listener.onResult(exception instanceof EOFException, exception instanceof EOFException ? "OK" : "Error" );
			}
		}
	};

	public void execute() {
		call = buildCall();
		call.enqueue(callback);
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
