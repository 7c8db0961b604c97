// Stand-in helper of the client: reads assets/<namespace>/<path> from the class path.
package net.minecraft.client.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceLocation;

public final class ClassPathAssets {
    private ClassPathAssets() {}

    public static String path(ResourceLocation location) { return "assets/" + location.getNamespace() + "/" + location.getPath(); }
    public static InputStream open(ResourceLocation location) throws IOException {
        InputStream in = loader().getResourceAsStream(path(location));
        if (in == null) throw new FileNotFoundException(path(location));
        return in;
    }
    public static JsonElement json(ResourceLocation location) throws IOException {
        try (Reader reader = new InputStreamReader(open(location), StandardCharsets.UTF_8)) { return JsonParser.parseReader(reader); }
    }
    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ClassPathAssets.class.getClassLoader();
    }
}
