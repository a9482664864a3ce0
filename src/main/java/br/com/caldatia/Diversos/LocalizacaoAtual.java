/*
 * Reads the device's last known position once, when the object is built, preferring the GPS
 * provider and falling back to the network provider. No location updates are requested afterwards.
 * Callers check canGetLocation before reading coordinates, and showSettingsAlert lets the user
 * open the system location settings when no position was found.
 */
package br.com.caldatia.Diversos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's position: the last known one from GPS, or else from the network.
 */
public class LocalizacaoAtual {

	private final Context ctx;

	private Location localizacao;

	public LocalizacaoAtual(Context ctx) {
		this.ctx = ctx;
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// A null from GPS, for example when it has no fix yet, makes the network provider's fix
		// the answer; if both are null, the object holds no position.
		localizacao = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (localizacao == null) {
			localizacao = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	public boolean canGetLocation() {
		return localizacao != null;
	}

	/**
	 * Only valid after canGetLocation has returned true, because otherwise localizacao is null.
	 */
	public double getLatitude() {
		return localizacao.getLatitude();
	}

	public double getLongitude() {
		return localizacao.getLongitude();
	}

	// Offers the location settings, where the user can turn GPS or the network position on.
	public void showSettingsAlert() {
		new AlertDialog.Builder(ctx)
				.setTitle("Localização desativada")
				.setMessage("Não foi possível obter sua localização. Deseja abrir as configurações?")
				.setPositiveButton("Configurações", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ctx.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
