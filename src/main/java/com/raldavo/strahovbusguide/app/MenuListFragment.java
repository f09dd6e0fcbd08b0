/*
 * Shows the start menu as nine fixed buttons, b0 to b8, labelled with the first nine menu_items
 * entries. Each button calls MainActivity's shared DrawerItemClickListener.selectItem with its own
 * index, so it opens the same fragment as the drawer row at that index. menu_items must hold at
 * least nine entries, or a label lookup throws ArrayIndexOutOfBoundsException.
 */
package com.raldavo.strahovbusguide.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

public class MenuListFragment extends Fragment{
	MainActivity act;
	View view;
	ListView list;
	private String[] mMenuItems;
	private String[] mFragmentClasses;
	ArrayAdapter adapter;
	Fragment fragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_menulist, container, false);
		// The cast throws ClassCastException under any host but MainActivity; act.listener is read
		// only at click time, after MainActivity.onCreate has assigned it.
		act = (MainActivity) getActivity();
		mMenuItems = getResources().getStringArray(R.array.menu_items);
		mFragmentClasses = getResources().getStringArray(R.array.fragment_classes);

		Button b0 = view.findViewById(R.id.b0);
		b0.setText(mMenuItems[0]);
		b0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// selectItem replaces this fragment and pushes the change on the back stack, so
				// Back returns here.
				act.listener.selectItem(0, false);
				
			}
		});
		
		Button b1 = view.findViewById(R.id.b1);
		b1.setText(mMenuItems[1]);
		b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				act.listener.selectItem(1, false);
				
			}
		});
		
		Button b2 = view.findViewById(R.id.b2);
		b2.setText(mMenuItems[2]);
		b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				act.listener.selectItem(2, false);
				
			}
		});
		
		Button b3 = view.findViewById(R.id.b3);
		b3.setText(mMenuItems[3]);
		b3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				act.listener.selectItem(3, false);
				
			}
		});
		
		Button b4 = view.findViewById(R.id.b4);
		b4.setText(mMenuItems[4]);
		b4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				act.listener.selectItem(4, false);
				
			}
		});
		
		Button b5 = view.findViewById(R.id.b5);
		b5.setText(mMenuItems[5]);
		b5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				act.listener.selectItem(5, false);
				
			}
		});
		
		Button b6 = view.findViewById(R.id.b6);
		b6.setText(mMenuItems[6]);
		b6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				act.listener.selectItem(6, false);
				
			}
		});
		
		Button b7 = view.findViewById(R.id.b7);
		b7.setText(mMenuItems[7]);
		b7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				act.listener.selectItem(7, false);
				
			}
		});
		
		Button b8 = view.findViewById(R.id.b8);
		b8.setText(mMenuItems[8]);
		b8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// b8 is the last button, so menu_items entries past index 8 can be opened only
				// from the drawer.
				act.listener.selectItem(8, false);
				
			}
		});
		
		
		return view;
	} 
	/**
	 * selectItem sets the action bar title to the chosen entry; when Back pops to this menu,
	 * onResume runs again and restores the fixed app title.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity)getActivity()).getSupportActionBar().setTitle("StrahovBusGuide");
	}
}
