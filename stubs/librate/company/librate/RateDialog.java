/*
 * Stand-in for company.librate.RateDialog, a rate-this-app dialog library that no registry here
 * serves: a small working replacement written from its one caller. show() asks for a star rating;
 * rating records it in SharedPreferences and opens the app's store page. The dialog can also leave
 * the app (it finishes the activity) or be cancelled. isRate() says whether the user has rated.
 */
package company.librate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class RateDialog {
    private static final String PREFS = "company.librate";
    private static final String KEY_RATED = "rated";

    private final Context context;
    private final String message;
    private final boolean exitButton;

    /**
     * @param message    the question to ask; empty asks the default one
     * @param exitButton whether the dialog offers to leave the app
     */
    public RateDialog(Context context, String message, boolean exitButton) {
        this.context = context;
        this.message = message;
        this.exitButton = exitButton;
    }

    public boolean isRate() {
        return prefs().getBoolean(KEY_RATED, false);
    }

    public void show() {
        final RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1);
        LinearLayout frame = new LinearLayout(context);
        frame.setGravity(Gravity.CENTER);
        frame.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage(message.isEmpty() ? "Do you enjoy the app? Please give it your stars." : message)
                .setView(frame)
                .setNegativeButton("Cancel", null);
        if (exitButton && context instanceof Activity) {
            builder.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                }
            });
        }
        final AlertDialog dialog = builder.create();
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                prefs().edit().putBoolean(KEY_RATED, true).apply();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
