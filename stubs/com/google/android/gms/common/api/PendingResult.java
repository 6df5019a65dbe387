// Stand-in for Google Play services' PendingResult: the stand-in Tag Manager loads at once, so
// the result is ready when it is handed out.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await(long time, TimeUnit unit) {
		return result;
	}
}
