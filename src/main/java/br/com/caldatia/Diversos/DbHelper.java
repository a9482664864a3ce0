/*
 * Manages the app's SQLite file. On first run it copies a prebuilt database from the assets, and
 * on later runs it applies schema changes tracked in a versao table. After createDataBase has run,
 * the other methods read cities, categories, contacts and utilities into model objects, and write
 * rows back by id. Many methods take a connection from SQLiteOpenHelper and close it before
 * returning. openDataBase keeps a separate read-write handle in myDataBase, which close() also
 * shuts.
 */
package br.com.caldatia.Diversos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.widget.Toast;

import br.com.caldatia.Classes.Categoria;
import br.com.caldatia.Classes.Cidade;
import br.com.caldatia.Classes.Contato;
import br.com.caldatia.Classes.Utilidade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper mainly for its connection handling; the tables come from the copied
 * asset, not from onCreate.
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Handle opened by openDataBase on the raw file path. It is separate from the helper's own
	 * connection, and close() closes it when set.
	 */
	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Directory of the database file, with a trailing slash. The constructor fills it in so
	 * copyDataBase and openDataBase can build the full path to DB_NAME.
	 */
	String DB_PATH = null;

	/**
	 * Serves both as the helper's database name and as the name of the asset file copied on first
	 * run.
	 */
	private static String DB_NAME = "publicidade";

	/**
	 * Table and column names; retornaContato builds its SQL and reads its columns from these, so
	 * changing one changes that query.
	 */
	public static final String TB_ATIVIDADES = "categoria";
	public static final String PR_ESTADO = "estado";
	public static final String PR_BAIRRO = "Bairro";
	public static final String PR_ADRESS = "Endereco";
	public static final String PR_PHONE = "Telefone";
	public static final String PR_NOME = "NomeContato";
	public static final String PR_MOSTRAR = "mostrarCidade";
	public static final String PR_IMG_CIDADE = "Imagem";
	public static final String PR_URL_CONTATO = "Url";
	public static final String PR_TIPO_ANUNCIO = "TipoAnuncio";

	public static final String PR_DESC_CIDADE = "descricaoCidade";
	public static final String PR_NOME_CIDADE = "descricaoCidade";
	public static final String PR_ID_CIDADE = "IdCidade";

	public static final String PR_LATITUDE = "Latitude";
	public static final String PR_LONGITUDE = "Longitude";

	public DbHelper(Context context) {

		// Version 2 is what SQLiteOpenHelper records. Since onCreate and onUpgrade are empty,
		// schema changes go through the versao table checked in createDataBase instead.
		super(context, DB_NAME, null, 2);
		this.myContext = context;

		// getDatabasePath gives the file the helper uses, so its parent plus DB_NAME names the
		// same file that checkDataBase tests.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

	}

	/**
	 * Left empty: the tables arrive by copying the asset in createDataBase.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Must run before the query methods, so the file exists and has the columns they select.
	 * Example: an existing file with no versao table reads as version 0, so AlteracoesBanco runs
	 * and the version becomes 3. A file already at 3 is left alone.
	 */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();

		if (dbExist) {
			int versao = VerificaVersaoBanco();
			if (versao < 3) {
				// AlteracoesBanco inserts a row with version 2; the update right after sets every
				// versao row to 3, so the next start skips this branch.
				AlteracoesBanco();
				AtualizaVersaoBanco(3);
				Toast.makeText(myContext, "banco Atualizado", Toast.LENGTH_LONG)
						.show();
			}
		} else {

			// Has the helper create the database file and its directory, so copyDataBase can write
			// the asset over that file.
			this.getReadableDatabase();

			try {

				copyDataBase();
				Toast.makeText(myContext, "banco Atualizado", Toast.LENGTH_LONG)
						.show();
			} catch (IOException e) {

				// Copy failure becomes an Error, which is not an Exception, so callers catching
				// IOException do not catch it.
				throw new Error("Error copying database");

			}
		}

	}

	// Each step may fail when it was already applied; the failure is only reported.
	private void AlteracoesBanco() {
		// Each step opens myDataBase itself and closes it afterwards, so one failed statement does
		// not stop the later ones. Existing rows report 'Q' for the added TipoAnuncio column.
		try {
			String upgradeQuery = "ALTER TABLE contato ADD COLUMN TipoAnuncio TEXT DEFAULT 'Q'";
			openDataBase();
			myDataBase.execSQL(upgradeQuery);
			myDataBase.close();
		} catch (Exception e) {
			// close() shuts both myDataBase and the helper's connection, so the next step starts
			// with a fresh handle.
			close();
			Toast.makeText(myContext, "TP Anuncio Atualizado",
					Toast.LENGTH_LONG).show();
		}

		try {
			String upgradeQuery = "ALTER TABLE contato ADD COLUMN AtualizarImagem TEXT DEFAULT 'S'";
			openDataBase();
			myDataBase.execSQL(upgradeQuery);
			myDataBase.close();
		} catch (Exception e) {
			close();
			Toast.makeText(myContext, "Img atualizado", Toast.LENGTH_LONG)
					.show();
		}

		try {
			// VerificaVersaoBanco reads this table; IF NOT EXISTS keeps the step from failing on
			// files that already have it.
			String create = "CREATE TABLE IF NOT EXISTS [versao] ([version] INTEGER);";
			openDataBase();
			myDataBase.execSQL(create);
			myDataBase.close();
		} catch (Exception e) {
			Toast.makeText(myContext, "Vs Atualizado", Toast.LENGTH_LONG).show();
		}

		try {
			// The row inserted here holds 2 only until createDataBase calls
			// AtualizaVersaoBanco(3).
			String insert = "insert into versao values (2);";
			openDataBase();
			myDataBase.execSQL(insert);
			myDataBase.close();
		} catch (Exception e) {
			Toast.makeText(myContext, "InsV atualizado", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Tests only that the file exists, not that it holds the expected tables.
	 */
	private boolean checkDataBase() {

		File database = myContext.getDatabasePath(DB_NAME);

		if (database.exists()) {
			return true;
		}
		return false;

	}

	private void copyDataBase() throws IOException {

		// Copies the asset over DB_PATH + DB_NAME in 1024-byte chunks. read returns -1 at end of
		// stream, which ends the loop.
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		String outFileName = DB_PATH + DB_NAME;

		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Opens the file read-write into myDataBase, replacing any handle stored there; throws
	 * SQLException if the file cannot be opened.
	 */
	public void openDataBase() throws SQLException {

		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * Closes myDataBase when set, then the helper's own connection. AlteracoesBanco calls this
	 * after a failed step.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Empty: raising the helper's version applies no changes; schema steps live in createDataBase.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns visible cities only (mostrarCidade = 'S'), each with its Imagem blob passed through
	 * Utility.getPhoto; no matches give an empty list. Columns are found by name, so their order
	 * in the table does not matter.
	 */
	public List<Cidade> retornaCidades() throws java.sql.SQLException {

		List<Cidade> listaCidades = new ArrayList<Cidade>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "Select * from cidade where mostrarCidade = 'S'";

		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			do {
				Cidade cid = new Cidade();
				cid.setIdCidade(cursor.getInt(cursor
						.getColumnIndex("IdCidade")));
				cid.setDescricaoCidade(cursor.getString(cursor
						.getColumnIndex("descricaoCidade")));
				cid.setEstado(cursor.getString(cursor
						.getColumnIndex("estado")));
				cid.setMostrarCidade(cursor.getString(cursor
						.getColumnIndex("mostrarCidade")));
				byte[] bArray = cursor.getBlob(cursor
						.getColumnIndex("Imagem"));
				cid.setImagem(Utility.getPhoto(bArray));

				listaCidades.add(cid);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return listaCidades;
	}

	public List<String> pegaTodasAtividades() {
		List<String> atividades = new ArrayList<String>();
		String selectQuery = "select * from categoria where mostrarCategoria = 'S' order by IdCategoria";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				// Reads column index 1 of select *, so this depends on the second column of the
				// categoria table; rows come in IdCategoria order.
				atividades.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return atividades;
	}


	/**
	 * Finds visible contacts of one city whose name contains NomeContato, ordered by name. The
	 * pattern wraps the argument in % on both sides, so "pad" matches "Padaria"; % or _ in the
	 * input act as wildcards. String.valueOf turns a null argument into the text "null".
	 */
	public List<Contato> selectContatosCidadeNome(String Cidade,
			String NomeContato) {


		List<Contato> listaContatos = new ArrayList<Contato>();
		List<Contato> listaContatos2 = new ArrayList<Contato>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sqlTodosContatos = "select c.idContato, "
				+ "c.NomeContato, "
				+ "c.Telefone, "
				+ "c.Endereco, "
				+ "c.Bairro, "
				+ "c.MostrarAnuncio, "
				+ "c.MostrarContato, "
				+ "c.IdCidade, "
				+ "c.IdCategoria, "
				+ "c.DataModificacao, "
				+ "c.DataCadastro, "
				+ "c.DataExpiracao, "
				+ "c.Latitude, "
				+ "c.Longitude, "
				+ "cid.descricaoCidade, "
				+ "cid.estado, "
				+ "c.Imagem, "
				+ "c.TipoAnuncio, "
				+ "c.AtualizarImagem " + "from "
				+ "contato c, cidade cid where "
				+ "cid.IdCidade = ? "
				+ "and cid.IdCidade = c.IdCidade "
				+ "and c.NomeContato like '%' || ? || '%' "
				+ "and c.MostrarContato = 'S' "
				+ "order by c.NomeContato";

		// Arguments bind to the two ? in order: city id first, then the name text.
		Cursor c = db.rawQuery(sqlTodosContatos, new String[] {
				String.valueOf(Cidade), String.valueOf(NomeContato) });

		if (c.moveToFirst()) {
			do {

				Contato contato = new Contato();
				// Positional reads: indexes 0 to 18 follow the select list above, so adding or
				// moving a column there means shifting these numbers.
				contato.setIdContato(c.getInt(0));
				contato.setNomeContato(c.getString(1));
				contato.setTelefone(c.getString(2));
				contato.setEndereco(c.getString(3));
				contato.setBairro(c.getString(4));
				contato.setMostrarAnuncio(c.getString(5));
				contato.setMostrarContato(c.getString(6));
				contato.setIdCidade(c.getInt(7));
				contato.setIdCategoria(c.getInt(8));
				contato.setDataModificacao(c.getString(9));
				contato.setDataCadastro(c.getString(10));
				contato.setDataExpiracao(c.getString(11));
				contato.setLatitude(c.getString(12));
				contato.setLongitude(c.getString(13));
				contato.setDescCidade(c.getString(14));
				contato.setDescEstado(c.getString(15));
				// Imagem is read as text only to test for null; a non-null value is read again as
				// a blob for the bitmap. A null is replaced by a single space, so the length test
				// below sends the contact to the second list.
				contato.setImagem(c.getString(16));
				if (contato.getImagem() != null) {
					byte[] bArray = c.getBlob(16);
					contato.setBitmapImg(Utility.getPhoto(bArray));
				} else {
					contato.setImagem(" ");
				}

				contato.setTipoAnuncio(c.getString(17));
				contato.setAtualizarImagem(c.getString(18));

				// contacts with an image are listed first
				if (contato.getImagem().length() > 5)
					listaContatos.add(contato);
				else
					listaContatos2.add(contato);

			} while (c.moveToNext());
		}

		c.close();
		db.close();
		// Appending the no-image list keeps name order inside each group. Example: rows A (no
		// image), B and C (with image) come back as B, C, A.
		listaContatos.addAll(listaContatos2);
		return listaContatos;
	}

	/**
	 * Same as selectContatosCidadeNome, but matches on phone with hyphens removed from both the
	 * stored value and the search text. Example: searching "3333-44" becomes %333344%, which
	 * matches a stored "3333-4455" compared as 33334455.
	 */
	public List<Contato> selectContatosCidadeTelefone(String Cidade,
			String Telefone) {


		List<Contato> listaContatos = new ArrayList<Contato>();
		List<Contato> listaContatos2 = new ArrayList<Contato>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sqlTodosContatos = "select c.idContato, "
				+ "c.NomeContato, "
				+ "c.Telefone, "
				+ "c.Endereco, "
				+ "c.Bairro, "
				+ "c.MostrarAnuncio, "
				+ "c.MostrarContato, "
				+ "c.IdCidade, "
				+ "c.IdCategoria, "
				+ "c.DataModificacao, "
				+ "c.DataCadastro, "
				+ "c.DataExpiracao, "
				+ "c.Latitude, "
				+ "c.Longitude, "
				+ "cid.descricaoCidade, "
				+ "cid.estado, "
				+ "c.Imagem, "
				+ "c.TipoAnuncio, "
				+ "c.AtualizarImagem " + "from "
				+ "contato c, cidade cid where "
				+ "cid.IdCidade = ? "
				+ "and cid.IdCidade = c.IdCidade "
				+ "and replace(c.Telefone, '-', '') like replace('%' || ? || '%', '-', '') "
				+ "and c.MostrarContato = 'S' "
				+ "order by c.NomeContato";

		// Binds the city id first, then the phone text.
		Cursor c = db.rawQuery(sqlTodosContatos, new String[] {
				String.valueOf(Cidade), String.valueOf(Telefone) });

		if (c.moveToFirst()) {
			do {

				Contato contato = new Contato();
				contato.setIdContato(c.getInt(0));
				contato.setNomeContato(c.getString(1));
				contato.setTelefone(c.getString(2));
				contato.setEndereco(c.getString(3));
				contato.setBairro(c.getString(4));
				contato.setMostrarAnuncio(c.getString(5));
				contato.setMostrarContato(c.getString(6));
				contato.setIdCidade(c.getInt(7));
				contato.setIdCategoria(c.getInt(8));
				contato.setDataModificacao(c.getString(9));
				contato.setDataCadastro(c.getString(10));
				contato.setDataExpiracao(c.getString(11));
				contato.setLatitude(c.getString(12));
				contato.setLongitude(c.getString(13));
				contato.setDescCidade(c.getString(14));
				contato.setDescEstado(c.getString(15));
				contato.setImagem(c.getString(16));
				if (contato.getImagem() != null) {
					byte[] bArray = c.getBlob(16);
					contato.setBitmapImg(Utility.getPhoto(bArray));
				} else {
					contato.setImagem(" ");
				}

				contato.setTipoAnuncio(c.getString(17));
				contato.setAtualizarImagem(c.getString(18));

				// Contacts whose Imagem is longer than five characters go first; the rest follow,
				// both groups in name order.
				if (contato.getImagem().length() > 5)
					listaContatos.add(contato);
				else
					listaContatos2.add(contato);

			} while (c.moveToNext());
		}

		c.close();
		db.close();
		listaContatos.addAll(listaContatos2);
		return listaContatos;
	}

	/**
	 * Adds a join to categoria by its description, so Atividade must equal descricaoCategoria
	 * exactly while the name is still a substring match. This query has no MostrarContato filter
	 * and no order by, so order inside each image group is whatever SQLite returns.
	 */
	public List<Contato> selectContatosCidadeNomeAtividade(String Cidade,
			String NomeContato, String Atividade) {


		List<Contato> listaContatos = new ArrayList<Contato>();
		List<Contato> listaContatos2 = new ArrayList<Contato>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sqlTodosContatos = "select c.idContato, "
				+ "c.NomeContato, "
				+ "c.Telefone, "
				+ "c.Endereco, "
				+ "c.Bairro, "
				+ "c.MostrarAnuncio, "
				+ "c.MostrarContato, "
				+ "c.IdCidade, "
				+ "c.IdCategoria, "
				+ "c.DataModificacao, "
				+ "c.DataCadastro, "
				+ "c.DataExpiracao, "
				+ "c.Latitude, "
				+ "c.Longitude, "
				+ "cid.descricaoCidade, "
				+ "cid.estado, "
				+ "c.Imagem, "
				+ "c.TipoAnuncio, "
				+ "c.AtualizarImagem " + "from "
				+ "contato c, "
				+ "cidade cid, "
				+ "categoria atv where "
				+ "cid.IdCidade = ? "
				+ "and atv.descricaoCategoria = ? "
				+ "and atv.IdCategoria = c.IdCategoria "
				+ "and cid.IdCidade = c.IdCidade "
				+ "and c.NomeContato like '%' || ? || '%'";

		// Arguments follow the ? in the SQL (city, category, name), not the order of the method's
		// parameters.
		Cursor c = db.rawQuery(sqlTodosContatos, new String[] {
				String.valueOf(Cidade), String.valueOf(Atividade),
				String.valueOf(NomeContato) });

		if (c.moveToFirst()) {
			do {

				Contato contato = new Contato();
				contato.setIdContato(c.getInt(0));
				contato.setNomeContato(c.getString(1));
				contato.setTelefone(c.getString(2));
				contato.setEndereco(c.getString(3));
				contato.setBairro(c.getString(4));
				contato.setMostrarAnuncio(c.getString(5));
				contato.setMostrarContato(c.getString(6));
				contato.setIdCidade(c.getInt(7));
				contato.setIdCategoria(c.getInt(8));
				contato.setDataModificacao(c.getString(9));
				contato.setDataCadastro(c.getString(10));
				contato.setDataExpiracao(c.getString(11));
				contato.setLatitude(c.getString(12));
				contato.setLongitude(c.getString(13));
				contato.setDescCidade(c.getString(14));
				contato.setDescEstado(c.getString(15));
				contato.setImagem(c.getString(16));
				if (contato.getImagem() != null) {
					byte[] bArray = c.getBlob(16);
					contato.setBitmapImg(Utility.getPhoto(bArray));
				} else {
					contato.setImagem(" ");
				}

				contato.setTipoAnuncio(c.getString(17));
				contato.setAtualizarImagem(c.getString(18));

				if (contato.getImagem().length() > 5)
					listaContatos.add(contato);
				else
					listaContatos2.add(contato);

			} while (c.moveToNext());
		}

		c.close();
		db.close();
		listaContatos.addAll(listaContatos2);
		return listaContatos;
	}

	/**
	 * Phone variant of selectContatosCidadeNomeAtividade: category by exact description, phone by
	 * hyphen-free substring, same image-first split.
	 */
	public List<Contato> selectContatosCidadeTelefoneAtividade(String Cidade,
			String Telefone, String Atividade) {


		List<Contato> listaContatos = new ArrayList<Contato>();
		List<Contato> listaContatos2 = new ArrayList<Contato>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sqlTodosContatos = "select c.idContato, "
				+ "c.NomeContato, "
				+ "c.Telefone, "
				+ "c.Endereco, "
				+ "c.Bairro, "
				+ "c.MostrarAnuncio, "
				+ "c.MostrarContato, "
				+ "c.IdCidade, "
				+ "c.IdCategoria, "
				+ "c.DataModificacao, "
				+ "c.DataCadastro, "
				+ "c.DataExpiracao, "
				+ "c.Latitude, "
				+ "c.Longitude, "
				+ "cid.descricaoCidade, "
				+ "cid.estado, "
				+ "c.Imagem, "
				+ "c.TipoAnuncio, "
				+ "c.AtualizarImagem " + "from "
				+ "contato c, "
				+ "cidade cid, "
				+ "categoria atv where "
				+ "cid.IdCidade = ? "
				+ "and atv.descricaoCategoria = ? "
				+ "and atv.IdCategoria = c.IdCategoria "
				+ "and cid.IdCidade = c.IdCidade "
				+ "and"
				+ " replace(c.Telefone, '-', '') like replace('%' || ? || '%', '-', '')";

		// City, category, then phone, matching the placeholders.
		Cursor c = db.rawQuery(sqlTodosContatos, new String[] {
				String.valueOf(Cidade), String.valueOf(Atividade),
				String.valueOf(Telefone) });

		if (c.moveToFirst()) {
			do {

				Contato contato = new Contato();
				contato.setIdContato(c.getInt(0));
				contato.setNomeContato(c.getString(1));
				contato.setTelefone(c.getString(2));
				contato.setEndereco(c.getString(3));
				contato.setBairro(c.getString(4));
				contato.setMostrarAnuncio(c.getString(5));
				contato.setMostrarContato(c.getString(6));
				contato.setIdCidade(c.getInt(7));
				contato.setIdCategoria(c.getInt(8));
				contato.setDataModificacao(c.getString(9));
				contato.setDataCadastro(c.getString(10));
				contato.setDataExpiracao(c.getString(11));
				contato.setLatitude(c.getString(12));
				contato.setLongitude(c.getString(13));
				contato.setDescCidade(c.getString(14));
				contato.setDescEstado(c.getString(15));
				contato.setImagem(c.getString(16));
				if (contato.getImagem() != null) {
					byte[] bArray = c.getBlob(16);
					contato.setBitmapImg(Utility.getPhoto(bArray));
				} else {
					contato.setImagem(" ");
				}

				contato.setTipoAnuncio(c.getString(17));
				contato.setAtualizarImagem(c.getString(18));

				if (contato.getImagem().length() > 5)
					listaContatos.add(contato);
				else
					listaContatos2.add(contato);

			} while (c.moveToNext());
		}

		c.close();
		db.close();
		listaContatos.addAll(listaContatos2);
		return listaContatos;
	}



	/**
	 * Loads one contact joined with its city by idContato; with no matching row the returned
	 * Contato is left as constructed.
	 */
	public Contato retornaContato(int id) {
		// The id comes from an int, so the text spliced into the SQL holds only digits and an
		// optional minus sign.
		String condicao = String.valueOf(id);

		SQLiteDatabase db = this.getReadableDatabase();

		// Columns are later found by name, so the PR_ constants must match both this select list
		// and the table columns.
		String sqlContato = "select p." + DbHelper.PR_NOME + ", "
				+ "p." + DbHelper.PR_PHONE + ", " + "p."
				+ DbHelper.PR_ADRESS + ", " + "p." + DbHelper.PR_BAIRRO
				+ ", " + "p." + DbHelper.PR_LATITUDE + ", " + "p."
				+ DbHelper.PR_LONGITUDE + ", " + "c."
				+ DbHelper.PR_DESC_CIDADE + ", " + "c." + DbHelper.PR_ESTADO + ", "
				+ "p." + DbHelper.PR_URL_CONTATO + ", " + "p."
				+ DbHelper.PR_TIPO_ANUNCIO + "\n" + "from "
				+ "contato p, cidade c \n"
				+ "where " + "c." + DbHelper.PR_ID_CIDADE + " = " + "p."
				+ DbHelper.PR_ID_CIDADE + "\n" + "and " + "idContato"
				+ " = " + condicao;

		Cursor cursor = db.rawQuery(sqlContato, null);

		Contato contato = new Contato();

		if (cursor.moveToFirst()) {

			contato.setNomeContato(cursor.getString(cursor
					.getColumnIndex(DbHelper.PR_NOME)));
			contato.setTelefone(cursor.getString(cursor
					.getColumnIndex(DbHelper.PR_PHONE)));
			contato.setEndereco(cursor.getString(cursor
					.getColumnIndex(DbHelper.PR_ADRESS)));
			contato.setBairro(cursor.getString(cursor
					.getColumnIndex(DbHelper.PR_BAIRRO)));
			contato.setLatitude(cursor.getString(cursor
					.getColumnIndex(DbHelper.PR_LATITUDE)));
			contato.setLongitude(cursor.getString(cursor
					.getColumnIndex(DbHelper.PR_LONGITUDE)));
			contato.setMostrarAnuncio(cursor.getString(cursor
					.getColumnIndex(DbHelper.PR_ESTADO)));
			contato.setMostrarContato(cursor.getString(cursor
					.getColumnIndex(DbHelper.PR_DESC_CIDADE)));

			contato.setUrl(cursor.getString(cursor
					.getColumnIndex(DbHelper.PR_URL_CONTATO)));

			contato.setTipoAnuncio(cursor.getString(cursor
					.getColumnIndex(DbHelper.PR_TIPO_ANUNCIO)));
		}
		cursor.close();

		return contato;
	}

	/**
	 * Lists the utilities of one city in name order, each image passed through Utility.getPhoto.
	 */
	public List<Utilidade> retornaUtilidadeParametro(int cidade)
			throws java.sql.SQLException {

		List<Utilidade> listaUtilidade = new ArrayList<Utilidade>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sqlUtilidade = "select NomeUtilidade, Telefone1, Telefone2, Imagem "
				+ "from utilidade "
				+ "where idCidade = '"
				+ cidade + "' "
				+ "order by NomeUtilidade;";

		Cursor cursor = db.rawQuery(sqlUtilidade, null);

		if (cursor.moveToFirst()) {
			do {
				Utilidade utilidade = new Utilidade();

				utilidade.setNomeUtilidade(cursor.getString(cursor
						.getColumnIndex("NomeUtilidade")));
				utilidade.setTelefone1(cursor.getString(cursor
						.getColumnIndex("Telefone1")));
				utilidade.setTelefone2(cursor.getString(cursor
						.getColumnIndex("Telefone2")));
				byte[] bArray = cursor.getBlob(cursor
						.getColumnIndex("Imagem"));
				utilidade.setImagem(Utility.getPhoto(bArray));

				listaUtilidade.add(utilidade);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return listaUtilidade;
	}

	/**
	 * Returns the newest city dataModificacao as dd-mm-yyyy, or an empty string when the query
	 * fails or the table is empty.
	 */
	public String pegaDataAtualizacaoCidade() {

		String dataRetorno = "";

		try {
			List<Cidade> listaCidade = new ArrayList<Cidade>();
			SQLiteDatabase db = this.getReadableDatabase();
			// Ordering uses cidade.dataModificacao, the stored column, not the day-first alias, so
			// the last row carries the latest date.
			String sqlCidades = "select IdCidade, descricaoCidade, "
					+ "strftime('%d-%m-%Y', dataModificacao) dataModificacao, "
					+ "estado "
					+ "FROM cidade "
					+ "order by cidade.dataModificacao";
			Cursor c = db.rawQuery(sqlCidades, null);
			if (c.moveToFirst()) {
				do {
					Cidade cidade = new Cidade();
					cidade.setIdCidade(c.getInt(0));
					cidade.setDescricaoCidade(c.getString(1));
					cidade.setDataModificacao(c.getString(2));
					cidade.setEstado(c.getString(3));
					listaCidade.add(cidade);
				} while (c.moveToNext());
			}

			int posicao = c.getCount();
			// With no rows, posicao is 0 and get(-1) throws; the catch then leaves dataRetorno
			// empty.
			dataRetorno = listaCidade.get(posicao - 1).getDataModificacao();
			c.close();
			db.close();

		} catch (Exception e) {
			Toast.makeText(myContext, "Erro: " + e.getMessage(),
					Toast.LENGTH_LONG);
		}

		return dataRetorno;
	}

	/**
	 * True when a cidade row has the given id; Id stays -1 when the cursor is empty.
	 */
	public boolean VerificaCadastroIdCidade(Cidade cidade) {

		boolean existe = false;
		int Id = -1;

		SQLiteDatabase db = this.getReadableDatabase();
		String sqlCidades = "select IdCidade Id "
				+ "FROM cidade "
				+ "where IdCidade "
				+ "= '" + cidade.getIdCidade() + "'";
		Cursor c = db.rawQuery(sqlCidades, null);
		if (c.moveToFirst()) {
			do {
				Id = c.getInt(0);
			} while (c.moveToNext());
		}

		c.close();
		db.close();
		if (Id != -1)
			existe = true;

		return existe;
	}

	/**
	 * Updates every column except IdCidade for the row with the city's id. A null image makes
	 * convertBitmapToByteArray throw, which the catch absorbs, so nothing is written.
	 */
	public void alteraCidade(Cidade cidade) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put("descricaoCidade", cidade.getDescricaoCidade());
			values.put("dataModificacao", cidade.getDataModificacao());
			values.put("estado", cidade.getEstado());
			values.put("mostrarCidade", cidade.getMostrarCidade());

			values.put("Imagem",
					convertBitmapToByteArray(myContext, cidade.getImagem()));

			db.update("cidade", values, "IdCidade="
					+ cidade.getIdCidade(), null);
			db.close();
		} catch (Exception e) {
			Toast.makeText(myContext, "Erro: " + e.getMessage(),
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Inserts a new city row with its image as PNG bytes. db.insert returns -1 on failure, such as
	 * a constraint conflict, instead of throwing, so that case does not reach the catch.
	 */
	public void inseriCidade(Cidade cidade) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put("IdCidade", cidade.getIdCidade());
			values.put("descricaoCidade", cidade.getDescricaoCidade());
			values.put("dataModificacao", cidade.getDataModificacao());
			values.put("estado", cidade.getEstado());
			values.put("mostrarCidade", cidade.getMostrarCidade());

			values.put("Imagem",
					convertBitmapToByteArray(myContext, cidade.getImagem()));

			db.insert("cidade", null, values);
			db.close();
		} catch (Exception e) {
			Toast.makeText(myContext, "Erro: " + e.getMessage(),
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Same as pegaDataAtualizacaoCidade for categoria, but with no catch: the table must hold at
	 * least one row, or get(-1) throws IndexOutOfBoundsException to the caller.
	 */
	public String pegaDataAtualizacaoCategoria() {
		List<Categoria> listaCategoria = new ArrayList<Categoria>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sqlCategorias = "select IdCategoria, descricaoCategoria, "
				+ "strftime('%d-%m-%Y', dataModificacao) dataModificacao "
				+ "FROM categoria "
				+ "order by categoria.dataModificacao";
		Cursor c = db.rawQuery(sqlCategorias, null);
		if (c.moveToFirst()) {
			do {
				Categoria categoria = new Categoria();
				categoria.setIdCategoria(c.getInt(0));
				categoria.setDescricaoCategoria(c.getString(1));
				categoria.setDataModificacao(c.getString(2));
				listaCategoria.add(categoria);
			} while (c.moveToNext());
		}

		int posicao = c.getCount();
		String dataRetorno = listaCategoria.get(posicao - 1).getDataModificacao();

		c.close();
		db.close();

		return dataRetorno;
	}

	/**
	 * Same existence test as VerificaCadastroIdCidade, on categoria.
	 */
	public boolean VerificaCadastroIdCategoria(Categoria categoria) {

		boolean existe = false;
		int Id = -1;

		SQLiteDatabase db = this.getReadableDatabase();
		String sqlCategorias = "select IdCategoria Id "
				+ "FROM categoria "
				+ "where IdCategoria = '"
				+ categoria.getIdCategoria() + "'";
		Cursor c = db.rawQuery(sqlCategorias, null);
		if (c.moveToFirst()) {
			do {
				Id = c.getInt(0);
			} while (c.moveToNext());
		}

		c.close();
		db.close();
		if (Id != -1)
			existe = true;

		return existe;
	}

	/**
	 * Inserts all four category fields as one row.
	 */
	public void inseriCategoria(Categoria categoria) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("IdCategoria", categoria.getIdCategoria());
		values.put("descricaoCategoria", categoria.getDescricaoCategoria());
		values.put("dataModificacao", categoria.getDataModificacao());
		values.put("mostrarCategoria", categoria.getMostrarCategoria());

		db.insert("categoria", null, values);
		db.close();

	}

	/**
	 * Rewrites the category row matching its id; IdCategoria is put again with the same value.
	 */
	public void alteraCategoria(Categoria categoria) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("IdCategoria", categoria.getIdCategoria());
		values.put("descricaoCategoria", categoria.getDescricaoCategoria());
		values.put("dataModificacao", categoria.getDataModificacao());
		values.put("mostrarCategoria", categoria.getMostrarCategoria());

		db.update("categoria", values, "IdCategoria="
				+ categoria.getIdCategoria(), null);
		db.close();

	}

	/**
	 * Deletes every category marked mostrarCategoria = 'N'.
	 */
	public void removeCategoria() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("categoria", "mostrarCategoria = 'N'", null);
			db.close();
		} catch (Exception e) {
			Toast.makeText(myContext, "Erro: ", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Compresses to PNG, which is lossless, so the quality 100 has no effect. width*height only
	 * sizes the initial buffer, which grows as needed.
	 */
	public byte[] convertBitmapToByteArray(Context mContext, Bitmap bitmap) {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
				bitmap.getWidth() * bitmap.getHeight());
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		return outputStream.toByteArray();

	}

	/**
	 * Stores the contact's Imagem value as-is into the Imagem column of its row.
	 */
	public void atualizaImagemContato(Contato contato) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("Imagem", contato.getImagem());

		db.update("contato", values, "idContato="
				+ contato.getIdContato(), null);

		db.close();

	}

	/**
	 * Writes only the AtualizarImagem flag for the contact's row.
	 */
	public void atualizaStatusAtualizarImagem(Contato contato) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("AtualizarImagem", contato.getAtualizarImagem());

		db.update("contato", values, "idContato="
				+ contato.getIdContato(), null);

		db.close();

	}

	/**
	 * Returns the latest contact dataModificacao as dd-mm-yyyy. MAX always yields one row, so on
	 * an empty table that row is NULL and the method returns null.
	 */
	public String pegaDataAtualizacaoContato() {
		SQLiteDatabase db = this.getReadableDatabase();

		String sqlContatos = "select "
				+ "strftime('%d-%m-%Y', MAX(dataModificacao)) "
				+ "dataModificacao "
				+ "FROM contato";
		Cursor c = db.rawQuery(sqlContatos, null);
		String dataRetorno = "01-01-2015";
		if (c.moveToFirst()) {
			do {
				dataRetorno = c.getString(0);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return dataRetorno;
	}

	/**
	 * Same existence test as VerificaCadastroIdCidade, on contato.
	 */
	public boolean VerificaCadastroIdContato(Contato contato) {

		boolean existe = false;
		int Id = -1;

		SQLiteDatabase db = this.getReadableDatabase();
		String sqlContatos = "select IdContato Id "
				+ "FROM contato "
				+ "where IdContato "
				+ "= '" + contato.getIdContato() + "'";
		Cursor c = db.rawQuery(sqlContatos, null);
		if (c.moveToFirst()) {
			do {
				Id = c.getInt(0);
			} while (c.moveToNext());
		}

		c.close();
		db.close();
		if (Id != -1)
			existe = true;

		return existe;
	}

	/**
	 * Rewrites the contact's row and sets Imagem and ImagemGrande to NULL. Afterward the contact
	 * falls into the no-image group of the searches and out of the count in verificaQtdImagem.
	 */
	public void alteraContato(Contato contato) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("idContato", contato.getIdContato());
		values.put("NomeContato", contato.getNomeContato());
		values.put("Telefone", contato.getTelefone());
		values.put("Endereco", contato.getEndereco());
		values.put("Bairro", contato.getBairro());
		values.put("MostrarAnuncio", contato.getMostrarAnuncio());
		values.put("MostrarContato", contato.getMostrarContato());
		values.put("IdCidade", contato.getIdCidade());
		values.put("IdCategoria", contato.getIdCategoria());
		values.put("DataCadastro", contato.getDataCadastro());
		values.put("DataModificacao",
				contato.getDataModificacao());
		values.put("Url", contato.getUrl());
		values.put("TipoAnuncio", contato.getTipoAnuncio());
		values.put("Imagem", (byte[]) null);
		values.put("ImagemGrande", (byte[]) null);
		values.put("AtualizarImagem", contato.getAtualizarImagem());
		values.put("Latitude", contato.getLatitude());
		values.put("Longitude", contato.getLongitude());

		db.update("contato", values, "idContato="
				+ contato.getIdContato(), null);
		db.close();

	}

	/**
	 * Inserts without Imagem or ImagemGrande, so those columns take their table defaults.
	 */
	public void inseriContato(Contato contato) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("IdContato", contato.getIdContato());
		values.put("NomeContato", contato.getNomeContato());
		values.put("Telefone", contato.getTelefone());
		values.put("Endereco", contato.getEndereco());
		values.put("Bairro", contato.getBairro());
		values.put("MostrarAnuncio", contato.getMostrarAnuncio());
		values.put("MostrarContato", contato.getMostrarContato());
		values.put("IdCidade", contato.getIdCidade());
		values.put("IdCategoria", contato.getIdCategoria());
		values.put("DataCadastro", contato.getDataCadastro());
		values.put("DataModificacao", contato.getDataModificacao());
		values.put("Url", contato.getUrl());
		values.put("TipoAnuncio", contato.getTipoAnuncio());
		values.put("AtualizarImagem", contato.getAtualizarImagem());
		values.put("Latitude", contato.getLatitude());
		values.put("Longitude", contato.getLongitude());

		db.insert("contato", null, values);
		db.close();

	}

	/**
	 * Writes contato.getImagem() into ImagemGrande, so the caller must put the large image in the
	 * Imagem field before calling.
	 */
	public void atualizaImagemGrandeContato(Contato contato) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("ImagemGrande", contato.getImagem());

		db.update("contato", values, "idContato="
				+ contato.getIdContato(), null);
		db.close();

	}

	/**
	 * Returns the ImagemGrande text for the id. It gives an empty string when no row matches, or
	 * null when the column is NULL.
	 */
	public String pegaImgGrande(int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select ImagemGrande "
				+ "FROM contato "
				+ "where idContato"
				+ " = '" + id + "'";
		Cursor cursor = db.rawQuery(sql, null);
		String img = "";
		if (cursor.moveToFirst()) {
			img = cursor.getString(0);
		}

		cursor.close();

		return img;
	}

	// With more than 80 stored images, drops the images of the 40 oldest contacts.
	public void verificaQtdImagem() {
		int cont = 0;
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select idContato, DataModificacao "
				+ "from contato "
				+ "where Imagem is not null "
				+ "order by DataModificacao asc";

		Cursor c = db.rawQuery(sql, null);

		// Above 80 rows the cursor holds at least 81, so the 40 steps below stay on real rows.
		// Example: 100 stored images leave 60 after one call; a second call with 60 does nothing.
		if (c.getCount() > 80) {
			c.moveToFirst();
			do {
				cont += 1;
				Contato contato = new Contato();
				contato.setIdContato(c.getInt(c
						.getColumnIndex("idContato")));
				removeImagensAntigas(contato);
				c.moveToNext();
			} while (cont < 40);
		}

		c.close();
		db.close();

	}

	/**
	 * Sets both image columns of the contact's row to NULL.
	 */
	public void removeImagensAntigas(Contato contato) {
		SQLiteDatabase dbContato = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("Imagem", (byte[]) null);
		values.put("ImagemGrande", (byte[]) null);

		dbContato.update("contato", values, "idContato="
				+ contato.getIdContato(), null);
		dbContato.close();

	}

	/**
	 * Reads the last row of versao. A missing table throws into the catch, and an empty one leaves
	 * the starting 0, so both count as version 0.
	 */
	public int VerificaVersaoBanco() {
		int versao = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String sqlVersao = "select version from versao";
			Cursor c = db.rawQuery(sqlVersao, null);

			if (c.moveToFirst()) {
				do {
					versao = c.getInt(0);
				} while (c.moveToNext());
			}

			c.close();
			db.close();
		} catch (Exception e) {
			versao = 0;
		}

		return versao;
	}

	/**
	 * An update with no where clause sets every row of versao; with an empty table nothing
	 * changes.
	 */
	public void AtualizaVersaoBanco(int versao) {
		SQLiteDatabase dbVersao = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("version", versao);
		dbVersao.update("versao", values, null, null);
		dbVersao.close();
	}
}
