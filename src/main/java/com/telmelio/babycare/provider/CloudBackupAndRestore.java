/*
 * Backs up the app's database, settings XML and the current baby's photo to Amazon S3, and
 * restores them. Each object is stored under a key prefixed with the Google account name read from
 * the secret preferences. The constructor fixes the account, baby ID and photo file. cloudBackup
 * and cloudRestore post a start notification and run backupRunnable or restoreRunnable on a worker
 * thread. The workers report through mHandler by message code, and mHandler turns each code into
 * notifications, toasts, the "cloudrestore" flag and a refresh or launch of BabyCareMain.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.telmelio.babycare.BabyCare;
import com.telmelio.babycare.R;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.CropImage;
import com.telmelio.util.Constants;
import com.telmelio.util.FileUtils;
import com.telmelio.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class CloudBackupAndRestore {
	private SharedPreferences mSavedData;
	private SharedPreferences mSecretSavedData;
	private Thread mThread;
	private String mGoogleAccount;
	private Context mContext;
	/**
	 * Chooses what happens after a successful restore. With 1, the context is treated as
	 * BabyCareMain and its onResume is called. With 2, BabyCareMain is started. With any other
	 * value, neither happens.
	 */
	private int mIndex;
	private DataCenter mDataCenter;
	private int mBabyID;
    
	private String defaultPath;
	/**
	 * The current baby's photo file. It is fixed at construction and uploaded as
	 * baby_backup_photo.jpg.
	 */
	private File piture;


	/**
	 * One client serves both runnables, so uploads and downloads share the same credentials.
	 */
	private AmazonS3Client s3Client = new AmazonS3Client(
			new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY"));
	
	/**
	 * The baby ID defaults to 1 when unset. The account defaults to null, and string concatenation
	 * then makes every key start with "null/". getBabyInfoByID's result is used directly, so a
	 * missing baby record throws here rather than during a transfer.
	 */
	public CloudBackupAndRestore (Context context, int index) {
		mContext = context;
		mIndex = index;
		mSavedData = mContext.getSharedPreferences(BabyCare.PREFS_NAME, 0);		
		mSecretSavedData = context.getSharedPreferences(BabyCare.SECRET_PREFS_NAME, 0);
		mDataCenter = new DataCenter(mContext);
		mGoogleAccount = mSecretSavedData.getString("GoogleAccount",
				null);		
		mBabyID = mSavedData.getInt(BabyCare.BABY_ID,
				1);
		
		BabyInfo babyInfo = mDataCenter.getBabyInfoByID(mBabyID);
		piture = new File(babyInfo.getImgUri());
		defaultPath = Environment.getExternalStorageDirectory().toString()
		+ "/BabyCareData";
	}
	
	
	/**
	 * Posts the start notification before the thread runs. mThread is never cleared, so a second
	 * call on the same instance starts no new work.
	 */
	public void cloudBackup() {
		try {
			addCloudNotification (mContext.getString(R.string.start_backup),
					R.drawable.ic_stat_babycare);

	        // Only one worker thread is ever started per instance, whether for backup or restore.
	        if(mThread == null) {	        	
        		mThread = new Thread(backupRunnable);
				mThread.start();			
			}		
		} catch (Exception e) {

	        // The alert's OK button finishes the activity, so mContext must be an Activity here.
	        displayAlert(mContext.getString(R.string.upload_fail),
	         		e.getMessage());
		}
	}
	
	public void cloudRestore(){
		try {
			addCloudNotification (mContext.getString(R.string.start_restore),
					R.drawable.ic_stat_babycare);

			if(mThread == null) {	        	
        		mThread = new Thread(restoreRunnable);
				mThread.start();			
			}		
		} catch (Exception e) {			
			displayAlert(mContext.getString(R.string.download_fail),
					e.getMessage());			

    		// Clears the restore flag so nothing reads a failed start as a completed restore.
    		SharedPreferences.Editor e_ = mSavedData.edit();
    		e_.putBoolean("cloudrestore", false);
    		e_.commit();		
		}	
	}
	

    // what: 0 backup finished, 1 restore finished, 2 baby picture missing, 3 show message
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0:
        		addCloudNotification (mContext.getString(R.string.backup_finish),
    					R.drawable.ic_stat_babycare);    			    			
    			break;
    		case 1:
    			addCloudNotification (mContext.getString(R.string.restore_finish),
    					R.drawable.ic_stat_babycare);
    			
        		// Written on the handler's thread, and only after restoreRunnable reaches code 1.
        		SharedPreferences.Editor e = mSavedData.edit();
        		e.putBoolean("cloudrestore", true);
        		e.commit();	
        		
    			if (mIndex == 1){
        			// The cast throws unless the context passed to the constructor is a
        			// BabyCareMain.
        			BabyCareMain babyCareMain = (BabyCareMain) mContext;
        			babyCareMain.onResume();
    			} else if (mIndex == 2) {
    				Intent intent = new Intent();
    				intent.setClass(mContext, BabyCareMain.class);
    		        mContext.startActivity(intent);
    			}

        		
        								
    			break;
    		case 2:
			    Toast toast = Toast.makeText(mContext, mContext.getString(R.string.baby_icon)+" "+mContext.getString(R.string.file_not_exist), Toast.LENGTH_SHORT);
			    toast.show();
    			break;
    		case 3:
    			// For code 3, msg.obj carries the text. It is shown both as the notification and
    			// as a toast.
    			addCloudNotification ((String) msg.obj,
    					R.drawable.ic_stat_babycare);
    			
    		    Toast toast_ = Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT);
    		    toast_.show();
    			break;

    		}
        }
    };
    private String message;
    /**
     * Uploads the three files independently; each missing file posts its own message. Only when
     * all three are missing does it return early, leaving LastBackupTime unchanged. Any upload
     * exception jumps to the catch, which skips the remaining uploads and the timestamp.
     */
    Runnable backupRunnable = new Runnable() {
		public void run() {
			try {
			File DBfile = FileUtils.getDBInData();
			File XMLfile = mDataCenter.getCustomSettingConfigDataFromApp();
			// Example: with no DB and no XML but an existing photo, this is false. The photo is
			// uploaded, two messages are posted, and the backup still counts as finished.
			if (!DBfile.exists() && !XMLfile.exists() && !(piture.exists()))  { 
				message = mContext.getString(R.string.no_file_exist);
				mHandler.obtainMessage(3, message).sendToTarget();
				return;
			} else {
			if (DBfile.exists()) {
				PutObjectRequest por = new PutObjectRequest(Constants.getDataBucket(), 
		        mGoogleAccount +"/"+ "BabyCare.db", DBfile);
		        s3Client.putObject(por);
			} else {
    			message = mContext.getString(R.string.no_file);
    			mHandler.obtainMessage(3, message).sendToTarget();

			}
			if (XMLfile.exists()) {
				PutObjectRequest por = new PutObjectRequest(Constants.getDataBucket(), 
		        mGoogleAccount +"/"+ "com.telmelio.babycare.xml", XMLfile);
		        s3Client.putObject(por);	
			} else {
    			message = mContext.getString(R.string.preferences)
    					+ mContext.getString(R.string.no_file_exist);
    			mHandler.obtainMessage(3, message).sendToTarget();
			}

			
			if(piture.exists()) {
				mDataCenter.getDBfileInSd(defaultPath,2);				
				PutObjectRequest babyPiture = new PutObjectRequest(Constants.getDataBucket(), 
						mGoogleAccount +"/"+ "baby_backup_photo.jpg", piture);
		        s3Client.putObject(babyPiture);
		        
			}else {
				mHandler.obtainMessage(2).sendToTarget();
				
			}
			}

			// Stored as locale-formatted text, so LastBackupTime is for display and is not parsed
			// back into a time.
			long now = System.currentTimeMillis();
			Date dNow = new Date(now);
			String lastBackupTime = dNow.toLocaleString();

			SharedPreferences.Editor e = mSavedData.edit();
			e.putString("LastBackupTime", lastBackupTime);
			e.commit();		
	    
            mHandler.obtainMessage(0).sendToTarget();  // 通知備份完成
			} catch (Exception ex) {
				message = mContext.getString(R.string.upload_fail) + "," + ex.getMessage();
				mHandler.obtainMessage(3, message).sendToTarget();
			}

		}			
    };
 
	/**
	 * The database download is required: any failure there goes to the outer catch and posts code
	 * 3, never code 1. XML and photo failures are caught locally, so code 1 still follows them.
	 */
	Runnable restoreRunnable= new Runnable() {
		public void run() {
			try {
				File qphoto;
				Environment.getDataDirectory();
				File pohtoPaht = new File(CropImage.PHOTO_PATH);

				S3Object obj = s3Client.getObject(new GetObjectRequest("babycareuserdata", mGoogleAccount +"/"+ "BabyCare.db"));
		        InputStream in;
		        OutputStream out;
				in = new BufferedInputStream(obj.getObjectContent());				
				File fileDB = mDataCenter.getDBInData();
				out = new BufferedOutputStream(new FileOutputStream(fileDB));	
			    try {
			    // Byte-by-byte copy through buffered streams. The nested finally closes the output
			    // and then the input, even when a read or write throws.
			    for(int b; (b = in.read()) != -1;){
			    	out.write(b);
			    }
			    out.flush();
			    } finally {
			    try {
			    out.close();
			    } finally {
			    in.close();
			    }
			    }
			    
			    // The settings XML is optional. A failure here posts a "no file" message and the
			    // restore continues.
			    try {				    
					S3Object obj_ = s3Client.getObject(new GetObjectRequest("babycareuserdata", 
							mGoogleAccount +"/"+"com.telmelio.babycare.xml"));
					InputStream in_ = new BufferedInputStream(obj_.getObjectContent());				
					File fileXML = mDataCenter.getCustomSettingConfigDataFromApp();
					OutputStream out_ = new BufferedOutputStream(new FileOutputStream(fileXML));	
				    for(int b_; (b_ = in_.read()) != -1;){
				    	out_.write(b_);
				    }
				    out_.flush();
				    out_.close();
				    in_.close();

			    }catch (Exception e) {
	    			message = mContext.getString(R.string.preferences)
	    					+ mContext.getString(R.string.no_file_exist);
	    			mHandler.obtainMessage(3, message).sendToTarget();   

			    }
			    
				File dstFile_ = mDataCenter.getDBfileInSd(defaultPath,2);
				// Creates the photo directory so the fallback path on the next branch can be
				// written.
				if(!pohtoPaht.exists() && !pohtoPaht.isDirectory()){	
					pohtoPaht.mkdirs();
				}
				try{ 
					        // Looked up after the database file has been overwritten. When that
					        // path exists, the downloaded photo overwrites it in place.
					        File dstpicturePath = new File(mDataCenter.getBabyInfoByID(mBabyID).getImgUri());
					        if(!dstpicturePath.exists()){			        
							// When the recorded image path is absent, the photo goes to a fixed
							// file under CropImage.PHOTO_PATH. The baby record is then updated to
							// point at it.
							qphoto = new File(CropImage.PHOTO_PATH +"/baby_backup_photo.jpg");
							Log.v("huanyuanmimage/image/"+dstFile_);
					        S3Object baby_Photo_alt = s3Client.getObject(new GetObjectRequest("babycareuserdata", 
									mGoogleAccount +"/"+ "baby_backup_photo.jpg"));
							InputStream in_1 = new BufferedInputStream(baby_Photo_alt.getObjectContent());
							OutputStream out_1 = new BufferedOutputStream(new FileOutputStream(qphoto)); 
					        for(int b_1; (b_1 = in_1.read()) != -1;){
						    	out_1.write(b_1);     
					        	}
					        out_1.flush();
					        out_1.close();
					        in_1.close();	
					        
					        BabyInfo barby=mDataCenter.getBabyInfoByID(mBabyID);
							barby.setImgUri(qphoto.getAbsolutePath());
							mDataCenter.updateBabyInfo(barby);	
					        }else{
					        	S3Object baby_Photo = s3Client.getObject(new GetObjectRequest("babycareuserdata", 
										mGoogleAccount +"/"+ "baby_backup_photo.jpg"));
								InputStream in_1 = new BufferedInputStream(baby_Photo.getObjectContent());
								OutputStream out_1 = new BufferedOutputStream(new FileOutputStream(dstpicturePath)); 
						        for(int b_1; (b_1 = in_1.read()) != -1;){
							    	out_1.write(b_1);							
						        	}
						        out_1.flush();
						        out_1.close();
						        in_1.close();
					        }				        

				        }catch (Exception e) {
				        	// Photo failures, including a missing S3 object, show the "baby icon
				        	// file does not exist" toast and do not fail the restore.
				        	mHandler.obtainMessage(2).sendToTarget();
				        }			        			        		    

				mHandler.obtainMessage(1).sendToTarget();
			    			
			}catch (Exception e) {
				// Builds the message from the text before the first comma of toString plus
				// getMessage. Example: toString "Ex: code 404, more" with message "m" gives "Ex:
				// code 404,m".
				if (e.toString() != null) {
					String exceptionError = e.toString();
					String[] statuscode = exceptionError .split(",");
					message = statuscode[0] + "," + e.getMessage();
					
				}
				Log.v("ssaadada"+message);
    			mHandler.obtainMessage(3, message).sendToTarget();

			}
            
       }			
   };
	
	/**
	 * Uses fixed notification ID 11, so each new notification replaces the previous one. Tapping
	 * it opens BabyCareMain in a new task and dismisses the notification.
	 */
	private void addCloudNotification (String string, int iconId){
		 // 請系統提供狀態列的服務
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        

        // 訂定通知在狀態列時要顯示的圖示、內容與顯示時間
        long when = System.currentTimeMillis();
        Notification notification = new Notification(iconId, string, when);
        

        // 設定點選後會執行的內容
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent notifyIntent = new Intent(mContext, BabyCareMain.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent appIntent = PendingIntent.getActivity(mContext, 11, notifyIntent, 0);
        notification = new Notification.Builder(mContext).setSmallIcon(iconId)
                .setTicker(string).setWhen(when).setContentTitle(string)
                .setContentIntent(appIntent).setAutoCancel(true).build();

        // 將通知交給 NotificationManager 顯示
        int status_id = 11;
        notificationManager.notify(status_id, notification);
		
	}
	/**
	 * Pressing OK finishes the host activity. This requires mContext to be an Activity, or the
	 * cast throws when the button is pressed.
	 */
	protected void displayAlert(String title, String msg) {
		AlertDialog.Builder confirm = new AlertDialog.Builder(mContext);
		confirm.setTitle(title);
		confirm.setMessage(msg);
		confirm.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((Activity) mContext).finish();
			}
		});
	
		confirm.show().show();
	}

}
