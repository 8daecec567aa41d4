/*
 * Retrofit interface for the server's single /sdk endpoint, where the svc value chooses the
 * operation. Every method passes the same four values as query parameters: the command, the login,
 * the password and a params string that the request classes in this document fill with JSON.
 * Methods differ only in their declared return type, which tells Retrofit's converter what to
 * build from the reply. get and post hand back the raw JsonElement, so the caller checks the error
 * fields itself. The request classes here all go through get.
 */
package ru.rallerel.gelios.core.service;

import com.google.gson.JsonElement;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;

import ru.rallerel.gelios.core.model.GeoZone;
import ru.rallerel.gelios.core.model.Message;
import ru.rallerel.gelios.core.model.Notification;
import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.core.model.OrderRequest;
import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.core.model.UnitsGroup;
import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.service.request.AddTokenRequest;
import ru.rallerel.gelios.core.service.request.GetHwTypesRequest;
import ru.rallerel.gelios.core.service.request.GetOrdersFeedbackRequest;
import ru.rallerel.gelios.core.service.request.SendPushRequest;

/**
 * Each typed method below asks the converter to build the declared type straight from the reply,
 * so the svc command used with it must answer in that shape; the short comment above each method
 * names its group.
 */
public interface GeliosClient {
    //user
    @GET("/sdk") List<User> getUsers(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    /**
     * Same endpoint and parameters as getUsers. Only the return type differs: here it is one User
     * instead of a list, so the command must be one whose reply is a single object.
     */
    @GET("/sdk") User getUserInfo(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //units
    @GET("/sdk") List<Unit> getUnits(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //units groups
    @GET("/sdk") List<UnitsGroup> getUnitsGroups(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //notifications
    @GET("/sdk") List<Notification> getNotifications(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //messages
    @GET("/sdk") List<Message> getMessages(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //carriers
    @GET("/sdk") List<User> getAvailableCarriers(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //orders
    @GET("/sdk") List<Order> getOrders(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //order requests
    @GET("/sdk") List<OrderRequest> getOrderRequests(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //geozones
    @GET("/sdk") List<GeoZone> getGeozones(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //orders feedback
    @GET("/sdk") GetOrdersFeedbackRequest.Data getOrdersFeedback(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //get unit info
    @GET("/sdk") Unit getUnitInfo(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //add token
    @GET("/sdk") AddTokenRequest.Result addToken(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //get_hwtypes
    @GET("/sdk") GetHwTypesRequest.Result getHwTypes(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    //push
    @GET("/sdk") SendPushRequest.Result sendPush(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    /**
     * Untyped variant used by every request class in this document. The reply comes back as a
     * JsonElement, and the caller inspects it for the error and data_error keys before parsing any
     * data with its own Gson.
     */
    @GET("/sdk") JsonElement get(@Query("svc") String command
            , @Query("login") String username
            , @Query("pass") String password
            , @Query("params") String params);

    /**
     * Multipart POST twin of get: the same four values travel as body parts, not in the URL query,
     * so long params strings and the credentials are not put in the URL.
     */
    @Multipart
    @POST("/sdk") JsonElement post(@Part("svc") String command
            , @Part("login") String username
            , @Part("pass") String password
            , @Part("params") String params);
}
