/*
 * Shows a grid of 36 tiles, each with an icon and a label, and launches the matching app when a
 * tile is tapped. The adapter decodes every icon in its constructor and labels each tile by its
 * position in getView, while the click listener maps the same position to a package name and
 * passes it to openApp. openApp starts the installed app and falls back to the store details page
 * when that fails. The tile position is the only link between icon, label and package, so the
 * three if-else chains have to list their entries in the same order. Back finishes both this
 * activity and MainActivity.currentActivity.
 */
package com.rallarel.imageLib.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarel.imageLib.R;

/**
 * Holds only the grid and a touch flag; onCreate reads nothing from the saved state, so the
 * adapter and its bitmaps are rebuilt on every onCreate.
 */
public class MoreApps extends Activity {

	GridView gridView;
	/**
	 * Starts true and is only cleared by a touch-down reaching onTouchEvent; nothing shown sets it
	 * back to true or reads it.
	 */
	protected boolean isIdle = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, because
		// window features cannot be requested after that point.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_apps);

		gridView = findViewById(R.id.moreAppsGrid);
		// Constructing the adapter decodes all 36 drawables at once on the calling thread, so this
		// step's cost grows with every tile added.
		AppGridAdapter adapter = new AppGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setVerticalScrollBarEnabled(false);

