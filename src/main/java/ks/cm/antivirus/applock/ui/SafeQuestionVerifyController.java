/*
 * Drives the screen that checks the user's answer to the saved safe question. It inflates the
 * verify layout and shows either the text field or the month/day pickers, based on the stored
 * input mode. The question is shown either by resolving the stored key as a string resource name
 * or by showing the stored custom text. confirm hashes the entered answer and compares it with the
 * stored hash. A match returns RESULT_OK to a waiting caller or opens the password-change screen;
 * a mismatch shows an error toast and clears the text field.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.utils.PasswordHasher;

class SafeQuestionVerifyController implements SafeQuestionPage {
    final AppLockSafeQuestionActivity activity;

    SafeAnswerInput answerInput;

    public SafeQuestionVerifyController(AppLockSafeQuestionActivity activity) {
        this.activity = activity;

        answerInput = new SafeAnswerInput(this.activity);

        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.content_stub);
        viewStub.setLayoutResource(R.layout.intl_applock_safe_question_verify_view);
        viewStub.inflate();
        answerInput.initViews();

        // Written by the set screen; true means the answer was entered with the month/day pickers.
        boolean usingBirthdayQuestion = AppLockPrefs.getInstance().isUsingBirthdayQuestion();

        answerInput.showAnswer(!usingBirthdayQuestion);
        answerInput.setAnswerHint(R.string.app_lock_safe_answer_reset_hint);
        answerInput.setAnswerGravity(Gravity.CENTER);

        TextView questionText = (TextView) activity.findViewById(R.id.tv_question);

        if (questionText != null) {
            if (!usingBirthdayQuestion) {
                // Text-answer questions use a 15 dip label, and custom questions get the same size
                // below.
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }

            String questionKey = AppLockPrefs.getInstance().getSafeQuestionId();
            // A non-empty key is a string resource name, such as "app_lock_safe_question_two",
            // looked up in this app's package at runtime so the question shows in the current
            // language.
            if (!TextUtils.isEmpty(questionKey)) {
                Resources res = activity.getResources();
                int id = res.getIdentifier(questionKey, "string", activity.getApplicationContext().getPackageName());
                String questionStr = activity.getResources().getString(id);
                questionText.setText(questionStr);
            } else {
                String customQuestion = AppLockPrefs.getInstance().getSafeQuestion();
                questionText.setText(customQuestion);
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
        }
    }


    @Override
    public void confirm() {
        String answer = answerInput.getAnswer();
        if (TextUtils.isEmpty(answer)) {
            answerInput.focusAnswer();
            Toast.makeText(
                    activity,
                    R.string.app_lock_safe_question_toast_ask_Answer,
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // This match works because both screens build the answer with SafeAnswerInput.getAnswer,
        // either trimmed text or "month/day", and hash it the same way.
        if (AppLockPrefs.getInstance().getSafeQuestionAnswer().equals(PasswordHasher.hash(answer))) {
            //change pwd
            if (activity.mIsWaitingForResult) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                Intent intent = new Intent(activity, AppLockChangePasswordActivity.class);
                intent.putExtra("launch_mode", 3);
                intent.putExtra(
                        "label",
                        activity.getString(R.string.intl_applock_title));
                NetworkUtils.startActivity(activity, intent);
                activity.finish();
            }
        } else {
            //error
            Toast.makeText(activity,
                    R.string.app_lock_safe_question_toast_error,
                    Toast.LENGTH_SHORT).show();
            // Clears only the text field; when the pickers are shown, their values stay for
            // another try.
            answerInput.clearAnswer();
        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
