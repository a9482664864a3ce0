/*
 * Collects a company's details in a portrait-only form and hands them to an email app the user
 * picks, once every required field is filled in. The destination address depends on the city code
 * the fragment was created with. The fragment should be created through novaInstancia, because
 * onCreate reads the city from the arguments Bundle that novaInstancia builds. The send button's
 * listener checks the fields, picks the recipient from the static city, and then either opens a
 * chooser for an ACTION_SEND intent or shows a toast through ToastManager.
 */
package br.com.caldatia.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.caldatia.Diversos.FrameWork;
import br.com.caldatia.Diversos.Mascara;
import br.com.caldatia.Diversos.ToastManager;
import br.com.caldatia.R;

public class CadastreActivity extends Fragment {

    /**
     * Keys under which novaInstancia stores its two arguments; onCreate reads back only
     * EXTRA_CIDADE.
     */
    private static final String EXTRA_TIPO = "mTipo";
    private static final String EXTRA_CIDADE = "mCidade";
    /**
     * These are bound in onCreateView and read by the click listener, so they are null until the
     * view has been built.
     */
    private EditText editNomeEmpresa, editEmailEmpresa, editTelefoneCelular, editTelefoneFixo, editContatoEmpres, editMsg;
    private Button btnEnivarEmail;
    public static int city;

    public static CadastreActivity novaInstancia(String tipo, int cidadeRecebida){

        // city is static, so the last novaInstancia call sets the destination for every instance.
        // It is stored in the arguments Bundle too, and onCreate sets it again from there.
        city = cidadeRecebida;

        Bundle parametros = new Bundle();

        parametros.putString(EXTRA_TIPO, tipo);
        parametros.putInt(EXTRA_CIDADE, cidadeRecebida);

        CadastreActivity fragment = new CadastreActivity();
        fragment.setArguments(parametros);

        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the city from the Bundle makes it survive the fragment being recreated, even if
        // another instance has changed the static since. getArguments() is null for a fragment
        // built without novaInstancia, and this call would then throw.
        city = getArguments().getInt(EXTRA_CIDADE);
        // Locks the host activity to portrait; nothing here resets it, so the lock stays on that
        // activity after this fragment leaves.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.activity_cadastre, container, false);

        editNomeEmpresa         = (EditText) layout.findViewById(R.id.edtCadastroNomeEmpresa);
        editEmailEmpresa        = (EditText) layout.findViewById(R.id.edtCadastroEmailEmpresa);
        editTelefoneCelular     = (EditText) layout.findViewById(R.id.edtCadastroTelCelular);
        // Each phone field gets its own watcher from Mascara, built with the same pattern and its
        // own EditText, so what is typed there passes through that pattern.
        editTelefoneCelular.addTextChangedListener(Mascara.insert("(##)####-####", editTelefoneCelular));
        editTelefoneFixo        = (EditText) layout.findViewById(R.id.edtCadastroTelFixo);
        editTelefoneFixo.addTextChangedListener(Mascara.insert("(##)####-####", editTelefoneFixo));
        editContatoEmpres       = (EditText) layout.findViewById(R.id.edtCadastroContatoEmpresa);
        editMsg                 = (EditText) layout.findViewById(R.id.edtCadastroMensagem);
        btnEnivarEmail          = (Button)    layout.findViewById(R.id.imgCadastroEnviar);

        btnEnivarEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked on every tap, before the fields are validated, but its
                // result is used only if validation passes.
                Boolean net = FrameWork.isNetworkAvaliable(getActivity());

                // Each of the five required fields must be neither empty nor equal to its label
                // text. For example, a company name of "Nome da Empresa" fails and shows the
                // fill-all-fields toast. The free message field editMsg is not checked, so it may
                // be blank.
                if (!editNomeEmpresa.getText().toString().equals("") && !editNomeEmpresa.getText().toString().equals("Nome da Empresa") &&
                   !editEmailEmpresa.getText().toString().equals("") && !editEmailEmpresa.getText().toString().equals("E-mail da Empresa") &&
                   !editTelefoneCelular.getText().toString().equals("") && !editTelefoneCelular.getText().toString().equals("Telefone Celular") &&
                   !editTelefoneFixo.getText().toString().equals("") && !editTelefoneFixo.getText().toString().equals("Telefone Fixo") &&
                   !editContatoEmpres.getText().toString().equals("") && !editContatoEmpres.getText().toString().equals("Contato"))
                {

                    // Email que recebera
                    String destino = "";

                    // Only city 1 and cities 5, 6 and 7 map to a recipient. Any other code, such
                    // as 2, leaves destino as "", and the email is then built with that empty
                    // address.
                    if (city == 1) {
                        destino = "cadastro.unidade1@mail.example";
                    } else if (city == 5 || city == 6 || city == 7) {
                        destino = "cadastro.unidade2@mail.example";
                    }

                    /*** Enviar por Email ***/
                    if (net) {

                        // Para quem vai enviar o E-mail
                        String to = destino;

                        // Assunto do E-mail.
                        String subject = "Solicitação de Cadastro";

                        // Corpo da mensagem.
                        String message =
                           "Solicitado contato para cadastro visando divulgação em App Mobile Ache Rápido." + "\n" +
                           "Nome da Empresa:   " + editNomeEmpresa.getText() + "\n" +
                           "Nome do contato:   " + editContatoEmpres.getText() + "\n" +
                           "Telefone Celular:  " + editTelefoneCelular.getText() + "\n" +
                           "Telefone Fixo:     " + editTelefoneFixo.getText() + "\n" +
                           "E-mail da Empresa: " + editEmailEmpresa.getText() + "\n\n" +
                           "Mensagem:          " + editMsg.getText();

                        // Intent do Android para enviar emails.
                        // Enviar através de um cliente de email instalado.
                        Intent email = new Intent(Intent.ACTION_SEND);

                        // Colocando o conteúdo nos campos Para, Assunto, Mensagem.
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                        email.putExtra(Intent.EXTRA_SUBJECT, subject);
                        // The body puts one labelled field per line and a blank line before the
                        // free message, using the text of each field as it stands at the moment of
                        // the tap.
                        email.putExtra(Intent.EXTRA_TEXT, message);

                        // Abrindo o cliente de email que o usuário escolher.
                        email.setType("message/rfc822");
                        // setType("message/rfc822") narrows the picker to apps that declare that
                        // type, and createChooser shows the picker even when only one app matches.
                        startActivity(Intent.createChooser(email, "Selecione um cliente de E-mail"));

                    } else {
                        //TOAST PERSOLNALIZADO
                        ToastManager.show(getActivity(), "Sem conexão com internet!", Toast.LENGTH_LONG);
                    }

                } else {
                    //TOAST PERSOLNALIZADO
                    ToastManager.show(getActivity(), "Favor preencher todos os campos.", Toast.LENGTH_LONG);
                }
            }
        });

        // The returned view already has the send listener attached, so the form works as soon as
        // it is shown.
        return layout;
    }
}
