package br.com.caldatia.Diversos;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks: each '#' of the mask takes one digit, and the other characters are put in
 * between, so 6436211234 in "(##)####-####" reads (64)3621-1234.
 */
public class Mascara {

	public static TextWatcher insert(final String mascara, final EditText campo) {
		return new TextWatcher() {

			private boolean atualizando;

			@Override
			public void afterTextChanged(Editable s) {
				if (atualizando) {
					return;
				}
				String digitos = s.toString().replaceAll("[^0-9]", "");
				StringBuilder texto = new StringBuilder();
				int i = 0;
				// A literal is written only while digits are left, so deleting works past it.
				for (char m : mascara.toCharArray()) {
					if (i >= digitos.length()) {
						break;
					}
					texto.append(m == '#' ? digitos.charAt(i++) : m);
				}
				atualizando = true;
				campo.setText(texto);
				campo.setSelection(texto.length());
				atualizando = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
	}
}
