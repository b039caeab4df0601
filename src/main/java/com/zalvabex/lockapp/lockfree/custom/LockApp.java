/*
 * Builds a four-digit passcode keypad in code and runs the entry flow for checking, creating,
 * changing or removing the passcode stored through MyShare. init lays out the keys, the dot row,
 * the prompt and an app icon with its label, and each key's id, given in creation order by
 * initImage, is what onClick switches on. Digits go through addNum into pass, update mirrors pass
 * into the dots and the OK key's alpha, and outcomes go out through the PassResult given to
 * setPassResult, which must be set before any key that reports is pressed. setStatus picks the
 * mode: in START_PASS a fourth digit triggers the check at once, while the other modes wait for
 * OK.
 */
package com.zalvabex.lockapp.lockfree.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvabex.lockapp.lockfree.R;
import com.zalvabex.lockapp.lockfree.utils.MyShare;

public class LockApp extends RelativeLayout implements View.OnClickListener {
    /**
     * Modes for status: START_PASS checks an entry against the stored passcode, NEW_PASS sets one
     * with a confirm step, CHANGE_PASS checks the old one and then sets a new one, and DEL_PASS
     * checks and then clears it. In onClick any other value takes the DEL_PASS path.
     */
    public static final int START_PASS = 0;
    public static final int NEW_PASS = 1;
    public static final int CHANGE_PASS = 2;
    public static final int DEL_PASS = 3;

    private TextView tvApp;
    /**
     * Digits typed so far, at most four; addNum caps the length and reset empties it.
     */
    private StringBuilder pass;
    /**
     * One indicator per digit slot; update shows the first pass.length() of them.
     */
    private View[] dots = new View[4];
    private ImageView imOk, imApp;
    private TextView tv, tvForgot;
    private PassResult passResult;
    private int status = START_PASS;
    /**
     * Holds the first entry of the two-step new-passcode flow in NEW_PASS and in the second phase
     * of CHANGE_PASS; null until an entry is taken.
     */
    private String firstPass;
    /**
     * Counts wrong full entries in START_PASS; the shown code only ever increments it.
     */
    private int countError = 0;
    /**
     * Next view id handed out by initImage, starting at 50. The case labels 50 to 62 in onClick
     * depend on this start value and on the order of the initImage calls in init.
     */
    private int count = 50;

    public void setPassResult(PassResult passResult) {
        this.passResult = passResult;
    }

    /**
     * Changes only the prompt text. Any digits already typed and any first entry held in firstPass
     * stay as they are.
     */
    public void setStatus(int status) {
        this.status = status;
        if (tv != null) {
            if (status == NEW_PASS) {
                tv.setText(R.string.enter_new_passcode);
            } else if (status == CHANGE_PASS || status == DEL_PASS) {
                tv.setText(R.string.enter_passcode);
            } else {
                tv.setText("");
            }
        }
        // Only NEW_PASS hides the forgot link; other modes leave its visibility as it was.
        if (status == NEW_PASS) {
            tvForgot.setVisibility(GONE);
        }
    }

    /**
     * Replaces the icon512 image and the app name that init puts above the prompt.
     */
    public void setApp(Drawable d, String s) {
        imApp.setImageDrawable(d);
        tvApp.setText(s);
    }

    public LockApp(Context context) {
        super(context);
        init();
    }

    public LockApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LockApp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pass = new StringBuilder();
        // Key unit is a quarter of the screen width in pixels, and every key is size wide and size
        // / 2 tall. For a 1080 px wide screen, size is 270, keys are 270 x 135, and the three key
        // columns take 810 px.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        ImageView imBack = initImage(R.drawable.ic_back);
        imBack.setPadding(size / 8, size / 8, size / 8, size / 8);
        LayoutParams layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        // The back key is pinned bottom-right with a right margin of size / 2, and the rest of the
        // keypad is placed relative to it. Three columns of size plus that margin leave size / 2
        // free on the left, which centres the grid.
        layoutParams.setMargins(0, size / 16, size / 2, size / 4);
        addView(imBack, layoutParams);

