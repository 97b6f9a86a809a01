// Stand-in for Minecraft's Options: the key bindings and camera type the mod reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyShift = new KeyMapping();
    public final KeyMapping keyUp = new KeyMapping();
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
