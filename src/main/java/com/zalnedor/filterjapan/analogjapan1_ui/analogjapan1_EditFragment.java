/*
 * Edits one image adjustment, chosen by the "type_edit" argument, and reports each change to the
 * host activity by broadcast intents instead of by return values. onCreateView reads the
 * arguments, findViews binds the views and builds the adapters and the three reusable intents, and
 * setupEdit sets the slider range, the title and, for types 7 and 8, a horizontal picker list.
 * Releasing the slider broadcasts the current value, and tapping a picker item broadcasts its path
 * and position. Exit broadcasts the starting value and path again before popping the back stack,
 * so the host returns to its earlier state; OK pops without sending anything.
 */
package com.zalnedor.filterjapan.analogjapan1_ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnedor.filterjapan.R;
import com.zalnedor.filterjapan.analogjapan1_adapter.analogjapan1_OverlayAdapter;
import com.zalnedor.filterjapan.analogjapan1_adapter.analogjapan1_ScratchAdapter;

/**
 * Serves as the item click listener for both adapters, though only one of them is ever attached to
 * the list, picked by type 7 (scratch) or 8 (overlay).
 */
public class analogjapan1_EditFragment extends Fragment implements analogjapan1_ScratchAdapter.OnClickListener, analogjapan1_OverlayAdapter.OnClickListener {
    /**
     * analogjapan1_process tracks the live slider value, while analogjapan1_processDefault keeps
     * the value from the arguments so exit can send it back unchanged.
     */
    private int analogjapan1_type, analogjapan1_process = 0, analogjapan1_processDefault = 0;
    /**
     * pathOld is the path passed in at open and pathNew the last one picked; both stay empty for
     * types other than 7 and 8, so exit finds them equal and sends no picker broadcast.
     */
    private String analogjapan1_pathOld = "", analogjapan1_pathNew = "";
    /**
     * Stays -1 unless the arguments supply a picker position for types 7 or 8.
     */
    private int analogjapan1_position = -1;
    private ImageView analogjapan1_imgExit, analogjapan1_imgOk;
    private SeekBar analogjapan1_seekBar;
    private TextView analogjapan1_tvNameEdit, analogjapan1_tvProgress;
    private RecyclerView analogjapan1_rcvScratch;
    private analogjapan1_ScratchAdapter analogjapan1_scratchAdapter;
    private analogjapan1_OverlayAdapter analogjapan1_overlayAdapter;
    /**
     * Each intent is built once and reused, so every putExtra replaces the value under the same
     * key before the next send.
     */
    private Intent analogjapan1_intent, analogjapan1_intentScratch, analogjapan1_intentOverlay;
    private LinearLayout ll;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void findViews(View view) {
        ll = view.findViewById(R.id.ll);
        // Consume clicks so they don't reach the views underneath
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        analogjapan1_tvProgress = view.findViewById(R.id.tvProgress);
        analogjapan1_rcvScratch = view.findViewById(R.id.rcvScratch);
        analogjapan1_seekBar = view.findViewById(R.id.seekBar);
        analogjapan1_imgExit = view.findViewById(R.id.imgExit);
        analogjapan1_tvNameEdit = view.findViewById(R.id.tvNameEdit);
        analogjapan1_imgOk = view.findViewById(R.id.imgOk);

        // Both adapters are built whatever the type, and both take this fragment as their click
        // callback.
        analogjapan1_scratchAdapter = new analogjapan1_ScratchAdapter(getActivity(), this);
        analogjapan1_overlayAdapter = new analogjapan1_OverlayAdapter(getActivity(), this);
        analogjapan1_imgExit.setOnClickListener(onClickListener);
        analogjapan1_imgOk.setOnClickListener(onClickListener);
        // The action strings are used exactly as written, including their spelling, and a receiver
        // gets these intents only if it registers the same action.
        analogjapan1_intent = new Intent("broardcast_send_process");
        analogjapan1_intentScratch = new Intent("broadcast_send_scratch");
        analogjapan1_intentOverlay = new Intent("broadcast_send_overlay");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.analogjapan1_fragment_edit, container, false);
        // The arguments bundle must be present; a missing int key reads as 0, and "process" seeds
        // both the live value and the value that exit restores.
        analogjapan1_type = getArguments().getInt("type_edit");
        analogjapan1_process = getArguments().getInt("process");
        analogjapan1_processDefault = getArguments().getInt("process");
        // Only the picker types read a path and position; every other type keeps the empty paths
        // and -1.
        if (analogjapan1_type == 7 || analogjapan1_type == 8) {
            analogjapan1_pathNew = analogjapan1_pathOld = getArguments().getString("scratch_path");
            analogjapan1_position = getArguments().getInt("scratch_position");
        }

