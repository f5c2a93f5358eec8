/*
 * Stand-in for the phone's media store, for Robolectric runs, where no media provider runs.
 * Android hands the file:// output of a camera request from an app that targets SDK 29 or lower
 * to the media store to scan; here the file is handed back as it is, so the camera would write it
 * in place. Everything else stays as Robolectric's ShadowMediaStore has it.
 */
package devicestub;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaStore.class)
public class ShadowMediaStore extends org.robolectric.shadows.ShadowMediaStore {
    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
