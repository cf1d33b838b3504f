package api;

import ei.e_2;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DataService {
    @GET
    e_2<Response<ResponseBody>> fetchData(@Url String url);
}
