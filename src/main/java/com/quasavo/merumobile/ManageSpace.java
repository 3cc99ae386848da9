/*
 * Activity whose only work is showing the activity_manage_space layout.
 */
package com.quasavo.merumobile;

import android.app.Activity;
import android.os.Bundle;

public class ManageSpace extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_space);
	}
}
