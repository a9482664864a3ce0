/*
 * Robolectric tests of DbHelper that cover contact searches by name or phone within a city and
 * category, the update dates kept across syncs, migration of a database copy without a version,
 * and trimming of stored images. Three of the five tests first run the app's start through
 * Guia.iniciar, so the shipped database is copied and synced, then query a fresh DbHelper.
 */
package br.com.caldatia;

import static br.com.caldatia.Guia.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.caldatia.Classes.Contato;
import br.com.caldatia.Diversos.DbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * Keeps the result order, so the assertions also check how each query sorts.
     */
    static List<Integer> ids(List<Contato> contatos) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Contato c : contatos) {
            ids.add(c.getIdContato());
        }
        return ids;
    }

    /**
     * Gives the contact a stored image through atualizaImagemContato, which is what the searches
     * and the trimming treat as a logo.
     */
    static void logo(int id) {
        Contato c = new Contato();
        c.setIdContato(id);
        c.setImagem("iVBORw0KGgoAAAANSUhEUg==");
        banco().atualizaImagemContato(c);
    }

    static int comImagem(DbHelper banco) {
        Cursor c = banco.getReadableDatabase().rawQuery("select count(*) from contato where Imagem is not null", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void searchesByNameAndPhoneInTheCityWithLogosFirst() throws Exception {
        iniciar();
        DbHelper banco = banco();
        // 104 is hidden; the rest of city 1 by name.
        assertEquals(Arrays.asList(102, 103, 105, 101), ids(banco.selectContatosCidadeNome("1", "o")));
        // Once 101 has an image, it moves ahead of 105 even though 105 sorts first by name.
        logo(101);
        assertEquals(Arrays.asList(101, 105), ids(banco.selectContatosCidadeNome("1", "Restaurante")));
        assertTrue(banco.selectContatosCidadeNome("5", "Restaurante").isEmpty());

        // Hyphens count neither in the stored phone nor in the term.
        assertEquals(Arrays.asList(102), ids(banco.selectContatosCidadeTelefone("1", "36224")));
        // The term is compared without its hyphen, as 362244, and still matches 102.
        assertEquals(Arrays.asList(102), ids(banco.selectContatosCidadeTelefone("1", "3622-44")));
        assertTrue(banco.selectContatosCidadeTelefone("1", "7788").isEmpty());
    }

    @Test
    public void searchesWithinACategory() throws Exception {
        iniciar();
        DbHelper banco = banco();
        assertEquals(Arrays.asList(101, 105), ids(banco.selectContatosCidadeNomeAtividade("1", "Restaurante", "Restaurantes")));
        assertTrue(banco.selectContatosCidadeNomeAtividade("1", "Restaurante", "Hotéis").isEmpty());
        assertEquals(Arrays.asList(103), ids(banco.selectContatosCidadeTelefoneAtividade("1", "3623", "Hotéis")));
        assertTrue(banco.selectContatosCidadeTelefoneAtividade("1", "3623", "Farmácias e Drogarias").isEmpty());
    }

    @Test
    public void aLaterSyncTakesOnlyRowsChangedSinceTheNewestDateAndUpdatesThem() throws Exception {
        iniciar();
        // Older than the shipped rows: not taken.
        assertEquals("Jataí", banco().retornaCidades().get(1).getDescricaoCidade());
        assertTrue(banco().pegaTodasAtividades().contains("Hotéis"));
        assertEquals("20-11-2026", banco().pegaDataAtualizacaoCidade());
        assertEquals("20-11-2026", banco().pegaDataAtualizacaoCategoria());
        // The newest day, whatever the day of the month of older rows.
        banco().getWritableDatabase().execSQL("update cidade set dataModificacao = '2025-12-25T10:00:00' where IdCidade = 6");
        banco().getWritableDatabase().execSQL("update categoria set dataModificacao = '2025-12-25T10:00:00' where IdCategoria = 2");
        assertEquals("20-11-2026", banco().pegaDataAtualizacaoCidade());
        assertEquals("20-11-2026", banco().pegaDataAtualizacaoCategoria());
        logo(101);
        logo(105);

        // A second start runs the sync again against the dates stored by the first.
        iniciar();
        // 101 changed on the newest day, so it is updated and its image dropped; 105 is older.
        assertEquals(Arrays.asList(105, 101), ids(banco().selectContatosCidadeNome("1", "Restaurante")));
        // The updated row carries both phones joined by a slash.
        assertEquals("3621-1234/3621-5678", banco().retornaContato(101).getTelefone());
    }

    @Test
    public void migratesACopyWithoutVersao() throws Exception {
        String caminho = app().getDatabasePath("publicidade").getPath();
        app().getDatabasePath("publicidade").getParentFile().mkdirs();
        SQLiteDatabase antigo = SQLiteDatabase.openOrCreateDatabase(caminho, null);
        // The old copy has only two columns and no version, and its row must survive the upgrade
        // to version 3 with the added columns filled as Q and S.
        antigo.execSQL("create table contato (idContato INTEGER PRIMARY KEY, NomeContato TEXT)");
        antigo.execSQL("insert into contato values (1, 'Bar')");
        antigo.close();

        banco().createDataBase();
        assertEquals(3, banco().VerificaVersaoBanco());
        Cursor c = banco().getReadableDatabase().rawQuery("select TipoAnuncio, AtualizarImagem from contato", null);
        assertTrue(c.moveToFirst());
        assertEquals("Q", c.getString(0));
        assertEquals("S", c.getString(1));
        c.close();
    }

    @Test
    public void dropsTheImagesOfTheFortyOldestPastEighty() throws Exception {
        DbHelper banco = banco();
        banco.createDataBase();
        for (int i = 1; i <= 81; i++) {
            Contato c = new Contato();
            c.setIdContato(i);
            // Minutes and seconds grow with i, so a higher id is always newer: 1 gives 10:00:01,
            // 60 gives 10:01:00 and 81 gives 10:01:21.
            c.setDataModificacao(String.format("2026-01-01T10:%02d:%02d", i / 60, i % 60));
            banco.inseriContato(c);
            if (i < 81) {
                logo(i);
            }
        }
        // With exactly 80 images, nothing is dropped.
        banco.verificaQtdImagem();
        assertEquals(80, comImagem(banco));

        logo(81);
        // At 81 images, the 40 oldest, ids 1 to 40, lose theirs, which leaves 41 images, ids 41 to
        // 81.
        banco.verificaQtdImagem();
        assertEquals(41, comImagem(banco));
        Cursor c = banco.getReadableDatabase().rawQuery("select min(idContato) from contato where Imagem is not null", null);
        c.moveToFirst();
        assertEquals(41, c.getInt(0));
        c.close();
    }
}
