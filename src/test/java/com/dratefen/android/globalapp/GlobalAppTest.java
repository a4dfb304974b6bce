/*
 * Robolectric tests drive the app's menu, settings and web view screens the way a user would.
 * Helpers build MainActivity from a launcher intent, click a button, check which activity its
 * intent names, then build that activity from the same intent. Settings forms are filled and saved
 * through the FORMS table into the "datos_inicio_sesion" preferences, which later screens read
 * back. The RecordingWebView shadow, registered by @Config for every WebView, records each loadUrl
 * so tests can compare the page URL and injected login scripts in order. Preferences persist
 * across activities within one test, so saving must come before the clicks that read them.
 */
package com.dratefen.android.globalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlobalAppTest.RecordingWebView.class)
public class GlobalAppTest {

    /** Keeps every URL the WebView is asked to load, scripts included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Each shadow has its own list, so loads of one WebView never mix with another's; loaded()
         * reaches it through Shadow.extract.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            loaded.add(url);
            // Passing the call on keeps ShadowWebView's own record of the last URL working.
            super.loadUrl(url);
        }
    }

    /** Each form: its save button, then each field's id and preference key. */
    static final Object[][] FORMS = {
            {R.id.btn_save_bemovil_formulario, R.id.username_bemovil_formulario, "username_bemovil", R.id.password_bemovil_formulario, "password_bemovil"},
            {R.id.btn_save_somosred_formulario, R.id.username_somosred_formulario, "username_somosred", R.id.password_somosred_formulario, "password_somosred"},
            {R.id.btn_save_giros_formulario, R.id.empresa_giros_formulario, "empresa_giros", R.id.username_giros_formulario, "username_giros", R.id.password_giros_formulario, "password_giros"},
            {R.id.btn_save_recargas_formulario, R.id.username_recargas_formulario, "username_recargas", R.id.password_recargas_formulario, "password_recargas"},
            {R.id.btn_save_multirecargas_formulario, R.id.username_multirecargas_formulario, "username_multirecargas", R.id.password_multirecargas_formulario, "password_multirecargas"},
    };

    /** Each service button with its URL resource. */
    static final int[][] SERVICES = {
            {R.id.btn_img_betmovil, R.string.ur_betmovil}, {R.id.btn_img_somosred, R.string.url_somosred},
            {R.id.btn_img_giros, R.string.url_giros}, {R.id.btn_img_recargas, R.string.url_recargas},
            {R.id.btn_img_multirecargas, R.string.url_multirecargas},
    };

