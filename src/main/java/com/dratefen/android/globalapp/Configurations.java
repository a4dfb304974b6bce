/*
 * Shows five login forms, fills them from the "datos_inicio_sesion" preferences when the activity
 * is created, and saves one form's fields when its save button is pressed. onCreate opens the
 * preferences, attaches this activity as the click listener of every save button, and then fills
 * the fields through load_data_formularios and load_data_campo. onClick reads the pressed form,
 * builds an array of alternating keys and values and passes it to
 * registro_shared_preferences_formulario_datos. Its boolean result picks a Snackbar or a Toast in
 * validar_registro_mostrar_mensaje.
 */
package com.dratefen.android.globalapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Configurations extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate, before load_data_formularios runs; every read and write in this class goes
     * through it, so it must be assigned first.
     */
    SharedPreferences sharedPreferencesDatosLogin;
    /**
     * Scratch fields that each onClick case overwrites; after a save they hold only the last
     * form's values.
     */
    EditText edit_user, edit_pass, edit_empresa;
    String username, password, empresa;
    String[] args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configurations);

        // MainActivity opens this same file name, so the keys written here are the ones it reads
        // to fill the web login pages.
        sharedPreferencesDatosLogin = getSharedPreferences("datos_inicio_sesion", Context.MODE_PRIVATE);

        Button btn_save_bemovil_formulario = findViewById(R.id.btn_save_bemovil_formulario);
        Button btn_save_somosred_formulario = findViewById(R.id.btn_save_somosred_formulario);
        Button btn_save_giros_formulario = findViewById(R.id.btn_save_giros_formulario);
        Button btn_save_recargas_formulario = findViewById(R.id.btn_save_recargas_formulario);
        Button btn_save_multirecargas_formulario = findViewById(R.id.btn_save_multirecargas_formulario);

        btn_save_bemovil_formulario.setOnClickListener(this);
        btn_save_somosred_formulario.setOnClickListener(this);
        btn_save_giros_formulario.setOnClickListener(this);
        btn_save_recargas_formulario.setOnClickListener(this);
        btn_save_multirecargas_formulario.setOnClickListener(this);

        // Must follow setContentView, since it looks up the form fields, and must follow the
        // preferences assignment above.
        load_data_formularios();

        // Mostrar boton de retorceso
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Mostrar nombre de la actividad en la barra superior
        getSupportActionBar().setTitle("Configuraciones");

    }

    /*
    *   @parame: String[] - {'key', 'valor', $key_n, $valor_n, ...}
    *   @return: Boolean
    *   Registrar en SharedPreferences datos de login
    * */
    public boolean registro_shared_preferences_formulario_datos(String[] datos){

        try {

            SharedPreferences.Editor editor = sharedPreferencesDatosLogin.edit();

            // The array must have an even length. An odd length makes datos[i+1] throw, which the
            // catch turns into false before commit, so nothing is saved. Example:
            // {"username_bemovil","ana","password_bemovil","x"} runs with i = 0 and i = 2 and
            // stores two entries.
            for (int i = 0; i < datos.length; i +=2) {

                // Empty field text is stored as an empty string; load_data_campo and MainActivity
                // both treat that the same as a missing value.
                editor.putString(datos[i], datos[i+1]);

            }

            // commit writes synchronously, but its boolean result is not checked, so true below
            // only means no exception was thrown.
            editor.commit();

            return true;

        }catch (Exception e){

            System.err.println("Error catch fragment recargas metodo registro_shared_preferences_formulario_datos: "+e);

            return false;

        }

    }

    /*
    *   @return void
    *   Cargar datos ya registrados en los formularios
    * */
    public void load_data_formularios(){

//=======formulario betmovil
        ((EditText) findViewById(R.id.username_bemovil_formulario)).setText(load_data_campo("username_bemovil"));
        ((EditText) findViewById(R.id.password_bemovil_formulario)).setText(load_data_campo("password_bemovil"));
//=======final formulario betmovil

//=======formulario somosred
        ((EditText) findViewById(R.id.username_somosred_formulario)).setText(load_data_campo("username_somosred"));
        ((EditText) findViewById(R.id.password_somosred_formulario)).setText(load_data_campo("password_somosred"));
//=======final formulario somosred

//=======formulario giros
        ((EditText) findViewById(R.id.empresa_giros_formulario)).setText(load_data_campo("empresa_giros"));
        ((EditText) findViewById(R.id.username_giros_formulario)).setText(load_data_campo("username_giros"));
        ((EditText) findViewById(R.id.password_giros_formulario)).setText(load_data_campo("password_giros"));
//=======final formulario giros

//=======formulario recargas
        ((EditText) findViewById(R.id.username_recargas_formulario)).setText(load_data_campo("username_recargas"));
        ((EditText) findViewById(R.id.password_recargas_formulario)).setText(load_data_campo("password_recargas"));
//=======final formulario recargas

//=======formulario multirecargas
        ((EditText) findViewById(R.id.username_multirecargas_formulario)).setText(load_data_campo("username_multirecargas"));
        ((EditText) findViewById(R.id.password_multirecargas_formulario)).setText(load_data_campo("password_multirecargas"));
//=======final formulario multirecargas

    }

    public String load_data_campo(String campo){

        try{

            // A key that was never saved (null) and one saved as empty text both give "", so
            // setText always gets a non-null string.
            if(sharedPreferencesDatosLogin.getString(campo, null) == null || sharedPreferencesDatosLogin.getString(campo, null).isEmpty()){

                return "";

            }else{

                return sharedPreferencesDatosLogin.getString(campo, null);

            }

        }catch (Exception e){

            System.err.println("Error catch metodo obtener_datos_shared_preferences clase MainActivity -> "+e);

            return "";

        }

    }

    /*
    * @param boolean
    * validar variable de retorno si se registro correctamente en SharedPreferences
    * */
    public void validar_registro_mostrar_mensaje(Boolean registrado){

        // Receives the boolean from registro_shared_preferences_formulario_datos through
        // autoboxing, so it is never null here.
        if(registrado){

            snackbar_mensaje(R.id.content_configurations, getString(R.string.snack_bar_registro));

        }else{

            Toast.makeText(getApplicationContext(), "No se pudo realizar el registro", Toast.LENGTH_SHORT).show();

        }

    }

    /*
    *   @param: id vista raiz, mensaje
    *   muestra un Snackbar con el mensaje
    * */
    public void snackbar_mensaje(int idView, String mensaje){

        // The Snackbar is attached to the activity's root content view, android.R.id.content.
        Snackbar.make(findViewById(android.R.id.content), mensaje, Snackbar.LENGTH_LONG).show();

    }

    @Override
    public void onClick(View view) {

        // Every case reads its own form's fields and pairs them with the preference keys that
        // MainActivity reads back for the same service.
        switch (view.getId()){

            case R.id.btn_save_bemovil_formulario:

                edit_user = findViewById(R.id.username_bemovil_formulario);
                edit_pass = findViewById(R.id.password_bemovil_formulario);

                username = edit_user.getText().toString();
                password = edit_pass.getText().toString();

                // Keys come before their values, as registro_shared_preferences_formulario_datos
                // expects; the key spelling must match MainActivity's reads exactly.
                args = new String[]{"username_bemovil", username, "password_bemovil", password};

                validar_registro_mostrar_mensaje(registro_shared_preferences_formulario_datos(args));
                break;

            case R.id.btn_save_giros_formulario:

                edit_empresa = findViewById(R.id.empresa_giros_formulario);
                edit_user = findViewById(R.id.username_giros_formulario);
                edit_pass = findViewById(R.id.password_giros_formulario);

                empresa = edit_empresa.getText().toString();
                username = edit_user.getText().toString();
                password = edit_pass.getText().toString();

                // Three pairs, six elements, because this form also has the company field.
                args = new String[]{"empresa_giros", empresa, "username_giros", username, "password_giros", password};

                validar_registro_mostrar_mensaje(registro_shared_preferences_formulario_datos(args));
                break;

            case R.id.btn_save_multirecargas_formulario:

                edit_user = findViewById(R.id.username_multirecargas_formulario);
                edit_pass = findViewById(R.id.password_multirecargas_formulario);

                username = edit_user.getText().toString();
                password = edit_pass.getText().toString();

                args = new String[]{"username_multirecargas", username, "password_multirecargas", password};

                validar_registro_mostrar_mensaje(registro_shared_preferences_formulario_datos(args));
                break;

            case R.id.btn_save_recargas_formulario:

                edit_user = findViewById(R.id.username_recargas_formulario);
                edit_pass = findViewById(R.id.password_recargas_formulario);

                username = edit_user.getText().toString();
                password = edit_pass.getText().toString();

                args = new String[]{"username_recargas", username, "password_recargas", password};

                validar_registro_mostrar_mensaje(registro_shared_preferences_formulario_datos(args));
                break;

            case R.id.btn_save_somosred_formulario:

                edit_user = findViewById(R.id.username_somosred_formulario);
                edit_pass = findViewById(R.id.password_somosred_formulario);

                username = edit_user.getText().toString();
                password = edit_pass.getText().toString();

                args = new String[]{"username_somosred", username, "password_somosred", password};

                validar_registro_mostrar_mensaje(registro_shared_preferences_formulario_datos(args));
                break;

            default:
                break;

        }

    }

    /*
     * Redirige ha la actividad anterior
     * se invoca con el evento de flecha de retroseso de la barra superior
     * */
    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and goes back to the previous activity, which is MainActivity when it
        // was opened from there.
        onBackPressed();
        return false;
    }

}
