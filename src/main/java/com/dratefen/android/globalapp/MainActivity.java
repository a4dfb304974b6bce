/*
 * Main menu with six image buttons. Five of them open WebViewPages with a service URL taken from
 * string resources and JavaScript that types the saved login data into that site's form; the sixth
 * opens Configurations. The login data is read from the same "datos_inicio_sesion" preferences
 * that Configurations writes, using the same keys. A script is built only when the values it needs
 * are saved, and each value goes through escapar_js before being placed inside a quoted JavaScript
 * literal. redirect_webview passes the URL and scripts in a Bundle whose keys WebViewPages reads
 * back.
 */
package com.dratefen.android.globalapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Assigned in onCreate, before any button listener is attached, so every click can read it
     * through obtener_datos_shared_preferences.
     */
    SharedPreferences sharedPreferencesDatosLogin;
    private AdView mAdView;

    /*
     * Metodo de inicio clase MainActivity
     * declaramos eventos, SharedPreferences y asociar vistas
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPreferencesDatosLogin = getSharedPreferences("datos_inicio_sesion", Context.MODE_PRIVATE);

        // Registers this activity as the listener of all six menu buttons; onClick tells them
        // apart by view id.
        declaracion_asignacion_eventos_botones();

        // Ads
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // add banner
        mAdView = findViewById(R.id.adView);
        // A default ad request with no targeting, loaded into the banner in the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Declaracion y asignacion de eventos a las variables de los botones principales menu
     * @return void;
     * metodo se declarar las variables con la vista de los elementos y asociar eventos
     * estos se declaran en la clase MainActivity presionar en implementar
     * **/
    private void declaracion_asignacion_eventos_botones(){

        final ImageButton ib_betmovil = findViewById(R.id.btn_img_betmovil);
        ImageButton ib_somosred = findViewById(R.id.btn_img_somosred);
        ImageButton ib_giros = findViewById(R.id.btn_img_giros);
        ImageButton ib_recargas = findViewById(R.id.btn_img_recargas);
        ImageButton ib_multirecargas = findViewById(R.id.btn_img_multirecargas);
        ImageButton ib_configuraciones = findViewById(R.id.btn_img_configuraciones);

        ib_betmovil.setOnClickListener(this);
        ib_somosred.setOnClickListener(this);
        ib_giros.setOnClickListener(this);
        ib_recargas.setOnClickListener(this);
        ib_multirecargas.setOnClickListener(this);
        ib_configuraciones.setOnClickListener(this);

    }

    /**
     *  Evento de vistas
     * metodo que contien los menus a las rutas del WebView
     * param view : recibir ID de la vista
     * redirecionara a la api segun el boton pulsado
     * return void
     * **/
    @Override
    public void onClick(View view) {

        // These stay empty when no login data is saved. WebViewPages wraps the script in a
        // function body, so an empty string runs as a no-op and the page just loads.
        String javascript = "";
        String url = "";
        String javascriptIndexReload = "";
        String username = "";
        String password = "";

        int id = view.getId();

        switch (id){

            case R.id.btn_img_betmovil:

                username = obtener_datos_shared_preferences("username_bemovil");
                password = obtener_datos_shared_preferences("password_bemovil");

                // The != checks compare references. They still work because
                // obtener_datos_shared_preferences replaces a missing or empty value with the
                // interned literal "" and never returns null.
                if(username != "" && password != "" && username != null && password != null){

                    // This site logs in over several submitted pages. The first script fills the
                    // user name and submits form1. The reload script, which WebViewPages runs only
                    // for this URL after each page load, fills and submits '1-password' if that
                    // field exists, and otherwise only fills '2-password'.
                    javascript = "document.getElementsByName('0-username')[0].value = '"+escapar_js(username)+"';"+
                            "document.getElementsByName('form1')[0].submit();";

                    javascriptIndexReload = "if(document.getElementsByName('1-password')[0]){ "+
                            "document.getElementsByName('1-password')[0].value = '"+escapar_js(password)+"'; "+
                            "document.getElementsByName('form1')[0].submit(); }"+
                            "else{"+
                            "document.getElementsByName('2-password')[0].value = '"+escapar_js(password)+"';}";

                }

                // The URL is set even without saved data, so the button still opens the site.
                url = getString(R.string.ur_betmovil);

                redirect_webview(url, javascript, javascriptIndexReload);
                break;

            case R.id.btn_img_somosred:

                username = obtener_datos_shared_preferences("username_somosred");
                password = obtener_datos_shared_preferences("password_somosred");

                if(username != "" && password != "" && username != null && password != null) {

                    // The fields are only filled, not submitted; the user still sends the form.
                    javascript = "document.getElementsByName('usuario')[0].value = '" + escapar_js(username) + "';" +
                            "document.getElementsByName('password')[0].value = '" + escapar_js(password) + "';";

                }

                url = getString(R.string.url_somosred);
                redirect_webview(url, javascript, "");
                break;

            case R.id.btn_img_giros:

                String empresa = "";

                empresa = obtener_datos_shared_preferences("empresa_giros");
                username = obtener_datos_shared_preferences("username_giros");
                password = obtener_datos_shared_preferences("password_giros");

                // The password is not part of this check, so an empty saved password is still
                // typed into the form before the submit button is clicked.
                if(empresa != "" && username != "" && empresa != null && username != null) {

                    javascript = "document.getElementsByName('companyInput')[0].value = '"+escapar_js(empresa)+"';"+
                            "document.getElementsByName('usernameInput')[0].value = '"+escapar_js(username)+"';"+
                            "document.getElementsByName('passwordInput')[0].value = '"+escapar_js(password)+"';"+
                            "document.getElementById('submitBtn').click();";

                }

                url = getString(R.string.url_giros);
                redirect_webview(url, javascript, "");
                break;

            case R.id.btn_img_recargas:

                username = obtener_datos_shared_preferences("username_recargas");
                password = obtener_datos_shared_preferences("password_recargas");

                if(username != "" && password != "" && username != null && password != null) {

                    // Fills both fields and submits the form named 'login-form' directly.
                    javascript = "document.getElementsByName('username')[0].value = '" + escapar_js(username) + "';" +
                            "document.getElementsByName('password')[0].value = '" + escapar_js(password) + "';" +
                            "document.forms['login-form'].submit();";

                }

                url = getString(R.string.url_recargas);
                redirect_webview(url, javascript, "");
                break;

            case R.id.btn_img_multirecargas:

                username = obtener_datos_shared_preferences("username_multirecargas");
                password = obtener_datos_shared_preferences("password_multirecargas");

                if(username != "" && password != "" && username != null && password != null) {

                    // Fills both fields and submits by clicking the sign-in button rather than
                    // calling the form's submit method.
                    javascript = "document.getElementsByName('input-user')[0].value = '" + escapar_js(username) + "';" +
                            "document.getElementsByName('input-password')[0].value = '" + escapar_js(password) + "';" +
                            "document.getElementById('sign-in-button').click();";

                }

                url = getString(R.string.url_multirecargas);
                redirect_webview(url, javascript, "");
                break;

            case R.id.btn_img_configuraciones:

                // Opens the settings screen where the values read above are entered.
                startActivity(new Intent(MainActivity.this, Configurations.class));
                break;

            default:
                break;

        }

    }

    /**
     * Escapa un valor para insertarlo dentro de un literal JavaScript entre comillas simples
     * **/
    private String escapar_js(String valor){

        // Backslashes are escaped first so that the backslashes added by the later replacements
        // are not doubled. Example: a'b becomes a\'b. Escaping the quote first would turn it into
        // a\\'b, which ends the literal early. Newlines are escaped so the value stays on one
        // line.
        return valor.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");

    }

    /**
     *  Redirige hacia las URL construidas los botones principales, compartir datos con la actividad hija Bundle
     * return viod
     * parámetros: $url, $javascript, $javascriptIndexReload
     * **/
    private void redirect_webview(String url, String javascript, String javascriptIndexReload) {

        // These keys must match the getStringExtra calls in WebViewPages.onCreate.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("javascript_index", javascript);
        bundle.putString("javascript_index_reload", javascriptIndexReload);

        Intent intent  = new Intent(MainActivity.this, WebViewPages.class);
        intent.putExtras(bundle);

        startActivity(intent);

    }

    /**
     * Devuelve dato SharedPreferences
     * param key clave
     * return string
     * **/
    public String obtener_datos_shared_preferences(String key){

        String result = "";

        try{

            // A null default marks a key that was never saved; the check below turns it, and any
            // empty value, into "".
            result = sharedPreferencesDatosLogin.getString(key, null);

            if(result == null || result.isEmpty()){

                result = "";

            }

        }catch (Exception e){

            System.err.println("Error catch metodo obtener_datos_shared_preferences clase MainActivity -> "+e);
            // Any failure while reading gives "", so callers skip building the login script
            // instead of failing.
            result = "";

        }

        return result;

    }

}
