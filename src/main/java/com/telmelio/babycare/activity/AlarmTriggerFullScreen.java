/*
 * Shows the alarm screen as the alarm_trigger layout with the current wallpaper, centred, as its
 * background, while keeping all of AlarmTrigger's ringing and snooze behaviour.
 */
package com.telmelio.babycare.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.telmelio.babycareplus.R;

public class AlarmTriggerFullScreen extends AlarmTrigger {

  @Override
  protected final View inflateView(LayoutInflater inflater) {
    View contentView = inflater.inflate(R.layout.alarm_trigger, null);
    BitmapDrawable wallpaper = (BitmapDrawable) getWallpaper();
    wallpaper.setGravity(Gravity.CENTER);
    contentView.setBackgroundDrawable(wallpaper);
    return contentView;
  }

}
