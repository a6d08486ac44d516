/*
 * Checks and requests a single runtime permission for an activity, showing an explanation dialog
 * first when the platform says one should be shown. permissionsCheck gives a plain yes or no on
 * the current grant. permissionsApply either asks the system directly, or shows a message chosen
 * by a type string and asks only after the user taps OK. The result of any request arrives later
 * through the activity's onRequestPermissionsResult with the given request code, not through this
 * class. The class holds no state, so one instance can serve any number of calls.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.telmelio.babycareplus.R;

public class StoragePermissionProvider {
    public boolean permissionsCheck(Context context, String permission) {
        // Uses the Context method added in API 23, so callers must run on that level or newer; it
        // reports the grant for the calling app.
        int permissionCheck = context.checkSelfPermission(permission);
        // Only PERMISSION_GRANTED counts as true; a denied result gives false.
        boolean permissionCheckResult = permissionCheck
                == PackageManager.PERMISSION_GRANTED;
        return permissionCheckResult;
    }

    /**
     * Requests one permission, wrapped in a one-element array for the platform call. Isfinish
     * decides whether declining the explanation closes the activity, and permissionType picks the
     * explanation text. requestCode is passed through unchanged so the activity can tell this
     * request apart in its result callback.
     */
    public void permissionsApply(final Activity activity,
                                 final String permissions,
                                 final int requestCode,
                                 final boolean Isfinish,
                                 String permissionType){
        // The platform returns true after the user has denied this permission before without
        // choosing not to be asked again; that is when an explanation is shown. On a first
        // request, or after a permanent denial, it returns false and the code goes straight to the
        // request.
        if (activity.shouldShowRequestPermissionRationale(permissions)){
            // Matching is exact and case-sensitive. A value that matches none of the six cases
            // shows no dialog and requests nothing, and a null value makes the switch throw
            // NullPointerException.
            switch (permissionType){
                case "export":
                    // Export explanation: the system prompt opens only after OK, and tapping OK
                    // never finishes the activity.
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.permission_help_export)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // Runs from the dialog's click handler, so the request
                                            // happens only after the user has seen the message.
                                            activity.requestPermissions(
                                                    new String[]{permissions},
                                                    requestCode
                                            );
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // Reads the captured final parameter, so the choice
                                            // made at call time applies when the user later taps
                                            // Cancel.
                                            if (Isfinish) {
                                                activity.finish();
                                            }
                                        }
                                    })
                            .show();
                    break;
                // Same flow as export; only the message resource differs.
                case "backup":
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.permission_help_backup)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            activity.requestPermissions(new String[]{permissions},
                                                    requestCode);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            if (Isfinish) {
                                                activity.finish();
                                            }
                                        }
                                    })
                            .show();
                    break;
                // Image case, same flow. The permission string is whatever the caller passed, so
                // the message and the permission match only through the caller's choice of type.
                case "image":
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.permission_help_image)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            activity.requestPermissions(
                                                    new String[]{permissions},
                                                    requestCode);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            if (Isfinish) {
                                                activity.finish();
                                            }
                                        }
                                    })
                            .show();
                    break;
                // Record case. As in the others, each button builds its own listener, so a change
                // to the dialog flow has to be made in all six cases.
                case "record":
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.permission_help_record)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            activity.requestPermissions(
                                                    new String[]{permissions},
                                                    requestCode);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            if (Isfinish) {
                                                activity.finish();
                                            }
                                        }
                                    })
                            .show();
                    break;
                // Camera case. Closing the dialog by any means other than its two buttons, such as
                // the back key, runs neither listener, so no request is made and the activity
                // stays open.
                case "camera":
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.permission_help_camera)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            activity.requestPermissions(
                                                    new String[]{permissions},
                                                    requestCode);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            if (Isfinish) {
                                                activity.finish();
                                            }
                                        }
                                    })
                            .show();
                    break;
                // Music case, the last one. Nothing runs after the switch, so when a dialog is
                // shown this method returns before the user answers.
                case "music":
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.permission_help_music)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            activity.requestPermissions(
                                                    new String[]{permissions},
                                                    requestCode);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            if (Isfinish) {
                                                activity.finish();
                                            }
                                        }
                                    })
                            .show();
                    break;
            }
        } else {
            // No explanation is needed here, so the system prompt is requested at once. After a
            // permanent denial the system may return a denial without showing anything.
            activity.requestPermissions(
                    new String[]{permissions},
                    requestCode);
        }
    }
}
