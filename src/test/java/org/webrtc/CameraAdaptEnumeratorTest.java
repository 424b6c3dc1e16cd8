/*
 * Registers a back camera at index 0 and a front one at index 1 with Robolectric's camera shadow.
 * It checks that CameraAdaptEnumerator lists both in that order, tells their facing apart and uses
 * the old Camera API rather than Camera2. A capturer is then built for the front camera.
 */
package org.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** The camera list the meeting picks its capturer from. */
@RunWith(RobolectricTestRunner.class)
public class CameraAdaptEnumeratorTest {

    @Test
    public void listsCamerasAndTellsFrontFromBack() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        CameraAdaptEnumerator enumerator = new CameraAdaptEnumerator(RuntimeEnvironment.getApplication());
        // The enumerator takes the old Camera API here, so its names come from the camera infos
        // registered above.
        assertFalse(enumerator.IsUseCamera2());
        String[] names = enumerator.getDeviceNames();
        assertEquals(2, names.length);
        // Index 0 is the back camera: back-facing and not front-facing.
        assertTrue(enumerator.isBackFacing(names[0]));
        assertFalse(enumerator.isFrontFacing(names[0]));
        assertTrue(enumerator.isFrontFacing(names[1]));

        // The capturer gets the same API choice as the enumerator and the front camera's name.
        CameraAdaptCapturer capturer = new CameraAdaptCapturer(enumerator.IsUseCamera2(),
                RuntimeEnvironment.getApplication(), names[1], null, false);
        assertNotNull(capturer);
    }
}
