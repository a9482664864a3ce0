package br.com.caldatia.Diversos;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: shows the message for the given duration (Toast.LENGTH_SHORT or LENGTH_LONG).
 */
public class ToastManager {

	public static void show(Context ctx, String mensagem, int duracao) {
		Toast.makeText(ctx, mensagem, duracao).show();
	}
}
