/*
 * Turns embedded image data into Android bitmaps. loadImage maps an index from 0 to 38 to one
 * asset class, reads that object's base64 string and passes it to decodeBase64Bitmap, which
 * Base64-decodes the text and then decodes the bytes as an image. Every failure along the way,
 * whether an unknown index, bad Base64 or bytes that are not an image, ends in a null return
 * rather than an exception, so callers must check for null.
 */
package net.dravivan.cloud.sdk.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapLoader {
	static BitmapFactory.Options decodeOptions;
	static {
		decodeOptions=new BitmapFactory.Options();
		// A purgeable bitmap lets the system reclaim its pixel memory under pressure and decode it
		// again from the encoded bytes later.
		decodeOptions.inPurgeable=true;
	}

	/**
	 * Nothing is cached: each call creates a new asset object and decodes it again, so repeated
	 * calls for the same index repeat the full decode and return separate Bitmap objects.
	 */
	public static Bitmap loadImage(int i){
		Bitmap bmpResult=null;
		// Each index selects exactly one asset class; for example, 35 decodes EncodedPayload. Any
		// value outside 0 to 38, including a negative one, matches no case, so bmpResult stays
		// null.
		switch (i) {
		case 0:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage00().base64);
			break;
		case 1:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.ImageEncoder().base64);
			break;
		case 2:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EncodedPayload2().base64);
			break;
		case 3:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EncodedResource().base64);
			break;
		case 4:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage04().base64);
			break;
		case 5:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.ImageAsset().base64);
			break;
		case 6:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage06().base64);
			break;
		case 7:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage07().base64);
			break;
		case 8:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage08().base64);
			break;
		case 9:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage09().base64);
			break;
		case 10:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage10().base64);
			break;
		case 11:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage11().base64);
			break;
		case 12:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage12().base64);
			break;
		case 13:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage13().base64);
			break;
		case 14:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage14().base64);
			break;
		case 15:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage15().base64);
			break;
		case 16:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage16().base64);
			break;
		case 17:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage17().base64);
			break;
		case 18:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage18().base64);
			break;
		case 19:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage19().base64);
			break;
		case 20:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage20().base64);
			break;
		case 21:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage21().base64);
			break;
		case 22:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage22().base64);
			break;
		case 23:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage23().base64);
			break;
		case 24:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage24().base64);
			break;
		case 25:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage25().base64);
			break;
		case 26:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage26().base64);
			break;
		case 27:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage27().base64);
			break;
		case 28:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage28().base64);
			break;
		case 29:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage29().base64);
			break;
		case 30:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage30().base64);
			break;
		case 31:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage31().base64);
			break;
		case 32:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage32().base64);
			break;
		case 33:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage33().base64);
			break;
		case 34:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage34().base64);
			break;
		case 35:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EncodedPayload().base64);
			break;
		case 36:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage36().base64);
			break;
		case 37:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage37().base64);
			break;
		case 38:
			bmpResult=decodeBase64Bitmap(new net.dravivan.cloud.sdk.assets.EmbeddedImage38().base64);
			break;
		}
		// The result is null either for an unmapped index or when decodeBase64Bitmap itself
		// returned null.
		return bmpResult;
	}
	
	public static Bitmap decodeBase64Bitmap(String s){
		byte[] aByte=null;
		try{
			// Malformed Base64, such as bad padding, throws inside decode. It is caught here, so
			// aByte stays null and the method returns null below.
			aByte=Base64.decode(s, Base64.DEFAULT);
		}catch(Exception e){
			e.printStackTrace();
		}
		// undecodable input yields no bitmap
		if(aByte==null){
			return null;
		}
		// These options are built fresh on every call with the same purgeable setting as the
		// static decodeOptions.
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPurgeable=true;
		// decodeByteArray returns null when the bytes are not a decodable image, including the
		// empty array that an empty input string decodes to.
		return BitmapFactory.decodeByteArray(aByte, 0, aByte.length, options);
	}
}
