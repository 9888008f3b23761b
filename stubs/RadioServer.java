package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the internet radio host that SettingsHandlerAFX.chooseChannel names (stubs/hosts
 * points that name at this machine): a server on 127.0.0.1 that streams a minute of a tone it makes, as WAV
 * over HTTP, to every request. Run it with: java stubs/RadioServer.java [port]
 */
public class RadioServer {
    static final int RATE = 8000, SECONDS = 60;
    /**
     * Requests served so far.
     */
    public static volatile int served;
    private static ServerSocket serverSocket;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8306);
        System.out.println("Radio stand-in on http://127.0.0.1:" + serverSocket.getLocalPort());
    }

    /**
     * Starts serving on the port in the background; a second call does nothing.
     */
    public static synchronized void start(int port) throws IOException {
        if (serverSocket != null) return;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> stream(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.start();
    }

    private static void stream(Socket socket) {
        try (socket; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            // The request ends with an empty line; what it asks for does not matter.
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0) return;
                matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            served++;
            int dataSize = RATE * 2 * SECONDS;
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nContent-Length: " + (44 + dataSize)
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
            out.write(header.array());
            // A 440 Hz tone, one second at a time.
            ByteBuffer second = ByteBuffer.allocate(RATE * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < RATE; i++) second.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
            for (int s = 0; s < SECONDS; s++) out.write(second.array());
        } catch (IOException e) {
            // The listener went away.
        }
    }
}
