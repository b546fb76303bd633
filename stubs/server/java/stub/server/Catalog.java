/*
 * Stands in for the environment service for runs and tests here: what it publishes. The
 * application configuration (the app's bundled one with the overlay from
 * stubs/server/data/configuration.json), the presentation library, each presentation's
 * Synchronize content, and the packages built at request time from the plain files under
 * stubs/server/data/packages/<presentationId>/.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Catalog {
    static final String NO_ID = "00000000-0000-0000-0000-000000000000";

    /** Where the build puts the cordova.js the bundled pages get (see the pom). */
    private static final String CORDOVA_JS = "target/cordova-android/package/bin/templates/project/assets/www/cordova.js";

    private final Path mRoot;
    private final Path mData;
    final JsonObject configuration;
    final JsonObject library;
    private final Map<String, JsonObject> mPresentations = new LinkedHashMap<>();
    private final Set<String> mThumbnails = new HashSet<>();

    /** @param root the project directory (the app's bundled configuration is read from there) */
    Catalog(Path root) {
        mRoot = root;
        mData = root.resolve("stubs/server/data");
        configuration = read(root.resolve("src/main/assets/application/ApplicationConfiguration.json"))
                .getAsJsonObject("Content");
        overlay(configuration, read(mData.resolve("configuration.json")));
        library = read(mData.resolve("library.json"));
        try (Stream<Path> files = Files.list(mData.resolve("presentations"))) {
            for (Path f : files.sorted().collect(Collectors.toList())) {
                JsonObject p = read(f);
                mPresentations.put(p.get("PresentationId").getAsString().toLowerCase(Locale.ROOT), p);
                addThumbnail(p);
                for (String kind : new String[]{"Modules", "Slides"})
                    if (p.has(kind))
                        p.getAsJsonArray(kind).forEach(e -> addThumbnail(e.getAsJsonObject()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : library.getAsJsonArray("PublishedEntities"))
            addThumbnail(e.getAsJsonObject());
    }

    /** Reads a data file, leaving out its "//" comment key. */
    static JsonObject read(Path file) {
        try {
            JsonObject o = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            o.remove("//");
            return o;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Top-level keys replace; Settings merge by SettingCd; other lists merge by their Id key. */
    static void overlay(JsonObject target, JsonObject overlay) {
        for (Map.Entry<String, JsonElement> e : overlay.entrySet()) {
            String name = e.getKey();
            if (!e.getValue().isJsonArray() || !target.has(name) || !target.get(name).isJsonArray()) {
                target.add(name, e.getValue().deepCopy());
                continue;
            }
            JsonArray list = target.getAsJsonArray(name);
            String key = name.equals("Settings") ? "SettingCd" : name.replaceAll("s$", "") + "Id";
            for (JsonElement add : e.getValue().getAsJsonArray()) {
                JsonObject item = add.getAsJsonObject();
                JsonObject same = find(list, key, EntityStore.text(item, key));
                if (same == null) {
                    list.add(item.deepCopy());
                } else {
                    for (Map.Entry<String, JsonElement> f : item.entrySet())
                        same.add(f.getKey(), f.getValue().deepCopy());
                }
            }
        }
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && e.isJsonObject() && value.equalsIgnoreCase(EntityStore.text(e.getAsJsonObject(), key)))
                return e.getAsJsonObject();
        }
        return null;
    }

    /** The presentation's Synchronize content as published (a copy), or null. */
    JsonObject presentation(String id) {
        JsonObject p = id == null ? null : mPresentations.get(id.toLowerCase(Locale.ROOT));
        return p == null ? null : p.deepCopy();
    }

    /** Raises the presentation's version by one, in its content and in the library. */
    synchronized void publish(String id) {
        JsonObject p = mPresentations.get(id.toLowerCase(Locale.ROOT));
        p.addProperty("Version", p.get("Version").getAsLong() + 1);
        synchronized (library) {
            JsonObject e = find(library.getAsJsonArray("PublishedEntities"), "EntityId", id);
            e.addProperty("VersionNumber", p.get("Version").getAsLong());
            library.addProperty("CurrentApplicationVersionNumber", library.get("CurrentApplicationVersionNumber").getAsLong() + 1);
        }
    }

    /** The presentation's package directory, or null when it has none. */
    Path packageDir(String presentationId) {
        try (Stream<Path> dirs = Files.list(mData.resolve("packages"))) {
            return dirs.filter(d -> d.getFileName().toString().equalsIgnoreCase(presentationId) && Files.isDirectory(d))
                    .findFirst().orElse(null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The download id of the package of a presentation's featured slides. */
    static String featuresDownloadId(JsonObject p) {
        String name = "features:" + p.get("PresentationId").getAsString().toUpperCase(Locale.ROOT) + ":" + p.get("Version").getAsLong();
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase(Locale.ROOT);
    }

    /** The featured slides' file names, empty when the presentation features none. */
    static Set<String> featuredFiles(JsonObject p) {
        Set<String> files = new HashSet<>();
        for (JsonElement s : p.getAsJsonArray("Slides"))
            if ("1".equals(EntityStore.text(s.getAsJsonObject(), "IsFeatured")))
                files.add(EntityStore.text(s.getAsJsonObject(), "SlideFilename"));
        return files;
    }

    /** The package of a presentation, whole, or only the given files; null when it has none. */
    byte[] zip(String presentationId, Set<String> only) {
        Path dir = packageDir(presentationId);
        if (dir == null)
            return null;
        Predicate<Path> take = f -> only == null || only.contains(dir.relativize(f).toString().replace('\\', '/'));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
            boolean usesCordova = false;
            for (Path f : walk.filter(Files::isRegularFile).filter(take).sorted().collect(Collectors.toList())) {
                zip.putNextEntry(new ZipEntry(dir.relativize(f).toString().replace('\\', '/')));
                byte[] content = Files.readAllBytes(f);
                usesCordova |= new String(content, StandardCharsets.UTF_8).contains("cordova.js");
                zip.write(content);
                zip.closeEntry();
            }
            // pages calling the app's plug-ins get cordova.js as the bundled pages do
            Path cordova = mRoot.resolve(CORDOVA_JS);
            if (usesCordova && !Files.exists(dir.resolve("cordova.js")) && Files.exists(cordova)) {
                zip.putNextEntry(new ZipEntry("cordova.js"));
                zip.write(Files.readAllBytes(cordova));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** What a download id names: [presentationId, "package" | "features"], or null. */
    String[] download(String downloadId) {
        for (JsonObject p : mPresentations.values()) {
            String id = p.get("PresentationId").getAsString();
            if (downloadId.equalsIgnoreCase(EntityStore.text(p, "DownloadId")))
                return new String[]{id, "package"};
            if (downloadId.equalsIgnoreCase(featuresDownloadId(p)))
                return new String[]{id, "features"};
        }
        return null;
    }

    /** A plain PNG for a thumbnail document id the catalog names, or null. */
    byte[] thumbnail(String documentId) {
        if (!mThumbnails.contains(documentId.toLowerCase(Locale.ROOT)))
            return null;
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((documentId.toLowerCase(Locale.ROOT).hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private void addThumbnail(JsonObject o) {
        String id = EntityStore.text(o, "ThumbnailDocumentId");
        if (id != null && !id.equals(NO_ID))
            mThumbnails.add(id.toLowerCase(Locale.ROOT));
    }
}
