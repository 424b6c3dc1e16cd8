package tb.selmelix.stub;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.selmelix.scc.bridge.SccVideoDeviceMgrBridge;

/**
 * Stand-in for the native video device manager: two cameras, and the device chosen per usage
 * ("video-default" is the front camera until set).
 */
@Implements(SccVideoDeviceMgrBridge.class)
public class ShadowSccVideoDeviceMgrBridge {
    static final String[][] DEVICES = {{"Front camera", "camera-1"}, {"Back camera", "camera-0"}};
    static final Map<String, String> sChosen = new HashMap<>();

    @Implementation
    protected int getDevicesCount() {
        return DEVICES.length;
    }

    @Implementation
    protected int getDeviceInfo(int index, StringBuffer name, StringBuffer id) {
        if (index < 0 || index >= DEVICES.length) {
            return 3;
        }
        name.append(DEVICES[index][0]);
        id.append(DEVICES[index][1]);
        return 0;
    }

    @Implementation
    protected int setDevice(String deviceId, String usage) {
        for (String[] device : DEVICES) {
            if (device[1].equals(deviceId)) {
                sChosen.put(usage, deviceId);
                return 0;
            }
        }
        return 3;
    }

    @Implementation
    protected int getDevice(StringBuffer deviceId, String usage) {
        deviceId.append(sChosen.getOrDefault(usage, DEVICES[0][1]));
        return 0;
    }

    @Implementation
    protected int setDeviceForExternalCapturer(long handle, String usage) {
        if (!ShadowSccVideoExtCapturerImpl.capturers.containsKey(handle)) {
            return 3;
        }
        sChosen.put(usage, "external-" + handle);
        return 0;
    }
}
