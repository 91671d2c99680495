/*
 * Shows one child's potty total as a grid of star images that appear one by one while a counter
 * climbs. onCreate restores the child, reads the total, and builds rows of four hidden stars
 * tagged 0 to total-1. It then starts a background thread that posts to two main-thread handlers:
 * one reveals the star tagged now and advances now, and the other shows now in the counter. The
 * loop ends when stopFlag is set on back press or in onDestroy.
 */
package com.sydafen.pottybaby.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.CurrentChildren;
import com.sydafen.pottybaby.utils.Database;

public class PottyStarsActivity extends ActionBarActivity {

	@InjectView(R.id.starContainerLayout)
	LinearLayout starContainerView;

	@InjectView(R.id.howMany)
	TextView howMany;

	@InjectView(R.id.number)
	TextView number;

	/**
	 * Created and started only when total is not zero.
	 */
	Thread revealTimer;
	/**
	 * current is the next tag to hand out while building; now is the next star to reveal, and
	 * after each reveal it equals the count shown.
	 */
	int total = 0;
	int current = 0;
	int now = 0;
	boolean cancelled = false;
	/**
	 * Volatile because the main thread writes it while the reveal thread reads it in its loop
	 * condition.
	 */
	volatile boolean stopFlag = false;

	/**
	 * Created on the main thread with the activity, so its messages run there and may touch views.
	 * The autoboxed Integer now is matched to a star's tag by equals, and now is then stepped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			((ImageView) starContainerView.findViewWithTag(now))
					.setVisibility(View.VISIBLE);

			Log.i("Test", String.valueOf(now));

			now++;
		}
	};

	/**
	 * Each of its messages is sent right after a reveal message on the same looper, so it runs
	 * after now was incremented and shows the number of visible stars, e.g. 1 after the first.
	 */
	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			number.setText(String.valueOf(now));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.potty_stars);

		Views.inject(this);

		// A screen recreated after a rotation gets its child back from the saved state.
		if (savedInstanceState != null) {
			getIntent().putExtra("childId", savedInstanceState.getInt("childId"));
		}
		if (getIntent().hasExtra("childId")) {
			CurrentChildren.getInstance(this).refreshChildren();
			CurrentChildren.getInstance(this).setCurrentChild(
					Database.getInstance(this).getChild(
							getIntent().getIntExtra("childId", -1)));
			getIntent().removeExtra("childId");
			getSupportActionBar().setBackgroundDrawable(
					Child.getAbDrawable(this,
							CurrentChildren.getInstance(this)
									.getCurrentChild().getColor()));
			getSupportActionBar().setIcon(
					getResources().getDrawable(R.drawable.abicon));
			getSupportActionBar().setTitle(
					CurrentChildren.getInstance(this).getCurrentChild()
							.getName().toUpperCase());
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			number.setTextColor(Child.getColorFromInt(this,
					CurrentChildren.getInstance(this).getCurrentChild()
							.getColor()));
		} else {
			finish();
		}

		// Get how many total pottys
		total = Database.getInstance(this).numberOfPottysForChild(
				CurrentChildren.getInstance(this).getCurrentChild());

		// Add stars to layout
		if (total != 0) {

			// Full rows come from integer division: total 10 gives 2 rows of four with tags 0 to
			// 7, and the row below then holds 10 % 4 = 2 stars, tagged 8 and 9.
			for (int row = 0; row < total / 4; row++) {
				LinearLayout newLinear = new LinearLayout(
						getApplicationContext());
				newLinear.setWeightSum(4);
				newLinear.setOrientation(LinearLayout.HORIZONTAL);
				newLinear.setClipChildren(false);
				starContainerView.addView(newLinear);
				starContainerView.setClipChildren(false);

				for (int i = 0; i < 4; i++) {
					ImageView iv = new ImageView(getApplicationContext());
					iv.setImageResource(R.drawable.pottystar);
					iv.setPadding(10, 10, 10, 10);
					// Invisible views still take their space, so the grid keeps its shape and the
					// reveal only flips visibility.
					iv.setVisibility(View.INVISIBLE);
					iv.setTag(current);

					Log.i("Test", String.valueOf(current));

					iv.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
					newLinear.addView(iv);
					current++;
				}
			}

			// When total is a multiple of four, remainder is 0 and a row with no stars and weight
			// sum 0 is still added.
			int remainder = total % 4;

			LinearLayout newLinear = new LinearLayout(getApplicationContext());
			// The weight sum equals this row's star count, so each star, with weight 1, takes an
			// equal share of the row.
			newLinear.setWeightSum(remainder);
			newLinear.setOrientation(LinearLayout.HORIZONTAL);
			newLinear.setClipChildren(false);
			starContainerView.addView(newLinear);

			for (int i = 0; i < remainder; i++) {
				ImageView iv = new ImageView(getApplicationContext());
				iv.setImageResource(R.drawable.pottystar);
				iv.setPadding(10, 10, 10, 10);
				iv.setVisibility(View.INVISIBLE);
				iv.setTag(current);

				Log.i("Test", String.valueOf(current));

				iv.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						1f));
				newLinear.addView(iv);

				current++;
			}

			// Reveal the stars one at a time and update the count
			revealTimer = new Thread() {
				public void run() {
					int sent = 0;

					try {
						// The first star appears after 500 ms. The loop sends one message per star,
						// counted on this thread, however late handler advances now. The 50 ms path
						// applies only when cancelled is set.
						do {
							if (!cancelled) {
								sleep(500);
							} else {
								sleep(50);
							}
							// The loop condition is checked only after a sleep and a send, so a
							// stop flag set during a sleep still lets one more pair of messages
							// out.
							handler.sendEmptyMessage(0);
							countHandler.sendEmptyMessage(0);
						} while (++sent < total && !stopFlag);
						// One more count message after the loop queues behind the last reveal, so
						// the counter ends on the final total.
						countHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};

			revealTimer.start();
		} 

	}

	@Override
	public void onBackPressed() {
		// Set before the superclass finishes the screen, so the reveal loop ends at its next
		// check.
		stopFlag = true;

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stops the reveal loop, which would otherwise post to a finished screen.
		stopFlag = true;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("childId", CurrentChildren.getInstance(this).getCurrentChild().getId());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
