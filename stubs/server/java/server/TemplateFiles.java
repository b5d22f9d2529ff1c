// Part of the template API stand-in: makes the template archives and preview videos it serves,
// from templates.json. Each archive holds the animation (data.json, a Lottie composition) with one
// replaceable layer per picture ("ReplaceablePic") and video ("ReplaceableVideoOrPic") the
// template needs, or a plain background layer when it needs none, each layer with its own image
// asset (a copy of the template's thumbnail), and a song, zip-encrypted with PASSWORD. Each preview
// is an MP4 whose header carries the template's duration and size (no frames: this host decodes
// none).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class TemplateFiles {
    /** The archives' password: what the app's remote-config setting "encrypted" must give. */
    public static final String PASSWORD = "templates-2026";
    public static final int FRAME_RATE = 30;
    public static final int DURATION_MS = 5000;

    /** Writes files/zip/ID.zip and files/preview/ID.mp4 under out for each template in data. */
    public static void write(File data, File out) throws IOException {
        File work = new File(out, "work");
        new File(out, "files/zip").mkdirs();
        new File(out, "files/preview").mkdirs();
        JsonArray templates = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "templates.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement element : templates) {
            JsonObject template = element.getAsJsonObject();
            String id = template.get("id").getAsString();
            int width = template.get("width").getAsInt();
            int height = template.get("height").getAsInt();
            File folder = new File(work, id);
            File images = new File(folder, "images");
            images.mkdirs();
            File art = new File(data, template.get("thumb").getAsString());
            int pictures = template.get("pictureNeed").getAsInt();
            int videos = template.get("videoNeed").getAsInt();
            for (int i = 0; i < Math.max(1, pictures + videos); i++) {
                Files.copy(art.toPath(), new File(images, "img_" + i + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.copy(new File(data, "files/music/tone.mp3").toPath(), new File(folder, "music.mp3").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            JsonObject animation = animation(width, height, pictures, videos, art);
            Files.write(new File(folder, "data.json").toPath(), new Gson().toJson(animation).getBytes(StandardCharsets.UTF_8));
            zip(folder, new File(out, "files/zip/" + id + ".zip"));
            preview(new File(out, "files/preview/" + id + ".mp4"), DURATION_MS, width, height);
        }
    }

    /**
     * The layers share the duration in turn, each showing its own image asset (a copy of the art)
     * scaled to the whole frame.
     */
    public static JsonObject animation(int width, int height, int pictures, int videos, File art) throws IOException {
        byte[] png = Files.readAllBytes(art.toPath());
        int artWidth = (png[16] & 0xff) << 24 | (png[17] & 0xff) << 16 | (png[18] & 0xff) << 8 | png[19] & 0xff;
        int artHeight = (png[20] & 0xff) << 24 | (png[21] & 0xff) << 16 | (png[22] & 0xff) << 8 | png[23] & 0xff;
        int frames = DURATION_MS * FRAME_RATE / 1000;
        JsonObject root = new JsonObject();
        root.addProperty("v", "5.5.2");
        root.addProperty("fr", FRAME_RATE);
        root.addProperty("ip", 0);
        root.addProperty("op", frames);
        root.addProperty("w", width);
        root.addProperty("h", height);
        root.addProperty("nm", "template");
        root.addProperty("ddd", 0);
        JsonArray assets = new JsonArray();
        root.add("assets", assets);
        JsonArray layers = new JsonArray();
        int count = Math.max(1, pictures + videos);
        for (int i = 0; i < count; i++) {
            JsonObject asset = new JsonObject();
            asset.addProperty("id", "image_" + i);
            asset.addProperty("w", artWidth);
            asset.addProperty("h", artHeight);
            asset.addProperty("u", "images/");
            asset.addProperty("p", "img_" + i + ".png");
            asset.addProperty("e", 0);
            assets.add(asset);
            String name = pictures + videos == 0 ? "Background" : i < pictures ? "ReplaceablePic" + (i + 1)
                    : "ReplaceableVideoOrPic" + (i - pictures + 1);
            JsonObject transform = new JsonObject();
            transform.add("o", value(100));
            transform.add("r", value(0));
            transform.add("p", value(width / 2, height / 2, 0));
            transform.add("a", value(artWidth / 2, artHeight / 2, 0));
            transform.add("s", value(width * 100 / artWidth, height * 100 / artHeight, 100));
            JsonObject layer = new JsonObject();
            layer.addProperty("ddd", 0);
            layer.addProperty("ind", i + 1);
            layer.addProperty("ty", 2);
            layer.addProperty("nm", name);
            layer.addProperty("refId", "image_" + i);
            layer.addProperty("sr", 1);
            layer.add("ks", transform);
            layer.addProperty("ao", 0);
            layer.addProperty("ip", frames * i / count);
            layer.addProperty("op", frames * (i + 1) / count);
            layer.addProperty("st", 0);
            layer.addProperty("bm", 0);
            layers.add(layer);
        }
        root.add("layers", layers);
        return root;
    }

    /** A property that does not change: {"a":0,"k":value or [values]}. */
    public static JsonObject value(int... values) {
        JsonObject property = new JsonObject();
        property.addProperty("a", 0);
        if (values.length == 1) {
            property.addProperty("k", values[0]);
        } else {
            JsonArray k = new JsonArray();
            for (int v : values) {
                k.add(v);
            }
            property.add("k", k);
        }
        return property;
    }

    public static void zip(File folder, File target) throws IOException {
        target.delete();
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword(PASSWORD);
        try {
            ZipFile zip = new ZipFile(target);
            ArrayList<File> files = new ArrayList<>();
            files.add(new File(folder, "data.json"));
            files.add(new File(folder, "music.mp3"));
            zip.addFiles(files, parameters);
            zip.addFolder(new File(folder, "images"), parameters);
        } catch (ZipException e) {
            throw new IOException(e);
        }
    }

    /** ftyp, then moov with the movie header (mvhd: duration) and one video track header (tkhd: size). */
    public static File preview(File target, int durationMs, int width, int height) throws IOException {
        target.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(target))) {
            out.writeInt(16);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeInt(8 + 108 + 8 + 92);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.write(new byte[12]);
            out.writeInt(1000);
            out.writeInt(durationMs);
            out.writeInt(0x00010000);
            out.writeShort(0x0100);
            out.write(new byte[10]);
            out.write(matrix());
            out.write(new byte[24]);
            out.writeInt(2);
            out.writeInt(8 + 92);
            out.writeBytes("trak");
            out.writeInt(92);
            out.writeBytes("tkhd");
            out.writeInt(3);
            out.write(new byte[8]);
            out.writeInt(1);
            out.writeInt(0);
            out.writeInt(durationMs);
            out.write(new byte[16]);
            out.write(matrix());
            out.writeInt(width << 16);
            out.writeInt(height << 16);
        }
        return target;
    }

    /** The unity transform matrix of mvhd and tkhd. */
    public static byte[] matrix() {
        byte[] matrix = new byte[36];
        matrix[1] = 1;
        matrix[17] = 1;
        matrix[32] = 0x40;
        return matrix;
    }
}
