/*
 * Wraps an Android Context passed at construction in a private field.
 */
package com.bradelin.volumebasebooster;

import android.content.Context;

public class ContextHolder {
	private Context context;
	public ContextHolder(Context context){
		this.context=context;
	}
	
}
