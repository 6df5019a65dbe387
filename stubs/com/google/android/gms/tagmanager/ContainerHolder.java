// Stand-in for Google Tag Manager's ContainerHolder: holds a container and how its load went.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

public class ContainerHolder {
	private final Container container;
	private final Status status;

	ContainerHolder(Container container) {
		this.container = container;
		status = new Status(container.load());
	}

	public Status getStatus() {
		return status;
	}

	public Container getContainer() {
		return container;
	}

	/** Reads the container's resource again. */
	public void refresh() {
		container.load();
	}
}
