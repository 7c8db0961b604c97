// Stand-in for Minecraft's CameraType (net.minecraft.client).
package net.minecraft.client;

/**
 * Minecraft's enum also has the two third-person types; this stub has only FIRST_PERSON.
 */
public enum CameraType {
    FIRST_PERSON;
    public boolean isFirstPerson() { return this == FIRST_PERSON; }
}
