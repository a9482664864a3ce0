/*
 * Feeds a list of Utilidade to a list view, one row per entry. getCount, getItem and getItemId
 * read straight from the list passed to the constructor. getView inflates a new row for position
 * i, fills it from that entry and returns it.
 */
package br.com.caldatia.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.caldatia.Classes.Utilidade;
import br.com.caldatia.Diversos.Utility;
import br.com.caldatia.R;

import java.util.List;

/**
 * Binds a list of Utilidade to linha_utilidade rows. Ids come from getIdUtilidade.
 */
public class UtilidadeAdapter extends BaseAdapter {

    private Context ctx;
    private List<Utilidade> utilidades;

    public UtilidadeAdapter(Context ctx, List<Utilidade> utilidades) {
        this.ctx = ctx;
        this.utilidades = utilidades;
    }

    @Override
    public int getCount() {
        return utilidades.size();
    }

    @Override
    public Object getItem(int i) {
        return utilidades.get(i);
    }

    @Override
    public long getItemId(int i) {
        return utilidades.get(i).getIdUtilidade();
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        Utilidade u = utilidades.get(i);
        // The passed view is not reused; each call returns a freshly inflated row.
        view = LayoutInflater.from(ctx).inflate(R.layout.linha_utilidade, null);

        TextView tNomeUtilidade = (TextView) view.findViewById(R.id.tvNameUtilidade);
        TextView tFoneUtilidade1 = (TextView) view.findViewById(R.id.tvFoneUtilidade1);
        TextView tFoneUtilidade2 = (TextView) view.findViewById(R.id.tvFoneUtilidade2);
        ImageView imageUtilidade = (ImageView) view.findViewById(R.id.ivImageUtilidade);

        tNomeUtilidade.setText(u.getNomeUtilidade());
        tFoneUtilidade1.setText(u.getTelefone1());
        // Both phone fields are always filled from the entry; a null number shows as empty text.
        tFoneUtilidade2.setText(u.getTelefone2());

        // The bitmap stored in the Utilidade is resized synchronously on the UI thread before
        // display.
        imageUtilidade.setImageBitmap(Utility.resizeImage(u.getImagem()));

        return view;

    }

}
