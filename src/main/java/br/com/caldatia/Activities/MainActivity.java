/*
 * Shows a city's hub as four swipeable pages in a ViewPager. Each page is built for the city id
 * passed in the launching intent's "city" extra. The page order, titles and count all come from
 * TITULOS, so a page added there also needs a matching case in getItem.
 */
package br.com.caldatia.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import br.com.caldatia.R;

/**
 * The chosen city's screen: search, useful numbers, registration and contact pages, each made
 * for the city in the "city" extra.
 */
public class MainActivity extends ActionBarActivity {

	private static final String[] TITULOS = {"Buscar", "Úteis", "Cadastre-se", "Fale conosco"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setSupportActionBar((Toolbar) findViewById(R.id.tb_main));

		// A launch without the extra yields city 0, and every page then receives 0.
		final int city = getIntent().getIntExtra("city", 0);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter asks for a page only when the fragment manager holds none
				// for that position, so pages restored after recreation are not rebuilt here.
				switch (position) {
					case 0:
						return ContatoActivity.novaInstancia(TITULOS[0], city);
					case 1:
						return UteisActivity.novaInstancia(TITULOS[1], city);
					case 2:
						return CadastreActivity.novaInstancia(TITULOS[2], city);
					default:
						return FaleActivity.novaInstancia(TITULOS[3], city);
				}
			}

			@Override
			public int getCount() {
				return TITULOS.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITULOS[position];
			}
		});
	}
}
