/*
 * Lazily builds one Retrofit client with a Gson converter and caches the ApiUser it creates. The
 * base URL comes from the fenrora.api.url system property, or a default when that property is
 * unset.
 */
package com.fenrora;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiAdapter {

    private static ApiUser API_USER;

    public static ApiUser getApiUser(){
        if(API_USER == null){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("fenrora.api.url", "https://api.example/"))
                    .addConverterFactory(GsonConverterFactory.create()).build();

            API_USER = retrofit.create(ApiUser.class);
        }
    return API_USER;
    }
}