		// Positions 0 to 35 each map to one package name, in the same order as the adapter's icons
		// and labels; any other position falls through every branch and does nothing. For example,
		// tapping the tile at position 13 passes "com.rallarel.indianRail" to openApp.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == 0) {
				 openApp("com.rallarel.Waterfall_Photo_frames");
				} else if (position == 1) {
				 openApp("com.rallarel.pictureinpicture");
				} else if (position == 2) {
				 openApp("com.vcsapps1.cutebabyframes");
				} else if (position == 3) {
				 openApp("com.rallarel.motivational_quotes");
				} else if (position == 4) {
				 openApp("com.rallarel.Gods_Photo_Frames");
				} else if (position == 5) {
				 openApp("com.rallarel.nature_foto_frames");
				} else if (position == 6) {
				 openApp("com.rallarel.Wooden_photo_frames");
				} else if (position == 7) {
				 openApp("com.rallarel.sunset_photo_frames");
				} else if (position == 8) {
				 openApp("com.rallarel.sunflower_foto_frames");
				} else if (position == 9) {
				 openApp("com.rallarel.amazing_frames");
				} else if (position == 10) {
				 openApp("com.rallarel.Baptism_Invitation");
				} else if (position == 11) {
				 openApp("com.vcsapps1.birthday_frames");
				} else if (position == 12) {
				 openApp("com.rallarel.Autumn_photo_frames");
				} else if (position == 13) {
				 openApp("com.rallarel.indianRail");
				} else if (position == 14) {
				 openApp("com.rallarel.flowerframes");
				} else if (position == 15) {
				 openApp("com.rallarel.archerytarget");
				} else if (position == 16) {
				 openApp("com.rallarel.weddingframes");
				} else if (position == 17) {
				 openApp("com.rallarel.Rainbow_Photo_Frames");
				} else if(position==18){
		    		openApp("com.rallarel.Love_stickers");
		    	}						
		    	else if(position==19){
		    		openApp("com.vcsapps1.birthday_invitation");
		    	}
		    	else if(position==20){
		    		openApp("com.rallarel.loveframes");
		    	}
		    	else if(position==21){
		    		openApp("com.rallarel.wedding_aniversary");
		    	}
		    	else if(position==22){
		    		openApp("com.rallarel.goodmorning");
		    	}
				else if (position == 23) {
				 openApp("com.vcsapps1.good_night");
				} else if (position == 24) {
				 openApp("com.vcsapps1.missingyou");
				} else if (position == 25) {
				 openApp("com.vcsapps1.sorrygreetings");
				} else if (position == 26) {
				 openApp("com.rallarel.birthday");
				} else if (position == 27) {
				 openApp("com.vcsapps1.congratulations");
				} else if (position == 28) {
				 openApp("com.rallarel.thankyou");
				} else if (position == 29) {
				 openApp("com.vcsapps1.getwellsoon");
				}else if (position == 30) {
				 openApp("com.rallarel.Motivation_stickers");
				} 
				else if (position == 31) {
				 openApp("com.rallarel.wild_animals_frames");
				} 
				else if (position == 32) {
				 openApp("com.rallarel.HD_Jesus_Photo_Frames");
				} 
				   else if(position==33){
			    		openApp("com.rallarel.Books_HD_frames");
			    	}
					else if(position==34){
			    		openApp("com.rallarel.dp_maker");
			    	}
					else if (position == 35)
				{
				 openApp("com.rallarel.HD_Wanted_frames");
				} 
				
			}
		});
	}

	/**
	 * Adds no items of its own; returning true lets the menu be shown with whatever the superclass
	 * added.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids 1, 4 and 5 are consumed with no action and id 3 opens a store search. Every
		// other id goes to the superclass, whose result is returned instead of true.
		switch (item.getItemId()) {
				case 1:
				case 4:
				case 5: break;
				case 3:
					Intent goMarket = new Intent(Intent.ACTION_VIEW);
					// Searches the store for the query "rallarel" rather than opening one app's
					// page; openApp is what builds the per-app details pages.
					goMarket.setData(Uri
							.parse("https://play.google.com/store/search?q=rallarel"));

					startActivity(goMarket);
					break;
				default:
					return super.onOptionsItemSelected(item);
				}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returns true so the menu stays enabled each time it is about to be shown.
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	// Launches the installed app, or opens its store page when it cannot be launched
	@SuppressLint("NewApi")
	void openApp(String pkgname) {
		try {
			// Both catch blocks below run the same fallback, so any exception raised while looking
			// up or starting the launch intent, not only ActivityNotFoundException, ends on the
			// store details page.
			Intent i = getPackageManager().getLaunchIntentForPackage(pkgname);
			startActivity(i);

		} catch (ActivityNotFoundException e) {
			// Example: "com.rallarel.thankyou" gives the details page URL ending in
			// "?id=com.rallarel.thankyou".
			String str = "https://play.google.com/store/apps/details?id="+ pkgname;
			Intent goMarket = new Intent(Intent.ACTION_VIEW);
			goMarket.setData(Uri.parse(str));
			startActivity(goMarket);
		} catch (Exception e) {
			String str = "https://play.google.com/store/apps/details?id="+ pkgname;
			Intent goMarket = new Intent(Intent.ACTION_VIEW);
			goMarket.setData(Uri.parse(str));
			startActivity(goMarket);
		}
	}

	/**
	 * Grid adapter backed by a fixed array of pre-decoded bitmaps. The item count comes from the
	 * array length, and each tile's label is chosen in getView from its position alone.
	 */
	public class AppGridAdapter extends BaseAdapter {
		/**
		 * Sizes both the bitmap array and the decode loop; adding a tile means raising this and
		 * adding a branch at the same index in the constructor, in getView and in the click
		 * listener.
		 */
		final int count = 36;
		private Context context;
		private LayoutInflater inflater;
		private Bitmap[] bitmaps = new Bitmap[count];

		AppGridAdapter(Context context) {
			super();
			this.context = context;
			 inflater = LayoutInflater.from(this.context);
			 // Each index from 0 to count minus 1 has exactly one branch picking its drawable; an
			 // index without a branch would leave its array slot null.
			 for(int i=0;i<count;i++){
			 if(i==0){
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.waterfall_frames);
			 }
			 else
			 if(i==1)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.pip);
			 }
			 else if(i==2)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.baby_frames);
			 } else if(i==3)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.motivational_quotes);
			 }
			 else if(i==4)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.hindu_gods);
			 }
			 else if(i==5)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.nature_frames);
			 }
			else if(i==6)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.wooden_frames);
			 }
			else if(i==7)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.sunset_frames);
			 } else if(i==8)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.sunflower_frames);
			 }
			 else if(i==9)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.amazing_frames);
			 }
			 else if(i==10)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.baptism);
			 }
			 else if(i==11)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.birthday_frames);
			 }
			 else if(i==12)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.autuman_frames);
			 }
			 else if(i==13)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.indianrail);
			 }
			 else if(i==14)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.flower_frames);
			 }
			 else if(i==15)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.archerytarget);
			 }
			 else if(i==16)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.weddingframes);
			 }
			 else if(i==17)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.rainbow);
			 } 
			 else if(i==18)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.love_stickers);
			 } else if(i==19)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.birthday_invitation);
			 }
			 else if(i==20)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.loveframes);
			 }	
			 else if(i==21)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.wedding_anniversary);
			 }
			 else if(i==22)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.good_morning);
			 }
			 else if(i==23)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.good_night);
			 }else if(i==24)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.miss_u);
			 } 
			 else if(i==25)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.sorry);
			 }else if(i==26)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.birthday);
			 }else if(i==27)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.congrats);
			 } else if(i==28)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.thank_you);
			 }
			 else if(i==29)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.get_well_soon);
			 }else if(i==30)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.motivational_stickers);
			 }
	
			 else if(i==31)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.animal);
			 }
			 else if(i==32)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			 R.drawable.jesus);
			 }
			 else if(i==33)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			R.drawable.books_frames);
			 }
			 else if(i==34)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			R.drawable.dp_maker);
			 }
			 else if(i==35)
			 {
			 bitmaps[i]=BitmapFactory.decodeResource(this.context.getResources(),
			R.drawable.wanted_frames);
			 }
			 }

		}

		public int getCount() {
			// Equals count, 36, because the array is allocated with that size.
			return bitmaps.length;
		}

		public Object getItem(int position) {
			// Returns the decoded icon; a position outside 0 to 35 throws
			// ArrayIndexOutOfBoundsException.
			return bitmaps[position];
		}

		public long getItemId(int position) {
			// The id is the position itself, which is also what the click listener branches on.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View gView;
			// A recycled row is reused as it is, so both the image and the text below must be set
			// on every call to replace what the previous position showed.
			if (convertView == null) {
				gView = inflater.inflate(R.layout.more_apps_grid_layout, null);
			} else {
				gView = convertView;
			}

			ImageView img = gView.findViewById(R.id.icon_image);
			img.setImageBitmap(bitmaps[position]);
			TextView txt = gView.findViewById(R.id.app_text);
			// Sets the position number as default text; the chain below replaces it for every
			// position from 0 to 35, so with getCount at 36 the number never stays shown.
			txt.setText(String.valueOf(position));
			// Labels follow the same position order as the bitmaps and the click listener's
			// package names; for example, position 21 shows "Anniversary Greetings" and opens
			// "com.rallarel.wedding_aniversary".
			if(position==0){
				txt.setText("Waterfall frames");
			}
		else  	if(position==1){
			txt.setText("PIP Effects");
		}
		else  	if(position==2){
			txt.setText("Baby Frames");
		}
		else  	if(position==3){
			txt.setText("Motivation Quotes");
		}
		else  	if(position==4){
			txt.setText("Gods Frames");
		}
		else  	if(position==5){
			txt.setText("Nature Frames");
			}
		else  	if(position==6){
			txt.setText("Wooden Frames");
			}
		else  	if(position==7){
			txt.setText("Sunset Frames");
			}
		else  	if(position==8){
			txt.setText("Sunflower Frames");
			}
		else  	if(position==9){
			txt.setText("Selfie Frames");
			}
		else  	if(position==10){
			txt.setText("Baptism Invitation");
			}
		else  	if(position==11){
			txt.setText("Birthday Frames");
			}
		else  	if(position==12){
			txt.setText("Autumn Frames");
			}
		else  	if(position==13){
			txt.setText("Indian Rail");
			}
		else  	if(position==14){
			txt.setText("Flower Frames");
			}
		else  	if(position==15){
			txt.setText("Archery");
			}
		else  	if(position==16){
			txt.setText("Wedding Frames");
			}
		else  	if(position==17){
			txt.setText("Rainbow Frames");
			}
		    	else if(position==18){
		    		txt.setText("Love Stickers");
		    	}						
		    	else if(position==19){
		    		txt.setText("Birthday Invitation");
		    	}
		    	else if(position==20){
		    		txt.setText("Love Frames");
		    	}
		    	else if(position==21){
		    		txt.setText("Anniversary Greetings");
		    	}
		    	else if(position==22){
		    		txt.setText("Good Morning Greetings");
		    	}
				else if(position==23){
					txt.setText("Good Night Greetings");
				}else	if(position==24){
					txt.setText("Miss U Greetings");
				}else	if(position==25){
					txt.setText("Sorry Greetings");
				}else	if(position==26){
					txt.setText("Birthday Greetings");
				}else	if(position==27){
					txt.setText("Congratulations Greetings");
				}else	if(position==28){
					txt.setText("Thank You Greetings");
				}else	if(position==29){
					txt.setText("Get Well Soon Greetings");
				}else if(position==30)
				{
				 txt.setText("Motivational Images");
				} 
				else if (position == 31) {
				 txt.setText("Wild Frames");
				} 
				else if (position == 32) {
				 txt.setText("Jesus Frames");
				} 
				   else if(position==33){
			    		txt.setText("Books Frames");
			    	}
					   else if(position==34){
				    		txt.setText("DP Maker");
				    	}
						   else if(position==35)
				{
				 txt.setText("Wanted Frames");
			
			}
			return gView;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN clears isIdle; returning true marks every touch event that reaches the
		// activity as consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isIdle = false;
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes this activity directly; the method returns false for every key, back
		// included, and never calls the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		// MainActivity.currentActivity is finished first; if that throws, the exception is
		// swallowed and the finish call on this activity is skipped, leaving it open.
		try{
			MainActivity.currentActivity.finish();
			finish();
		}catch(Exception e){}
	}

}
