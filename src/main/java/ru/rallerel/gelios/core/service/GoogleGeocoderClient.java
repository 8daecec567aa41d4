/*
 * Retrofit interface for forward and reverse geocoding: geocode looks up an address string and
 * reverse looks up a latLng string, both with a language query.
 */
package ru.rallerel.gelios.core.service;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import ru.rallerel.gelios.core.service.request.GeocodeRequest;
import ru.rallerel.gelios.core.service.request.ReverseRequest;

public interface GoogleGeocoderClient {
    /**
     * The output argument fills the {output} path segment, so it picks the URL path that is
     * called.
     */
    @GET("/{output}") GeocodeRequest.Result geocode(@Path("output") String output
            , @Query("address") String address
            , @Query("language") String language);

    @GET("/{output}") ReverseRequest.Result reverse(@Path("output") String output
            , @Query("latlng") String latLng
            , @Query("language") String language);
}
