/*
 * Retrofit endpoint declarations for the app's backend; every method returns an unexecuted Call
 * that the caller runs with execute or enqueue. Relative paths resolve against the base URL of
 * whichever Retrofit instance creates this interface, while the methods taking a @Url argument use
 * the address the caller passes. Several query methods send a device identifier and a ua parameter
 * alongside their own fields. Responses are mapped to model types by the configured converter,
 * except getDuanyuData and getYujuData, which return the raw ResponseBody for the caller to parse.
 */
package unnamed;

import com.selrevan.cet4dede.model.AppInfo;
import com.selrevan.cet4dede.model.CardList;
import com.selrevan.cet4dede.model.DsWarp;
import com.selrevan.cet4dede.model.ListenerDetailWarp;
import com.selrevan.cet4dede.model.ListenerListWarp;
import com.selrevan.cet4dede.model.ProductItemWarp;
import com.selrevan.cet4dede.model.Reward;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * API Service
 * 调用API
 */
public interface ApiService {
    @GET("api/v2/get_listener_list.php")
    Call<ListenerListWarp> getListenerList();

    @GET
    Call<DsWarp> getDsPage(@Url String url);

    /**
     * desc    : 检查APP更新
     */
    @GET("api/appinfo.php")
    Call<AppInfo> getAppInfo(@Query("device_id") String deviceId, @Query("req_date") String reqDate, @Query("ua") String ua, @Query("version") String version);

    /**
     * desc    : 保存QQ用户信息
     */
    @GET("api/v2/saveuserinfo.php")
    Call<AppInfo> saveQqUserInfo(@Query("device_id") String deviceId, @Query("qq_uid") String qqUUID, @Query("qq_name") String qqName, @Query("qq_gender") String qqGender, @Query("qq_location") String qqLoaction, @Query("qq_icon") String qqIcon, @Query("ua") String ua);

    /**
     * desc    : 保存微博用户信息
     */
    @GET("api/v2/saveuserinfo.php")
    Call<AppInfo> saveWbUserInfo(@Query("device_id") String deviceId, @Query("wb_uid") String wbUUID, @Query("wb_name") String wbName, @Query("wb_icon") String wbIcon, @Query("wb_location") String wbLoaction, @Query("wb_description") String wbDescription, @Query("wb_gender") String wbGender, @Query("wb_url") String wbUrl, @Query("ua") String ua);

    /**
     * desc    : 获取搭配数据
     */
    @GET("api/v2/getduanyu.php")
    Call<ResponseBody> getDuanyuData(@Query("word") String wordid);

    /**
     * The reward_date query is filled from the parameter named money, so the third argument is
     * sent as the date.
     */
    @GET("api/reward.php")
    Call<Reward> getReward(@Query("device_id") String deviceId, @Query("reward_money") String rewardMoney, @Query("reward_date") String money, @Query("ua") String ua);

    /**
     * desc    : 获取句子数据
     */
    @GET("api/v2/getyuju.php")
    Call<ResponseBody> getYujuData(@Query("word") String wordid);

    /**
     * desc    : 用户反馈
     */
    @GET("api/feedback.php")
    Call<Reward> submitFeedback(@Query("device_id") String deviceId, @Query("content") String content, @Query("contact") String contact, @Query("ua") String ua);

    @GET
    Call<CardList> getCardList(@Url String url);

    @GET
    Call<DsWarp> getDsList(@Url String url);

    /**
     * desc    : 商品列表
     */
    @GET("api/v2/productlist.php")
    Call<ProductItemWarp> getProductList(@Query("ua") String ua);

    @GET("api/v2/get_listener_detail.php")
    Call<ListenerDetailWarp> getListenerDetail(@Query("listener_id") String listenerId);
}
