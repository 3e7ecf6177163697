/*
 * Callback that receives a finished phase's value or a request to go back.
 */
package com.ellebex.net.interfaces;

public interface IOnCommunicator<T> {
	void onFinishPhase(T value);
	public void onGoBack(int marker);
}
