package com.belrorio.HiwearPlus.network;

import com.belrorio.HiwearPlus.network.bean.BaseResponse;
import com.belrorio.HiwearPlus.network.bean.BindInfoBean;
import com.belrorio.HiwearPlus.network.bean.DialDetailBean;
import com.belrorio.HiwearPlus.network.bean.EncodeInfoBean;
import com.belrorio.HiwearPlus.network.bean.IsEuBean;
import com.belrorio.HiwearPlus.network.bean.LoginBean;
import com.belrorio.HiwearPlus.network.bean.MemberCashBean;
import com.belrorio.HiwearPlus.network.bean.MyDialListBean;
import com.belrorio.HiwearPlus.network.bean.NetWeatherBean;
import com.belrorio.HiwearPlus.network.bean.OwnerDialDetailBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The backend's calls. Each map holds Constans' common parameters and the sign of SignUtils.
 */
public interface Request {

    @FormUrlEncoded
    @POST("api/login")
    Observable<BaseResponse<LoginBean>> postLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/login/renew")
    Observable<BaseResponse<LoginBean>> postLoginRenew(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/register")
    Observable<BaseResponse<LoginBean>> postRegister(@FieldMap Map<String, String> map);

    @GET("api/user/info")
    Observable<BaseResponse<EncodeInfoBean>> getUserInfo(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/user/info")
    Observable<BaseResponse<Object>> postUserInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/user/password")
    Observable<BaseResponse<Object>> postChangePwd(@FieldMap Map<String, String> map);

    @GET("api/user/bind")
    Observable<BaseResponse<BindInfoBean>> getBindUnion(@QueryMap Map<String, String> map);

    /** Binds type (email, google, wechat or qq) with value; an e-mail also takes a password. */
    @FormUrlEncoded
    @POST("api/user/bind")
    Observable<BaseResponse<BindInfoBean>> postBindUnion(@FieldMap Map<String, String> map);

    @GET("api/config/eu")
    Observable<BaseResponse<IsEuBean>> getIsEu(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/member/life")
    Observable<BaseResponse<Object>> postAddMemberLife(@FieldMap Map<String, String> map);

    @GET("api/app/version")
    Observable<BaseResponse<Map<String, String>>> getAppVersion(@QueryMap Map<String, String> map);

    @GET("api/member/cash")
    Observable<BaseResponse<MemberCashBean>> getMemberCash(@QueryMap Map<String, String> map);

    /** "ON" while the chat assistant is open. */
    @GET("api/chat/switch")
    Observable<BaseResponse<String>> getChatCheckOff(@QueryMap Map<String, String> map);

    @GET("api/weather")
    Observable<BaseResponse<NetWeatherBean.DayWeatherBean>> getWeather(@QueryMap Map<String, String> map);

    @GET("api/weather/7day")
    Observable<BaseResponse<NetWeatherBean>> get7DayWeather(@QueryMap Map<String, String> map);

    @GET("api/dial/owner/list")
    Observable<BaseResponse<MyDialListBean>> getOwnerList(@QueryMap Map<String, String> map);

    @GET("api/dial/owner/detail")
    Observable<BaseResponse<OwnerDialDetailBean>> getOwnerDetail(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/dial/owner/delete")
    Observable<BaseResponse<Object>> postDeleteDial(@FieldMap Map<String, String> map);

    @GET("api/dial/detail")
    Observable<BaseResponse<DialDetailBean>> getDialDetail(@QueryMap Map<String, String> map);

    /** The dial mall: a page of the catalogue's dials that fit the watch. */
    @GET("api/dial/list")
    Observable<BaseResponse<MyDialListBean>> getDialList(@QueryMap Map<String, String> map);

    /** Adds the mall's dial (dial_id) to the user's own dials; the answer is the own entry. */
    @FormUrlEncoded
    @POST("api/dial/owner/add")
    Observable<BaseResponse<MyDialListBean.DataBean>> postOwnerAdd(@FieldMap Map<String, String> map);

    /** The online wallpapers of the DIY face that fit the watch: picture (thumb) and payload (bin_file). */
    @GET("api/dial/paper/list")
    Observable<BaseResponse<List<OwnerDialDetailBean>>> getPaperList(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/dial/down")
    Observable<BaseResponse<Object>> postDialDown(@FieldMap Map<String, String> map);

    /** The newest firmware for the watch whose OTA unique code is code: version and url of the file. */
    @GET("api/firmware")
    Observable<BaseResponse<Map<String, String>>> getFirmware(@QueryMap Map<String, String> map);

    @Streaming
    @GET
    Flowable<ResponseBody> download(@Url String url);
}
