/*
 * Runs the app's screens end to end under Robolectric: the splash's database copy and sync, the
 * city list, the city hub's four pages, the search results, and the contact detail with its share
 * and route actions. Each test opens its screens through Guia and waits with esperar for
 * background work such as image downloads and the route request. The tests check the intents each
 * screen starts instead of following them. The Geocodificador shadow is installed for the whole
 * class and replaces the platform geocoder, so address lookups answer at once.
 */
package br.com.caldatia;

import static br.com.caldatia.Guia.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.caldatia.Activities.*;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Guia.Geocodificador.class)
public class JobsTest {

    /**
     * abrir runs the full lifecycle, so the database copy must already exist when setup returns,
     * and the progress bar has moved by the time the next screen starts.
     */
    @Test
    public void startCopiesTheDatabaseShowsProgressAndOpensTheCityList() throws Exception {
        SplashActivity splash = abrir(SplashActivity.class, null);
        ProgressBar barra = (ProgressBar) splash.findViewById(R.id.progressBar);
        assertEquals(100, barra.getMax());
        assertTrue(app().getDatabasePath("publicidade").exists());
        assertEquals(3, banco().VerificaVersaoBanco());

        Intent proxima = proxima(splash);
        assertEquals(SelecionaCidadeActivity.class.getName(), proxima.getComponent().getClassName());
        assertTrue(barra.getProgress() > 0);
    }

    @Test
    public void syncFetchesCitiesCategoriesAndContacts() throws Exception {
        iniciar();
        // The toast confirms that contacts synced, and the stored dates and lists show that cities
        // and categories came along.
        assertEquals("Contatos atualizados com sucesso.", ShadowToast.getTextOfLatestToast());
        assertEquals("20-11-2026", banco().pegaDataAtualizacaoContato());
        assertEquals("Restaurante Sabor Goiano", banco().retornaContato(101).getNomeContato());
        List<String> atividades = banco().pegaTodasAtividades();
        assertTrue(atividades.contains("Farmácias e Drogarias"));
        assertTrue(atividades.contains("Supermercados"));
        assertEquals(4, banco().retornaCidades().size());
    }

    @Test
    public void offlineStartGoesStraightToTheCityList() throws Exception {
        // With no network info for either mobile or Wi-Fi, the splash skips the sync, so no
        // contact update date is stored.
        offline();
        assertEquals(SelecionaCidadeActivity.class.getName(), iniciar().getComponent().getClassName());
        assertNull(banco().pegaDataAtualizacaoContato());
    }

    @Test
    public void cityListOpensTheHubOfTheTappedCity() throws Exception {
        SelecionaCidadeActivity cidades = abrir(SelecionaCidadeActivity.class, iniciar());
        ListView lista = (ListView) cidades.findViewById(R.id.listaCidades);
        assertEquals(4, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(1, null, lista);
        assertEquals("Jataí", ((TextView) linha.findViewById(R.id.tvNomeCidade)).getText().toString());
        assertNotNull(((ImageView) linha.findViewById(R.id.ivImageCidade)).getDrawable());

        // Row 1, Jataí, opens the hub with city 5, so the extra holds the city's id rather than
        // the row position.
        lista.performItemClick(linha, 1, lista.getAdapter().getItemId(1));
        Intent hub = shadowOf(cidades).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(5, hub.getIntExtra("city", 0));
    }

    @Test
    public void hubShowsTheFourPagesForTheCity() throws Exception {
        // The pager starts at page 0 and hub then moves it to page 3. With ViewPager's default
        // one-page offscreen limit, this makes all four pages exist, and the static city fields
        // carry the id each page was built with.
        MainActivity main = hub(6, 3);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Cadastre-se", pager.getAdapter().getPageTitle(2));
        pagina(main, UteisActivity.class);
        pagina(main, CadastreActivity.class);
        pagina(main, FaleActivity.class);
        assertEquals(6, ContatoActivity.city);
        assertEquals(6, FaleActivity.city);
    }

    @Test
    public void searchOpensTheResultsWithTheTermCityAndActivity() throws Exception {
        MainActivity main = hub(1, 0);
        View busca = pagina(main, ContatoActivity.class).getView();
        ((EditText) busca.findViewById(R.id.editTextNome)).setText("Restaurante");
        busca.findViewById(R.id.buttonBuscar).performClick();

        Intent resultados = shadowOf(main).getNextStartedActivity();
        assertEquals(ListaContatoActivity.class.getName(), resultados.getComponent().getClassName());
        assertEquals("1", resultados.getStringExtra("cidade"));
        assertEquals("Todas", resultados.getStringExtra("atividade"));
        assertEquals("Restaurante", resultados.getStringExtra("nome"));
        assertEquals("nome", resultados.getStringExtra("radio"));

        // After recreation the static city fields are reset to 0, yet the search still sends city
        // 1, so the restored page must keep its city somewhere other than those fields.
        View depois = pagina(main = recriado(main), ContatoActivity.class).getView();
        ((EditText) depois.findViewById(R.id.editTextNome)).setText("Restaurante");
        depois.findViewById(R.id.buttonBuscar).performClick();
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("cidade"));
    }