        // findViews has to run first, because the listener setup and setupEdit both use the views
        // it binds.
        findViews(view);
        analogjapan1_seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        setupEdit();
        return view;
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the stored value; the setProgress calls posted by setupEdit
            // arrive with fromUser false and are ignored here.
            if (fromUser) {
                analogjapan1_process = progress;
                switch (analogjapan1_type) {
                    case 1:
                        // Types 1, 2, 3 and 5 show a value centred on 50, so progress 30 reads
                        // "-20%" and progress 80 reads "30%".
                        analogjapan1_tvProgress.setText((analogjapan1_process - 50) + "%");
                        break;
                    case 2:
                        analogjapan1_tvProgress.setText((analogjapan1_process - 50) + "%");
                        break;
                    case 3:
                        analogjapan1_tvProgress.setText((analogjapan1_process - 50) + "%");
                        break;
                    case 4:
                        // Saturation spans 0..200 and is centred on 100, so progress 150 reads
                        // "50%".
                        analogjapan1_tvProgress.setText((analogjapan1_process - 100) + "%");
                        break;
                    case 5:
                        analogjapan1_tvProgress.setText((analogjapan1_process - 50) + "%");
                        break;
                    case 6:
                        analogjapan1_tvProgress.setText(analogjapan1_process + "%");
                        break;
                    case 9:
                        // Temperature maps progress 0..80 onto 2000..10000K; for example progress
                        // 45 gives 45*100+2000 = 6500K.
                        analogjapan1_tvProgress.setText((progress * 100 + 2000) + "K");
                        break;
                    // Types 7 and 8 have no case because their text label is hidden.
                    case 10:
                        analogjapan1_tvProgress.setText(analogjapan1_process + "%");
                        break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The value is broadcast only when the drag ends, not on every step, together with the
            // type so the receiver knows which adjustment it applies to.
            analogjapan1_intent.putExtra("send_process", analogjapan1_process);
            analogjapan1_intent.putExtra("type_edit", analogjapan1_type);
            getActivity().sendBroadcast(analogjapan1_intent);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are compared by identity against the ones bound in findViews.
            if (view == analogjapan1_imgExit) {
                // Cancel: restore the original values before leaving
                if (analogjapan1_process != analogjapan1_processDefault) {
                    // The original value is sent only if a drag changed it, so an untouched slider
                    // triggers no broadcast.
                    analogjapan1_intent.putExtra("send_process", analogjapan1_processDefault);
                    analogjapan1_intent.putExtra("type_edit", analogjapan1_type);
                    getActivity().sendBroadcast(analogjapan1_intent);
                }
                if (analogjapan1_type == 7) {
                    // The original picker item is broadcast again only when a different one was
                    // tapped; for a type 7 fragment only the scratch intent is used.
                    if (!analogjapan1_pathOld.equals(analogjapan1_pathNew)) {
                        analogjapan1_intentScratch.putExtra("scratch_path", analogjapan1_pathOld);
                        analogjapan1_intentScratch.putExtra("scratch_position", analogjapan1_position);
                        getActivity().sendBroadcast(analogjapan1_intentScratch);
                    }
                }
                // The overlay case mirrors the scratch one but uses the overlay intent and its own
                // extra keys.
                if (analogjapan1_type == 8) {
                    if (!analogjapan1_pathOld.equals(analogjapan1_pathNew)) {
                        analogjapan1_intentOverlay.putExtra("overlay_path", analogjapan1_pathOld);
                        analogjapan1_intentOverlay.putExtra("overlay_position", analogjapan1_position);
                        getActivity().sendBroadcast(analogjapan1_intentOverlay);
                    }
                }
                getFragmentManager().popBackStack();
            } else if (view == analogjapan1_imgOk) {
                // OK sends nothing because each change was already broadcast when it was made.
                getFragmentManager().popBackStack();
            }
        }
    };

