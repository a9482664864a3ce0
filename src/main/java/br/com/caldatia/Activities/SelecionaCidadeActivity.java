/*
 * Lists the cities from the local database and opens MainActivity with the tapped city's id.
 * onCreate prepares the database once, and onResume reloads the cities with a new adapter every
 * time the screen becomes visible.
 */
package br.com.caldatia.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.caldatia.Adapters.SelecionaCidadeAdapter;
import br.com.caldatia.Classes.Cidade;
import br.com.caldatia.Diversos.DbHelper;
import br.com.caldatia.R;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class SelecionaCidadeActivity extends Activity {

	ListView lvCidades;
	
	SelecionaCidadeAdapter ad;
	
	DbHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seleciona_cidade);

	 	lvCidades =	(ListView)findViewById(R.id.listaCidades);
		helper = new DbHelper(SelecionaCidadeActivity.this);

		// An IOException is only logged; the screen still goes on to query in onResume.
		try {
			helper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// This local helper hides the field and is used only for this load.
		DbHelper helper = new DbHelper(SelecionaCidadeActivity.this);
		List<Cidade> listaCidades = null;

		try {

			// On SQLException the list stays null and is still passed to the adapter.
			listaCidades = helper.retornaCidades();

		} catch (SQLException e) {
			
			e.printStackTrace();
			
		}
		
		ad = new SelecionaCidadeAdapter(SelecionaCidadeActivity.this, listaCidades);
		
		lvCidades.setAdapter(ad);
		
		lvCidades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override	
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				Intent it = new Intent(getApplication(), MainActivity.class);

				Bundle parametro = new Bundle();

				// The row id is narrowed to int and sent under the key "city".
				parametro.putInt("city", (int) id);

				it.putExtras(parametro);

				startActivity(it);

			}
		});
		
	}
	
}
