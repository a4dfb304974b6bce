package com.dratefen.android.globalapp;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Shows one service page and injects the login script each time a page from the starting site
 * finishes loading.
 */
public class WebViewPages extends AppCompatActivity {

    private String URL, javascript_index, javascript_index_reload;
    private WebView webview;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_pages);

        // Ads
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // add banner
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // These extras come from MainActivity.redirect_webview. A missing url leaves URL null, and
        // the equals call below would then throw.
        URL = getIntent().getStringExtra("url");
        javascript_index = getIntent().getStringExtra("javascript_index");
        javascript_index_reload = getIntent().getStringExtra("javascript_index_reload");

        webview = findViewById(R.id.webview);
        webView();

    }

    /*
    * Maneja lo eventos del Webvuew y configura ciertos parametros
    * */
    private void webView(){

        webview.setWebChromeClient(new WebChromeClient());

        webview.getSettings().setJavaScriptEnabled(true); // activa y desactiva el WebView para lenguaje de programacion JavaScript

        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false); // si es false no permite abrir las ventanas por medio del script javacript, por el contrario

        webview.getSettings().setBuiltInZoomControls(true);// permitir hacer zoom en la pagina

        webview.getSettings().setSupportZoom(true);// permitir hacer zoom en el WebView

        webview.getSettings().setSupportZoom(true); /*con esta linea de simitir hacer zoom dentro del Webview*/

        webview.getSettings().setBuiltInZoomControls(true); // permitir hacer zoom en la pagina

        webview.getSettings().setDomStorageEnabled(true); // habilitar Web Storage API( almacenamiento web)

        // Full-string comparison, so the text zoom applies only to the exact recargas URL.
        if (URL.equals(getString(R.string.url_recargas))){

            webview.getSettings().setTextZoom(80);

        }

        webview.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url){

                // The scripts carry saved credentials, so they only run on pages whose host
                // matches the starting URL.
                if(!mismo_sitio(url)){

                    return;

                }

                // Runs on every qualifying page load, not only the first one. An empty script
                // yields an empty function.
                webview.loadUrl("javascript:(function() { "+javascript_index+"})()");

                if(getString(R.string.ur_betmovil).equals(URL)){

                    reload(javascript_index_reload);

                }

            }


        });

        /*Enviamos la url para ser cargada en el WebView*/

        webview.loadUrl(URL);

    }

    /**
     * Indica si la pagina cargada pertenece al mismo sitio de la URL inicial
     * */
    private boolean mismo_sitio(String url){

        if (url == null || URL == null) {
            return false;
        }

        Uri origen = Uri.parse(URL);
        Uri destino = Uri.parse(url);

        String hostOrigen = origen.getHost();
        String esquemaDestino = destino.getScheme();

        if (hostOrigen == null || esquemaDestino == null || !hostOrigen.equalsIgnoreCase(destino.getHost())) {
            return false;
        }

        return esquemaDestino.equalsIgnoreCase(origen.getScheme()) || esquemaDestino.equalsIgnoreCase("https");

    }

    /** * * *
     * metodo sobre escribir accion botton de retorceso
     * permitir moverse sobre las paginas visitadas cuando se pulse el botton de retorceso
     * * * * */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back walks the WebView history first and closes the screen only when there is nothing
        // left to go back to.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&(keyCode == KeyEvent.KEYCODE_BACK)) {

            if (webview.canGoBack()) {

                webview.goBack();

            }else{

                finish();

            }

            return true;

        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Ejecuta nuevamente los script de las paginas
     * de las plataformas
     * @param javascript
     * @return void
     * */
    public void reload(String javascript){

        webview.loadUrl("javascript:(function() { "+javascript+"})()");

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
