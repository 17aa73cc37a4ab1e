/*
 * Supplies a user id that stays the same across calls, kept in the private preferences file
 * BBS1_UserId beside a format version. getUserId returns the stored id while the version is 4 and
 * the id is non-empty. Otherwise it hashes ANDROID_ID, or 32 SecureRandom bytes when ANDROID_ID is
 * empty or SdkHashChecker matches it, then saves the result with version 4 and returns it.
 * needsUserId tells callers whether that work is still ahead.
 */
package com.mellator.android.bbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.mellator.android.storage.Base64Encoder;
import com.mellator.android.storage.SdkHashChecker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class UserIdProvider {

    private static SharedPreferences prefs(final Context context) {
        return context.getSharedPreferences("BBS1_UserId", Context.MODE_PRIVATE);
    }

    private static String digestId(final byte[] hint) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        final byte[] hash = digest.digest(hint);
        // The Base64 text of the SHA-256 hash is made URL- and file-safe: padding is removed, and
        // + and / are swapped for - and _.
        return Base64Encoder.encode(hash).replace("=", "").replace('+', '-').replace('/', '_');
    }

    private static String readUserId(final Context context) {
        final SharedPreferences prefs = prefs(context);
        return prefs.getString("UserId", null);
    }

    private static void saveUserId(final Context context, final String userId) {
        final SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString("UserId", userId);
        // commit writes synchronously; getUserId saves the id before the version, so version 4 is
        // never stored without an id.
        editor.commit();
    }

    private static void saveVersion(final Context context, final int version) {
        final SharedPreferences.Editor editor = prefs(context).edit();
        editor.putInt("UserIdVersion", version);
        editor.commit();
    }

    private static int readVersion(final Context context) {
        final SharedPreferences prefs = prefs(context);
        // Returns 0 when nothing was ever saved, which makes needsUserId true.
        return prefs.getInt("UserIdVersion", 0);
    }

    // 4 is the current user id format version
    public static boolean needsUserId(final Context context) {
        return readVersion(context) < 4
                || readUserId(context) == null;
    }

    public static String getUserId(final Context context) throws NoSuchAlgorithmException {
        // Only an exact version 4 counts; an id stored under any other version is ignored and
        // replaced.
        if (readVersion(context) == 4) {
            final String uid = readUserId(context);
            if (uid != null && uid.length() > 0) {
                return uid;
            }
        }

        final String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0
                && !SdkHashChecker.matchesSdkHash(context, id)) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            final String uid = digestId(id.getBytes());
            saveUserId(context, uid);
            saveVersion(context, 4);

            return uid;
        }

        final byte[] bytes = new byte[32];

        final Random random = new SecureRandom();
        for (int i = 0; i < bytes.length; ++i) {
            // nextInt(256) gives 0 to 255, and subtracting 0x80 maps that onto the byte range -128
            // to 127.
            bytes[i] = (byte) (random.nextInt(256) - 0x80);
        }

        // The random id is saved, so later calls return it instead of drawing new bytes.
        final String uid = digestId(bytes);
        saveUserId(context, uid);
        saveVersion(context, 4);

        return uid;
    }
}
