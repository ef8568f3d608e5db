/*
 * Base activity for the app's screens. It sets action bar titles and provides an app-wide quit.
 * Each instance registers a receiver in onCreate for a broadcast whose action is the package name,
 * and unregisters it in onDestroy. Receiving that broadcast finishes the activity, so one
 * broadcast closes every open instance. quitApplication(true) first empties title_tbl and
 * content_tbl in the background behind a progress dialog and then sends the broadcast;
 * quitApplication(false) sends it at once.
 */
package com.gk.SSReaderOnline;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.gk.SSReaderOnline.db.DBAccessManager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SSFragmentActivity extends AppCompatActivity
{
	/**
	 * Both statements have no WHERE clause, so initTables removes every row of these two tables.
	 */
	private static final String deleteTitleTbl =
			"DELETE FROM title_tbl";

	private static final String deleteContentTbl =
			"DELETE FROM content_tbl";

	protected void setTitleText(String text)
	{
		this.getSupportActionBar().setTitle(text);
	}

    protected void setSubtitleText(String subtitle)
    {
        this.getSupportActionBar().setSubtitle(subtitle);
    }

	protected void setTitleText(String title, String subtitle)
	{
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setTitle(title);
		actionBar.setSubtitle(subtitle);
	}

	private FirebaseAnalytics mFirebaseAnalytics;

    @Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		mKillReceiver = new KillReceiver();
		IntentFilter filter = new IntentFilter();
		// The filter matches only intents whose action equals the package name, which is the
		// action both quit paths send.
		filter.addAction( this.getPackageName() );
		registerReceiver( mKillReceiver, filter );
	}

	@Override
	protected void onDestroy ()
	{
		super.onDestroy();

		// This pairs with the registration in onCreate; each instance removes its own receiver.
		unregisterReceiver(mKillReceiver);
	}

	private KillReceiver mKillReceiver;

	// Finishes this activity when the package-name broadcast is sent
	private final class KillReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			SSFragmentActivity.this.finish();
		}
	}

	public void quitApplication(boolean  delete)
	{

		if (delete)
		{
			initTables();
		}
		else
		{
			Intent i = new Intent( this.getPackageName() );
			sendBroadcast(i);
		}
	}

	public void initTables()
	{
		AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>()
		{
			ProgressDialog dialog;

			@Override
			protected void onPreExecute()
			{
				dialog = new ProgressDialog(SSFragmentActivity.this);
				dialog.setMessage("終了しています...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute,
						// so a cancelled quit sends no broadcast and the screens stay open.
						cancel(true);
					}
				});
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... arg0)
			{
				// The two deletes run one after the other on the background thread, with no bind
				// arguments.
				DBAccessManager.getInstance().executeUpdate(SSFragmentActivity.this.getApplicationContext(), deleteTitleTbl, null);
				DBAccessManager.getInstance().executeUpdate(SSFragmentActivity.this.getApplicationContext(), deleteContentTbl, null);
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				dialog.dismiss();
				// The broadcast is sent only after both deletes finish, so screens close after the
				// tables are emptied.
				Intent i = new Intent( SSFragmentActivity.this.getPackageName() );
				SSFragmentActivity.this.sendBroadcast(i);
			}
		};

		task.execute();
	}

    /**
     * Adds nothing beyond the superclass call, and the same holds for onStop below.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }
}
