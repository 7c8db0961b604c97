// Stand-in for Minecraft's ItemStack (net.minecraft.world.item): item, count and optional tag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0, null);
    public static final ItemStack f_41583_ = EMPTY;

    private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? Items.AIR : item.m_5456_(), count, null);
    }

    private ItemStack(Item item, int count, @Nullable CompoundTag tag) {
        this.item = item == null ? Items.AIR : item;
        this.count = count;
        this.tag = tag;
    }

    public Item m_41720_() { return getItem(); }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean m_41619_() { return isEmpty(); }
    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void m_41774_(int n) { shrink(n); }
    public void shrink(int n) { setCount(count - n); }

    public boolean m_41782_() { return hasTag(); }
    public boolean hasTag() { return !isEmpty() && tag != null; }
    @Nullable public CompoundTag m_41783_() { return getTag(); }
    @Nullable public CompoundTag getTag() { return tag; }
    public CompoundTag m_41784_() { return getOrCreateTag(); }
    public CompoundTag getOrCreateTag() {
        if (this == EMPTY) return new CompoundTag();
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    // Same item, count and tag.
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.getCount() == b.getCount() && java.util.Objects.equals(a.getTag(), b.getTag());
    }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, tag == null ? null : tag.copy()); }

    public Component getHoverName() { return getItem().getName(this); }

    // What hovering the stack shows: its name, then the item's own lines.
    public List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        // Only the name and the item's own lines; Minecraft also adds enchantments and attribute
        // modifiers, and the item id for an advanced flag.
        getItem().m_7373_(this, player == null ? null : player.level(), lines, flag);
        return lines;
    }

    // Reads a saved stack; an unknown id gives EMPTY (remaps are applied by the item registry lookup).
    public static ItemStack of(CompoundTag saved) {
        String id = saved.m_128461_("id");
        int colon = id.indexOf(':');
        if (id.isEmpty()) return EMPTY;
        ResourceLocation key = colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
        Item found = ForgeRegistries.ITEMS.getValue(key);
        if (found == null || found == Items.AIR) return EMPTY;
        // A missing Count gives 1 here; Minecraft reads Count as a byte, so a missing one gives 0
        // and an empty stack.
        ItemStack stack = new ItemStack(found, saved.m_128441_("Count") ? saved.m_128451_("Count") : 1, null);
        if (saved.m_128425_("tag", 10)) stack.tag = saved.m_128469_("tag").copy();
        return stack;
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
