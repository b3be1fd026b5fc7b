/*
 * Drives the screen where the user picks a safe question and records its answer. The constructor
 * inflates the set layout into the activity's content stub before any view lookup, then starts on
 * question zero answered through the month/day pickers. A lazily built popup lists seven
 * questions. Choosing one updates the label, the answer input mode and selectedQuestionKey; the
 * seventh row leaves the key empty to mark a typed custom question. confirm validates both fields,
 * writes the question, its key, the input mode and the hashed answer to AppLockPrefs, then leaves
 * in a way that depends on how the activity was opened.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.applockconfig.SplashRecommendMapper;
import ks.cm.antivirus.utils.PasswordHasher;

class SafeQuestionSetController implements SafeQuestionPage {
    final AppLockSafeQuestionActivity activity;

    TextView questionText;
    private EditText questionEdit;
    /**
     * Stays null until the menu button is first pressed; toggleMenu creates it then and reuses it
     * afterwards.
     */
    PopupWindow menuWindow;

    SafeAnswerInput answerInput;

    /**
     * Holds the string resource name of the chosen fixed question, which the verify screen
     * resolves back to text, or "" for a custom question.
     */
    String selectedQuestionKey;

    public SafeQuestionSetController(AppLockSafeQuestionActivity activity) {
        this.activity = activity;

        menuWindow = null;

        answerInput = new SafeAnswerInput(this.activity);

        selectedQuestionKey = "app_lock_safe_question_zero";

        // The stub must be inflated first, because the lookups below and answerInput.initViews
        // find views that exist only in this layout.
        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.content_stub);
        viewStub.setLayoutResource(R.layout.intl_applock_safe_question_set_view);
        viewStub.inflate();

        questionText = (TextView) activity.findViewById(R.id.tv_question);
        questionEdit = (EditText) activity.findViewById(R.id.et_question);


        answerInput.initViews();
        // Matches the default key: question zero is answered with the date pickers, not the text
        // field.
        answerInput.showAnswer(false);
        answerInput.setAnswerHint(R.string.app_lock_safe_answer_hint);
        answerInput.setAnswerGravity(Gravity.LEFT);
        // Lets the picker touch listener start recording touches on this screen; the verify screen
        // never turns it on.
        answerInput.setTouchEnabled(true);

        setQuestionEditVisible(false);


        View menuBtn = activity.findViewById(R.id.btn_question_menu);
        menuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });

    }


    @Override
    public void confirm() {
        String questionTextStr = null;

        // an empty key means the user typed a custom question
        if (selectedQuestionKey.equals("")) {
            questionTextStr = questionEdit.getText().toString().trim();
        } else {
            questionTextStr = questionText.getText().toString().trim();
        }

        // Each failed check shows a toast and sets the activity's mHasClickDone back to false
        // before returning, so nothing is saved.
        if (TextUtils.isEmpty(questionTextStr)) {
            questionEdit.requestFocus();
            Toast.makeText(activity,
                    R.string.app_lock_safe_question_toast_ask_Question,
                    Toast.LENGTH_SHORT).show();
            activity.mHasClickDone = false;
            return;
        }
        String answer = answerInput.getAnswer();
        if (TextUtils.isEmpty(answer)) {
            answerInput.focusAnswer();
            Toast.makeText(
                    activity,
                    R.string.app_lock_safe_question_toast_ask_Answer,
                    Toast.LENGTH_SHORT)
                    .show();
            activity.mHasClickDone = false;
            return;
        }

        // Reports action 150 only when the screen was opened from a recommendation and the splash
        // mode is other than -1.
        if (activity.bFromRecommend && activity.mSplashRecommendMode != -1) {
            AppLockReporter.reportAppLockAction(0, 150,
                    "", "", false, SplashRecommendMapper.toReportSource(activity.mSplashRecommendMode), 1);
        }

        // The pickers being visible means question zero is in use; this stored flag tells the
        // verify screen which input to show.
        boolean usingBirthdayQuestion = !answerInput.isAnswerShown();

        AppLockPrefs.getInstance().setUsingBirthdayQuestion(usingBirthdayQuestion);
        AppLockPrefs.getInstance().setSafeQuestionId(selectedQuestionKey);
        AppLockPrefs.getInstance().setSafeQuestion(questionTextStr);
        // Only the hash of the answer is stored; the verify screen hashes the new input the same
        // way and compares the two.
        AppLockPrefs.getInstance().setSafeQuestionAnswer(PasswordHasher.hash(answer));

        AppLockPrefs.getInstance().setSafeQuestionSet(true);
        // A recommend-opened screen returns RESULT_OK, and one opened from settings or
        // forgot-password simply finishes. Otherwise the pending next intent, if any, is started
        // while this activity stays open, and any launch failure is ignored.
        if (activity.bFromRecommend) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (activity.bFromSetting || activity.bFromForgotPW) {
            activity.finish();
        } else {
            try {
                if (activity.mIntentNext != null) {
                    activity.startActivity(activity.mIntentNext);
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Does nothing while the activity is finishing, so no popup is shown over a closing window.
     */
    final void toggleMenu() {
        if (activity.isFinishing()) {
            return;
        }

        if (menuWindow == null) {
            createMenu();
        }

        if (menuWindow.isShowing()) {
            // Focus is dropped before dismissing and granted again only after showing, so the
            // popup takes key events, such as the menu and back handling below, only while it is
            // visible.
            menuWindow.setFocusable(false);
            menuWindow.dismiss();
        } else {
            View v = activity.findViewById(R.id.btn_question_menu);
            menuWindow.showAsDropDown(v, 0, 0);
            menuWindow.setFocusable(true);
        }
    }

    public void createMenu() {
        LayoutInflater menuInflater;
        menuInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View menuView = menuInflater.inflate(
                R.layout.applock_menu_question_layout, null);
        // The last argument makes the window focusable from the start, which the key listener
        // below needs in order to receive events.
        menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuWindow.setBackgroundDrawable(null);
        menuWindow.setAnimationStyle(R.style.menushow);
        menuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        menuView.setFocusableInTouchMode(true);
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the menu root without being handled by a list row closes
                // the popup and is consumed.
                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
                return true;
            }
        });

        menuView.setOnKeyListener(new View.OnKeyListener() {
            // Debounce state for the menu key, kept per popup instance.
            private long lastMenuKeyTime = 0;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                long currTime = System.currentTimeMillis();
                boolean result = false;

                if (keyCode == KeyEvent.KEYCODE_MENU
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Menu presses less than 200 ms apart are ignored, and every press updates the
                    // stored time. Presses at 1000, 1150 and 1300 ms therefore close the menu only
                    // on the first, because each later gap is 150 ms.
                    if (lastMenuKeyTime == 0
                            || currTime - lastMenuKeyTime > 200) {

                        if (menuWindow.isShowing()) {
                            menuWindow.dismiss();
                        }
                    }
                    lastMenuKeyTime = currTime;
                    // The menu key is always consumed. A back press closes the popup but returns
                    // false, leaving the key for other handlers.
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (menuWindow.isShowing()) {
                        menuWindow.dismiss();
                    }
                }
                return result;
            }
        });

        ListView list = (ListView) menuView
                .findViewById(R.id.menu_applock_layout);


        // Seven fixed rows, positions 0 to 6, each bound to the matching question string. getItem
        // returns null and getItemId returns 0, so a row is identified only by its position.
        list.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return 7;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // Reuses a recycled row when one is given; the parent is passed only for layout
                // params, not attached.
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(
                            R.layout.applock_question_item, parent, false);
                }
                TextView textView = (TextView) view.findViewById(R.id.menu_item_question_text);

                switch (position) {
                case 0:
                    textView.setText(R.string.app_lock_safe_question_zero);
                    break;
                case 1:
                    textView.setText(R.string.app_lock_safe_question_one);
                    break;
                case 2:
                    textView.setText(R.string.app_lock_safe_question_two);
                    break;
                case 3:
                    textView.setText(R.string.app_lock_safe_question_three);
                    break;
                case 4:
                    textView.setText(R.string.app_lock_safe_question_four);
                    break;
                case 5:
                    textView.setText(R.string.app_lock_safe_question_five);
                    break;
                case 6:
                    textView.setText(R.string.app_lock_safe_question_six);
                    break;
                }
                return view;
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // Clears the text answer whenever a row is picked, so text typed for another
                // question is not kept; the pickers keep their values.
                answerInput.clearAnswer();

                // Stays "" for position 6, which confirm reads as a custom question.
                String selectedQuestionKeyNew = "";

                switch (position) {
                case 0:
                    questionText.setText(R.string.app_lock_safe_question_zero);
                    setQuestionEditVisible(false);
                    answerInput.showAnswer(false);
                    selectedQuestionKeyNew = "app_lock_safe_question_zero";
                    break;
                case 1:
                    questionText.setText(R.string.app_lock_safe_question_one);
                    setQuestionEditVisible(false);
                    answerInput.showAnswer(true);
                    selectedQuestionKeyNew = "app_lock_safe_question_one";
                    break;
                case 2:
                    questionText.setText(R.string.app_lock_safe_question_two);
                    setQuestionEditVisible(false);
                    answerInput.showAnswer(true);
                    selectedQuestionKeyNew = "app_lock_safe_question_two";
                    break;
                case 3:
                    questionText.setText(R.string.app_lock_safe_question_three);
                    setQuestionEditVisible(false);
                    answerInput.showAnswer(true);
                    selectedQuestionKeyNew = "app_lock_safe_question_three";
                    break;
                case 4:
                    questionText.setText(R.string.app_lock_safe_question_four);
                    setQuestionEditVisible(false);
                    answerInput.showAnswer(true);
                    selectedQuestionKeyNew = "app_lock_safe_question_four";
                    break;
                case 5:
                    questionText.setText(R.string.app_lock_safe_question_five);
                    setQuestionEditVisible(false);
                    answerInput.showAnswer(true);
                    selectedQuestionKeyNew = "app_lock_safe_question_five";
                    break;
                // Custom question: the typed field replaces the label, which keeps its previous
                // text hidden underneath. The case falls through to default with the key still "".
                case 6:
                    setQuestionEditVisible(true);
                    answerInput.showAnswer(true);
                default:
                    break;
                }
                // Reports action 151 only when the pick actually changes the key and the splash
                // mode is not -1; picking the same row again reports nothing.
                if (!selectedQuestionKey.equals(selectedQuestionKeyNew)) {
                    if (activity.mSplashRecommendMode != -1) {
                        AppLockReporter.reportAppLockAction(0, 151,
                                "", "", false, SplashRecommendMapper.toReportSource(activity.mSplashRecommendMode), 1);
                    }
                }
                selectedQuestionKey = selectedQuestionKeyNew;

                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
            }
        });

        menuWindow.update();
    }

    /**
     * The label becomes INVISIBLE rather than GONE while the edit field shows, so it still takes
     * up its layout space; hiding the edit field uses GONE.
     */
    final void setQuestionEditVisible(boolean visible) {
        if (visible) {
            questionEdit.setVisibility(View.VISIBLE);
            questionEdit.requestFocus();
            questionEdit.setFocusableInTouchMode(true);
            questionText.setVisibility(View.INVISIBLE);
        } else {
            questionEdit.setVisibility(View.GONE);
            questionText.setVisibility(View.VISIBLE);
        }
    }

}
