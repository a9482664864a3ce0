/*
 * Robolectric tests of the app's screen rules. Each test builds its screens through the static
 * helpers of Guia and JobsTest, then checks toasts, view texts and visibility, and the intents the
 * screens start. Most steps follow one pattern: act on a view or menu item, idle the main looper
 * where delivery is posted, then read the next started activity from the activity's shadow.
 * Guia.Geocodificador is installed as a shadow, and its static encontrado field decides what
 * address lookups return, so tests set it when a lookup must succeed. Several tests end by going
 * offline and checking that network-bound actions only toast.
 */
package br.com.caldatia;

import static br.com.caldatia.Guia.*;
import static br.com.caldatia.JobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import br.com.caldatia.Activities.*;
import br.com.caldatia.Classes.Contato;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Guia.Geocodificador.class)
public class RegrasTest {

    @Before
    public void semEnderecos() {
        // The shadow's result is a static field, so it would outlive a test. Clearing it first
        // makes every lookup find nothing unless the test itself sets a point, as the share and
        // route tests do.
        Guia.Geocodificador.encontrado = null;
    }

    @Test
    public void searchNeedsThreeLettersAndTakesPhoneAndActivity() throws Exception {
        MainActivity main = hub(1, 0);
        View busca = pagina(main, ContatoActivity.class).getView();
        EditText termo = (EditText) busca.findViewById(R.id.editTextNome);
        // Two characters fall short of the three-letter minimum, so the page only toasts and
        // starts no results screen.
        termo.setText("36");
        busca.findViewById(R.id.buttonBuscar).performClick();
        assertEquals("Favor informe o que busca com no mínimo 3 letras.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Three characters pass. The telephone radio and spinner position 3 reach the results
        // intent as the extras radio = "telefone" and atividade = "Hotéis".
        termo.setText("362");
        ((RadioButton) busca.findViewById(R.id.rdTelefone)).performClick();
        ((Spinner) busca.findViewById(R.id.spinnerAtividade)).setSelection(3);
        // Spinner selection callbacks are posted to the main looper, so idling here delivers the
        // selection to the page before the search is fired.
        shadowOf(Looper.getMainLooper()).idle();
        // The keyboard's search action starts the results screen just as the button does.
        termo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent resultados = shadowOf(main).getNextStartedActivity();
        assertEquals("telefone", resultados.getStringExtra("radio"));
        assertEquals("Hotéis", resultados.getStringExtra("atividade"));
    }

    @Test
    public void resultsSayOneRecordOrNothingFoundAndUpCloses() throws Exception {
        iniciar();
        // A contact whose logo is still to be fetched, ahead of contacts that need none: each one
        // keeps its own place, while the logo comes and after.
        banco().getWritableDatabase().execSQL("update contato set AtualizarImagem = 'N' where idContato <> 102");
        // Opening the list screen directly bypasses the search page's length check, so the single
        // letter "o" is accepted here.
        ListView contatos = (ListView) abrir(ListaContatoActivity.class, busca("o", "Todas", "nome")).findViewById(R.id.listaContatos);
        long[] ordem = {102, 103, 105, 101};
        for (int i = 0; i < ordem.length; i++) {
            assertEquals(ordem[i], contatos.getAdapter().getItemId(i));
        }
        // Waits until the first item's Imagem string is longer than 5 characters, which shows the
        // logo for contact 102 has arrived. The same order is then checked again.
        esperar(() -> ((Contato) contatos.getAdapter().getItem(0)).getImagem().length() > 5);
        for (int i = 0; i < ordem.length; i++) {
            assertEquals(ordem[i], contatos.getAdapter().getItemId(i));
        }

        ListaContatoActivity um = abrir(ListaContatoActivity.class, busca("3622", "Todas", "telefone"));
        // The term "3622" by telephone matches one contact, and the count sentence is split over
        // three views: prefix, number and the singular "registro.".
        assertEquals("Foi encontrado: ", texto(um, R.id.txtQtd));
        assertEquals("registro.", texto(um, R.id.txtResultado));
        assertEquals("1", texto(um, R.id.txtQtdRegistros));

        ListaContatoActivity nada = abrir(ListaContatoActivity.class, busca("Pizzaria", "Todas", "nome"));
        // With no match the screen toasts and hides the count label but stays open; only the Up
        // (home) item closes it.
        assertEquals("Nada encontrado!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, nada.findViewById(R.id.txtQtd).getVisibility());
        shadowOf(nada).clickMenuItem(android.R.id.home);
        assertTrue(nada.isFinishing());
    }

    @Test
    public void detailSplitsThreePhonesAndHidesAnEmptySite() throws Exception {
        iniciar();
        // Contact 103's three numbers fill the first, third and fourth phone views, and the fourth
        // row with its dial button is visible.
        DescricaoContatoActivity tres = abrir(DescricaoContatoActivity.class, detalhe(103, "-17.7901", "-50.9211"));
        assertEquals("3623-1000", texto(tres, R.id.textViewTelefoneContato));
        assertEquals("3623-2000", texto(tres, R.id.textViewTelefoneContato3));
        assertEquals("3623-3000", texto(tres, R.id.textViewTelefoneContato4));
        assertEquals(View.VISIBLE, tres.findViewById(R.id.LinearLayout4).getVisibility());
        // Each dial button starts a tel: intent for the number beside it, here the third one.
        tres.findViewById(R.id.btnDiscagemContato4).performClick();
        assertEquals("tel:3623-3000", shadowOf(tres).getNextStartedActivity().getDataString());

        DescricaoContatoActivity um = abrir(DescricaoContatoActivity.class, detalhe(102, "-17.7980", "-50.9260"));
        assertEquals("3622-4455", texto(um, R.id.textViewTelefoneContato));
        // With a single number the extra phone row is gone, and the site view of contact 102 is
        // invisible.
        assertEquals(View.GONE, um.findViewById(R.id.LinearLayout3).getVisibility());
        assertEquals(View.INVISIBLE, um.findViewById(R.id.textViewUrlContato).getVisibility());

        // Numbers of other lengths split at the slashes too.
        banco().getWritableDatabase().execSQL("update contato set Telefone = '99999-1234/3621-5678' where idContato = 102");
        banco().getWritableDatabase().execSQL("update contato set Telefone = '3623-100/(64)99999-2000/0800' where idContato = 103");
        // Reopening the screen reads the updated rows, so the split follows the stored text on
        // every open, whatever the lengths of its parts.
        um = abrir(DescricaoContatoActivity.class, detalhe(102, "-17.7980", "-50.9260"));
        assertEquals("99999-1234", texto(um, R.id.textViewTelefoneContato));
        assertEquals("3621-5678", texto(um, R.id.textViewTelefoneContato3));
        tres = abrir(DescricaoContatoActivity.class, detalhe(103, "-17.7901", "-50.9211"));
        assertEquals("3623-100", texto(tres, R.id.textViewTelefoneContato));
        assertEquals("(64)99999-2000", texto(tres, R.id.textViewTelefoneContato3));
        assertEquals("0800", texto(tres, R.id.textViewTelefoneContato4));
    }

    @Test
    public void shareGeocodesNonNegativeCoordinatesAndNeedsTheNetwork() throws Exception {
        // Coordinates "0","0" send the screen to the geocoder for contact 105. With encontrado
        // null the lookup finds nothing, so sharing toasts and starts nothing.
        DescricaoContatoActivity tela = detalheComImagem(105, "0", "0");
        menu(tela, R.id.action_compartilhar);
        assertEquals("Não foi possível compartilhar.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());
        // Once the shadow returns -17.79, -50.92, those values end the shared text as
        // daddr=-17.79,-50.92.
        Guia.Geocodificador.encontrado = new double[] {-17.79, -50.92};
        menu(tela, R.id.action_compartilhar);
        // Sharing goes through a chooser, so the message intent is read from the chooser's
        // EXTRA_INTENT.
        Intent envio = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith("daddr=-17.79,-50.92"));

        // After offline() the share action toasts the connection message and the map action starts
        // nothing.
        offline();
        menu(tela, R.id.action_compartilhar);
        assertEquals("Sem conexão com internet!", ShadowToast.getTextOfLatestToast());
        menu(tela, R.id.action_mapa);
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    /**
     * Builds the route screen's intent for contact 105, with lat and long passed as strings.
     */
    static Intent rota(String lat, String lng) {
        return new Intent(app(), RotaActivity.class).putExtra("idCto", 105)
                .putExtra("lat", lat).putExtra("long", lng).putExtra("endereco", "Rua São Sebastião, 77");
    }

    @Test
    public void routeNeedsANegativeDestinationAndDevice() throws Exception {
        // A "0","0" destination with no geocode result and no device position makes the screen
        // toast and finish.
        RotaActivity semDestino = abrir(RotaActivity.class, rota("0", "0"));
        assertEquals("Não foi possível criar rota.", ShadowToast.getTextOfLatestToast());
        assertTrue(semDestino.isFinishing());

        // With a device position and a geocoded address, the "0","0" destination is replaced by
        // the geocoded point, which becomes the second marker (index 1, matched exactly).
        localizacao(-17.80, -50.93);
        Guia.Geocodificador.encontrado = new double[] {-17.79, -50.92};
        assertEquals(-17.79, mapa(abrir(RotaActivity.class, rota("0", "0"))).getMarkers().get(1).getPosition().latitude, 0);

        // A device position far from the destination near -17.79, -50.92 makes the screen finish
        // without adding any marker.
        localizacao(40.7, -74.0);
        RotaActivity longe = abrir(RotaActivity.class, rota("-17.7923", "-50.9192"));
        assertTrue(longe.isFinishing());
        assertTrue(mapa(longe).getMarkers().isEmpty());
    }

    @Test
    public void routeWithoutAPositionOffersTheLocationSettings() throws Exception {
        RotaActivity rota = abrir(RotaActivity.class, rota("-17.7923", "-50.9192"));
        // No route from (0,0), and the screen stays for the dialog.
        assertTrue(mapa(rota).getMarkers().isEmpty());
        assertEquals("Não foi possível criar rota.", ShadowToast.getTextOfLatestToast());
        assertFalse(rota.isFinishing());
        // The dialog keeps the screen open, and its positive button leads to the location source
        // settings.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks are delivered through a handler message, so the looper is
        // idled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(rota).getNextStartedActivity().getAction());
    }

    @Test
    public void phoneMaskKeepsDigitsInPlaceAndLetsThemBeDeleted() throws Exception {
        EditText celular = (EditText) pagina(hub(1, 2), CadastreActivity.class).getView().findViewById(R.id.edtCadastroTelCelular);
        // The letter is dropped and only the first ten of the twelve digits 643621123499 are kept,
        // formatted as (64)3621-1234.
        celular.setText("64a3621123499");
        assertEquals("(64)3621-1234", celular.getText().toString());
        // Removing index 12, the final 4, leaves the rest of the mask untouched.
        celular.getText().delete(12, 13);
        assertEquals("(64)3621-123", celular.getText().toString());
        // Removing indices 3 to 11 takes the closing parenthesis as well, and the mask does not
        // put it back, so "(64" stays.
        celular.getText().delete(3, 12);
        assertEquals("(64", celular.getText().toString());
    }

    @Test
    public void registrationChecksEveryFieldTheNetworkAndTheCity() throws Exception {
        MainActivity main = hub(7, 2);
        // The form from formulario(main, "") fails the all-fields check on send.
        View form = formulario(main, "");
        form.findViewById(R.id.imgCadastroEnviar).performClick();
        assertEquals("Favor preencher todos os campos.", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edtCadastroNomeEmpresa)).setText("Nome da Empresa");
        ((EditText) form.findViewById(R.id.edtCadastroContatoEmpresa)).setText("");
        // Filling the company name while the contact field is empty still starts nothing.
        form.findViewById(R.id.imgCadastroEnviar).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // With "Loja" the form passes, and the chooser's wrapped email goes to a single address.
        formulario(main, "Loja");
        form.findViewById(R.id.imgCadastroEnviar).performClick();
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"cadastro.unidade2@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // After the activity is recreated the same recipient is used, so the address choice
        // survives recreation.
        main = recriado(main);
        formulario(main, "Loja").findViewById(R.id.imgCadastroEnviar).performClick();
        email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"cadastro.unidade2@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Offline, even a complete form only toasts and starts nothing.
        offline();
        form = formulario(main, "Loja");
        form.findViewById(R.id.imgCadastroEnviar).performClick();
        assertEquals("Sem conexão com internet!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    static View fale(MainActivity main) {
        return pagina(main, FaleActivity.class).getView();
    }

    @Test
    public void contactPageFollowsTheCity() throws Exception {
        // The mail and fixed-phone buttons start intents with the address and number for this hub.
        MainActivity rioVerde = hub(1, 3);
        fale(rioVerde).findViewById(R.id.faleMail).performClick();
        Intent email = shadowOf(rioVerde).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"contato.regiao1@guia.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        fale(rioVerde).findViewById(R.id.falePhoneFixo).performClick();
        assertEquals("tel:555010-0001", shadowOf(rioVerde).getNextStartedActivity().getDataString());

        // Paired by index: hub(7, 3) must open a site ending "?city=Catalao", hub(6, 3) one ending
        // "?city=Mineiros", and hub(9, 3) one ending "/?city=Rio%20Verde".
        String[] sites = {"?city=Catalao", "?city=Mineiros", "/?city=Rio%20Verde"};
        int[] cidades = {7, 6, 9};
        for (int i = 0; i < cidades.length; i++) {
            MainActivity main = hub(cidades[i], 3);
            fale(main).findViewById(R.id.faleSite).performClick();
            assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith(sites[i]));
        }
        // For hub(6, 3) the phone button's background is the fone_jti drawable, and after
        // recreation it dials 555010-0002 rather than the 555010-0001 of hub(1, 3).
        assertEquals(R.drawable.fone_jti, shadowOf(fale(hub(6, 3)).findViewById(R.id.falePhoneFixo).getBackground()).getCreatedFromResId());
        MainActivity mineiros = recriado(hub(6, 3));
        fale(mineiros).findViewById(R.id.falePhoneFixo).performClick();
        assertEquals("tel:555010-0002", shadowOf(mineiros).getNextStartedActivity().getDataString());

        // Offline, the site button toasts and the mail button starts nothing.
        offline();
        fale(rioVerde).findViewById(R.id.faleSite).performClick();
        assertEquals("Sem conexão com internet!", ShadowToast.getTextOfLatestToast());
        fale(rioVerde).findViewById(R.id.faleMail).performClick();
        assertNull(shadowOf(rioVerde).getNextStartedActivity());
    }
}
