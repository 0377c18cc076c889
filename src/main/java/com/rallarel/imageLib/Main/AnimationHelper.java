/*
 * Slides views horizontally for one second each. ListViews move out to and in from the left, and
 * ScrollViews out to and in from the right, by their own width. The slide distance is kept in
 * listWidth and scrollWidth between calls, so a view that is neither type, such as a button, moves
 * by whatever the last list or scroll view gave, or by 0 if none came first. Because fillAfter is
 * false, each view returns to its laid-out place when the animation ends. The out-animations hide
 * lists and scroll views at that point, while other views get their background switched between
 * btn_back and btn_back1.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.rallarel.imageLib.R;

/** Helper class providing in/out animation to left and right lists */
public class AnimationHelper {

  private Context context;
  /**
   * Refreshed from every ListView passed to slideOutLeft or slideInLeft.
   */
  private int listWidth;
  /**
   * Set only while it is 0, from the first ScrollView given to slideOutRight or slideInRight. A
   * view that has not been laid out reports 0, so the capture is retried on the next call.
   */
  private int scrollWidth;

  public AnimationHelper(Context context) {
    this.context = context;
  }

  /**
   * Slide out the view from left
   */
  public void slideOutLeft(final View view) {
    if (view != null) {
      if (view instanceof ListView) {
        listWidth = view.getWidth();
      }
      // For example, a list 300 px wide moves from offset 0 to -300, which is fully off its left
      // edge.
      TranslateAnimation slideOutLeftAnimation = new TranslateAnimation(0.0f, -listWidth, 0.0f, 0.0f);
      slideOutLeftAnimation.setDuration(1000);
      slideOutLeftAnimation.setFillAfter(false);
      slideOutLeftAnimation.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Hiding at the end matters because, with fillAfter false, the list would otherwise snap
          // back into view.
          if (view instanceof ListView) {
            view.setVisibility(View.GONE);
          } else {
            view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_back1));
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      view.startAnimation(slideOutLeftAnimation);
    }
  }

  /**
   * Slide in the view from left
   */
  public void slideInLeft(final View view) {
    if (view != null) {
      if (view instanceof ListView) {
        listWidth = view.getWidth();
      }
      if (view instanceof ListView) {
        // Made visible before the animation starts, so it can be seen sliding in from -listWidth.
        view.setVisibility(View.VISIBLE);
      }
      TranslateAnimation slideInLeftAnimation = new TranslateAnimation(-listWidth, 0f, 0f, 0f);
      slideInLeftAnimation.setDuration(1000);
      slideInLeftAnimation.setFillAfter(false);
      slideInLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Only a Button gets its background reset here. Any other non-list view keeps the one it
          // had.
          if (view instanceof Button) {
            view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_back));
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      view.startAnimation(slideInLeftAnimation);
    }
  }

  /**
   * Slide out the view from right
   */
  public void slideOutRight(final View view) {
    if ((scrollWidth == 0) && (view instanceof ScrollView)) {
      scrollWidth = view.getWidth();
    }
    // The mirror of slideOutLeft, toward positive x: a 400 px wide scroll view ends at offset
    // +400.
    TranslateAnimation slideOutRightAnimation = new TranslateAnimation(0.0f, scrollWidth, 0.0f, 0.0f);
    slideOutRightAnimation.setDuration(1000);
    slideOutRightAnimation.setFillAfter(false);
    slideOutRightAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (view instanceof ScrollView) {
          view.setVisibility(View.GONE);
        } else {
          view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_back));
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    view.startAnimation(slideOutRightAnimation);
  }

  /**
   * Slide in the view from right
   */
  public void slideInRight(final View view) {
    if ((scrollWidth == 0) && (view instanceof ScrollView)) {
      scrollWidth = view.getWidth();
    }
    if (view instanceof ScrollView) {
      view.setVisibility(View.VISIBLE);
    }
    TranslateAnimation slideInRightAnimation = new TranslateAnimation(scrollWidth, 0f, 0f, 0f);
    slideInRightAnimation.setDuration(1000);
    slideInRightAnimation.setFillAfter(false);
    slideInRightAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (view instanceof ScrollView) {
          // The scroll view was made visible before the slide, so this only keeps it shown. Other
          // views get btn_back1, the reverse of slideOutRight.
          view.setVisibility(View.VISIBLE);
        } else {
          view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_back1));
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    view.startAnimation(slideInRightAnimation);
  }
}
