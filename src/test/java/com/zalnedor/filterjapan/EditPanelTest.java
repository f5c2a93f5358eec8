/*
 * Drives the edit panel inside the running activity. A test opens a tool by tapping the edit bar
 * and a tool button, then moves the panel's seek bar through the bar's own listener. Values can
 * also arrive as broadcasts that carry a tool number and a bar value, which is how the neutral and
 * changed values are fed in. The checks read the panel's labels, the activity's private fields and
 * its filter group: what the chain holds, which snapshot bitmap is shown, and what exit and OK
 * leave behind.
 */
package com.zalnedor.filterjapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_GPUImageFilterGroup;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_GPUImageVignetteFilter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust.GPUImageBrightnessFilter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust.GPUImageContrastFilter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust.GPUImageExposureFilter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust.GPUImageHighlightShadowFilter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust.GPUImageSaturationFilter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust.GPUImageSharpenFilter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust.GPUImageWhiteBalanceFilter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_GPUImageScreenBlendFilter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The edit panel (analogjapan1_EditFragment) as the activity opens it, and the adjustment chain
 * that its values rebuild.
 */
public class EditPanelTest extends ActivityHarness {

    @Test
    public void anAdjustmentReachesTheChainExitRevertsItAndOkKeepsIt() {
        // A freshly opened adjustment shows its name and reads 0%.
        open(R.id.imgBrightness);
        assertEquals("Brightness", text(R.id.tvNameEdit));
        assertEquals("0%", text(R.id.tvProgress));
        // On this centred scale, 80 reads 30% because it is 30 steps from the middle value of 50.
        release(80);
        assertEquals("30%", text(R.id.tvProgress));
        List<GPUImageFilter> chain = chain();
        assertEquals(1, chain.size());
        assertTrue(chain.get(0) instanceof GPUImageBrightnessFilter);
        // The snapshot is the picture as it stood before this adjustment. The shown result must be
        // a different bitmap of the same width.
        Bitmap snapshot = field("analogjapan1_bmFilter");
        Bitmap result = shown(R.id.imgShow);
        assertNotSame(snapshot, result);
        assertEquals(snapshot.getWidth(), result.getWidth());
        // Exit pops the panel, empties the chain and puts the very same snapshot object back on
        // screen.
        tapInPanel(R.id.imgExit);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, chain().size());
        assertSame(snapshot, shown(R.id.imgShow));

