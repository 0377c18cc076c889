package com.rallarel.imageLib;

/**
 * Resource ids as nested groups of constants, like ColorPickerIds; each value is the one aapt
 * gives in R.
 */
public final class ImageLibIds {

  public static final class Layout {
    public static final int saved_cards = R.layout.saved_cards;
    public static final int saved_card_layout = R.layout.saved_card_layout;
    public static final int dialog_alert = R.layout.dialog_alert;
    public static final int custom_textview_layout = R.layout.custom_textview_layout;
  }

  public static final class Id {
    public static final int alert_message = R.id.alert_message;
    public static final int alert_negative = R.id.alert_negative;
    public static final int alert_positive = R.id.alert_positive;
    public static final int dialog_alert = R.id.dialog_alert;
    public static final int back_from_saved_card = R.id.back_from_saved_card;
    public static final int tvSavedCardsHeader = R.id.tvSavedCardsHeader;
    public static final int tvNoSavedCard = R.id.tvNoSavedCard;
    public static final int gv_saved_cards = R.id.gv_saved_cards;
    public static final int relative_layout_card = R.id.relative_layout_card;
    public static final int card_thumbnail = R.id.card_thumbnail;
    public static final int delete_button = R.id.delete_button;
    public static final int edit_button = R.id.edit_button;
    public static final int relativeLayoutTop = R.id.relativeLayoutTop;
    public static final int tempView_left = R.id.tempView_left;
    public static final int tempView_Right = R.id.tempView_Right;
    public static final int tempView_Above = R.id.tempView_Above;
    public static final int tempView_Below = R.id.tempView_Below;
    public static final int imgExpander = R.id.imgExpander;
    public static final int imgCross = R.id.imgCross;
    public static final int imgFTextColor = R.id.imgFTextColor;
    public static final int imgFTextFont = R.id.imgFTextFont;
    public static final int imgShare = R.id.imgShare;
    public static final int txtFTextView = R.id.txtFTextView;
    public static final int editCustomTextView = R.id.editCustomTextView;
    public static final int layoutFTextViewBoundary = R.id.layoutFTextViewBoundary;
    public static final int layoutFTextViewContainer = R.id.layoutFTextViewContainer;
    public static final int btnZoomPlus = R.id.btnZoomPlus;
    public static final int btnZoomMinus = R.id.btnZoomMinus;
    public static final int btnEditText = R.id.btnEditText;
  }

  public static final class Drawable {
    public static final int btn_back = R.drawable.btn_back;
    public static final int btn_back1 = R.drawable.btn_back1;
    public static final int card_edge = R.drawable.card_edge;
  }

  public static final class Strings {
    public static final int alert = R.string.alert;
    public static final int delete_msg = R.string.delete_msg;
    public static final int pls_wait = R.string.pls_wait;
  }

  public static final class Color {
    public static final int white_semi_transparent_color = R.color.white_semi_transparent_color;
  }

  public static final class Anim {
    public static final int anim_zoom = R.anim.anim_zoom;
  }
}
