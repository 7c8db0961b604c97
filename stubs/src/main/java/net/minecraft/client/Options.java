// Stand-in for Minecraft's Options (net.minecraft.client).
package net.minecraft.client;

public class Options {
    private final OptionInstance<Double> sensitivity = new OptionInstance<>(0.5);
    private CameraType cameraType = CameraType.FIRST_PERSON;
    public OptionInstance<Double> sensitivity() { return sensitivity; }
    public OptionInstance<Double> m_231964_() { return sensitivity; }
    public CameraType getCameraType() { return cameraType; }
    public CameraType m_92176_() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }
    public void m_92157_(CameraType type) { setCameraType(type); }
}
