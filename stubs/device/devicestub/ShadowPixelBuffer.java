/*
 * Stand-in for GPUImage's off-screen EGL pbuffer, for Robolectric runs: there is no GPU or EGL
 * here. The pbuffer only takes its size and owning thread, so the filters' init and draw still
 * run through Robolectric's no-op OpenGL ES, and the picture handed back is a blank one of the
 * right size. Its package is instrumented (robolectric.properties), which makes the library's
 * native calls no-ops too.
 */
package devicestub;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(PixelBuffer.class)
public class ShadowPixelBuffer {
    @RealObject
    private PixelBuffer realBuffer;

    @Implementation
    protected void __constructor__(int width, int height) {
        ReflectionHelpers.setField(realBuffer, "width", width);
        ReflectionHelpers.setField(realBuffer, "height", height);
        ReflectionHelpers.setField(realBuffer, "mThreadOwner", Thread.currentThread().getName());
    }

    @Implementation
    protected void destroy() {
    }
}
