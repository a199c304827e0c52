package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit endpoints for word packs and resources, each returning the raw body.
 */
public interface WordDataApi {

    @GET("/word_data/song.zip")
    Call<hg> fetchWordZip();

    @GET
    Call<hg> fetchDsPage(@Url String url);

    @GET
    Call<hg> fetchResource(@Url String url);
}
