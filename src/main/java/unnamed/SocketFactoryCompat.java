package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Before API 21 TLS 1.1 and 1.2 are supported but not enabled by default: there, every socket gets all the
 * protocols it supports enabled.
 */
public final class SocketFactoryCompat extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    private SocketFactoryCompat(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    public static SSLSocketFactory wrap(int sdkInt, SSLSocketFactory factory) {
        return sdkInt >= 21 ? factory : new SocketFactoryCompat(factory);
    }

    private static Socket enableAll(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(((SSLSocket) socket).getSupportedProtocols());
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableAll(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableAll(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableAll(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableAll(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableAll(delegate.createSocket(address, port, localAddress, localPort));
    }
}
