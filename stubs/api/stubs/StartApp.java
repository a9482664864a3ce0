// The start command's host: Robolectric stands in for the Android device. It starts the app from
// its launcher, SplashActivity, with the stubs/ API server up (surefire's listener), follows the
// screens it opens, and prints the screen that it reaches and what that screen lists.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import br.com.caldatia.Activities.SplashActivity;
import br.com.caldatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity tela = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Tela: " + tela.getClass().getSimpleName());
        Intent proxima = null;
        for (int i = 0; i < 600 && proxima == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            proxima = shadowOf(tela).getNextStartedActivity();
            Thread.sleep(50);
        }
        if (proxima == null) {
            System.out.println("A tela não abriu outra.");
            return;
        }
        Class<? extends Activity> classe = Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class);
        tela = Robolectric.buildActivity(classe, proxima).setup().get();
        System.out.println("Tela: " + tela.getClass().getSimpleName());
        ListView lista = (ListView) tela.findViewById(R.id.listaCidades);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            TextView nome = (TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.tvNomeCidade);
            System.out.println("  " + lista.getAdapter().getItemId(i) + " " + nome.getText());
        }
    }
}
