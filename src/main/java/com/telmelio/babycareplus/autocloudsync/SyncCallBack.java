/*
 * Declares one no-argument method, CallBack, for sync code to invoke.
 */
package com.telmelio.babycareplus.autocloudsync;

public interface SyncCallBack
{
	public void CallBack();
}
