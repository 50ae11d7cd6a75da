package iec.utils;

import android.content.Context;
import android.os.Handler;

public class IEC_NetworkStatusChecker
{
	public interface DoIfNetwork
	{
		public void toDo();
	}

	/**
	 * Runs doIfNetwork.toDo() on the calling thread when a network is connected; otherwise, if
	 * notifyIfNone is set, asks the user through Utils.notifyNetworkSet.
	 */
	public static void CheckIfNetworkAvlb( Context context, Handler handler, DoIfNetwork doIfNetwork, boolean notifyIfNone )
	{
		// handler is passed on only for the notice, so it is unused when notifyIfNone is false.
		if ( Utils.isNetworkAvailable( context ) )
			doIfNetwork.toDo();
		else if ( notifyIfNone )
			Utils.notifyNetworkSet( handler, context );
	}
}
