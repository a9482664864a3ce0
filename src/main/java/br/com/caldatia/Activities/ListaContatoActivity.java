/*
 * Shows the contacts found for a city, a search text and an activity received as intent extras,
 * with a result count, and opens a details screen when a row is tapped. onCreate only reads the
 * extras and strips accents from the text. onResume picks one of four DbHelper queries and builds
 * the list once per activity instance. For each contact without an image it may start a
 * ContatosAsynTask, which downloads the logo, saves it and a cleared flag through the same helper,
 * and then refreshes the adapter the list holds at that moment. listaDeContatos is shared between
 * onResume and these tasks.
 */
package br.com.caldatia.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.caldatia.Adapters.ContatoAdapter;
import br.com.caldatia.Classes.Contato;
import br.com.caldatia.Diversos.DbHelper;
import br.com.caldatia.Diversos.ToastManager;
import br.com.caldatia.R;

import java.text.Normalizer;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ListaContatoActivity extends ActionBarActivity {

	ListView lvContatos;

	TextView qtdReg, txtQtd, txtResultado;

	List<Contato> listaDeContatos;

	private Toolbar toolbarCto;

	String cidade, atividade, nome, radio;

	private DbHelper dbHelper;

	int posicao = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_contato);

		/*Toolbar*/
		toolbarCto = (Toolbar) findViewById(R.id.tb_main);
		setSupportActionBar(toolbarCto);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		/*Fim Toolbar*/

		lvContatos = (ListView)findViewById(R.id.listaContatos);

		qtdReg = (TextView)findViewById(R.id.txtQtdRegistros);
		txtQtd = (TextView)findViewById(R.id.txtQtd);
		txtResultado = (TextView)findViewById(R.id.txtResultado);

		Intent intent = getIntent();

		Bundle parametros = intent.getExtras();

		if (parametros != null) {

			cidade = parametros.getString("cidade");
			atividade = parametros.getString("atividade");
			nome = parametros.getString("nome");
			// NFD splits each accented letter into a base letter plus a combining mark, and
			// removing non-ASCII characters drops the marks, so "São" becomes "Sao".
			nome = Normalizer.normalize(nome, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","");
			radio = parametros.getString("radio");

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_lista_contato, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		else if (id == android.R.id.home) {

			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh helper is made on every resume; the click listener and running tasks read this
		// field, so they use the latest one.
		dbHelper = new DbHelper(getApplication());

		// The query runs only while the list is still null, so a later resume reuses the same
		// list, including images already fetched into it.
		if (listaDeContatos == null) {

			// "Todas" selects the queries without an activity filter; radio "nome" searches by
			// name, and any other value sends the same text to the telephone variant of the query.
			if(atividade.equals("Todas")){

				if(radio.equals("nome")){

					listaDeContatos = dbHelper.selectContatosCidadeNome(cidade, nome);
					ContatoAdapter ad = new ContatoAdapter(getApplication(), listaDeContatos);
					lvContatos.setAdapter(ad);

				} else {

					listaDeContatos = dbHelper.selectContatosCidadeTelefone(cidade, nome);
					ContatoAdapter ad = new ContatoAdapter(getApplication(), listaDeContatos);
					lvContatos.setAdapter(ad);
				}
			} else {

				if(radio.equals("nome")){

					listaDeContatos = dbHelper.selectContatosCidadeNomeAtividade(cidade, nome, atividade);
					ContatoAdapter ad = new ContatoAdapter(getApplication(), listaDeContatos);
					lvContatos.setAdapter(ad);

				} else {

					listaDeContatos = dbHelper.selectContatosCidadeTelefoneAtividade(cidade, nome, atividade);
					ContatoAdapter ad = new ContatoAdapter(getApplication(), listaDeContatos);
					lvContatos.setAdapter(ad);

				}

			}

		}

		// An empty result shows a toast and hides all three count labels instead of showing zero.
		if (listaDeContatos.size() == 0) {

			ToastManager.show(ListaContatoActivity.this, "Nada encontrado!", Toast.LENGTH_LONG);
			txtQtd.setVisibility(View.INVISIBLE);
			txtResultado.setVisibility(View.INVISIBLE);
			qtdReg.setVisibility(View.INVISIBLE);

		} else {

			int quantidade = listaDeContatos.size();

			// Only the single-result case rewrites the labels to singular wording; with 3 results
			// the layout's own texts stay and qtdReg shows "3".
			if (quantidade > 1) {

				qtdReg.setText(Integer.toString(quantidade));

			} else {

				txtQtd.setText("Foi encontrado: ");
				txtResultado.setText("registro.");
				qtdReg.setText(Integer.toString(quantidade));

			}

			// posicao is the write cursor into listaDeContatos. The loop advances it for every
			// contact, so each one keeps its own place; it restarts at 0 on every pass.
			posicao = 0;

			for (int i = 0; i < listaDeContatos.size(); i++) {

				Contato contato = listaDeContatos.get(i);

				// An image string shorter than five characters counts as missing; a fetch starts
				// only if the contact is also flagged "S" and a connection exists, and the loop
				// does not wait for it.
				if((contato.getImagem().length() < 5) && (contato.getAtualizarImagem().equals("S"))){

					if(isNetworkAvaliable(getApplication())){

						new ContatosAsynTask().execute(contato);
						posicao++;

					} else {

						posicao++;

					}

				} else {

					// posicao equals i at this point, so the contact is written back into its own
					// slot.
					listaDeContatos.set(posicao, contato);
					posicao ++;
					((ContatoAdapter)lvContatos.getAdapter()).notifyDataSetChanged();

				}

			}
		}

		// This adapter over the same list replaces any set earlier; tasks that finish later
		// refresh this one.
		ContatoAdapter ad = new ContatoAdapter(getApplication(), listaDeContatos);

		lvContatos.setAdapter(ad);

		lvContatos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent segundaActivity = new Intent(getApplication(), DescricaoContatoActivity.class);

				Bundle parametro = new Bundle();

				// The row's adapter id is used as the database key, so the contact is reloaded
				// from the database rather than taken from the list.
				Contato ct = dbHelper.retornaContato((int) id);

				parametro.putLong("id", id);

				String enderecoEstabelecimento = ct.getEndereco() + ", " + ct.getMostrarContato() + " - " + ct.getMostrarAnuncio();

				parametro.putString("lat", ct.getLatitude());
				parametro.putString("long", ct.getLongitude());
				parametro.putString("endereco", enderecoEstabelecimento);
				parametro.putString("tipoAnuncio", ct.getTipoAnuncio());
				
				segundaActivity.putExtras(parametro);

				startActivity(segundaActivity);

			}
		});


	}

	public class ContatosAsynTask extends AsyncTask<Contato, String, Boolean> {


		@Override
		protected Boolean doInBackground(Contato... params) {

			try {

				HttpClient client = new DefaultHttpClient();

				String getURL = "http://api.example/api/Contatos/Getcontato/" + params[0].getIdContato();

				HttpGet get = new HttpGet(getURL);

				HttpResponse responseGet = client.execute(get);

				HttpEntity resEntityGet = responseGet.getEntity();

				// Any other status falls through to the final false and leaves the contact's flag
				// at "S".
				if (responseGet.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					String data = EntityUtils.toString(resEntityGet);

					JSONObject jObj = new JSONObject(data);

					params[0].setImagem(jObj.getString("Logomarca"));
					// org.json returns the text "null" for a JSON null, so that value is not saved
					// as an image, but the flag below is still cleared.
					if(!"null".equals(params[0].getImagem())){
						dbHelper.atualizaImagemContato(params[0]);
					}
					params[0].setAtualizarImagem("N");
					dbHelper.atualizaStatusAtualizarImagem(params[0]);
					// params[0] is the list's own element, so the list already holds its new image.

					return true;

				}

			} catch (Exception e) {

				// Any failure, such as a network error or a missing "Logomarca" key, ends as
				// false.
				return false;

			}

			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// onPostExecute runs on the UI thread; only a successful download triggers a refresh.
			if (result) {

				// A null adapter means none was set yet, so one is created over the shared list.
				if(lvContatos.getAdapter() == null){

					ContatoAdapter adapter = new ContatoAdapter(getApplication(), listaDeContatos);
					lvContatos.setAdapter(adapter);

				} else {

					((ContatoAdapter)lvContatos.getAdapter()).notifyDataSetChanged();

				}
			}

		}
	}

	/**
	 * Returns true if the mobile or the Wi-Fi network is connected.
	 */
	public static boolean isNetworkAvaliable(Context ctx) {

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo returns null when the device has no such network type, so the null check
		// comes before reading its state.
		if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState().equals(NetworkInfo.State.CONNECTED)) {

			return true;

		}

		if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState().equals(NetworkInfo.State.CONNECTED)) {

			return true;

		}

		return false;

	}
	
}
