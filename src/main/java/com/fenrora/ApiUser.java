/*
 * Declares the HTTP endpoints that Retrofit turns into Call objects, relative to the base URL set
 * in ApiAdapter. GET endpoints send every argument as a query parameter. Gson decodes the JSON
 * replies into RegistroJson, sesionUsuario or lists of model classes, and one POST sends
 * form-encoded fields.
 */
package com.fenrora;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiUser {
    /**
     * Parameters are bound by their annotation names, so callers must pass values in this declared
     * order; registroUsuario.registraUsuario passes correo before telefono to match.
     */
    @GET("registro.php")
    public Call<RegistroJson> getUsuarioCall(@Query("id") String id,
                                             @Query("nombre") String user,
                                             @Query("correo") String correo,
                                             @Query("telefono") String telefono,
                                             @Query("iglesia") String iglesia,
                                             @Query("sector") String sector,
                                             @Query("distrito") String distrito,
                                             @Query("pass")String pass);

    /**
     * Called from MainActivity.EnviaData with the fabricante, modelo and telefono strings.
     */
    @GET("info.php")
    public Call<RegistroJson> getInfo(@Query("id") String id,
                                             @Query("fabricante") String fabricante,
                                             @Query("modelo") String modelo,
                                             @Query("telefono") String telefono);

    @GET("not.php")
    public Call<RegistroJson> getNotifiCall();
    @GET("video.php")
    public Call<RegistroJson> getVideo();
    @GET("comunicado.php")
    public Call<RegistroJson> getComunicado();


    @GET("RegistraNoticia.php")
    public Call<RegistroJson> getRegistraNoticia(@Query("id") String id,
                                                  @Query("user") String user,
                                                  @Query("comentario") String comentario,
                                                  @Query("time") String time);


    /**
     * Decodes a JSON array into a list of noticias; chat2.php below returns the same element type.
     */
    @GET("chat.php")
    public Call<List<noticias>> getListaUsuariosCall();

    @FormUrlEncoded
    @POST("a_photo.php")
    Call<RegistroJson> getUploadImage(@Field("name") String name,
                                    @Field("image") String image,
                                    @Field("id") String id,
                                    @Field("user") String user,
                                    @Field("comen") String comentario,
                                    @Field("time") String time);

    /**
     * Interface fields are implicitly public static final, and Retrofit ignores them when building
     * requests.
     */
    String IMAGEURL = "https://api.example/";

    /**
     * The fixed relative path is resolved against the base URL, and ResponseBody returns the raw
     * bytes without passing them through Gson.
     */
    @GET("upload/1585278764109.JPG")
    public Call<ResponseBody> getImageDetails();

    @GET("chat2.php")
    public Call<List<noticias>> getNoticiasCard();
    /**
     * Returns a single sesionUsuario object rather than the RegistroJson wrapper.
     */
    @GET("sesion.php")
    public Call<sesionUsuario> getSesionUser(@Query("telefono") String telefono,
                                             @Query("pass") String pass);

    @GET("libros.php")
    public Call<List<librosBiblia>> getLibros();

    @GET("capitulos.php")
    public Call<List<capitulos>> getCapitulos(@Query("libro") String libro);
    @GET("biblia.php")
    public Call<List<biblia>> getBiblia(@Query("id") String id,
                                        @Query("capitulo") String capitulo);


}
