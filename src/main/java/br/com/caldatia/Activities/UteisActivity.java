/*
 * Fragment that lists useful entries for one city, read from the local database each time it
 * resumes. novaInstancia puts the type and city id into the arguments bundle and also stores the
 * city id in the static field city. onCreateView inflates the layout and finds its views, and
 * onResume queries DbHelper with the city id taken from the arguments and binds the result through
 * UtilidadeAdapter.
 */
package br.com.caldatia.Activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.caldatia.Adapters.UtilidadeAdapter;
import br.com.caldatia.Classes.Utilidade;
import br.com.caldatia.Diversos.DbHelper;
import br.com.caldatia.R;

import java.sql.SQLException;
import java.util.List;

public class UteisActivity extends Fragment {
    
    private static final String EXTRA_TIPO = "mTipo";
    private static final String EXTRA_CIDADE = "mCidade";

    private ListView listaUteis;
    private TextView fone1;
    private ImageView imgUtil;
    /**
     * Static, so it holds the city of the most recent novaInstancia call and is shared by every
     * instance.
     */
    public static int city;


    /**
     * Build the fragment through this factory: onResume reads the city from the arguments set
     * here, and a fragment created without them has no arguments bundle to read.
     */
    public static UteisActivity novaInstancia(String tipo, int cidadeRecebida){

        city = cidadeRecebida;
        Bundle params = new Bundle();
        params.putString(EXTRA_TIPO, tipo);
        params.putInt(EXTRA_CIDADE, cidadeRecebida);
        UteisActivity f = new UteisActivity();
        f.setArguments(params);

        return f;
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the host activity to portrait when this fragment is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.activity_uteis, container, false);

        listaUteis = (ListView) layout.findViewById(R.id.listViewUteis);
        fone1 = (TextView) layout.findViewById(R.id.tvFoneUtilidade1);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume means rows changed while the fragment was hidden appear when it
        // returns.
        DbHelper dbHelper = new DbHelper(getActivity());
        List<Utilidade> listaUtilidade = null;

        try {
            listaUtilidade = dbHelper.retornaUtilidadeParametro(getArguments().getInt(EXTRA_CIDADE));


        } catch (SQLException e) {
            // After an SQLException the list stays null and the adapter below is built with null.
            e.printStackTrace();
        }
        UtilidadeAdapter adapter = new UtilidadeAdapter(getActivity(), listaUtilidade);
        listaUteis.setAdapter(adapter);

    }
}
