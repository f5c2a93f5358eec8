/*
 * Hosts the photo filter screen: an image from a bundled asset, the gallery or the camera is
 * loaded with Glide, and a worker builds one filtered thumbnail per filter type for the horizontal
 * list. Tapping a thumbnail renders that filter over the original; the seek bar sets how strongly
 * it shows through. A snapshot of that blend becomes the base, and the adjustment values that the
 * edit fragment sends back by broadcast turn into a GPU filter group applied on top. The
 * adjustment defaults in the reset paths must match the "unchanged" values tested in the
 * filter-group builder, so a fresh image renders with no adjustments.
 */
package com.zalnedor.filterjapan.analogjapan1_ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnedor.filterjapan.R;
import com.zalnedor.filterjapan.analogjapan1_adapter.analogjapan1_FilterItemAdapter;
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
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_base.GPUImage;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_base.GPUImageFilter;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_helper.FilterContext;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_helper.MagicFilterFactory;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_helper.MagicFilterType;
import com.zalnedor.filterjapan.analogjapan1_helper.analogjapan1_FilterTypeHelper;
import com.zalnedor.filterjapan.analogjapan1_model.analogjapan1_FilterItem;
import com.zalnedor.filterjapan.analogjapan1_utils.analogjapan1_MethodUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import company.librate.RateDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * The adapter calls back here through onClickItem and onClick2Item, and every button in the layout
 * shares the single onClick dispatcher.
 */
