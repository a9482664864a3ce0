/*
 * Feeds a list of Cidade to a list view as linha_cidade rows, each showing the city description
 * and the city's stored bitmap after Utility.resizeImage. Unlike the contact list, the image work
 * runs inside getView on the UI thread, with no background task.
 */
package br.com.caldatia.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.caldatia.Classes.Cidade;
import br.com.caldatia.Diversos.Utility;
import br.com.caldatia.R;

import java.util.List;

public class SelecionaCidadeAdapter extends BaseAdapter
{


    private Context ctx;
    private List<Cidade> cidades;

    public SelecionaCidadeAdapter(Context ctx, List<Cidade> cidades) {
        this.ctx = ctx;
        this.cidades = cidades;
    }

    @Override
    public int getCount() {
        return cidades.size();
    }

    @Override
    public Object getItem(int i) {
        return cidades.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The city's int id, widened to long, serves as the row id.
        return cidades.get(i).getIdCidade();
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        Cidade c = cidades.get(i);
        view = LayoutInflater.from(ctx).inflate(R.layout.linha_cidade, null);

        TextView tNomeCidade = (TextView) view.findViewById(R.id.tvNomeCidade);
        ImageView imageViewCidade = (ImageView) view.findViewById(R.id.ivImageCidade);

        tNomeCidade.setText(c.getDescricaoCidade());

        // The bitmap is already decoded in Cidade, so the row only passes it through
        // Utility.resizeImage before showing it.
        imageViewCidade.setImageBitmap(Utility.resizeImage(c.getImagem()));

        return view;

    }

}
