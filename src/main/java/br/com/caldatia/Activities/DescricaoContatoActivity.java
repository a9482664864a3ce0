/*
 * Shows one stored contact in detail. onCreate reads the id, coordinates, address and ad type from
 * the intent extras, wires the dial buttons and the bottom toolbar, and shows the large picture.
 * The picture comes from the local database, or, when that is absent and the device is online,
 * ContatosAsynTask downloads it from the web API and saves it back through dbHelper. onResume
 * reloads the contact by id each time the screen returns, fills the views, splits a phone field
 * with up to two '/' separators across three rows, and rebuilds the share text. The share action
 * writes the shown bitmap to a PNG through getLocalBitmapUri and sends it with that text plus a
 * maps link, and the map action hands the id, coordinates and address to RotaActivity.
 */
package br.com.caldatia.Activities;

import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.caldatia.Classes.Contato;
import br.com.caldatia.Diversos.DbHelper;
import br.com.caldatia.Diversos.FrameWork;
import br.com.caldatia.Diversos.ToastManager;
import br.com.caldatia.Diversos.Utility;
import br.com.caldatia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DescricaoContatoActivity extends ActionBarActivity {

    /**
     * Created in onCreate and also used by ContatosAsynTask on its worker thread to store a
     * downloaded image; onResume builds its own local helper instead of using this one.
     */
    private DbHelper dbHelper;
    private TextView descricaoContato;
    private TextView endereco;
    private TextView telefone;
    private TextView telefone2;
    private TextView telefone3;
    private ImageView imgGrande;
    private ImageView btnDiscagemCto;
    private ImageView btnDiscagemCto2;
    private ImageView btnDiscagemCto3;
    /**
     * Rows for the second and third numbers; onResume makes them visible only when the phone text
     * holds one or two '/' separators.
     */
    private LinearLayout llTelefone2, llTelefone3;
    private ProgressBar pbProgresso;
    private TextView url;
    /**
     * Taken from the "id" extra and unboxed with intValue in onCreate, onResume and the map
     * action, so all three need the extras to have been present.
     */
    private Long idContato;
    /**
     * Kept as the strings received; the share action parses them with Double.parseDouble, which
     * throws on null or non-numeric text, and the map action forwards them unchanged.
     */
    private String latitudeEstabelecimento;
    private String longitudeEstabelecimento;
    private String enderecoCompleto;
    /**
     * Rebuilt in each onResume from name, address line and phone; the share action appends a maps
     * link to it before sending.
     */
    private String compartilhaContato;
    private Toolbar toolbarCto;
    private Toolbar toolbarBottomCto;
    /**
     * The value "M" selects a fixed 800x500 layout and resizeImageTipoAnuncio; any other value
     * uses resizeImageG with the layout's own size.
     */
    private String tipoAnuncio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descricao_contato);
        dbHelper = new DbHelper(getBaseContext());

        descricaoContato = (TextView) findViewById(R.id.textViewDescricaoContato);
        endereco = (TextView) findViewById(R.id.textViewEnderecoContato);
        telefone = (TextView) findViewById(R.id.textViewTelefoneContato);
        imgGrande = (ImageView) findViewById(R.id.imagemGrandeContato);
        btnDiscagemCto = (ImageView) findViewById(R.id.btnDiscagemContato);
        url = (TextView) findViewById(R.id.textViewUrlContato);
        pbProgresso = (ProgressBar) findViewById(R.id.pbProgressGrande);
        llTelefone2 = (LinearLayout) findViewById(R.id.LinearLayout3);
        llTelefone3 = (LinearLayout) findViewById(R.id.LinearLayout4);
        telefone2 = (TextView) findViewById(R.id.textViewTelefoneContato3);
        telefone3 = (TextView) findViewById(R.id.textViewTelefoneContato4);
        btnDiscagemCto2 = (ImageView) findViewById(R.id.btnDiscagemContato3);
        btnDiscagemCto3 = (ImageView) findViewById(R.id.btnDiscagemContato4);

        // The download further down only starts with a connection, so offline the spinner is
        // hidden at once instead of waiting for a task that never runs.
        Boolean internet = FrameWork.isNetworkAvaliable(this);
        if(internet == false){
            pbProgresso.setVisibility(View.INVISIBLE);
        }

        Intent intent = getIntent();
        Bundle parametro = intent.getExtras();
        // Without extras every field below stays null.
        if(parametro != null){
            idContato = parametro.getLong("id");
            latitudeEstabelecimento = parametro.getString("lat");
            longitudeEstabelecimento = parametro.getString("long");
            enderecoCompleto = parametro.getString("endereco");
            tipoAnuncio = parametro.getString("tipoAnuncio");
        }

        // ACTION_CALL places the call directly rather than opening the dialer, and the number is
        // read from the text view at click time, so it is the part onResume left there after
        // splitting.
        btnDiscagemCto.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent call = new Intent(Intent.ACTION_CALL);
                String cto = "tel:" + telefone.getText().toString().trim();
                call.setData(Uri.parse(cto));
                startActivity(call);
            }
        });

        // Same as the first button, reading the second row's number.
        btnDiscagemCto2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent call = new Intent(Intent.ACTION_CALL);
                String cto = "tel:" + telefone2.getText().toString().trim();
                call.setData(Uri.parse(cto));
                startActivity(call);
            }
        });

        btnDiscagemCto3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent call = new Intent(Intent.ACTION_CALL);
                String cto = "tel:" + telefone3.getText().toString().trim();
                call.setData(Uri.parse(cto));
                startActivity(call);
            }
        });

        toolbarCto = (Toolbar) findViewById(R.id.tb_main);
        setSupportActionBar(toolbarCto);

        toolbarBottomCto = (Toolbar) findViewById(R.id.inc_tb_bottom_cto);
        // The listener handles only the share and map items; any other item falls through the
        // switch and still reports the click as handled.
        toolbarBottomCto.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.action_compartilhar:
                                // A null Uri, when the view holds no BitmapDrawable or the PNG
                                // write failed, makes the share do nothing, with no message.
                                Uri bmpUri = getLocalBitmapUri(imgGrande);
                                if(bmpUri != null) {
                                    Boolean net = FrameWork.isNetworkAvaliable(DescricaoContatoActivity.this);
                                    if (net) {
                                        Intent shareIntent = new Intent();
                                        Double latitude = Double.parseDouble(latitudeEstabelecimento);
                                        Double longitude = Double.parseDouble(longitudeEstabelecimento);
                                        // When both values are non-negative, the position is
                                        // replaced by a geocoded lookup of enderecoCompleto; if
                                        // either is negative, for example a latitude of -17.8, the
                                        // parsed pair goes straight into the link.
                                        if((latitude >= 0 && longitude >= 0) || (latitude == 1.0 && longitude == 1.0)) {
                                            List<Address> address = null;
                                            try {
                                                Geocoder geocoder = new Geocoder(getApplicationContext());
                                                // Get a maximum of 1 address at that position
                                                address = geocoder.getFromLocationName(enderecoCompleto, 1);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // An IOException from the geocoder leaves address
                                            // null, and that, like an empty result, ends in a
                                            // toast with nothing shared.
                                            if(address == null || address.size() == 0 || address.isEmpty()) {
                                                ToastManager.show(getApplication(), "Não foi possível compartilhar.", Toast.LENGTH_LONG);
                                            } else {
                                                // Only the first match is used; its coordinates
                                                // replace the parsed ones in the link.
                                                latitude = address.get(0).getLatitude();
                                                longitude = address.get(0).getLongitude();
                                                String uriCto = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
                                                // The text is appended to, not reassigned, so each
                                                // share during one visit adds another link after the
                                                // ones already there.
                                                compartilhaContato += "\n\nONDE FICA?...clique aqui: " + uriCto;
                                                shareIntent.setAction(Intent.ACTION_SEND);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Contato...\n");
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, compartilhaContato);
                                                shareIntent.setType("image/*");
                                                startActivity(Intent.createChooser(shareIntent, "Contato.."));
                                            }
                                        } else {
                                            String uriCto = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
                                            compartilhaContato += "\n\nONDE FICA?...clique aqui: " + uriCto;
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Contato...\n");
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, compartilhaContato);
                                            shareIntent.setType("image/*");
                                            startActivity(Intent.createChooser(shareIntent, "Contato.."));
                                        }
                                    } else {
                                        ToastManager.show(getApplication(), "Sem conexão com internet!", Toast.LENGTH_LONG);
                                    }
                                }
                                break;
                            case R.id.action_mapa:
                                // Only when online, the id goes over as an int under "idCto", with
                                // the raw coordinate and address strings.
                                Boolean net = FrameWork.isNetworkAvaliable(DescricaoContatoActivity.this);
                                if(net){
                                    Intent rotaActivity = new Intent(getApplication(), RotaActivity.class);
                                    Bundle parametro = new Bundle();
                                    parametro.putInt("idCto", idContato.intValue());
                                    parametro.putString("lat", latitudeEstabelecimento);
                                    parametro.putString("long", longitudeEstabelecimento);
                                    parametro.putString("endereco", enderecoCompleto);
                                    rotaActivity.putExtras(parametro);
                                    startActivity(rotaActivity);
                                } else {
                                    ToastManager.show(getApplication(), "Sem conexão com internet!", Toast.LENGTH_LONG);
                                }
                                break;
                        }
                        return true;
                    }
                });
        toolbarBottomCto.inflateMenu(R.menu.menu_bottom);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The large image is looked for first as a Base64 string in the local database, and only
        // then downloaded.
        if(imgGrande != null) {
            String strImg = dbHelper.pegaImgGrande(idContato.intValue());
            // Only a non-null string of five or more characters is decoded; anything shorter, the
            // literal text null included, falls through to the download branch.
            if(strImg != "" && strImg != null && strImg != "null" && !strImg.isEmpty() && strImg.length() >= 5) {
                byte[] decodedString = Base64.decode(strImg, Base64.DEFAULT);
                // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable
                // image.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                if(tipoAnuncio.equals("M")) {//alterando o tamanho conforme o tipo de anúncio
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(800, 500);
                    imgGrande.setLayoutParams(layoutParams);
                    imgGrande.setImageBitmap(Utility.resizeImageTipoAnuncio(decodedByte));
                } else {
                    imgGrande.setImageBitmap(Utility.resizeImageG(decodedByte));
                }

                // On this local path the spinner is hidden here; on the download path
                // ContatosAsynTask hides it, and offline it was already hidden above.
                pbProgresso.setVisibility(View.INVISIBLE);
            } else {
                Boolean net = FrameWork.isNetworkAvaliable(this);
                if (net) {
                    Contato c = new Contato();
                    c.setIdContato(idContato.intValue());
                    new ContatosAsynTask().execute(c);
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_descricao_contato, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate and on every return to the screen, so the views are refilled from the
     * database and the phone text is split again each time.
     */
    protected void onResume() {
        super.onResume();

        DbHelper dbHelper = new DbHelper(getBaseContext());
        Contato contato = null;
        String enderecoCompleto;
        try {
            contato = dbHelper.retornaContato(idContato.intValue());
        } catch(SQLException e){
            e.printStackTrace();
        }
        enderecoCompleto = contato.getEndereco()+"  - "+contato.getMostrarContato()+"("+contato.getMostrarAnuncio()+")";
        endereco.setText(enderecoCompleto);
        telefone.setText(contato.getTelefone());
        descricaoContato.setText(contato.getNomeContato());
        // conta quantos telefones extras vêm separados por '/'
        String phone = telefone.getText().toString().trim();
        String letra = "/";
        // Counts slashes by the length lost when they are removed: "1111/2222" is 9 characters, 8
        // without the slash, so qtd is 1.
        int qtd = phone.length() - phone.replaceAll(letra,"").length();
        // Three or more separators match neither branch, and the whole text stays in the first
        // row.
        if(qtd == 1) {
            llTelefone2.setVisibility(View.VISIBLE);
            String aux = telefone.getText().toString().trim().replaceAll(" ","");
            // With spaces removed, the text splits at the '/': "3621-1234/3621-5678" gives
            // "3621-1234" and "3621-5678".
            telefone.setText(aux.substring(0,aux.indexOf(letra)));
            telefone2.setText(aux.substring(aux.indexOf(letra) + 1,aux.length()));
        }
        // Example: "1111 / 2222 / 3333" loses its spaces, then gives 1111, 2222 and 3333 to the
        // three rows.
        if(qtd == 2) {
            llTelefone2.setVisibility(View.VISIBLE);
            llTelefone3.setVisibility(View.VISIBLE);
            String aux = telefone.getText().toString().trim().replaceAll(" ","");
            telefone.setText(aux.substring(0,aux.indexOf(letra)));
            // With two separators, the second number lies between the slashes, and the third is
            // whatever follows the last one.
            telefone2.setText(aux.substring(aux.indexOf(letra) + 1,aux.lastIndexOf(letra)));
            telefone3.setText(aux.substring(aux.lastIndexOf(letra) + 1));
        }

        String urlAux = contato.getUrl();
        // A URL of four characters or fewer counts as absent; INVISIBLE hides the view but keeps
        // its space in the layout.
        if(notEmpty(urlAux)){
            url.setText(contato.getUrl());
        } else {
            url.setVisibility(View.INVISIBLE);
        }
        // Uses the unsplit phone text, so every number appears with its slashes, and the on-screen
        // address line rather than the enderecoCompleto field that the geocoder reads.
        compartilhaContato = contato.getNomeContato()+"\n\n"+enderecoCompleto+"\n\n"+contato.getTelefone();
    }

    /**
     * True only for non-null strings of at least five characters; for example "abcd" gives false
     * and "abcde" gives true.
     */
    public static boolean notEmpty(String s){

        return s != null && s.length() > 0 && s.length() > 4;
    }

    /**
     * Each call writes a new timestamp-named PNG to the public Downloads folder and returns a file
     * Uri to it; it returns null for a drawable that is not a BitmapDrawable or when the write
     * throws.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        Uri bmpUri = null;
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the public Downloads directory
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            // Creates the Downloads folder when it does not exist yet.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Takes a Contato carrying only an id, downloads that contact's large image on a worker
     * thread, stores the Base64 text through dbHelper so later visits decode it locally, and hands
     * the decoded Bitmap, or null, to onPostExecute.
     */
    public class ContatosAsynTask extends AsyncTask<Contato, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(Contato... params) {
            Bitmap decodedByte= null;
            try {
                HttpClient client = new DefaultHttpClient();
                String getURL = "http://api.guia.example/api/Contatos/GetcontatoImgGrande/"+params[0].getIdContato();
                HttpGet get = new HttpGet(getURL);

                HttpResponse responseGet = client.execute(get);
                HttpEntity resEntityGet = responseGet.getEntity();

                // A non-200 status or any exception, such as a network error, bad JSON or a
                // missing Logomarca key, leaves the result null.
                if (responseGet.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String data = EntityUtils.toString(resEntityGet);
                    JSONObject jObj = new JSONObject(data);
                    params[0].setImagem(jObj.getString("Logomarca"));

                    // Same five-character rule as onCreate: shorter strings are neither decoded
                    // nor saved.
                    if(params[0].getImagem().length() > 5){
                        byte[] decodedString = Base64.decode(params[0].getImagem(), Base64.DEFAULT);
                        decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        // The image text was set on the Contato just above, so the saved record
                        // pairs this id with the downloaded string.
                        dbHelper.atualizaImagemGrandeContato(params[0]);
                    }
                }
            } catch (Exception e){
            }
            return decodedByte;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            super.onPostExecute(result);
            // A null result only hides the spinner and leaves whatever the layout already shows.
            if (result != null) {

                pbProgresso.setVisibility(View.INVISIBLE);
                Boolean net = FrameWork.isNetworkAvaliable(DescricaoContatoActivity.this);
                // Connectivity is checked again here; if it was lost during the download, the
                // fetched bitmap is dropped and the bundled brc2 drawable is shown instead.
                if (net) {

                    // Same sizing rule as the local path in onCreate.
                    if(tipoAnuncio.equals("M")) {//alterando o tamanho conforme o tipo de anúncio
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(800, 500);
                        imgGrande.setLayoutParams(layoutParams);
                        imgGrande.setImageBitmap(Utility.resizeImageTipoAnuncio(result));
                    } else {
                        imgGrande.setImageBitmap(Utility.resizeImageG(result));
                    }

                    pbProgresso.setVisibility(View.INVISIBLE);
                } else {
                    imgGrande.setImageResource(R.drawable.brc2);
                    pbProgresso.setVisibility(View.INVISIBLE);
                }
            } else {
                pbProgresso.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Decodes Base64 image data, with no network access. pbProgresso is kept only if the device
     * was online when the task was built.
     */
    private class DecodeImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        ProgressBar pbProgresso;

        public DecodeImageTask(ImageView bmImage, ProgressBar pbProgresso){
            this.bmImage = bmImage;
            Boolean net = FrameWork.isNetworkAvaliable(DescricaoContatoActivity.this);
            if(net) {
                this.pbProgresso = pbProgresso;
            }
        }

        /**
         * Returns null for null input or when decoding fails; Base64.decode throws
         * IllegalArgumentException on malformed text, which is logged here.
         */
        protected Bitmap doInBackground(String... imagens) {
            String imagem = imagens[0];
            Bitmap decodedByte = null;
            if(imagem != null) {
                try {

                    byte[] decodedString = Base64.decode(imagem, Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
            return decodedByte;
        }

        /**
         * Runs on the UI thread; a null result leaves the image view as it was.
         */
        protected void onPostExecute(Bitmap result){
            pbProgresso.setVisibility(View.INVISIBLE);
            if (result != null) {
                bmImage.setImageBitmap(result);
            }
        }
    }

}
