package com.raltenix.shutapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Displays the info layout; MainActivity's info handler opens it with an explicit intent.
 */
public class Info extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_info);
	}


	
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.trick, menu);
			return true;
		}

}
