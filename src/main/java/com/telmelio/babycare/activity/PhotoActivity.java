/*
 * Shows the other-event edit layout on a BaseEventActivity with only bottom-bar inset padding
 * added; its view, listener and value hooks are all empty, so no event data is loaded or shown.
 */
package com.telmelio.babycare.activity;

import android.os.Bundle;

import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.util.EdgeToEdgeUtils;
import com.telmelio.babycareplus.R;

public class PhotoActivity extends BaseEventActivity {
    private Event mOtherEvent;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_activity_edit);

        // 套用底部導覽列 WindowInsets 處理
        EdgeToEdgeUtils.applyBottomSystemWindowInsets(findViewById(R.id.linearlayout_bottom_button_bar));

        findViews();
        setListeners();
        initializeValues();

    }

    /**
     * Runs through the hooks in order, but setStartAndEndCalendar is overridden below with an
     * empty body, so the field passed in is not read.
     */
    protected void initializeValues() {
        initGlobalValues();
        setStartAndEndCalendar(mOtherEvent);
        initViewValues();

    }

    private void initGlobalValues() {
    }

    private void initViewValues() {
    }

    protected void findViews() {

    }

    protected void setListeners() {

    }

    @Override
    protected void setStartAndEndCalendar(Event event) {
    }

}
