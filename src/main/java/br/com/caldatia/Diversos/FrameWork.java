package br.com.caldatia.Diversos;

import android.content.Context;

import br.com.caldatia.Activities.ListaContatoActivity;

/**
 * Shared helpers of the screens. The connectivity check is the one that ListaContatoActivity
 * already holds.
 */
public class FrameWork {

	public static boolean isNetworkAvaliable(Context ctx) {
		return ListaContatoActivity.isNetworkAvaliable(ctx);
	}
}
