/*
 * Retrofit endpoints for raw downloads: one fixed archive path and two calls whose address the
 * caller supplies.
 */
package unnamed;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface WordDataApi {

    @GET("/word_data/song.zip")
    Call<ResponseBody> fetchWordZip();

    @GET
    Call<ResponseBody> fetchAudio(@Url String url);

    @GET
    Call<ResponseBody> fetchResource(@Url String url);
}
