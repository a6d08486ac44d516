package com.telmelio.babycare.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.babycare.util.EdgeToEdgeUtils;

/**
 * Base activity class that handles edge-to-edge window insets
 */
public class BaseEdgeToEdgeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge setup happens after super.onCreate, once the window exists.
        super.onCreate(savedInstanceState);
        
        // Setup edge-to-edge display
        EdgeToEdgeUtils.setupEdgeToEdge(this);
    }

    /**
     * Override setContentView to automatically apply window insets handling
     */
    @Override
    public void setContentView(int layoutResID) {
        // Insets can only be applied after the layout has been inflated, because the root view
        // exists only then.
        super.setContentView(layoutResID);
        
        // Apply window insets to root view
        EdgeToEdgeUtils.applySystemWindowInsetsToRoot(this);
    }
}
