/*
 * Edits one voice-record event. The screen loads a stored event by the "id" extra or starts a new
 * one, lets the user pick a start date and time, record or play audio and write a note, then
 * saves, shares or leaves. onCreate runs findViews, setListeners and initializeValues in that
 * order, because the listeners and initial values need the found views. The record, play and stop
 * buttons drive a Recorder through its numbered states, and updateViewState swaps the shown
 * buttons to match. saveData copies the view values into the Event and inserts or updates it
 * through mDataCenter.
 */
package com.telmelio.babycare.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.util.EdgeToEdgeUtils;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.Recorder;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.R;
import com.telmelio.util.Log;

public class VoiceRecordActivity extends BaseEventActivity {
    private Button mButtonStartDate;
    private Button mButtonStartTime;
    private Button mButtonOK;
    private Button mButtonShare;
    private Button mButtonCancel;
    private ImageButton mImgBtnRecord;
    private ImageButton mImgBtnReadyToPlay;
    private ImageButton mImgBtnStop;
    private TextView mTextViewEndTimeShow;
    private EditText mEditTextNote;
    private ProgressBar mProgressBar;

    /**
     * Holds the recording and playback state; the button handlers read it through state() and
     * sampleLength().
     */
    private Recorder mRecorder;
    private AddRecorder mAddRecorder;
    /**
     * An inner class of AddRecorder, so it is built with mAddRecorder as its outer instance in
     * initGlobalValues.
     */
    private AddRecorder.DiskSpaceCalculator mDiskSpaceCalculator;
    /**
     * Set, with mErrorUiMessage, when a record tap is refused because external storage is not
     * mounted or pollDiskSpace reports too little.
     */
    boolean mSampleInterrupted = false;
    String mErrorUiMessage = null;
    
