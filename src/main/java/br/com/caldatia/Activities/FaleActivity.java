/*
 * Fragment with email, phone and website buttons whose targets depend on a city code.
 * novaInstancia stores the code in the static city field and in the arguments, and onCreate reads
 * it back from the arguments, so the fragment must be built through novaInstancia. Codes 5, 6 and
 * 7 get the second region's artwork, email and phone; any other code gets the first region's. The
 * site button opens a page for code 1, 5, 6 or 7 and sends any other code to the same page as 1.
 * The listeners read city when clicked, not when they are built.
 */
package br.com.caldatia.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import br.com.caldatia.Diversos.FrameWork;
import br.com.caldatia.Diversos.ToastManager;
import br.com.caldatia.R;

public class FaleActivity extends Fragment {

    private static final String EXTRA_TIPO = "mTipo";
    private static final String EXTRA_CIDADE = "mCidade";
    private Button imgEmail;
    private Button imgFixo;
    private Button imgSite;
    /**
     * Static, so every instance shares the last value passed to novaInstancia. It is kept in the
     * arguments bundle too, and onCreate sets it from there, so a recreated fragment keeps its city.
     */
    public static int city = 0;

    /**
     * Sets the shared city before building the fragment; the tipo and the city go into arguments
     * under EXTRA_TIPO and EXTRA_CIDADE.
     */
    public static FaleActivity novaInstancia(String tipo, int cidadeRecebida){
        city = cidadeRecebida;
        Bundle params = new Bundle();
        params.putString(EXTRA_TIPO, tipo);
        params.putInt(EXTRA_CIDADE, cidadeRecebida);
        FaleActivity f = new FaleActivity();
        f.setArguments(params);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for a fragment made with the plain constructor, so this line needs
        // the bundle novaInstancia sets.
        city = getArguments().getInt(EXTRA_CIDADE);
        // Locks the hosting activity to portrait, which affects the whole activity and not only
        // this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View layout = inflater.inflate(R.layout.activity_fale, container, false);
        imgEmail = (Button) layout.findViewById(R.id.faleMail);
        imgFixo = (Button) layout.findViewById(R.id.falePhoneFixo);
        imgSite = (Button) layout.findViewById(R.id.faleSite);

        // Codes 5, 6 and 7 switch the phone and email buttons to the second region's artwork.
        if(city == 5 || city == 6 || city == 7) {
            imgFixo.setBackgroundResource(R.drawable.fone_jti);
            imgEmail.setBackgroundResource(R.drawable.email_jti);
        }

        imgEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email and site check for a connection first; the dial button below does not.
                Boolean net = FrameWork.isNetworkAvaliable(getActivity());
                if(net){
                    Intent email = new Intent(Intent.ACTION_SEND);
                    if(city == 5 || city == 6 || city == 7) {
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contato.regiao2@guia.example"});
                    } else {
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contato.regiao1@guia.example"});
                    }
                    email.putExtra(Intent.EXTRA_SUBJECT, "Assunto");
                    email.putExtra(Intent.EXTRA_TEXT, "Mensagem");
                    // The message/rfc822 type narrows the chooser to apps that handle email.
                    email.setType("message/rfc822");
                    startActivity(Intent.createChooser(email, "Escolha um cliente de e-mail:"));
                } else {
                    ToastManager.show(getActivity(), "Sem conexão com internet!", Toast.LENGTH_LONG);
                }
            }
        });

        imgFixo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so nothing is
                // called until the user confirms.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                if(city == 5 || city == 6 || city == 7) {
                    callIntent.setData(Uri.parse("tel:555010-0002"));
                } else {
                    callIntent.setData(Uri.parse("tel:555010-0001"));
                }
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });

        imgSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean net = FrameWork.isNetworkAvaliable(getActivity());
                if(net){
                    // This empty Intent is always replaced, since the tests below cover every
                    // value; for example city 3 fails the first four tests and matches the last
                    // one.
                    Intent intent = new Intent();
                    if(city == 1) {
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://guia-site.example/?city=Rio%20Verde"));
                    }
                    if(city == 5) {
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://guia-site.example/index.php?city=Jatai"));
                    }
                    if(city == 6) {
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://guia-site.example/index.php?city=Mineiros"));
                    }
                    if(city == 7) {
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://guia-site.example/index.php?city=Catalao"));
                    }
                    if(city != 1 && city != 5 && city != 6 && city != 7) {
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://guia-site.example/?city=Rio%20Verde"));
                    }
                    startActivity(intent);
                } else {
                    ToastManager.show(getActivity(), "Sem conexão com internet!", Toast.LENGTH_LONG);
                }

            }
        });

        return layout;
    }

}
