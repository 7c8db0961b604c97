// Stand-in for Minecraft's CreativeModeTab (net.minecraft.world.item).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder builder) {
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); }

    // Runs the tab's generator; the result is kept for getDisplayItems.
    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        displayItemsGenerator.accept(parameters, displayItems::add);
    }
    public List<ItemStack> getDisplayItems() { return displayItems; }

    public static class Builder {
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public Builder m_257941_(Component title) { return title(title); }
        /**
         * Title, icon and tabs-before arguments are dropped here, while Minecraft's builder keeps
         * them for the tab.
         */
        public Builder title(Component title) { return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { return icon(icon); }
        public Builder icon(Supplier<ItemStack> icon) { return this; }
        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) { return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { return displayItems(generator); }
        public Builder displayItems(DisplayItemsGenerator generator) { this.displayItemsGenerator = generator; return this; }
        public CreativeModeTab m_257652_() { return build(); }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class ItemDisplayParameters {
        /**
         * hasPermissions is not kept, while Minecraft's parameters carry it on to the generators.
         */
        public ItemDisplayParameters(boolean hasPermissions) {}
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void m_246326_(ItemLike item) { accept(new ItemStack(item)); }
    }
}
