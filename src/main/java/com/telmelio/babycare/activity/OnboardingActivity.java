package com.telmelio.babycare.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

/**
 * Activity shown on first launch when no babies exist in the database.
 * Presents three options: import from local backup, sign in to cloud, or create a new baby.
 */
public class OnboardingActivity extends AppCompatActivity {

    private DataCenter dataCenter;
    private int mBabySkin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read the baby's skin before setContentView().
        SharedPreferences preferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        // The skin is stored under the current baby id as a string key. The baby id defaults to 1
        // and the skin defaults to 0.
        mBabySkin = preferences.getInt("" + preferences.getInt(BabyCarePlus.BABY_ID, 1), 0);

        ThemeSettings.setTheme(this);
        Window window = getWindow();
        // 清除系統列半透明效果，使狀態列與導覽列真正透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // Content now draws under the system bars, so the status bar spacer must be sized from the
        // insets in initializeSpacers().
        WindowCompat.setDecorFitsSystemWindows(window, false);

        setContentView(R.layout.activity_onboarding);

        // 套用主題到狀態列與導覽列
        ThemeSettings.applySystemBarColors(this, mBabySkin, "OnboardingActivity");

        // Show app name in ActionBar; no Up arrow (this IS the home screen)
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        dataCenter = new DataCenter(this);
        // The database is opened here because onResume() queries the baby count from it.
        dataCenter.openDataBase();

        // 初始化間隔線，使其高度與系統列 Inset 相符
        initializeSpacers();

        Button btnRestoreCloud = findViewById(R.id.btn_restore_cloud);
        Button btnRestoreLocal = findViewById(R.id.btn_restore_local);
        Button btnImportCsv = findViewById(R.id.btn_import_csv);
        Button btnCreateBaby = findViewById(R.id.btn_create_baby);

        // CSV import is disabled.
        if (btnImportCsv != null) {
            // Besides hiding the button, it is disabled and its listener is removed, so it cannot
            // act even if the layout shows it.
            btnImportCsv.setVisibility(View.GONE);
            btnImportCsv.setEnabled(false);
            btnImportCsv.setOnClickListener(null);
        }

        // Local Import: open BackupRestoreActivity in restore mode
        btnRestoreLocal.setOnClickListener(v -> {
            Intent intent = new Intent(OnboardingActivity.this, BackupRestoreActivity.class);
            intent.putExtra("action_type", 2); // 2 = RESTORE
            startActivity(intent);
        });

        // Cloud Sign-in: launch CloudLoginActivity
        btnRestoreCloud.setOnClickListener(v -> {
            Intent intent = new Intent(OnboardingActivity.this, CloudLoginActivity.class);
            startActivity(intent);
        });

        // Create Baby: launch BabyInfoEdit in create mode
        btnCreateBaby.setOnClickListener(v -> {
            Intent intent = new Intent(OnboardingActivity.this, BabyInfoEdit.class);
            intent.putExtra(BabyCarePlus.IS_UPDATE, false);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a baby was created (or restore succeeded) while we were in a sub-activity,
        // navigate to BabyCareMain so the user lands on the main screen.
        if (dataCenter != null && dataCenter.getBabyCount() > 0) {
            Intent intent = new Intent(this, BabyCareMain.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sizes and colors the status bar spacer from the system bar insets of the root scroll view.
     */
    private void initializeSpacers() {
        View usSpacer = findViewById(R.id.status_bar_spacer);
        // If the layout has no status bar spacer, no insets listener is installed.
        if (usSpacer != null) {
            View rootScrollView = findViewById(R.id.onboarding_scroll);
            // Only the top inset is used here. Returning the insets unchanged leaves them
            // available to the view's children.
            ViewCompat.setOnApplyWindowInsetsListener(rootScrollView, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                // 1. Cập nhật tự động Height của StatusBarSpacer
                ViewGroup.LayoutParams usParams = usSpacer.getLayoutParams();
                usParams.height = bars.top;
                usSpacer.setLayoutParams(usParams);
                usSpacer.setBackgroundColor(ThemeSettings.getStatusBarTonalColor(mBabySkin));

                // 2. Trả về insets không thay đổi.
                return insets;
            });
        }
    }
}
