/*
 * Presents a two-wheel picker for a height, weight, liquid or head-size value. The left wheel
 * gives the whole part and the right wheel gives hundredths, or ounces when weight uses unit code
 * 2. The constructor splits the incoming value into two wheel positions, builds label arrays whose
 * suffixes depend on the wheel type and unit, and attaches adapters. OK and Clear both rebuild a
 * number from the wheel positions and pass it to the registered callback, with a flag of true or
 * false.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.telmelio.babycare.R;
import com.telmelio.babycare.provider.EnumManager;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelDialog extends AlertDialog {

    private WheelView leftWheel, rightWheel;
    private IOnSetWeightOrHeightCallBack taskCallBack;
    /**
     * Starting wheel positions, worked out once in the constructor from the incoming value.
     */
    private int leftItemCurrentValue, rightItemCurrentValue;
    /**
     * Unit code passed unchanged to the callback; 0 selects the first label in each case of the
     * constructor switch.
     */
    private int unitType;

    /**
     * Number of left-wheel entries, so the whole part runs from 0 to 99; metric height raises it
     * to 150 before the arrays are built.
     */
    private int mLeftItemNumber = 100;
    /**
     * Number of right-wheel entries: 16 for pounds-and-ounces weight, otherwise 100 for two
     * decimal digits.
     */
    private int mRightItemNumber;

    private OnClickListener saveGrowUpData = new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// Adds the right index as hundredths to the left index, e.g. left 3 and right 75 give
        	// 3.75; the true flag marks a save.
        	float t=leftWheel.getCurrentItem() + (float) (rightWheel.getCurrentItem() *0.01);
            Log.e("RightTest", rightWheel.getCurrentItem() + " " +t );
            taskCallBack.onDataSet(WheelDialog.this, t, unitType,true);
            dismiss();
        }
    };
    
    private OnClickListener clearData= new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	float t=leftWheel.getCurrentItem() + (float) (rightWheel.getCurrentItem() *0.01);
            Log.e("RightTest", rightWheel.getCurrentItem() + " " +t );
            // Builds the same value as OK, but the false flag tells the callback this came from
            // Clear.
            taskCallBack.onDataSet(WheelDialog.this, t, unitType,false);
            dismiss();
        }
    };

    public WheelDialog(Context context, EnumManager.WheelType whichType,
            float CurrentWeightOrHeight, int UnitType) {
        super(context);

        LayoutInflater factory = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.wheel_dialog, null);
        initialDialog(context, view);
        setView(view);

        // split the value into its integer part and two-digit fraction
        CurrentWeightOrHeight = Math.round(CurrentWeightOrHeight * 100f);
        // Rounding to hundredths first keeps float error out of the split, so 3.75 becomes 375,
        // then left 3 and right 75.
        int item = (int) CurrentWeightOrHeight;
        leftItemCurrentValue = item / 100;
        rightItemCurrentValue = item % 100;
        unitType = UnitType;

        setButton(context.getText(R.string.ok), saveGrowUpData);
        // Cancel has no listener, so it only closes the dialog and the callback is not called.
        setButton2(context.getText(R.string.cancel), (OnClickListener) null);
         setButton3(context.getText(R.string.clear), clearData);

        String leftStr = "";
        String rightStr = "";
        String kStr="." ;
        switch (whichType) {
        case HEIGHT_SETTING:

            // For height, any unit other than 0 shows inches.
            if (UnitType == 0) {
                rightStr = " cm";
                mLeftItemNumber = 150;
            } else {
                rightStr = " inch";
            }

            break;

        case WEIGHT_SETTING:
            if (UnitType == 0) {
                rightStr = " kg";
            } else if  (UnitType == 1){
            	rightStr = " lbs"; 
			} else{  
				// pounds on the left wheel, ounces on the right
				leftStr = " lbs";  
				rightStr = " oz";  
				// Ounces are whole numbers, so the decimal-point prefix is dropped and labels read
				// like "05 oz".
				kStr="";
			}
            break;

        case LIQUID_SETTING:

            if (UnitType == 0){
                rightStr = " ml";
            }                
            else if  (UnitType == 1)
            {
            	rightStr = " oz(us)";
            }
            else{
            	rightStr = " oz(uk)";
            }
            break;

        case HEAD_SIZE_SETTING:

            if (UnitType == 0){
                rightStr = " cm";
            }
            else
            {
            	rightStr = " inch";
            }
            break;

        default:
            break;
        }
        
        if(whichType == EnumManager.WheelType.WEIGHT_SETTING){
        	if(UnitType == 2){
        		mRightItemNumber = 16;
        	}else{
        		mRightItemNumber = 100;
        	}
        }else{
        	mRightItemNumber = 100;
        }
        
        String leftWheelItem[] = new String[mLeftItemNumber];
        String rightWheelItem[] = new String[mRightItemNumber];

        // Each left label starts with a space, e.g. " 3" or " 3 lbs", and its index equals the
        // number shown.
        for (int i = 0; i < mLeftItemNumber; i++)
            leftWheelItem[i] = " "+i + leftStr;
        
        // Right labels are zero-padded, so index 5 reads ".05 kg" in the decimal units.
        for (int i = 0; i < mRightItemNumber; i++)
            rightWheelItem[i] =kStr+ dataWithDoubleFormat(i) + rightStr;
        
        ArrayWheelAdapter<String> lefttAdapter = new ArrayWheelAdapter<String>(
                context, leftWheelItem);
        lefttAdapter.setItemResource(R.layout.unit_wheel_left_item);
        lefttAdapter.setItemTextResource(R.id.text);
        leftWheel.setBackgroundColor(0xff0000ff);
        leftWheel.setViewAdapter(lefttAdapter);
        // Cyclic wheels wrap around, so scrolling past the last entry comes back to 0.
        leftWheel.setCyclic(true);
        leftWheel.setCurrentItem(leftItemCurrentValue);

        ArrayWheelAdapter<String> rightAdapter = new ArrayWheelAdapter<String>(
                context, rightWheelItem);
        rightAdapter.setItemResource(R.layout.unit_wheel_right_item);
        rightAdapter.setItemTextResource(R.id.text);
        rightWheel.setBackgroundColor(0xff0000ff);
        rightWheel.setViewAdapter(rightAdapter);
        rightWheel.setCyclic(true);
        rightWheel.setCurrentItem(rightItemCurrentValue);
        setOnWheelListener();
    }

    /**
     * Tapping a visible item scrolls that wheel to it with animation; one shared listener serves
     * whichever wheel was tapped.
     */
    private void setOnWheelListener() {
        OnWheelClickedListener click = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        rightWheel.addClickingListener(click);
        leftWheel.addClickingListener(click);
    }

    /**
     * Must run before the adapters are set up, since the constructor uses both wheel fields right
     * after this call.
     */
    private void initialDialog(Context context, View view) {

        leftWheel = (WheelView) view.findViewById(R.id.lfet_item);
        rightWheel = (WheelView) view.findViewById(R.id.right_item);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * OK and Clear call this receiver directly, so it must be set before either button is pressed.
     */
    public void weightOrHeightSetOperationCallBack(
            IOnSetWeightOrHeightCallBack taskCallBack) {
        this.taskCallBack = taskCallBack;

    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives "07" and 42 stays "42".
     */
    private String dataWithDoubleFormat(int i)
    {
        return (i <= 9) ? "0" + i : i + "";
    }
}
