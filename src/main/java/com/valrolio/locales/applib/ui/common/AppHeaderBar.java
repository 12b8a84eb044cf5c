/*
 * Builds the three header actions from fixed child ids of the header root and acts as their shared
 * listener. Each action click is passed up together with the bar, so the listener compares the
 * action with getLeftAction or the right getters to decide what happened.
 */
package com.valrolio.locales.applib.ui.common;

import android.view.View;

import com.valrolio.locales.applib.R;

public class AppHeaderBar implements AppHeaderAction.Listener
{
	private final AppHeaderAction _leftAction;
	private final AppHeaderAction _rightAction1;
	private final AppHeaderAction _rightAction2;
	
	private final Listener _listener;

	/**
	 * headerRoot must contain all three button ids, because AppHeaderAction calls
	 * setOnClickListener on each found view.
	 */
	public AppHeaderBar(View headerRoot, Listener listener)
	{
		_leftAction = new AppHeaderAction(headerRoot.findViewById(R.id.header_left_button), this);
		_rightAction1 = new AppHeaderAction(headerRoot.findViewById(R.id.header_right_button_1), this);
		_rightAction2 = new AppHeaderAction(headerRoot.findViewById(R.id.header_right_button_2), this);
		_listener = listener;
	}
	
	public AppHeaderAction getLeftAction()
	{
		return(_leftAction);
	}
	
	public AppHeaderAction getRightAction1()
	{
		return(_rightAction1);
	}
	
	public AppHeaderAction getRightAction2()
	{
		return(_rightAction2);
	}
	
	@Override
	public void onAction(AppHeaderAction action)
	{
		_listener.onHeaderBarAction(action, this);
	}
	
	public interface Listener
	{
		void onHeaderBarAction(AppHeaderAction action, AppHeaderBar headerBar);
	}
}
