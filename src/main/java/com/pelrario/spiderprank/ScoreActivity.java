/*
 * Lists every stored score, each with its time and date, on a screen with an up-arrow toolbar.
 * onCreate loads all records from ScoreDatabase once into scores, and the inner adapter draws one
 * row per record from that list. An interstitial ad is shown on opening and again on back, each
 * time only if one is available.
 */
package com.pelrario.spiderprank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dexati.adclient.AdManager;
import com.pelrario.spiderprank.database.ScoreDatabase;
import com.pelrario.spiderprank.database.ScoreRecord;

import java.util.List;

public class ScoreActivity extends AppCompatActivity {
	private LayoutInflater inflater;
	/**
	 * Loaded once in onCreate, so scores saved while the screen is open don't appear until it is
	 * reopened.
	 */
	List<ScoreRecord> scores;
	@Override
	public void onBackPressed() {
		// Back handling goes on after the ad, so the screen closes either way.
		if(AdManager.isInterstitialAvailable(getApplication())) {
            AdManager.showInterstitial();
        }
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.score);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		inflater = getLayoutInflater();
		ScoreDatabase scoreDatabase = ScoreDatabase.getInstance(this);
		scores = scoreDatabase.getAllScores();
		ListView listView = (ListView) findViewById(R.id.list_core);
		listView.setAdapter(new ScoreAdapter());
        if(AdManager.isInterstitialAvailable(getApplication())) {
            AdManager.showInterstitial();
        }
	}
	
	/**
	 * Reads the outer scores list and inflater, so it can only be used after onCreate has filled
	 * both.
	 */
	private class ScoreAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return scores.size();
		}

		@Override
		public Object getItem(int position) {
			return scores.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the list passes one back; both texts are set on every call, so
			// a reused row never keeps another record's values.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_grid_view, null);
			}
			TextView textViewScore = (TextView) convertView.findViewById(R.id.textview_score);
			TextView textViewTime = (TextView) convertView.findViewById(R.id.textview_date_time);
			// Adding "" turns the value into text, so setText gets a string whatever type the
			// record returns.
			textViewScore.setText(scores.get(position).getScore()+"");
			textViewTime.setText(scores.get(position).getTimeDate()+"");
			return convertView;
		}
		
	}
}
