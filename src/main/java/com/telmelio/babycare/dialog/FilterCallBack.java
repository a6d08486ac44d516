/*
 * Receives the bit-encoded event filter chosen in FilterDialog.
 */
package com.telmelio.babycare.dialog;

public interface FilterCallBack {
	
	public void onCallBack(FilterDialog dialog, int filerValue);
}
