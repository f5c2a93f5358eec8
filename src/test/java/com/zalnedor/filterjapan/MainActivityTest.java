/*
 * Drives the launcher activity end to end through taps, touches, broadcasts and simulated activity
 * results. It checks views, private fields, dialogs and the intents the activity starts. Separate
 * tests cover the starting state, panel switching, press-to-compare, preset choice and strength,
 * new pictures from the gallery and camera, reset, save, settings, back-press handling and the
 * shader factory. Helpers at the end tap preset rows, send brightness values, wait for a picture
 * of a given shape and write solid-colour pictures.
 */
package com.zalnedor.filterjapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zalnedor.filterjapan.analogjapan1_adapter.analogjapan1_FilterItemAdapter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_GPUImageFilterGroup;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_base.GPUImageFilter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_helper.MagicFilterFactory;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_helper.MagicFilterType;
import com.zalnedor.filterjapan.analogjapan1_helper.analogjapan1_FilterTypeHelper;
import com.zalnedor.filterjapan.analogjapan1_model.analogjapan1_FilterItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

public class MainActivityTest extends ActivityHarness {

    @Test
    public void startShowsTheBundledPictureSizedAndEveryPresetWithNoneSelected() {
        // At start the edited view and the original view show the same bitmap object.
        Bitmap picture = shown(R.id.imgShow);
        assertSame(picture, shown(R.id.imgOriginal));
        // Cross-multiplying checks a 3:2 width-to-height ratio, with slack for rounding. A 480×320
        // picture gives 153600 on both sides.
        assertEquals(480 * picture.getHeight(), 320 * picture.getWidth(), 480);
        RelativeLayout.LayoutParams size = (RelativeLayout.LayoutParams) view(R.id.containar).getLayoutParams();
        int screenW = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenW, size.width);
        // The container spans the screen width, and its height scales with the picture. On a 1080
        // px screen, a 480×320 picture gets 1080 × 320 / 480 = 720.
        assertEquals(screenW * picture.getHeight() / picture.getWidth(), size.height);
        analogjapan1_FilterItemAdapter adapter = (analogjapan1_FilterItemAdapter) this.<RecyclerView>view(R.id.rcvFilter).getAdapter();
        // There is one row per preset, and NONE, at 0, is selected.
        assertEquals(MagicFilterType.values().length, adapter.getItemCount());
        assertEquals(0, adapter.getSelected());
        // The loading dialog has been created but is already dismissed once setup has finished.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage());
        assertFalse(loading.isShowing());
        // Every panel starts hidden.
        assertFalse(view(R.id.rcvFilter).isShown());
        assertFalse(view(R.id.layoutSeekbar).isShown());
        assertFalse(view(R.id.layoutEdit).isShown());
        assertFalse(view(R.id.layoutSetting).isShown());
    }

    @Test
    public void panelsOpenOneAtATimeAndCloseOnASecondTap() {
        // The seek bar layout is forced visible so the test can show that opening the edit bar
        // hides it.
        view(R.id.layoutSeekbar).setVisibility(View.VISIBLE);
        tap(R.id.imgEdit);
        assertTrue(view(R.id.layoutEdit).isShown());
        assertFalse(view(R.id.layoutSeekbar).isShown());
        // The icon is checked by the resource id its drawable was created from. The selected
        // variant marks the open panel.
        assertEquals(R.drawable.edit_select, drawableOf(R.id.imgEdit));
        tap(R.id.imgFilter);
        assertTrue(view(R.id.rcvFilter).isShown());
        assertFalse(view(R.id.layoutEdit).isShown());
        assertEquals(R.drawable.filter_select, drawableOf(R.id.imgFilter));
        assertEquals(R.drawable.edit, drawableOf(R.id.imgEdit));
        tap(R.id.imgSetting);
        assertTrue(view(R.id.layoutSetting).isShown());
        assertFalse(view(R.id.rcvFilter).isShown());
        assertEquals(R.drawable.filter, drawableOf(R.id.imgFilter));
        // A second tap on the open panel's button closes it.
        tap(R.id.imgSetting);
        assertFalse(view(R.id.layoutSetting).isShown());
        // The first tap opens the presets and the second closes them, so the icon goes back to its
        // plain form.
        tap(R.id.imgFilter);
        tap(R.id.imgFilter);
        assertFalse(view(R.id.rcvFilter).isShown());
        assertEquals(R.drawable.filter, drawableOf(R.id.imgFilter));
    }

    @Test
    public void pressingThePictureShowsTheOriginalUntilLetGo() {
        View area = view(R.id.layoutGetHeight);
        // Pressing at (5, 5) hides the three edited layers and leaves only the original showing.
        // Letting go brings all three back.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, view(R.id.imgBitmapFilter).getVisibility());
        assertEquals(View.GONE, view(R.id.imgShow).getVisibility());
        assertEquals(View.GONE, view(R.id.imgMainOverlay).getVisibility());
        assertTrue(view(R.id.imgOriginal).isShown());
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(view(R.id.imgBitmapFilter).isShown());
        assertTrue(view(R.id.imgShow).isShown());
        assertTrue(view(R.id.imgMainOverlay).isShown());
    }

    @Test
    public void tappingAPresetAppliesItAndShowsItsStrengthBar() {
        Bitmap original = shown(R.id.imgOriginal);
        tap(R.id.imgFilter);
        // Choosing a preset marks its row and opens the strength bar.
        tapPreset(2);
        assertEquals(2, ((analogjapan1_FilterItemAdapter) this.<RecyclerView>view(R.id.rcvFilter).getAdapter()).getSelected());
        assertTrue(view(R.id.layoutSeekbar).isShown());
        Bitmap preset = shown(R.id.imgBitmapFilter);
        // The preset result is a new bitmap with the original's size.
        assertNotSame(original, preset);
        assertEquals(original.getWidth(), preset.getWidth());
        assertEquals(original.getHeight(), preset.getHeight());
        // Choosing NONE hides the strength bar.
        tapPreset(0);
        assertFalse(view(R.id.layoutSeekbar).isShown());
        tapPreset(1);
        tap(R.id.imgHideSeekbar);
        assertFalse(view(R.id.layoutSeekbar).isShown());
        // A repeat tap on the already chosen row 1 shows the hidden bar again without choosing
        // anything new.
        tapPreset(1);
        assertTrue(view(R.id.layoutSeekbar).isShown());
    }

    @Test
    public void strengthBarSetsThePresetAlphaAndReleaseTakesANewSnapshot() {
        tap(R.id.imgFilter);
        tapPreset(3);
        SeekBar bar = view(R.id.seekBar);
        // A maximum of 255 matches the 0–255 alpha range, so the bar value becomes the preset
        // layer's alpha unchanged: 90 gives 90.
        assertEquals(255, bar.getMax());
        bar.setProgress(90);
        assertEquals(90, ((ImageView) view(R.id.imgBitmapFilter)).getImageAlpha());
        Bitmap before = field("analogjapan1_bmFilter");
        // Ending the touch captures a new snapshot object, and that snapshot becomes the shown
        // picture.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Bitmap snapshot = field("analogjapan1_bmFilter");
        assertNotSame(before, snapshot);
        assertSame(snapshot, shown(R.id.imgShow));
    }

    @Test
    public void galleryAndCameraPicturesReplaceTheShownOneAndRebuildThePresets() throws Exception {
        // Moves brightness off neutral first, so the test can show that a new picture puts it back
        // to 50.
        sendBrightness(80);
        tap(R.id.imgGallery);
        // The gallery button starts a chooser that wraps a GET_CONTENT request for any image type.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 600×200 picture has a width-to-height ratio of 3.0, which waitForNewPicture looks for.
        File wide = writePicture(new File(activity.getCacheDir(), "wide.png"), 600, 200, 0xFF3366CC);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wide)));
        waitForNewPicture(3.0f);
        assertEquals(50, (int) field("analogjapan1_processBrightness"));
        RelativeLayout.LayoutParams size = (RelativeLayout.LayoutParams) view(R.id.containar).getLayoutParams();
        Bitmap shown = shown(R.id.imgShow);
        // A wide picture fills the screen width, and its height scales by the shown picture's
        // height over its width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * shown.getHeight() / shown.getWidth(), size.height);
        ArrayList<analogjapan1_FilterItem> presets = field("analogjapan1_listEffect");
        // Preset thumbnails are rebuilt for the new picture as squares whose side equals the shown
        // picture's height.
        assertEquals(shown.getHeight(), presets.get(0).getBitmap().getWidth());
        assertEquals(shown.getHeight(), presets.get(0).getBitmap().getHeight());

        tap(R.id.imgCamera);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write to Pic.jpg in external storage, and the test writes its
        // picture there itself.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Pic.jpg")), output);
        writePicture(new File(output.getPath()), 200, 800, 0xFF3366CC);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // A 200×800 picture has a ratio of 0.25.
        waitForNewPicture(0.25f);
        shown = shown(R.id.imgShow);
        size = (RelativeLayout.LayoutParams) view(R.id.containar).getLayoutParams();
        // A tall picture fills the available height and its width scales: with a 1000 px height,
        // 200×800 gives 200 × 1000 / 800 = 250.
        assertEquals(view(R.id.layoutGetHeight).getHeight(), size.height);
        assertEquals(shown.getWidth() * size.height / shown.getHeight(), size.width);

        // The next photo goes to the same file and is the one shown.
        tap(R.id.imgCamera);
        capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Same file and same shape as before, so only the new colour shows that the fresh picture
        // was loaded.
        writePicture(new File(output.getPath()), 200, 800, 0xFFCC6633);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shown(R.id.imgShow).getPixel(0, 0) == 0xFFCC6633 && view(R.id.containar).getVisibility() == View.VISIBLE;
            }
        });

        // An animated GIF from the gallery is loaded by its first frame, a 1x1 red pixel.
        tap(R.id.imgGallery);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        File gif = new File(activity.getCacheDir(), "moving.gif");
        Files.write(gif.toPath(), new BigInteger("474946383961010001008000" + "00FF00000000FF"
                + "21FF0B4E45545343415045322E300301000000"
                + "21F904040A0000002C0000000001000100000202440100"
                + "21F904040A0000002C00000000010001000002024C01003B", 16).toByteArray());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        // The GIF is square, so the wait looks for a ratio of 1.0.
        waitForNewPicture(1.0f);
        assertEquals(0xFFFF0000, shown(R.id.imgShow).getPixel(0, 0));
    }

    @Test
    public void cleanShowsTheOriginalAgainWithEveryValueAtItsDefault() {
        Bitmap original = shown(R.id.imgOriginal);
        tap(R.id.imgFilter);
        tapPreset(4);
        // Sets a preset, a brightness value, a scratch and an overlay, so the clean step has every
        // kind of change to undo.
        sendBrightness(70);
        activity.sendBroadcast(new Intent("broadcast_send_scratch").putExtra("scratch_path", "scratches/scratches/dust.png").putExtra("scratch_position", 0));
        activity.sendBroadcast(new Intent("broadcast_send_overlay").putExtra("overlay_path", "overlay/overlay/grain.png").putExtra("overlay_position", 0));
        idle();
        // Before cleaning, the group holds two filters.
        assertEquals(2, ((analogjapan1_GPUImageFilterGroup) field("analogjapan1_filterGroup")).getSize());
        assertNotNull(shown(R.id.imgMainOverlay));
        tap(R.id.imgEdit);
        tap(R.id.imgClean);
        // After clean, both layers show the very same original object and the overlay is gone.
        assertSame(original, shown(R.id.imgShow));
        assertSame(original, shown(R.id.imgBitmapFilter));
        assertNull(shown(R.id.imgMainOverlay));
        assertEquals(50, (int) field("analogjapan1_processBrightness"));
        assertEquals("", field("analogjapan1_scratchName"));
        // Every value is back at its default: brightness 50, an empty scratch name, overlay
        // position -1, NONE selected, and the strength bar hidden.
        assertEquals(-1, (int) field("analogjapan1_overlayPosition"));
        assertEquals(0, ((analogjapan1_FilterItemAdapter) this.<RecyclerView>view(R.id.rcvFilter).getAdapter()).getSelected());
        assertFalse(view(R.id.layoutSeekbar).isShown());
    }

    @Test
    public void saveWritesThePictureAsDrawnToThePicturesStorage() throws Exception {
        tap(R.id.tvSave);
        // The folder matches the one analogjapan1_saveImage writes to: the app's name under the
        // public pictures directory.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        Bitmap file = BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(saved[0])));
        // The saved file has the container's size, so what is saved is the picture as drawn on
        // screen.
        assertEquals(view(R.id.containar).getWidth(), file.getWidth());
        assertEquals(view(R.id.containar).getHeight(), file.getHeight());
        // The toast names the saved file's full path.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getAbsolutePath()));
    }

    @Test
    public void settingsShareTheAppAndOpenThePolicy() {
        tap(R.id.imgSetting);
        tap(R.id.imgShare);
        // Share starts a chooser wrapping a SEND intent whose text contains the app name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));
        tap(R.id.imgPolicy);
        // The policy button opens the policy address from the string resources in a VIEW intent.
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.url_policy)), policy.getData());
    }

    @Test
    public void backAsksForARatingUntilRatedThenClosesThePanelFirst() {
        // The first back press shows the rating dialog instead of finishing.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Picking five stars closes the dialog and opens the app's store page.
        findRatingBar(dialog.getWindow().getDecorView()).setRating(5);
        assertFalse(dialog.isShowing());
        assertEquals(Uri.parse("market://details?id=com.zalnedor.filterjapan"), shadowOf(activity).getNextStartedActivity().getData());

        tap(R.id.imgEdit);
        tap(R.id.imgExposure);
        // An open tool panel is one back-stack entry, so the next back press pops it and does not
        // finish the activity.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
        // Once rated and with no panel open, back finishes without asking again.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingFromTheRateDialogFinishesTheActivity() {
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFactoryGivesEachPresetAShaderOfItsOwn() {
        Set<String> shaders = new HashSet<>();
        for (MagicFilterType type : analogjapan1_FilterTypeHelper.analogjapan1_types) {
            GPUImageFilter filter = MagicFilterFactory.initFilters(type, activity);
            shaders.add(ReflectionHelpers.<String>getField(filter, "fragmentShader"));
        }
        assertEquals(MagicFilterType.NONE, analogjapan1_FilterTypeHelper.analogjapan1_types[0]);
        // As many distinct shader sources as presets means no two presets share a shader.
        assertEquals(analogjapan1_FilterTypeHelper.analogjapan1_types.length, shaders.size());
        // NONE is the plain filter, so it carries the library's pass-through shader.
        assertTrue(shaders.contains(GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
    }

    private int drawableOf(int id) {
        // Robolectric records the resource each drawable was built from; this returns that id.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void tapPreset(int position) {
        tapRow(this.<RecyclerView>view(R.id.rcvFilter), position);
    }

    private void sendBrightness(int value) {
        activity.sendBroadcast(new Intent("broardcast_send_process").putExtra("type_edit", 2).putExtra("send_process", value));
        idle();
    }

    /**
     * Waits until the shown width-to-height ratio is within 0.05 of the target and the container
     * is visible again, then until the presets are rebuilt. A 600×200 picture matches 3.0.
     */
    private void waitForNewPicture(final float ratio) throws InterruptedException {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Bitmap shown = shown(R.id.imgShow);
                return Math.abs((float) shown.getWidth() / shown.getHeight() - ratio) < 0.05f
                        && view(R.id.containar).getVisibility() == View.VISIBLE;
            }
        });
        waitForPresets();
    }

    /**
     * PNG is lossless, so each pixel reads back as exactly the colour written.
     */
    private static File writePicture(File file, int width, int height, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Searches the dialog's view tree depth first and returns the first rating bar it finds, or
     * null if there is none.
     */
    private static RatingBar findRatingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = findRatingBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
