/*
 * Holds fixed integer identifiers for a color picker's two layouts, its dialog views and one
 * styleable attribute, grouped into three nested holder classes by kind. Nothing here is computed
 * or changed at runtime, so callers read the constants directly and each value has to match the
 * identifier the resource system assigned.
 */
package com.rallarel.colorpicker;

public final class ColorPickerIds {

	public static final class ColorPickerLayouts {

		public static final int colorpickervel_dialog = 2130903073;
		public static final int colorpickervel_pref_widget = 2130903074;
	}

	public static final class ColorPickerViewIds {
		public static final int colorpickervel_dialogView=2131427463;
		public static final int colorpickervel_viewContainer=2131427464;
		public static final int colorpickervel_viewSatBri=2131427465;
		public static final int colorpickervel_viewHue=2131427466;
		public static final int colorpickervel_alphaCheckered=2131427467;
		public static final int colorpickervel_overlay=2131427468;
		public static final int colorpickervel_cursor=2131427469;
		public static final int colorpickervel_alphaCursor=2131427470;
		public static final int colorpickervel_target=2131427471;
		public static final int colorpickervel_state=2131427472;
		public static final int colorpickervel_oldColor=2131427473;
		public static final int colorpickervel_newColor=2131427474;
		public static final int ambilwarna_pref_widget_box=2131427475;
	}

	public static final class ColorPickerStyleable {

		/**
		 * The index constant below selects the only entry of this one-element array, so the two
		 * must change together if attributes are added.
		 */
		public static final int[] ColorPickerDialogVelPreference = { 2130772154 };
		public static final int ColorPickerDialogVelPreference_supportsAlpha = 0;
	}
}
