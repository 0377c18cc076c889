/*
 * Implements an on-screen text box that the user drags, resizes, restyles and edits over the main
 * activity's layout. initViews inflates the layout into this view and wires the buttons and touch
 * listeners. setMainActivity must be called before those listeners run, because they read and
 * change the activity's fields such as selectedText and its toggle buttons. setEditMode(false)
 * selects the box, framing it, showing its controls and hiding the activity's list and toggle
 * buttons; setEditMode(true) reverses that and closes the inline editor. Size, colour and font
 * live in fields so the editor and getters match what the text view shows.
 */
package com.rallarel.imageLib.customTextView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarel.ColorPickerDialog;
import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.R;
import com.rallarel.imageLib.adapter.FontAdapter;

public class CustomTextView extends RelativeLayout {
	private EditText		editText		= null;
	private ImageView		crossButton		= null;
	private ImageView		expanderButton	= null;
	private ImageView		colorButton;
	private ImageView		fontButton;
	private ImageView		shareButton;
	private RelativeLayout	boundary;
	/**
	 * Flips on each share-button click, choosing whether the next click starts or stops sharing.
	 */
	private boolean			sharing;
	private Context			context			= null;
	private FontAdapter		fontAdapter;
	/**
	 * containerTop, containerLeft, containerWidth and containerHeight are snapshots taken on
	 * ACTION_DOWN. Every ACTION_MOVE offsets from them rather than from the current layout, so the
	 * box follows the finger without drift.
	 */
	private int				containerHeight;
	private int				containerLeft;
	private RelativeLayout	container;
	private int				containerTop;
	private int				containerWidth;
	private Button			zoomInButton;
	private Button			zoomOutButton;
	private Button			editTextButton;
	private View			rootView		= null;
	private boolean			controlsVisible	= false;
	private Display			display;
	private float			density;
	/**
	 * While true, both touch listeners ignore the gesture, so the box can be neither moved,
	 * resized nor selected.
	 */
	private boolean			locked			= false;
	private MainActivity	mainActivity;
	/**
	 * Text sizes are in dip, matching every setTextSize call here; the zoom buttons change the
	 * size in steps of 1 between 5 and 500.
	 */
	private float			minTextSize		= 30;
	private float			textSize		= minTextSize;
	private String			fontName;
	private Typeface		typeface		= null;

