/*
 * Shows an alert with a message built around a post code, whose positive button either opens
 * another app through a custom-scheme intent or opens that app's store page. Which one depends on
 * whether any activity resolves the launch intent. A single AlertDialog field is built lazily with
 * a title, a cancel listener and a negative button. Clicks and cancellation are passed to the
 * Listener, and each of these paths dismisses the dialog and clears the field.
 */
package com.valrolio.locales.applib.ui.localities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valrolio.locales.applib.R;

public class OpenMainAppDialogHelper implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
  public interface Listener
  {
    void onOpenMainApplicationClick(OpenMainAppDialogHelper aCaller);

    void onOpenMainApplicationMarketPageClick(OpenMainAppDialogHelper aCaller);

    void onNotMessingWithMainApp(OpenMainAppDialogHelper aCaller);
  }


  private final Listener _listener;

  private final Context _context;

  private AlertDialog _dialog;


  public OpenMainAppDialogHelper(Listener aListener, Context aContext)
  {
    this._listener = aListener;
    this._context = aContext;
  }


  public void showForPostCode(String aPostCode)
  {
    final boolean mainAppIsInstalled = _isMainAppInstalled();
    // Dismissing also nulls _dialog, so the next line always builds a new dialog instead of
    // reusing the old one with its earlier message.
    this.dismiss();
    this._ensureDialogExistence();

    if (mainAppIsInstalled)
    {
      _dialog.setMessage(_context.getString(R.string.locality_geoloc_unincluded, aPostCode) + "\n"
          + _context.getString(R.string.locality_geoloc_unincluded_app));
      _dialog.setButton(DialogInterface.BUTTON_POSITIVE,
          _context.getString(R.string.locality_geoloc_unincluded_app_launch), this);
    }
    else
    {
      _dialog.setMessage(_context.getString(R.string.locality_geoloc_unincluded, aPostCode) + "\n"
          + _context.getString(R.string.locality_geoloc_unincluded_noapp));
      _dialog.setButton(DialogInterface.BUTTON_POSITIVE,
          _context.getString(R.string.locality_geoloc_unincluded_noapp_install), this);
    }

    _dialog.show();
  }

  public void dismiss()
  {
    if (_dialog != null)
    {
      _dialog.dismiss();
      _dialog = null;
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (which == DialogInterface.BUTTON_POSITIVE)
    {
      // Installation is checked again at click time, so the listener callback follows the current
      // state even if it changed after the message was built.
      if (_isMainAppInstalled())
      {
        _listener.onOpenMainApplicationClick(this);
      }
      else
      {
        _listener.onOpenMainApplicationMarketPageClick(this);
      }
      this.dismiss();
    }
    else
    {
      // The negative button and cancellation both report to the same callback, so the listener
      // cannot tell them apart.
      this.dismiss();
      _listener.onNotMessingWithMainApp(this);
    }
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    // Clearing the field here lets the next showForPostCode start from a new dialog.
    this.dismiss();
    _listener.onNotMessingWithMainApp(this);
  }

  private void _ensureDialogExistence()
  {
    if (_dialog == null)
    {
      _dialog = new AlertDialog.Builder(_context).setTitle(R.string.locale_app_name).create();
      _dialog.setOnCancelListener(this);
      _dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
          _context.getString(R.string.locality_geoloc_unincluded_cancel), this);
    }
  }

  private boolean _isMainAppInstalled()
  {
    final Intent intent = createIntentForLaunchingMainApp();
    // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, which an
    // implicit startActivity needs. An empty list therefore means nothing could open this URI.
    return !_context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
  }

  public static Intent createIntentForLaunchingMainApp()
  {
    return new Intent(Intent.ACTION_VIEW, Uri.parse("smartnsoft://valrolio/"));
  }

  public static Intent createIntentForInstallingApp()
  {
    return new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=com.smartnsoft.valrolio"));
  }

}
