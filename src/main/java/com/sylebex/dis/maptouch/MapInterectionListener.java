/*
 * Callbacks a host receives when map touch interaction starts and ends.
 */
package com.sylebex.dis.maptouch;

public interface MapInterectionListener {
	void onStartInteraction();
	void onEndInterection();
}
