// Stand-in for Minecraft's OptionInstance (net.minecraft.client).
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;
    public OptionInstance(T value) { this.value = value; }
    public T get() { return value; }
    public T m_231551_() { return value; }
    /**
     * Stores any value unchecked, while Minecraft's OptionInstance validates it first.
     */
    public void set(T value) { this.value = value; }
}
