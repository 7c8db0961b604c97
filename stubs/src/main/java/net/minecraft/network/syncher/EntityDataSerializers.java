// Stand-in for Minecraft's EntityDataSerializers (net.minecraft.network.syncher): the serializers of plain values.
package net.minecraft.network.syncher;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;

public final class EntityDataSerializers {
    /**
     * None of these serializers is registered with a numeric id here, unlike Minecraft's class,
     * which registers each one when it loads.
     */
    public static final EntityDataSerializer<Integer> INT = of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final EntityDataSerializer<Float> FLOAT = of((b, v) -> b.writeFloat(v), FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<Boolean> BOOLEAN = of((b, v) -> b.writeBoolean(v), FriendlyByteBuf::readBoolean);
    public static final EntityDataSerializer<Integer> f_135028_ = INT;
    public static final EntityDataSerializer<Float> f_135029_ = FLOAT;
    public static final EntityDataSerializer<Boolean> f_135035_ = BOOLEAN;

    private EntityDataSerializers() {}

    private static <T> EntityDataSerializer<T> of(BiConsumer<FriendlyByteBuf, T> writer, Function<FriendlyByteBuf, T> reader) {
        return new EntityDataSerializer<>() {
            @Override public void write(FriendlyByteBuf buf, T value) { writer.accept(buf, value); }
            @Override public T read(FriendlyByteBuf buf) { return reader.apply(buf); }
        };
    }
}
