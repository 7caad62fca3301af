package com.brimetra.shareforhelp.com.myitsolver.appbase.remote;

import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.remote.commons.ChallengeDeserializer;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry point to the REST API: {@code new RetrofitMain().get()} gives the HttpInterface for the
 * current base URL. One Retrofit/OkHttp client is built per base URL and shared by all instances.
 * Every request carries the stored session token in the X-Auth-Token header when one is stored.
 */
public class RetrofitMain {

    /**
     * System property that overrides the base URL (tests point it at a local server).
     */
    public static final String BASE_URL_PROPERTY = "shareforhelp.api";
    public static final String DEFAULT_BASE_URL = "http://api.example/rest/";
    public static final String AUTH_TOKEN_HEADER = "X-Auth-Token";

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static final Map<String, HttpInterface> SERVICES = new ConcurrentHashMap<>();
    private static volatile Gson gson;

    /**
     * The service for the base URL in effect now; created on first use and then reused.
     */
    public HttpInterface get() {
        String baseUrl = getBaseUrl();
        HttpInterface service = SERVICES.get(baseUrl);
        if (service == null) {
            synchronized (SERVICES) {
                service = SERVICES.get(baseUrl);
                if (service == null) {
                    service = createService(baseUrl);
                    SERVICES.put(baseUrl, service);
                }
            }
        }
        return service;
    }

    /**
     * The system property "shareforhelp.api", or http://api.example/rest/. Always ends in '/',
     * because the HttpInterface paths are relative.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    /**
     * The Gson used for every request and response body, for the stored profile and for fragment
     * arguments: the raw settings plus the Challenge deserializer that types the goal.
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (RetrofitMain.class) {
                if (gson == null) {
                    gson = getRawGsonBuilder()
                            .registerTypeAdapter(Challenge.class, new ChallengeDeserializer())
                            .create();
                }
            }
        }
        return gson;
    }

    /**
     * A new builder with the shared settings only (date format), without the Challenge
     * deserializer, so the deserializer can parse the plain fields without re-entering itself.
     */
    public static GsonBuilder getRawGsonBuilder() {
        return new GsonBuilder().setDateFormat(DATE_FORMAT);
    }

    private static HttpInterface createService(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthTokenInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                // Videos are sent whole as raw bodies, so writes and the answer to them can take
                // long on a slow connection.
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build();
        return retrofit.create(HttpInterface.class);
    }

    /**
     * The stored session token, or null when none is stored or UserDataStore.init has not run yet
     * (its preferences are then null and reading them throws).
     */
    private static String readAccessToken() {
        try {
            return new UserDataStore().getAccessToken();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Adds X-Auth-Token to requests that do not already carry one. The Authorization header is
     * left to the per-call @Header parameters.
     */
    private static class AuthTokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String token = readAccessToken();
            if (token != null && !token.isEmpty() && request.header(AUTH_TOKEN_HEADER) == null) {
                request = request.newBuilder().header(AUTH_TOKEN_HEADER, token).build();
            }
            return chain.proceed(request);
        }
    }
}