    private static MainActivity menu() {
        // setup() runs create, start and resume, so views are laid out and isShown can be true.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Clicks a button of the menu and starts the activity that the click asked for. */
    private static <T extends Activity> T click(int button, Class<T> type) {
        MainActivity menu = menu();
        menu.findViewById(button).performClick();
        // The assert fails the test if the click opened some other screen, before the intent is
        // replayed.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The new activity gets the exact intent, so extras the menu computed reach it as in the
        // app.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Opening settings through the menu button covers that button's wiring in every test that uses
     * it.
     */
    private static Configurations settings() {
        return click(R.id.btn_img_configuraciones, Configurations.class);
    }

    private static SharedPreferences prefs() {
        // Reads the same preferences file the app writes, through the application context, so it
        // outlives any activity.
        return RuntimeEnvironment.getApplication().getSharedPreferences("datos_inicio_sesion", Context.MODE_PRIVATE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types each value into the field of that key in the form, then presses its save button. */
    private static void save(Configurations settings, Object[] form, String... values) {
        // Odd indices hold field ids; field i takes values[i / 2], so for the three-field giros
        // row i = 1, 3, 5 take values 0, 1, 2.
        for (int i = 1; i < form.length; i += 2) {
            ((EditText) settings.findViewById((int) form[i])).setText(values[i / 2]);
        }
        settings.findViewById((int) form[0]).performClick();
        // Idling the main looper lets posted work such as the snackbar finish before assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A value for each field of the form: the prefix and the field's key. */
    private static String[] values(Object[] form, String prefix) {
        // form.length / 2 is the field count: a 5-element row gives 2, a 7-element row gives 3.
        String[] values = new String[form.length / 2];
        // Keys sit at even indices from 2 and go to slot i / 2 - 1, so prefix "v-" on the giros
        // row gives "v-empresa_giros", "v-username_giros", "v-password_giros".
        for (int i = 2; i < form.length; i += 2) {
            values[i / 2 - 1] = prefix + form[i];
        }
        return values;
    }

    private static List<String> loaded(WebViewPages page) {
        return ((RecordingWebView) Shadow.extract(page.findViewById(R.id.webview))).loaded;
    }

    private static void finishPage(WebViewPages page, String url) {
        WebView webview = page.findViewById(R.id.webview);
        // Robolectric loads no real page, so calling the client's onPageFinished directly triggers
        // the script step; the URL passed decides which site the activity sees.
        shadowOf(webview).getWebViewClient().onPageFinished(webview, url);
    }

    @Test
    public void menuShowsSixButtonsAndBanner() {
        MainActivity menu = menu();
        // The five service buttons plus the settings button make the six of the test's name.
        for (int[] service : SERVICES) {
            assertTrue(menu.findViewById(service[0]).isShown());
        }
        assertTrue(menu.findViewById(R.id.btn_img_configuraciones).isShown());
        // instanceof confirms the layout inflated the ads banner class at that id.
        assertTrue(menu.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void settingsShowTitleAndUpArrowReturnsToMenu() {
        Configurations settings = settings();
        ActionBar bar = settings.getSupportActionBar();
        assertEquals("Configuraciones", bar.getTitle());
        // A bitmask test, because display options combine several flags.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Pressing the home item must finish settings, returning to the existing menu instead of
        // starting a new one.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void eachSaveButtonStoresItsOwnForm() {
        Configurations settings = settings();
        for (Object[] form : FORMS) {
            String[] values = values(form, "v-");
            // Blanking the last field checks that an empty value is stored as "" rather than
            // skipped.
            values[values.length - 1] = "";
            save(settings, form, values);
            for (int i = 2; i < form.length; i += 2) {
                assertEquals(values[i / 2 - 1], prefs().getString((String) form[i], null));
            }
            // The snackbar's text view is found by the design library's id, since Snackbar builds
            // that view itself.
            assertEquals(settings.getString(R.string.snack_bar_registro),
                    text(settings, android.support.design.R.id.snackbar_text));
        }
    }

    @Test
    public void failedSaveStoresNothingAndSaysSo() {
        Configurations settings = settings();
        // The array alternates keys and values; a last key with no value must make the call return
        // false and leave even the complete first pair unwritten.
        assertFalse(settings.registro_shared_preferences_formulario_datos(
                new String[]{"username_bemovil", "u", "password_bemovil"}));
        assertFalse(prefs().contains("username_bemovil"));
        // With false the method reports by toast, which ShadowToast captures.
        settings.validar_registro_mostrar_mensaje(false);
        assertEquals("No se pudo realizar el registro", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reopenedSettingsShowWhatIsStored() {
        // Saving on one settings instance and then opening another makes the second read from
        // preferences, not from leftover views.
        save(settings(), FORMS[2], "empresa", "usuario", "clave");
        // An int under a string key must show as empty text in the bemovil username field instead
        // of failing.
        prefs().edit().putInt("username_bemovil", 7).commit();
        Configurations settings = settings();
        assertEquals("empresa", text(settings, R.id.empresa_giros_formulario));
        assertEquals("usuario", text(settings, R.id.username_giros_formulario));
        assertEquals("clave", text(settings, R.id.password_giros_formulario));
        assertEquals("", text(settings, R.id.username_bemovil_formulario));
        // A key never written also shows as empty text.
        assertEquals("", text(settings, R.id.password_somosred_formulario));
    }

    @Test
    public void eachServiceOpensWithItsLoginFilledIn() {
        Configurations settings = settings();
        for (Object[] form : FORMS) {
            // Every form is saved first so each service has a login to inject.
            save(settings, form, values(form, "v-"));
        }
        // SERVICES[s] pairs with FORMS[s]; the two tables must keep the same order.
        for (int s = 0; s < SERVICES.length; s++) {
            int[] service = SERVICES[s];
            WebViewPages page = click(service[0], WebViewPages.class);
            Intent intent = page.getIntent();
            String url = page.getString(service[1]);
            String script = intent.getStringExtra("javascript_index");
            String reload = intent.getStringExtra("javascript_index_reload");
            assertEquals(url, intent.getStringExtra("url"));
            for (String value : values(FORMS[s], "v-")) {
                // Each value must appear single-quoted in the first-load or reload script; the
                // message prints both scripts on failure.
                assertTrue(script + reload, (script + reload).contains("'" + value + "'"));
            }

            WebView webview = page.findViewById(R.id.webview);
            assertTrue(webview.getSettings().getJavaScriptEnabled());
            assertTrue(webview.getSettings().getDomStorageEnabled());
            // Comparing two booleans checks both ways: recargas has text zoom 80 and no other
            // service does.
            assertEquals(service[1] == R.string.url_recargas, webview.getSettings().getTextZoom() == 80);

            finishPage(page, url);
            // The page URL is loaded on start, then the script wrapped in an immediately invoked
            // function after the page finishes.
            List<String> expected = new ArrayList<>(List.of(url, "javascript:(function() { " + script + "})()"));
            // Only betmovil also runs its reload script after the first one.
            if (service[0] == R.id.btn_img_betmovil) {
                expected.add("javascript:(function() { " + reload + "})()");
            }
            assertEquals(expected, loaded(page));
        }
    }

    @Test
    public void serviceWithNoSavedLoginFillsNothing() {
        for (int[] service : SERVICES) {
            WebViewPages page = click(service[0], WebViewPages.class);
            // With nothing saved the extra is an empty string, not null.
            assertEquals("", page.getIntent().getStringExtra("javascript_index"));
            finishPage(page, page.getString(service[1]));
            List<String> loaded = loaded(page);
            assertEquals(page.getString(service[1]), loaded.get(0));
            // After the URL every load is the empty wrapped script; a set allows betmovil's extra
            // reload load too.
            assertEquals(Set.of("javascript:(function() { })()"), new HashSet<>(loaded.subList(1, loaded.size())));
        }
        save(settings(), FORMS[2], "empresa", "usuario", "");
        String giros = click(R.id.btn_img_giros, WebViewPages.class).getIntent().getStringExtra("javascript_index");
        // An empty saved password is still written into the password input as ''.
        assertTrue(giros, giros.contains("'usuario'") && giros.contains("passwordInput')[0].value = ''"));
    }

    @Test
    public void savedValuesAreEscapedInTheScript() {
        // The Java literals give an apostrophe, a backslash, a newline and a carriage return.
        save(settings(), FORMS[1], "it's a\\b\nc", "x\ry");
        String script = click(R.id.btn_img_somosred, WebViewPages.class).getIntent().getStringExtra("javascript_index");
        // Apostrophe becomes \', backslash \\ and newline \n, so the JavaScript string literal
        // stays on one line and unbroken.
        assertTrue(script, script.contains("'it\\'s a\\\\b\\nc'"));
        assertTrue(script, script.contains("'x\\ry'"));
    }

    @Test
    public void onlyPagesOfTheStartingSiteGetTheScript() {
        save(settings(), FORMS[1], "u", "p");
        WebViewPages page = click(R.id.btn_img_somosred, WebViewPages.class);
        String start = page.getString(R.string.url_somosred);
        // Another host and the http scheme both get no script, so only the start URL is loaded.
        finishPage(page, "https://other.example/");
        finishPage(page, start.replace("https:", "http:"));
        assertEquals(1, loaded(page).size());
        // Uppercasing the URL and restoring only the lowercase scheme leaves an uppercase host and
        // path; matching ignores that case and accepts a longer path.
        finishPage(page, start.toUpperCase().replace("HTTPS:", "https:") + "inicio");
        assertEquals(2, loaded(page).size());
    }

    @Test
    public void backKeyWalksHistoryThenCloses() {
        WebViewPages page = click(R.id.btn_img_giros, WebViewPages.class);
        ShadowWebView webview = shadowOf((WebView) page.findViewById(R.id.webview));
        // Two history entries let the page go back once.
        webview.pushEntryToHistory(page.getString(R.string.url_giros));
        webview.pushEntryToHistory(page.getString(R.string.url_giros) + "inicio");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed by going back in history and keeps the activity open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, webview.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // With no history left the second press finishes the activity.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }
}
