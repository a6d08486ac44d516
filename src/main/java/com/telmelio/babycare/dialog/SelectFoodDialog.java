/*
 * Collects a feeding's food choice as a sum of per-checkbox values and reports it to a registered
 * callback together with a START or FINISH command. Left, right and bottle add 1, 2 and 4; the
 * other boxes add values from EnumManager.FoodType. In start mode, show() hides the OK button and
 * pre-checks boxes from foodWeights. setFoodWeights, setStartFeeding and setCallBackListener
 * therefore need to be called before show() or any click. Neither confirm button dismisses the
 * dialog itself; only cancel does.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycareplus.R;

public class SelectFoodDialog extends AlertDialog {
	private CheckBox cbxLeft;
	private CheckBox cbxRight;
	private CheckBox cbxBottle;
	private CheckBox cbxCereal;
	private CheckBox cbxFruit;
	private CheckBox cbxVegetable;
	private CheckBox cbxMeat;
	private CheckBox cbxOther;
	private Button btnStartFinishFeeding;
	private Button btnOK;
	private Button btnCancel;
	private ISelectFoodDialogCallBack taskCallBack;
	/**
	 * Read only by show() and getFoodWeights(); it is changed solely through setFoodWeights.
	 */
	private int foodWeights=0;
	/**
	 * While this is false, show() pre-checks nothing and keeps the OK button.
	 */
	private boolean isStartFeeding = true;
	public SelectFoodDialog(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.select_food_dialog, null);
		setView(view);
		findViews(view);
		// The start/finish button always shows the OK text, whatever the mode.
		btnStartFinishFeeding.setText(context.getString(R.string.ok));
		btnStartFinishFeeding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int sum = getFoodSumValue();
				// A sum of 0, meaning no box is checked, only shows a prompt; the callback is not
				// called and the dialog stays open.
				if (sum == 0 )
				{
					Toast.makeText(context, context.getString(R.string.select_no_item_prompt), Toast.LENGTH_LONG).show();
				}else
				{
					// The command comes from isStartFeeding at click time; if no callback has been
					// registered, this throws a NullPointerException.
					taskCallBack.onDataSet(SelectFoodDialog.this, isStartFeeding ? EnumManager.Command.START:EnumManager.Command.FINISH, sum,null);
				}
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int sum = getFoodSumValue();
				// Unlike the start/finish button, this one forwards the sum to the callback even
				// when it is 0.
				taskCallBack.onDataSet(SelectFoodDialog.this, isStartFeeding ? EnumManager.Command.START:EnumManager.Command.FINISH, sum,null);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	private void findViews(View view) {
		cbxLeft = (CheckBox) view.findViewById(R.id.CheckBoxLeft);
		cbxRight = (CheckBox) view.findViewById(R.id.CheckBoxRight);
		cbxBottle = (CheckBox) view.findViewById(R.id.CheckBoxBottle);
		cbxCereal = (CheckBox) view.findViewById(R.id.CheckBoxCereal);
		cbxFruit = (CheckBox) view.findViewById(R.id.CheckBoxFruit);
		cbxVegetable = (CheckBox) view.findViewById(R.id.CheckBoxVegetable);
		cbxMeat = (CheckBox) view.findViewById(R.id.CheckBoxMeat);
		cbxOther =  (CheckBox) view.findViewById(R.id.CheckBoxOther);
		btnStartFinishFeeding = (Button) view.findViewById(R.id.btnStartFinishFeeding);
		btnOK = (Button) view.findViewById(R.id.btnOK);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
	}

	/**
	 * Every checked box is summed, left, right and bottle included. With the bit values show()
	 * decodes, cereal plus meat gives 8 + 64 = 72.
	 */
	private int getFoodSumValue()
	{
		int sum = 0;
		
		if (cbxLeft.isChecked() == true) {
			sum += 1;
		}
		if (cbxRight.isChecked() == true) {
			sum += 2;
		}
		if (cbxBottle.isChecked() == true) {
			sum += 4;
		}
		if (cbxCereal.isChecked() == true) {
			sum += EnumManager.FoodType.Cereal.getValue();
		}
		if (cbxFruit.isChecked() == true) {
			sum += EnumManager.FoodType.Fruit.getValue();
		}
		if (cbxVegetable.isChecked() == true) {
			sum += EnumManager.FoodType.Vegetable.getValue();
		}
		if (cbxMeat.isChecked() == true) {
			sum += EnumManager.FoodType.Meat.getValue();
		}
		if (cbxOther.isChecked() == true) {
			sum += EnumManager.FoodType.Other.getValue();
		}
		return sum;
	}
	@Override
	public void show() {
		if (isStartFeeding == true)
		{
			// In start mode, confirmation goes only through the start/finish button.
			btnOK.setVisibility(View.GONE);
			// Check the box for each bit set in the stored food weights
			Object[] values = Events.getSubDivisionByNumber(foodWeights);
			if (values != null)
			{
				for (int i = 0; i < values.length; i++)
				{
					// Each part is parsed from its string form, and a part matching no case checks
					// nothing. Boxes are only ever checked here, never cleared, so a box checked
					// earlier stays checked when show() runs again.
					switch (Integer.parseInt(values[i].toString())) {
					case 1:
						cbxLeft.setChecked(true);
						break;
					case 2:
						cbxRight.setChecked(true);
						break;
					case 4:
						cbxBottle.setChecked(true);
						break;
					case 8:
						cbxCereal.setChecked(true);
						break;
					case 16:
						cbxFruit.setChecked(true);
						break;
					case 32:
						cbxVegetable.setChecked(true);
						break;
					case 64:
						cbxMeat.setChecked(true);
						break;
					case 128:
						cbxOther.setChecked(true);
						break;
					}
				}
			}
		}
		super.show();
	}
	/**
	 * Returns the value last passed to setFoodWeights, not the current state of the boxes.
	 */
	public int getFoodWeights() {
		return foodWeights;
	}
	public void setCallBackListener(ISelectFoodDialogCallBack callbacklistener)
	{
		this.taskCallBack = callbacklistener;
	}
	public void setFoodWeights(int foodWeights) {
		this.foodWeights = foodWeights;
	}
	public void setStartFeeding(boolean startfeeding)
	{
		this.isStartFeeding = startfeeding;
	}
}
