/*
 * Wraps one ConnectionEngine behind a facade. Getters pass straight through to the engine. Setters
 * and actions also forward, but turn the checked CodecException2 into an unchecked
 * WrappedRuntimeException. The constructor creates the engine with this proxy as its event sink
 * and applies a set of defaults. Engine events come back through the on* callbacks, which pass
 * them to an optional ConnectionListener. Proxy settings are reached through the engine's proxy
 * object. The *Name methods translate between integer codes and their names.
 */
package SelvaNex;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One proxy owns exactly one engine for its lifetime. Any method may throw WrappedRuntimeException
 * when the engine reports a CodecException2.
 */
public class ConnectionProxy implements ConnectionEventSink {
	public static final int FIRST_KIND = 0;
	public static final int SECOND_KIND = 1;
	public static final int THIRD_KIND = 2;

	/**
	 * Created in the constructor, after which every method delegates to it.
	 */
	private ConnectionEngine connection = null;
	/**
	 * May be null. Events arriving while it is null are dropped rather than queued.
	 */
	private ConnectionListener listener = null;

	/**
	 * Creates a proxy without a listener, so engine events are ignored until setListener is
	 * called.
	 */
	public ConnectionProxy(){
		this(null);
	}
	public ConnectionProxy(ConnectionListener listener){
		this.listener = listener;
		try{
			// This proxy is passed for both engine constructor arguments, so the engine reports
			// back to the on* methods below.
			connection = new ConnectionEngine(this,this);
			connection.initializing = true;
			// If any of these default setters throws, the remaining defaults in the block are
			// skipped.
			connection.setDeferBody(false);
			connection.setServer("");
			connection.setLocalAddress("");
			connection.setKeepAlive(false);
			connection.setNoDelay(true);
			connection.setUserAgent("");
			connection.setEncoding("");
			connection.setContentType("");
			connection.setAccept("");
			connection.setTimeout(60);
			// Code 0 is the value getTransferModeName reports as DEFAULT.
			connection.setTransferMode(0);
			connection.setCharset("");
		}catch(CodecException2 ce){
			// errors while applying the defaults are ignored
		}
		// Runs after the catch, so the flag is cleared even when a default setter failed part way.
		connection.initializing = false;
	}

	/**
	 * Takes effect for the next event, because every callback reads the field at call time.
	 */
	public void setListener(ConnectionListener listener){
		this.listener = listener;
	}