    private EnumManager.EventType mEventType;
    /**
     * -1 marks an event not yet stored; after the first insert it holds the new row's id.
     */
    private int mEventId;
    private Event mRecordEvent;
    private Context mContext;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.record_activity_edit);
        // Applies the bottom system window insets to the button bar.
        EdgeToEdgeUtils.applyBottomSystemWindowInsets(findViewById(R.id.bottom_button_bar));
        findViews();
        setListeners();
        initializeValues();
    }
    
    @Override
    protected void findViews(){  
        mButtonStartDate=(Button)findViewById(R.id.btn_editrecord_date_picker);
        mButtonStartTime=(Button)findViewById(R.id.btn_editrecord_time_picker);
        mButtonOK = (Button) findViewById(R.id.btn_editrecord_ok);
        mButtonShare = (Button) findViewById(R.id.btn_editrecord_share);    
        mButtonCancel = (Button) findViewById(R.id.btn_editrecord_cancel);
        mImgBtnRecord = (ImageButton) findViewById(R.id.img_btn_record);
        mImgBtnReadyToPlay = (ImageButton) findViewById(R.id.img_btn_play_record);
        mImgBtnStop = (ImageButton) findViewById(R.id.img_btn_stop_play);
        mEditTextNote = (EditText) findViewById(R.id.edit_record_note);
        mTextViewEndTimeShow = (TextView) findViewById(R.id.text_record_time);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_show);
    }

    @Override
    protected void setListeners(){        
        mButtonStartDate.setOnClickListener(mDateAndTimeButtonOnClickListener);
        mButtonStartTime.setOnClickListener(mDateAndTimeButtonOnClickListener);
        mButtonOK.setOnClickListener(mBottomButtonOnClickListener);
        mButtonShare.setOnClickListener(mBottomButtonOnClickListener);
        mButtonCancel.setOnClickListener(mBottomButtonOnClickListener);
        mImgBtnRecord.setOnClickListener(mImgButtonRecordOnClickListener);
        mImgBtnReadyToPlay.setOnClickListener(mImgButtonRecordOnClickListener);
        mImgBtnStop.setOnClickListener(mImgButtonRecordOnClickListener);       
    }

    @Override
    protected void initializeValues(){
        // Must run first, since setStartAndEndCalendar and initViewValues read mRecordEvent and
        // mContext, which it sets.
        initGlobalValues();
        setStartAndEndCalendar(mRecordEvent);   
        initViewValues();
    }

    @Override
    protected void setStartAndEndCalendar(Event event){        
        long startTime=0;
        startTime=mRecordEvent.getStartTime();
        // A start time of 0 counts as unset and the calendar takes the current time; any other
        // stored value is used as is. The event parameter is not read; mRecordEvent is.
        mStartCalendar.setTimeInMillis(startTime == 0 ? System.currentTimeMillis() : mRecordEvent.getStartTime() );
    }
    
    private void initViewValues(){
        // The date button shows the calendar's date in the system date format, and the time button
        // the text TimeFormatter builds from the same calendar and the 24-hour flag.
        mButtonStartDate.setText(TimeFormatter.getSystemDateFormat(mContext).format(mStartCalendar.getTime()));
        mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));     
        mEditTextNote.setText(mRecordEvent.getNote());         
    }
    
    private void initGlobalValues(){
        // The launching intent must carry an extras bundle. A missing "id" key yields -1, which
        // makes this a new, empty Event.
        Bundle bundle = getIntent().getExtras();
        mEventId = bundle.getInt("id", -1);
        if(mEventId == -1){
            mRecordEvent=new Event();            
        } else {
            mRecordEvent=mDataCenter.getEventByID(mEventId);            
        }
        mEventType=EnumManager.EventType.VOICERECORD;
        mContext=this;
        mRecorder = new Recorder();
        mAddRecorder = new AddRecorder();
        // Inner class creation needs the enclosing AddRecorder instance, so mAddRecorder must
        // exist first.
        mDiskSpaceCalculator = mAddRecorder.new DiskSpaceCalculator();
    }

    /**
     * Both the date and time buttons share this listener and are told apart by view id.
     */
    View.OnClickListener mDateAndTimeButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id==R.id.btn_editrecord_date_picker){                                  
                showDatePickerDialog(mButtonStartDate,false);               
            }
            else if(id==R.id.btn_editrecord_time_picker){
                showTimePickerDialog(mButtonStartTime, false);               
            }
        };
    };

    View.OnClickListener mBottomButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) { int id = v.getId();
        if(id==R.id.btn_editrecord_ok){
            // Saves before leaving, so OK always stores the current values.
            saveData();
            backToMain(mContext, 1);
        }
        else if(id==R.id.btn_editrecord_share){
            // Saving first means the shared event carries the current note, time and a stored id;
            // the screen stays open afterwards.
            saveData();                        
            PublicFunction.shareEvent(mRecordEvent, mContext, "");
        }
        else if(id==R.id.btn_editrecord_cancel){
            // Cancel leaves without saving, so edits made on this screen are dropped.
            backToMain(mContext, 1);
        } 
        }
    };

    private void saveData() {
        // mBabyId comes from the base activity.
        mRecordEvent.setBabyID(mBabyId);
        mRecordEvent.setRecordStatus(EnumManager.RecordStatus.NORMAL);            
        // A voice record has happened when it is saved, as AddRecorder stores its memos.
        mRecordEvent.setEventStatus(EnumManager.EventStatus.HAPPENDED_LASTEST);
        mRecordEvent.setNote(mEditTextNote.getText().toString());
        mRecordEvent.setEventType(mEventType);            
        mRecordEvent.setStartTime(mStartCalendar.getTimeInMillis());
        // An existing event keeps its original create time; only a new one takes the current time.
        mRecordEvent.setCreateTime(mEventId == -1 ? System.currentTimeMillis() : mRecordEvent.getCreateTime());
        mRecordEvent.setUpdateTime(System.currentTimeMillis());
        // This later call replaces the note set above, so the saved note is the trimmed text, e.g.
        // "  fed  " becomes "fed".
        mRecordEvent.setNote(mEditTextNote.getText().toString().trim());
        
        // The same -1 check as in initGlobalValues decides between insert and update. The new
        // row's id then sends later saves of this screen to the update.
        if(mEventId == -1){
            mDataCenter.insertEvent(mRecordEvent); 
            // The id is read back with getMaxEventId right after the insert.
            mEventId = mDataCenter.getMaxEventId();
            mRecordEvent.setEventID(mEventId);
        } else {
            mDataCenter.updateEvent(mRecordEvent);
        }
    }

    // Recorder states: 0 idle, 1 recording, 2 playing, 3 paused while playing
    View.OnClickListener mImgButtonRecordOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {                        
            // Taps on disabled buttons are ignored.
            if(!v.isEnabled()){
                return;
            }
            int id=v.getId();            
            if(id==R.id.img_btn_record){
                // The record button toggles: in state 0 it starts recording after two checks, in
                // state 1 it stops; taps in other states do nothing.
                if(mRecorder.state()==0){
                    // Recording needs mounted external storage; otherwise the no_sdcard message is
                    // set and the layout refreshed.
                    if(!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)){
                        mSampleInterrupted=true;
                        mErrorUiMessage=getResources()
                                .getString(R.string.no_sdcard);
                        updateViewState();
                    }
                    else{
                        // A pollDiskSpace result under 1024 refuses the recording with the
                        // storage_is_full message.
                        if(mDiskSpaceCalculator.pollDiskSpace()<1024){
                            mSampleInterrupted=true;
                            mErrorUiMessage=getResources().getString(R.string.storage_is_full);
                            updateViewState();
                        }                      
                        else{
                            mRecorder.startRecording();
                            updateViewState();
                        }
                    }
                }
                else if(mRecorder.state()==1)
                {
                    mRecorder.stop();
                    updateViewState();
                }
            }            
            else if(id==R.id.img_btn_play_record){
                // The play button starts playback from state 0, pauses it in state 2 and resumes
                // it in state 3.
                if(mRecorder.state()==0){
                    // Playback starts first, so the layout is set from the playing state.
                    mRecorder.startPlayback();
                    updateViewState();
                }
                else if(mRecorder.state()==2){
                    // Only this branch and the resume below leave the button icons as they were.
                    mRecorder.onPause();
                }                
                else if(mRecorder.state()==3){                    
                    mRecorder.startPlayback();
                }             
            }
            else if(id==R.id.img_btn_stop_play){
                Log.e("CLick stop");
                // Stopping also resets the progress bar and the time label to zero.
                mRecorder.stopPlayback();
                mProgressBar.setProgress(0);
                mTextViewEndTimeShow.setText("00:00");
            }
        }

        private void updateViewState(){            
            // Maps the recorder state to the button layout. For example, once a recording stops
            // the state is 0 with a non-zero sampleLength, so play and stop replace the record
            // button.
            switch(mRecorder.state()){
            case 0:
                // With no sample yet, only the record button is offered, showing the record icon.
                if(mRecorder.sampleLength() == 0){                    
                    setImgButtonsVisible(true);           
                    mImgBtnRecord.setEnabled(true);
                    mImgBtnRecord.setFocusable(true);
                    mImgBtnRecord.setImageResource(R.drawable.ic_btn_record);      
                }                
                else{
                    setImgButtonsVisible(false);                    
                    mImgBtnReadyToPlay.setEnabled(true);
                    mImgBtnReadyToPlay.setFocusable(true);
                    mImgBtnReadyToPlay.setImageResource(R.drawable.ic_btn_play);
                }
                break;

            case 1:
                setImgButtonsVisible(true);                
                mImgBtnRecord.setEnabled(true);                
                mImgBtnRecord.setFocusable(true);
                mImgBtnRecord.setImageResource(R.drawable.ic_btn_stop);
                break;

            // While playing, the play button shows a pause icon and the stop button is enabled.
            case 2:
                setImgButtonsVisible(false);                
                mImgBtnReadyToPlay.setEnabled(true);
                mImgBtnReadyToPlay.setFocusable(true);
                mImgBtnReadyToPlay.setImageResource(R.drawable.ic_btn_pause);                                
                mImgBtnStop.setEnabled(true);
                mImgBtnStop.setFocusable(true);
                mImgBtnStop.setImageResource(R.drawable.ic_btn_stopplay);                                
                break;

            // When paused, the play button goes back to the play icon so the next tap resumes.
            case 3:                
                setImgButtonsVisible(false);                
                mImgBtnReadyToPlay.setEnabled(true);
                mImgBtnReadyToPlay.setFocusable(true);
                mImgBtnReadyToPlay.setImageResource(R.drawable.ic_btn_play);     
                mImgBtnStop.setEnabled(true);                
                mImgBtnStop.setImageResource(R.drawable.ic_btn_stopplay);
                break;            
            }
        }    

        // true shows only the record button; false shows play and stop and hides record. GONE is
        // used, so hidden buttons take no layout space.
        private void setImgButtonsVisible(boolean bool){
            if(bool){
                mImgBtnReadyToPlay.setVisibility(View.GONE);
                mImgBtnStop.setVisibility(View.GONE);
                mImgBtnRecord.setVisibility(View.VISIBLE);
            }
            else{                               
                mImgBtnReadyToPlay.setVisibility(View.VISIBLE);
                mImgBtnStop.setVisibility(View.VISIBLE);                
                mImgBtnRecord.setVisibility(View.GONE);                
            }
        }
    };
}