	public CustomTextView(Context context) {
		super(context);
		initViews(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * 1 moves the box and 2 resizes it; each ACTION_DOWN chooses the mode from where the touch
	 * lands.
	 */
	private int	dragMode	= 1;
	private int	screenWidth;
	private int	screenHeight;
	private int	touchDownY;
	private int	touchDownX;

	private void initViews(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a parent given and attached, inflate returns that parent, so rootView is this view
		// itself and hiding or removing it acts on the whole box.
		rootView = inflater.inflate(R.layout.custom_textview_layout, this);

		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		density = context.getResources().getDisplayMetrics().density;

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		expanderButton = findViewById(R.id.imgExpander);
		crossButton = findViewById(R.id.imgCross);
		colorButton = findViewById(R.id.imgFTextColor);
		fontButton = findViewById(R.id.imgFTextFont);
		textView = findViewById(R.id.txtFTextView);
		// Until a colour is set, the colour is the one the text is shown in.
		textColor = textView.getCurrentTextColor();
		editText = findViewById(R.id.editCustomTextView);
		boundary = findViewById(R.id.layoutFTextViewBoundary);
		container = findViewById(R.id.layoutFTextViewContainer);
		zoomInButton = findViewById(R.id.btnZoomPlus);
		zoomOutButton = findViewById(R.id.btnZoomMinus);
		editTextButton = findViewById(R.id.btnEditText);
		fontAdapter = new FontAdapter(CustomTextView.this.context);
		shareButton = findViewById(R.id.imgShare);
		
		crossButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing hides the box, restores the toggle button and clears the selection
				// before removal is tried; a failed removal is ignored and the box stays hidden
				// either way.
				rootView.setVisibility(View.INVISIBLE);
				mainActivity.toggleButtonsButton.setVisibility(View.VISIBLE);
				mainActivity.selectedText = null;
				try {
					mainActivity.topLayout.removeView(rootView);
				} catch (Exception exc) {

				}
				
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!sharing) {
					sharing = true;
					mainActivity.shareAdapter.startSharing();
				} else {
					sharing = false;
					mainActivity.shareAdapter.stopSharing();
				}
			}
		});

		colorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker starts from the colour shared through MainActivity.currentColor, and
				// a picked colour is written back there, so the next pick starts from it;
				// cancelling changes nothing.
				new ColorPickerDialog(context, MainActivity.currentColor, new ColorPickerDialog.ColorPickerListener() {
					@Override
					public void onCancel(ColorPickerDialog dialog) {
					}

					@Override
					public void onColorPicked(ColorPickerDialog dialog, int color) {
						MainActivity.currentColor = color;
						setTextColor(MainActivity.currentColor);

					}
				}).show();
			}
		});

		fontButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					showFontDialog();
				} catch (Exception e) {
					if ( MainActivity.debugMode ) {
						e.printStackTrace();
					}
				}
			}
		});
		zoomInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Each press adds 1 dip while the size is under 500, so from the default 30 it
					// takes 470 presses to reach 500.
					if ( textSize < 500 ) {
						textSize = textSize + 1;
						Log.v("", "ZoomIn Text Size:" + textSize);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					}
				} catch (Exception e) {
					if ( MainActivity.debugMode ) {
						e.printStackTrace();
					}
				}
			}

		});

		zoomOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each press removes 1 dip while the size is above 5; from 6 it reaches 5 and then
				// stops.
				if ( textSize > 5 ) {
					textSize = textSize - 1;
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				}
			}
		});

		editTextButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi") @Override
			public void onClick(View view) {
				
				// setEditMode(true) runs hideEditor, so it must come before the editor is shown,
				// or it would close the editor at once. The editor then takes the text, colour,
				// size and typeface so it matches what was displayed.
				setEditMode(true);				
				editText.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				editText.setText(textView.getText().toString());
				editText.setTextColor(textColor);
				editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				editText.setTypeface(typeface);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				// toggleSoftInputFromWindow shows the keyboard if hidden and hides it if shown,
				// for the editor's window.
				imm.toggleSoftInputFromWindow(editText.getWindowToken(), 0, 0);
				editText.requestFocus();
			}
		});

		boundary.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean ret = false;
				if ( !locked ) {
					switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownX = (int) motionEvent.getX();
						touchDownY = (int) motionEvent.getY();
						containerTop = container.getTop();
						containerLeft = container.getLeft();
						containerHeight = container.getHeight();
						containerWidth = container.getWidth();
						// Touch coordinates are relative to the boundary view and are compared
						// with the container's position inside it; only a touch strictly inside
						// the container starts a drag.
						if ( touchDownX > containerLeft && touchDownX < containerLeft + containerWidth
								&& touchDownY > containerTop && touchDownY < containerTop + containerHeight ) {
							// a touch on the expander corner resizes the box, anywhere else moves it
							if ( ( touchDownX > ( containerLeft + containerWidth - expanderButton.getWidth() ) )
									&& ( touchDownX < ( containerLeft + containerWidth ) )
									&& ( touchDownY > ( containerTop + containerHeight - expanderButton.getHeight() ) )
									&& ( touchDownY < ( containerTop + containerHeight ) ) ) {
								dragMode = 2;
							} else {
								dragMode = 1;
							}
							// Returning true claims the gesture so the following ACTION_MOVE
							// events reach this listener.
							ret = true;
						} else {
							// A touch outside the box deselects it, and returning false leaves the
							// rest of that gesture unclaimed.
							setEditMode(true);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						switch (dragMode) {
						case (1):
							// The new origin is the snapshot plus the finger's offset: container
							// top 100, touch down at y 150 and move to y 180 give top 130.
							setControlPosition(containerTop + (int) motionEvent.getY() - touchDownY, containerLeft
									+ (int) motionEvent.getX() - touchDownX);
							break;
						case (2):
							// The size grows by the same offset from the snapshot: dragging the
							// corner 40 to the right widens a 300-wide box to 340.
							setControlSize(containerHeight + (int) motionEvent.getY() - touchDownY, containerWidth
									+ (int) motionEvent.getX() - touchDownX);
							break;
						}
						break;
					default:
						break;
					}
				}
				return ret;
			}
		});

		textView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Touching the text selects the box, shows its controls and raises it above
					// its siblings; returning false leaves the touch unconsumed.
					if ( !locked ) {
						setEditMode(false);
						setControlsVisible(false);
						bringToFront();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Every box starts in the first bundled font, while fontName stays null until a font is
		// chosen.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font1.ttf");
		textView.setTypeface(typeface);
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * A list position maps to an asset name by adding 1, so the first entry loads fonts/font1.ttf.
	 * If loading fails, the exception is ignored and the dialog stays open.
	 */
	private void showFontDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView tv = new TextView(context);
		tv.setText("Choose Font");
		tv.setBackgroundColor(Color.DKGRAY);
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		builder.setCustomTitle(tv);

		builder.setAdapter(fontAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int position) {
				Typeface	tf;
				try {
					tf = Typeface.createFromAsset(context.getAssets(),
							"fonts/font" + (position + 1) + ".ttf");
					setFontName("fonts/font" + (position + 1) + ".ttf");
					textView.setTypeface(tf);
					di.dismiss();
				} catch (Exception exc) {
					
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@SuppressLint("NewApi") 
	private void hideEditor() {
		// Acts only while the editor is showing, copying its text back into the text view before
		// hiding the keyboard.
		if ( editText.getVisibility() == View.VISIBLE ) {
			editText.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(editText.getText().toString());
			InputMethodManager imm = (InputMethodManager) context.getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public TextView	textView	= null;

	public int getControlHeight() {
		return container.getHeight();
	}

	public int getControlLeft() {
		return container.getLeft();
	}

	public int getControlTop() {
		return container.getTop();
	}

	public int getControlWidth() {
		return container.getWidth();
	}

	public String getFontName() {
		return fontName;
	}

	public String getText() {
		return textView.getText().toString();
	}

	/**
	 * Discarding the old cache before enabling it makes the returned bitmap reflect the current
	 * text, colour and font.
	 */
	public Bitmap getTextAsBitmap() {
		this.textView.destroyDrawingCache();
		this.textView.setDrawingCacheEnabled(true);
		return this.textView.getDrawingCache();
	}

	private int	textColor;

	public int getTextBoxHeight() {
		return textView.getHeight();
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * The height spans from the top of the first line to the bottom of the last: lines from 0 to
	 * 90 give 90. With no lines, or on any failure, the result is 0.
	 */
	public int getTextHeight() {
		int ret = 0;
		try {
			int textLineCount = textView.getLineCount();

			if ( textLineCount > 0 ) {
				Rect frFirstLine = new Rect();
				Rect frLastLine = new Rect();
				textView.getLineBounds(0, frFirstLine);
				textView.getLineBounds(textLineCount - 1, frLastLine);
				ret = frLastLine.bottom - frFirstLine.top;
			}
		} catch (Exception ex) {
			if ( MainActivity.debugMode ) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * The text view's top in the container's parent coordinates: container top 200 plus a text
	 * view offset of 12 gives 212, and a failure gives 0.
	 */
	public int getTextTop() {
		int ret = 0;
		try {
			Rect frFirstLine = new Rect();
			textView.getLineBounds(0, frFirstLine);
			ret = container.getTop() + textView.getTop();
		} catch (Exception ex) {
			if ( MainActivity.debugMode ) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	
	/**
	 * true hides the five styling buttons and false shows them; the expander, cross and share
	 * buttons are left as they are.
	 */
	public void setControlsVisible(boolean b) {
		try {
			if ( b ) {
				colorButton.setVisibility(View.GONE);
				fontButton.setVisibility(View.GONE);
				zoomInButton.setVisibility(View.GONE);
				zoomOutButton.setVisibility(View.GONE);
				editTextButton.setVisibility(View.GONE);
			} else {
				colorButton.setVisibility(View.VISIBLE);
				fontButton.setVisibility(View.VISIBLE);
				zoomInButton.setVisibility(View.VISIBLE);
				zoomOutButton.setVisibility(View.VISIBLE);
				editTextButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			if ( MainActivity.debugMode ) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * true deselects: the activity's list and toggle buttons return, the frame and every control
	 * are hidden, the editor closes and the selection is cleared. false selects this box and
	 * records its text view as the activity's selectedText. Any exception, including a missing
	 * activity, is swallowed and printed only in debug mode.
	 */
	public void setEditMode(boolean b) {
		try {
			if ( b ) {
				if ( mainActivity.animatedListView != null ) {
					mainActivity.animatedListView.setVisibility(View.VISIBLE);
				}
				mainActivity.toggleListButton.setVisibility(View.VISIBLE);
				mainActivity.toggleButtonsButton.setVisibility(View.VISIBLE);
				textView.setBackgroundResource(0);
				colorButton.setVisibility(View.GONE);
				fontButton.setVisibility(View.GONE);
				expanderButton.setVisibility(View.GONE);
				crossButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				zoomInButton.setVisibility(View.GONE);
				zoomOutButton.setVisibility(View.GONE);
				editTextButton.setVisibility(View.GONE);
				controlsVisible = false;
				hideEditor();
				mainActivity.selectedText = null;
			} else {
				if ( mainActivity.animatedListView != null ) {
					mainActivity.animatedListView.setVisibility(View.GONE);
				}
				mainActivity.toggleListButton.setVisibility(View.GONE);
				mainActivity.toggleButtonsButton.setVisibility(View.GONE);
				textView.setBackgroundResource(R.drawable.card_edge);
				colorButton.setVisibility(View.VISIBLE);
				fontButton.setVisibility(View.VISIBLE);
				zoomInButton.setVisibility(View.VISIBLE);
				zoomOutButton.setVisibility(View.VISIBLE);
				editTextButton.setVisibility(View.VISIBLE);
				expanderButton.setVisibility(View.VISIBLE);
				crossButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
				controlsVisible = true;
				mainActivity.selectedText = textView;
			}
		} catch (Exception ex) {
			if ( MainActivity.debugMode ) {
				ex.printStackTrace();
			}
		}
	}

	public void setCursorVisible(boolean b) {
		try {
			textView.setCursorVisible(b);
		} catch (Exception ex) {
			if ( MainActivity.debugMode ) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Centres the box horizontally and places it 10 pixels above the display's bottom, using its
	 * layout size: a 1080 by 1920 display with a 400 by 200 box gives top 1710 and left 340.
	 */
	public void setDefaultPosition(Display d) {
		try {
			Log.v("setDefaultPostion", "d.getHeight = " + d.getHeight());
			Log.v("setDefaultPostion", "d.getWidth = " + d.getWidth());
			LayoutParams layoutParam = (RelativeLayout.LayoutParams) container.getLayoutParams();
			Log.v("setDefaultPostion", "layoutParam.height = " + layoutParam.height);
			Log.v("setDefaultPostion", "layoutParam.width = " + layoutParam.width);
			setControlPosition(d.getHeight() - layoutParam.height - 10, (d.getWidth() - layoutParam.width) / 2);
		} catch (Exception ex) {
			if ( MainActivity.debugMode ) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * If the asset cannot be loaded, the text falls back to Typeface.DEFAULT while fontName still
	 * holds the requested path.
	 */
	public void setFontName(String fontName) {
		try {
			this.fontName = fontName;
			typeface = Typeface.DEFAULT;
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), this.fontName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			textView.setTypeface(typeface);
		} catch (Exception ex) {
			if ( MainActivity.debugMode ) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * The position is applied as top and left margins inside the parent RelativeLayout, and moving
	 * also hides the activity's animated list. This method has no try block, so the activity must
	 * already be set.
	 */
	public void setControlPosition(int top, int left) {
		if ( mainActivity.animatedListView != null ) {
			mainActivity.animatedListView.setVisibility(View.GONE);
		}
		LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
		layoutParams.topMargin = top;
		layoutParams.leftMargin = left;
		container.setLayoutParams(layoutParams);
	}

	/**
	 * Height and width go straight into the layout parameters in pixels, with no limits applied.
	 */
	public void setControlSize(int height, int width) {
		try {
			LayoutParams layoutParam = (RelativeLayout.LayoutParams) container.getLayoutParams();
			layoutParam.height = height;
			layoutParam.width = width;
			container.setLayoutParams(layoutParam);
		} catch (Exception ex) {
			if ( MainActivity.debugMode ) {
				ex.printStackTrace();
			}
		}
	}

	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * The colour is kept in textColor so the editor and getTextColor use the same value.
	 */
	public void setTextColor(int color) {
		try {
			textColor = color;
			textView.setTextColor(color);
		} catch (Exception ex) {
			if ( MainActivity.debugMode ) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The size is stored and applied in dip, the same unit the zoom buttons change.
	 */
	public void setTextSize(float textSize) {
		try {
			this.textSize = textSize;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		} catch (Exception ex) {
			if ( MainActivity.debugMode ) {
				ex.printStackTrace();
			}
		}
	}
}
