package com.telmelio.babycare.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.telmelio.babycareplus.R;

/**
 * EditText that shows a right-hand icon while it holds text. Pressing the icon shows the password
 * until the finger lifts.
 */
public class TogglePasswordVisibilityEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mToggleDrawable;

    public TogglePasswordVisibilityEditText(Context context) {
        this(context, null);
    }

    public TogglePasswordVisibilityEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TogglePasswordVisibilityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Bounds are set because setCompoundDrawables draws with the drawable's own bounds.
     * Registering this as the focus listener means a later setOnFocusChangeListener replaces it,
     * and the icon no longer hides on blur.
     */
    private void init() {
        // Index 2 is the right drawable, so one given in XML takes precedence over ic_visible.
        mToggleDrawable = getCompoundDrawables()[2];
        if (mToggleDrawable == null) {
            mToggleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_visible);
        }

        // Set drawable bounds
        mToggleDrawable.setBounds(0, 0, mToggleDrawable.getIntrinsicWidth(), mToggleDrawable.getIntrinsicHeight());

        // Hide icon on start
        setToggleIconVisible(false);

        // Set focus change and text change listeners
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slot is non-null only while the icon is visible, so touches are ignored when it is
        // hidden.
        if (getCompoundDrawables()[2] != null) {
            // The hit zone runs from width minus right padding minus icon width up to width minus
            // right padding. For example, width 600, padding 20 and icon 48 give x between 532 and
            // 580.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // If the touch went down on the toggle icon, reveal the password
                if (event.getX() > (getWidth() - getPaddingRight() - mToggleDrawable.getIntrinsicWidth()) && event.getX() < (getWidth() - getPaddingRight())) {
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // Show password
                    postInvalidate();
                    CharSequence text = getText();
                    if (text != null) {
                        // This puts the cursor back at the end after the transformation change.
                        Selection.setSelection((Spannable) text, text.length());
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Any ACTION_UP or ACTION_CANCEL hides the text again, even when the finger is no
                // longer over the icon.
                setTransformationMethod(PasswordTransformationMethod.getInstance()); // Hide password
                postInvalidate();
                setSelection(getText().length());
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Show toggle icon on focus if the field has text
            setToggleIconVisible(getText().length() > 0);
        } else {
            // Hide toggle icon when the field loses focus
            setToggleIconVisible(false);
            // The shake runs on every focus loss, whatever the field contains.
            setShakeAnimation();  // Trigger shake animation when field loses focus
        }
    }

    public void setToggleIconVisible(boolean visible) {
        Drawable toggle = visible ? mToggleDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], toggle, getCompoundDrawables()[3]);
    }

    // TextWatcher methods
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Show the toggle icon only while there is text; skip calls made before init has run
        if (mToggleDrawable != null) {
            setToggleIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    // Shake animation set when the field loses focus
    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(3));
    }

    public Animation shakeAnimation(int counts) {
        // This moves 10px along x. CycleInterpolator swings the offset between -10 and +10 px,
        // counts times within the 500 ms, so the default 3 gives three shakes.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }
}
