package app.http;

/** Common base of the app's HTTP requests (HttpGetRequest, HttpPostStringRequest, ...). */
public abstract class HttpRequest {
}
