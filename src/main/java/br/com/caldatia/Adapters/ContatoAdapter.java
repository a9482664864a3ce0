/*
 * Feeds a list of Contato to a list view as linha_contato rows that show the name, an address line
 * and an image. getView fills the text at once and starts one DecodeImageTask per row. The task
 * decodes the Base64 image on a background thread, then on the UI thread hides the row's progress
 * bar and sets the bitmap.
 */
package br.com.caldatia.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.caldatia.Classes.Contato;
import br.com.caldatia.R;

import java.util.List;

public class ContatoAdapter extends BaseAdapter {

    private Context ctx;
    private List<Contato> contatos;

    public ContatoAdapter(Context ctx, List<Contato> contatos) {
        this.ctx = ctx;
        this.contatos = contatos;
    }

    @Override
    public int getCount() {
        return contatos.size();
    }

    @Override
    public Object getItem(int i) {
        return contatos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The contact's int id, widened to long, is the row id for position i.
        return contatos.get(i).getIdContato();
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        Contato c = contatos.get(i);
        view = LayoutInflater.from(ctx).inflate(R.layout.linha_contato, null);

        TextView tNome = (TextView) view.findViewById(R.id.tvName);
        TextView tEndereco = (TextView) view.findViewById(R.id.tvId);
        ImageView iImagem = (ImageView) view.findViewById(R.id.ivImage);
        ProgressBar pbProgresso = (ProgressBar) view.findViewById(R.id.pbProgress);

        tNome.setText(c.getNomeContato()); 

        // Example: endereco E, city C and state S give "E   - C(S)"; a null part prints as null.
        tEndereco.setText(c.getEndereco()+"   - "+c.getDescCidade()+"("+c.getDescEstado()+")");
        if(iImagem != null) {
            // Each call builds a new row, so each task only touches the views of the row it was
            // started for.
            new DecodeImageTask(iImagem,pbProgresso).execute(contatos.get(i).getImagem());
        }
        return view;

    }

    // Decodes the contact's Base64 image off the UI thread
    private class DecodeImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        ProgressBar pbProgresso;

        public DecodeImageTask(ImageView bmImage,ProgressBar pbProgresso) {
            this.bmImage = bmImage;
            this.pbProgresso = pbProgresso;
        }

        protected Bitmap doInBackground(String... imagens) {
            String imagem = imagens[0];
            Bitmap decodedByte = null;
            if (imagem != null) {
                try {
                    // A null string skips decoding, bad Base64 throws and is caught here, and
                    // bytes that are not an image make decodeByteArray return null, so all three
                    // end as a null result.
                    byte[] decodedString = Base64.decode(imagem, Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
            return decodedByte;
        }

        protected void onPostExecute(Bitmap result) {
            // The progress bar is hidden whether or not decoding worked; on a null result the
            // image view keeps its layout image.
            pbProgresso.setVisibility(View.INVISIBLE);
            if (result != null) {
                bmImage.setImageBitmap(result);
            }

        }
    }


}
