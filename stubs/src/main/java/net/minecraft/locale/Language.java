// Stand-in for Minecraft's Language (net.minecraft.locale): en_us translations read from the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[a-z0-9_.-]+/lang/en_us\\.json");
    private static volatile Language instance;

    private final Map<String, String> table;

    public Language(Map<String, String> table) { this.table = Map.copyOf(table); }

    public static Language getInstance() {
        // Minecraft sets this eagerly and replaces it on resource reload; here it loads once, on
        // first use.
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
            }
        }
        return instance;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

    // Reads assets/<namespace>/lang/en_us.json of every namespace found in class path directories and jars.
    public static Language loadDefault() {
        // Minecraft's default reads only the minecraft namespace's en_us.json; here every
        // namespace is merged, and for a key in two files the one read last wins.
        Map<String, String> table = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File[] spaces = new File(root.toURI()).listFiles(File::isDirectory);
                    if (spaces != null) for (File ns : spaces) readFile(new File(ns, "lang/en_us.json"), table);
                } else if ("jar".equals(root.getProtocol())) {
                    readJar(((JarURLConnection) root.openConnection()).getJarFile(), table);
                }
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                File f = new File(entry);
                if (f.isFile() && f.getName().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(f)) { readJar(jar, table); }
                } else if (f.isDirectory()) {
                    File[] spaces = new File(f, "assets").listFiles(File::isDirectory);
                    if (spaces != null) for (File ns : spaces) readFile(new File(ns, "lang/en_us.json"), table);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read translations", e);
        }
        return new Language(table);
    }

    private static void readJar(JarFile jar, Map<String, String> table) throws IOException {
        for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
            JarEntry e = en.nextElement();
            if (LANG_FILE.matcher(e.getName()).matches()) {
                try (InputStream in = jar.getInputStream(e)) { read(in, table); }
            }
        }
    }

    private static void readFile(File file, Map<String, String> table) throws IOException {
        if (file.isFile()) try (InputStream in = new java.io.FileInputStream(file)) { read(in, table); }
    }

    private static void read(InputStream in, Map<String, String> table) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        // Values are kept as written; Minecraft rewrites %d and %f style format codes to %s when
        // loading.
        for (Map.Entry<String, JsonElement> e : json.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
    }
}
