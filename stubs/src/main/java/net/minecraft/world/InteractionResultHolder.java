// Stand-in for Minecraft's InteractionResultHolder (net.minecraft.world).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;

    public InteractionResultHolder(InteractionResult result, T object) {
        // The object is dropped; Minecraft's holder keeps it for getObject().
        this.result = result;
    }

    public InteractionResult getResult() { return result; }

    public static <T> InteractionResultHolder<T> success(T object) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, object); }
    public static <T> InteractionResultHolder<T> consume(T object) { return new InteractionResultHolder<>(InteractionResult.CONSUME, object); }
    public static <T> InteractionResultHolder<T> pass(T object) { return new InteractionResultHolder<>(InteractionResult.PASS, object); }
    public static <T> InteractionResultHolder<T> fail(T object) { return new InteractionResultHolder<>(InteractionResult.FAIL, object); }
    public static <T> InteractionResultHolder<T> sidedSuccess(T object, boolean clientSide) { return clientSide ? success(object) : consume(object); }

    public static <T> InteractionResultHolder<T> m_19090_(T object) { return success(object); }
    public static <T> InteractionResultHolder<T> m_19096_(T object) { return consume(object); }
    public static <T> InteractionResultHolder<T> m_19100_(T object) { return fail(object); }
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) { return sidedSuccess(object, clientSide); }
}
