package app.http;

import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.location.UrlQueryFilter;

import android.annotation.SuppressLint;
import android.util.Log;

import api.ServiceFactory;

import auth2.ConnectionMode;

import java.io.EOFException;
import java.net.MalformedURLException;

/**
 * Objeto que ejecuta una petición HTTP DELETE
 * 
 */
public class HttpDeleteRequest extends HttpRequest {
	final String tag = "HttpDeleteRequest";
	Call<Object> call = null;
	private String payload;

	ConnectionMode mode = ConnectionMode.HYBRID;

	public HttpDeleteRequest(String url, ResultCallback listener, ConnectionMode mode){
		this.listener = listener;
		this.url = url;
		this.mode = mode;
	}

	/**
	 * The Oauth_Token parameter is removed from the query before sending; if removal fails or
	 * returns null, the URL is sent unchanged.
	 */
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

		if (payload != null) {
			return ServiceFactory.getRequestService(mode).deleteRaw(uri, RequestBody.create(MediaType.parse("application/json"), payload));
		}
		return ServiceFactory.getRequestService(mode).deleteRaw(uri);
	}

	String url;

	ResultCallback listener;

	Callback<Object> callback = new Callback<Object>() {
		@Override
		public void onResponse(Call<Object> call, Response<Object> response) {
			// Only status 200 counts as success; any other code reports false with the value of
			// response.message().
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
				// An EOFException counts as success with message "OK", so an empty response body
				// is not reported as an error.
				listener.onResult(exception instanceof EOFException, exception instanceof EOFException ? "OK" : "Error" );
			}
		}
	};

	@SuppressLint("NewApi")
	public void execute() {
		call = buildCall();
		// Each call to execute builds a new call and overwrites the previous reference.
		call.enqueue(callback);
	}

	/**
	 * Constructor de la clase
	 * @param url Recurso web al cual debe hacerse la petición
	 */
	public HttpDeleteRequest(String url, String payload, ResultCallback listener) {
		super();
		this.listener = listener;
		this.url = url;
		this.payload = payload;
	}
}
