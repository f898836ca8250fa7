/*
 * Stand-in for the enterprise's signing service that util/SignByNc calls. It reads the HTTP-style
 * head and exactly Content-Length GBK bytes of body, signs the body (SHA256withRSA, with a key made
 * when it starts) and answers, without an XML declaration,
 * <root><head><result/><title/></head><body><sign/></body></root>, then closes the connection.
 * Result "0" is success; an empty body gets "1" and a title that says why.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignService {
    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?i)content-length:\\s*(\\d+)");
    /** The public half of the last started service's key, which the bank checks signatures with. */
    public static PublicKey publicKey;

    /** Listens on 127.0.0.1 (port 0: any free port) and returns the port. */
    public static int start(int port) throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        publicKey = pair.getPublic();
        PrivateKey key = pair.getPrivate();
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    serve(socket, key);
                } catch (IOException | GeneralSecurityException e) {
                    System.err.println("signing service: " + e);
                }
            }
        }, "sign-service");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    private static void serve(Socket socket, PrivateKey key) throws IOException, GeneralSecurityException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("the head ended early");
            }
            head.write(b);
        }
        Matcher length = CONTENT_LENGTH.matcher(head.toString("ISO-8859-1"));
        byte[] body = new byte[length.find() ? Integer.parseInt(length.group(1)) : 0];
        for (int read = 0, n; read < body.length; read += n) {
            if ((n = in.read(body, read, body.length - read)) < 0) {
                throw new EOFException("the body ended early");
            }
        }
        String reply;
        if (body.length == 0) {
            reply = "<root><head><result>1</result><title>empty body: nothing to sign</title></head><body/></root>";
        } else {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(body);
            reply = "<root><head><result>0</result><title>signed</title></head><body><sign>"
                    + Base64.getEncoder().encodeToString(signature.sign()) + "</sign></body></root>";
        }
        socket.getOutputStream().write(reply.getBytes("GBK"));
    }
}