	public String getServer(){
		return connection.getServer();
	}
	/**
	 * Every setter follows this pattern. The engine's checked exception is wrapped, so callers
	 * need no throws clause.
	 */
	public void setServer(String value){
		try{
			connection.setServer(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void setUser(String value){
		try{
			connection.setUser(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public boolean isSecure(){
		return connection.isSecure();
	}
	public void setVerbose(boolean value){
		try{
			connection.setVerbose(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	/**
	 * The header accessors below index this same collection, so valid indices run from 0 to
	 * getHeaderCount() - 1.
	 */
	public int getHeaderCount(){
		return connection.getHeaders().size();
	}
	public String getHeaderName(int idx){
		// An out-of-range idx makes Vector.elementAt throw ArrayIndexOutOfBoundsException. Each
		// entry is cast to HeaderEntry.
		return ((HeaderEntry)(connection.getHeaders().elementAt(idx))).getName();
	}
	public String getHeaderValue(int idx){
		return ((HeaderEntry)(connection.getHeaders().elementAt(idx))).getValue();
	}
	public long getHeaderLength(int idx){
		return ((HeaderEntry)(connection.getHeaders().elementAt(idx))).getLength();
	}
	public String getHeaderType(int idx){
		return ((HeaderEntry)(connection.getHeaders().elementAt(idx))).getType();
	}
	public boolean isHeaderFlagged(int idx){
		return ((HeaderEntry)(connection.getHeaders().elementAt(idx))).isFlagged();
	}
	public boolean isConnected(){
		return connection.isConnected();
	}
	public long getBytesSent(){
		return connection.getBytesSent();
	}
	public String getResponseText(){
		return connection.getResponseText();
	}
	public void connect(){
		try{
			// A fresh ConnectOptions is built on every call, so no options carry over between
			// connects.
			connection.connect(new ConnectOptions());
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public int getProxyType(){
		return connection.getProxy().getType();
	}
	/**
	 * Maps the proxy code to a name: 0 NONE, 1 TUNNEL, 2 SOCKS4, 3 SOCKS5. For example, code 2
	 * returns "SOCKS4". Any other code raises CodecException2, which the catch wraps.
	 */
	public String getProxyTypeName(){
		try{
			int type = getProxyType();
			switch(type){
				case 0:	{ return "NONE"; }
				case 1:	{ return "TUNNEL"; }
				case 2:	{ return "SOCKS4"; }
				case 3:	{ return "SOCKS5"; }
				default:{
					throw new CodecException2("The Enum value '"+type+"' is invalid.");
				}
			}
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void setProxyType(int value){
		try{
			// The raw code goes to the proxy object unchecked here; any range check is left to it.
			connection.getProxy().setType(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	/**
	 * Matches names ignoring case, so "socks5" calls setProxyType(3). A null or unknown name
	 * raises CodecException2, which is wrapped. A WrappedRuntimeException from setProxyType passes
	 * through the catch unchanged.
	 */
	public void setProxyTypeName(String value){
		try{
			if(value==null) { throw new CodecException2("The Enum string value can't be null."); }
			else if(value.equalsIgnoreCase("NONE")) { setProxyType(0); }
			else if(value.equalsIgnoreCase("TUNNEL")) { setProxyType(1); }
			else if(value.equalsIgnoreCase("SOCKS4")) { setProxyType(2); }
			else if(value.equalsIgnoreCase("SOCKS5")) { setProxyType(3); }
			else {
				throw new CodecException2("The Enum string value '"+value+"' is invalid.");
			}
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String getProxyServer(){
		return connection.getProxy().getHost();
	}
	public void setProxyServer(String value){
		try{
			connection.getProxy().setHost(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String getProxyUser(){
		return connection.getProxy().getUser();
	}
	public void setProxyUser(String value){
		try{
			connection.getProxy().setUser(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public int getProxyPort(){
		return connection.getProxy().getPort();
	}
	public void setProxyPort(int value){
		try{
			connection.getProxy().setPort(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String getProxyPassword(){
		return connection.getProxy().getPassword();
	}
	public void setProxyPassword(String value){
		try{
			connection.getProxy().setPassword(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public boolean isBusy(){
		return connection.isBusy();
	}
	public String getLocalAddress(){
		return connection.getLocalAddress();
	}
	public String getRemoteAddress(){
		return connection.getRemoteAddress();
	}
	public void setLocalAddress(String value){
		try{
			connection.setLocalAddress(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String getPath(){
		return connection.getPath();
	}
	public void setPath(String value){
		try{
			connection.setPath(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public boolean isEnabled(){
		return connection.isEnabled();
	}
	public void setKeepAlive(boolean value){
		try{
			connection.setKeepAlive(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public boolean isNoDelay(){
		return connection.isNoDelay();
	}
	public void setNoDelay(boolean value){
		try{
			connection.setNoDelay(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String getUserAgent(){
		return connection.getUserAgent();
	}
	public void setUserAgent(String value){
		try{
			connection.setUserAgent(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String getEncoding(){
		return connection.getEncoding();
	}
	public void setEncoding(String value){
		try{
			connection.setEncoding(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String getContentType(){
		return connection.getContentType();
	}
	public void setContentType(String value){
		try{
			connection.setContentType(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String getAccept(){
		return connection.getAccept();
	}
	public void setAccept(String value){
		try{
			connection.setAccept(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public int getRetryCount(){
		return connection.getRetryCount();
	}
	public void setRetryCount(int value){
		try{
			connection.setRetryCount(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String getReferer(){
		return connection.getReferer();
	}
	public void setReferer(String value){
		try{
			connection.setReferer(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public int getTimeout(){
		return connection.getTimeout();
	}
	public void setTimeout(int value){
		try{
			connection.setTimeout(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public int getTransferMode(){
		return connection.getTransferMode();
	}
	/**
	 * Maps 0 to DEFAULT, 1 to ASCII and 2 to BINARY. Any other code ends as a
	 * WrappedRuntimeException.
	 */
	public String getTransferModeName(){
		try{
			int mode = getTransferMode();
			switch(mode){
				case 0:	{ return "DEFAULT"; }
				case 1:	{ return "ASCII"; }
				case 2:	{ return "BINARY"; }
				default:{
					throw new CodecException2("The Enum value '"+mode+"' is invalid.");
				}
			}
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void setTransferMode(int value){
		try{
			connection.setTransferMode(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	/**
	 * Case-insensitive inverse of getTransferModeName. For example, "binary" calls
	 * setTransferMode(2), and null or an unknown name is rejected.
	 */
	public void setTransferModeName(String value){
		try{
			if(value==null) { throw new CodecException2("The Enum string value can't be null."); }
			else if(value.equalsIgnoreCase("DEFAULT")) { setTransferMode(0); }
			else if(value.equalsIgnoreCase("ASCII")) { setTransferMode(1); }
			else if(value.equalsIgnoreCase("BINARY")) { setTransferMode(2); }
			else {
				throw new CodecException2("The Enum string value '"+value+"' is invalid.");
			}
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String getCharset(){
		return connection.getCharset();
	}
	public void setCharset(String value){
		try{
			connection.setCharset(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void reset(){
		try{
			connection.reset();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void flush(){
		try{
			connection.flush();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public String expand(String str){
		try{
			// Returns whatever the engine produces for the given string.
			return connection.expand(str);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void loadFrom(String pathName){
		try{
			connection.loadFrom(pathName);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void disconnect(){
		try{
			connection.disconnect();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void abort(){
		try{
			connection.abort();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void sendRequest(){
		try{
			connection.sendRequest();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void finish(){
		try{
			connection.finish();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void startTransfer(){
		try{
			connection.startTransfer();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void stopTransfer(){
		try{
			connection.stopTransfer();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void retry(){
		try{
			connection.retry();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void setBody(String value){
		try{
			connection.setBody(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void setHeaders(String value){
		try{
			connection.setHeaders(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void setQuery(String value){
		try{
			connection.setQuery(value);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void setOutputStream(OutputStream os){
		try{
			connection.setOutputStream(os);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void setInputStream(InputStream is){
		try{
			connection.setInputStream(is);
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void clearHeaders(){
		try{
			connection.clearHeaders();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void resetAll(){
		try{
			connection.resetAll();
		}catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	public void release(){
		// The null check lets release run even if the engine was never assigned.
		try{ if(connection!=null)connection.release(); }catch(CodecException2 ce){
			throw new WrappedRuntimeException(ce);
		}
	}
	/**
	 * Each callback forwards its arguments unchanged when a listener is set and does nothing
	 * otherwise.
	 */
	public void onLog(String msg,int type,String cmd){
		if(listener!=null)listener.onLog(msg,type,cmd);
	}
	public void onData(String state,String desc,boolean sent,long totalLength,String newData){
		if(listener!=null)listener.onData(state,desc,sent,totalLength,newData);
	}
	public void onProgress(int count){
		if(listener!=null)listener.onProgress(count);
	}
	public void onHeader(int event,String name){
		if(listener!=null)listener.onHeader(event,name);
	}
	public void onMessage(int reason,String message){
		if(listener!=null)listener.onMessage(reason,message);
	}
	public void onEvent(int event){
		if(listener!=null)listener.onEvent(event);
	}
	public void onBlock(int eventType,long len,int bytesLength,byte[] bytes){
		if(listener!=null)listener.onBlock(eventType,len,bytesLength,bytes);
	}
}
