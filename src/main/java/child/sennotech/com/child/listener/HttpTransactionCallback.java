/*
 * Receives connectivity availability, shutdown by network type, WIFI and GPRS status changes, and
 * notice that a post finished.
 */
package child.sennotech.com.child.listener;

public interface HttpTransactionCallback {
	public void onConnectionAvalible(boolean isAvalible);
	public void onConnectionShutDown(int networkType);
	public void onConnectionChangeWIFI(int wifiStatus);
	public void onConnectionChangeGPRS(int gprsStatus);
	public void onPostFinished();
}