    /**
     * Builds the intent that the search page sends: city 1, a category or Todas, the term, and
     * which field the radio choice searches.
     */
    static Intent busca(String nome, String atividade, String radio) {
        return new Intent(app(), ListaContatoActivity.class).putExtra("cidade", "1")
                .putExtra("atividade", atividade).putExtra("nome", nome).putExtra("radio", radio);
    }

    @Test
    public void resultsCountFetchLogosAndOpenTheDetail() throws Exception {
        iniciar();
        ListaContatoActivity lista = abrir(ListaContatoActivity.class, busca("Restaurante", "Todas", "nome"));
        // Two contacts of city 1 match Restaurante. The wait lasts until the results screen has
        // fetched and stored 101's logo, a string longer than five characters.
        assertEquals("2", ((TextView) lista.findViewById(R.id.txtQtdRegistros)).getText().toString());
        esperar(() -> banco().selectContatosCidadeNome("1", "Sabor").get(0).getImagem().length() > 5);

        ListView contatos = (ListView) lista.findViewById(R.id.listaContatos);
        // The row order can change once logos arrive, so the row of contact 101 is found by its
        // item id.
        int sabor = contatos.getAdapter().getItemId(0) == 101 ? 0 : 1;
        contatos.performItemClick(null, sabor, 101);
        Intent detalhe = shadowOf(lista).getNextStartedActivity();
        assertEquals(DescricaoContatoActivity.class.getName(), detalhe.getComponent().getClassName());
        // The detail receives the id as a long and lat as text.
        assertEquals(101L, detalhe.getLongExtra("id", 0));
        assertEquals("Rua Costa Gomes, 120, Rio Verde - GO", detalhe.getStringExtra("endereco"));
        assertEquals("-17.7923", detalhe.getStringExtra("lat"));
        assertEquals("M", detalhe.getStringExtra("tipoAnuncio"));
    }

    /**
     * Builds the detail intent that the results screen sends, with the longitude under the "long"
     * key.
     */
    static Intent detalhe(int id, String lat, String lng) {
        return new Intent(app(), DescricaoContatoActivity.class).putExtra("id", (long) id)
                .putExtra("lat", lat).putExtra("long", lng).putExtra("tipoAnuncio", "M")
                .putExtra("endereco", "Rua Costa Gomes, 120, Rio Verde - GO");
    }

