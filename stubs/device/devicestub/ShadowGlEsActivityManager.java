/*
 * Stand-in for the phone's GPU, for Robolectric runs: the device reports OpenGL ES 2.0, which
 * GPUImage asks for before it starts. Robolectric's own ActivityManager reports none. Everything
 * else stays as Robolectric's ShadowActivityManager has it.
 */
package devicestub;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowGlEsActivityManager extends ShadowActivityManager {
    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        return info;
    }
}
