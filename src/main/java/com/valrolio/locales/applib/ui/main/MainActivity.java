/*
 * Splash screen that loads gallery announces into a holder. When loading succeeds or fails, it
 * replaces itself with the home screen and hands that holder over. A flag set in onStop blocks the
 * hand-off while the activity is hidden. onRestart clears the flag and loads again, so the
 * hand-off can still happen after the user returns.
 */
package com.valrolio.locales.applib.ui.main;

import android.os.Bundle;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.home.HomeActivity;
import com.valrolio.locales.applib.ui.home.sections.LastAnnouncesSection;

/**
 * This Activity represents the UI bootstrap for the application.
 * 
 * @see HomeActivity
 */
public class MainActivity extends AppActivity implements AbstractItemsHolderObserver
{

  /**
   * This is also set once home has been launched, so a later load callback cannot start home a
   * second time.
   */
  private boolean _launchWillBeInhibited = false;

  private final AnnouncesHolder _galleryAnnounceHolder = new AnnouncesHolder(this, null, LastAnnouncesSection.GALLERY_ANNOUNCES_PER_PAGES, LocaleApplication
      .getConfig().getPlatform(), this);


  /**
   * Called when the application is launched.
   * 
   * @param savedInstanceState
   *          the Activity restoration data
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.splashscreen_page);

    LastAnnouncesSection.retrieveGalleryAnnouncesInto(_galleryAnnounceHolder, this, true);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    _launchWillBeInhibited = true;
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    _launchWillBeInhibited = false;
    LastAnnouncesSection.retrieveGalleryAnnouncesInto(_galleryAnnounceHolder, this, true);
  }

  @Override
  public void onItemsLoading(AbstractItemsHolder<?> aHolder)
  {
  }

  @Override
  public void onItemsLoad(int aPageLoaded, int aTotalItems, AbstractItemsHolder<?> aHolder)
  {
    _launchHome();
  }

  @Override
  public void onItemUpdate(int aIndex, AbstractItemsHolder<?> aHolder)
  {
  }

  @Override
  public void onItemsLoadingError(AbstractItemsHolder<?> aHolder)
  {
    _launchHome();
  }

  private void _launchHome()
  {
    if (!_launchWillBeInhibited)
    {
      // Finishing the splash keeps it out of the back stack, so Back from the home screen does not
      // land here.
      finish();
      startActivity(HomeActivity.createIntent(_galleryAnnounceHolder, this));
      _launchWillBeInhibited = true;
    }
  }

}
