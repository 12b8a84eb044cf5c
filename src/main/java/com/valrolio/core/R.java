package com.valrolio.core;

/**
 * Core resources.
 * 
 */
public final class R {
	/**
	 * Dummy resource, ignore.
	 * 
	 */
	public static final class attr {
		/**
		 * Dummy resource, ignore.
		 */
		public static final int dummy_attr = 0x7f010000;
	}

	/**
	 * Drawable resources.
	 * 
	 */
	public static final class drawable {
		/**
		 * Launcher icon.
		 */
		public static final int ic_launcher = 0x7f020079;
	}

	/**
	 * Resource IDs.
	 * 
	 */
	public static final class id {
		/**
		 * Resource ID for the remote image view helper.
		 */
		public static final int images_remoteimageviewhelper = 0x7f060000;
	}

	/**
	 * Raw resources.
	 * 
	 */
	public static final class raw {
		public static final int agencies_image_formats = 0x7f050000;
		public static final int announces_image_formats = 0x7f050001;
		public static final int li_announceproperties_defs = 0x7f050002;
		public static final int li_announceproperties_map = 0x7f050003;
		public static final int li_announces_orders = 0x7f050004;
		public static final int ws_universe_li_gallerysale_settings = 0x7f050008;
		public static final int ws_universe_li_program_settings = 0x7f050009;
		public static final int ws_universe_li_rent_settings = 0x7f05000a;
		public static final int ws_universe_li_sale_settings = 0x7f05000b;
		public static final int ws_universe_lr_rent_settings = 0x7f05000c;
		public static final int ws_universe_lr_sale_settings = 0x7f05000d;
	}
}
