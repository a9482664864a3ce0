package br.com.caldatia.Activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import br.com.caldatia.Diversos.LocalizacaoAtual;
import br.com.caldatia.Diversos.RotaAsyncTask;
import br.com.caldatia.Diversos.ToastManager;
import br.com.caldatia.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class RotaActivity extends FragmentActivity {

	private int idPosicao = 0;
	
	private String latRecebida;
	
	private String longRecebida;
	
	private String enderecoRecebido;
	
	private double latitudeEstabelecimentoD, latitudeEstabelecimento;
	
	private double longitudeEstabelecimentoD, longitudeEstabelecimento;
	
	private LocalizacaoAtual myLoc;
	
	private double latitudeDispositivo, longitudeDispositivo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_rota);
		
		// Obtem uma referencia ao mapa
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		
		GoogleMap map = fragment.getMap();
		
		Intent intent = getIntent();
		
		Bundle parametro = intent.getExtras();
		
		if (parametro != null) {
			
			idPosicao = parametro.getInt("idCto");
			latRecebida = parametro.getString("lat");
			longRecebida = parametro.getString("long");
			enderecoRecebido = parametro.getString("endereco");
			
		}

		//Recuperar localizacao atual do dispositivo
		myLoc = new LocalizacaoAtual(this);
		
		// If no location is available, the device coordinates stay 0.0 and the settings dialog is
		// shown.
		if(myLoc.canGetLocation()){
			
			latitudeDispositivo = myLoc.getLatitude();
			longitudeDispositivo = myLoc.getLongitude();
			
		} else {
			
			myLoc.showSettingsAlert();
			
		}
		
		//Recupera lat e long do estabelecimento
		latitudeEstabelecimentoD = Double.parseDouble(latRecebida);
		// The "lat" and "long" extras must be numeric strings, or parseDouble throws.
		longitudeEstabelecimentoD = Double.parseDouble(longRecebida);
		
		// Stored coordinates that are both non-negative are not used. The address is geocoded
		// instead, and only negative pairs are taken as they are.
		if ((latitudeEstabelecimentoD >= 0) && (longitudeEstabelecimentoD >= 0)) {
			
			//Recuperar lat e long a partir do endereço ja cadastrado
			Geocoder codificador;

			List<Address> address = null;
			
			codificador = new Geocoder(getApplicationContext());
			
			try {
			
			    address = codificador.getFromLocationName(enderecoRecebido, 1);
			
			    
			} catch (IOException e) {
				
				e.printStackTrace();
			
			} 
			
			if (address != null && address.size() > 0) {

				latitudeEstabelecimento = address.get(0).getLatitude();
			    
				longitudeEstabelecimento = address.get(0).getLongitude();
			    
			} else {
				
				// finish() only schedules closing, so onCreate continues. With the destination
				// left at 0.0, the check below fails and shows the toast.
				finish();
				
			}
			
		} else {
			
			latitudeEstabelecimento = latitudeEstabelecimentoD;
			longitudeEstabelecimento = longitudeEstabelecimentoD;
			
		}
		
		// A route is drawn only for a destination and a device position with both coordinates
		// negative, so never from the (0,0) of a missing position. The task takes device lat,
		// long, then destination lat, long.
		if((latitudeEstabelecimento < 0)&&(longitudeEstabelecimento < 0)&&(latitudeDispositivo < 0)&&(longitudeDispositivo < 0)){
			
			//Cria rota
			RotaAsyncTask rota = new RotaAsyncTask(this, map);

			//Traça rota a partir da localização atual do dispositivo com sua respectiva Latitude e Longitude
			rota.execute(new Double[] {latitudeDispositivo, longitudeDispositivo, latitudeEstabelecimento, longitudeEstabelecimento});

			//Cria o local atual do dispositivo
			LatLng llDispositivo = new LatLng(latitudeDispositivo, longitudeDispositivo);
			map.addMarker(new MarkerOptions().position(llDispositivo).title("Você"));
			
			//Cria o local do estabelecimento
			LatLng llEstabelecimento = new LatLng(latitudeEstabelecimento, longitudeEstabelecimento);
			map.addMarker(new MarkerOptions().position(llEstabelecimento).title("Destino").icon(BitmapDescriptorFactory.fromResource(R.drawable.flag)));

			// Zoom 17 is centred on the device, not the destination.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(llDispositivo, 17));
			
		} else {
			
			ToastManager.show(RotaActivity.this, "Não foi possível criar rota.", Toast.LENGTH_LONG);		
			// Without a position the screen stays for the settings dialog.
			if (myLoc.canGetLocation()) {
				finish();
			}
			
		}
		
	}
	
}
