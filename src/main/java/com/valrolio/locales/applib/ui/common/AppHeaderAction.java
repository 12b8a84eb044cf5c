/*
 * Wraps one header ImageButton as a clickable action with chainable setters for visibility, icon,
 * image level and enabled state. A click passes the action itself to the listener, so the receiver
 * tells actions apart by identity.
 */
package com.valrolio.locales.applib.ui.common;

import android.view.View;
import android.widget.ImageButton;

import com.valrolio.locales.applib.R;

public class AppHeaderAction implements View.OnClickListener
{
	private final ImageButton _actionView;
	private final Listener _listener;
	
	public AppHeaderAction(View actionView, Listener listener)
	{
		// The view must be an ImageButton, or this cast throws ClassCastException.
		_actionView = (ImageButton)actionView;
		_listener = listener;
		
		_actionView.setOnClickListener(this);
	}

	public AppHeaderAction hide()
	{
		_actionView.setVisibility(View.GONE);
		return(this);
	}
	
	public AppHeaderAction show()
	{
		_actionView.setVisibility(View.VISIBLE);
		return(this);
	}
	
	public AppHeaderAction setIcon(int iconRes)
	{
		_actionView.setImageResource(iconRes);
		return(this);
	}
	
	public AppHeaderAction setLevel(int level)
	{
		_actionView.setImageLevel(level);
		return(this);
	}
	
	public void setState(int[] state)
	{
		_actionView.setImageState(state, true);
	}
	
	public AppHeaderAction setEnabled(boolean enabled)
	{
		_actionView.setEnabled(enabled);
		return(this);
	}
	
	public AppHeaderAction reset()
	{
		// Returns the action to its default look: enabled, stock icon, hidden, image level 0.
		return(setEnabled(true).setIcon(R.drawable.c_nuke_white_icn36).hide().setLevel(0));
	}
	
	@Override
	public void onClick(View v)
	{
		_listener.onAction(this);
	}
	
	public interface Listener
	{
		void onAction(AppHeaderAction action);
	}
}
