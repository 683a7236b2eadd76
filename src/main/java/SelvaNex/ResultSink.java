/*
 * Callback interface with eight event methods, covering connection, status, string, named and
 * numeric values, signing, messages and closing; implementations must provide all of them.
 */
package SelvaNex;

public interface ResultSink
{
	void onConnect(String host, int port, String password);
	void onStatus(int status);
	void onStringValue(int id, String strData);
	void onNamedValue(int nameId, String nameData);
	void onSign(byte[] text, String x509CertificateId, String hashAlgorithm, String outputFormat, boolean[] certificateBytes);
	void onMessage(String message);
	void onClose(int code);
	void onNumericValue(int nameId, long numericValue, int errorCode);
}
