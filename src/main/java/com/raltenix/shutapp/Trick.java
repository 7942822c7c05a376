package com.raltenix.shutapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Displays the trick layout; MainActivity opens it on every fifth call to its trick handler.
 */
public class Trick extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trick);
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trick, menu);
		return true;
	}



}