    @Test
    public void detailShowsTheContactFetchesItsImageAndCalls() throws Exception {
        iniciar();
        DescricaoContatoActivity tela = abrir(DescricaoContatoActivity.class, detalhe(101, "-17.7923", "-50.9192"));
        assertEquals("Restaurante Sabor Goiano", texto(tela, R.id.textViewDescricaoContato));
        // The address shown is built from the contact's own fields, not from the endereco extra,
        // which is why its format differs.
        assertEquals("Rua Costa Gomes, 120  - Rio Verde(GO)", texto(tela, R.id.textViewEnderecoContato));
        assertEquals("3621-1234", texto(tela, R.id.textViewTelefoneContato));
        assertEquals("3621-5678", texto(tela, R.id.textViewTelefoneContato3));
        assertEquals("http://saborgoiano.example", texto(tela, R.id.textViewUrlContato));
        esperar(() -> banco().pegaImgGrande(101) != null);
        assertNotNull(((ImageView) tela.findViewById(R.id.imagemGrandeContato)).getDrawable());

        // The dial button calls the first phone.
        tela.findViewById(R.id.btnDiscagemContato).performClick();
        Intent ligacao = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, ligacao.getAction());
        assertEquals("tel:3621-1234", ligacao.getDataString());
    }

    static String texto(android.app.Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Opens the detail after a start and waits until the large image is on screen, since the share
     * action sends that image as its stream.
     */
    static DescricaoContatoActivity detalheComImagem(int id, String lat, String lng) throws Exception {
        iniciar();
        DescricaoContatoActivity tela = abrir(DescricaoContatoActivity.class, detalhe(id, lat, lng));
        esperar(() -> ((ImageView) tela.findViewById(R.id.imagemGrandeContato)).getDrawable() != null);
        return tela;
    }

    /**
     * Fires an item of the bottom toolbar's menu as if it were tapped.
     */
    static void menu(DescricaoContatoActivity tela, int item) {
        ((Toolbar) tela.findViewById(R.id.inc_tb_bottom_cto)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void shareSendsTheImageTheTextAndAMapLink() throws Exception {
        DescricaoContatoActivity tela = detalheComImagem(101, "-17.7923", "-50.9192");
        menu(tela, R.id.action_compartilhar);
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        // The started intent is a chooser, and the ACTION_SEND it wraps sits in EXTRA_INTENT.
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        String texto = envio.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto.startsWith("Restaurante Sabor Goiano"));
        // The link ends with the lat and long extras, here -17.7923 and -50.9192.
        assertTrue(texto.endsWith("http://maps.google.com/maps?daddr=-17.7923,-50.9192"));
        assertNotNull(envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Sets the GPS last known fix, which is the provider LocalizacaoAtual reads first.
     */
    static void localizacao(double lat, double lng) {
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(lat);
        local.setLongitude(lng);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
    }

    static GoogleMap mapa(RotaActivity rota) {
        return ((SupportMapFragment) rota.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void routeMarksBothPointsAndDrawsTheRoute() throws Exception {
        DescricaoContatoActivity tela = detalheComImagem(101, "-17.7923", "-50.9192");
        menu(tela, R.id.action_mapa);
        Intent intent = shadowOf(tela).getNextStartedActivity();
        // The route screen receives the contact id as an int under idCto.
        assertEquals(101, intent.getIntExtra("idCto", 0));

        localizacao(-17.80, -50.93);
        RotaActivity rota = abrir(RotaActivity.class, intent);
        GoogleMap mapa = mapa(rota);
        // Marker 0 is the user at the set fix, marker 1 is the contact with the flag icon, and the
        // camera centers on the user.
        assertEquals("Você", mapa.getMarkers().get(0).getTitle());
        assertEquals(-50.9192, mapa.getMarkers().get(1).getPosition().longitude, 0);
        assertEquals(R.drawable.flag, mapa.getMarkers().get(1).getIcon().resourceId);
        assertEquals(-17.80, mapa.getCamera().target.latitude, 0);
        // The route appears once RotaAsyncTask answers, and it runs from the user's longitude
        // -50.93 to the contact's latitude -17.7923.
        esperar(() -> !mapa.getPolylines().isEmpty());
        List<com.google.android.gms.maps.model.LatLng> rotaDesenhada = mapa.getPolylines().get(0).getPoints();
        assertEquals(-50.93, rotaDesenhada.get(0).longitude, 0);
        assertEquals(-17.7923, rotaDesenhada.get(rotaDesenhada.size() - 1).latitude, 0);
    }

    @Test
    public void usefulNumbersListTheCityUtilities() throws Exception {
        // City 7 has four useful numbers, and row 2 shows a name and both of its phones.
        MainActivity main = hub(7, 1);
        ListView lista = (ListView) pagina(main, UteisActivity.class).getView().findViewById(R.id.listViewUteis);
        assertEquals(4, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(2, null, lista);
        assertEquals("Prefeitura", ((TextView) linha.findViewById(R.id.tvNameUtilidade)).getText().toString());
        assertEquals("3621-1000", ((TextView) linha.findViewById(R.id.tvFoneUtilidade1)).getText().toString());
        assertEquals("3621-1001", ((TextView) linha.findViewById(R.id.tvFoneUtilidade2)).getText().toString());

        // After recreation with the static fields reset, the page still lists the same four rows.
        lista = (ListView) pagina(recriado(main), UteisActivity.class).getView().findViewById(R.id.listViewUteis);
        assertEquals(4, lista.getAdapter().getCount());
    }

    /**
     * Fills in the registration form, typing the landline as plain digits so that its mask is
     * exercised.
     */
    static View formulario(MainActivity main, String nome) {
        View form = pagina(main, CadastreActivity.class).getView();
        ((EditText) form.findViewById(R.id.edtCadastroNomeEmpresa)).setText(nome);
        ((EditText) form.findViewById(R.id.edtCadastroEmailEmpresa)).setText("loja@mail.example");
        ((EditText) form.findViewById(R.id.edtCadastroTelCelular)).setText("64999887766");
        ((EditText) form.findViewById(R.id.edtCadastroTelFixo)).setText("6436211234");
        ((EditText) form.findViewById(R.id.edtCadastroContatoEmpresa)).setText("Maria");
        return form;
    }

    @Test
    public void registrationMailsTheFormToTheCity() throws Exception {
        MainActivity main = hub(1, 2);
        View form = formulario(main, "Loja da Maria");
        // The mask turns 6436211234 into (64)3621-1234 as it is typed.
        assertEquals("(64)3621-1234", ((EditText) form.findViewById(R.id.edtCadastroTelFixo)).getText().toString());
        form.findViewById(R.id.imgCadastroEnviar).performClick();

        // The send button starts a chooser whose wrapped email goes to city 1's registration
        // address, with the company name in the body.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"cadastro.unidade1@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Solicitação de Cadastro", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Nome da Empresa:   Loja da Maria"));
    }

    @Test
    public void contactPageMailsDialsAndOpensTheSite() throws Exception {
        MainActivity main = hub(5, 3);
        View fale = pagina(main, FaleActivity.class).getView();
        // City 5's contact page mails, dials and opens the site set for that city, and the site
        // link carries the city's name in its query.
        fale.findViewById(R.id.faleMail).performClick();
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"contato.regiao2@guia.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        fale.findViewById(R.id.falePhoneFixo).performClick();
        assertEquals("tel:555010-0002", shadowOf(main).getNextStartedActivity().getDataString());
        fale.findViewById(R.id.faleSite).performClick();
        assertEquals("http://guia-site.example/index.php?city=Jatai", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
