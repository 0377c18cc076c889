/*
 * Builds a popup menu from the camera types that the activity's cameraHelper reports, and opens
 * the chosen one. The list is read again on every show. createPopup must run before popup is used.
 */
package com.rallarel.imageLib.camera;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.rallarel.imageLib.Activities.MainActivity;

import java.util.List;

/** The camera button's popup: one entry per camera found; picking one opens it. */
public class CameraButtonController {
  public CameraPopup popup;
  private MainActivity activity;

  public CameraButtonController(MainActivity activity) {
    this.activity = activity;
  }

  public void createPopup() {
    popup = new CameraPopup();
  }

  public class CameraPopup {

    public void show(View anchor) {
      // Kept final so that the click listener looks the picked name up in the same list the menu
      // was built from.
      final List<String> types = activity.cameraHelper.getTypeOfCamerasAvailable();
      PopupMenu menu = new PopupMenu(activity, anchor);
      for (int i = 0; i < types.size(); i++) {
        // Each item's id and order equal its index in types, and the click handler relies on that
        // to find the name again.
        menu.getMenu().add(0, i, i, types.get(i));
      }
      menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
          activity.cameraHelper.openCamera(types.get(item.getItemId()));
          return true;
        }
      });
      menu.show();
    }
  }
}
