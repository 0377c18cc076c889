/*
 * Shows the saved cards in a grid and lets the user open, edit or delete them. LoadCardsTask reads
 * every card from CardDatabase on a background thread while a progress dialog shows. It then calls
 * setupGrid, which builds an ImageAdapter over the same cards list. Tapping a card, or its edit
 * control, opens MainActivity with that card's id under "CARD_NUMBER" and closes this screen. The
 * delete control first asks for confirmation in a dialog, then DeleteCardTask removes the card and
 * refreshes the grid. Every handler turns a grid position into a card through cards.get(position).
 */
package com.rallarel.imageLib.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarel.util.DeviceUtils;
import com.rallarel.imageLib.R;
import com.rallarel.imageLib.adapter.ImageAdapter;
import com.rallarel.imageLib.model.CardData;
import com.rallarel.imageLib.database.CardDatabase;

import java.util.ArrayList;

public class SavedCardsActivity extends Activity implements View.OnClickListener {
  private LinearLayout backLayout;
  GridView gridView;
  ImageAdapter adapter;
  Activity activity;
  /**
   * Stays null until LoadCardsTask.doInBackground assigns it, so nothing may index it before that
   * task's onPostExecute has run setupGrid.
   */
  private ArrayList<CardData> cards;
  TextView noCardsText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.saved_cards);
    activity = this;
    initViews();
    // Loading starts only after initViews, because setupGrid, run when the task finishes, uses
    // gridView and noCardsText.
    new LoadCardsTask().execute();
  }

  private void initViews() {
    ((TextView) findViewById(R.id.tvSavedCardsHeader)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font10.ttf"));
    backLayout = findViewById(R.id.back_from_saved_card);
    gridView = findViewById(R.id.gv_saved_cards);
    noCardsText = findViewById(R.id.tvNoSavedCard);
    backLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.back_from_saved_card) {
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // adapter is null until the first load finishes, so a resume that comes before then skips the
    // refresh.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Runs on the UI thread from LoadCardsTask.onPostExecute, after cards has been filled.
   */
  private void setupGrid() {
    adapter = new ImageAdapter(activity, "", cards);
    adapter.setOnDeleteListener(new ImageAdapter.OnDeleteListener() {

      @Override
      public void onDelete(int position) {
        showDeleteDialog(position);
      }
    });
    adapter.setOnEditListener(new ImageAdapter.OnEditListener() {

      @Override
      public void onEdit(int position) {
        Intent intent = new Intent(activity, MainActivity.class);
        // The position reported by the adapter is used directly as an index into cards. finish()
        // closes this list, so going back from MainActivity does not come back here.
        intent.putExtra("CARD_NUMBER", cards.get(position).getId());
        startActivity(intent);
        finish();
      }
    });
    gridView.setAdapter(adapter);
    // The no-cards text is only ever switched to visible in this class. With an empty list it
    // appears as soon as the grid is set.
    if (adapter.getCount() == 0) {
      noCardsText.setVisibility(View.VISIBLE);
    }
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("CARD_NUMBER", cards.get(position).getId());
        startActivity(intent);
        finish();

      }
    });
  }

  /**
   * Builds a title-less confirmation dialog in the dialog_alert layout. The positive button starts
   * DeleteCardTask for the given grid position, and the negative button just cancels.
   */
  void showDeleteDialog(final int position) {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_alert);

    TextView tvAlert = dialog.findViewById(R.id.dialog_alert);
    TextView tAlertMessage = dialog.findViewById(R.id.alert_message);
    int[] ids = { R.id.dialog_alert, R.id.alert_message };
    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font21.ttf");
    for (int id : ids) {
      ((TextView) dialog.findViewById(id)).setTypeface(typeface);
    }
    tvAlert.setText(activity.getResources().getString(R.string.alert));
    tAlertMessage.setText(activity.getString(R.string.delete_msg));
    LinearLayout negative = dialog.findViewById(R.id.alert_negative);
    LinearLayout positive = dialog.findViewById(R.id.alert_positive);
    positive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_zoom);
        v.setAnimation(anim);
        dialog.dismiss();
        // The dialog is dismissed before the task starts, and position is the final parameter
        // captured when the dialog was built.
        new DeleteCardTask().execute(position);
      }

    });
    negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });
    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
    wmlp.copyFrom(dialog.getWindow().getAttributes());
    DeviceUtils utils = new DeviceUtils();
    int[] screenSize = utils.getScreenSize(activity);
    // Width is three quarters of the screen and height one third. For example, a 1080 by 1920
    // screen gives 1080 - 270 = 810 by 640.
    int dialogWidth = screenSize[0] - (screenSize[0] / 4);
    int dialogHeight = screenSize[1] / 3;
    wmlp.width = dialogWidth;
    wmlp.height = dialogHeight;
    // Background and size are applied after show(), onto the window the dialog is now displaying.
    // The attributes were copied from that window first, so only width and height change.
    dialog.show();
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white_semi_transparent_color)));
    dialog.getWindow().setAttributes(wmlp);

  }

  /**
   * Loads the card list off the UI thread. The grid is built, and the progress dialog dismissed,
   * in onPostExecute.
   */
  private class LoadCardsTask extends AsyncTask<Void, Void, Void> {
    ProgressDialog loadingDialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      loadingDialog = ProgressDialog.show(SavedCardsActivity.this, "", getString(R.string.pls_wait));
    }

    @Override
    protected Void doInBackground(Void... params) {
      cards = CardDatabase.getInstance(SavedCardsActivity.this).getAllCards(true);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      setupGrid();
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
  }

  /**
   * doInBackground only records the position. The database calls and the grid refresh run in
   * onPostExecute on the UI thread.
   */
  private class DeleteCardTask extends AsyncTask<Integer, Void, Void> {
    int position;
    ProgressDialog deleteDialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      deleteDialog = ProgressDialog.show(SavedCardsActivity.this, "", getString(R.string.pls_wait));
    }

    @Override
    protected Void doInBackground(Integer... params) {
      position = params[0];
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      CardDatabase.getInstance(getApplicationContext()).close();
      // Both calls take the id of the card at the confirmed position in cards; deleteCard goes
      // first, as removeCard takes that card out of cards.
      CardDatabase.getInstance(SavedCardsActivity.this).deleteCard(cards.get(position).getId());
      CardDatabase.getInstance(getApplicationContext()).removeCard(cards.get(position).getId());
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
      if (adapter.getCount() == 0) {
        noCardsText.setVisibility(View.VISIBLE);
      }
      if (deleteDialog.isShowing()) {
        deleteDialog.dismiss();
      }
    }
  }

}
