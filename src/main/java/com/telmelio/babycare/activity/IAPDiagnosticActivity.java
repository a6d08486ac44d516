/*
 * Builds a diagnostic screen entirely in code: a title, a button and a selectable output text
 * stacked vertically inside a scroll view. Pressing the button disables it, shows a waiting
 * message and starts an IAPDiagnosticTool. When the tool's listener delivers a result, its text
 * replaces the output on the UI thread and the button is enabled again.
 */
package com.telmelio.babycare.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.babycare.iap.IAPDiagnosticTool;

/**
 * Simple activity to run IAP diagnostic
 */
public class IAPDiagnosticActivity extends AppCompatActivity {
    
    private Button runDiagnosticButton;
    private TextView diagnosticOutput;
    private ScrollView scrollView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Create simple UI programmatically
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding and the text sizes below are given in raw pixels and sp, with no dp conversion.
        layout.setPadding(32, 32, 32, 32);
        
        // Title
        TextView title = new TextView(this);
        title.setText("IAP Diagnostic Tool");
        title.setTextSize(24f);
        title.setPadding(0, 0, 0, 32);
        layout.addView(title);
        
        // Run diagnostic button
        runDiagnosticButton = new Button(this);
        runDiagnosticButton.setText("Run Diagnostic");
        runDiagnosticButton.setOnClickListener(v -> runDiagnostic());
        layout.addView(runDiagnosticButton);
        
        // Output text view
        diagnosticOutput = new TextView(this);
        diagnosticOutput.setTextSize(12f);
        diagnosticOutput.setPadding(0, 32, 0, 0);
        diagnosticOutput.setTextIsSelectable(true);
        diagnosticOutput.setText("Click 'Run Diagnostic' to test IAP configuration");
        layout.addView(diagnosticOutput);
        
        scrollView.addView(layout);
        setContentView(scrollView);
    }
    
    private void runDiagnostic() {
        // Disabling the button stops a second run from starting before the listener reports back.
        runDiagnosticButton.setEnabled(false);
        diagnosticOutput.setText("Running diagnostic, please wait...\n");
        
        IAPDiagnosticTool diagnosticTool = new IAPDiagnosticTool(this);
        diagnosticTool.setListener(result -> {
            // runOnUiThread posts the update to the main thread if the listener is called from
            // another thread, and runs it at once if already on the main thread.
            runOnUiThread(() -> {
                diagnosticOutput.setText(result.toString());
                runDiagnosticButton.setEnabled(true);
            });
        });
        diagnosticTool.runDiagnostic();
    }
}