        // The right column (OK, 9, 6, 3) stacks upward with ABOVE and ALIGN_RIGHT on the back key.
        // The middle and left keys take each row's height from the right-column key and sit
        // LEFT_OF OK or LEFT_OF 0.
        imOk = initImage(R.drawable.nr_ok);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, imBack.getId());
        layoutParams.addRule(ALIGN_RIGHT, imBack.getId());
        layoutParams.setMargins(0, size / 16, 0, 0);
        addView(imOk, layoutParams);

        ImageView im0 = initImage(R.drawable.nr_0);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, imBack.getId());
        layoutParams.addRule(LEFT_OF, imOk.getId());
        addView(im0, layoutParams);

        // Delete sits left of 0, so the bottom key row reads delete, 0, OK. The rows above read 7
        // 8 9, then 4 5 6, then 1 2 3.
        ImageView imDel = initImage(R.drawable.nr_back);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, imBack.getId());
        layoutParams.addRule(LEFT_OF, im0.getId());
        addView(imDel, layoutParams);

        // The forgot link spans the delete and 0 columns under that row and ends level with the
        // back key's bottom; onClick recognises it by id 567.
        tvForgot = new TextView(getContext());
        tvForgot.setId(567);
        tvForgot.setOnClickListener(this);
        tvForgot.setGravity(Gravity.CENTER);
        tvForgot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvForgot.setText(R.string.forgot_password);
        tvForgot.setTextColor(Color.BLACK);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(BELOW, imDel.getId());
        layoutParams.addRule(ALIGN_START, imDel.getId());
        layoutParams.addRule(ALIGN_END, im0.getId());
        layoutParams.addRule(ALIGN_BOTTOM, imBack.getId());
        addView(tvForgot, layoutParams);

        ImageView im9 = initImage(R.drawable.nr_9);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, imOk.getId());
        layoutParams.addRule(ALIGN_RIGHT, imBack.getId());
        layoutParams.setMargins(0, size / 16, 0, 0);
        addView(im9, layoutParams);


        ImageView im8 = initImage(R.drawable.nr_8);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, imOk.getId());
        layoutParams.addRule(LEFT_OF, imOk.getId());
        addView(im8, layoutParams);

        ImageView im7 = initImage(R.drawable.nr_7);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, imOk.getId());
        layoutParams.addRule(LEFT_OF, im0.getId());
        addView(im7, layoutParams);


        ImageView im6 = initImage(R.drawable.nr_6);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, im9.getId());
        layoutParams.addRule(ALIGN_RIGHT, imBack.getId());
        layoutParams.setMargins(0, size / 16, 0, 0);
        addView(im6, layoutParams);


        ImageView im5 = initImage(R.drawable.nr_5);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, im9.getId());
        layoutParams.addRule(LEFT_OF, imOk.getId());
        addView(im5, layoutParams);

        ImageView im4 = initImage(R.drawable.nr_4);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, im9.getId());
        layoutParams.addRule(LEFT_OF, im0.getId());
        addView(im4, layoutParams);


        ImageView im3 = initImage(R.drawable.nr_3);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, im6.getId());
        layoutParams.addRule(ALIGN_RIGHT, imBack.getId());
        // The 3 key gets a larger top margin (size / 4) than the other right-column keys (size /
        // 16), spacing the keypad away from the dot row above it.
        layoutParams.setMargins(0, size / 4, 0, 0);
        addView(im3, layoutParams);


        ImageView im2 = initImage(R.drawable.nr_2);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, im6.getId());
        layoutParams.addRule(LEFT_OF, imOk.getId());
        addView(im2, layoutParams);

        ImageView im1 = initImage(R.drawable.nr_1);
        layoutParams = new LayoutParams(size, size / 2);
        layoutParams.addRule(ABOVE, im6.getId());
        layoutParams.addRule(LEFT_OF, im0.getId());
        addView(im1, layoutParams);


        // Strip holding the four digit dots, placed above the top key row. Its id 70 lets tv be
        // laid out above it and stays clear of the key ids 50 to 62.
        LinearLayout ll = new LinearLayout(getContext());
        ll.setId(70);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundResource(R.drawable.bg_ll);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, size / 2);
        layoutParams.setMargins(size / 8, size / 8, size / 8, 0);
        layoutParams.addRule(ABOVE, im3.getId());
        addView(ll, layoutParams);

        // Dots start GONE, so the strip looks empty until update shows one per typed digit.
        for (int i = 0; i < 4; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.bg_view_pass);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size / 9, size / 9);
            params.setMargins(size / 16, 0, size / 16, 0);
            ll.addView(view, params);
            view.setVisibility(GONE);
            dots[i] = view;
        }

        // Prompt line above the dots. setStatus, onClick and addNum all write it, and CHANGE_PASS
        // reads it back to know which phase it is in.
        tv = new TextView(getContext());
        tv.setId(1012);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#333333"));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(ABOVE, ll.getId());
        addView(tv, layoutParams);

        // status still holds START_PASS during construction, so the prompt starts empty until
        // setStatus is called.
        if (status == NEW_PASS) {
            tv.setText(R.string.enter_new_passcode);
        } else if (status == CHANGE_PASS || status == DEL_PASS) {
            tv.setText(R.string.enter_passcode);
        } else {
            tv.setText("");
        }

        // OK starts dimmed; update gives it full alpha only while four digits are entered.
        imOk.setAlpha(.3f);

        // Fills the space above the prompt with the app icon and its name, which setApp can
        // replace.
        RelativeLayout rl = new RelativeLayout(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ABOVE, tv.getId());
        addView(rl, layoutParams);

        imApp = new ImageView(getContext());
        imApp.setId(1013);
        imApp.setImageResource(R.drawable.icon512);
        layoutParams = new LayoutParams(size * 4 / 5, size * 4 / 5);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.setMargins(0, size / 4, 0 ,0);
        rl.addView(imApp, layoutParams);

        tvApp = new TextView(getContext());
        tvApp.setText(getResources().getString(R.string.app_name));
        tvApp.setGravity(Gravity.CENTER_HORIZONTAL);
        tvApp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvApp.setTextColor(Color.parseColor("#333333"));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(BELOW, imApp.getId());
        layoutParams.setMargins(size / 2, size / 8, size / 2, 0);
        rl.addView(tvApp, layoutParams);
    }

    /**
     * Creates a key with the sel_tran background and registers it with onClick. Ids are
     * consecutive from count, so init gives: back 50, OK 51, 0 52, delete 53, 9 54, 8 55, 7 56, 6
     * 57, 5 58, 4 59, 3 60, 2 61, 1 62.
     */
    private ImageView initImage(int res) {
        ImageView im = new ImageView(getContext());
        im.setBackgroundResource(R.drawable.sel_tran);
        im.setId(count);
        im.setImageResource(res);
        im.setOnClickListener(this);
        count++;
        return im;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 567:
                passResult.onForgot();
                break;
            // Back key clears the prompt and the digits before telling the listener the entry was
            // cancelled.
            case 50:
                tv.setText("");
                reset();
                update();
                passResult.onCancel();
                break;
            case 51:
                // OK does nothing until four digits are entered.
                if (pass.length() == 4) {
                    if (status == START_PASS) {
                        if (pass.toString().equals(MyShare.getPass(getContext()))) {
                            passResult.onDone();
                        } else {
                            tv.setText(R.string.try_again);
                        }
                    } else if (status == NEW_PASS) {
                        // Two-step entry. The first entry is kept in firstPass and the second must
                        // match it. After a mismatch firstPass still holds the first entry, so the
                        // next try is compared with that same value.
                        if (firstPass == null) {
                            firstPass = pass.toString();
                            tv.setText(R.string.confirm);
                        } else if (firstPass.equals(pass.toString())) {
                            MyShare.putPass(getContext(), firstPass);
                            passResult.onDone();
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.error_pass), Toast.LENGTH_SHORT).show();
                        }
                    } else if (status == CHANGE_PASS) {
                        // The CHANGE_PASS phase is read from the prompt. It shows enter_passcode
                        // until the old passcode matches; after that it shows enter_new_passcode,
                        // and later entries go to the new-passcode steps below.
                        if (tv.getText().toString().equals(getContext().getString(R.string.enter_passcode))) {
                            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                                tv.setText(getContext().getString(R.string.enter_new_passcode));
                            } else {
                                Toast.makeText(getContext(), getContext().getString(R.string.error_pass), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Same two-step confirm as NEW_PASS, with the first entry kept in
                            // firstPass.
                            if (firstPass == null) {
                                firstPass = pass.toString();
                                tv.setText(R.string.confirm);
                            } else if (firstPass.equals(pass.toString())) {
                                MyShare.putPass(getContext(), firstPass);
                                passResult.onDone();
                            } else {
                                Toast.makeText(getContext(), getContext().getString(R.string.error_pass), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A matching entry overwrites the stored passcode with an empty string
                        // before reporting done.
                        if (pass.toString().equals(MyShare.getPass(getContext()))) {
                            MyShare.putPass(getContext(), "");
                            passResult.onDone();
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.error_pass), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Every OK with four digits ends by clearing the digits, whether the step
                    // matched, failed or moved on to a confirm step.
                    reset();
                    update();
                }
                break;
            case 52:
                addNum(0);
                break;
            case 53:
                // Delete removes the last digit and does nothing on an empty entry.
                if (pass.length() > 0) {
                    pass.delete(pass.length() - 1, pass.length());
                    update();
                }
                break;
            case 54:
                addNum(9);
                break;
            case 55:
                addNum(8);
                break;
            case 56:
                addNum(7);
                break;
            case 57:
                addNum(6);
                break;
            case 58:
                addNum(5);
                break;
            case 59:
                addNum(4);
                break;
            case 60:
                addNum(3);
                break;
            case 61:
                addNum(2);
                break;
            case 62:
                addNum(1);
                break;
        }
    }

    /**
     * Appends a digit while fewer than four are entered and ignores extra presses. In START_PASS
     * each press clears the prompt, so an earlier error text goes away as soon as typing resumes,
     * and the fourth digit triggers the check without OK.
     */
    private void addNum(int num) {
        if (pass.length() < 4) {
            pass.append(num);
            if (status == START_PASS) {
                tv.setText("");
            }
        }
        if (status == START_PASS) {
            if (pass.length() == 4) {
                if (pass.toString().equals(MyShare.getPass(getContext()))) {
                    passResult.onDone();
                } else {
                    countError++;
                    // When MyShare.getEnaCamera is true, onOver fires once countError reaches
                    // MyShare.getCount. Because countError only grows, it fires again on each
                    // later wrong entry.
                    if (MyShare.getEnaCamera(getContext()) && countError >= MyShare.getCount(getContext())) {
                        passResult.onOver();
                    }
                    tv.setText(R.string.error_pass);
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null && vibrator.hasVibrator()) {
                        // The pattern alternates off and on durations in milliseconds, and the
                        // repeat index -1 plays it once.
                        vibrator.vibrate(new long[]{0, 100, 100, 100, 200, 100, 100, 100}, -1);
                    }
                }
                // Digits are cleared after every check, matched or not, so the next entry starts
                // empty.
                reset();
            }
        }
        update();
    }

    /**
     * Syncs the UI with pass: OK gets full alpha only at four digits, and dots 0 to length - 1 are
     * visible. For pass "27", dots 0 and 1 show, dots 2 and 3 are GONE, and OK stays at 0.3.
     */
    private void update() {
        if (pass.length() == 4) {
            imOk.setAlpha(1f);
        } else {
            imOk.setAlpha(.3f);
        }
        for (int i = 0; i < 4; i ++) {
            if (i < pass.length()) {
                dots[i].setVisibility(VISIBLE);
            } else {
                dots[i].setVisibility(GONE);
            }
        }
    }

    /**
     * Clears only the digits. The first entry in firstPass and the error count are kept.
     */
    public void reset() {
        pass.delete(0, pass.length());
        update();
    }

    /**
     * Clears only the prompt; the digits and status stay as they are.
     */
    public void resetText(){
        tv.setText("");
    }
}
