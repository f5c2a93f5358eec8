package com.zalnedor.filterjapan;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalnedor.filterjapan.analogjapan1_helper.analogjapan1_FilterTypeHelper;
import com.zalnedor.filterjapan.analogjapan1_ui.analogjapan1_MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts the launcher activity as a phone would and waits until the bundled picture is shown and
 * the preset thumbnails are built.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ActivityHarness {
    protected analogjapan1_MainActivity activity;

    @Before
    public void startApp() throws InterruptedException {
        activity = Robolectric.buildActivity(analogjapan1_MainActivity.class).setup().get();
        waitForPresets();
    }

    /** Waits until the preset list is rebuilt for the picture and the picture is shown again. */
    protected void waitForPresets() throws InterruptedException {
        final RecyclerView presets = view(R.id.rcvFilter);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return presets.getAdapter().getItemCount() == analogjapan1_FilterTypeHelper.analogjapan1_types.length
                        && view(R.id.containar).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void tap(int id) {
        view(id).performClick();
        idle();
    }

    /** Taps a row of a list, laid out wide enough to hold every row. */
    protected static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected <T> T field(String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    protected Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
    }
}
