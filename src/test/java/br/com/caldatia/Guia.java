package br.com.caldatia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import br.com.caldatia.Activities.MainActivity;
import br.com.caldatia.Activities.SplashActivity;
import br.com.caldatia.Diversos.DbHelper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    static <T extends Fragment> T pagina(FragmentActivity main, Class<T> tipo) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tipo.isInstance(f)) {
                return tipo.cast(f);
            }
        }
        throw new AssertionError("no page " + tipo.getSimpleName());
    }
}
