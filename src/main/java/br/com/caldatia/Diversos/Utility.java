package br.com.caldatia.Diversos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the images stored in the database and scales them to the sizes the screens show.
 */
public class Utility {

	public static Bitmap getPhoto(byte[] imagem) {
		return BitmapFactory.decodeByteArray(imagem, 0, imagem.length);
	}

	/** The row image of the city and utility lists. */
	public static Bitmap resizeImage(Bitmap imagem) {
		return Bitmap.createScaledBitmap(imagem, 150, 100, true);
	}

	/** The large image of the contact's detail screen. */
	public static Bitmap resizeImageG(Bitmap imagem) {
		return Bitmap.createScaledBitmap(imagem, 600, 400, true);
	}

	/** The 800x500 box of ad type "M". */
	public static Bitmap resizeImageTipoAnuncio(Bitmap imagem) {
		return Bitmap.createScaledBitmap(imagem, 800, 500, true);
	}
}
