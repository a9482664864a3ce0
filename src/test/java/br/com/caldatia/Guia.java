package br.com.caldatia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import br.com.caldatia.Activities.CadastreActivity;
import br.com.caldatia.Activities.ContatoActivity;
import br.com.caldatia.Activities.FaleActivity;
import br.com.caldatia.Activities.MainActivity;
import br.com.caldatia.Activities.SplashActivity;
import br.com.caldatia.Activities.UteisActivity;
import br.com.caldatia.Diversos.DbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Drives the app as a user would: its start, its screens, the network. */
final class Guia {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static DbHelper banco() {
        return new DbHelper(app());
    }

    /** Runs the loopers until the condition holds (the app's tasks and the API answer meanwhile). */
    static void esperar(Callable<Boolean> condicao) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The screen that this one opened next, waiting for it. */
    static Intent proxima(Activity tela) throws Exception {
        final Intent[] proxima = new Intent[1];
        esperar(() -> (proxima[0] = shadowOf(tela).getNextStartedActivity()) != null);
        return proxima[0];
    }

    /** The app's start: SplashActivity copies the database, syncs when online and opens the next screen. */
    static Intent iniciar() throws Exception {
        return proxima(abrir(SplashActivity.class, null));
    }

    static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    /** The city's hub on the given page, as the city list opens it. */
    static MainActivity hub(int cidade, int pagina) throws Exception {
        banco().createDataBase();
        MainActivity main = abrir(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("city", cidade));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(pagina);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The hub as the system brings it back after it killed the app in the background: the pages
     * return from the saved state, and the classes' static fields start over.
     */
    static MainActivity recriado(MainActivity main) {
        Bundle estado = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, estado);
        ContatoActivity.city = UteisActivity.city = CadastreActivity.city = FaleActivity.city = 0;
        MainActivity novo = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(estado).get();
        shadowOf(Looper.getMainLooper()).idle();
        return novo;
    }

    static <T extends Fragment> T pagina(FragmentActivity main, Class<T> tipo) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tipo.isInstance(f)) {
                return tipo.cast(f);
            }
        }
        throw new AssertionError("no page " + tipo.getSimpleName());
    }

    /**
     * On SDK 35 Robolectric's geocoder answers only the listener form; the blocking form that the
     * app calls waits 60 s for a service that never replies. This one answers at once: the
     * position in "encontrado", or no match.
     */
    @Implements(Geocoder.class)
    public static class Geocodificador {
        static double[] encontrado;

        @Implementation
        protected List<Address> getFromLocationName(String nome, int max) {
            List<Address> enderecos = new ArrayList<Address>();
            if (encontrado != null) {
                Address endereco = new Address(Locale.getDefault());
                endereco.setLatitude(encontrado[0]);
                endereco.setLongitude(encontrado[1]);
                enderecos.add(endereco);
            }
            return enderecos;
        }
    }
}
