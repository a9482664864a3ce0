/*
 * Shows a splash screen with a progress bar while the local database is prepared and, when the
 * device is online, brought up to date from a web service before the city selection screen opens.
 * onCreate creates the database, then a worker thread moves the bar, calls the image check, waits
 * two seconds and starts three AsyncTasks for cities, categories and contacts, each given the last
 * update date read from the database. Each task downloads a JSON array and, for each element,
 * updates the matching local row or inserts a new one. The contacts task opens
 * SelecionaCidadeActivity and finishes this activity; offline, that happens at once after the
 * progress animation is started.
 */
package br.com.caldatia.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.caldatia.Classes.Categoria;
import br.com.caldatia.Classes.Cidade;
import br.com.caldatia.Classes.Contato;
import br.com.caldatia.Diversos.DbHelper;
import br.com.caldatia.Diversos.FrameWork;
import br.com.caldatia.R;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private ProgressBar pbprogressBar;
    /**
     * Progress value shared by the worker thread started in onCreate and the thread started in
     * Sleep; the Sleep loop stops once this reaches 100.
     */
    private int progressBarStatus = 0;
    /**
     * Created during field initialisation on the thread that builds the activity, so runnables
     * posted to it run on that thread's looper, the main thread, where views may be changed.
     */
    private Handler progressBarbHandler = new Handler();

    /**
     * Kept between calls of proximoProgresso, so each call resumes counting where the previous one
     * stopped instead of starting again at zero.
     */
    private long contadorProgresso = 0;

    /**
     * Activity-wide helper that all three tasks use for the existence check before they choose
     * between update and insert.
     */
    private DbHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        pbprogressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarStatus = 0;
        contadorProgresso = 0;
        helper = new DbHelper(this);
        try {
            // Must run before any query; an IOException is only printed and startup carries on.
            helper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The online path syncs from the server, while the offline path only starts the bar
        // animation and moves on to city selection with the data already stored.
        if (FrameWork.isNetworkAvaliable(getApplication())) {

            try {
                // A separate thread keeps the two-second wait and the database calls below off
                // onCreate.
                new Thread(new Runnable() {
                    public void run() {

                        progressBarStatus = 0;
                        pbprogressBar.setProgress(progressBarStatus);

                        // Calls verificaQtdImagem on a fresh DbHelper before any download starts.
                        removerImagens(getApplication());

                        progressBarStatus = 30;
                        pbprogressBar.setProgress(progressBarStatus);

                        progressBarStatus = 40;
                        pbprogressBar.setProgress(progressBarStatus);

                        progressBarStatus = 45;
                        pbprogressBar.setProgress(progressBarStatus);

                        progressBarStatus = 50;
                        pbprogressBar.setProgress(progressBarStatus);

                        try {
                            // Fixed two-second pause between the 50 and 60 marks, independent of
                            // any real work.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        progressBarStatus = 60;
                        pbprogressBar.setProgress(progressBarStatus);
                        progressBarStatus = 70;
                        pbprogressBar.setProgress(progressBarStatus);
                        progressBarStatus = 80;
                        pbprogressBar.setProgress(progressBarStatus);

                        // PEGA DADOS DE CIDADE DA BASE WEB E ARMAZENA LOCAL
                        atualizarCidades(getApplication());
                        // PEGA AS CATEGORIAS DA BASE WEB E ARMAZENA LOCAL
                        atualizarCategorias(getApplication());

                        // The three update calls above only queue their AsyncTasks and return, so
                        // 90 and 100 are set before any download ends; with the default serial
                        // executor used by execute, the tasks then run one after another in city,
                        // category, contact order.
                        progressBarStatus = 90;
                        pbprogressBar.setProgress(progressBarStatus);
                        // PEGA DADOS DE CONTATOS DA BASE WEB E ARMAZENA LOCAL
                        atualizarContatos(getApplication());

                        progressBarStatus = 100;
                        pbprogressBar.setProgress(progressBarStatus);

                        // The final value is posted through the handler so the bar is also set to
                        // 100 from the main thread.
                        progressBarbHandler.post(new Runnable() {
                            public void run() {
                                pbprogressBar.setProgress(progressBarStatus);
                            }
                        });
                    }
                }).start();
            } catch (RuntimeException ex) {
                // Only failures while creating or starting the thread land here; an exception
                // thrown inside run happens on the worker thread and never reaches this catch.
                Toast.makeText(getApplication(), "Erro: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {

            // Starts the background animation and returns at once, so the next screen opens
            // without waiting for it.
            Sleep();
            Intent intent = new Intent(SplashActivity.this, SelecionaCidadeActivity.class);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Reads the last city update date and hands it to CidadesAsynTask, which appends it to the
     * request path; returns as soon as the task is queued, before anything is downloaded or saved.
     */
    public void atualizarCidades(Context ctx) {
        DbHelper dbHelper = new DbHelper(ctx); //CRIA UMA INSTACIA DO BD
        String ultimaAtualizacao = dbHelper.pegaDataAtualizacaoCidade(); //PEGA A ÚLTIMA DA TABELA DE ATUALIZAÇÕES
        new CidadesAsynTask().execute(ultimaAtualizacao); //INICIA O PROCESSAMENTO COM O SERVIDOR
    }

    /**
     * Same pattern as atualizarCidades, using the category update date and CategoriasAsynTask.
     */
    public void atualizarCategorias(Context ctx) {
        DbHelper dbHelper = new DbHelper(ctx);
        String ultimaAtualizacao = dbHelper.pegaDataAtualizacaoCategoria();
        new CategoriasAsynTask().execute(ultimaAtualizacao);
    }

    /**
     * Same pattern again with the contact update date; its task is the one that leaves the splash
     * screen.
     */
    public void atualizarContatos(Context ctx) {
        DbHelper dbHelper = new DbHelper(ctx);
        String ultimaAtualizacao = dbHelper.pegaDataAtualizacaoContato();
        new ContatosAsynTask().execute(ultimaAtualizacao);
    }

    /**
     * Returns true only when the response status is 200 and every element was parsed and saved;
     * any other status, or any exception such as a missing JSON key or bad Base64 image, gives
     * false.
     */
    public class CidadesAsynTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                // params[0] is the date from atualizarCidades, appended as it is as the last path
                // segment.
                String getURL = "http://api.catalog.example/api/Cidades/GetCidade/" + params[0];
                HttpGet get = new HttpGet(getURL);
                HttpResponse responseGet = httpClient.execute(get);
                HttpEntity resEntityGet = responseGet.getEntity();
                if (responseGet.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String data = EntityUtils.toString(resEntityGet);
                    JSONArray jArray = new JSONArray(data);
                    // Writes go through this local helper, while the existence check below uses
                    // the activity's helper field.
                    DbHelper dbHelper = new DbHelper(getApplication());

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj = jArray.getJSONObject(i);
                        Cidade cidade = new Cidade();
                        cidade.setIdCidade(jObj.getInt("IdCidade"));
                        cidade.setDescricaoCidade(jObj.getString("DescricaoCidade"));
                        cidade.setDataModificacao(jObj.getString("DataModificacao"));
                        cidade.setMostrarCidade(jObj.getString("Ativa"));
                        // An exception while decoding ends the whole task with false, and cities
                        // saved for earlier elements are not undone by this method.
                        cidade.setImagem(ConvertStringToImagem(jObj.getString("Imagem")));
                        // Every city is stored with the state GO whatever the JSON holds.
                        cidade.setEstado("GO");

                        // Upsert by IdCidade: a known id is updated and a new one inserted, so if
                        // the same id appears twice in one response the second element updates the
                        // row the first one just wrote.
                        if (helper.VerificaCadastroIdCidade(cidade) == true) {
                            dbHelper.alteraCidade(cidade);
                        } else {
                            dbHelper.inseriCidade(cidade);
                        }

                    }

                    return true;
                }
            } catch (Exception ex) {
                return false;
            }
            // Reached only when the status is not 200; the body is then never read.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // On success starts the Sleep animation, whose loop runs only while progressBarStatus
            // is below 100, so it does nothing if the worker thread has already set 100.
            if (result) {
                Sleep();
            }
        }
    }

    /**
     * Same flow as CidadesAsynTask without images or a fixed state, and an exception is also shown
     * to the user in a toast before returning false.
     */
    public class CategoriasAsynTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                String getURL = "http://api.catalog.example/api/Categorias/GetCategoria/" + params[0];
                HttpGet get = new HttpGet(getURL);
                HttpResponse responseGet = httpClient.execute(get);
                HttpEntity resEntityGet = responseGet.getEntity();
                if (responseGet.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String data = EntityUtils.toString(resEntityGet);
                    JSONArray jArray = new JSONArray(data);
                    DbHelper dbHelper = new DbHelper(getApplication());

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj = jArray.getJSONObject(i);
                        Categoria categoria = new Categoria();
                        categoria.setIdCategoria(jObj.getInt("IdCategoria"));
                        categoria.setDescricaoCategoria(jObj.getString("DescricaoCategoria"));
                        categoria.setDataModificacao(jObj.getString("DataModificacao"));
                        categoria.setMostrarCategoria(jObj.getString("Ativa"));

                        // Upsert by IdCategoria, using the same check-then-update-or-insert rule
                        // as for cities.
                        if (helper.VerificaCadastroIdCategoria(categoria) == true) {
                            dbHelper.alteraCategoria(categoria);
                        } else {
                            dbHelper.inseriCategoria(categoria);
                        }

                    }

                    return true;
                }
            } catch (final Exception ex) {
                // A toast can only be made on the UI thread, not on the task's own.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplication(), "Erro: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                // Runs on the main thread only after a successful category sync.
                Toast.makeText(getApplication(), "Cidade atualizaca com sucesso.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Syncs contacts like the other tasks, then always leaves the splash screen in onPostExecute.
     */
    public class ContatosAsynTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                String getURL = "http://api.catalog.example/api/Contatos/GetContatosAtualizados/" + params[0];
                HttpGet get = new HttpGet(getURL);
                HttpResponse responseGet = httpClient.execute(get);
                HttpEntity resEntityGet = responseGet.getEntity();
                if (responseGet.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String data = EntityUtils.toString(resEntityGet);
                    JSONArray jArray = new JSONArray(data);
                    DbHelper dbHelper = new DbHelper(getApplication());

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj = jArray.getJSONObject(i);
                        Contato contato = new Contato();
                        contato.setIdContato(jObj.getInt("IdContato"));
                        contato.setNomeContato(jObj.getString("NomeContato"));
                        contato.setTelefone(jObj.getString("Telefone"));
                        contato.setEndereco(jObj.getString("Endereco"));
                        contato.setBairro(jObj.getString("Bairro"));
                        contato.setMostrarAnuncio(jObj.getString("MostrarAnuncio"));
                        contato.setMostrarContato(jObj.getString("MostrarContato"));
                        contato.setIdCidade(jObj.getInt("IdCidade"));
                        contato.setIdCategoria(jObj.getInt("IdCategoria"));
                        contato.setDataCadastro(jObj.getString("DataCadastro"));
                        contato.setDataModificacao(jObj.getString("DataModificacao"));
                        contato.setUrl(jObj.getString("Url"));
                        // Each contact received is marked S for image update, whatever the server
                        // sends.
                        contato.setAtualizarImagem("S");
                        contato.setTipoAnuncio(jObj.getString("TipoAnuncio"));
                        contato.setLatitude(jObj.getString("Latitude"));
                        contato.setLongitude(jObj.getString("Longitude"));

                        // Upsert by IdContato, the same rule as for cities and categories.
                        if (helper.VerificaCadastroIdContato(contato) == true) {
                            dbHelper.alteraContato(contato);
                        } else {
                            dbHelper.inseriContato(contato);
                        }
                    }

                    return true;
                }
            } catch (Exception ex) {
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {


                Toast.makeText(getApplication(), "Contatos atualizados com sucesso.", Toast.LENGTH_LONG).show();
            }

            // Runs whether result is true or false, so the city selection screen opens even after
            // a failed contact download.
            Intent intent = new Intent(SplashActivity.this, SelecionaCidadeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Counts contadorProgresso up until it hits the next step: starting from 0, the first call
     * returns 20 at 100000, the next four return 30, 40, 50 and 60, and the sixth runs on to
     * 1000001 and returns 100. From then on the loop condition is already false, so every later
     * call returns 100 at once.
     */
    public int proximoProgresso() {
        while (contadorProgresso <= 1000000) {
            contadorProgresso++;

            if (contadorProgresso == 100000) {
                return 20;
            } else if (contadorProgresso == 200000) {
                return 30;
            } else if (contadorProgresso == 300000) {
                return 40;
            } else if (contadorProgresso == 400000) {
                return 50;
            } else if (contadorProgresso == 500000) {
                return 60;
            }
        }
        return 100;
    }

    private void removerImagens(Context ctx) {
        DbHelper dbHelper = new DbHelper(ctx); //CRIA UMA INSTACIA DO BD
        // Delegates entirely to verificaQtdImagem on a new helper for the given context.
        dbHelper.verificaQtdImagem();
    }

    /**
     * Decodes the text with Base64 DEFAULT flags, then builds a Bitmap; BitmapFactory returns null
     * for bytes it cannot read as an image, while malformed Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public Bitmap ConvertStringToImagem(String strImg) {
        byte[] decodedString = Base64.decode(strImg, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    private void Sleep() {

        Toast.makeText(getApplication(), "Cidade atualizada com sucesso.", Toast.LENGTH_LONG);
        // Returns at once; the thread, while progressBarStatus is under 100, takes the next step
        // from proximoProgresso, waits 700 ms and posts the value to the bar, so from zero it
        // shows 20, 30, 40, 50, 60 and 100 over about 4.2 seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressBarStatus < 100) {

                    progressBarStatus = proximoProgresso();

                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    progressBarbHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pbprogressBar.setProgress(progressBarStatus);
                        }
                    });
                }

                if (progressBarStatus >= 100) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
}
