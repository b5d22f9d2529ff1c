package e.g.b.c.g.g;

import android.util.Base64;

import com.alvaza.base.lib.utils.FileUtils;
import com.dordavia.ae.model.AETemplateInfo;

import com.alvaza.models.internal.ExtMediaObject;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own helpers that the code reaches under this one name (each member says what it is for).
 */
public class ca {

    /** The animation file of a template archive (a Lottie composition, read by AEFragmentUtils). */
    public static final String TEMPLATE_DATA = "data.json";

    /** Key derivation of the report encoding: PBKDF2 (HMAC-SHA1), 1000 rounds, a 256-bit AES key. */
    public static final int KEY_ROUNDS = 1000;
    public static final int KEY_BITS = 256;

    /**
     * Encodes a report body for the template server: a random 16-byte salt and 16-byte IV, the key
     * derived from the app key and the salt, the UTF-8 text encrypted with AES/CBC/PKCS5Padding;
     * the answer is Base64 (no wrap) of salt + IV + cipher text.
     */
    public static String encryptReport(String data, String key) throws NoSuchAlgorithmException, InvalidKeySpecException,
            InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException {
        // A null or empty key is rejected before any salt or key is made.
        if (key == null || key.isEmpty()) {
            throw new InvalidKeyException("no key");
        }
        // A fresh salt and IV on every call make the same text encode differently each time; the
        // output carries both in its first 32 bytes.
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(salt);
        random.nextBytes(iv);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // 256 bits give a 32-byte key, so the cipher is AES-256.
        byte[] keyBytes = factory.generateSecret(new PBEKeySpec(key.toCharArray(), salt, KEY_ROUNDS, KEY_BITS)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        // PKCS5 pads to whole 16-byte blocks: 20 bytes of text give 32 bytes, and exactly 16 bytes
        // also give 32.
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // Bytes 0-15 hold the salt, 16-31 the IV, then the cipher text: a 20-byte text gives 64
        // bytes, 88 Base64 characters.
        byte[] out = new byte[salt.length + iv.length + encrypted.length];
        System.arraycopy(salt, 0, out, 0, salt.length);
        System.arraycopy(iv, 0, out, salt.length, iv.length);
        System.arraycopy(encrypted, 0, out, salt.length + iv.length, encrypted.length);
        // NO_WRAP keeps the answer on one line with no line breaks.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Parses a downloaded AE template: unpacks the archive at path (FileUtils.unzip, which applies
     * the template password) into a folder of the same name beside it and reads its animation
     * file. The answer holds where the files are (localPath) and the animation's size.
     */
    public static AETemplateInfo parseTemplate(String path) throws JSONException, IOException {
        File zip = new File(path);
        String name = zip.getName();
        int dot = name.lastIndexOf('.');
        // "clip.zip" unpacks into "clip"; a name with no dot, or only a leading one, gets "_files"
        // appended, so the folder never takes the archive's own name.
        File target = new File(zip.getParentFile(), dot > 0 ? name.substring(0, dot) : name + "_files");
        // An existing folder is reused; failing to create one throws before anything is unpacked.
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }
        // The folder returned by unzip is used from here on, not target.
        String dir = FileUtils.unzip(path, target.getAbsolutePath());
        File data = new File(dir, TEMPLATE_DATA);
        if (!data.isFile()) {
            throw new FileNotFoundException(data.getAbsolutePath());
        }
        String text = FileUtils.readTxtFile(data);
        // A null read is treated as an empty file.
        if (text == null) {
            throw new JSONException("empty " + data);
        }
        JSONObject json = new JSONObject(text);
        // "w" and "h" are required; a missing key throws JSONException. 1080 by 1920 gives a ratio
        // of 0.5625, and a height of 0 gives Infinity.
        int width = json.getInt("w");
        int height = json.getInt("h");
        AETemplateInfo info = new AETemplateInfo();
        info.setLocalPath(dir);
        info.setSize(width / (float) height, width, height);
        return info;
    }

    /**
     * Writes the bitmap to the path as a PNG (png) or a JPEG; false when it cannot be written.
     */
    public static boolean saveBitmap(android.graphics.Bitmap bitmap, String path, boolean png) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90 applies to JPEG only; PNG is lossless and ignores it. The stream is
            // closed even when compress fails, and an unwritable path ends in the catch as false.
            return bitmap.compress(png ? android.graphics.Bitmap.CompressFormat.PNG : android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A saved draft (column _data of draftInfo) as JSON: the values of the project's own models and
     * the engine's models (com.alvaza.models, Music), with plain Java and graphics values. Anything
     * else they hold (the engine's working state, bitmaps, drawables, threads) is left out.
     */
    public static String draftToJson(Object draft) {
        // NaN values, such as IMediaParamImp's unchanged markers, would otherwise make Gson throw.
        return new GsonBuilder().serializeSpecialFloatingPointValues().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                // Fields are filtered only by their declared class, below.
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> type) {
                String name = type.getName();
                // Allowed list: primitives, arrays, java.lang and java.util, the project's
                // packages, the engine's models, Music and android.graphics. A class outside it is
                // skipped whole.
                boolean kept = type.isPrimitive() || type.isArray() || name.startsWith("java.lang.") || name.startsWith("java.util.")
                        || name.startsWith("com.dordavia.") || name.startsWith("com.alvaza.models.") || name.equals("com.alvaza.Music")
                        || name.startsWith("android.graphics.");
                // Types removed from within the allowed list: Class, ExtMediaObject, Bitmap,
                // drawables, threads, concurrent and reference types.
                return !kept || type == Class.class || type == ExtMediaObject.class || type == android.graphics.Bitmap.class
                        || android.graphics.drawable.Drawable.class.isAssignableFrom(type) || Thread.class.isAssignableFrom(type)
                        || name.startsWith("java.util.concurrent.") || name.startsWith("java.lang.ref.");
            }
        }).create().toJson(draft);
    }

    /**
     * Copy of the bitmap drawn centred on a transparent w x h canvas (the clip-order drag shadow);
     * null when there is no bitmap or the size is empty.
     */
    public static android.graphics.Bitmap centerOnCanvas(android.graphics.Bitmap src, int w, int h) {
        // A recycled bitmap cannot be drawn, so it is refused like a missing one.
        if (src == null || src.isRecycled() || w <= 0 || h <= 0) {
            return null;
        }
        android.graphics.Bitmap out = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        // Fits inside the canvas and keeps the aspect ratio: 200 by 100 onto 100 by 100 gives
        // scale 0.5, drawn at 100 by 50 with top 25.
        float scale = Math.min(w / (float) src.getWidth(), h / (float) src.getHeight());
        int dw = Math.round(src.getWidth() * scale);
        int dh = Math.round(src.getHeight() * scale);
        int left = (w - dw) / 2;
        int top = (h - dh) / 2;
        // A null source rect draws the whole bitmap, and a null paint uses the default paint.
        canvas.drawBitmap(src, null, new android.graphics.Rect(left, top, left + dw, top + dh), null);
        return out;
    }

    /** Shows a drawable in a list item's picture. */
    public static void showDrawable(android.widget.ImageView view, int resId) {
        view.setImageResource(resId);
    }

    /** Loads a list item's picture from its address. */
    public static void loadImage(android.widget.ImageView view, String url) {
        // Glide.with(view) ties the request to the view's lifecycle.
        com.bumptech.glide.Glide.with(view).load(url).into(view);
    }
}
