/*
 * Click listener variant adding a month argument to the standard dialog click.
 */
package com.telmelio.babycare.dialog;

import android.content.DialogInterface;

interface IOnClickListener extends DialogInterface.OnClickListener {
	void onClick(DialogInterface dialog, int which, int month);
}
