// Stand-in for Minecraft's PostChain (net.minecraft.client.renderer): a post effect read from its json on the class path.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.ClassPathAssets;
import net.minecraft.resources.ResourceLocation;

public class PostChain {
    private final ResourceLocation location;
    private final List<String> targets = new ArrayList<>(), passes = new ArrayList<>();
    private boolean closed;

    public PostChain(ResourceLocation location) throws IOException {
        this.location = location;
        JsonElement root = ClassPathAssets.json(location);
        if (!root.isJsonObject()) throw new IOException("Post chain " + location + " is not a json object");
        JsonObject json = root.getAsJsonObject();
        if (json.has("targets")) for (JsonElement t : json.getAsJsonArray("targets")) targets.add(t.isJsonObject() ? t.getAsJsonObject().get("name").getAsString() : t.getAsString());
        if (json.has("passes")) for (JsonElement p : json.getAsJsonArray("passes")) passes.add(p.getAsJsonObject().get("name").getAsString());
    }

    public String getName() { return location.toString(); }
    /**
     * Only sets a flag here; Minecraft's PostChain closes its passes and frees its render targets.
     */
    public void close() { closed = true; }
}
