/*
 * Keeps at most one open Camera and shows its preview on the given SurfaceView.
 * getTypeOfCamerasAvailable must run first: it fills two parallel lists, types and ids, which
 * openCamera later uses to turn a name back into a camera id. The surface callbacks start the
 * preview once a surface exists and stop it when the surface goes, without releasing the camera.
 */
package com.rallarel.imageLib.Main;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.rallarel.imageLib.Activities.MainActivity;

import java.util.ArrayList;

/**
 * Finds the device's cameras and shows the chosen one's preview on the editor's surface view.
 * camera is null while none is open.
 */
public class CameraHelper implements SurfaceHolder.Callback {
  public static final String BACK = "Back Camera";
  public static final String FRONT = "Front Camera";

  public Camera camera;
  private MainActivity activity;
  private SurfaceView preview;
  private ArrayList<String> types = new ArrayList<String>();
  private ArrayList<Integer> ids = new ArrayList<Integer>();

  public CameraHelper(MainActivity activity, SurfaceView preview) {
    this.activity = activity;
    this.preview = preview;
    preview.getHolder().addCallback(this);
  }

  /** The kinds of camera found, back first, as the names the camera popup lists. */
  public ArrayList<String> getTypeOfCamerasAvailable() {
    // Both lists are rebuilt together, so index i of types always matches index i of ids.
    types.clear();
    ids.clear();
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int facing : new int[] { Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT }) {
      // The break keeps only the first camera of each facing, so the result holds at most one Back
      // and one Front entry.
      for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
        Camera.getCameraInfo(id, info);
        if (info.facing == facing) {
          types.add(facing == Camera.CameraInfo.CAMERA_FACING_BACK ? BACK : FRONT);
          ids.add(id);
          break;
        }
      }
    }
    return types;
  }

  /** Opens the camera of that kind, in place of any open one, and shows its preview. */
  public void openCamera(String type) {
    int index = types.indexOf(type);
    // An unknown name, or a call before the list is built, does nothing.
    if (index < 0) {
      return;
    }
    // Any camera this helper already holds is released first, so that opening the next one does
    // not fail on it.
    release();
    try {
      camera = Camera.open(ids.get(index));
      preview.setVisibility(View.VISIBLE);
      preview.bringToFront();
      startPreview(preview.getHolder());
    } catch (Exception e) {
      // On failure, camera is left null, so later calls see no open camera.
      release();
      new MessageHelper().showMessage(activity, "Camera is not available. Please restart.");
    }
  }

  public void release() {
    if (camera != null) {
      // The preview is stopped before release, and camera is cleared so repeated calls do nothing.
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }

  private void startPreview(SurfaceHolder holder) {
    try {
      camera.setPreviewDisplay(holder);
      camera.startPreview();
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (camera != null) {
      // This covers a camera opened before the surface existed: its preview starts when the
      // surface arrives.
      startPreview(holder);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    if (camera != null) {
      // Stops drawing into the vanishing surface but keeps the camera open; a new surfaceCreated
      // restarts the preview.
      camera.stopPreview();
    }
  }
}
