// Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer): the client's copy of the world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    public Iterable<Entity> entitiesForRendering() { return entities(); }
    public Iterable<Entity> m_104735_() { return entitiesForRendering(); }

    // Puts an entity under an id, replacing (discarding) whatever had that id.
    public void addEntity(int id, Entity entity) {
        removeEntity(id, Entity.RemovalReason.DISCARDED);
        // Sets the id when it differs, while Minecraft's ClientLevel leaves the id to the caller.
        if (entity.getId() != id) entity.setId(id);
        addFreshEntity(entity);
    }
    public void putNonPlayerEntity(int id, Entity entity) { addEntity(id, entity); }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity != null) entity.setRemoved(reason);
    }
}
