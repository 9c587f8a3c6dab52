/*
 * Runs a two-step registration screen. Step one asks only for a 10-character phone entry; once the
 * terms dialog is accepted, the remaining fields and a second button replace it. That button sends
 * everything to registro.php with a random UUID as pass, and an "ok" or "exist" reply saves the
 * name and opens MainActivity. Which views are visible is the only record of the current step, and
 * tel carries the phone from step one to step two.
 */
package com.fenrora;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class registroUsuario extends AppCompatActivity {
    private Button siguiente,bSiguiente;
    private EditText telefono,correo,iglesia,sector,distrito;
    private TextView textoDinamico;
    private EditText dato;
    ApiUser api;
    /**
     * Set when the first button is clicked and read by the second button; it holds the phone text
     * as it was at that click.
     */
    String tel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_usuario);

        siguiente = findViewById(R.id.botonDinamico);
        bSiguiente = findViewById(R.id.botonSig);
        telefono= findViewById(R.id.telefonoData);
        textoDinamico=findViewById(R.id.textoDinamico);
        dato=findViewById(R.id.dato);
        correo=findViewById(R.id.correo);
        iglesia=findViewById(R.id.iglesia);
        sector=findViewById(R.id.sector);
        distrito=findViewById(R.id.distrito);

        api = ApiAdapter.getApiUser();

        // Start in step one, with only the phone field, the prompt and the first button visible.
        dato.setVisibility(View.GONE);
        correo.setVisibility(View.GONE);
        iglesia.setVisibility(View.GONE);
        sector.setVisibility(View.GONE);
        distrito.setVisibility(View.GONE);
        bSiguiente.setVisibility(View.GONE);
        textoDinamico.setText("Ingresa tu Telefono:");
        siguiente.setText("Siguiente...");
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tel=ingresaDatos();
                if(!tel.isEmpty()) {
                // Only the length is checked: 10 characters pass, while 9 or 11 show the validity
                // toast. The characters themselves are not inspected.
                if(tel.length()==10) {
                    notifi();
                }else{
                    Toast.makeText(registroUsuario.this,"Ayudanos con un telefono valido",Toast.LENGTH_SHORT).show();
                }
                } else{
                    Toast.makeText(registroUsuario.this,"Es necesario un telefono para tu registro",Toast.LENGTH_SHORT).show();
                }
            }});
            bSiguiente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String correoText=correo.getText().toString();
                    String datoText=dato.getText().toString();
                    String iglesiaText=iglesia.getText().toString();
                    String sectorText=sector.getText().toString();
                    String distritoText=distrito.getText().toString();

                    // id is always "1" and each tap generates a new UUID for pass. The step-two
                    // fields go out without any checks, including when they are empty.
                    registraUsuario("1",datoText,tel,correoText,iglesiaText,sectorText,distritoText, UUID.randomUUID().toString());

                }});

        }



    /**
     * Parameter order here puts telefono third, but it is passed after correo to match
     * getUsuarioCall's declared order.
     */
    public void registraUsuario(String id, String nombre, String telefono,String correo, String iglesia,String sector,String distrito,String pass){
        Call<RegistroJson> call=api.getUsuarioCall(id, nombre, correo, telefono, iglesia, sector, distrito, pass);
        call.enqueue(new Callback<RegistroJson>() {
            @Override
            public void onResponse(Call<RegistroJson> call, Response<RegistroJson> response) {

                // A null body, from a non-2xx status or empty content, ends silently with no
                // toast.
                if (response.body() == null) {
                    return;
                }
                // "exist" and "ok" are handled identically, and any other string does nothing.
                // getResponse must be non-null here. This activity is not finished, so Back from
                // MainActivity returns to it.
                if( response.body().getResponse().equals("exist")){
                    SaveDataSharedPreferences(nombre);
                    Toast.makeText(registroUsuario.this,"Gracias!",Toast.LENGTH_SHORT).show();
                    Intent intent= new Intent(registroUsuario.this, MainActivity.class);
                    startActivity(intent);
                }
                if( response.body().getResponse().equals("ok")){
                    SaveDataSharedPreferences(nombre);
                    Toast.makeText(registroUsuario.this,"Gracias!",Toast.LENGTH_SHORT).show();
                    Intent intent= new Intent(registroUsuario.this, MainActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(Call<RegistroJson> call, Throwable t) {
                Toast.makeText(registroUsuario.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Writes the name to the private com.fenrora preferences file; apply returns before the disk
     * write completes.
     */
    public void SaveDataSharedPreferences(String name){
        SharedPreferences preferences = getSharedPreferences("com.fenrora",MODE_PRIVATE);
        preferences.edit().putString("name",name).apply();
    }

/**
 * Current text of the phone field: never null, possibly empty.
 */
public String ingresaDatos(){
        return telefono.getText().toString();
}

    /**
     * Only the positive button advances to step two; the negative one dismisses the dialog and
     * leaves step one in place.
     */
    public void notifi(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Terminos y condiciones");
        builder.setMessage("¿Deseas aceptar los terminos, condiciones y  continuar?");

        //Asignas el texto y el listener al botón positivo, es decir el Aceptar
        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
               // Hide step one and reveal step two, clearing dato, which is later sent as the
               // nombre.
               telefono.setVisibility(View.GONE);
                siguiente.setVisibility(View.GONE);
                dato.setVisibility(View.VISIBLE);
                bSiguiente.setVisibility(View.VISIBLE);
                correo.setVisibility(View.VISIBLE);
                iglesia.setVisibility(View.VISIBLE);
                sector.setVisibility(View.VISIBLE);
                distrito.setVisibility(View.VISIBLE);
                bSiguiente.setText("Siguiente...");
                dato.setText("");
                textoDinamico.setText("Ayudanos con unos datos mas");

            }
        });

        //Asignas el texto y el listener al botón negativo, es decir el cancel
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();

            }
        });

        //Creas el objeto AlertDialog y lo muestras por pantalla
        builder.create();
        builder.show();

    };
}