    /**
     * For every type, the title and label are set right away, while setProgress is posted to the
     * UI thread so it runs after onCreateView has returned the view.
     */
    private void setupEdit() {
        switch (analogjapan1_type) {
            case 1:
                analogjapan1_seekBar.setMax(100);
                // Uses the same centred mapping as the drag handler, so the label at open matches
                // the label shown during a drag.
                analogjapan1_tvProgress.setText((analogjapan1_process - 50) + "%");
                analogjapan1_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_seekBar.setProgress(analogjapan1_process);
                    }
                });
                analogjapan1_tvNameEdit.setText("Exposure");
                break;
            case 2:
                analogjapan1_seekBar.setMax(100);
                analogjapan1_tvProgress.setText((analogjapan1_process - 50) + "%");
                analogjapan1_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_seekBar.setProgress(analogjapan1_process);
                    }
                });
                analogjapan1_tvNameEdit.setText("Brightness");
                break;
            case 3:
                analogjapan1_seekBar.setMax(100);
                analogjapan1_tvProgress.setText((analogjapan1_process - 50) + "%");
                analogjapan1_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_seekBar.setProgress(analogjapan1_process);
                    }
                });
                analogjapan1_tvNameEdit.setText("Contrast");
                break;
            case 4:
                analogjapan1_seekBar.setMax(200);
                // The 0..200 range with centre 100 matches the saturation case in
                // onProgressChanged.
                analogjapan1_tvProgress.setText((analogjapan1_process - 100) + "%");
                analogjapan1_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_seekBar.setProgress(analogjapan1_process);
                    }
                });
                analogjapan1_tvNameEdit.setText("Saturation");
                break;
            case 5:
                analogjapan1_seekBar.setMax(100);
                analogjapan1_tvProgress.setText((analogjapan1_process - 50) + "%");
                analogjapan1_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_seekBar.setProgress(analogjapan1_process);
                    }
                });
                analogjapan1_tvNameEdit.setText("Sharpen");
                break;
            case 6:
                analogjapan1_seekBar.setMax(100);
                analogjapan1_tvProgress.setText(analogjapan1_process + "%");
                analogjapan1_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // Moving to 50 first means the next call changes the value whenever
                        // process is not 50; neither call reaches the stored value because
                        // fromUser is false.
                        analogjapan1_seekBar.setProgress(50);
                        analogjapan1_seekBar.setProgress(analogjapan1_process);
                    }
                });
                analogjapan1_tvNameEdit.setText("Vignette");
                break;
            case 9:
                analogjapan1_seekBar.setMax(80);
                // Computes the label from the stored value with the same Kelvin formula as the
                // drag handler, e.g. process 0 shows 2000K.
                analogjapan1_tvProgress.setText((analogjapan1_process * 100 + 2000) + "K");
                analogjapan1_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_seekBar.setProgress(analogjapan1_process);
                    }
                });
                analogjapan1_tvNameEdit.setText("Temperature");
                break;
            case 10:
                analogjapan1_seekBar.setMax(100);
                analogjapan1_tvProgress.setText(analogjapan1_process + "%");
                analogjapan1_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_seekBar.setProgress(50);
                        analogjapan1_seekBar.setProgress(analogjapan1_process);
                    }
                });
                analogjapan1_tvNameEdit.setText("Highlight");
                break;
            case 7:
                // Picker types hide the numeric label and show the list, and that list is shared
                // between the scratch and overlay adapters.
                analogjapan1_tvProgress.setVisibility(View.GONE);
                analogjapan1_rcvScratch.setVisibility(View.VISIBLE);
                analogjapan1_rcvScratch.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                analogjapan1_rcvScratch.setAdapter(analogjapan1_scratchAdapter);
                // The incoming position is marked as selected, and the scroll is posted so it
                // happens once the list has its layout manager and adapter.
                analogjapan1_scratchAdapter.setSelected(analogjapan1_position);
                analogjapan1_rcvScratch.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_rcvScratch.scrollToPosition(analogjapan1_position);
                    }
                });
                // The slider is still set to 0..100 here, and releasing it broadcasts the value
                // with type 7 like any other adjustment.
                analogjapan1_seekBar.setMax(100);
                analogjapan1_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_seekBar.setProgress(analogjapan1_process);
                    }
                });
                analogjapan1_tvNameEdit.setText("Scratch");
                break;
            case 8:
                analogjapan1_tvProgress.setVisibility(View.GONE);
                analogjapan1_rcvScratch.setVisibility(View.VISIBLE);
                analogjapan1_rcvScratch.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                analogjapan1_rcvScratch.setAdapter(analogjapan1_overlayAdapter);
                // As in the scratch case, the overlay item at the incoming position is marked
                // selected and then scrolled into view.
                analogjapan1_overlayAdapter.setSelected(analogjapan1_position);
                analogjapan1_rcvScratch.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_rcvScratch.scrollToPosition(analogjapan1_position);
                    }
                });
                analogjapan1_seekBar.setMax(100);
                analogjapan1_seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        analogjapan1_seekBar.setProgress(analogjapan1_process);
                    }
                });
                analogjapan1_tvNameEdit.setText("Overlay");
                break;
        }
    }

    @Override
    public void onClickItemScratch(int position, String path) {
        // pathNew is recorded so that exit can tell whether the selection changed; the choice is
        // broadcast at once, so the host can apply it before OK is pressed.
        analogjapan1_pathNew = path;
        analogjapan1_intentScratch.putExtra("scratch_path", path);
        analogjapan1_intentScratch.putExtra("scratch_position", position);
        getActivity().sendBroadcast(analogjapan1_intentScratch);
    }

    @Override
    public void onClickItemOverlay(int position, String path) {
        // Same as onClickItemScratch, but for the overlay broadcast and its own extra keys.
        analogjapan1_pathNew = path;
        analogjapan1_intentOverlay.putExtra("overlay_path", path);
        analogjapan1_intentOverlay.putExtra("overlay_position", position);
        getActivity().sendBroadcast(analogjapan1_intentOverlay);
    }
}