public class analogjapan1_MainActivity extends AppCompatActivity implements analogjapan1_FilterItemAdapter.onListenerFilterItem,   View.OnClickListener {
    private final static int PICK_IMAGE = 0;
    private final static int TAKE_PHOTO = 1;
    /**
     * Rebuilt by the background task each time a new image arrives: index 0 holds the unfiltered
     * thumbnail and later indices follow the filter type table from index 1 on.
     */
    private ArrayList<analogjapan1_FilterItem> analogjapan1_listEffect = new ArrayList<>();
    private analogjapan1_FilterItemAdapter analogjapan1_adapter;
    private ImageView analogjapan1_imgCamera, analogjapan1_imgGallery, analogjapan1_imgFilter, analogjapan1_imgOriginal, analogjapan1_imgBitmapFilter,
            analogjapan1_imgEdit, analogjapan1_imgExposure, analogjapan1_imgBrightness, analogjapan1_imgContrast, analogjapan1_imgSaturation,
            analogjapan1_imgSharpen, analogjapan1_imgVignette, analogjapan1_imgBlend, analogjapan1_imgShow, analogjapan1_imgSetting, analogjapan1_imgHideSeekbar,
            analogjapan1_imgShare , analogjapan1_imgPolicy,analogjapan1_imgClean, analogjapan1_imgHighlight,
            analogjapan1_imgTemperature, analogjapan1_imgOverlay, analogjapan1_imgMainOverlay;
    private TextView analogjapan1_tvSave;
    private RecyclerView analogjapan1_rcvFilter;
    /**
     * Slider values for the ten adjustments, sent to the edit fragment and updated from its
     * broadcasts; each default is exactly the value at which the filter-group builder skips that
     * adjustment, except the overlay value, which is used directly as a view alpha (0..255).
     */
    private int analogjapan1_processExposure = 50, analogjapan1_processBrightness = 50, analogjapan1_processContrast = 50,
            analogjapan1_processSaturation = 100, analogjapan1_processSharpen = 50, analogjapan1_processVignette = 0, analogjapan1_processBlend = 100,
            analogjapan1_processOverlay = 150, analogjapan1_processTemperature = 30, analogjapan1_processHighlight = 0;
    /**
     * Asset names of the chosen scratch texture and overlay image; the empty string means none
     * chosen, which the filter-group builder checks before loading an asset.
     */
    private String analogjapan1_scratchName = "", analogjapan1_overlayName = "";
    /**
     * List positions of the chosen scratch and overlay, handed back to the edit fragment so it can
     * mark the current choice; -1 stands for no selection.
     */
    private int analogjapan1_scratchPosition = -1, analogjapan1_overlayPosition = -1;
    private RelativeLayout analogjapan1_rltGetBitmap, analogjapan1_container, analogjapan1_layoutGetHeight;
    private GPUImageFilter analogjapan1_filter;
    private analogjapan1_GPUImageFilterGroup analogjapan1_filterGroup;
    /**
     * bmOriginal is the loaded image that preset filters are rendered from; bmFilter is the
     * current base for adjustments, either the original or a snapshot of the blended filter layer.
     */
    private Bitmap analogjapan1_bmOriginal, analogjapan1_bmFilter;
    /**
     * One shared renderer, reused for preset filters and the adjustment group; each use clears its
     * image before setting a new one.
     */
    private GPUImage analogjapan1_gpuImage;
    private SeekBar analogjapan1_seekBar;
    private LinearLayout analogjapan1_layoutEdit, analogjapan1_layoutSetting, analogjapan1_layoutSeekbar;
    private analogjapan1_EditFragment analogjapan1_editFragment;
    private FragmentTransaction analogjapan1_transaction;
    /**
     * Kept from the layout and mutated in place when a new image arrives, so the container is
     * resized to the image's aspect ratio.
     */
    private RelativeLayout.LayoutParams analogjapan1_paramsContainer;
    private Bundle analogjapan1_bundle;
    private Uri analogjapan1_imageUri;
    private RateDialog analogjapan1_fiveStarsDialog;
    /**
     * The three receivers carry results from the edit fragment: slider values, scratch choice and
     * overlay choice.
     */
    private BroadcastGetProgress analogjapan1_broadcastGetProgress;
    private IntentFilter analogjapan1_intentFilter;
    private BroadcastGetScratchPath analogjapan1_broadcastGetScratchPath;
    private BroadcastGetOverlayPath analogjapan1_broadcastGetOverlayPath;
    private IntentFilter analogjapan1_filterScratchName, analogjapan1_filterOverlay;
    private int screenW;

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout; it also
     * creates the receivers and intent filters that onResume registers.
     */
    private void findView() {
        analogjapan1_fiveStarsDialog = new RateDialog(analogjapan1_MainActivity.this, "", true);
        analogjapan1_broadcastGetScratchPath = new BroadcastGetScratchPath();
        analogjapan1_filterScratchName = new IntentFilter("broadcast_send_scratch");
        analogjapan1_broadcastGetProgress = new BroadcastGetProgress();
        // The action strings here must match, letter for letter, the ones the sending side uses,
        // or the broadcasts never arrive.
        analogjapan1_intentFilter = new IntentFilter("broardcast_send_process");
        analogjapan1_broadcastGetOverlayPath = new BroadcastGetOverlayPath();
        analogjapan1_filterOverlay = new IntentFilter("broadcast_send_overlay");
        analogjapan1_editFragment = new analogjapan1_EditFragment();
        analogjapan1_bundle = new Bundle();
        // Stores this activity in a static field so the filter classes can reach a Context; it is
        // set before any filter is created.
        FilterContext.context = analogjapan1_MainActivity.this;
        analogjapan1_rcvFilter = findViewById(R.id.rcvFilter);
        analogjapan1_rcvFilter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        analogjapan1_adapter = new analogjapan1_FilterItemAdapter(this, analogjapan1_MainActivity.this);
        analogjapan1_rcvFilter.setAdapter(analogjapan1_adapter);
        analogjapan1_imgHighlight = findViewById(R.id.imgHighlight);
        analogjapan1_imgTemperature = findViewById(R.id.imgTemperature);
        analogjapan1_imgClean = findViewById(R.id.imgClean);
        analogjapan1_imgMainOverlay = findViewById(R.id.imgMainOverlay);
        analogjapan1_imgOverlay = findViewById(R.id.imgOverlay);
        analogjapan1_imgShare = findViewById(R.id.imgShare);
        analogjapan1_imgPolicy = findViewById(R.id.imgPolicy);
        analogjapan1_layoutSetting = findViewById(R.id.layoutSetting);
        analogjapan1_seekBar = findViewById(R.id.seekBar);
        analogjapan1_layoutGetHeight = findViewById(R.id.layoutGetHeight);
        analogjapan1_gpuImage = new GPUImage(this);
        analogjapan1_imgOriginal = findViewById(R.id.imgOriginal);
        analogjapan1_imgBitmapFilter = findViewById(R.id.imgBitmapFilter);
        analogjapan1_imgCamera = findViewById(R.id.imgCamera);
        analogjapan1_imgGallery = findViewById(R.id.imgGallery);
        analogjapan1_tvSave = findViewById(R.id.tvSave);
        analogjapan1_imgFilter = findViewById(R.id.imgFilter);
        analogjapan1_imgEdit = findViewById(R.id.imgEdit);
        analogjapan1_imgShow = findViewById(R.id.imgShow);
        analogjapan1_rltGetBitmap = findViewById(R.id.rltGetBitMap);
        analogjapan1_container = findViewById(R.id.containar);
        // The same LayoutParams object is later edited and reassigned, so its width and height
        // track the loaded image.
        analogjapan1_paramsContainer = (RelativeLayout.LayoutParams) analogjapan1_container.getLayoutParams();
        analogjapan1_imgExposure = findViewById(R.id.imgExposure);
        analogjapan1_imgBrightness = findViewById(R.id.imgBrightness);
        analogjapan1_imgContrast = findViewById(R.id.imgContrast);
        analogjapan1_imgSaturation = findViewById(R.id.imgSaturation);
        analogjapan1_imgSharpen = findViewById(R.id.imgSharpen);
        analogjapan1_imgVignette = findViewById(R.id.imgVignette);
        analogjapan1_imgBlend = findViewById(R.id.imgBlend);
        analogjapan1_imgSetting = findViewById(R.id.imgSetting);
        analogjapan1_layoutSeekbar = findViewById(R.id.layoutSeekbar);
        analogjapan1_imgHideSeekbar = findViewById(R.id.imgHideSeekbar);
        analogjapan1_layoutEdit = findViewById(R.id.layoutEdit);
        analogjapan1_imgHighlight.setOnClickListener(this);
        analogjapan1_imgTemperature.setOnClickListener(this);
        analogjapan1_imgClean.setOnClickListener(this);
        analogjapan1_imgOverlay.setOnClickListener(this);
        analogjapan1_imgSetting.setOnClickListener(this);
        analogjapan1_imgHideSeekbar.setOnClickListener(this);
        analogjapan1_imgCamera.setOnClickListener(this);
        analogjapan1_imgGallery.setOnClickListener(this);
        analogjapan1_tvSave.setOnClickListener(this);
        analogjapan1_imgFilter.setOnClickListener(this);
        analogjapan1_imgEdit.setOnClickListener(this);
        analogjapan1_imgExposure.setOnClickListener(this);
        analogjapan1_imgBrightness.setOnClickListener(this);
        analogjapan1_imgContrast.setOnClickListener(this);
        analogjapan1_imgSaturation.setOnClickListener(this);
        analogjapan1_imgSharpen.setOnClickListener(this);
        analogjapan1_imgVignette.setOnClickListener(this);
        analogjapan1_imgBlend.setOnClickListener(this);
        analogjapan1_imgShare.setOnClickListener(this);
        analogjapan1_imgPolicy.setOnClickListener(this);
        analogjapan1_seekBar.setOnSeekBarChangeListener(seekBarChange);
        // The touch listener on this layout drives the hold-to-compare behaviour.
        analogjapan1_layoutGetHeight.setOnTouchListener(touchListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analogjapan1_activity_main);
        screenW = getResources().getDisplayMetrics().widthPixels;
        // The views must be bound first, because the Glide listener below uses the renderer and
        // overlay view that findView creates.
        findView();
        // Loads the bundled default image at start-up so the screen has a picture and filter
        // thumbnails before the user picks one.
        Glide.with(this).
                load(Uri.parse("file:///android_asset/default.png")).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Bitmap bm = ((BitmapDrawable) resource).getBitmap();
                        analogjapan1_bmOriginal = bm;
                        analogjapan1_bmFilter = bm;
                        analogjapan1_gpuImage.setImage(analogjapan1_bmOriginal);
                        analogjapan1_addEffect(bm);
                        // ImageView.setAlpha(int) takes 0..255, so 150 is the same value as the
                        // overlay default.
                        analogjapan1_imgMainOverlay.setAlpha(150);
                        return true;
                    }
                }).
                into(analogjapan1_imgShow);
    }

    /**
     * Drives how much of the preset filter layer shows over the original; the adjustment group is
     * rebuilt only when the drag ends, not on every step.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The progress is used directly as a 0..255 view alpha, so the filtered layer fades
            // over the original while dragging.
            analogjapan1_imgBitmapFilter.setAlpha(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The old drawing cache is destroyed first so getDrawingCache builds a fresh snapshot
            // at the new alpha instead of returning a stale one.
            analogjapan1_rltGetBitmap.destroyDrawingCache();
            analogjapan1_rltGetBitmap.setDrawingCacheEnabled(true);
            analogjapan1_bmFilter = analogjapan1_rltGetBitmap.getDrawingCache();
            // The snapshot becomes bmFilter, and the adjustment group is then re-applied on top of
            // it.
            analogjapan1_setFilterGroup();
        }
    };

    @Override
    public void onBackPressed() {
        // Back first shows the rating dialog until the dialog reports a rating; only then does
        // Back close the activity.
        if (!analogjapan1_fiveStarsDialog.isRate()) {
            analogjapan1_fiveStarsDialog.show();
        } else super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the current image and settings as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE && data != null) {
                Glide.with(this).
                        load(data.getData()).
                        // An animated picture is decoded as its first frame, a plain bitmap.
                        apply(RequestOptions.noAnimation()).
                        listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // As in onCreate, returning true stops Glide from filling
                                // imgOriginal; addEffect resets the settings and shows the image
                                // when its thumbnails are ready.
                                analogjapan1_addEffect(((BitmapDrawable) resource).getBitmap());
                                return true;
                            }
                        }).into(analogjapan1_imgOriginal);
            } else if (requestCode == TAKE_PHOTO) {
                Glide.with(this).
                        load(analogjapan1_imageUri).
                        // Each photo reuses the file name, so it is read afresh and not from the cache.
                        apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).
                        listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                analogjapan1_addEffect(((BitmapDrawable) resource).getBitmap());
                                return true;
                            }
                        }).into(analogjapan1_imgOriginal);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receivers have to be registered for the edit fragment's broadcasts to reach this
        // activity.
        registerReceiver(analogjapan1_broadcastGetProgress, analogjapan1_intentFilter);
        registerReceiver(analogjapan1_broadcastGetScratchPath, analogjapan1_filterScratchName);
        registerReceiver(analogjapan1_broadcastGetOverlayPath, analogjapan1_filterOverlay);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(analogjapan1_broadcastGetProgress);
        unregisterReceiver(analogjapan1_broadcastGetScratchPath);
        unregisterReceiver(analogjapan1_broadcastGetOverlayPath);
    }

    @Override
    public void onClickItem(int position, analogjapan1_FilterItem filterItem) {
        // Position 0 is the unfiltered entry, so there is no strength to set and the seek bar is
        // hidden.
        if (position == 0) analogjapan1_layoutSeekbar.setVisibility(View.GONE);
        else analogjapan1_layoutSeekbar.setVisibility(View.VISIBLE);
        analogjapan1_filter = MagicFilterFactory.initFilters(filterItem.getType(), analogjapan1_MainActivity.this);
        // Clearing first keeps the previous image or adjustment group from leaking into this
        // render.
        analogjapan1_gpuImage.deleteImage();
        analogjapan1_gpuImage.setImage(analogjapan1_bmOriginal);
        analogjapan1_gpuImage.setFilter(analogjapan1_filter);
        // The preset result goes into the layer whose alpha the seek bar controls.
        analogjapan1_imgBitmapFilter.setImageBitmap(analogjapan1_gpuImage.getBitmapWithFilterApplied());
        // A fresh snapshot of the layered view, not the raw filter output, becomes the adjustment
        // base, so the seek bar's blend carries into later adjustments.
        analogjapan1_rltGetBitmap.destroyDrawingCache();
        analogjapan1_rltGetBitmap.setDrawingCacheEnabled(true);
        analogjapan1_bmFilter = analogjapan1_rltGetBitmap.getDrawingCache();
        analogjapan1_setFilterGroup();
    }

    @Override
    public void onClick2Item(int position) {
        analogjapan1_layoutSeekbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == analogjapan1_imgCamera) {
            takePhoto();
        } else if (v == analogjapan1_imgGallery) {
            pickImageFromGallery();
        } else if (v == analogjapan1_tvSave) {
            analogjapan1_saveImage();
        } else if (v == analogjapan1_imgFilter) {
            clickFilter();
        } else if (v == analogjapan1_imgEdit) {
            clickEdit();
        } else if (v == analogjapan1_imgHideSeekbar) {
            // Each adjustment button opens the edit fragment with its type code (1 to 10) and
            // current value; the receiver maps the same codes back to fields.
            analogjapan1_layoutSeekbar.setVisibility(View.GONE);
        } else if (v == analogjapan1_imgExposure) {
            showEdit(1, analogjapan1_processExposure);
        } else if (v == analogjapan1_imgBrightness) {
            showEdit(2, analogjapan1_processBrightness);
        } else if (v == analogjapan1_imgContrast) {
            showEdit(3, analogjapan1_processContrast);
        } else if (v == analogjapan1_imgSaturation) {
            showEdit(4, analogjapan1_processSaturation);
        } else if (v == analogjapan1_imgSharpen) {
            showEdit(5, analogjapan1_processSharpen);
        } else if (v == analogjapan1_imgVignette) {
            showEdit(6, analogjapan1_processVignette);
        } else if (v == analogjapan1_imgBlend) {
            showEdit(7, analogjapan1_processBlend);
        } else if (v == analogjapan1_imgOverlay) {
            showEdit(8, analogjapan1_processOverlay);
        } else if (v == analogjapan1_imgTemperature) {
            showEdit(9, analogjapan1_processTemperature);
        } else if (v == analogjapan1_imgHighlight) {
            showEdit(10, analogjapan1_processHighlight);
        } else if (v == analogjapan1_imgSetting) {
            clickSetting();
        } else if (v == analogjapan1_imgShare) {
            // The share text is built from the app name and package name, then handed to the share
            // helper.
            String s = getString(R.string.app_name) + " is the easiest photo editor and photo filter app.\n"
                    + "Enjoy with " + getString(R.string.app_name) + "\nNOW!\nhttps://play.google.com/store/apps/details?id="
                    + getApplicationContext().getPackageName();
            analogjapan1_MethodUtils.analogjapan1_shareApp(analogjapan1_MainActivity.this, s);
        } else if (v == analogjapan1_imgPolicy) {
            Uri uri = Uri.parse(getString(R.string.url_policy));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (v == analogjapan1_imgClean) {
            clean();
        }
    }

    /**
     * Returns to the state of a freshly loaded image without rebuilding the thumbnails: the same
     * defaults as addEffect, no overlay, the original in all three layers and the first list entry
     * selected.
     */
    private void clean() {
        analogjapan1_processExposure = 50;
        analogjapan1_processBrightness = 50;
        analogjapan1_processContrast = 50;
        analogjapan1_processSaturation = 100;
        analogjapan1_processSharpen = 50;
        analogjapan1_processVignette = 0;
        analogjapan1_processBlend = 100;
        analogjapan1_scratchName = "";
        analogjapan1_scratchPosition = -1;
        analogjapan1_processOverlay = 150;
        analogjapan1_overlayName = "";
        analogjapan1_overlayPosition = -1;
        analogjapan1_processTemperature = 30;
        analogjapan1_processHighlight = 0;
        analogjapan1_imgMainOverlay.setImageBitmap(null);
        analogjapan1_imgMainOverlay.setAlpha(analogjapan1_processOverlay);
        // With every value at its default and the scratch name empty, a later setFilterGroup adds
        // no filters and just shows this bitmap.
        analogjapan1_bmFilter = analogjapan1_bmOriginal;
        analogjapan1_imgOriginal.setImageBitmap(analogjapan1_bmOriginal);
        analogjapan1_imgBitmapFilter.setImageBitmap(analogjapan1_bmOriginal);
        analogjapan1_imgShow.setImageBitmap(analogjapan1_bmOriginal);
        analogjapan1_adapter.setSelected(0);
        analogjapan1_layoutSeekbar.setVisibility(View.GONE);
    }

    /**
     * Saves what the whole container draws, so the result includes the adjustments and the overlay
     * view as shown on screen.
     */
    private void analogjapan1_saveImage() {
        // The old cache is destroyed so the saved bitmap matches the current screen and not an
        // earlier capture.
        analogjapan1_container.destroyDrawingCache();
        analogjapan1_container.setDrawingCacheEnabled(true);
        Bitmap bitmap = analogjapan1_container.getDrawingCache();
        analogjapan1_MethodUtils.analogjapan1_saveImage(analogjapan1_MainActivity.this, bitmap);
    }

    /**
     * One Bundle object is reused for every call, and the same fragment instance is given new
     * arguments each time before it replaces the frame.
     */
    private void showEdit(int type, int process) {
        analogjapan1_bundle.putInt("type_edit", type);
        analogjapan1_bundle.putInt("process", process);
        // The blend (7) and overlay (8) editors share the keys "scratch_path" and
        // "scratch_position", each filled with its own name and position.
        if (type == 7) {
            analogjapan1_bundle.putString("scratch_path", analogjapan1_scratchName);
            analogjapan1_bundle.putInt("scratch_position", analogjapan1_scratchPosition);
        }
        if (type == 8) {
            analogjapan1_bundle.putString("scratch_path", analogjapan1_overlayName);
            analogjapan1_bundle.putInt("scratch_position", analogjapan1_overlayPosition);
        }
        analogjapan1_editFragment.setArguments(analogjapan1_bundle);
        analogjapan1_transaction = getSupportFragmentManager().beginTransaction();
        analogjapan1_transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        // Added to the back stack, so Back closes the editor before reaching the rating check in
        // onBackPressed.
        analogjapan1_transaction.replace(R.id.frame, analogjapan1_editFragment).addToBackStack("").commit();
    }

    /**
     * Toggles the edit panel; opening it hides the filter list, settings and seek bar and swaps
     * the two tab icons, so only one panel is open at a time.
     */
    private void clickEdit() {
        if (analogjapan1_layoutEdit.isShown()) {
            analogjapan1_layoutEdit.setVisibility(View.GONE);
            analogjapan1_imgEdit.setBackgroundColor(Color.TRANSPARENT);
            analogjapan1_imgEdit.setImageResource(R.drawable.edit);
        } else {
            analogjapan1_imgEdit.setBackgroundColor(Color.WHITE);
            analogjapan1_imgFilter.setBackgroundColor(Color.TRANSPARENT);
            analogjapan1_imgEdit.setImageResource(R.drawable.edit_select);
            analogjapan1_imgFilter.setImageResource(R.drawable.filter);
            analogjapan1_rcvFilter.setVisibility(View.GONE);
            analogjapan1_layoutEdit.setVisibility(View.VISIBLE);
            analogjapan1_layoutSetting.setVisibility(View.GONE);
            analogjapan1_layoutSeekbar.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the settings panel the same way; while it is open, neither tab is highlighted.
     */
    private void clickSetting() {
        if (analogjapan1_layoutSetting.isShown()) {
            analogjapan1_layoutSetting.setVisibility(View.GONE);
        } else {
            analogjapan1_imgEdit.setBackgroundColor(Color.TRANSPARENT);
            analogjapan1_imgFilter.setBackgroundColor(Color.TRANSPARENT);
            analogjapan1_imgEdit.setImageResource(R.drawable.edit);
            analogjapan1_imgFilter.setImageResource(R.drawable.filter);
            analogjapan1_rcvFilter.setVisibility(View.GONE);
            analogjapan1_layoutEdit.setVisibility(View.GONE);
            analogjapan1_layoutSetting.setVisibility(View.VISIBLE);
            analogjapan1_layoutSeekbar.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the filter list; opening it scrolls to the selected filter so the current choice is
     * in view.
     */
    private void clickFilter() {
        if (analogjapan1_rcvFilter.isShown()) {
            analogjapan1_rcvFilter.setVisibility(View.GONE);
            analogjapan1_imgFilter.setBackgroundColor(Color.TRANSPARENT);
            analogjapan1_imgFilter.setImageResource(R.drawable.filter);
            analogjapan1_layoutSeekbar.setVisibility(View.GONE);
        } else {
            analogjapan1_imgEdit.setBackgroundColor(Color.TRANSPARENT);
            analogjapan1_imgFilter.setBackgroundColor(Color.WHITE);
            analogjapan1_imgEdit.setImageResource(R.drawable.edit);
            analogjapan1_imgFilter.setImageResource(R.drawable.filter_select);
            analogjapan1_rcvFilter.setVisibility(View.VISIBLE);
            analogjapan1_layoutEdit.setVisibility(View.GONE);
            analogjapan1_layoutSetting.setVisibility(View.GONE);
            analogjapan1_rcvFilter.scrollToPosition(analogjapan1_adapter.getSelected());
        }
    }

    /**
     * Pick image from Gallery
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    /**
     * Take photo from Camera
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture writes to the same fixed file, which is why the load in onActivityResult
        // skips Glide's caches.
        File photo = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // Kept in a field because the camera result intent does not return it.
        analogjapan1_imageUri = Uri.fromFile(photo);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * Takes a newly loaded image: resets every adjustment and overlay, makes a square thumbnail,
     * sizes the container to the image's aspect ratio and starts the background task that builds
     * the filter list.
     */
    private void analogjapan1_addEffect(final Bitmap bitmap) {
        analogjapan1_processExposure = 50;
        analogjapan1_processBrightness = 50;
        analogjapan1_processContrast = 50;
        analogjapan1_processSaturation = 100;
        analogjapan1_processSharpen = 50;
        analogjapan1_processVignette = 0;
        analogjapan1_processBlend = 100;
        analogjapan1_scratchName = "";
        analogjapan1_scratchPosition = -1;
        analogjapan1_processOverlay = 150;
        analogjapan1_overlayName = "";
        analogjapan1_overlayPosition = -1;
        analogjapan1_processTemperature = 30;
        analogjapan1_processHighlight = 0;
        analogjapan1_imgMainOverlay.setImageBitmap(null);
        analogjapan1_imgMainOverlay.setAlpha(analogjapan1_processOverlay);
        // Set now so the previews have a source at once; onPostExecute sets it again together with
        // the displayed views.
        analogjapan1_bmOriginal = bitmap;
        // Scale down and crop to a centered square thumbnail for the filter previews
        Bitmap icon;
        int bagi;
        // bagi is the integer shrink factor that brings the shorter side to at least 160 px: for
        // 1920x1080 it is 1080/160 = 6, giving 320x180, which is cropped from x = 160 - 90 = 70 to
        // a 180x180 square.
        if (bitmap.getWidth() > bitmap.getHeight()) bagi = bitmap.getHeight() / 160;
        else bagi = bitmap.getWidth() / 160;
        // When the shorter side is under 160 px the factor is 0, so the image is copied at full
        // size instead of dividing by zero.
        if (bagi != 0) {
            Bitmap icon2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / bagi, bitmap.getHeight() / bagi, false);
            // The square is cut from the middle of the longer side, with its edge equal to the
            // shorter side.
            if (icon2.getWidth() >= icon2.getHeight()) {
                icon = Bitmap.createBitmap(
                        icon2,
                        icon2.getWidth() / 2 - icon2.getHeight() / 2,
                        0,
                        icon2.getHeight(),
                        icon2.getHeight()
                );
            } else {
                icon = Bitmap.createBitmap(
                        icon2,
                        0,
                        icon2.getHeight() / 2 - icon2.getWidth() / 2,
                        icon2.getWidth(),
                        icon2.getWidth()
                );
            }
        } else {
            Bitmap icon2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            if (icon2.getWidth() >= icon2.getHeight()) {
                icon = Bitmap.createBitmap(
                        icon2,
                        icon2.getWidth() / 2 - icon2.getHeight() / 2,
                        0,
                        icon2.getHeight(),
                        icon2.getHeight()
                );
            } else {
                icon = Bitmap.createBitmap(
                        icon2,
                        0,
                        icon2.getHeight() / 2 - icon2.getWidth() / 2,
                        icon2.getWidth(),
                        icon2.getWidth()
                );
            }
        }
        // Landscape or square images fill the screen width, and height = screen width × h / w; a
        // 4000x3000 image on a 1080 px wide screen gives 810 px.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            analogjapan1_paramsContainer.width = getResources().getDisplayMetrics().widthPixels;
            analogjapan1_paramsContainer.height = getResources().getDisplayMetrics().widthPixels * bitmap.getHeight() / bitmap.getWidth();
            analogjapan1_container.setLayoutParams(analogjapan1_paramsContainer);
        } else {
            // Portrait images need the available area's measured size, so the sizing is posted to
            // run after layout has given that view its width and height.
            analogjapan1_layoutGetHeight.post(new Runnable() {
                @Override
                public void run() {
                    int w = analogjapan1_layoutGetHeight.getWidth();
                    int h = analogjapan1_layoutGetHeight.getHeight();
                    // If the image is wider in proportion than the area, it fits the width. In a
                    // 1080x1500 area, a 3000x4000 image: 3000*1500/1080 = 4166 > 4000, so width
                    // 1080 and height 1440.
                    if (bitmap.getHeight() < bitmap.getWidth() * h / w) {
                        analogjapan1_paramsContainer.width = getResources().getDisplayMetrics().widthPixels;
                        analogjapan1_paramsContainer.height = getResources().getDisplayMetrics().widthPixels * bitmap.getHeight() / bitmap.getWidth();
                        analogjapan1_container.setLayoutParams(analogjapan1_paramsContainer);
                    } else {
                        // Otherwise it fits the height: a 1000x3000 image in that area gets height
                        // 1500 and width 1000*1500/3000 = 500.
                        analogjapan1_paramsContainer.height = h;
                        analogjapan1_paramsContainer.width = bitmap.getWidth() * h / bitmap.getHeight();
                        analogjapan1_container.setLayoutParams(analogjapan1_paramsContainer);
                    }
                }
            });
        }

        // The thumbnail is params[0] for the previews and the full image is params[1], which comes
        // back unchanged to onPostExecute.
        new AddBitMapFilter(analogjapan1_MainActivity.this).execute(icon, bitmap);
    }

    //Set AddBitMap for Filter
    class AddBitMapFilter extends AsyncTask<Bitmap, String, Bitmap> {
        /**
         * A modal dialog that cannot be cancelled blocks input while thumbnails are rebuilt, and
         * the container stays invisible until the new image is placed.
         */
        private ProgressDialog dialog;
        private Context context;

        public AddBitMapFilter(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            analogjapan1_container.setVisibility(View.INVISIBLE);
            // An open filter list is hidden while its thumbnails are rebuilt and shown again after.
            if (analogjapan1_rcvFilter.getVisibility() == View.VISIBLE) analogjapan1_rcvFilter.setVisibility(View.INVISIBLE);
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            analogjapan1_listEffect.clear();
            // The first entry is the thumbnail itself under the NONE type, so list position 0
            // always means no filter.
            analogjapan1_listEffect.add(new analogjapan1_FilterItem(
                    params[0],
                    MagicFilterType.NONE,
                    getString(analogjapan1_FilterTypeHelper.FilterType2Name(MagicFilterType.NONE))
            ));
            final MagicFilterType[] types = analogjapan1_FilterTypeHelper.analogjapan1_types;
            // The loop starts at 1 because the unfiltered entry was already added; entry i of the
            // list matches types[i].
            for (int i = 1; i < types.length; i++) {
                MagicFilterType type = types[i];
                analogjapan1_FilterItem filterItem = new analogjapan1_FilterItem(type);
                GPUImage gpuImagePreset = new GPUImage(analogjapan1_MainActivity.this);
                gpuImagePreset.setImage(params[0]);
                gpuImagePreset.setFilter(MagicFilterFactory.initFilters(type, analogjapan1_MainActivity.this));
                Bitmap bitmapFilter = gpuImagePreset.getBitmapWithFilterApplied();
                // Each preset renderer's image is released once its bitmap is taken.
                gpuImagePreset.deleteImage();
                filterItem.setBitmap(bitmapFilter);
                filterItem.setName(getString(analogjapan1_FilterTypeHelper.FilterType2Name(type)));
                analogjapan1_listEffect.add(filterItem);
            }
            return params[1];
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Both bases are reset to the new image, so the first adjustment or filter choice
            // starts from it.
            analogjapan1_bmFilter = bitmap;
            analogjapan1_bmOriginal = bitmap;
            analogjapan1_imgOriginal.setImageBitmap(bitmap);
            analogjapan1_imgBitmapFilter.setImageBitmap(bitmap);
            analogjapan1_imgShow.setImageBitmap(bitmap);
            dialog.dismiss();
            // The list is handed over only after the worker has finished filling it, and selection
            // goes back to entry 0 to match the unfiltered view.
            analogjapan1_adapter.setListFilterItem(analogjapan1_listEffect);
            analogjapan1_container.setVisibility(View.VISIBLE);
            // Only a list hidden by onPreExecute is shown again; a closed list stays closed.
            if (analogjapan1_rcvFilter.getVisibility() == View.INVISIBLE) analogjapan1_rcvFilter.setVisibility(View.VISIBLE);
            analogjapan1_layoutSeekbar.setVisibility(View.GONE);
            analogjapan1_adapter.setSelected(0);
        }
    }

    /**
     * Builds a new group from the current slider values and renders it over bmFilter into imgShow;
     * values at their defaults add nothing, and an empty group just shows bmFilter.
     */
    private void analogjapan1_setFilterGroup() {
        analogjapan1_filterGroup = new analogjapan1_GPUImageFilterGroup();
        // Each slider value goes into a fixed formula; filters are added in this order:
        // brightness, contrast, exposure, saturation, sharpen, vignette, blend, white balance,
        // highlight.
        if (analogjapan1_processBrightness != 50) {
            // Centred on 50: a value of 75 gives 0.75 - 0.5 = 0.25, and 20 gives -0.3.
            float fBr = ((float) analogjapan1_processBrightness) / 100 - 0.5f;
            analogjapan1_filterGroup.addFilter(new GPUImageBrightnessFilter(fBr));
        }
        if (analogjapan1_processContrast != 50) {
            // A value of 80 gives 0.8 + 0.5 = 1.3, and 50, which gives 1.0, is skipped.
            float fCt = ((float) analogjapan1_processContrast) / 100 + 0.5f;
            analogjapan1_filterGroup.addFilter(new GPUImageContrastFilter(fCt));
        }
        if (analogjapan1_processExposure != 50) {
            float fEx = ((float) analogjapan1_processExposure) / 100 - 0.5f;
            analogjapan1_filterGroup.addFilter(new GPUImageExposureFilter(fEx));
        }
        if (analogjapan1_processSaturation != 100) {
            // Plain ratio to 100: a value of 40 gives 0.4, and 100, which gives 1.0, is skipped.
            float fSa = ((float) analogjapan1_processSaturation) / 100;
            analogjapan1_filterGroup.addFilter(new GPUImageSaturationFilter(fSa));
        }
        if (analogjapan1_processSharpen != 50) {
            // Maps 0..100 onto -1..1: 100 gives 1.0, 0 gives -1.0, and 50 gives 0, which is
            // skipped.
            float fSha = ((float) analogjapan1_processSharpen) / 50 - 1f;
            analogjapan1_filterGroup.addFilter(new GPUImageSharpenFilter(fSha));
        }
        if (analogjapan1_processVignette != 0) {
            // The value scales the inner edge inward from 0.75 with a black colour at the centre
            // (0.5, 0.5): 40 gives 40*75/10000 = 0.3, so the vignette runs from 0.45 to 0.75.
            float fVi = (float) analogjapan1_processVignette * 75 / 10000;
            analogjapan1_filterGroup.addFilter(new analogjapan1_GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.75f - fVi, 0.75f));
        }

        // A scratch texture applies only once one is chosen; its asset is loaded and drawn at the
        // blend strength onto a new ARGB bitmap used as the screen-blend input.
        if (!analogjapan1_scratchName.equals("")) {
            Bitmap bitmap = analogjapan1_MethodUtils.analogjapan1_getImageFromAssetsFile(analogjapan1_MainActivity.this, analogjapan1_scratchName);
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint p = new Paint();
            // Converts the 0..100 blend value to a 0..255 paint alpha: 60 gives 60*255/100 = 153,
            // and 100 gives full opacity.
            p.setAlpha(analogjapan1_processBlend * 255 / 100);
            canvas.drawBitmap(bitmap, 0, 0, p);
            analogjapan1_GPUImageScreenBlendFilter blendFilter = new analogjapan1_GPUImageScreenBlendFilter();
            blendFilter.setBitmap(result);
            analogjapan1_filterGroup.addFilter(blendFilter);
        }
        if (analogjapan1_processTemperature != 30) {
            // Whole-number maths before widening: a value of 50 gives 50*100 + 2000 = 7000, and
            // the default 30 (which would give 5000) is skipped.
            float fTem = analogjapan1_processTemperature * 100 + 2000;
            analogjapan1_filterGroup.addFilter(new GPUImageWhiteBalanceFilter(fTem, 0.0f));
        }
        if (analogjapan1_processHighlight != 0) {
            // Float division keeps fractions: 40 gives 0.4, so the second argument is 0.6.
            float fH = analogjapan1_processHighlight / 100f;
            analogjapan1_filterGroup.addFilter(new GPUImageHighlightShadowFilter(0, 1f - fH));
        }
        // The renderer is cleared and given bmFilter each time, so the adjustments are always
        // rebuilt from the current base and never stacked on an already-adjusted result.
        if (analogjapan1_filterGroup.getSize() > 0) {
            analogjapan1_gpuImage.deleteImage();
            analogjapan1_gpuImage.setImage(analogjapan1_bmFilter);
            analogjapan1_gpuImage.setFilter(analogjapan1_filterGroup);
            analogjapan1_imgShow.setImageBitmap(analogjapan1_gpuImage.getBitmapWithFilterApplied());
        } else {
            analogjapan1_imgShow.setImageBitmap(analogjapan1_bmFilter);
        }
    }

    //Get Process
    class BroadcastGetProgress extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type gives -1, which matches no case, so no value changes but the group is
            // still rebuilt.
            int type = intent.getIntExtra("type_edit", -1);
            int p = intent.getIntExtra("send_process", 0);
            // The type codes are the ones showEdit sends to the fragment: 1 exposure through 10
            // highlight.
            switch (type) {
                case 1:
                    analogjapan1_processExposure = p;
                    break;
                case 2:
                    analogjapan1_processBrightness = p;

                    break;
                case 3:
                    analogjapan1_processContrast = p;
                    break;
                case 4:
                    analogjapan1_processSaturation = p;
                    break;
                case 5:
                    analogjapan1_processSharpen = p;
                    break;
                case 6:
                    analogjapan1_processVignette = p;
                    break;
                case 7:
                    analogjapan1_processBlend = p;
                    break;
                case 8:
                    analogjapan1_processOverlay = p;
                    // The overlay value is not a filter; it sets the overlay view's 0..255 alpha
                    // directly.
                    analogjapan1_imgMainOverlay.setAlpha(analogjapan1_processOverlay);
                    break;
                case 9:
                    analogjapan1_processTemperature = p;
                    break;
                case 10:
                    analogjapan1_processHighlight = p;
                    break;
            }
            // Every value update redraws the image with the whole group rebuilt from all current
            // values.
            analogjapan1_setFilterGroup();
        }
    }

    //Get scratch string
    class BroadcastGetScratchPath extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The scratch name feeds the blend filter, so the image is redrawn immediately.
            analogjapan1_scratchName = intent.getStringExtra("scratch_path");
            analogjapan1_scratchPosition = intent.getIntExtra("scratch_position", -1);
            analogjapan1_setFilterGroup();
        }
    }

    //Get Overlay string
    class BroadcastGetOverlayPath extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The overlay lives in its own view above the image, so choosing one only swaps that
            // view's bitmap and needs no filter rebuild.
            analogjapan1_overlayName = intent.getStringExtra("overlay_path");
            analogjapan1_overlayPosition = intent.getIntExtra("overlay_position", -1);
            analogjapan1_imgMainOverlay.setImageBitmap(analogjapan1_MethodUtils.analogjapan1_getImageFromAssetsFile(analogjapan1_MainActivity.this, analogjapan1_overlayName));
        }
    }

    /**
     * Press-and-hold comparison: while the finger is down, the filtered, adjusted and overlay
     * layers are hidden, and they come back on release.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                analogjapan1_imgBitmapFilter.setVisibility(View.GONE);
                analogjapan1_imgShow.setVisibility(View.GONE);
                analogjapan1_imgMainOverlay.setVisibility(View.GONE);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                analogjapan1_imgBitmapFilter.setVisibility(View.VISIBLE);
                analogjapan1_imgShow.setVisibility(View.VISIBLE);
                analogjapan1_imgMainOverlay.setVisibility(View.VISIBLE);
            }
            // Returning true keeps the gesture, so the later ACTION_UP is delivered to this
            // listener and the layers are shown again.
            return true;
        }
    };
}