        open(R.id.imgContrast);
        release(70);
        // OK also pops the panel, but the contrast filter stays first in the chain.
        tapInPanel(R.id.imgOk);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(chain().get(0) instanceof GPUImageContrastFilter);
    }

    @Test
    public void theChainHoldsAFilterOnlyForValuesAwayFromTheirNeutralOnes() {
        // Each pair is a tool number and that tool's neutral bar value. Each one alone must leave
        // the chain empty and the shown picture identical to the snapshot.
        int[][] neutral = {{1, 50}, {2, 50}, {3, 50}, {4, 100}, {5, 50}, {6, 0}, {7, 100}, {9, 30}, {10, 0}};
        for (int[] value : neutral) {
            send(value[0], value[1]);
            assertEquals(0, chain().size());
            assertSame(field("analogjapan1_bmFilter"), shown(R.id.imgShow));
        }
        // Eight tools are moved off neutral; tool 7 is not among them. That is why exactly eight
        // filters follow.
        int[][] changed = {{1, 70}, {2, 80}, {3, 80}, {4, 40}, {5, 75}, {6, 40}, {9, 50}, {10, 40}};
        for (int[] value : changed) {
            send(value[0], value[1]);
        }
        List<GPUImageFilter> chain = chain();
        assertEquals(8, chain.size());
        // The chain is ordered by filter kind, not by the order the values were sent. Each entry's
        // private field is read by reflection after its class is checked.
        assertEquals(0.3f, value(chain.get(0), GPUImageBrightnessFilter.class, "brightness"), 1e-6);
        assertEquals(1.3f, value(chain.get(1), GPUImageContrastFilter.class, "contrast"), 1e-6);
        assertEquals(0.2f, value(chain.get(2), GPUImageExposureFilter.class, "exposure"), 1e-6);
        assertEquals(0.4f, value(chain.get(3), GPUImageSaturationFilter.class, "saturation"), 1e-6);
        assertEquals(0.5f, value(chain.get(4), GPUImageSharpenFilter.class, "sharpness"), 1e-6);
        assertEquals(0.45f, value(chain.get(5), analogjapan1_GPUImageVignetteFilter.class, "vignetteStart"), 1e-6);
        // The figures fit 5000K at the neutral 30 and 100K per step: 50 gives 5000 + 20 × 100 =
        // 7000.
        assertEquals(7000f, value(chain.get(6), GPUImageWhiteBalanceFilter.class, "temperature"), 1e-3);
        assertEquals(0.6f, value(chain.get(7), GPUImageHighlightShadowFilter.class, "highlights"), 1e-6);
    }

    @Test
    public void thePanelLabelsTheCentredPlainAndKelvinKinds() {
        open(R.id.imgSaturation);
        assertEquals("0%", text(R.id.tvProgress));
        // Saturation is centred on 100, so 150 reads 50%.
        release(150);
        assertEquals("50%", text(R.id.tvProgress));
        tapInPanel(R.id.imgOk);
        open(R.id.imgVignette);
        // Vignette is a plain scale, so the bar value 40 reads as 40%.
        release(40);
        assertEquals("40%", text(R.id.tvProgress));
        tapInPanel(R.id.imgOk);
        open(R.id.imgTemperature);
        // The temperature label is in kelvin. On the same 100K steps from 5000K at 30, the value
        // 45 gives 5000 + 15 × 100 = 6500K.
        assertEquals("5000K", text(R.id.tvProgress));
        release(45);
        assertEquals("6500K", text(R.id.tvProgress));
    }

    @Test
    public void aScratchIsScreenBlendedAtTheBarsStrengthUntilExit() {
        open(R.id.imgBlend);
        // The blend tool lists two scratch textures in the panel's own list.
        RecyclerView list = panel().findViewById(R.id.rcvScratch);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(list, 0);
        assertEquals("scratches/scratches/dust.png", field("analogjapan1_scratchName"));
        // At full strength the texture's centre pixel is fully opaque.
        assertEquals(255, alphaAtCentre(blendTexture()));
        release(40);
        Bitmap texture = blendTexture();
        assertEquals(480, texture.getWidth());
        // After a release at 40, the alpha is 255 × 40 / 100 = 102, and the texture matches the
        // picture's 480 px width.
        assertEquals(102, alphaAtCentre(texture));
        tapInPanel(R.id.imgExit);
        // Exit clears the scratch name to empty and removes the blend from the chain.
        assertEquals("", field("analogjapan1_scratchName"));
        assertEquals(0, chain().size());
    }

    @Test
    public void anOverlayLiesOverThePictureAtTheBarsAlphaUntilExit() {
        open(R.id.imgOverlay);
        RecyclerView list = panel().findViewById(R.id.rcvScratch);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 picks an overlay, which lies on its own view at the picture's width.
        tapRow(list, 1);
        assertEquals(480, shown(R.id.imgMainOverlay).getWidth());
        release(60);
        // The bar value becomes the overlay view's image alpha unchanged.
        assertEquals(60, ((ImageView) view(R.id.imgMainOverlay)).getImageAlpha());
        tapInPanel(R.id.imgExit);
        assertNull(shown(R.id.imgMainOverlay));
        // Exit removes the overlay image and sets the alpha back to 150.
        assertEquals(150, ((ImageView) view(R.id.imgMainOverlay)).getImageAlpha());
    }

    /**
     * Taps the edit button only while its bar is hidden, because a second tap would close that bar
     * before the tool button is reached.
     */
    private void open(int button) {
        if (!view(R.id.layoutEdit).isShown()) {
            tap(R.id.imgEdit);
        }
        tap(button);
    }

    /**
     * The panel is the fragment placed in the frame container, and all panel views are looked up
     * in it.
     */
    private View panel() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    private String text(int id) {
        return ((TextView) panel().findViewById(id)).getText().toString();
    }

    private void tapInPanel(int id) {
        panel().findViewById(id).performClick();
        idle();
    }

    /** Moves the panel's bar as a finger would and lets go. */
    private void release(int progress) {
        // Calls the bar's listener directly with fromUser true, then ends the touch. This is the
        // sequence a finger produces.
        SeekBar bar = panel().findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    private void send(int type, int value) {
        // Sends the tool number and value as broadcast extras. The idle that follows lets the main
        // looper deliver the broadcast.
        activity.sendBroadcast(new Intent("broardcast_send_process").putExtra("type_edit", type).putExtra("send_process", value));
        idle();
    }

    private List<GPUImageFilter> chain() {
        // Reads the activity's private filter group by reflection and returns its live filter
        // list.
        return ((analogjapan1_GPUImageFilterGroup) field("analogjapan1_filterGroup")).getFilters();
    }

    private Bitmap blendTexture() {
        List<GPUImageFilter> chain = chain();
        // Requires the chain to hold only the screen blend, then returns the texture set on it.
        assertEquals(1, chain.size());
        return ((analogjapan1_GPUImageScreenBlendFilter) chain.get(0)).getBitmap();
    }

    private static int alphaAtCentre(Bitmap texture) {
        // The unsigned shift keeps only the top byte of the ARGB pixel, its alpha. For example,
        // 0x66FFFFFF gives 0x66, which is 102.
        return texture.getPixel(texture.getWidth() / 2, texture.getHeight() / 2) >>> 24;
    }

    private static float value(GPUImageFilter filter, Class<?> type, String name) {
        assertTrue(type.isInstance(filter));
        return ReflectionHelpers.<Float>getField(filter, name);
    }
}
