/*
 * Shows a grid of history categories and reports a tapped cell to the host activity as an
 * event-type number. onAttach requires the host to implement OnArticleSelectedListener and keeps
 * it in mListener. onCreateView inflates the layout. onActivityCreated finds the grid and attaches
 * HistoryCategoryAdapter and the click listener. A tap runs the grid position through getEventType
 * and passes the result to the host.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.telmelio.babycareplus.R;
import com.telmelio.util.Log;

public class HistoryCategoryFragment extends Fragment {

	private OnArticleSelectedListener mListener;

	/**
	 * 分類欄項目被點擊時 將會呼叫OnArticleSelectedListener之onArticleSelected並回傳所選取之
	 * ID數值
	 */
	AdapterView.OnItemClickListener gridviewlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid position is not passed on directly; it is first translated to an event-type
			// number.
			int eventType = getEventType(position);
			Log.v(eventType + "eventtypeidddddd");
			// mListener is assigned in onAttach, which runs before any view exists, so it is set
			// by the time a cell can be tapped.
			mListener.onArticleSelected(eventType);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_history_category_list,
				container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The grid is looked up in the activity's view hierarchy. By this callback that hierarchy
		// already holds the layout returned from onCreateView.
		GridView mCategory = (GridView) getActivity().findViewById(
				R.id.category);
		mCategory.setAdapter(new HistoryCategoryAdapter(getActivity()));
		mCategory.setOnItemClickListener(gridviewlistener);
	}

	public interface OnArticleSelectedListener {
		public void onArticleSelected(int postion);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// If the host does not implement the listener, the cast fails and is rethrown with the
			// activity's toString as the message, so attaching the fragment stops there.
			mListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	/**
	 * 將分類按鈕轉換成相對應的Event Type
	 */
	private int getEventType(int position) {
		// Each grid position maps to a fixed event-type number, for example position 0 gives 12
		// and position 4 gives 1. Position 1, and any position outside 0–14, keeps the initial 0.
		int eventType = 0;
		switch (position) {
		case 0:
			eventType = 12;
			break;
		case 1:
			break;
		case 2:
			eventType = 4;
			break;
		case 3:
			eventType = 5;
			break;
		case 4:
			eventType = 1;
			break;
		case 5:
			eventType = 2;
			break;
		case 6:
			eventType = 9;
			break;
		case 7:
			eventType = 7;
			break;
		case 8:
			eventType = 13;
			break;
		case 9:
			eventType = 6;
			break;
		case 10:
			eventType = 8;
			break;
		case 11:
			eventType = 15;
			break;
		case 12:
			eventType = 10;
			break;
		case 13:
			eventType = 11;
			break;
		case 14:
			eventType = 16;
			break;
		}

		return eventType;

	}

}
