/*
 * Checks that a remote picture descriptor loaded into an image view ends as a bitmap of the view's
 * laid-out size, and that reloading a descriptor the server lacks brings back the drawable the
 * view had before. Both tests size the view at 182 by 137 through layout params before loading,
 * and read the view's drawable only after finishImages() returns.
 */
package com.talrirex.mobile.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrolio.core.model.PlatformModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteImageViewHelperTest extends TestSupport
{
	@Test
	public void showsTheServedImageThenTheDefaultOneWhenTheImageCannotBeHad() throws Exception
	{
		final PlatformModel platform = LocaleApplication.getConfig().getPlatform();
		final Drawable placeholder = new ColorDrawable(Color.GRAY);
		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The bitmap size follows these layout params: the assertion below expects exactly
		// 182x137.
		view.setLayoutParams(new ViewGroup.LayoutParams(182, 137));
		view.setImageDrawable(placeholder);
		final RemoteImageViewHelper helper = RemoteImageViewHelper.getHelperForImageView(view);
		// Picture "p6" of announce "5005" is served by the test server; "p9" below is not.
		helper.loadDescriptor(platform.getPictureDescriptorForAnnounce("5005", "p6"));
		finishImages();
		// The drawable is either a plain BitmapDrawable or a TransitionDrawable whose layer 1
		// holds the new image, so both cases are brought to a BitmapDrawable before the cast.
		Drawable shown = view.getDrawable();
		if (shown instanceof TransitionDrawable)
		{
			// Faded in when downloaded, set at once when already in memory
			shown = ((TransitionDrawable) shown).getDrawable(1);
		}
		final Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
		assertEquals("182x137", bitmap.getWidth() + "x" + bitmap.getHeight());

		// The view is reused for a picture that the server does not have
		helper.loadDescriptor(platform.getPictureDescriptorForAnnounce("5005", "p9"));
		finishImages();
		// assertSame rather than assertEquals: the very placeholder set before the first load has
		// to come back.
		assertSame(placeholder, view.getDrawable());
	}

	@Test
	public void aViewWithoutDrawableFadesInTheDownloadedImage() throws Exception
	{
		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new ViewGroup.LayoutParams(182, 137));
		RemoteImageViewHelper.getHelperForImageView(view).loadDescriptor(LocaleApplication.getConfig().getPlatform().getPictureDescriptorForAnnounce("5008", "p3"));
		finishImages();
		// The view never had a drawable here, so the cast on the next line to TransitionDrawable
		// fails the test unless the image was faded in.
		view.draw(new Canvas(Bitmap.createBitmap(182, 137, Bitmap.Config.ARGB_8888)));
		assertEquals(182, ((BitmapDrawable) ((TransitionDrawable) view.getDrawable()).getDrawable(1)).getBitmap().getWidth());
	}
}
