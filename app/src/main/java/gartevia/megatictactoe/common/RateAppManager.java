/*
 * Decides when to ask the user to rate the app and runs a chain of dialogs for it.
 * shouldAskForRating rules out users who rated, declined, or were already asked MAX_RATE_REQUESTS
 * times, then checks the launch count. requestRating shows the first dialog and increments the
 * stored request count. A yes there opens the rating dialog, which can launch the store page; a no
 * opens the feedback dialog and sets the never-ask flag. Each choice and cancellation is logged
 * through UsageLogger.
 */
package gartevia.megatictactoe.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.models.AppSettings;
import gartevia.megatictactoe.models.UsageLogger;

public class RateAppManager {

    /**
     * Only an exact match triggers the first prompt, so a user already past 5 launches waits for
     * the next multiple of PROMT_EVERY_LAUNCHES_COUNT.
     */
    private static final int MIN_APP_LAUNCHES_BEFORE_PROMPT = 5;
    private static final int MIN_ONLINE_GAMES_BEFORE_PROMPT = 10;
    private static final int MIN_ONLINE_WINS_PRECENT = 20;
    private static final int MAX_ONLINE_ERRORS_PRECENT = 10;
    private static final int MAX_RATE_REQUESTS = 5;
    private static final int PROMT_EVERY_LAUNCHES_COUNT = 10;

    public static boolean shouldAskForRating(Activity activityContext) {
        // Either flag stops prompting for good: the rated flag is set when the user agrees to
        // rate, the never-ask flag when they answer no in the first dialog.
        if (AppSettings.getDidUserRate(activityContext) || AppSettings.getNeverAskForRate(activityContext)) {
            return false;
        }

        if (AppSettings.getRateRequestsCount(activityContext) >= MAX_RATE_REQUESTS) {
            return false;
        }

        return qualifiedForRating(activityContext);
    }

    private static boolean qualifiedForRating(Activity activityContext) {
        int launches = AppSettings.getNumberOfAppLanuches(activityContext);

        // Launches 5, 10 and 20 qualify, while 7 and 15 do not; the launches > 0 check keeps a
        // count of zero from passing as a multiple of 10.
        return (launches == MIN_APP_LAUNCHES_BEFORE_PROMPT || //qualified to first prompt
                (launches > 0 && launches % PROMT_EVERY_LAUNCHES_COUNT == 0)); //qualified to next prompts
    }

    /**
     * The request is counted as soon as the dialog is shown, before any answer, so a cancelled
     * prompt still uses up one of the MAX_RATE_REQUESTS.
     */
    public static void requestRating(Activity activityContext) {
        EnjoyAppDialogFragment dFrag = new EnjoyAppDialogFragment();
        dFrag.show(activityContext.getFragmentManager(), null);
        AppSettings.setRateRequestsCount(activityContext, AppSettings.getRateRequestsCount(activityContext) + 1);
        UsageLogger.LogEnjoyAppDialogDisplayed(activityContext);
    }

    public static class EnjoyAppDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes moves on to the store-rating dialog; the negative button shows the
                    // feedback dialog and stops all future prompts.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        new RateAppManager.RateAppDialogFragment().show(getActivity().getFragmentManager(), null);
                    } else {
                        new RateAppManager.RequestFeedbackDialogFragment().show(getActivity().getFragmentManager(), null);
                        AppSettings.setNeverAskForRate(getActivity(), true);
                    }

                    dialog.dismiss();
                }
            };

            return new AlertDialog.Builder(this.getActivity())
                    .setMessage(getString(R.string.RateQuestionLabel1, getString(R.string.app_name)))
                    .setPositiveButton(R.string.RateYesLabel, dialogClickListener)
                    .setNegativeButton(R.string.NotReallyLabel, dialogClickListener)
                    .create();
        }

        /**
         * Cancelling only logs and sets no flag, so the user can be asked again on a later
         * qualifying launch.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            UsageLogger.LogEnjoyAppCanceled(getActivity());
        }
    }

    public static class RateAppDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = getActivity();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The rated flag is saved before the store launch, so prompting stops even
                        // when no store app exists and the launch fails.
                        AppSettings.setDidUserRate(activity, true);
                        UsageLogger.LogRateClick(activity);
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                        rateIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                        try {
                            startActivity(rateIntent);
                        } catch (ActivityNotFoundException ex) {
                            // No app store on the device: there is nothing to open.
                        }
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        // At the cap the button reads NoThanksLabel, so the click is logged as
                        // never, otherwise as later; nothing is saved here because the cap already
                        // blocks further prompts.
                        if (AppSettings.getRateRequestsCount(getActivity()) >= MAX_RATE_REQUESTS) {
                            UsageLogger.LogRateNeverClick(activity);
                        } else {
                            UsageLogger.LogRateLaterClick(activity);
                        }
                    }

                    dialog.dismiss();
                }
            };

            // Because requestRating increments the count before this dialog appears, the prompt
            // that brings the count to MAX_RATE_REQUESTS already shows the no-thanks label.
            int possibleAnswer = R.string.MaybeLaterLabel;
            if (AppSettings.getRateRequestsCount(getActivity()) >= MAX_RATE_REQUESTS) {
                possibleAnswer = R.string.NoThanksLabel;
            }

            return new AlertDialog.Builder(this.getActivity())
                    .setMessage(R.string.RateQuestionLabel3)
                    .setPositiveButton(R.string.OkSureLabel, dialogClickListener)
                    .setNegativeButton(possibleAnswer, dialogClickListener)
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            UsageLogger.LogRateCancled(getActivity());
        }
    }

    public static class RequestFeedbackDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        UsageLogger.LogRateFeedbackYes(getActivity());
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
                        // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and
                        // the subject and body are URI-encoded so their spaces survive in the
                        // query string.
                        emailIntent.setData(Uri.parse("mailto:feedback@app-support.example" + "?subject=" + Uri.encode("Feedback for Mega Tic Tac Toe Online") + "&body=" + Uri.encode("Tell us how we can improve.")));
                        try {
                            startActivity(emailIntent);
                        } catch (ActivityNotFoundException ex) {
                            // No email app on the device: there is nothing to open.
                        }
                    } else {
                        UsageLogger.LogRateFeedbackNo(getActivity());
                    }

                    dialog.dismiss();
                }
            };

            return new AlertDialog.Builder(this.getActivity())
                    .setMessage(R.string.FeedbackRequest)
                    .setPositiveButton(R.string.OkSureLabel, dialogClickListener)
                    .setNegativeButton(R.string.NoThanksLabel, dialogClickListener)
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            UsageLogger.LogRateFeedbackCanceled(getActivity());
        }
    }
}
