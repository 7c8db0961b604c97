// Stand-in for Minecraft's AttributeSupplier (net.minecraft.world.entity.ai.attributes).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * getValue falls back to the default for an unlisted attribute, where Minecraft throws
 * IllegalArgumentException.
 */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    public static Builder builder() { return new Builder(); }

    public boolean hasAttribute(Attribute attribute) { return values.containsKey(attribute); }

    // The supplied base value, or the attribute's default when this supplier does not list it.
    public double getValue(Attribute attribute) { return values.getOrDefault(attribute, attribute.getDefaultValue()); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder add(Attribute attribute) { return add(attribute, attribute.getDefaultValue()); }
        public Builder add(Attribute attribute, double value) { values.put(attribute, value); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
