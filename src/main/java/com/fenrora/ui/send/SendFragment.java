/*
 * Shows a feed of posts as cards and lets a named user publish a comment with an optional picked
 * image. Cards come from getNoticiasCard through llenaCards, which rebuilds persons and records
 * the post count in valor; publishing uses valor plus one as the new post index. The floating
 * button sends users with no saved name to registration. For others it shows a rewarded video ad,
 * and only the reward callback uploads the post with the picked bitmap. After a confirmed upload
 * the cards are reloaded and the picked image is cleared, and a banner ad loads alongside.
 */
package com.fenrora.ui.send;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fenrora.ApiAdapter;
import com.fenrora.ApiUser;
import com.fenrora.MainActivity;
import com.fenrora.R;
import com.fenrora.RegistroJson;
import com.fenrora.noticias;
import com.fenrora.registroUsuario;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendFragment extends Fragment implements RewardedVideoAdListener {
    private AdView mAdView;
    private SendViewModel sendViewModel;
    private RewardedVideoAd mRewardedVideoAd;
    ApiUser api;
    private Button publicar,BotonID;
    private TextView chat;
    private  WebView mWebView;
    private EditText texto;
    ImageButton leerFoto;
    int valor;

    private String userChoosenTask;
    String imgDecodableString;
    public Context context;
    private int RESULT_LOAD_IMG = 0;
    /**
     * SELECT_FILE is the request code the image picker is launched with and the one
     * onActivityResult checks for.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private final int GALLERY = 1;
    /**
     * The image picked in the chooser; it is kept until a successful upload sets it back to null.
     */
    Bitmap bitmapImage;

    RecyclerView rv;
    /**
     * Card data; llenaCards assigns a new list on each call, so an adapter created over an earlier
     * list does not see later cards.
     */
    private List<Person> persons;
    LinearLayoutManager llm;
    RVAdapter adapter;
    ImageView image;



    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        sendViewModel= ViewModelProviders.of(this).get(SendViewModel.class);
        View root = inflater.inflate(R.layout.fragment_send, container, false);
        final TextView textView = root.findViewById(R.id.text_send);
        sendViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }


        });
        context= root.getContext();
        textView.setVisibility(View.GONE);
        // chat refers to the same TextView, hidden here; leerData writes its transcript into it.
        chat = textView;
        // The activity's floating button is shown here and reassigned below as the publish
        // control.
        MainActivity.getFab().setVisibility(View.VISIBLE);


        api = ApiAdapter.getApiUser();
        texto =  root.findViewById(R.id.textoIngresado);
        leerFoto = root.findViewById(R.id.imageButton);



        rv= root.findViewById(R.id.rv);
        rv.setHasFixedSize(true);

        // The feed request completes only after onCreateView returns, and by then the adapter
        // below has been created over the same persons list that llenaCards just assigned.
        llenaCards();


        // The SDK is initialised before the rewarded ad is requested and before the banner loads.
        MobileAds.initialize(root.getContext(), "ca-app-pub-0000000000000000~0000000000");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(root.getContext());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        mAdView = root.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        MainActivity.getFab().setImageResource(R.drawable.ic_menu_send);
        MainActivity.getFab().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // A stored name of "Anonimo" means no user name was saved, so the user is sent
                    // to register instead of posting.
                    if(responseSharedPreferences().equals("Anonimo")){
                        Intent intent = new Intent(context, registroUsuario.class);
                        startActivity(intent);
                    } else {
                    // The post is not sent here; onRewarded uploads it once the ad grants its
                    // reward. If no ad is ready, a new load is requested and the user is asked to
                    // try again.
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else {
                        loadRewardedVideoAd();
                        Toast.makeText(context, "Intenta nuevamente!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        llm = new LinearLayoutManager(context);
        rv.setLayoutManager(llm);

        adapter = new RVAdapter(persons);
        rv.setAdapter(adapter);

        leerFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });



        return root;
    }

    /**
     * Appends one card to the current persons list without notifying the adapter.
     */
    private void initializeData(String nombre, String comentario, Bitmap bit){
        persons.add(new Person(nombre, comentario, bit));
    }

    /**
     * Decodes Base64 text into bytes and then into a Bitmap. Any exception during decoding yields
     * null, and BitmapFactory itself returns null for bytes that are not a decodable image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch(Exception e) {
            return null;
        }
    }


    /**
     * Opens a chooser for any image content; the chosen item returns to onActivityResult under
     * SELECT_FILE.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Imagen"), SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request is handled, and a null result Intent is ignored.
        if (requestCode == SELECT_FILE && data!=null){
            Uri mImageUri= data.getData();
            try {
                // Loads the full-size image through the content resolver; an IOException shows
                // "Failed!" and leaves bitmapImage as it was.
                bitmapImage = MediaStore.Images.Media.getBitmap(context.getContentResolver(), mImageUri);
                regresaBit();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the picked image, or, when none has been picked, whatever StringToBitMap gives for
     * an empty string.
     */
    public Bitmap regresaBit(){
        if (bitmapImage != null) {
            return bitmapImage;
        }
        else{
            return StringToBitMap(""); }
    }


    /**
     * Builds and sends one post from the input text, the local time as HH:mm:ss, index valor+1,
     * the stored user name, the current millisecond time as id and the image as Base64 JPEG. For
     * example, after a feed of 7 posts valor is 7 and idx is "8". A null bitmap sends an empty
     * foto string.
     */
    private void uploadImage(Bitmap bitmap) {
        String foto,user, comentario, idx, fecha,id;

        comentario=  texto.getText().toString();

        DateFormat format = new SimpleDateFormat("HH:mm:ss");
        fecha = format.format(new Date());
        idx= valor+1+"";
        user=responseSharedPreferences();
        id=String.valueOf(Calendar.getInstance().getTimeInMillis());
        foto="";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if(bitmap != null) {
            // JPEG quality 10 out of 100 keeps the Base64 payload small at the price of strong
            // compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            foto = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
        Log.d("helloo", foto+"   >>" + id);
        Log.d("imggggg", "   >>" + id);


        api.getUploadImage(id,foto,idx,user,comentario,fecha).enqueue(new Callback<RegistroJson>() {
            @Override
            public void onResponse(Call<RegistroJson> call, Response<RegistroJson> response) {
                if (response.body() != null) {
                    Log.i("Responsestring", response.body().getResponse());
                    // Only a response string of "1" counts as success; any other string, or a null
                    // body, leaves the input text and the picked image as they are.
                    if (response.body().getResponse().equals("1")) {
                        Log.i("onSuccessimg", response.body().toString());

                        texto.setText("");
                        adapter.notifyDataSetChanged();

                        // llenaCards assigns a fresh persons list, so a new layout manager and an
                        // RVAdapter over that list are attached; the list fills when that load's
                        // own response arrives.
                        llenaCards();

                        adapter.notifyDataSetChanged();

                        llm = new LinearLayoutManager(context);
                        rv.setLayoutManager(llm);

                        adapter = new RVAdapter(persons);
                        rv.setAdapter(adapter);

                        // Clearing the image keeps the next post from resending it.
                        bitmapImage = null;


                    }
                }
            }

            @Override
            public void onFailure(Call<RegistroJson> call, Throwable t) {
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Log.d("error", "   >>" + t.getLocalizedMessage());
            }
        });
    }




    /**
     * Reloads every card. persons is replaced at once with an empty list, then each post becomes a
     * Person whose image is decoded from its Base64 foto, a null foto being handled as an empty
     * string. An HTTP error shows its code in a toast, and a network failure leaves the new list
     * empty.
     */
    public void llenaCards(){
        persons = new ArrayList<>();
        api.getNoticiasCard().enqueue(new Callback<List<noticias>>() {
            @Override
            public void onResponse(Call<List<noticias>> call, Response<List<noticias>> response) {

                if(!response.isSuccessful()){
                    Toast.makeText(context, "Codigo: "+response.code(), Toast.LENGTH_LONG).show();
                    return;
                }

                List<noticias> contacto= response.body();

                for(noticias e : contacto){
                    String user,comentario,foto;
                    Bitmap img;
                    user= e.getUser();
                    comentario= e.getComentario();

                    if(e.getFoto()==null){
                        foto= "";
                    }else{
                        foto= e.getFoto();
                    }
                    if(!foto.equals("")){
                        img= StringToBitMap(foto);
                    }else{
                        img= StringToBitMap("");
                    }

                    persons.add(new Person(user,comentario,img));
                }
                adapter.notifyDataSetChanged();
                // Post count from the last load. uploadImage and registraNoticia derive the next
                // index from it.
                valor=contacto.size();

            }

            @Override
            public void onFailure(Call<List<noticias>> call, Throwable t) {
            }
        });

    }



    /**
     * Fetches getListaUsuariosCall as a list of posts and writes each one as "user: comentario"
     * into chat, replacing earlier text; like llenaCards, it also sets valor to the count.
     */
    public void leerData(){

        api.getListaUsuariosCall().enqueue(new Callback<List<noticias>>() {
            @Override
            public void onResponse(Call<List<noticias>> call, Response<List<noticias>> response) {

                if(!response.isSuccessful()){
                    chat.setText("Codigo: "+response.code());
                    return;
                }
                chat.setText("");


                List<noticias> contacto= response.body();
                for(noticias e : contacto){
                    String content = e.getUser() + ": " + e.getComentario() + "\n\n";
                    chat.append(content);
                }
                valor=contacto.size();
            }

            @Override
            public void onFailure(Call<List<noticias>> call, Throwable t) {
                Toast.makeText(context, "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads "name" from the private "com.fenrora" preferences and returns "Anonimo" when it was
     * never saved.
     */
    public String responseSharedPreferences(){
        SharedPreferences preferences= context.getSharedPreferences("com.fenrora", Context.MODE_PRIVATE);
        return preferences.getString("name","Anonimo");
    }


    /**
     * Sends a text-only post with index valor+1, the local time and the stored user name. Success
     * here is the response string "ok", whereas uploadImage expects "1"; it then refreshes chat,
     * clears the input and calls Notifica. "error" shows a toast, and any other string does
     * nothing.
     */
    public void registraNoticia(){
        String  comentario, idx, fecha,user;

        comentario=  texto.getText().toString();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        fecha= format.format(new Date());
        idx= valor+1+"";

        user=responseSharedPreferences();

        api.getRegistraNoticia(idx,user,comentario,fecha).enqueue(new Callback<RegistroJson>() {
            @Override
            public void onResponse(Call<RegistroJson> call, Response<RegistroJson> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body().getResponse().equals("ok")) {
                    leerData();
                    texto.setText("");
                    Notifica();
                } else if (response.body().getResponse().equals("error")) {
                    Toast.makeText(context, "Existe Error en el registro", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<RegistroJson> call, Throwable t) {
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the server to send a notification and confirms with a toast when it answers "ok"; a
     * null body is ignored.
     */
    public void Notifica(){
        api.getNotifiCall().enqueue(new Callback<RegistroJson>() {
            @Override
            public void onResponse(Call<RegistroJson> call, Response<RegistroJson> response) {
                if(response.body() != null && response.body().getResponse().equals("ok")){
                    Toast.makeText(context, "notificado", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegistroJson> call, Throwable t) {
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Requests the next rewarded ad; it runs again after every close so the publish button can
     * show a new one.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002", new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // This is the only caller of uploadImage, so a post with an image goes out only after an
        // ad's reward; the toast is shown before the request has finished.
        Toast.makeText(context, "Publicado!! ", Toast.LENGTH_SHORT).show();
        uploadImage(regresaBit());
    }
    @Override
    public void onResume() {
        // Lifecycle events are forwarded to the ad instance so it resumes, pauses and is destroyed
        // along with the fragment.
        mRewardedVideoAd.resume(context);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(context);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(context);
        super.onDestroy();
    }


    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

}
