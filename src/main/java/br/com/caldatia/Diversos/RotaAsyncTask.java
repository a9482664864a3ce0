/*
 * Fetches a driving route from the Google Directions web service on a background thread and draws
 * it on the given map as a blue polyline from the UI thread. doInBackground turns the JSON answer
 * into a list of points, and a null result stands for any failure. onPostExecute reports a null
 * result with a toast instead of drawing.
 */
package br.com.caldatia.Diversos;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the directions service for the route between two points, given as {origin latitude,
 * origin longitude, destination latitude, destination longitude}, and draws it on the map.
 */
public class RotaAsyncTask extends AsyncTask<Double, Void, List<LatLng>> {

	private final Context ctx;

	private final GoogleMap map;

	public RotaAsyncTask(Context ctx, GoogleMap map) {
		this.ctx = ctx;
		this.map = map;
	}

	@Override
	protected List<LatLng> doInBackground(Double... params) {
		try {
			HttpClient client = new DefaultHttpClient();
			// Coordinates are written in Double's default text form, for example
			// origin=-17.8,-50.93.
			String getURL = "http://maps.googleapis.com/maps/api/directions/json?origin="
					+ params[0] + "," + params[1] + "&destination=" + params[2] + "," + params[3]
					+ "&sensor=false&mode=driving";
			HttpResponse responseGet = client.execute(new HttpGet(getURL));
			// A non-200 status ends the task without parsing the body.
			if (responseGet.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			JSONObject jObj = new JSONObject(EntityUtils.toString(responseGet.getEntity()));
			// Each step of the first route's first leg runs from its start to its end location.
			JSONArray passos = jObj.getJSONArray("routes").getJSONObject(0)
					.getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
			List<LatLng> pontos = new ArrayList<LatLng>();
			// Consecutive steps share a point, so only the first step adds its start: three steps
			// give four points, the start plus three ends.
			for (int i = 0; i < passos.length(); i++) {
				JSONObject passo = passos.getJSONObject(i);
				if (i == 0) {
					pontos.add(ponto(passo.getJSONObject("start_location")));
				}
				pontos.add(ponto(passo.getJSONObject("end_location")));
			}
			return pontos;
		} catch (Exception e) {
			return null;
		}
	}

	private static LatLng ponto(JSONObject local) throws Exception {
		return new LatLng(local.getDouble("lat"), local.getDouble("lng"));
	}

	@Override
	protected void onPostExecute(List<LatLng> pontos) {
		if (pontos == null) {
			ToastManager.show(ctx, "Não foi possível traçar a rota.", Toast.LENGTH_LONG);
		} else {
			map.addPolyline(new PolylineOptions().addAll(pontos).color(Color.BLUE));
		}
	}
}
