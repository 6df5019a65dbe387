// Stand-in for Google Tag Manager's TagManager. There is no tag server here: the only container is
// the default one in a raw resource, read as JSON in this stand-in's own format (see Container).
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;

public class TagManager {
	private static TagManager instance;
	final Context context;
	private final DataLayer dataLayer = new DataLayer();
	private boolean verbose;

	private TagManager(Context context) {
		this.context = context;
	}

	/** One per application. */
	public static synchronized TagManager getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application) {
			instance = new TagManager(application);
		}
		return instance;
	}

	public DataLayer getDataLayer() {
		return dataLayer;
	}

	public void setVerboseLoggingEnabled(boolean enabled) {
		verbose = enabled;
	}

	public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
		Container container = new Container(this, containerId, defaultContainerResourceId);
		ContainerHolder holder = new ContainerHolder(container);
		if (holder.getStatus().isSuccess()) {
			dataLayer.containers.add(container);
		}
		return new PendingResult<>(holder);
	}

	void log(String message) {
		if (verbose) {
			Log.v("GoogleTagManager", message);
		}
	}
}
