/*
 * Binds the widget list: each request gets a new WidgetListFactory with the application context
 * and the binding intent, whose extra carries the widget id.
 */
package com.ixvifen.solutions.cloudreminders.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return(new WidgetListFactory(this.getApplicationContext(),intent));
	}
}
