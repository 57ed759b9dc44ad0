/*
 * Keeps the view it is given; show does nothing.
 */
package com.renlalio.exam.view;

import android.view.View;

public class SimpleController {

	private View mRoot;
	
	public SimpleController (View v) {
		mRoot = v;
	}
	
	public void show() {
	}
}
