/*
 * Builds a contact search form. The user picks an activity from a spinner filled from the local
 * database, chooses whether to search by name or by phone, and types a term. It then opens
 * ListaContatoActivity with those choices as string extras. Both the keyboard's search action and
 * the button go through Buscar, which rejects terms shorter than three characters with a toast. As
 * in CadastreActivity, novaInstancia sets the city in a static field and in the arguments, and
 * onCreate sets it again from the arguments.
 */
package br.com.caldatia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.caldatia.Diversos.DbHelper;
import br.com.caldatia.Diversos.ToastManager;
import br.com.caldatia.R;

import java.util.List;

public class ContatoActivity extends Fragment {

    private static final String EXTRA_TIPO = "mTipo";
    private static final String EXTRA_CIDADE = "mCidade";
    private ImageButton btBuscar;
    private EditText etNomeContato;
    /**
     * Search mode sent as the "radio" extra; it starts as "nome", and the radio group switches it
     * between "nome" and "telefone".
     */
    private String parametro = "nome";
    Spinner spinnerAtividade;
    /**
     * Text of the selected spinner item; it stays null until the spinner's selection listener
     * first fires.
     */
    private String atividade;
    /**
     * Static as in CadastreActivity, so it is shared by all instances. novaInstancia sets it and
     * keeps it in the arguments, from which onCreate sets it again.
     */
    public static int city;

    public static ContatoActivity novaInstancia(String tipo, int cidadeRecebida){

        city = cidadeRecebida;

        Bundle parametros = new Bundle();

        parametros.putString(EXTRA_TIPO, tipo);
        parametros.putInt(EXTRA_CIDADE, cidadeRecebida);

        ContatoActivity fragment = new ContatoActivity();
        fragment.setArguments(parametros);

        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        city = getArguments().getInt(EXTRA_CIDADE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.activity_contato, container, false);

        btBuscar = (ImageButton) layout.findViewById(R.id.buttonBuscar);
        // lerAtividades must run after this lookup, because it sets the adapter on
        // spinnerAtividade.
        spinnerAtividade = (Spinner) layout.findViewById(R.id.spinnerAtividade);

        /**** Carregar lista de atidades ****/
        lerAtividades();
        final DbHelper dbHelper = new DbHelper(getActivity());

        spinnerAtividade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item's toString, which for this ArrayAdapter of Strings is the
                // activity name itself.
                atividade = parent.getItemAtPosition(position).toString();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RadioGroup rgGrupo = (RadioGroup) layout.findViewById(R.id.rgGrupo);

        rgGrupo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, including -1 when the group is cleared, leaves parametro
                // unchanged.
                switch (checkedId) {
                    case R.id.rdNome:
                        parametro = "nome";
                        break;
                    case R.id.rdTelefone:
                        parametro = "telefone";
                        break;
                }
            }
        });

        etNomeContato = (EditText) layout.findViewById(R.id.editTextNome);

        etNomeContato.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action runs Buscar; returning false for any other action lets
                // the system handle it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Buscar();
                    handled = true;
                }
                return handled;
            }
        });

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is set again on every resume. setOnClickListener replaces the previous one,
        // so the button never holds more than one listener.
        btBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buscar();
            }
        });
    }

    public void Buscar(){

        // At least three characters are needed: "ab" shows the toast, while "abc" starts the
        // search. Spaces count too, because the length is taken without trimming.
        if (etNomeContato.getText().length() > 2) {

            /**** Chamar segunda activity com os parâmetros da busca ****/
            Intent segundaActivity = new Intent(getActivity(), ListaContatoActivity.class);
            Bundle parametros = new Bundle();

            // These keys must match the ones ListaContatoActivity reads. city is sent as text, so
            // 5 becomes "5".
            parametros.putString("cidade", Integer.toString(city));

            // atividade can still be null here if no selection event has arrived yet, and it is
            // then stored as a null extra.
            parametros.putString("atividade", atividade);
            parametros.putString("nome", etNomeContato.getText().toString());
            parametros.putString("radio", parametro);
            segundaActivity.putExtras(parametros);

            startActivity(segundaActivity);

        } else {
            //TOAST PERSOLNALIZADO
            ToastManager.show(getActivity(), "Favor informe o que busca com no mínimo 3 letras.", Toast.LENGTH_LONG);
        }
    }

    public void lerAtividades(){

        // A new DbHelper is created on each call. The list from pegaTodasAtividades becomes the
        // spinner's items in the order it is returned.
        DbHelper dbHelper = new DbHelper(getActivity());

        /**** Canfigurar Spinner ****/
        List<String> atividades = dbHelper.pegaTodasAtividades();

        ArrayAdapter<String> dataAdapterAtividade = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, atividades);
        // The closed spinner uses the platform's simple_spinner_item, while the open list uses the
        // app's own spinner_dropdown_item.
        dataAdapterAtividade.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerAtividade.setAdapter(dataAdapterAtividade);
    }
}
