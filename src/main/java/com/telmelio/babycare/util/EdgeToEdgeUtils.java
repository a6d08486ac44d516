/*
 * Makes activity windows draw behind transparent system bars, and installs window-insets listeners
 * that pad views so their content clears those bars. The setup methods change window flags: on
 * Android 11 (R) and above through WindowCompat.setDecorFitsSystemWindows, and below that through
 * layout flags on the decor view. The apply methods attach a listener either to a given view or to
 * the first child of android.R.id.content, which exists only after setContentView; with no child
 * they do nothing. Each listener sets the top or bottom padding rather than adding to it, so
 * repeated insets dispatches do not pile up. It also returns the insets unconsumed, so child views
 * still receive them.
 */
package com.telmelio.babycare.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Edge-to-Edge显示工具类
 *
 */
public class EdgeToEdgeUtils {

    /**
     * 设置Activity支持Edge-to-Edge显示
     *
     */
    public static void setupMainEdgeToEdge(Activity activity) {
        Window window = activity.getWindow();

        // The window only draws the status and navigation bar colours set next when this flag is
        // on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // The current flags are read first, so the bits added below are combined with whatever the
        // decor view already has.
        int flags = window.getDecorView().getSystemUiVisibility();

        // Light-bar flags request dark icons over the now transparent bars. The navigation-bar
        // variant exists only from API 26 (O), so earlier versions set only the status-bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        window.getDecorView().setSystemUiVisibility(flags);

        // From R on, setDecorFitsSystemWindows(false) lets content extend under the bars and
        // leaves the light-bar flags set above in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
        } else {
            // 对于Android 11以下版本，使用传统的desiredFlags
            int desiredFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            // Below R, desiredFlags is added to the flags set above, so both light-bar flags stay.
            window.getDecorView().setSystemUiVisibility(flags | desiredFlags);
        }
    }





    /**
     * 设置Edge-to-Edge显示的便捷方法
     *
     */
    public static void setupEdgeToEdge(Activity activity) {
        Window window = activity.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Only the status bar is made transparent here; the navigation bar keeps the colour from
        // the theme.
        window.setStatusBarColor(Color.TRANSPARENT);

        // These flags are read and extended, but below R they are overwritten by the assignment
        // further down.
        int flags = window.getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
        } else {
            // Below R, this value replaces the decor view's whole visibility instead of being
            // combined with it, so any other flags already set there are cleared. The light
            // status-bar flag survives because it is included. Without HIDE_NAVIGATION, content is
            // laid out under the status bar but not under the navigation bar.
            int desiredFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            window.getDecorView().setSystemUiVisibility(desiredFlags);
        }
    }

    /**
     * 为ActionBar Activity设置Edge-to-Edge显示
     *
     */
    public static void setupActionBarEdgeToEdge(Activity activity) {
        Window window = activity.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The same status-bar-only setup as setupEdgeToEdge. It differs only below R, in how the
        // layout flags are written back.
        window.setStatusBarColor(Color.TRANSPARENT);

        int flags = window.getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
        } else {
            // This set is added to the flags above, so on these versions the light status flag
            // set above is kept.
            int desiredFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            window.getDecorView().setSystemUiVisibility(flags | desiredFlags);
        }
    }

    /**
     * 为ActionBar Activity应用系统栏内边距，考虑ActionBar高度
     *
     */
    public static void applyActionBarSystemWindowInsetsToRoot(Activity activity) {
        View rootContent = activity.findViewById(android.R.id.content);
        if (rootContent instanceof ViewGroup) {
            ViewGroup rootGroup = (ViewGroup) rootContent;

            // Only the first child of the content frame, the root of the layout set by
            // setContentView, gets the listener. Called before setContentView, there is no child
            // and the method does nothing.
            if (rootGroup.getChildCount() > 0) {
                View mainContent = rootGroup.getChildAt(0);

                // The listener runs on every insets dispatch, so the action bar height is read
                // afresh each time.
                ViewCompat.setOnApplyWindowInsetsListener(mainContent, (v, windowInsets) -> {
                    // systemBars() combines the status, navigation and caption bars; its top value
                    // is the space taken above the content.
                    Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                    // 计算ActionBar高度
                    int actionBarHeight = 0;
                    // Only AppCompat activities that have a support action bar add a height.
                    // Otherwise the top padding is the system-bar inset alone.
                    if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
                        androidx.appcompat.app.AppCompatActivity appCompatActivity =
                            (androidx.appcompat.app.AppCompatActivity) activity;
                        if (appCompatActivity.getSupportActionBar() != null) {
                            actionBarHeight = appCompatActivity.getSupportActionBar().getHeight();
                            // The height is 0 until the action bar has been laid out. The fallback
                            // converts the theme's actionBarSize to pixels; if the theme lacks
                            // that attribute, the height stays 0.
                            if (actionBarHeight == 0) {
                                // 如果ActionBar还没有测量，使用默认高度
                                android.util.TypedValue tv = new android.util.TypedValue();
                                if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                                    actionBarHeight = android.util.TypedValue.complexToDimensionPixelSize(tv.data,
                                        activity.getResources().getDisplayMetrics());
                                }
                            }
                        }
                    }

                    // 设置内边距，包括状态栏和ActionBar高度
                    int totalTopPadding = systemBars.top + actionBarHeight;

                    // Example: a 63 px status-bar inset plus a 147 px action bar gives a top
                    // padding of 210. Every branch below sets the padding the same way: left,
                    // right and bottom are kept and only the top is replaced.
                    if (v instanceof android.widget.RelativeLayout) {
                        android.widget.RelativeLayout layout = (android.widget.RelativeLayout) v;
                        layout.setPadding(layout.getPaddingLeft(), totalTopPadding,
                            layout.getPaddingRight(), layout.getPaddingBottom());
                    } else if (v instanceof android.widget.LinearLayout) {
                        android.widget.LinearLayout layout = (android.widget.LinearLayout) v;
                        layout.setPadding(layout.getPaddingLeft(), totalTopPadding,
                            layout.getPaddingRight(), layout.getPaddingBottom());
                    } else if (v instanceof android.view.ViewGroup) {
                        android.view.ViewGroup viewGroup = (android.view.ViewGroup) v;
                        viewGroup.setPadding(viewGroup.getPaddingLeft(), totalTopPadding,
                            viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
                    } else {
                        v.setPadding(v.getPaddingLeft(), totalTopPadding,
                            v.getPaddingRight(), v.getPaddingBottom());
                    }

                    return windowInsets;
                });
            }
        }
    }

    /**
     * 设置Edge-to-Edge显示的便捷方法（AppCompatActivity版本）
     *
     */
    public static void setupEdgeToEdge(androidx.appcompat.app.AppCompatActivity activity) {
        // The cast makes the call resolve to the Activity overload. Without it, this method would
        // call itself and recurse forever.
        setupEdgeToEdge((Activity) activity);
    }

    /**
     * 为根布局应用系统栏内边距（专门用于MainActivity）
     * 将根布局的顶部内边距置为0
     *
     */
    public static void applyMainSystemWindowInsetsToRoot(Activity activity) {
        View rootContent = activity.findViewById(android.R.id.content);
        if (rootContent instanceof ViewGroup) {
            ViewGroup rootGroup = (ViewGroup) rootContent;

            if (rootGroup.getChildCount() > 0) {
                View mainContent = rootGroup.getChildAt(0);

                // On every dispatch the top padding is forced to 0, whatever the insets, so
                // content reaches under the status bar and any top padding from the layout is
                // removed.
                ViewCompat.setOnApplyWindowInsetsListener(mainContent, (v, windowInsets) -> {
                    Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                    if (v instanceof android.widget.LinearLayout) {
                        android.widget.LinearLayout layout = (android.widget.LinearLayout) v;
                        layout.setPadding(layout.getPaddingLeft(), 0,
                            layout.getPaddingRight(), layout.getPaddingBottom());

                    } else if (v instanceof android.widget.RelativeLayout) {
                        android.widget.RelativeLayout layout = (android.widget.RelativeLayout) v;
                        layout.setPadding(layout.getPaddingLeft(), 0,
                            layout.getPaddingRight(), layout.getPaddingBottom());

                    } else if (v instanceof android.view.ViewGroup) {
                        android.view.ViewGroup viewGroup = (android.view.ViewGroup) v;
                        viewGroup.setPadding(viewGroup.getPaddingLeft(), 0,
                            viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());

                    } else {
                        v.setPadding(v.getPaddingLeft(), 0,
                            v.getPaddingRight(), v.getPaddingBottom());
                    }

                    return windowInsets;
                });
            }
        }
    }

    /**
     * 应用系统栏内边距到布局，解决沉浸式状态栏适配问题
     *
     */
    public static void applySystemWindowInsets(View view) {
        // The top padding becomes the system-bar top inset, replacing whatever top padding the
        // view had; the other sides keep their values.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), v.getPaddingBottom());
            return windowInsets;
        });
    }

    /**
     * 应用系统栏内边距到布局（仅应用顶部内边距）
     *
     */
    public static void applyTopSystemWindowInsets(View view) {
        // Behaves exactly like applySystemWindowInsets: only the top padding follows the inset.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), v.getPaddingBottom());
            return windowInsets;
        });
    }

    /**
     * 应用系统栏内边距到布局（仅应用底部内边距）
     *
     */
    public static void applyBottomSystemWindowInsets(View view) {
        // The bottom padding becomes the system-bar bottom inset, replacing any bottom padding
        // from the layout; the top padding is left as it is.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), systemBars.bottom);
            return windowInsets;
        });
    }

    /**
     * 为根布局应用系统栏内边距
     * 需在setContentView之后调用
     *
     */
    public static void applySystemWindowInsetsToRoot(Activity activity) {
        View rootContent = activity.findViewById(android.R.id.content);
        if (rootContent instanceof ViewGroup) {
            ViewGroup rootGroup = (ViewGroup) rootContent;

            // As with the other root variants, nothing is installed if setContentView has not yet
            // added a child to the content frame.
            if (rootGroup.getChildCount() > 0) {
                View mainContent = rootGroup.getChildAt(0);

                // Every branch, including the fallback after them, sets the top padding to the
                // system-bar inset in the same way and returns the insets unconsumed.
                ViewCompat.setOnApplyWindowInsetsListener(mainContent, (v, windowInsets) -> {
                    Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                    if (v instanceof android.widget.LinearLayout) {
                        android.widget.LinearLayout layout = (android.widget.LinearLayout) v;
                        layout.setPadding(layout.getPaddingLeft(), systemBars.top,
                                layout.getPaddingRight(), layout.getPaddingBottom());
                        return windowInsets;
                    } else if (v instanceof android.widget.RelativeLayout) {
                        android.widget.RelativeLayout layout = (android.widget.RelativeLayout) v;
                        layout.setPadding(layout.getPaddingLeft(), systemBars.top,
                                layout.getPaddingRight(), layout.getPaddingBottom());
                        return windowInsets;
                    } else if (v instanceof android.view.ViewGroup) {
                        android.view.ViewGroup viewGroup = (android.view.ViewGroup) v;
                        viewGroup.setPadding(viewGroup.getPaddingLeft(), systemBars.top,
                                viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
                        return windowInsets;
                    }

                    v.setPadding(v.getPaddingLeft(), systemBars.top,
                            v.getPaddingRight(), v.getPaddingBottom());
                    return windowInsets;
                });
            }
        }
    }

    /**
     * 为根布局应用系统栏内边距（AppCompatActivity版本）
     * 需在setContentView之后调用
     *
     */
    public static void applySystemWindowInsetsToRoot(androidx.appcompat.app.AppCompatActivity activity) {
        // The cast is what routes the call to the Activity overload; without it, this method would
        // resolve to itself and never return.
        applySystemWindowInsetsToRoot((Activity) activity);
    }

    /**
     * 同时设置Edge-to-Edge和系统栏内边距
     * 需在setContentView之后调用
     *
     */
    public static void setupCompleteEdgeToEdge(Activity activity) {
        // The window is set up first and the root listener installed second. The listener part
        // needs setContentView to have run; otherwise only the window changes take effect.
        setupEdgeToEdge(activity);
        applySystemWindowInsetsToRoot(activity);
    }

    /**
     * 同时设置Edge-to-Edge和系统栏内边距（AppCompatActivity版本）
     * 需在setContentView之后调用
     *
     */
    public static void setupCompleteEdgeToEdge(androidx.appcompat.app.AppCompatActivity activity) {
        // The cast selects the Activity overload and avoids endless self-recursion.
        setupCompleteEdgeToEdge((Activity) activity);
    }

    /**
     * 为没有ActionBar的Activity应用系统栏内边距
     *
     */
    public static void applyNoActionBarSystemWindowInsetsToRoot(Activity activity) {
        View rootContent = activity.findViewById(android.R.id.content);
        if (rootContent instanceof ViewGroup) {
            ViewGroup rootGroup = (ViewGroup) rootContent;

            if (rootGroup.getChildCount() > 0) {
                View mainContent = rootGroup.getChildAt(0);

                // Produces the same padding as applySystemWindowInsetsToRoot: the root's top
                // padding is replaced by the system-bar top inset.
                ViewCompat.setOnApplyWindowInsetsListener(mainContent, (v, windowInsets) -> {
                    Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // 为没有ActionBar的Activity设置系统状态栏的内边距，防止界面布局在状态栏里面，挡住状态栏
                    int topPadding = systemBars.top;

                    if (v instanceof android.widget.RelativeLayout) {
                        android.widget.RelativeLayout layout = (android.widget.RelativeLayout) v;
                        layout.setPadding(layout.getPaddingLeft(), topPadding,
                                layout.getPaddingRight(), layout.getPaddingBottom());
                    } else if (v instanceof android.widget.LinearLayout) {
                        android.widget.LinearLayout layout = (android.widget.LinearLayout) v;
                        layout.setPadding(layout.getPaddingLeft(), topPadding,
                                layout.getPaddingRight(), layout.getPaddingBottom());
                    } else if (v instanceof android.view.ViewGroup) {
                        android.view.ViewGroup viewGroup = (android.view.ViewGroup) v;
                        viewGroup.setPadding(viewGroup.getPaddingLeft(), topPadding,
                                viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
                    } else {
                        v.setPadding(v.getPaddingLeft(), topPadding,
                                v.getPaddingRight(), v.getPaddingBottom());
                    }

                    return windowInsets;
                });
            }
        }
    }

    /**
     * 为ListView等需要特殊处理的视图应用系统栏内边距
     *
     */
    public static void applyListViewSystemWindowInsets(View view) {
        // Both ends are padded, so the view's content starts below the top bars and ends above the
        // bottom bars, while left and right padding stay as they are.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), systemBars.bottom);
            return windowInsets;
        });
    }
}
